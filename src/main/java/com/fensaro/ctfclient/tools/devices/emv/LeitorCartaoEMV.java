package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.operacoes.constantes.AidListType;
import com.fensaro.ctfclient.tools.devices.DadosLeitorCartao;
import com.fensaro.ctfclient.tools.devices.EventoMensagem;
import com.fensaro.ctfclient.tools.devices.LeitorCartao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Super classe para todos os leitores de cartões EMV
 *
 */
public abstract class LeitorCartaoEMV extends LeitorCartao implements DadosLeitorCartao {
    
    /**
     * <pre>
     * Constante que diz se as tabelas do hardware 
     * estão atualizadas
     * </pre>
     */
    public static int CARGA_TABELA_OK = 0;
    
    /**
     * <pre>
     * Uma flag que indica quando a aplicação deverá
     * apresentar uma tela com a mensagem solicitando
     * a carga de tabelas do Firmware
     * </pre>
     */
    public static int CARGA_TABELA_SOLICITADA = 2;
    
    /**
     * Uma flag que indica que a tabela executada em memória está Expirada
     */
    public static int CARGA_TABELA_TABEXP = 1;
    
    /**
     * Flag que indica erro na solicitação de carga de tabelas
     */
    public static int ERRO_SOLICITA_CARGA_TABELA = 3;
    
    
    /**
     * Id da Rede do Adquirente
     */
    private int idRedeAdquirente;
    
    
    /**
     * Tipo de Aplicação
     */
    private int tipoAplicacao;
    
    /**
     * Valor inicial da Transação
     */
    private long valorInicialTransacao;
    
    /**
     * Data da Transação
     */
    private Date dataTransacao;
    
    /**
     * <pre>
     * Mensagem a preencher no modo DLL quando uma
     * Informcação para o perifélico de Leitor de Cartão
     * EMV também deve ser fornecido via DLL
     * </pre>
     */
    private String srvConPars;
    
    /**
     * TimeStamp usado para identificação de transações EMV
     */
    private String timeStamp;
    
    /**
     * Indica a situação da carga de tabelas do leitor Chip 
     */
    private int atualizandoTabelas = CARGA_TABELA_OK;
    
    /**
     * Verdulengo indicativo de habilitação do MOD:contactless.<br><br>
     * <i>default</i> DESABILITADO
     */
    private boolean habilitaContactless;
    
    /**
     * Flag indicativa de envio do Buffer contactless.<br><br>
     * <i>default</i> DESABILITADO
     */
    private boolean enviarBufferContactless;
    
    /**
     * Lista de AIDs seguindo padrão de ordenação da
     * tabela de IndiceTab do Hardware
     */
    private List<Aid> idsRedeIndTab;
    
    /**
     * Índice do AID.
     */
    private Integer indiceAID;

    
    public int getIdRedeAdquirente() {
        return idRedeAdquirente;
    }
    public Integer getIndiceAID() {
      return indiceAID;
    }
    public void setIndiceAID(Integer indiceAID) {
      this.indiceAID = indiceAID;
    }
    public int getTipoAplicacao() {
        return tipoAplicacao;
    }
    
    public long getValorInicialTransacao() {
        return valorInicialTransacao;
    }
    
    public Date getDataTransacao() {
        return dataTransacao;
    }
    
    public String getSrvConPars() {
        return srvConPars;
    }
    
    public String getTimeStamp() {
        return timeStamp;
    }
    
    /**
     * ALL_AIDS or a null stored list returns the stored list itself, not a copy. The null check
     * comes first, so a null list returns null even when listType is null.
     */
    public List<Aid> getIdsRedeIndTab(AidListType listType) {
      if (idsRedeIndTab == null || listType.equals(AidListType.ALL_AIDS))
        return idsRedeIndTab;
      // Any listType other than ALL_AIDS and PRIORITY_AIDS selects the AIDs whose isPrioritario()
      // is false.
      boolean prioritario = listType.equals(AidListType.PRIORITY_AIDS);
      // A new list is built on each call. It keeps the stored order and is empty when nothing
      // matches.
      List<Aid> aids = new ArrayList<Aid>();
      for (Aid aid : idsRedeIndTab) {
        if (aid.isPrioritario() == prioritario)
          aids.add(aid);
      }
      return aids;
    }

    /**
     * Id adquirente padrão
     * @param idRedeAdquirente
     */
    public void setIdRedeAdquirente(int idRedeAdquirente) {
        this.idRedeAdquirente = idRedeAdquirente;
    }
    
    /**
     * Tipo de aplicação
     * @param tipoAplicacao
     */
    public void setTipoAplicacao(int tipoAplicacao) {
        this.tipoAplicacao = tipoAplicacao;
    }
    
    /**
     * Informa valor inicial da transação
     * @param valorInicialTransacao
     */
    public void setValorInicialTransacao(long valorInicialTransacao) {
        this.valorInicialTransacao = valorInicialTransacao;
    }
    
    /**
     * Seta data da transação
     * @param dataTransacao
     */
    public void setDataTransacao(Date dataTransacao) {
        this.dataTransacao = dataTransacao;
    }
    
