/*
 * Decides whether a baixa técnica is needed by comparing current pinpad information and the
 * configured terminal with the data last saved in a local file. verificaNecessidadeBaixaTecnica
 * reads the saved data, queries the pinpad, keeps the new data in dadosBaixaTecnica and raises
 * baixaTecnicaSolicitada when they differ. persisteBaixaTecnica then saves that kept data and
 * clears the flag, so it must follow verificaNecessidadeBaixaTecnica to store the values that were
 * compared. The montaDados methods format the kept pinpad data into fixed-width text and load the
 * saved copy when nothing is kept yet.
 */
package com.fensaro.ctfclient.operacoes;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.entrada.IDevices;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnica;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaPinpad;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoVisanetEMV;
import com.fensaro.ctfclient.tools.util.PersistenciaObjetos;
import com.fensaro.ctfclient.tools.util.StringUtil;

public class ControladorBaixaTecnica {
	/**
	 * Lazily created single instance shared by all callers.
	 */
	private static ControladorBaixaTecnica instancia;

    /**
     * File name for the saved data, appended to the configured working directory when one exists.
     */
    private static final String PATH_NAME = "baixa_tecnica.dat";
    private static final String KEY_BAIXA_TECNICA = "KEY_BAIXA_TECNICA";
    
    private PersistenciaObjetos persistencia;
    
    /**
     * Holds the data last built by verificaNecessidadeBaixaTecnica or loaded by the montaDados
     * methods; persisteBaixaTecnica writes this object.
     */
    private DadosBaixaTecnica dadosBaixaTecnica;
    
    //Variável utilizada para indicar que a baixa técnica foi solicitada.
    private boolean baixaTecnicaSolicitada;
    
	/**
	 * Retorna a instância singleton desta classe.
	 */
	public static ControladorBaixaTecnica getInstance() throws ExcecaoApiAc{
        // Created on the first call. If the constructor throws, instancia stays null and the next
        // call tries again.
        if (instancia == null) {
            instancia = new ControladorBaixaTecnica();
        }
        
        return instancia;
	}

    /**
     * Construtor privado da classe singleton.
     *
     */
    private ControladorBaixaTecnica() throws ExcecaoApiAc {
    	//Inicializa a persistencia de objetos
        if ( ControladorConfCTFClient.getDiretorioTrabalho() != null ) {
        	// The directory text and the file name are joined directly, with no separator added.
        	setPersistencia(new PersistenciaObjetos( ControladorConfCTFClient.getDiretorioTrabalho() + PATH_NAME));
        } else {
        	setPersistencia(new PersistenciaObjetos( PATH_NAME ));
        }
    }
    
    /**
     * Método utilizado para retornar um objeto do tipo DadosBaixaTecnicaPinpad
     * com os dados atuais do pinpad.
     */
    private DadosBaixaTecnicaPinpad getDadosPin(final IDevices entrada) throws ExcecaoApiAc {
    	DadosBaixaTecnicaPinpad dadosIController = null;
    	SaidaGetInfoEMV getInfoResult = null;
    	SaidaGetInfoVisanetEMV getInfoVisaResult = null;
    	ControladorPerifericos controlPer = entrada.getPerifericos();
    	
    	if ( controlPer.getPin() != null ) {
    		
    		try{
				getInfoResult = controlPer.getPin().getInfo();
				// Both reads share one try. A failure in getInfoVisanet keeps the getInfo result,
				// while a failure in getInfo leaves both results null.
				getInfoVisaResult = controlPer.getPin().getInfoVisanet();
			}catch (Exception e) {
				getInfoVisaResult = null;
			}
			
			String redeAdquirente = null;
			String versaoRedeAdquirente = null;
			String modeloSAM = null;
			String anoMesPersonalizacao = null;
			String ultDigitosSeriePinpad = null;
			String idSAM = null;
			
			if (getInfoVisaResult != null){
				redeAdquirente = getInfoVisaResult.getRedeAdquirente();
				versaoRedeAdquirente = getInfoVisaResult.getVersaoRedeAdquirente();
				modeloSAM = getInfoVisaResult.getModeloSAM();
				anoMesPersonalizacao = getInfoVisaResult.getAnoMesPersonalizacao();
				ultDigitosSeriePinpad = getInfoVisaResult.getUltDigitosSeriePinpad();
				idSAM = getInfoVisaResult.getIdSAM();
			}
			
			// -1 marks that getInfo gave nothing, and montaDadosGeraisPin writes it as "-1".
			if (getInfoResult == null) {
				dadosIController = new DadosBaixaTecnicaPinpad();
				dadosIController.setRetornoPPGetInfo(-1);
			} else
			dadosIController = new DadosBaixaTecnicaPinpad(getInfoResult.getFabricante(),
													  getInfoResult.getModeloHardware(),
													  getInfoResult.getVersaoFirmware(),
													  getInfoResult.getVersaoEspecificacao(),
													  getInfoResult.getVersaoAplBasica(),
													  getInfoResult.getNumSeriePinpad(),
													  getInfoResult.getRetorno(),
													  redeAdquirente,
													  versaoRedeAdquirente,
													  modeloSAM,
													  anoMesPersonalizacao,
													  ultDigitosSeriePinpad,
													  idSAM);
			
    	} else {
    		// Without a pinpad the same -1 marker is used.
    		dadosIController = new DadosBaixaTecnicaPinpad();
    		dadosIController.setRetornoPPGetInfo(-1);
    	}
    	// Every branch builds an object, so callers always receive a non-null value.
    	return dadosIController;
    }
    
