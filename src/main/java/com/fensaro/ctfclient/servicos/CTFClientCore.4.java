package com.fensaro.ctfclient.servicos;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.CartaoPrepagoDigital;
import com.fensaro.ctfclient.apitef.model.ConsultaValoresCreditoDigital;
import com.fensaro.ctfclient.apitef.model.EstabelecimentoMultiEC;
import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import com.fensaro.ctfclient.apitef.model.ValorRecargaTelefone;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.ICapturaCodigoBarrasPagamento;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.operacoes.util.MascaraCartaoUtil;
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.codigobarras.CodigoBarrasUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Turns host replies and transaction context into the output returned to the client terminal.
 */
public class CTFClientCore {

	private static CTFClientCore instance;

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	private static ControladorConfCTFClient controladorConfCTFClient = null;

	/**
	 * Builds the client output from the host reply, the shared Contexto and the client input. The
	 * static config controller and the context's API input must be set before this runs. A null
	 * host reply gives the fixed error output. Input and terminal may be null; their fields are
	 * then left unset.
	 */
	private SaidaCTFClient getSaidaCTFClient(SaidaApiTefC saidaApiC, int codigoOperacao, 
    		com.fensaro.ctfclient.operacoes.Process process, IdentTerminal identTerminal, 
    		EntradaCTFClient entradaCTFClient,boolean executarMultitransacao,
    		boolean multitransacaoValida
    		) 
    {
    	ConfCTFClient confCTFClient = controladorConfCTFClient.getConfig(); 
    	
        SaidaCTFClient saidaCTFClient = new SaidaCTFClient(); 
        EntradaApiTefC entradaApiC = Contexto.getContexto().getEntradaApiTefC();
        
        if (entradaCTFClient != null) {
            saidaCTFClient.setOperacao(entradaCTFClient.getOperacao());	
            saidaCTFClient.setDocumento(entradaCTFClient.getNumeroCupom());
        }

        if (identTerminal != null) {
            saidaCTFClient.setEstabelecimento(identTerminal.getEstabelecimento());    
            saidaCTFClient.setLoja(identTerminal.getLoja());		        
            saidaCTFClient.setTerminal(identTerminal.getTerminal());
        }

        // Se o retorno do HOST não existir, algum problema grave ocorreu no processo
        if (saidaApiC == null) {
            return getSaidaCTFClientErro(
                    20,
                    "5306",
                    "OPERACAO NAO PERMITIDA",
                    identTerminal,
                    entradaCTFClient,
                    executarMultitransacao,
                    multitransacaoValida
            );
        }

        
        // Only return code 0 fills the operation-specific fields below. Return 20 leaves through
        // the error output. Any other code skips straight to the common fields after this block.
        if (saidaApiC.getRetorno() == 0) {
        	// tratamento nivel alto
            saidaCTFClient.setCodigoAprovacao(saidaApiC.getCodigoAprovacao());
            saidaCTFClient.setMaxParcCJuros(saidaApiC.getQtdMaximaParcelaComJuros());
            saidaCTFClient.setMaxParcSJuros(saidaApiC.getQtdMaximaParcelaSemJuros());
            saidaCTFClient.setMinParcCJuros(saidaApiC.getQtdMinimaParcelaComJuros());
            saidaCTFClient.setMinParcSJuros(saidaApiC.getQtdMinimaParcelaSemJuros());
            saidaCTFClient.setNomeCliente(saidaApiC.getNomeCliente());
            saidaCTFClient.setNomeInstFinanceira(saidaApiC.getNomeInstituicaoFinanceira());
            saidaCTFClient.setTaxaJuros(saidaApiC.getTaxaJuros());
            saidaCTFClient.setValorParcela(saidaApiC.getValorParcela());
            saidaCTFClient.setValorTotal(saidaApiC.getValorTotal());
            saidaCTFClient.setValorTransacao(saidaApiC.getValorTransacao());
            saidaCTFClient.setTipoCapturaPreAutorizacao(saidaApiC.getTipoCapturaPreAutorizacao());
            saidaCTFClient.setCodigoTransacaoCanceladaCTF(saidaApiC.getCodigoTransacao());
            saidaCTFClient.setDadosConsultaFinanciamento(saidaApiC.getDadosConsultaFinanciamento());
            // The payment ID is copied only together with a market transaction ID, even if the
            // payment ID itself is null.
            if (saidaApiC.getSplitPagamentoMktTransactionID()!=null) {
            	saidaCTFClient.setSplitPagamentoMktTransactionID(saidaApiC.getSplitPagamentoMktTransactionID());
                saidaCTFClient.setSplitPagamentoPaymentID(saidaApiC.getSplitPagamentoPaymentID());            	
            }
            

            saidaCTFClient.setStatusParticipantePromocao(saidaApiC.getStatusParticipantePromocao());

            if (Contexto.getContexto().getCartao() != null) {
                // A blank masked PAN from the host counts as missing. In that case the PAN typed
                // in locally is masked here, keeping its last 4 digits.
                if (saidaApiC.getPanMascarado() != null && saidaApiC.getPanMascarado().trim().length() > 0)
                {
                    saidaCTFClient.setNumeroCartao(saidaApiC.getPanMascarado());
                } 
                else if (entradaApiC.getPAN() != null) {
                    saidaCTFClient.setNumeroCartao(MascaraCartaoUtil.getNumeroMascaradoLegado4UltimosDigitos(entradaApiC.getPAN()));
                }
            }
            
            // Runs after the card number is set, so for cellphone credit the number becomes DDD
            // followed by the phone, replacing any masked PAN.
            if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDITO_CELULAR_AVISTA.getDescription())) {
            	saidaCTFClient.setNumeroCartao(entradaApiC.getDdd() +entradaApiC.getTelefone());
            }
            
