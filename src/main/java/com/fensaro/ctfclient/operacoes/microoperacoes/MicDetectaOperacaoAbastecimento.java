/*
 * Asks the pump controller (ControladorFusion) for the state of the card's preset before a fuel
 * agreement operation, and maps that state to a result string. The card PAN from the shared
 * Contexto is hashed with SHA-256, and only that hash is passed to statusPreset and
 * cancelarPreset. Result code 0 dispatches on the preset status, code 2 is accepted except for an
 * authorization, and any other code counts as a connection error. Error paths show a message, wait
 * for the operator's confirmation and record a CodigoErroIntegracao in the Contexto. When the
 * agreement is already post-authorized, the pump is not queried at all.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;
import com.fensaro.ctfclient.tools.devices.fusion.StatusFusion;
import com.fensaro.ctfclient.tools.devices.fusion.StatusPresetFusion;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicDetectaOperacaoAbastecimento {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * Text stored with every OPERACAO_NAO_PERMITIDA integration error recorded below.
     */
    private static final String MSG_OPERATION_NOT_ALLOWED = "OPERACAO NAO PERMITIDA";

    public static final String SUCCESS = "SUCCESS";

    public static final String ERROR = "ERROR";

    public static final String USER_CANCEL = "USER_CANCEL";

    /**
     * Returned after a cancelarPreset attempt, whether or not the cancellation succeeded.
     */
    public static final String DESFAZER_PRE_VALIDACAO = "DESFAZER_PRE_VALIDACAO";

    /**
     * Returned when the operator answers No on the redo-release menu.
     */
    public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";

    /**
     * Returned in post-authorized mode for any operation type other than pre-validation.
     */
    public static final String NOT_REQUIRED = "NOT_REQUIRED";

    public String execute(Process process) throws ExcecaoNaoLocal {
        InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = process.getPerifericos();

        // The pump check runs only while the agreement is not post-authorized; the final else
        // handles the post-authorized case.
        if (!Contexto.getContexto()
                .isConvenioCombustivelPosAutorizado()) {
            perifericos.imprimeDisplay(new LayoutDisplay(internacionalizacao.getMessage("ENVIO1F_TITLE")));
            ControladorFusion controladorFusion = ControladorFusion.getInstancia();
            String hashCartao = CriptografiaUtil.gerarHash(Contexto.getContexto()
                    .getEntradaApiTefC()
                    .getPAN(), CriptografiaUtil.SHA_256);
            StatusPresetFusion statusPresetFusion = null;
            // Any exception from statusPreset is printed and swallowed. statusPresetFusion then
            // stays null and is reported below as a Fusion connection error.
            try {
                statusPresetFusion = controladorFusion.statusPreset(hashCartao);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (statusPresetFusion == null) {
                // Registra o erro de conexao com o Fusion
                Contexto.getContexto()
                        .setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CONEXAO_FUSION,
                                                                    "ERRO CONEXAO FUSION"));
                return ERROR;
            }

            // Result 0 means the preset status could be read. Every case that breaks out of the
            // switch ends in the error display below.
            if (statusPresetFusion.getResultado() == 0) {
                List<String> linhas = new ArrayList<String>();
                StatusFusion statusFusion = null;
                switch (statusPresetFusion.getStatusPreset()) {
                    case 1:// Disponivel
                        // For an authorization an available preset is an error. For other
                        // operation types the operator is asked whether to redo the pump release.
                        if (Contexto.getContexto()
                                .getTipoOperacao()
                                .equals(OperationEnum.OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO.getDescription())) {
                            logger.error("Abastecimento ainda não realizado");
                            String mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_AUTORIZADO");
                            linhas.add(mensagemErro);
                        } else {
                            String bombaDesfazer = internacionalizacao.getMessage(
                                    "DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_TITLE");

                            // The title names the pump when the preset reports a positive pump id:
                            // id 3 gives "BOMBA 3 LIBERADA, REFAZER LIBER?". Otherwise the
                            // localized title is kept.
                            if (statusPresetFusion.getBomba() != null && statusPresetFusion.getBomba()
                                    .getId() > 0) {
                                bombaDesfazer = "BOMBA " + statusPresetFusion.getBomba()
                                        .getId() + " LIBERADA, REFAZER LIBER?";
                            }
							LayoutMenu layoutMenu = new LayoutMenu(bombaDesfazer, true);
							layoutMenu.addItem(new ItemMenu(
									internacionalizacao.getMessage(
											"DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_SIM"), "1"));
							layoutMenu.addItem(new ItemMenu(
									internacionalizacao.getMessage(
											"DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_NAO"), "2"));
							// -1 is treated as cancel, and 1 and 2 as the Sim and Nao items added
							// above. Any other value throws IllegalArgumentException.
							int opcao = perifericos.imprimeMenu(layoutMenu);

							if (opcao == -1) {// Cancel
								return USER_CANCEL;
							} else if (opcao == 1) { // Sim
								// Cancellation failures, whether an exception, no response or a
								// nonzero result, are only logged.
								try {
									statusFusion = controladorFusion.cancelarPreset(hashCartao);
								} catch (Exception e) {
									logger.warn("Erro ao cancelar o preset");
									e.printStackTrace();
								}
								if (statusFusion == null) {
									logger.warn("Erro ao cancelar o preset, sem resposta");
								} else if (statusFusion.getResultado() != 0) {
									logger.warn("Erro ao cancelar o preset, resultado: " + statusFusion.getResultado()
											+ ", status: " + statusFusion.getStatusFusion());
								}
								return DESFAZER_PRE_VALIDACAO;
							} else if (opcao == 2) {// Nao
								logger.error("Abastecimento ainda não realizado");
								String mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_AUTORIZADO");
								linhas.add(mensagemErro);
								return USER_CANCEL_INTERNAL;
							} else {
								throw new IllegalArgumentException("Opção de menu inexistente");
							}
						}
						// Reached only from the authorization branch, since every menu outcome
						// returns or throws.
						break;
					case 2:// Abastecendo
						// Pumping in progress and a blocked pump are both rejected, each with its
						// own message.
						logger.error("Autorização em abastecimento");
						String mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_ABASTECENDO");
						linhas.add(mensagemErro);
						break;
					case 3:// Bloqueado
						logger.error("Bomba bloqueada");
						mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_BLOQUEADO");
						linhas.add(mensagemErro);
						break;
					case 4:// Autorizado venda
						// A new pre-validation on an authorized sale is rejected with a two-line
						// message. Any other operation type takes the preset's values as the
						// transaction data.
						if (Contexto.getContexto()
								.getTipoOperacao()
								.equals(OperationEnum.OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO.getDescription())) {
							logger.error(
									"Abastecimento pronto, porém foi selecionado fazer outra pré-validação");
							mensagemErro = internacionalizacao.getMessage(
									"RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO1");
							linhas.add(mensagemErro);
							mensagemErro = internacionalizacao.getMessage(
									"RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO2");
							linhas.add(mensagemErro);
						} else {
							// The agreement product list is replaced by a single product that
							// carries only the preset's product code.
							ProdutoConvenioCombustivel produto = new ProdutoConvenioCombustivel();
							produto.setCodigo(statusPresetFusion.getCodigoProduto());
							List<ProdutoConvenioCombustivel> produtosCombustivel = 
									new ArrayList<ProdutoConvenioCombustivel>();
							produtosCombustivel.add(produto);

							EntradaApiTefC entradaApiTefC = Contexto.getContexto()
									.getEntradaApiTefC();
							entradaApiTefC.setListProdutoConvenioCombustivel(produtosCombustivel);
							entradaApiTefC.setLitros(statusPresetFusion.getVolumeFinal());
							entradaApiTefC.setValorTransacao(statusPresetFusion.getPrecoFinal());
							entradaApiTefC.setPrecoUnitarioLitroCombustivel(statusPresetFusion.getPrecoUnitario());
							entradaApiTefC.setCodigoAutorizacaoFusion(statusPresetFusion.getCodigoAutorizacaoFusion());
							// The card hash is stored in the Contexto only on this success path.
							Contexto.getContexto().setHashCartao(hashCartao);

							return SUCCESS;
						}
						break;
					case 5:// Pre-validado
						// For an authorization a pre-validated preset is rejected. For other types
						// a notice with a 1500 delay is shown, then the preset is cancelled as in
						// the Sim menu branch.
						if (Contexto.getContexto()
								.getTipoOperacao()
								.equals(OperationEnum.OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO.getDescription())) {
							logger.error("Abastecimento ainda não realizado");
							mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_AUTORIZADO");
							linhas.add(mensagemErro);
						} else {
							LayoutDisplay layoutDisplay = new LayoutDisplay();
							layoutDisplay.addLinha(new Linha("REFAZENDO AUTORIZACAO DA BOMBA..."));
							layoutDisplay.setDelay(1500);
							perifericos.imprimeDisplay(layoutDisplay);
							try {
								statusFusion = controladorFusion.cancelarPreset(hashCartao);
							} catch (Exception e) {
								logger.warn("Erro ao cancelar o preset");
								e.printStackTrace();
							}
							if (statusFusion == null) {
								logger.warn("Erro ao cancelar o preset, sem resposta");
							} else if (statusFusion.getResultado() != 0) {
								logger.warn("Erro ao cancelar o preset, resultado: " + statusFusion.getResultado()
										+ ", status: " + statusFusion.getStatusFusion());
							}
							return DESFAZER_PRE_VALIDACAO;
						}
						break;
					// Unknown status codes are logged and fall through to the generic error text.
					default:
						logger.error(
								"Retorno do status do preset não esperado: [" + statusPresetFusion.getStatusPreset() + "]");
						break;
				}
				// Only the default case arrives here with no lines, so it always gets the generic
				// message.
				if (linhas.size() == 0) {
					String mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_DEFAULT");
					linhas.add(mensagemErro);
				}

				LayoutDisplay layoutDisplay = new LayoutDisplay();
				for (String linha : linhas) {
					layoutDisplay.addLinha(new Linha(linha));
				}

				// The operator must acknowledge the message before the error is recorded and ERROR
				// is returned; the returned event is not used.
				perifericos.confirmaDado(layoutDisplay);

				// Registra o erro de operacao nao permitida
				Contexto.getContexto()
						.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA,
								MSG_OPERATION_NOT_ALLOWED));

				return ERROR;
			} else if (statusPresetFusion.getResultado() == 2) {// Pre - Venda
				if (Contexto.getContexto()
						.getTipoOperacao()
						.equals(OperationEnum.OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO.getDescription())) {
					logger.error("Autorização selecionada, porém foi realizada uma pré-validação");
					String mensagemErro = internacionalizacao.getMessage(
							"RECINFABA_ERROR_PRE_VALIDACAO_SELECIONADO_AUTORIZACAO");
					perifericos.confirmaDado(new LayoutDisplay(mensagemErro));

					// Registra o erro de operacao nao permitida
					Contexto.getContexto()
						.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA,
								MSG_OPERATION_NOT_ALLOWED));

					return ERROR;
				}
			} else {
				// Any result other than 0 or 2 is logged with its code and reported the same way
				// as a failed connection.
				logger.error("Erro ao tentar recuperar as informações do abastecimento, código: "
						+ statusPresetFusion.getResultado());

				// Registra o erro de conexao com o Fusion
				Contexto.getContexto()
						.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CONEXAO_FUSION,
								"ERRO CONEXAO FUSION"));
				return ERROR;
			}

			// Reached only from the result-2 path when the operation is not an authorization.
			return SUCCESS;
		}else {
			// In post-authorized mode every operation except pre-validation skips this step. A
			// pre-validation is refused with a two-line message and an OPERACAO_NAO_PERMITIDA
			// error.
			if(!Contexto.getContexto()
					.getTipoOperacao()
					.equals(OperationEnum.OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO.getDescription())) {
				return NOT_REQUIRED;
			}
			logger.error("Pré-validação selecionada, porém está em modo contingência");
			LayoutDisplay layoutDisplay = new LayoutDisplay();
			String mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE1");
			layoutDisplay.addLinha(new Linha(mensagemErro));
			mensagemErro = internacionalizacao.getMessage("RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE2");
			layoutDisplay.addLinha(new Linha(mensagemErro));
			perifericos.confirmaDado(layoutDisplay);

			// Registra o erro de operacao nao permitida
			Contexto.getContexto()
				.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA,
						MSG_OPERATION_NOT_ALLOWED));

			return ERROR;
			
		}
    }
}
