/*
 * Probes serial ports in turn for a responding pinpad and returns the name of the first one that
 * answers, or null. detectaPinpad deletes the CSICFG and SERCFG files in the working directory,
 * picks a port prefix from the operating system or the pin configuration, and sets the pinpad
 * library type on ProtocoloBibliotecaCompartilhada from the start-of-day data before probing. It
 * then tries prefix+0 through prefix+99, reporting each result through the supplied
 * ControladorPerifericos and asking the user every ten attempts whether to continue. The singleton
 * from getInstancia keeps no state between calls.
 */
package com.fensaro.ctfclient.tools.devices.emvfull;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorDetectaPinpad {

    private static final Logger logger = LogManager.getLogger(Periferico.class);

    private static ControladorDetectaPinpad controlador = null;

    private ControladorDetectaPinpad() {
    }

    public static ControladorDetectaPinpad getInstancia() {
        if (controlador == null) {
            controlador = new ControladorDetectaPinpad();
        }
        return controlador;
    }

    public String detectaPinpad(ControladorPerifericos displayControlador) throws ExcecaoPerifericos {

        ControladorConfCTFClient conf = null;
        IdentTerminal identTerminal = null;
        int tcontador = 0;

        try {

            logger.info("iniciando rotina de verificacao de pinpad");

            // The boolean from delete is not checked, so a file that cannot be removed does not
            // stop detection.
            File f = new File("CSICFG");

            if (f.exists()) {
               
            	f.delete();
            }

            f = new File("SERCFG");

            if (f.exists()) {
  
            	f.delete();
            }

            String os = System.getProperty("os.name");

            String nomePortaTmp = "";

            int contadorPortasMax = 100;


            String portaGenerica = "";
            // Any os.name containing WIN selects the COM prefix, giving COM0 to COM99.
            if (os.toUpperCase().indexOf("WIN") != -1) {
                portaGenerica = "COM";
            } else {
            	
            	try {
            		

            		ConfCTFClient configuracoes = ControladorConfCTFClient.getInstance().getConfig();
            		String[] pinvetor = configuracoes.getPin().getParametros();

            		// Drops the last character of the first pin parameter, so /dev/ttyS0 yields
            		// /dev/ttyS. Any failure here is swallowed and leaves the prefix empty, so the
            		// ports are then named 0 to 99.
            		portaGenerica = pinvetor[0].substring(0, (pinvetor[0].length() - 1));
            		

            	} catch (Exception e) {

            	}           
            }

            try {

            	conf = ControladorConfCTFClient.getInstance();
            	ConfCTFClient config = conf.getConfig();
            	ContextoCTFClient contexto = Contexto.getContexto();

            	EntradaCTFClientCtrl ent = contexto.getEntradaIntegracao();
            	boolean multiEC = config.isMultiEC();
            	identTerminal = (ent != null && multiEC) ? ent.getIdentTerminal()
            			: new IdentTerminal(config.getEstabelecimento(),
            					config.getLoja(), config.getTerminal());

            	DadosInicioDia ddi = ControladorInicioDia.getInstance()
            			.getDadosInicioDia(identTerminal);

            	// A library type of 0 is replaced by 1. If ExcecaoApiAc is thrown, the type is not
            	// set and detection continues.
            	if (ddi.getTipoBibliotecaPinpad() == 0) {
            		ProtocoloBibliotecaCompartilhada.setTipoBibliotecaPinpad(1);
            	} else {
            		ProtocoloBibliotecaCompartilhada.setTipoBibliotecaPinpad(ddi.getTipoBibliotecaPinpad());
            	}
            } catch (ExcecaoApiAc e1) {

            	logger.error("nao foi possivel recuperar o tipo da biblioteca de pinpad.");
            }

            int tentativa = 0;

            while (tcontador <= (contadorPortasMax  - 1)) {
            	
            	

            	// tentativa is incremented before the port is tried, so the prompt appears before
            	// ports 9, 19, 29 and so on.
            	if (++tentativa == (10)) {

            		LayoutMenu menu = new LayoutMenu("CONTINUAR VERIFICACAO?", true);
            		menu.addItem(new ItemMenu("SIM", "1"));
            		menu.addItem(new ItemMenu("NAO", "2"));

            		int opt = displayControlador.imprimeMenu(menu);

            		// Any answer other than 1 ends the search. This returns null, because the
            		// previous failed attempt cleared nomePortaTmp.
            		if (opt == -1 || opt != 1) {
            			return nomePortaTmp;
            		}


            		tentativa = 0;
            	}


            	nomePortaTmp = portaGenerica + tcontador;

            	LayoutDisplay layoutDisplay = new LayoutDisplay();


            	layoutDisplay.addLinha(new Linha("VERIFICANDO PINPAD"));
            	layoutDisplay.addLinha(new Linha("NA PORTA: " + nomePortaTmp));
            	layoutDisplay.addLinha(new Linha("AGUARDE..."));

            	displayControlador.imprimeDisplay(layoutDisplay);

            	// A new instance is fetched for each candidate port, and finaliza in the finally
            	// block releases it whether the probe succeeded or failed.
            	ProtocoloBibliotecaCompartilhada pb = ProtocoloBibliotecaCompartilhada.getInstancia(nomePortaTmp);

            	try {

            		pb.testarComunicacao();

            		layoutDisplay = new LayoutDisplay();
            		layoutDisplay.setDelay(1500);
            		layoutDisplay.addLinha(new Linha("PINPAD DETECTADO"));
            		layoutDisplay.addLinha(new Linha("NA PORTA: " + nomePortaTmp));
            		displayControlador.imprimeDisplay(layoutDisplay);

            		pb.fecharComunicacao();

            		// break skips the null reset below, so the detected port name is what gets
            		// returned.
            		break;

            	}
            	catch (Exception e) {
            		logger. error("pinpad nao localizado na porta " + tcontador);
            		layoutDisplay = new LayoutDisplay();
            		layoutDisplay.setDelay(1500);
            		layoutDisplay.addLinha(new Linha("PINPAD NAO DETECTADO"));
            		layoutDisplay.addLinha(new Linha("NA PORTA: " + nomePortaTmp));

            		displayControlador.imprimeDisplay(layoutDisplay);

            	}
            	finally {
            		ProtocoloBibliotecaCompartilhada.finaliza();
            	}

            	// Cleared after each failure, so exhausting all 100 ports returns null.
            	nomePortaTmp = null;


            	tcontador++;

            }

            return nomePortaTmp;

        } catch (ExcecaoNaoLocal e) {
            // Only ExcecaoNaoLocal is converted here; other exceptions from the display or
            // configuration calls propagate unchanged.
            throw new ExcecaoPerifericos(null, e.getMessage());
        }

    }
}