            int operacaoPinpad;	
            
            // The operation chosen on the pinpad is taken into account only for "outras
            // transacoes". For every other operation it is 0, so only codigoOperacao drives the
            // AVS and credit digital checks.
            if (codigoOperacao == OperationEnum.OP_OUTRAS_TRANSACOES.getKey())
            	operacaoPinpad = Contexto.getContexto().getOperacao();
            else
            	operacaoPinpad = 0;
            	
            // Monta saída dos dados gerais
            if ((codigoOperacao == OperationEnum.OP_CONSULTA_AVS.getKey() || operacaoPinpad == OperationEnum.OP_CONSULTA_AVS.getKey())) {
                RespostaConsultaAvs respostaConsultaAvs = new RespostaConsultaAvs();
                respostaConsultaAvs.setCodigoResposta(saidaApiC.getCodigoRespostaAvs());
                respostaConsultaAvs.setResultadoConsulta(saidaApiC.getResultadoAvs());
                saidaCTFClient.setRespostaConsultaAvs(respostaConsultaAvs);
            }            
            else if ((codigoOperacao == OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getKey() || 
                     codigoOperacao == OperationEnum.OP_CONSULTA_CONVENIO.getKey() || 
                     codigoOperacao == OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getKey() ||  
                     codigoOperacao == OperationEnum.OP_PGTO_CONVENIO.getKey() ||  
                     codigoOperacao == OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getKey() ||
                     codigoOperacao == OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getKey())) {

                RespostaCorrespondenteBancario respostaCorrespondenteBancario = new RespostaCorrespondenteBancario();
                respostaCorrespondenteBancario.setCorrespondenteBancario(Contexto.getContexto().getCorrespondenteBancario());
                
                BigDecimal valor = new BigDecimal(0);
                // BigDecimal.equals also compares scale, so only a zero of scale 0 falls back to
                // the input value. A host value of 0.00 is kept as is.
                if (saidaApiC.getValorTransacao() != null && !saidaApiC.getValorTransacao().equals(new BigDecimal(0)))
                    valor = saidaApiC.getValorTransacao();
                else if (entradaApiC.getValorTransacao() != null) {
                    valor = entradaApiC.getValorTransacao();
                }
                respostaCorrespondenteBancario.setValor(valor);

                if (entradaApiC.getValorDesconto() != null) {
                    respostaCorrespondenteBancario.setValorDesconto(entradaApiC.getValorDesconto());
                }
                if (entradaApiC.getValorAcrescimo() != null) {
                    respostaCorrespondenteBancario.setValorAcrescimo(entradaApiC.getValorAcrescimo());
                }
                if (entradaApiC.getDataVencimento() != null) {
                    respostaCorrespondenteBancario.setDataVencimento(entradaApiC.getDataVencimento());
                }
                // This runs after the plain due date, so when both are present the
                // correspondent-banking date wins. The card bill branch gets the same precedence
                // through else-if.
                if (entradaApiC.getDataVencimentoCorBan() != null) {
                    respostaCorrespondenteBancario.setDataVencimento(entradaApiC.getDataVencimentoCorBan());
                }
                // Only processes that capture a payment barcode report the barcode and its entry
                // mode.
                if(process instanceof ICapturaCodigoBarrasPagamento)
                {
                    String codigoBarras = entradaApiC.getCodigoBarras();
                    int modoEntrada = entradaApiC.getModoEntradaCodigoBarras();
                    
                    // Applies only to typed entry (mode 3) when the config asks for the digitable
                    // line only. Account type 1 is converted as a titulo, type 2 as a convenio,
                    // and both then report mode 1. Any other type keeps the original code and mode
                    // 3.
                    if (modoEntrada == 3 && confCTFClient.isCapturaApenasLinhaDigitavel()){	
                		if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==1)
                		{
                			codigoBarras = CodigoBarrasUtil.converteCodigoBarrasTitulo(codigoBarras);
                			modoEntrada = 1;
                		}
                		else if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==2){
                			codigoBarras = CodigoBarrasUtil.converteCodigoBarrasConvenio(codigoBarras);
                			modoEntrada = 1;
                		}                	
                	}
                    
