/*
 * Shows the operator the data of the transaction to be cancelled and turns the operator's key into
 * SUCESS or ABORT. The data is the masked card, date, sale amount, amount to cancel and the
 * zero-padded NSU as DOC. The screen is skipped (SUCESS) when the integration is multi-terminal or
 * the configuration does not ask for cancel confirmation. The card line's source depends on
 * KeyFactory.isChaveLocal, and the mask size depends on the VAN code of the TEF output. Amounts
 * and date come from the shared input and output in Contexto.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.util.MascaraCartaoUtil;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Microoperacao que faz a exibicao ao operador dos dados de cancelamento
 * da transacao a ser cancelada. <br>
 * 
 * Não retorna código de erro e retorna um desses valores sucesso << SUCESS >> e Abort << ABORT >>
 */
public class MicExibeDadosCancelamento {
	
	/**
	 * Returned only when the operator closes the screen with VOLTA.
	 */
	public static final String ABORT = "ABORT";
	public static final String SUCESS = "SUCESS";
	
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{
		
		InternacionalizacaoUtil n11n = InternacionalizacaoUtil.getInstance();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		EntradaApiTefC entContexto = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
                // Set only for a multi-terminal integration; a missing integration input leaves it
                // false and the screen is still shown when configured.
                boolean habilitarDemonstrativo = false;
                if ((entradaCTFClientCtrl != null) && entradaCTFClientCtrl.isMultiTerminal())
                    habilitarDemonstrativo = true;
		
                if (habilitarDemonstrativo || !config.isConfirmaCancelamento())
                    return SUCESS;

                SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
                // The original NSU is padded with '0' to six characters for the DOC line.
                String nsu = StringUtil.completaString(String.valueOf(entContexto.getNsuCtfTransacaoOriginal()) ,6,'0',3);
                Date dataCancelamento = entContexto.getDataTransacao();
                ControladorPerifericos processosPerifericos = process.getPerifericos();

                DecimalFormat formatadorDecimal = new DecimalFormat("#,##0.00");
                // Both the original transaction value and the cancel value must be non-null, since
                // they are formatted without a check.
                String valorMontanteOriginal = formatadorDecimal.format(saidaApiTefC.getValorTransacao().doubleValue());
                String valorDesistencia = formatadorDecimal.format(entContexto.getValorCancelamento().doubleValue());
                
                // The date is shown as day/month/two-digit year.
                SimpleDateFormat formatadorData =  new SimpleDateFormat("dd/MM/yy");
                LayoutDisplay dadosOperacao = new LayoutDisplay(2);
                
                dadosOperacao.addLinha(new Linha(n11n.getMessage("EXIDADCAN_DADOS_OPERACAO")));
                // The mask size stays 2 for VAN codes 68, 90 or 37 or alpha code "AA", and becomes
                // 1 otherwise. Example: VAN 90 makes the condition false and keeps 2, while VAN 10
                // with a null alpha code gives 1.
                int tamanhoDiversosMascara = 2;
                if (saidaApiTefC.getCodigoVan() != 68 && saidaApiTefC.getCodigoVan() != 90 &&
                        saidaApiTefC.getCodigoVan() != 37 && (saidaApiTefC.getCodigoVanAlfa() == null ||
                        !saidaApiTefC.getCodigoVanAlfa().equals("AA"))){
                        tamanhoDiversosMascara = 1;
                }
                // With a local key, the input PAN is used when a card is in context, otherwise a
                // non-empty card number from the output. Otherwise the output's masked PAN is
                // masked again; with none of these there is no card line.
                if (KeyFactory.isChaveLocal()) {
                    if (Contexto.getContexto().getCartao() != null) {
                        String pan = entContexto.getPAN();
                        pan = MascaraCartaoUtil.getNumeroMascara(pan, tamanhoDiversosMascara);
                        dadosOperacao.addLinha(new Linha("CARTAO: "+ pan  , 0, 1));

                    } else if (saidaApiTefC.getNumeroCartao() != null && 
                                      !saidaApiTefC.getNumeroCartao().equals("")){
                        String pan = MascaraCartaoUtil.getNumeroMascara(saidaApiTefC.getNumeroCartao(), tamanhoDiversosMascara);
                        dadosOperacao.addLinha(new Linha("CARTAO: "+ pan  , 0, 1));
                    }
                }else{
                    if(saidaApiTefC.getPanMascarado() != null){
                        String pan = saidaApiTefC.getPanMascarado();
                        pan = MascaraCartaoUtil.getNumeroMascara(pan, tamanhoDiversosMascara);
                        dadosOperacao.addLinha(new Linha("CARTAO: "+ pan, 0, 1));
                    }
                }
				
                // The date shown is the transaction date from the input and must be non-null for
                // the formatter.
                dadosOperacao.addLinha(new Linha("DATA: "+ formatadorData.format(dataCancelamento)  ));
                dadosOperacao.addLinha(new Linha("VALOR VENDA: "+ valorMontanteOriginal  ));
                dadosOperacao.addLinha(new Linha("VALOR A CANC: " + valorDesistencia  ));
                dadosOperacao.addLinha(new Linha("DOC: "+ nsu  ));
				
				EventoTeclado eventoRetornoTecla = (EventoTeclado) processosPerifericos.confirmaDado(dadosOperacao);
				
				// ENTRA confirms and VOLTA aborts; any other closing key falls through to SUCESS
				// below.
				if (eventoRetornoTecla.getTeclaFinalizadora().equals("ENTRA")) {
											
					return SUCESS;
					
				}	
				else if (eventoRetornoTecla.getTeclaFinalizadora().equals("VOLTA")){
					return ABORT;
				}
				
		return SUCESS;
	}

}
