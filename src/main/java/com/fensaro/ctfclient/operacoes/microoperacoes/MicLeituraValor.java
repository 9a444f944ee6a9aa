package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

/**
 * Microoperação para leitura do valor da operação.
 */
public class MicLeituraValor {

    /**
     * Caso o valor recuperado tenha sido inserido com sucesso em EntradaApiTefC.
     */
    public static final String SUCESS = "SUCESS";

    /**
     * Caso o valor inserido pelo usuário não seja um número válido.
     */
    public static final String INVALID_NUMBER = "INVALID_NUMBER";

    /**
     * Caso o usuário cancele o fluxo na leitura do valor.
     */
    public static final String USERCANCEL = "USERCANCEL";

    /**
     * Caso já exista um valor preenchido na EntradaApiTefC.
     */
    public static final String FILLED = "FILLED";
    
    
    /**
     * Caso o valor não tenha sido informado.
     */
    public static final String ERROR_AC = "ERROR_AC";
    

    /**
     * Fills the transaction amount in EntradaApiTefC. An amount that is already set wins, then the
     * integration value, then keypad entry.
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
        ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();

        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
        // caso alguma etapa anterior ja tenha recuperado um valor, considera como prenchido
        if (Contexto.getContexto().getEntradaApiTefC().getValorTransacao() != null) {
            return FILLED;
        }
        



        // verifica se a interação da integração possui o ctrl, caso possua, atribui o valor na EntradaApiTefC
        if (Contexto.getContexto().getEntradaIntegracao() != null) {
            
            // When the integration omits the amount for an operation that requires one, the error
            // goes to the AC and the user is not asked.
            if (!Contexto.getContexto().getEntradaIntegracao().isValorTransacaoCtrl() && 
                    valorObrigatorio(confCTFClient,OperationEnum.getEnumByKey(Contexto.getContexto().getEntradaIntegracao().getOperacao()))) {
              
                Contexto.getContexto().setErroIntegracao( 
                        new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VALOR_NAO_INFORMADO, "VALOR NAO INFORMADO"));
                
                return ERROR_AC;
            
            }
            
            // An amount sent by the integration is copied as is and keypad entry is skipped.
            // Operations that do not require an amount and did not send one continue to keypad
            // entry.
            if (Contexto.getContexto().getEntradaIntegracao().isValorTransacaoCtrl()) {
                Contexto.getContexto().getEntradaApiTefC().setValorTransacao(Contexto.getContexto().getEntradaIntegracao().getValorTransacao());
                return SUCESS;
            }
        }
        
        // Se o valor não vier da integração, requisita ao usuário a entrada do valor

        ControladorPerifericos controladorPerifericos = process.getPerifericos();
        String title;
        // Under Android integration, every operation except generic cancellation uses this fixed,
        // untranslated title.
        if (confCTFClient.isIntegracaoAndroid() &&  
                (Contexto.getContexto().getEntradaIntegracao() == null ||
                Contexto.getContexto().getEntradaIntegracao().getOperacao() != OperationEnum.OP_CANCELAMENTO_GENERICO.getKey())) {                 
            title = "VALOR TRANSACAO";
        } else {                                                                                           
            title = internacionalizacaoUtil.getMessage("LEIVAL_TITLE");
        }
        final LayoutDisplay layout = new LayoutDisplay();
        layout.addLinha(new Linha(title));
        EventoTeclado eventoTeclado = (EventoTeclado) controladorPerifericos.capturaDado(layout, ConstantesApiAc.CAP_VALOR_TRANSACAO, true, 3, false);
        // "VOLTA" as the finishing key means the user backed out, and no amount is stored.
        if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
            return USERCANCEL;
        }
        // considera apenas os caracteres digitados pelo usuário
        String strVal = eventoTeclado.getStringLida().substring(eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados());
        
        // An empty entry or a zero amount is rejected, so a keyed amount is never zero.
        if (strVal.equals("")) {
            return INVALID_NUMBER;
        }

        BigDecimal valor = new BigDecimal(strVal);

        if (valor.equals(new BigDecimal(0))) {
            return INVALID_NUMBER;
        }
        
        // The typed digits are cents. For example, "1250" becomes 12.50.
        valor = valor.movePointLeft(2); // converter de centavos para reais;

        Contexto.getContexto().getEntradaApiTefC().setValorTransacao(valor);
        
        return SUCESS;

    }
    /**
     * Verifica se o campo valor e obrigatório ou não para o tipo de operação.
     * @param config configuração do CTFClient
     * @param operacao operação da integração
     * @return true caso o valor seja obrigatório
     */
    private boolean valorObrigatorio(ConfCTFClient config, OperationEnum operacao) {
        
        boolean valorObrigatorio;
        
        // Android integration never requires the amount, so a missing value always leads to keypad
        // entry.
        if (config.isIntegracaoAndroid()) {
            
            valorObrigatorio = false;
            return valorObrigatorio;
            
        }
        
        // The listed operations may arrive without an amount. Every other operation requires one.
        switch (operacao) {
        
            case OP_CANCELAMENTO_GENERICO:
            case OP_CANCELAMENTO_DIGITADO:
            case OP_ESTORNO_PAG:
            case OP_COMPRA_CREDITO_DIGITAL:
            case OP_TROCO_SURPRESA:
            case OP_TEF_IP_MENU_ADM:	
            case OP_DEPOSITO_COM_DOCUMENTO:
            case OP_DEPOSITO_COM_CARTAO:
            case OP_PAGAMENTO_FATURA_CARTAO:
            case OP_CAPTURA_CREDITO:    
            case OP_ATIVACAO_CARTAO_PREPAGO:
            case OP_DOTZ_ACUMULO:
            case OP_DOTZ_RESGATE:
            case OP_RESGATE_FACIL_EXTRATO:
            case OP_RESGATE_BR_PREMMIA:
            case OP_CONFIRMACAO_PRE_AUT_GENERICO:                        
                
            valorObrigatorio = false;
            break;
            
            default:
                valorObrigatorio = true;
                
                break;
        }
        return valorObrigatorio;
    }
}