    /**
     * Seta uma Mensagem a preencher no modo DLL quando uma
     * Informcação para o perifélico de Leitor de Cartão
     * EMV também deve ser fornecido via DLL 
     * @param srvConPars
     */
    public void setSrvConPars(String srvConPars) {
        this.srvConPars = srvConPars;
    }
    
    /**
     * Seta uma TimeStamp usado para identificação de transações EMV
     * @param timeStamp
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The reference is kept as given, so later changes to the caller's list show up here. The
     * order should follow the hardware IndiceTab table.
     */
    public void setIdsRedeIndTab(List<Aid> idsRedeIndTab) {
      this.idsRedeIndTab = idsRedeIndTab;
    }

    /**
     * Lança o evento de leitura do cartão EMV; sem dados de leitura
     * lança um evento vazio.
     * @param referenciaLeitorCartaoEMV
     */
    public void lancaEvento(LeitorCartaoEMV referenciaLeitorCartaoEMV, SaidaGetCardEMV saidaGetCardEMV, boolean bufferTCP, int idAuxiliar) {
        
    	// A non-null result gives a full event with the empty flag false. bufferTCP is passed only
    	// on this path.
    	if (saidaGetCardEMV != null) {
    	
            eventoOcorrido(
                new EventoLeitorCartaoEMV(
                    referenciaLeitorCartaoEMV, 
                    false, 
                    saidaGetCardEMV.getTipoCartao(),
                    saidaGetCardEMV.getStatusUltLeitura(),
                    saidaGetCardEMV.getTipoAppSelecionada(),
                    saidaGetCardEMV.getIdRedeAdquirente(),
                    saidaGetCardEMV.getIndRegistro(),
                    saidaGetCardEMV.getTrilha1(),
                    saidaGetCardEMV.getTrilha2(),
                    saidaGetCardEMV.getTrilha3(),
                    saidaGetCardEMV.getPAN(),
                    saidaGetCardEMV.getPANCripto(),
                    saidaGetCardEMV.getPANTrilha1(),
                    saidaGetCardEMV.getPANTrilha2(),
                    saidaGetCardEMV.getAppPANSequenceNumber(),
                    saidaGetCardEMV.getAppLabel(),
                    saidaGetCardEMV.getServiceCode(),
                    saidaGetCardEMV.getCardholderName(),
                    saidaGetCardEMV.getAppExpirationDate(),
                    saidaGetCardEMV.getNumeroExternoCartao(),
                    saidaGetCardEMV.getSaldo(),
                    saidaGetCardEMV.getIssuerCountryCode(),
                    saidaGetCardEMV.getDadosRestantes(),
                    saidaGetCardEMV.getCardType(),
                    saidaGetCardEMV.getFlags(),
                    saidaGetCardEMV.getPix(),
                    saidaGetCardEMV.getIdCred(),
                    bufferTCP,
                    idAuxiliar,
                    saidaGetCardEMV.getAidSelecionado()
                )
            );
    	} else {
    		
    		// With no read data, the event carries empty strings and the flag true. idAuxiliar is
    		// still passed so the listener can match the event.
    		eventoOcorrido(
                new EventoLeitorCartaoEMV(
                    referenciaLeitorCartaoEMV, 
                    "",  
                    "",
                    "",
                    true,
                    idAuxiliar
                )
            );
  
    	}
    }
    
        
    /**
     * <pre>
     * Lança um evento genérico de Mensagem para que a
     * Aplicação tenha acesso de leitura no fluxo de debug de funções.
     * </pre>
     */
    public void lancaEventoMensagem(LeitorCartaoEMV referencia, String mensagem)
    {
        // This goes through the same eventoOcorrido channel as the card events, so the same
        // listeners receive debug messages.
        this.eventoOcorrido(new EventoMensagem(referencia, mensagem));
    }

    /**
     * Retorna se terá carga de tabelas ou não
     * @return
     */
    public int getSolicitaCargaTabelas() {
        // This returns one of the CARGA_* constants (0 to 3). It starts as CARGA_TABELA_OK.
        return atualizandoTabelas;
    }

    /**
     * Seta se terá carga de tabelas ou não<br><br>
     * Será CARGA_TABELA_SOLICITADA quando tiver que solicitar CARGA DE TABELA AO USUÁRIO ou <br>
     * Será CARGA_TABELA_OK quando as tabelas na memória com o hardware estiveram ok.<br><br>
     * 
      * @param solicitaCargaTabelas
     */
    public void setSolicitaCargaTabelas(int solicitaCargaTabelas) {
        // The value is stored as given, without checking it against the CARGA_* constants.
        this.atualizandoTabelas = solicitaCargaTabelas;
    }
    
    
    
    /**
     * Verdulengo indicador de habilitação no leitor de Cartões EMV e Contactless.
     * @return Boolean
     */
    public boolean isHabilitaContactless() {
        // This is false until setHabilitaContactless(true) is called.
        return habilitaContactless;
    }

    /**
     * Verdulengo indicador de habilitação no leitor de Cartões EMV e Contactless.
     * @param habilitaContactless
     */
    public void setHabilitaContactless(boolean habilitaContactless) {
        this.habilitaContactless = habilitaContactless;
    }

}
