/*
 * Routes every pinpad operation through a BibliotecaCompartilhadaHandler, which is loaded by
 * reflection from the class name in HANDLER or HANDLER_DEFAULT, and adds connection-state handling
 * around it. getInstancia keeps one shared instance for one serial port. abrirComunicacao opens
 * the serial link and, for EMV-type libraries, opens the library once, fills the GetInfo caches
 * and decides whether to use secure communication, which defines a WKPAN from a KeyFactory key.
 * Library type, timeouts, secure flags, wkpan, port and the library-open flag are static and
 * shared by every instance, while comunicacaoAberta and the GetInfo caches belong to each
 * instance. Configuration setters must run before a connection is opened, because they are read
 * only at open time.
 */
package com.fensaro.ctfclient.tools.devices.emvfull;

import com.fensaro.ctfclient.tools.devices.ExcecaoBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.emv.ConstantesEMV;
import com.fensaro.ctfclient.tools.devices.emv.DadosGetInfoRedeEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaCheckEventEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaChipDirectEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaDefineWKPANEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaEncryptBufferEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaFinishChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGenericCmdEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetCardEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetDUKPTEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoRedecardEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoVisanetEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetPinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetTimeStampEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGoOnChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaRemoveCardEMV;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProtocoloBibliotecaCompartilhada implements ConstantesEMV
{
    public static final int NOT_PIN = 0;

    public static final int PIN_EMV_TYPE = 1;

    public static final int PIN_PPVISA_TYPE = 2;

    /**
     * The logger takes its category from Periferico, so these messages appear under that class's
     * logger and not this one.
     */
    private static final Logger logger = LogManager.getLogger(Periferico.class);

    /**
     * Holds the fully qualified name of the handler class. It is read only when getInstancia
     * builds a new instance, and if it is still null at that point getInstancia writes
     * HANDLER_DEFAULT into it.
     */
    public static String HANDLER = null;

    public static String HANDLER_DEFAULT = "com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhadaC";

    /**
     * Defaults to 1, which setTipoBibliotecaPinpad logs as EMV. openSerial sends this value to the
     * handler unchanged.
     */
    private static int tipoBibliotecaPinpad = PIN_EMV_TYPE;

    /**
     * Set only inside abrirComunicacao, on a fresh library open. It requires
     * comunicacaoSeguraHabilitada and a pinpad specification version of at least 1.07.
     */
    private static boolean comunicacaoSegura = false;

    /**
     * Works only as a permission. Turning it on does not switch on secure communication, and it
     * takes effect at the next library open in abrirComunicacao.
     */
    private static boolean comunicacaoSeguraHabilitada = false;

    /**
     * The three timeouts stay 0 until setTimeoutPin runs. For EMV-type libraries they are sent
     * through setPPTimeout before each openSerial made by abrirComunicacao or testarComunicacao.
     */
    private static int timeoutPinDefault = 0;

    private static int timeoutPinBlocking = 0;

    private static int timeoutPinNoblocking = 0;

    public static Integer indiceChaveTerminal;

    public static Integer siteChaveTerminal;

    /**
     * Set by abrirComunicacao. With a local key it holds the 32 characters at positions 11 to 42
     * of the certificate; in remote mode it holds the whole certificate. Being static, it outlives
     * instances and is not cleared by fecharComunicacao.
     */
    public static String wkpan;

    /**
     * Static and replaced each time getInstancia creates an instance. Every delegating method
     * below throws NullPointerException if it runs before a getInstancia call has succeeded.
     */
    private static BibliotecaCompartilhadaHandler bibCompHandler = null;

    /**
     * Sent as the systemID argument, as a char array, in every open and close sequence in this
     * class.
     */
    public static String versaoBiblioteca = "1000";

    private static ProtocoloBibliotecaCompartilhada instancia = null;

    /**
     * Static and written by the constructor, so every instance shares the port of the most
     * recently built one.
     */
    private static String portaSerial;

    /**
     * Per-instance flag. A new instance starts with it false even when the static libBBCompAberta
     * still records an open library.
     */
    private boolean comunicacaoAberta;

    /**
     * Static, so it survives getInstancia and finaliza. This is why the library is opened only
     * once across instances, and why fecharComunicacao may need to reopen the serial link before
     * closing the library.
     */
    private static boolean libBBCompAberta;

    /**
     * A null cache means the data has not been fetched yet. These three caches are cleared only in
     * abrirComunicacao, right before a fresh library open.
     */
    private SaidaGetInfoEMV saidaGetInfoEMV = null;

    private SaidaGetInfoVisanetEMV saidaGetInfoCielo = null;

    private SaidaGetInfoRedecardEMV saidaGetInfoRedecard = null;

    /**
     * Caches results by network number. Key 4 is filled during abrirComunicacao, and the map is
     * never cleared.
     */
    private Map<Integer, DadosGetInfoRedeEMV> mapGetInfoRedeEMV = new HashMap<Integer, DadosGetInfoRedeEMV>();
    
            
	public String getVersaoBiblioteca() {
		return versaoBiblioteca;
	}
	
    /**
     * The new name matters only when getInstancia next builds an instance. A call for the same
     * port returns the existing instance and keeps the current handler.
     */
    public static void setHandler(String h) {
    	HANDLER = h;
    }

    /**
     * Any int is stored. Only 0, 1 and 2 are logged, and any value other than 1 or 2 makes
     * isBibliotecaEMV return false.
     */
    public static void setTipoBibliotecaPinpad(int tipo)
    {
        if (tipo == 0)
        {
            logger.info("CTFClient configurado para biblioteca de pinpad PP_VISA");
        }
        else if (tipo == 1)
        {
            logger.info("CTFClient configurado para biblioteca de pinpad EMV");
        }
        else if (tipo == 2)
        {
            logger.info("CTFClient configurado para biblioteca de pinpad Minonia");
        }
        tipoBibliotecaPinpad = tipo;
    }

    /**
     * Types 1 and 2 both count, so the type logged as Minonia also takes the EMV paths: timeouts,
     * library open, GetInfo and secure communication.
     */
    public static boolean isBibliotecaEMV()
    {
        return tipoBibliotecaPinpad == 1 || tipoBibliotecaPinpad == 2;
    }

    public static int getTipoBibliotecaPinpad()
    {
        return tipoBibliotecaPinpad;
    }

    /**
     * Called only from abrirComunicacao, which is the one place that decides the secure mode.
     */
    private static void setComunicacaoSegura(boolean comSegura)
    {
        if (comSegura)
        {
            logger.info("CTFClient configurado para realizar comunicação segura com o pinpad");
        }
        else
        {
            logger.info("CTFClient não configurado para realizar comunicação segura com o pinpad");
        }
        comunicacaoSegura = comSegura;
    }

    public static boolean isComunicacaoSegura()
    {
        return comunicacaoSegura;
    }

    public static boolean isComunicacaoSeguraHabilitada()
    {
        return comunicacaoSeguraHabilitada;
    }

    public static void setComunicacaoSeguraHabilitada(boolean comunicacaoSeguraHabilitada)
    {
        ProtocoloBibliotecaCompartilhada.comunicacaoSeguraHabilitada = comunicacaoSeguraHabilitada;
    }

    /**
     * Only stores the values. The pinpad receives them at the next abrirComunicacao or
     * testarComunicacao that runs while comunicacaoAberta is false.
     */
    public static void setTimeoutPin(int timeoutDefault, int timeoutBlocking, int timeoutNoblocking)
    {
        logger.info("Timeout default do pin configurado para " + timeoutDefault);
        timeoutPinDefault = timeoutDefault;
        logger.info("Timeout blocking do pin configurado para " + timeoutBlocking);
        timeoutPinBlocking = timeoutBlocking;
        logger.info("Timeout noblocking do pin configurado para " + timeoutNoblocking);
        timeoutPinNoblocking = timeoutNoblocking;
    }

    public int testeOpenSerial(char[] systemID, char[] porta)
    {

        // The test maps the type to 1 for EMV or Minonia and 0 otherwise, whereas openSerial passes
        // the stored type unchanged.
        return bibCompHandler.testSerial(systemID, isBibliotecaEMV() ? 1 : 0, porta);
    }

    /**
     * Unlike testeOpenSerial, this passes the stored type as it is, so 2 reaches the handler as 2.
     */
    public int openSerial(char[] systemID, char[] porta)
    {
        return bibCompHandler.openSerial(systemID, tipoBibliotecaPinpad, porta);
    }

    /**
     * Fetches lazily and caches the result. schema and systemID matter only on the first fetch;
     * later calls return the cached object whatever arguments they pass. A null result is not
     * kept, so the next call asks the handler again.
     */
    public SaidaGetInfoEMV getInfoEMV(char[] systemID, char[] schema)
    {
        if (saidaGetInfoEMV == null)
        {
            saidaGetInfoEMV = getInfo(systemID, schema);
        }
        return saidaGetInfoEMV;
    }

    /**
     * Uses the same lazy cache rule as getInfoEMV. abrirComunicacao refills this cache right after
     * it clears it.
     */
    public SaidaGetInfoVisanetEMV getInfoCieloEMV(char[] systemID)
    {
        if (saidaGetInfoCielo == null)
        {
            saidaGetInfoCielo = getInfoVisanet(systemID);
        }
        return saidaGetInfoCielo;
    }
    
    /**
     * Uses the same lazy cache rule. A null from the handler leaves the cache empty, so the next
     * call fetches again.
     */
    public SaidaGetInfoRedecardEMV getInfoRedecardEMV(char[] systemID)
    {
        if (saidaGetInfoRedecard == null)
        {
            saidaGetInfoRedecard = getInfoRedecard(systemID);
        }
        return saidaGetInfoRedecard;
    }
    
    /**
     * Looks up the cache by network number. For example, after abrirComunicacao has run, redeEMV 4
     * is already in the map and no handler call is made. A null result is stored, but get then
     * returns null again, so the next call fetches once more.
     */
    public DadosGetInfoRedeEMV getInfoPorRedeEMV(int redeEMV, char[] systemID)
    {
    	Integer chave = new Integer(redeEMV);
    	DadosGetInfoRedeEMV info = mapGetInfoRedeEMV.get(chave);
    	if (info == null)
    	{
    		info = getInfoRedeEMV(redeEMV, systemID);
    		mapGetInfoRedeEMV.put(chave, info);
    	}
    	return info;
    }
            
    public int changeParameter(char[] systemID, char[] schema)
    {
        return bibCompHandler.changeParameter(systemID, schema);
    }

    //Singleton
    public static ProtocoloBibliotecaCompartilhada getInstancia(String porta)
    {
        // The instance is reused only when the stored port equals the requested one. Any other
        // port leads to a new handler and a new instance.
        if (instancia != null && getPortaSerial().equals(formatPortaSerial(porta)))
        {
            return instancia;
        }

        if (HANDLER == null) {
        	HANDLER = HANDLER_DEFAULT;
        }
        
        try
        {
        	// newInstance needs a public no-argument constructor. If loading fails, null is
        	// returned, and the previous handler and instance stay as they were.
        	Class<?> clazz = Class.forName(HANDLER);
        	bibCompHandler = (BibliotecaCompartilhadaHandler)clazz.newInstance();
        }
        catch (Exception e)
        {
        	logger.error(e.getMessage(), e);
        	return null;
        }
        
        logger.info("protocolo biblioteca compartilhada na porta: " + porta);
        // The new instance starts with comunicacaoAberta false, while the static library-open flag
        // and wkpan keep their values.
        instancia = new ProtocoloBibliotecaCompartilhada(porta);
        return instancia;
    }
    /**
     * Only drops the reference. Nothing is closed through the handler, and libBBCompAberta keeps
     * its value.
     */
    public static void finaliza()
    {
        instancia = null;
    }

    public static String getPortaSerial()
    {
        return portaSerial;
    }

    /**
     * Return codes outside the five accepted ones raise ExcecaoPerifericos, with the symbolic name
     * as the message. For example, 12 gives "PP_TIMEOUT", while a code that retornaMensagemErro
     * does not map, such as -500, gives an empty message.
     */
    public static void testaRetorno(Periferico erro, int retorno) throws ExcecaoPerifericos
    {
        //retornos 0, 1, 2, 13 e 20 não são tratados como erro
        if (retorno != ConstantesEMV.PP_OK && retorno != ConstantesEMV.PP_PROCESSING && retorno != ConstantesEMV.PP_NOTIFY && retorno != ConstantesEMV.PP_CANCEL && retorno != ConstantesEMV.PP_TABEXP)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("retorno da biblioteca compartilhada = " + retorno);
            }
            throw new ExcecaoPerifericos(erro, retornaMensagemErro(retorno), retorno);
        }
    }

    /**
     * Only reachable through getInstancia. It overwrites the shared static port.
     */
    private ProtocoloBibliotecaCompartilhada(String porta)
    {
        portaSerial = formatPortaSerial(porta);
    }

    /**
     * Follows the same open sequence as abrirComunicacao but leaves the GetInfo caches, the
     * secure-mode decision and wkpan untouched. It still marks the library as open, so a later
     * abrirComunicacao will skip that setup.
     */
    public void testarComunicacao() throws ExcecaoPerifericos
    {
        if (!comunicacaoAberta)
        {
            if (isBibliotecaEMV())
            {
                bibCompHandler.setPPTimeout(versaoBiblioteca.toCharArray(), timeoutPinDefault, timeoutPinBlocking, timeoutPinNoblocking);
            }
            int retorno = openSerial(versaoBiblioteca.toCharArray(), portaSerial.toCharArray());

            logger.info("retorno testeOpenSerial = " + retorno);
            if (retorno != ConstantesEMV.PP_OK)
            {
                logger.error("não foi possível abrir comunicação com pin. retorno = " + retorno);
                // -500 gets its own exception type, so callers can tell a pinpad without the
                // library apart from other open failures.
                if (retorno == -500)
                    throw new ExcecaoBibliotecaCompartilhada(null, "Pin sem biblioteca compartilhada!");
                throw new ExcecaoPerifericos(null, "Erro ao abrir conexão com periférico!");
            }

            // Opens the library only if no instance has opened it before.
            if (isBibliotecaEMV() && !libBBCompAberta)
            {
                retorno = bibCompHandler.open(versaoBiblioteca.toCharArray());
                if (retorno != ConstantesEMV.PP_OK)
                {
                    logger.error("não foi possível abrir biblioteca compartilhada. retorno = " + retorno);
            		throw new ExcecaoPerifericos(null, "Erro ao abrir conexão com biblioteca compartilhada");
                }
                libBBCompAberta = true;
            }
            comunicacaoAberta = true;
        }
        else
        {
            logger.warn("comunicação com pin já estabelecida");
        }
    }

    /**
     * The order matters: timeouts are set first, then the serial link is opened, then the library
     * is opened and queried. A failure at any step throws, and comunicacaoAberta stays false.
     */
    public void abrirComunicacao() throws ExcecaoPerifericos
    {
        if (!comunicacaoAberta)
        {
            if (isBibliotecaEMV())
            {
                bibCompHandler.setPPTimeout(versaoBiblioteca.toCharArray(),timeoutPinDefault, timeoutPinBlocking, timeoutPinNoblocking);
            }
            int retorno = openSerial(versaoBiblioteca.toCharArray(), portaSerial.toCharArray());

            logger.info("retorno openSerial = " + retorno);
            if (retorno != ConstantesEMV.PP_OK)
            {
                logger.error("não foi possível abrir comunicação com pin. retorno = " + retorno);
                if (retorno == -500)
                    throw new ExcecaoBibliotecaCompartilhada(null, "Pin sem biblioteca compartilhada!");
                throw new ExcecaoPerifericos(null, "Erro ao abrir conexão com periférico!");
            }

            if (isBibliotecaEMV())
            {
                //estado da biblioteca antes da abertura, usado para decidir a definição da WKPAN
                boolean libAberta = libBBCompAberta;
                //se a biblioteca já foi aberta, não é necessário realizar o open nem pegar os dados da
                //biblioteca novamente
                if (!libBBCompAberta)
                {
                	
                    //limpando dados provenientes das chamadas GetInfo
                    saidaGetInfoEMV = null;
                    saidaGetInfoRedecard = null;
                    saidaGetInfoCielo = null;
                    // The caches are cleared before the open, so the data fetched next belongs to
                    // this library session.
                    retorno = bibCompHandler.open(versaoBiblioteca.toCharArray());
                    logger.info("retorno open = " + retorno);
                    if (retorno != ConstantesEMV.PP_OK)
                    {
                        logger.error("não foi possível abrir biblioteca compartilhada. retorno = " + retorno);
                		throw new ExcecaoPerifericos(null, "Erro ao abrir conexão com biblioteca compartilhada");
                    }
                    
                    libBBCompAberta = true;

                    // Fills all caches straight away. getInfoCieloEMV and getInfoRedecardEMV
                    // really call the handler here because their caches were just cleared, and
                    // network 4 goes into the map without passing through getInfoPorRedeEMV.
                    char[] emptyChar = "".toCharArray();
                    SaidaGetInfoEMV info = bibCompHandler.getInfo(versaoBiblioteca.toCharArray(), emptyChar);
                    saidaGetInfoEMV = info;
                    
                    saidaGetInfoCielo = getInfoCieloEMV(emptyChar);
                    
                    saidaGetInfoRedecard = getInfoRedecardEMV(emptyChar);
                    
                    mapGetInfoRedeEMV.put(new Integer(4), bibCompHandler.getInfoRedeEMV(4, emptyChar));
                    
                    logger.info("retorno getInfo = " + info.getRetorno());
                    logger.info("Versão da especificação no pinpad: (" + info.getVersaoEspecificacao() + ")");

                    // An unparsable version leaves versaoEspec null, which is treated as a pinpad
                    // without secure support.
                    BigDecimal versaoEspec = null;
                    try
                    {
                        versaoEspec = new BigDecimal(info.getVersaoEspecificacao());
                    }
                    catch (Exception e)
                    {

                    }
                    // compareTo > -1 means at least 1.07. "1.07" and "1.10" pass, since BigDecimal
                    // compares numerically, and "1.06" fails.
                    if (comunicacaoSeguraHabilitada && versaoEspec != null && versaoEspec.compareTo(new BigDecimal("1.07")) > -1)
                    {
                        setComunicacaoSegura(true);
                    }
                    else
                    {
                        if (comunicacaoSeguraHabilitada)
                            logger.warn("Comunicação segura habilitada, porém a versão do pinpad não permite comunicação segura pela porta serial");
                        else
                            logger.warn("Comunicação segura pela porta serial desabilitada");
                        // When secure mode is off and the key is not local, KeyFactory is reset.
                        if (!KeyFactory.isChaveLocal())
                        {
                            KeyFactory.reset();
                        }
                        setComunicacaoSegura(false);
                    }
                    if (isComunicacaoSegura() && !libAberta) 
                    {
                        try
                        {
                            logger.info("Habilitando comunicação segura...");
                            // The RSA public key is sent to defineWKPAN as the schema argument.
                            String chavePublica = KeyFactory.getRsaPublicKey();
                            logger.debug("Definindo WKPAN...");
                            SaidaDefineWKPANEMV defineWKPAN = bibCompHandler.defineWKPAN(versaoBiblioteca.toCharArray(),chavePublica.toCharArray());
                            logger.debug("WKPAN definida");

                            if ( KeyFactory.isChaveLocal() ) 
                            {
                                String certificado = defineWKPAN.getCertificado();
                                
                            	// Checks that header, version and trailer equal the literals "T",
                            	// "1" and "X". Any mismatch throws, which the catch below turns
                            	// into a full close.
                            	if (!defineWKPAN.getCabecalho().equals("T") || !defineWKPAN.getVersao().equals("1") || !defineWKPAN.getFinalizador().equals("X"))
                            	{
                                    logger.error("Certificado gerado pelo pinpad inválido: ".concat(certificado));
                                    throw new ExcecaoPerifericos(null, "Certificado gerado pelo pinpad inválido");
                            	}
                            	else
                            	{
                                    logger.info("O certificado gerado pelo pinpad é válido!");
                                    // Keeps 32 characters, taken from positions 11 through 42. A
                                    // certificate shorter than 43 characters throws
                                    // StringIndexOutOfBoundsException, which is handled by the
                                    // same catch.
                                    wkpan = certificado.substring(11, 43);
                            	}
                        	} 
                        	else 
                        	{
                        	        logger.info("comunicacao segura em modo remoto habilitado...");
                        		wkpan = defineWKPAN.getCertificado();
                        	}
                        }
                        catch (Exception e)
                        {
                            logger.error("Erro ao habilitar a comunicação segura com o pinpad, fechando a comunicação...");
                            fecharComunicacao(versaoBiblioteca.toCharArray(), portaSerial.toCharArray());
                            throw new ExcecaoPerifericos(null, "Erro ao habilitar a comunicação segura com o pinpad: " + e.getMessage());
                        }
                    }
                }
            }

            // Set even when the library was already open and the setup above was skipped.
            comunicacaoAberta = true;
        }
        else
        {
            logger.warn("comunicação com pin já estabelecida");
        }
    }

    //Força a reabertura da comunicação e da biblioteca na próxima chamada
    public void resetSerial()
    {
        // Only the flags change. No handler call is made, so the next abrirComunicacao repeats
        // openSerial and the library open, along with its GetInfo and WKPAN steps.
        comunicacaoAberta = false;
        libBBCompAberta = false;
    }

    public void fecharComunicacao() throws ExcecaoPerifericos
    {
      // The no-argument close always closes the library as well, and passes "Minonia" as the second
      // data argument.
      fecharComunicacao(true,versaoBiblioteca.toCharArray(),"Minonia".toCharArray());
    }

    public void fecharComunicacao(char[] systemID, char[] schema) throws ExcecaoPerifericos
    {
        fecharComunicacao(true, systemID, schema);
    }

    /**
     * When fechaBiblio is set and the library is flagged open but the serial link is not, the
     * serial link is reopened first so that close can run. Return codes are only logged and never
     * thrown, so both flags are reset whatever the pinpad answers.
     */
    public void fecharComunicacao(boolean fechaBiblio, char[] systemID, char[] schema) throws ExcecaoPerifericos
    {
        if (fechaBiblio)
        {
            if (isLibBBCompAberta() && !comunicacaoAberta)
            {
                int retorno = openSerial(systemID, portaSerial.toCharArray());
                logger.warn("openSerial necessario. retorno = " + retorno);
            }
            int retorno = close(systemID, schema);
            libBBCompAberta = false;
            logger.info("retorno close = " + retorno);
        }

        // The serial link is closed even when fechaBiblio is false, which leaves the library
        // flagged as open.
        int retorno = closeSerial(systemID);
        logger.info("retorno closeSerial = " + retorno);
        comunicacaoAberta = false;
        if (logger.isDebugEnabled())
        {
            logger.debug("comunicação com pin finalizada");
        }
    }

    public boolean isComunicacaoAberta()
    {
        return comunicacaoAberta;
    }

    public String getWkpan()
    {
        return wkpan;
    }

    public static boolean isLibBBCompAberta()
    {
        return libBBCompAberta;
    }

    /**
     * The delegates from here on pass their arguments straight to the handler and do not check
     * comunicacaoAberta. Callers check the returned codes themselves, for example with
     * testaRetorno.
     */
    public int testSerial(char[] systemID, int tipo, char[] porta)
    {
        return bibCompHandler.testSerial(systemID, tipo, porta);
    }

    /**
     * Lets the caller choose the type, unlike the two-argument overload, which uses the stored
     * one.
     */
    public int openSerial(char[] systemID, int tipo, char[] porta)
    {
        return bibCompHandler.openSerial(systemID, tipo, porta);
    }

    public int open(char[] systemID)
    {
        return bibCompHandler.open(systemID);
    }

    public int close(char[] systemID, char[] schema)
    {
        return bibCompHandler.close(systemID, schema);
    }

    public int closeSerial(char[] systemID)
    {
        return bibCompHandler.closeSerial(systemID);
    }

    public int display(char[] systemID, char[] schema)
    {
        return bibCompHandler.display(systemID, schema);
    }

    public int abort(char[] systemID)
    {
        return bibCompHandler.abort(systemID);
    }

    public int startGetPIN(char[] systemID, char[] schema)
    {
        return bibCompHandler.startGetPIN(systemID, schema);
    }

    public int startGetCard(char[] systemID, char[] schema, char[] systemConf)
    {
        return bibCompHandler.startGetCard(systemID, schema, systemConf);
    }

    public int resumeGetCard(char[] systemID)
    {
        return bibCompHandler.resumeGetCard(systemID);
    }

    public SaidaGetCardEMV getCard(char[] systemID, char[] schema)
    {
        return bibCompHandler.getCard(systemID, schema);
    }

    public int startGoOnChip(char[] systemID, char[] schema, char[] systemConf, char[] chipConf)
    {
        return bibCompHandler.startGoOnChip(systemID, schema, systemConf, chipConf);
    }

    public int startRemoveCard(char[] systemID, char[] schema)
    {
        return bibCompHandler.startRemoveCard(systemID, schema);
    }

    public int startGetKey(char[] systemID)
    {
        return bibCompHandler.startGetKey(systemID);
    }

    public int getKey(char[] systemID)
    {
        return bibCompHandler.getKey(systemID);
    }

    public SaidaGoOnChipEMV goOnChip (char[] systemID)
    {
        return bibCompHandler.goOnChip(systemID);
    }

    public SaidaFinishChipEMV finishChip(char[] systemID, char[] schema, char[] systemConf)
    {
        return bibCompHandler.finishChip(systemID, schema, systemConf);
    }

    public SaidaGetPinEMV getPin(char[] systemID)
    {
        return bibCompHandler.getPin(systemID);
    }

    public SaidaGetDUKPTEMV getDUKPT(char[] systemID, char[] schema)
    {
        return bibCompHandler.getDUKPT(systemID, schema);
    }

    public SaidaEncryptBufferEMV encryptBuffer(char[] systemID, char[] schema)
    {
        return bibCompHandler.encryptBuffer(systemID, schema);
    }

    /**
     * The only delegate here that takes no systemID. It forwards its five arguments unchanged.
     */
    public SaidaEncryptBufferEMV encryptBuffer2(
        char[] numTAK, int indexTAK, int sizeTAK,
        char[] dataInput, char[] pinBufIn)
    {
        return bibCompHandler.encryptBuffer2(numTAK, indexTAK, sizeTAK, dataInput, pinBufIn);
    }

    /**
     * These private fetchers skip the caches and are reached only through the caching getters
     * above.
     */
    private SaidaGetInfoEMV getInfo (char[] systemID, char[] schema)
    {
        return bibCompHandler.getInfo(systemID, schema);
    }

    private SaidaGetInfoVisanetEMV getInfoVisanet (char[] systemID)
    {
        return bibCompHandler.getInfoVisanet(systemID);
    }
 
    private SaidaGetInfoRedecardEMV getInfoRedecard (char[] systemID)
    {
        return bibCompHandler.getInfoRedecard(systemID);
    }

    private DadosGetInfoRedeEMV getInfoRedeEMV (int redeEMV, char[] systemID)
    {
        return bibCompHandler.getInfoRedeEMV(redeEMV, systemID);
    }

    public SaidaRemoveCardEMV removeCard (char[] systemID)
    {
        return bibCompHandler.removeCard(systemID);
    }

    public int tableLoadInit(char[] systemID, char[] schema)
    {
        return bibCompHandler.tableLoadInit(systemID, schema);
    }

    public int tableLoadEnd(char[] systemID)
    {
        return bibCompHandler.tableLoadEnd(systemID);
    }

    public SaidaGetTimeStampEMV getTimeStamp(char[] systemID, char[] systemConf)
    {
        return bibCompHandler.getTimeStamp(systemID, systemConf);
    }

    public int tableLoadRec(char[] systemID, char[] schema)
    {
        return bibCompHandler.tableLoadRec(systemID, schema);
    }

    /**
     * Calls the handler directly and does not update the wkpan field, which only abrirComunicacao
     * sets.
     */
    public SaidaDefineWKPANEMV defineWKPAN(char[] systemID, char[] schema)
    {
        return bibCompHandler.defineWKPAN(systemID, schema);
    }

    public SaidaChipDirectEMV chipDirect(char[] systemID, char[] schema)
    {
        return bibCompHandler.chipDirect(systemID,schema);
    }

    public int startGenericCmd(char[] systemID, char[] schema)
    {
        return bibCompHandler.startGenericCmd(systemID, schema);
    }

    public SaidaGenericCmdEMV genericCmd(char[] systemID)
    {
        return bibCompHandler.genericCmd(systemID);
    }

    /**
     * Sends timeouts for this call only. The stored static timeouts are unchanged and are sent
     * again at the next open.
     */
    public void setPPTimeout(char[] systemID, int timeoutDefault, int timeoutBlocking, int timeoutNoblocking)
    {
        bibCompHandler.setPPTimeout(systemID, timeoutDefault, timeoutBlocking, timeoutNoblocking);
    }

    public int startCheckEvent(char[] systemID, char[] schema)
    {
        return bibCompHandler.startCheckEvent(systemID, schema);
    }

    public SaidaCheckEventEMV checkEvent(char[] systemID)
    {
        return bibCompHandler.checkEvent(systemID);
    }

    /**
     * Returns the port unchanged, so getInstancia compares ports with plain equals. For example,
     * "COM1" and "com1" count as different ports and produce separate instances.
     */
    private static String formatPortaSerial(String porta)
    {
        return porta;
    }

    /**
     * Maps library return codes to symbolic names. Codes without a case, such as 3, 9, 19 or any
     * negative value, give an empty string, and codes 74 and 75 use the PPC_ prefix.
     */
    public static String retornaMensagemErro(int codigo){
    String mensagem = "";
    switch(codigo){
    case 0:
        mensagem = "PP_OK";
        break;

    case 1:
        mensagem = "PP_PROCESSING";
        break;

    case 2:
        mensagem = "PP_NOTIFY";
        break;
    case 4:
        mensagem = "PP_F1";
        break;
    case 5:
        mensagem = "PP_F2";
        break;
    case 6:
        mensagem = "PP_F3";
        break;
    case 7:
        mensagem = "PP_F4";
        break;
    case 8:
        mensagem = "PP_BACKSP";
        break;
    case 10:
        mensagem = "PP_INVCALL";
        break;
    case 11:
        mensagem = "PP_INVPARM";
        break;
    case 12:
        mensagem = "PP_TIMEOUT";
        break;

    case 13:
        mensagem = "PP_CANCEL";
        break;

    case 14:
        mensagem = "PP_ALREADYOPEN";
        break;

    case 15:
        mensagem = "PP_NOTOPEN";
        break;

    case 16:
        mensagem = "PP_EXECERR";
        break;

    case 17:
        mensagem = "PP_INVMODEL";
        break;
    case 18:
    	mensagem = "PP_NOFUNC";
    	break;
    case 20:
        mensagem = "PP_TABEXP";
        break;
    case 21:
    	mensagem = "PP_TABERR";
    	break;
    case 22:
        mensagem = "PP_NOAPPLIC";
        break;
    case 30:
        mensagem = "PP_PORTERR";
        break;
    case 31:
        mensagem = "PP_COMMERR";
        break;
    case 32:
        mensagem = "PP_UNKNOWNSTAT";
        break;
    case 33:
        mensagem = "PP_RSPERR";
        break;
    case 34:
        mensagem = "PP_COMMTOUT";
        break;
    case 40:
        mensagem = "PP_INTERR";
        break;
    case 41:
        mensagem = "PP_MCDATAERR";
        break;
    case 42:
        mensagem = "PP_ERRPIN";
        break;
    case 43:
        mensagem = "PP_NOCARD";
        break;
    case 44:
        mensagem = "PP_PINBUSY";
        break;
    case 50:
        mensagem = "PP_SAMERR";
        break;
    case 51:
        mensagem = "PP_NOSAM";
        break;
    case 52:
        mensagem = "PP_SAMINV";
        break;
    case 60:
        mensagem = "PP_DUMBCARD";
        break;
    case 61:
        mensagem = "PP_ERRCARD";
        break;
    case 62:
        mensagem = "PP_CARDINV";
        break;
    case 63:
        mensagem = "PP_CARDBLOCKED";
        break;
    case 64:
        mensagem = "PP_CARDNAUTH";
        break;
    case 65:
        mensagem = "PP_CARDEXPIRED";
        break;
    case 66:
        mensagem = "PP_CARDERRSTRUCT";
        break;
    case 67:
        mensagem = "PP_CARDINVALIDAT";
        break;
    case 68:
        mensagem = "PP_CARDPROBLEMS";
        break;
    case 69:
        mensagem = "PP_CARDINVDATA";
        break;
    case 70:
        mensagem = "PP_CARDAPPNAV";
        break;
    case 71:
        mensagem = "PP_CARDAPPNAUT";
        break;
    case 72:
        mensagem = "PP_NOBALANCE";
        break;
    case 73:
        mensagem = "PP_LIMITEXC";
        break;
    case 74:
        mensagem = "PPC_CARDNOTEFFECT";
        break;
    case 75:
        mensagem = "PPC_VCINVCURR";
        break;
    default:
        break;
    }
     return mensagem;
    }

}