    /**
     * Método retorna os dados relativos à baixa técnica persistidos.
     */
    private DadosBaixaTecnica capturaDadosPersistidos() {
    	DadosBaixaTecnica dadosBaixaTecnica = null;
    	try {
    		// Any failure, including a missing entry, a read error or an object of another type
    		// failing the cast, yields null, which verificaNecessidadeBaixaTecnica treats as
    		// needing a baixa técnica.
    		dadosBaixaTecnica = (DadosBaixaTecnica)getPersistencia().get(KEY_BAIXA_TECNICA);
		} catch(Exception e) {
			
		}
		return dadosBaixaTecnica;
    }
    
    /**
     * Verifica se é necessário realizar a baixa técnica após a verificação dos dados dos periféricos
     * 
     * @return	boolean
     * @throws ExcecaoApiAc Caso ocorra algum erro na verificação.
     */
    public boolean verificaNecessidadeBaixaTecnica(final IDevices entrada) throws ExcecaoApiAc{
    	// Returns false when a pinpad is present without the EMV library, leaving the flag and the
    	// kept data untouched. With no pinpad the check continues, and the pinpad data carries the
    	// -1 marker.
    	if ( entrada.getPerifericos().getPin() != null && !entrada.getPerifericos().getPin().isBibliotecaEMV() )
    		return false;
    	
    	DadosBaixaTecnica dadosBaixaTecnicaPesistido = capturaDadosPersistidos();
    	DadosBaixaTecnicaPinpad dadosPerifericosPin  = getDadosPin(entrada);
    	
    	// The configured terminal is part of the compared data, so changing it alone also raises
    	// the flag.
    	String versaoControlCodigoIdentificador = ControladorConfCTFClient.getInstance().getConfig().getTerminal();
    	DadosBaixaTecnica novosDadosBaixaTecnica = new DadosBaixaTecnica(dadosPerifericosPin, versaoControlCodigoIdentificador);
    	// The new data is stored before the comparison so that persisteBaixaTecnica saves exactly
    	// what was compared.
    	setDadosBaixaTecnica(novosDadosBaixaTecnica);
    	// The flag is only ever set to true here and stays true until persisteBaixaTecnica, even
    	// if later calls find no change. dadosPerifericosPin is never null, so any difference
    	// found by equals raises the flag.
    	if ( dadosBaixaTecnicaPesistido == null || ( dadosPerifericosPin != null && !dadosBaixaTecnicaPesistido.equals(novosDadosBaixaTecnica)))
    		setBaixaTecnicaSolicitada(true);
    	
    	return isBaixaTecnicaSolicitada();
    }
    