                    respostaCorrespondenteBancario.setCodigoBarras(codigoBarras);
                    respostaCorrespondenteBancario.setModoEntrada(modoEntrada);
                }
                respostaCorrespondenteBancario.setModalidadePagamento(Contexto.getContexto().getTipoPagamento());
                
                if (entradaApiC.getCmc7() != null) {
                    respostaCorrespondenteBancario.setCmc7(entradaApiC.getCmc7());
                }
                saidaCTFClient.setRespostaCorrespondenteBancario(respostaCorrespondenteBancario);
            }
            else if (codigoOperacao == OperationEnum.OP_BYPASS.getKey() || 
                    codigoOperacao == OperationEnum.OP_CONSULTA_FINANCIAMENTO_CREDITO.getKey() ||  
                    codigoOperacao == OperationEnum.OP_CONSULTA_CREDITO_DIGITADO.getKey() ||
                    codigoOperacao == OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_FATURA_CARTAO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_CONTA.getKey()
                    ) {
                    
                RespostaBypass respostaBypass = new RespostaBypass();
                StringBuilder dados = new StringBuilder();
                dados.append(saidaApiC.getDadosAdicionais() == null ? "" : saidaApiC.getDadosAdicionais());
                if (saidaApiC.getDadosComplementaresTef() != null) {
                    // The length of the complementary TEF data is written in decimal, unpadded,
                    // before the data itself. With additional data "AB" and complementary data
                    // "XYZ", the value is "AB3XYZ".
                    dados.append(saidaApiC.getDadosComplementaresTef().length());
                    dados.append(saidaApiC.getDadosComplementaresTef());
                }
                respostaBypass.setValue(dados.toString());
                saidaCTFClient.setRespostaBypass(respostaBypass);
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getKey() ||
                     operacaoPinpad == OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getKey()) {

                RespostaConsultaValoresCreditoDigital respostaConsultaValoresCreditoDigital = new RespostaConsultaValoresCreditoDigital();
                respostaConsultaValoresCreditoDigital.setVersaoLayout(confCTFClient.getVersaoLayoutCD());
                respostaConsultaValoresCreditoDigital.setCodigoOperadora(saidaApiC.getOperadoraTelefonia());
                respostaConsultaValoresCreditoDigital.setDDD(saidaApiC.getDDD());
                respostaConsultaValoresCreditoDigital.setTelefone(saidaApiC.getTelefone());
                        
                Collection<BigDecimal> valoresCreditoDigital = new ArrayList<BigDecimal>();
                Collection<BigDecimal> valoresBonus = new ArrayList<BigDecimal>();
                
                respostaConsultaValoresCreditoDigital.setValoresCreditoDigital(valoresCreditoDigital);
                respostaConsultaValoresCreditoDigital.setValoresBonus(valoresBonus);

                ConsultaValoresCreditoDigital consultaValoresCreditoDigital = saidaApiC.getValoresRecarga();
                
                if(consultaValoresCreditoDigital != null) {
                    respostaConsultaValoresCreditoDigital.setQtdeValores(consultaValoresCreditoDigital.getQtdeValores());
                    respostaConsultaValoresCreditoDigital.setQtdeBonus(consultaValoresCreditoDigital.getQtdeValores());
                    respostaConsultaValoresCreditoDigital.setValorVariavelMinimo(consultaValoresCreditoDigital.getValorVariavelMinimo());
                    respostaConsultaValoresCreditoDigital.setValorVariavelMaximo(consultaValoresCreditoDigital.getValorVariavelMaximo());
                    
                    if (consultaValoresCreditoDigital.getValores() != null) {
                        // Values and bonuses are appended in parallel, so position i in both lists
                        // describes the same recharge option.
                        for (ValorRecargaTelefone valorRecargaTelefone : consultaValoresCreditoDigital.getValores()) {
                            valoresCreditoDigital.add(valorRecargaTelefone.getValor());
                            valoresBonus.add(valorRecargaTelefone.getBonus());
                        }
                    }
                }
                saidaCTFClient.setRespostaConsultaValoresCreditoDigital(respostaConsultaValoresCreditoDigital);
            }
            else if (codigoOperacao == OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getKey()) {
                RespostaCompraCreditoDigital respostaCompraCreditoDigital = new RespostaCompraCreditoDigital();
                respostaCompraCreditoDigital.setVersaoLayout(confCTFClient.getVersaoLayoutCD());
                respostaCompraCreditoDigital.setCodigoOperadora(saidaApiC.getOperadoraTelefonia());
                respostaCompraCreditoDigital.setDdd(saidaApiC.getDDD());
                respostaCompraCreditoDigital.setTelefone(saidaApiC.getTelefone());
                saidaCTFClient.setValorTransacao(entradaApiC.getValorTransacao());
                saidaCTFClient.setRespostaCompraCreditoDigital(respostaCompraCreditoDigital);
            }
            else if (codigoOperacao == OperationEnum.OP_COMPRA_VALE_GAS.getKey()) {
                RespostaValeGas respostaValeGas = new RespostaValeGas();
                
                if (entradaApiC.getOperadoraValeGas() != null) {
                    respostaValeGas.setDescricaoOperadora(entradaApiC.getOperadoraValeGas().getNome());
                }
                
                if (entradaApiC.getProdutoValeGas() != null) {
                    respostaValeGas.setCodigoProduto(entradaApiC.getProdutoValeGas().getCodigo());
                    respostaValeGas.setDescricaoProduto(entradaApiC.getProdutoValeGas().getDescricao());
                }
                
                respostaValeGas.setNumeroEVale(saidaApiC.getNumeroEVale());
                saidaCTFClient.setRespostaValeGas(respostaValeGas);
            }
            else if (codigoOperacao == OperationEnum.OP_TEF_IP_CHEQUE.getKey()) {
                RespostaOperacaoCheque respostaOperacaoCheque = new RespostaOperacaoCheque();
                respostaOperacaoCheque.setCmc7(entradaApiC.getCmc7());
                respostaOperacaoCheque.setTipoDocumento(entradaApiC.getTipoDocumento());
                
                // Document type 1 reports the CNPJ; every other type reports the CPF.
                if(entradaApiC.getTipoDocumento() == 1) 
                {
                	respostaOperacaoCheque.setDocumento(entradaApiC.getCnpj());
                } else 
                {
                	respostaOperacaoCheque.setDocumento(entradaApiC.getCpf());
                }
                respostaOperacaoCheque.setDataCheque(entradaApiC.getDataCheque());
                respostaOperacaoCheque.setBanco(entradaApiC.getBanco());
                respostaOperacaoCheque.setAgencia(entradaApiC.getAgencia());
                respostaOperacaoCheque.setContaCorrente(entradaApiC.getContaCorrente());
                saidaCTFClient.setRespostaCheque(respostaOperacaoCheque);
            }
            else if (codigoOperacao == OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getKey()) {
                RespostaPagamentoFaturaCartao respostaPagamentoFaturaCartao = new RespostaPagamentoFaturaCartao();
                
                CorrespondenteBancario correspondenteBancario = new CorrespondenteBancario();
                
                correspondenteBancario.setCedente("");
                correspondenteBancario.setDataContabil(new Date());

                // Payment types 1 to 6 each set exactly one payment flag. Zero, negative or
                // unknown types leave every flag false.
                int tipoPagamento = Contexto.getContexto().getTipoPagamento();
                if (tipoPagamento > 0) {
                    switch (tipoPagamento) {
                        case 1: {
                            correspondenteBancario.setPagamentoDinheiro(true);
                        }
                        break;
                        case 2: {
                            correspondenteBancario.setPagamentoCheque(true);
                        }
                        break;
                        case 3: {
                            correspondenteBancario.setPagamentoChequeBanco(true);
                        }
                        break;
                        case 4: {
                            correspondenteBancario.setPagamentoDebito(true);
                        }
                        break;
                        case 5: {
                            correspondenteBancario.setPagamentoCredito(true);
                        }
                        break;
                        case 6: {
                            correspondenteBancario.setPagamentoCartaoProprio(true);
                        }
                        break;
                    }
                }
                
                correspondenteBancario.setNumeroConvenio("");
                correspondenteBancario.setFiller("");
                correspondenteBancario.setAutenticacao("");

                respostaPagamentoFaturaCartao.setCorrespondenteBancario(correspondenteBancario);

                // Same fallback as the banking branch: host value if non-zero, then input value,
                // then zero. The one value fills the amount due, the original amount and the
                // minimum payment.
                BigDecimal valor;
                if (saidaApiC.getValorTransacao() != null && !saidaApiC.getValorTransacao().equals(new BigDecimal(0)))
                    valor = saidaApiC.getValorTransacao();
                else if (entradaApiC.getValorTransacao() != null) {
                    valor = entradaApiC.getValorTransacao();
                } else {
                    valor = new BigDecimal(0);
                }
                respostaPagamentoFaturaCartao.setValorDevido(valor);
                respostaPagamentoFaturaCartao.setValorOriginal(valor);
                respostaPagamentoFaturaCartao.setPagamentoMinimo(valor);
                
                respostaPagamentoFaturaCartao.setNumeroDocumento("0");
                if (entradaApiC.getValorDesconto() != null) {
                    respostaPagamentoFaturaCartao.setValorDesconto(entradaApiC.getValorDesconto());
                }
                if (entradaApiC.getValorAcrescimo() != null) {
                    respostaPagamentoFaturaCartao.setValorAcrescimo(entradaApiC.getValorAcrescimo());
                }

                // The correspondent-banking due date is preferred over the plain due date.
                if (entradaApiC.getDataVencimentoCorBan() != null) {
                    respostaPagamentoFaturaCartao.setDataVencimento(entradaApiC.getDataVencimentoCorBan());
                } else if (entradaApiC.getDataVencimento() != null) {
                    respostaPagamentoFaturaCartao.setDataVencimento(entradaApiC.getDataVencimento());
                }

                String codigoBarras = entradaApiC.getCodigoBarras();
                if (codigoBarras != null) {
                    int modoEntrada = entradaApiC.getModoEntradaCodigoBarras();
                    if (modoEntrada == 3 && confCTFClient.isCapturaApenasLinhaDigitavel()) {
                        if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==1)
                        {
                            codigoBarras = CodigoBarrasUtil.converteCodigoBarrasTitulo(codigoBarras);
                            modoEntrada = 1;
                        }
                        else if (CodigoBarrasUtil.identificaTipoConta(codigoBarras)==2) {
                            codigoBarras = CodigoBarrasUtil.converteCodigoBarrasConvenio(codigoBarras);
                            modoEntrada = 1;
                        }                   
                    }
                        
                    respostaPagamentoFaturaCartao.setCodigoBarras(codigoBarras);
                    respostaPagamentoFaturaCartao.setModoEntrada(modoEntrada);
                }
                
                respostaPagamentoFaturaCartao.setModalidadePagamento(Contexto.getContexto().getTipoPagamento());
                if (entradaApiC.getCmc7() != null) {
                    respostaPagamentoFaturaCartao.setCmc7(entradaApiC.getCmc7());
                }
                saidaCTFClient.setRespostaPagamentoFaturaCartao(respostaPagamentoFaturaCartao);
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_ANALITICA_SPC.getKey()) {
            	
            	RespostaConsultaAnaliticaSPC respostaConsultaAnaliticaSPC = new RespostaConsultaAnaliticaSPC();
            	if(saidaApiC.getBit62() != null) {
            		respostaConsultaAnaliticaSPC.setBit62(saidaApiC.getBit62());
            	}
            	
            	saidaCTFClient.setRespostaConsultaAnaliticaSPC(respostaConsultaAnaliticaSPC);
            }
            else if(codigoOperacao == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey()) {
            	RespostaAtivacaoCartaoPrepago respostaAtivacaoCartaoPrepago = new RespostaAtivacaoCartaoPrepago();
            	respostaAtivacaoCartaoPrepago.setValorCartaoPrepago(saidaApiC.getValorCartaoPrepago());
            	respostaAtivacaoCartaoPrepago.setValorBonus(saidaApiC.getValorBonus());
            	respostaAtivacaoCartaoPrepago.setValorAtivacao(saidaApiC.getValorAcrescimo());
            	respostaAtivacaoCartaoPrepago.setValorDesconto(saidaApiC.getValorDesconto());
            	respostaAtivacaoCartaoPrepago.setValorPago(saidaApiC.getValorTransacao());
            	saidaCTFClient.setRespostaAtivacaoCartaoPrepago(respostaAtivacaoCartaoPrepago);
            }
            else if(codigoOperacao == OperationEnum.OP_CARGA_PRODUTOS_PROMOCIONAIS.getKey() || 
                    codigoOperacao == OperationEnum.OP_DESCONTO_PRODUTOS_PROMOCIONAIS.getKey()) {
                
                RespostaProdutosPromocionais respostaProdutosPromocionais = new RespostaProdutosPromocionais();
                respostaProdutosPromocionais.setTimestamp(saidaApiC.getTimestampProdutosPromocionais());

                List<ProdutoPromocional> stubMinonia = new ArrayList<ProdutoPromocional>();
                List<ProdutoPromocional> stubRedecard = null;
                
                if(codigoOperacao == OperationEnum.OP_CARGA_PRODUTOS_PROMOCIONAIS.getKey()) {
                    stubRedecard = saidaApiC.getProdutosPromocionais();
                } else if(codigoOperacao == OperationEnum.OP_DESCONTO_PRODUTOS_PROMOCIONAIS.getKey()) {
                    stubRedecard = saidaApiC.getDadosProdutosPromocionais();
                }
                
                // A null product list from the host leaves the promotional response unset
                // entirely, not even empty. Quantity and discount are copied only for the discount
                // operation; the load operation copies the EAN alone.
                if(stubRedecard != null) {
                    
                    for (ProdutoPromocional redecardProdutoPromocional : stubRedecard) {
                        ProdutoPromocional minoniaProdutoPromocional = new ProdutoPromocional();
                        minoniaProdutoPromocional.setCodigoEAN(redecardProdutoPromocional.getCodigoEAN());
                        
                        if(codigoOperacao == OperationEnum.OP_DESCONTO_PRODUTOS_PROMOCIONAIS.getKey()) {
                        	minoniaProdutoPromocional.setQuantidade(redecardProdutoPromocional.getQuantidade());
                        	minoniaProdutoPromocional.setValorDesconto(redecardProdutoPromocional.getValorDesconto());
                        }
                        
                        stubMinonia.add(minoniaProdutoPromocional);
                    }
                    
                    respostaProdutosPromocionais.setListProdutosPromocionais(stubMinonia);
                    saidaCTFClient.setRespostaProdutosPromocionais(respostaProdutosPromocionais);
                }
                
            } 
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_PENDENCIAS.getKey()) {
                String bit62 = saidaApiC.getDadosAdicionais();
                
                if (bit62 != null) {
                    // Cuts the additional data into pieces of length 6. Each piece is parsed with
                    // Integer.parseInt, so leading zeros drop ("000123" gives 123), and a
                    // non-numeric piece makes parseInt throw.
                    String[] transacoesPendentes = StringUtil.splitPorTamanho(bit62, 6);
                    
                    if (transacoesPendentes != null && transacoesPendentes.length > 0) {
                        
                    	List<TransacaoPendente> saidaTransacoesPendentes = new ArrayList<TransacaoPendente>();
                        
                        for (int i = 0; i < transacoesPendentes.length; i++) {
                            saidaTransacoesPendentes.add(new TransacaoPendente(Integer.parseInt(transacoesPendentes[i])));
                        }
                        
                        saidaCTFClient.setTransacoesPendentes(saidaTransacoesPendentes);
                    }
                }
            }
            else if (codigoOperacao == OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getKey()) {
            	RespostaSimulacaoCrediario stubRespostaSimulacaoCrediario = new RespostaSimulacaoCrediario();
            	if (saidaApiC.getDadosFinanciamentoCrediario() != null) {
            		stubRespostaSimulacaoCrediario.setDadosSimulacao(saidaApiC.getDadosFinanciamentoCrediario());
            	} else {
            		// Without financing data from the host, the first coupon of the product
            		// selected in the context is used. This requires a selection to be present.
            		stubRespostaSimulacaoCrediario.setDadosSimulacao(Contexto.getContexto().getProdutoSimulacaoCrediarioSelecionado().getCupom(0));
            	}
            	saidaCTFClient.setRespostaSimulacaoCrediario(stubRespostaSimulacaoCrediario);
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_TELEFONE_CREDITO_DIGITAL.getKey()) {
                RespostaConsultaTelefoneCreditoDigital respostaConsultaTelefoneCreditoDigital = new RespostaConsultaTelefoneCreditoDigital();
                respostaConsultaTelefoneCreditoDigital.setVersaoLayout(confCTFClient.getVersaoLayoutCD());
                respostaConsultaTelefoneCreditoDigital.setDdd(saidaApiC.getDDD());
                respostaConsultaTelefoneCreditoDigital.setTelefone(saidaApiC.getTelefone());
                saidaCTFClient.setRespostaConsultaTelefoneCreditoDigital(respostaConsultaTelefoneCreditoDigital);
            } 
            else if(codigoOperacao == OperationEnum.OP_CAPTURA_DADO_PINPAD.getKey()) {
                saidaCTFClient.setCapturaDadoPinpad(Contexto.getContexto().getCapturaDadoPinpad());
            } 
            else if(codigoOperacao == OperationEnum.OP_EMISSAO_VALE_TROCA.getKey() || 
                    codigoOperacao == OperationEnum.OP_RESGATE_VALE_TROCA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getKey() ||
                    codigoOperacao == OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getKey() ||                    
                    codigoOperacao == OperationEnum.OP_CONSULTA_GARANTIA_ESTENDIDA.getKey() || 
                    codigoOperacao == OperationEnum.OP_CONSULTA_GARANTIA_ROUBO_FURTO.getKey() ||
                    codigoOperacao == OperationEnum.OP_PAGAMENTO_GARANTIA_EXTENDIDA.getKey() || 
                    codigoOperacao == OperationEnum.OP_PAGAMENTO_GARANTIA_ROUBO_FURTO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA.getKey() || 
                    codigoOperacao == OperationEnum.OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_ASSOCIADO.getKey() || 
                    codigoOperacao == OperationEnum.OP_COMPRA_ASSOCIADO.getKey() ||
                    codigoOperacao == OperationEnum.OP_CARGA_HABILITACAO_CARTAO_PRESENTE.getKey() ||
                    codigoOperacao == OperationEnum.OP_RESGATE_CARTAO_PRESENTE_SAA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_CARTAO_PRESENTE_SAA.getKey() ||
                    codigoOperacao == OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getKey()  ||
                    codigoOperacao == OperationEnum.OP_CONSULTA_CUPONAGEM.getKey() ||
                    codigoOperacao == OperationEnum.OP_RESGATE_CUPONAGEM.getKey()) {
                RespostaTransacoesSAA respostaTransacoesSAA = new RespostaTransacoesSAA();
                respostaTransacoesSAA.setBit62(saidaApiC.getDadosAdicionais());
                saidaCTFClient.setRespostaTransacoesSAA(respostaTransacoesSAA);
                // numero do vale troca: ultimos 8 digitos do numero do cartao
                if(codigoOperacao == OperationEnum.OP_EMISSAO_VALE_TROCA.getKey() || codigoOperacao == OperationEnum.OP_RESGATE_VALE_TROCA.getKey())
                	if( saidaApiC != null && ( saidaApiC.getNumeroCartao() != null && saidaApiC.getNumeroCartao().length() >= 8  ))
                	{
                		// The voucher number is the last 8 characters of the host card number. For
                		// example, "1234567890123456" gives "90123456". Shorter numbers leave the
                		// voucher number unset.
                		String numeroCupom = saidaApiC.getNumeroCartao().substring(saidaApiC.getNumeroCartao().length()-8,saidaApiC.getNumeroCartao().length());
                		saidaCTFClient.setNumeroValeTroca(numeroCupom);
                	}
            }
            else if(codigoOperacao == OperationEnum.OP_CONSULTA_ESTABELECIMENTOS_MULTI_EC.getKey()) {
            	RespostaConsultaEstabelecimentosMultiEC respostaConsultaEstabelecimentosMultiEC = new RespostaConsultaEstabelecimentosMultiEC();

            	List<EstabelecimentoMultiECResposta> listEstabelecimentosComerciais = new ArrayList<EstabelecimentoMultiECResposta>();
            	ControladorMultiEC controladorMultiEC = ControladorMultiEC.getInstance();
                // With no multi-EC data loaded, the response still carries an empty list.
                if ( (controladorMultiEC.getDadosEstabelecimentosMultiEC() != null) && (controladorMultiEC.getDadosEstabelecimentosMultiEC().getListEstabelecimentoMultiECs() != null) ) {
                	for (EstabelecimentoMultiEC controladorEstabelecimentoMultiEC : controladorMultiEC.getDadosEstabelecimentosMultiEC().getListEstabelecimentoMultiECs()) {
                		EstabelecimentoMultiECResposta estabelecimentoMultiECResposta = new EstabelecimentoMultiECResposta();
                		estabelecimentoMultiECResposta.setEstabelecimento(controladorEstabelecimentoMultiEC.getEstabelecimento());
                		estabelecimentoMultiECResposta.setLoja(controladorEstabelecimentoMultiEC.getLoja());
                		estabelecimentoMultiECResposta.setDescricao(controladorEstabelecimentoMultiEC.getDescricao());
                		estabelecimentoMultiECResposta.setIdentificadorEstabelecimento(controladorEstabelecimentoMultiEC.getIdentificadorEstabelecimento());
                		listEstabelecimentosComerciais.add(estabelecimentoMultiECResposta);
                	}
                }
                respostaConsultaEstabelecimentosMultiEC.setListEstabelecimentosComerciais(listEstabelecimentosComerciais);
                
                saidaCTFClient.setRespostaConsultaEstabelecimentosMultiEC(respostaConsultaEstabelecimentosMultiEC);
            }
            else if (codigoOperacao == OperationEnum.OP_CREDITO.getKey()) {
            	// The financing query data copied from the host in the return-0 block is echoed as
            	// bypass data only when the input asked for that query.
            	if (entradaCTFClient.isExecutaConsultaFinanciamentoAutorizadora() && (saidaCTFClient.getDadosConsultaFinanciamento() != null))  {            		
                    RespostaBypass respostaBypass = new RespostaBypass();
                    respostaBypass.setValue(saidaCTFClient.getDadosConsultaFinanciamento());
                    saidaCTFClient.setRespostaBypass(respostaBypass);
            	}
            }
            else if (codigoOperacao == OperationEnum.OP_CONSULTA_CARTAO_PREPAGO_DIGITAL.getKey()) {
            	List<CartaoPrepagoDigital> listCartaoPrepagoDigital = saidaApiC.getListCartaoPrepagoDigital();
            	// A null card list leaves the prepaid digital response unset.
            	if (listCartaoPrepagoDigital != null) {
            		List<CartaoPrepagoDigitalResposta> listCartaoPrepagoDigitalResposta = new ArrayList<CartaoPrepagoDigitalResposta>();
            		for (CartaoPrepagoDigital cartaoPrepagoDigital : listCartaoPrepagoDigital) {
            			CartaoPrepagoDigitalResposta cartaoPrepagoDigitalResposta = new CartaoPrepagoDigitalResposta();
            			cartaoPrepagoDigitalResposta.setCodigoEAN(cartaoPrepagoDigital.getCodigoEAN());
            			cartaoPrepagoDigitalResposta.setDescricao(cartaoPrepagoDigital.getDescricao());
            			cartaoPrepagoDigitalResposta.setValor(cartaoPrepagoDigital.getValor());
            			listCartaoPrepagoDigitalResposta.add(cartaoPrepagoDigitalResposta);
            		}
            		RespostaConsultaCartaoPrepagoDigital respostaConsultaCartaoPrepagoDigital = new RespostaConsultaCartaoPrepagoDigital();
            		respostaConsultaCartaoPrepagoDigital.setListCartaoPrepagoDigital(listCartaoPrepagoDigitalResposta);
            		
            		saidaCTFClient.setRespostaConsultaCartaoPrepagoDigital(respostaConsultaCartaoPrepagoDigital);            		
            	}		
            }
        } else if (saidaApiC != null && saidaApiC.getRetorno() == 20) {
        	if(logger.isDebugEnabled()) {                                                
	            logger.debug("Verificar CTFClient, altera\u00e7\u00e3o na leitura do chip");
        	}
            return getSaidaCTFClientErro(
                    identTerminal,
                    entradaCTFClient,
                    executarMultitransacao,multitransacaoValida);
        }
        
        // Capture type codes are: typed 1, magnetic stripe 2, chip 5, contactless stripe 6,
        // contactless EMV 7. Any other Cartao value leaves the capture type unset.
        if(Contexto.getContexto().getCartao() != null) {
            final Cartao card = Contexto.getContexto().getCartao();
            if(card == Cartao.DIGITADO) {
                saidaCTFClient.setTipoCapturaCartao(1);
            } else if(card == Cartao.MAGNETICO) {
                saidaCTFClient.setTipoCapturaCartao(2);
            } else if(card == Cartao.CHIP) {
                saidaCTFClient.setTipoCapturaCartao(5);
            } else if(card == Cartao.CONTACTLESS_EMV) {
                saidaCTFClient.setTipoCapturaCartao(7);
            } else if(card == Cartao.CONTACTLESS_TARJA) {
                saidaCTFClient.setTipoCapturaCartao(6);
            }
        }
        
        if(Contexto.getContexto().getPinInfo() != null) {
        	
        	// A PIN checked either online or offline counts as verified, code 1.
        	if (Contexto.getContexto().getPinInfo().isCapturadoVerificacaoOnline() || Contexto.getContexto().getPinInfo().isVerificadoOffline()) {
        		saidaCTFClient.setVerificacaoPortadorCartao(1);
        	} else {
        		
        		// This branch already knows that neither online nor offline PIN verification
        		// happened. So the test here reduces to "contactless card and no signature
        		// required", which gives code 3. Every other card without PIN gets 2.
        		if ((Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_TARJA || Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV)
        				&& !(Contexto.getContexto().getPinInfo().isCapturadoVerificacaoOnline()
        						|| Contexto.getContexto().getPinInfo().isVerificadoOffline()
        						|| Contexto.getContexto().getPinInfo().isRequerAssinatura())
        				) 
        		{
        			saidaCTFClient.setVerificacaoPortadorCartao(3); // verificado por bypass                		           	
        		} else
        		{
        			saidaCTFClient.setVerificacaoPortadorCartao(2);
        		}
        	} 
        	
        } else {
        	// With no PIN info in the context, code 2 is set only for return 0. Other returns
        	// leave cardholder verification unset.
        	if (saidaApiC.getRetorno() == 0) {
        		saidaCTFClient.setVerificacaoPortadorCartao(2);
        	}
        }
        
        // A return of 20 has already left through the error path. Here the host message, return
        // code and error code are copied for 0 and all other codes.
        if (saidaApiC.getRetorno() != 20) {
            saidaCTFClient.setMensagemCTF(saidaApiC.getDisplayCTF());
            saidaCTFClient.setCodigoRetorno(saidaApiC.getRetorno());
            saidaCTFClient.setCodigoErro(saidaApiC.getCodigoErro());
        }
        saidaCTFClient.setNsuCTF(saidaApiC.getNsuCTF());
        saidaCTFClient.setCodigoRespAutorizadora(saidaApiC.getCodigoRespostaAutorizadora());

        // The authorizer NSU must be numeric for Long to parse it. A value that fails conversion
        // leaves the field unset instead of failing the whole output.
        if (saidaApiC.getNsuAutorizacao() != null) {
            try {
                saidaCTFClient.setNsuAutorizadora(new Long(saidaApiC.getNsuAutorizacao()));
            } catch (Exception ex) {
                // ignora excecoes de conversao
            }
        }
        
        saidaCTFClient.setDadosComplementaresTef(saidaApiC.getDadosComplementaresTef());
        
        if (saidaApiC != null) VerifyContentUtil.preencheDadosSaida(saidaApiC);
        
        // The transaction time comes from the host date first, then the context date, and finally
        // the current time, so it is never null.
        if (saidaApiC.getDataAutorizadora() != null) {
            saidaCTFClient.setHorarioTransacao(saidaApiC.getDataAutorizadora());
        } else if (Contexto.getContexto().getDataAutorizadora() != null) {
            saidaCTFClient.setHorarioTransacao(Contexto.getContexto().getDataAutorizadora());
        } else {
            saidaCTFClient.setHorarioTransacao(new Date());
        }
        
        // A code van of 0 or less is not copied.
        if (Contexto.getContexto().getCodigoVan() > 0)
            saidaCTFClient.setCodigoVan(Contexto.getContexto().getCodigoVan());
        
        if (Contexto.getContexto().getNomeVan() != null) 
            saidaCTFClient.setNomeVan(Contexto.getContexto().getNomeVan());
        
        if (Contexto.getContexto().getCodigoVanAlfa() != null)
            saidaCTFClient.setCodigoVanAlfa(Contexto.getContexto().getCodigoVanAlfa());
        
        if (Contexto.getContexto().getCodigoAutorizadora() != null) {
            saidaCTFClient.setCodigoAutorizadora(Contexto.getContexto().getCodigoAutorizadora());
            saidaCTFClient.setNomeAutorizadora(Contexto.getContexto().getNomeAutorizadora());
        }
        
        // Overwrites the financial institution name copied from the host above whenever the
        // context carries a positive institution code. The order of these two steps decides which
        // name is kept.
        if (Contexto.getContexto().getCodigoInstituicaoFinanceira() > 0) {
            saidaCTFClient.setCodigoInstFinanceira(Contexto.getContexto().getCodigoInstituicaoFinanceira());
            saidaCTFClient.setNomeInstFinanceira(Contexto.getContexto().getNomeInstituicaoFinanceira());
        }
            
        if(saidaApiC.getNomeBandeiraProduto() != null) {
            saidaCTFClient.setNomeBandeiraProduto(saidaApiC.getNomeBandeiraProduto());
        }
        
        if(saidaApiC.getNomeRedeAdquirente() != null) {
            saidaCTFClient.setNomeRedeAdquirente(saidaApiC.getNomeRedeAdquirente());
        }
        

        if (entradaApiC.getOperacao() != null) {
            saidaCTFClient.setCodigoTransacaoCTF(entradaApiC.getOperacao());
        }
        
        // The encrypted information field is always returned empty.
        saidaCTFClient.setInformacaoCriptografada("");
        
        if(saidaApiC != null) {
        	saidaCTFClient.setSaldoCliente(saidaApiC.getSaldoCliente());
        	saidaCTFClient.setLogomarca(saidaApiC.getLogomarca());
        }
        
        // The original CTF NSU is copied only when positive.
        if(entradaApiC.getNsuCtf() > 0) {
        	saidaCTFClient.setNsuCTFOriginal(entradaApiC.getNsuCtf());
        }
        
        final Plano plano = Contexto.getContexto().getPlano();
        
        // The installment count is reported only for installment plans. The remaining plan fields
        // below apply to any plan.
        if(plano != null && Plano.isPlanoParcelado(plano)) {
        	saidaCTFClient.setNumeroParcelas(entradaApiC.getNumeroParcelas());
        }
        
        if (plano != null) {
        	
        	if(entradaApiC.getValorEntrada() != null){
        		saidaCTFClient.setValorEntrada(entradaApiC.getValorEntrada());
        	}
        	
        	// The debit due date is preferred as the first-installment date, with the plain due
        	// date as fallback.
        	if(entradaApiC.getDataVencimentoDebito() != null){
        		saidaCTFClient.setData1aParcela(entradaApiC.getDataVencimentoDebito());
        	} else if(entradaApiC.getDataVencimento() != null) {
        		saidaCTFClient.setData1aParcela(entradaApiC.getDataVencimento());
        	}
        	
        	if(entradaApiC.getValorParcela() != null){
        		saidaCTFClient.setValorParcela(entradaApiC.getValorParcela());
        	}
        	
        	// A guarantee type of -1 is not reported.
        	if(plano == Plano.PREDATADO && entradaApiC.getTipoGarantia() != -1){
        		saidaCTFClient.setTipoGarantia(entradaApiC.getTipoGarantia());
        	}
        	
        	// Cashback is reported as the withdrawal value only for A VISTA plans.
        	if(plano == Plano.AVISTA){
				saidaCTFClient.setValorSaque(entradaApiC.getValorCashBack());
			}
        }
        
        Contexto.getContexto().getEntradaApiTefC().getDataTransacao();
        
        if(Contexto.getContexto().getParcelas() != null) {
        	saidaCTFClient.setConsultaParcelas(Contexto.getContexto().getParcelas());
        }
        
        if(Contexto.getContexto().getValorDescontoMonetario() != null){
        	saidaCTFClient.setValorDesconto(Contexto.getContexto().getValorDescontoMonetario());
        }

        // The multitransaction code is set only when multitransaction is both requested and valid.
        if (executarMultitransacao && multitransacaoValida) {
        	saidaCTFClient.setCodigoMultitransacao(IdentTerminal.parseCodigoMultitransacao(identTerminal));
        }
        
        // Operations that get no host value, as well as every non-zero return, end up with the
        // value from the input.
        if (saidaCTFClient.getValorTransacao() == null && entradaApiC.getValorTransacao() != null) {
        	saidaCTFClient.setValorTransacao(entradaApiC.getValorTransacao());
        }
        
        // Overwrites the client name set in the return-0 block. The host name is used when it is
        // not empty; otherwise the context name is used, even if that is null.
        if(!StringUtil.isEmpty(saidaApiC.getNomeCliente())){
        	saidaCTFClient.setNomeCliente(saidaApiC.getNomeCliente());
        } else {
        	saidaCTFClient.setNomeCliente(Contexto.getContexto().getNomeCliente());
        	
        }
        // The card expiry comes from the host date, then the context date, then the host's
        // 4-character expiry.
        if (saidaApiC.getDataVencimento() != null) {
        	saidaCTFClient.setDataVencimentoCartao(DateUtil.parse(saidaApiC.getDataVencimento(),"MMyy"));
        }
        else if (Contexto.getContexto().getDataVencimento() != null) {
        	saidaCTFClient.setDataVencimentoCartao(DateUtil.parse(Contexto.getContexto().getDataVencimento(),"MMyy"));
        }
        else if (saidaApiC.getVencimentoCartao() != null && saidaApiC.getVencimentoCartao().trim().length() ==4 ) {
        	String dtCtf = saidaApiC.getVencimentoCartao();
        	// Swaps the two halves of the 4-character value. For example, "2512" becomes "1225".
        	// The first two branches parse with the "MMyy" pattern, and this branch passes the
        	// swapped string through without parsing.
        	saidaCTFClient.setDataVencimentoCartao(dtCtf.substring(2)+dtCtf.substring(0,2));
        }
        
        // Runs after every field is set, before the summary line is logged.
        validaSaidaCTFClient(saidaCTFClient);
        logger.info("terminal "
        		+ identTerminal
				+ " retorno=" + saidaCTFClient.getCodigoRetorno()
				+ " erro=" + saidaCTFClient.getCodigoErro()
				+ " nsu_ctf=" + saidaCTFClient.getNsuCTF()
				+ " resp_autorizadora=" + saidaCTFClient.getCodigoRespAutorizadora());
        
        return saidaCTFClient;
    }

}