    /**
     * Persiste os dados referentes a baixa técnica.
     * 
     * @throws ExcecaoApiAc Se ocorrer algum erro na serialização.
     */
    public void persisteBaixaTecnica() throws ExcecaoApiAc{
    	// When verificaNecessidadeBaixaTecnica has not run and no montaDados method loaded data,
    	// nothing is saved, but the flag is still cleared.
    	if ( getDadosBaixaTecnica() != null ) {
    		getPersistencia().save(KEY_BAIXA_TECNICA, getDadosBaixaTecnica());
    		getPersistencia().persist(true);
    	}
    	
    	//Indica que a baixa técnica foi concluida.
    	setBaixaTecnicaSolicitada(false);
    }

    
    private DadosBaixaTecnica getDadosBaixaTecnica() {
        return dadosBaixaTecnica;
    }

    
    private void setDadosBaixaTecnica( DadosBaixaTecnica dadosBaixaTecnica ) {
        this.dadosBaixaTecnica = dadosBaixaTecnica;
    }

    
    private PersistenciaObjetos getPersistencia() {
        return persistencia;
    }

    
    private void setPersistencia( PersistenciaObjetos persistencia ) {
        this.persistencia = persistencia;
    }

    
    public String montaDadosGeraisPin(){
    	String sGeral = "";
    	
    	DadosBaixaTecnicaPinpad pin;
    	
    	//Verifica se os dados já estão setados no objeto.
    	if ( getDadosBaixaTecnica() == null ) {
    		// Loads the saved data into the field, so a later persisteBaixaTecnica without a new
    		// check writes that same data back.
    		setDadosBaixaTecnica(capturaDadosPersistidos());
    		pin = getDadosBaixaTecnica() != null ? getDadosBaixaTecnica().getDadosBaixaTecnicaPinpad() : null;
    	} else {
    		pin = getDadosBaixaTecnica().getDadosBaixaTecnicaPinpad();
    	}
    	
    	//RetornoPPGetInfo
    		if ( pin != null ) {
	    		// The return code is written as "-1" or padded to two characters with '0' in mode
	    		// 3. When there is no pinpad data it is left out entirely, while the text fields
	    		// below are still written from empty strings.
	    		if(pin.getRetornoPPGetInfo() == -1)
	    			sGeral += "-1";
	    		else
	    			sGeral = sGeral + StringUtil.completaString(String.valueOf(pin.getRetornoPPGetInfo()), 2, '0', 3);
    		}
    	//Fabricante
    		sGeral = sGeral + StringUtil.completaString(pin!=null && pin.getFabricante() != null ? pin.getFabricante() : "", 20, ' ', 4);
    	//ModeloHardware
    		sGeral = sGeral + StringUtil.completaString(pin!=null && pin.getModeloHardware() != null ? pin.getModeloHardware() : "", 20, ' ', 4);
    	//Versão Firmware 
    		sGeral = sGeral + StringUtil.completaString(pin!=null && pin.getVersaoFirmware() != null ? pin.getVersaoFirmware() : "", 20, ' ', 4);
    	//Versão Especificação
    		sGeral = sGeral + StringUtil.completaString(pin!=null && pin.getVersaoEspecificacao() != null ? pin.getVersaoEspecificacao() : "", 4, ' ', 4);
    	//Versao Aplicação Básica	
    		sGeral = sGeral + StringUtil.completaString(pin!=null && pin.getVersaoAplBasica() != null ? pin.getVersaoAplBasica() : "", 16, ' ', 4);
    	//Número de Série do Pinpad	
    		sGeral = sGeral + StringUtil.completaString(pin!=null && pin.getNumSeriePinpad() != null ? pin.getNumSeriePinpad() : "", 20, ' ', 4);
    	
    	// The fields follow in this order, each passed to completaString with a space fill in mode
    	// 4: fabricante 20, modelo 20, firmware 20, especificação 4, aplicação básica 16 and série
    	// 20.
    	return sGeral;
    }
    
    /**
     * Builds the VisaNet block with widths 20, 5, 4, 8 and 10 in the order of the calls below.
     * redeAdquirente is captured by getDadosPin but not written here.
     */
    public String montaDadosVisaNetPin(){
    	String sVisaNet = "";
    	
    	DadosBaixaTecnicaPinpad pin;
    	
    	//Verifica se os dados já estão setados no objeto.
    	if ( getDadosBaixaTecnica() == null ) {
    		setDadosBaixaTecnica(capturaDadosPersistidos());
    		pin = getDadosBaixaTecnica() != null ? getDadosBaixaTecnica().getDadosBaixaTecnicaPinpad() : null;
    	} else {
    		pin = getDadosBaixaTecnica().getDadosBaixaTecnicaPinpad();
    	}
    	
    	//versaoRedeAdquirente
    		sVisaNet = sVisaNet + StringUtil.completaString(pin!=null && pin.getVersaoRedeAdquirente() != null ? pin.getVersaoRedeAdquirente() : "", 20, ' ', 4);
    	//modeloSAM
    		sVisaNet = sVisaNet + StringUtil.completaString(pin!=null && pin.getModeloSAM() != null ? pin.getModeloSAM() : "", 5, ' ', 4);
    	//anoMesPersonalizacao
    		sVisaNet = sVisaNet + StringUtil.completaString(pin!=null && pin.getAnoMesPersonalizacao() != null ? pin.getAnoMesPersonalizacao() : "", 4, ' ', 4);
    	//ultDigitosSeriePinpad 
    		sVisaNet = sVisaNet + StringUtil.completaString(pin!=null && pin.getUltDigitosSeriePinpad() != null ? pin.getUltDigitosSeriePinpad() : "", 8, ' ', 4);
    	//IdSAM
    		sVisaNet = sVisaNet + StringUtil.completaString(pin!=null && pin.getIdSAM() != null ? pin.getIdSAM() : "", 10, ' ', 4);
    		
    	return sVisaNet;
    }

	/**
	 * Raised by verificaNecessidadeBaixaTecnica and lowered by persisteBaixaTecnica.
	 */
	public boolean isBaixaTecnicaSolicitada() {
		return baixaTecnicaSolicitada;
	}

	public void setBaixaTecnicaSolicitada(boolean baixaTecnicaSolicitada) {
		this.baixaTecnicaSolicitada = baixaTecnicaSolicitada;
	}
}
