/*
 * Chooses and runs the sub-process for a generic TEF transaction, then copies acquirer and
 * authorizer data from the shared context back into it. execute first derives a flow key. With a
 * product code the key is the fluxoTef of the API input; otherwise it comes from the current
 * operation type. execute then reroutes debit-by-voucher, private label credit and fuel control
 * authorizers before dispatching. Each branch builds its child through a protected factory, runs
 * it under the parent via ProcessManager and maps the child's final state to SUCCESS, ERROR or
 * REDIRECT. Contexto is the shared state: branches rewrite its tipoOperacao and SaidaApiTefC
 * before the child runs and put back the saved tipoOperacao on redirect.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TipoAutorizadora;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessAtualizacaoChip;
import com.fensaro.ctfclient.operacoes.action.ProcessAuto;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaAvs;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCDC;
import com.fensaro.ctfclient.operacoes.action.ProcessConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.action.ProcessCrediario;
import com.fensaro.ctfclient.operacoes.action.ProcessCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoPrivateLabel;
import com.fensaro.ctfclient.operacoes.action.ProcessDebito;
import com.fensaro.ctfclient.operacoes.action.ProcessFuelControl;
import com.fensaro.ctfclient.operacoes.action.ProcessPagamentoContas;
import com.fensaro.ctfclient.operacoes.action.ProcessPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessResgatePremio;
import com.fensaro.ctfclient.operacoes.action.ProcessSimulacaoCrediarioCredito;
import com.fensaro.ctfclient.operacoes.action.ProcessVoucher;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.util.TransacoesGenericas;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExecutaProcessTransacoesGenericas {

    private static final Logger								logger							= LogManager.getLogger(CTFClientCore.class);
	/**
	 * Result strings returned by execute to the calling flow: FLUXO_NOT_FOUND_AC is returned when
	 * no flow key matches, and REDIRECT follows a child that ended in the redirect state.
	 */
	public static final String								SUCCESS							= "SUCCESS";
	public static final String								ERROR							= "ERROR";
	public static final String								FLUXO_NOT_FOUND					= "FLUXO_NOT_FOUND";
	public static final String								FLUXO_NOT_FOUND_AC				= "FLUXO_NOT_FOUND_AC";
	public static final String								REDIRECT 						= "REDIRECT";

	/**
	 * Assigned from the parent process at the start of every execute and read later by the fuel
	 * control, chip update and auto factories, so those factories see null if called before
	 * execute has run.
	 */
	private ProcessConstructorArguments processConstructorArguments;

    /**
     * Executa as transacoes genericas
     * @throws Exception 
     */
    public String execute(Process process) throws Exception {

        processConstructorArguments = process.getProcessConstructorArguments();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        // The generic transactions instance is picked by the dynamic menu network of the API
        // output, so every KEY_FLUXO constant compared below belongs to that instance.
        TransacoesGenericas transacoesGenericas = TransacoesGenericas.getInstance(saidaApiTefC.getRedeMenuDinamico());
        // Zero when the input has no product code; otherwise the number of products in the output,
        // which later decides whether the output is cleared before the child runs.
        int qtdProdutos = getQtdProdutos(entradaApiTefC, saidaApiTefC);
        int keyFluxo = initKeyFluxo(entradaApiTefC, transacoesGenericas);

        // Débito com autorizadora de voucher é roteado para o fluxo de voucher
        if (keyFluxo == transacoesGenericas.KEY_FLUXO_DEBITO && saidaApiTefC.getTipoAutorizadora() == TipoAutorizadora.VOUCHER) {
        	keyFluxo = transacoesGenericas.KEY_FLUXO_VOUCHER;
        	// Only the context's output is cleared, so the voucher child starts without the
        	// previous response, while the local saidaApiTefC used by the checks below still
        	// refers to the old object.
        	Contexto.getContexto().setSaidaApiTefC(null);
        }
        
        // Roteia crédito para private label quando a opção estiver ativada na configuração
		if (ControladorConfCTFClient.getInstance().getConfig().isRotearPrivateLabel() && keyFluxo == transacoesGenericas.KEY_FLUXO_CREDITO)
			if (saidaApiTefC.getTipoAutorizadora() == TipoAutorizadora.PRIVATE_LABEL)
            	keyFluxo = transacoesGenericas.KEY_FLUXO_CREDITO_PRIVATE_LABEL;
		
        // Fuel control authorizers take over credit and debit flows here, before the generic
        // dispatch, so such a transaction never reaches ProcessCredito or ProcessDebito.
        if ((keyFluxo == transacoesGenericas.KEY_FLUXO_CREDITO || keyFluxo == transacoesGenericas.KEY_FLUXO_DEBITO) && 
        		saidaApiTefC.getTipoAutorizadora() == TipoAutorizadora.FUEL_CONTROL) {
        	
        	// Produto 3: convênio combustível
        	if (saidaApiTefC.getTipoProduto() == 3)
        		return processKeyConvenioCombustivel(process);
        	
            // Guarda a operação do AC
            String tipoOperacao = Contexto.getContexto().getTipoOperacao();
            // The operation saved just above is the one processGenericFluxo restores if the fuel
            // control child redirects.
            Contexto.getContexto().setTipoOperacao(OperationEnum.OP_FUEL_CONTROL.getDescription()); // voucher de frota
            
        	return processGenericFluxo(process, createProcessFuelControl(), qtdProdutos, tipoOperacao);
        }

        // Guarda a operação do AC
        String tipoOperacao = Contexto.getContexto().getTipoOperacao();

        Process processChamado;

        if (keyFluxo == transacoesGenericas.KEY_FLUXO_CREDITO) {
            processChamado = createProcessCredito();
            return processGenericFluxo(process, processChamado, qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_DEBITO) {
            processChamado = createProcessDebito();
            return processGenericFluxo(process, processChamado, qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_VOUCHER) {
            processChamado = createProcessVoucher();
            return processGenericFluxo(process, processChamado, qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_CONSULTA_CDC) {
            // Seta a operação para a consulta
            Contexto.getContexto().setTipoOperacao(OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription());
            // createProcessConsulta reads minParcelas from the context output, so this branch
            // needs a non-null SaidaApiTefC in the context; the saved original operation, not the
            // simulation one, is what a redirect restores.
            processChamado = createProcessConsulta(OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription());
            return processGenericFluxo(process, processChamado, qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_PRE_AUTORIZACAO) {
            processChamado = createProcessPreAutorizacao();
            return processGenericFluxo(process, processChamado, qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_PGTO_CONTAS) {
            processChamado = createProcessPagamentoContas();
            return processGenericFluxo(process, processChamado, qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_AVS) {
            // The AVS, private label and promotional platform branches use their own runners,
            // which clear the context output every time instead of only when several products are
            // present.
            return processKeyFluxoAvs(process, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_CREDITO_PRIVATE_LABEL) {
            return processKeyFluxoCreditoPrivateLabel(process, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_PLATAFORMA_PROMOCIONAL) {
            return processKeyFluxoPlataformaPromocional(process, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_VOUCHER_FROTA) {
        	
            // Guarda a operação do AC
            tipoOperacao = Contexto.getContexto().getTipoOperacao();
            Contexto.getContexto().setTipoOperacao(OperationEnum.OP_FUEL_CONTROL.getDescription()); // voucher de frota
            
        	return processGenericFluxo(process, createProcessFuelControl(), qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_CREDIARIO) {
            // Atualiza o tipo de operação para o crediário de débito/crédito correspondente
            Contexto.getContexto().setTipoOperacao(getTipoOperacaoCrediario());
            // getTipoOperacaoCrediario runs before the child is created: generic credit becomes
            // crediário de crédito and generic debit becomes crediário de débito, while the saved
            // original still goes along for the redirect case.
            return processGenericFluxo(process, createProcessCrediario(), qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_ATUALIZACAO_CHIP) {
            return processGenericFluxo(process, createProcessAtualizacaoChip(), qtdProdutos, tipoOperacao);
        }
        else if (keyFluxo == transacoesGenericas.KEY_FLUXO_AUTO || keyFluxo == transacoesGenericas.KEY_FLUXO_AUTO_CONSULTA_SALDO) {
        	// Both auto keys share ProcessAuto; the factory attaches the operation description
        	// that matches the key.
        	return processGenericFluxo(process, createProcessAuto(keyFluxo, transacoesGenericas), qtdProdutos, tipoOperacao);
        }
        else {
            // An operation with no mapping in initKeyFluxo leaves 0 and lands here unless 0 is
            // itself a flow key; the error code and its localized message go into the context, and
            // FLUXO_NOT_FOUND_AC tells the caller.
            logger.error("Keyfluxo não encontrado: " + keyFluxo);
            Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.EXEPROTRAGEN_FLUXO_NOT_FOUND, InternacionalizacaoUtil
                    .getInstance().getMessage("EXEPROTRAGEN_FLUXO_NOT_FOUND")));
            return FLUXO_NOT_FOUND_AC;
        }
    }

	/**
	 * Example: a product code with three products in the output gives 3, which makes
	 * processGenericFluxo clear the output; no product code gives 0, whatever the product array
	 * holds.
	 */
	private int getQtdProdutos(EntradaApiTefC entradaApiTefC, SaidaApiTefC saidaApiTefC) {
		return ((entradaApiTefC.getCodigoProduto() != null) ? saidaApiTefC.getProdutos().length : 0);
	}

	/**
	 * With a product code the flow comes straight from the input's fluxoTef. Otherwise the current
	 * operation type picks it: both the CDC query with cash installment and the credit crediário
	 * simulation lead to the CDC query flow, and both crediário kinds lead to the crediário flow.
	 * Any other operation leaves 0. The operation type must be non-null here, since equals is
	 * called on it.
	 */
	private int initKeyFluxo(EntradaApiTefC entradaApiTefC, TransacoesGenericas transacoesGenericas) {
		int keyFluxo = 0;
		if (entradaApiTefC.getCodigoProduto() != null) {
			keyFluxo = entradaApiTefC.getFluxoTef();
		} else {
			if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_DEBITO_GENERICO.getDescription())) {
				keyFluxo = transacoesGenericas.KEY_FLUXO_DEBITO;
			} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDITO_GENERICO.getDescription())) {
				keyFluxo = transacoesGenericas.KEY_FLUXO_CREDITO;
			} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_DEB_VOUCHER.getDescription())) {
				keyFluxo = transacoesGenericas.KEY_FLUXO_VOUCHER;
			} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getDescription())) {
				keyFluxo = transacoesGenericas.KEY_FLUXO_CONSULTA_CDC;
			} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDIARIO_DE_CREDITO.getDescription())
					|| Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDIARIO_DE_DEBITO.getDescription())) {
				keyFluxo = transacoesGenericas.KEY_FLUXO_CREDIARIO;
			} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription())) {
				keyFluxo = transacoesGenericas.KEY_FLUXO_CONSULTA_CDC;
			}
		}
		return keyFluxo;
	}

    /**
     * Método que identifica o tipo de operação que está sendo feita para o crediário (débito genérico ou crédito genérico)
     */
    private String getTipoOperacaoCrediario() {
        // Stays null when the current operation is none of the four handled ones, and execute then
        // stores that null as the context operation.
        String tipoOperacao = null;
        if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDIARIO_DE_CREDITO.getDescription())) {
            tipoOperacao = OperationEnum.OP_CREDIARIO_DE_CREDITO.getDescription();
        }
        else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDIARIO_DE_DEBITO.getDescription())) {
            tipoOperacao = OperationEnum.OP_CREDIARIO_DE_DEBITO.getDescription();
        }
        else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDITO_GENERICO.getDescription())) {
            tipoOperacao = OperationEnum.OP_CREDIARIO_DE_CREDITO.getDescription();
        }
        else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_DEBITO_GENERICO.getDescription())) {
            tipoOperacao = OperationEnum.OP_CREDIARIO_DE_DEBITO.getDescription();
        }
        return tipoOperacao;
    }

    /**
     * Retorno da operação processada
     * @param process
     * @param subProcess
     * @param qtdProdutos 
     * @throws Exception
     */
    private String processGenericFluxo(Process process, Process subProcess, int qtdProdutos, String tipoOperacaoOriginal )
            throws Exception {
        // Set before the child runs, so the flag is already visible in the context while it
        // executes.
        Contexto.getContexto().setTransacaoGenerica(true);
        
		// Se existir mais de um produto, iremos limpar os dados da saida para que o processo seguinte (transacoes genericas) processe
        if (qtdProdutos > 1)
        	Contexto.getContexto().setSaidaApiTefC(null);

        subProcess.setParent(process);
        // The child runs under the parent's id. Its error is copied to the parent and its final
        // state read only after this call, so those steps must follow it.
        ProcessManager.getInstance().subProcess(process.getIdProcess(), subProcess);
        process.setErro(subProcess.getErro());

        // Uses whatever output is in the context now, which the child may have replaced; if the
        // output was cleared and never set again, nothing is copied.
        preencheDadosRetorno1F(Contexto.getContexto().getSaidaApiTefC());

        // Estado 1: erro; estado 4: redirecionamento
        if (subProcess.getState() == Process.STATE_ERROR) {
            return ERROR;
        } else if (subProcess.getState() == Process.STATE_REDIRECT) {
            // Puts back the operation that execute saved before the branch rewrote it, so the
            // redirect target sees the original request.
            Contexto.getContexto().setTipoOperacao(tipoOperacaoOriginal);
            return REDIRECT;
        }
        // Any state other than error or redirect is reported as SUCCESS.
        return SUCCESS;
    }

    /**
     * Processa o fluxo de consulta AVS
     * @param process
     * @param tipoOperacaoOriginal
     * @throws Exception
     */
	private String processKeyFluxoAvs(Process process, String tipoOperacaoOriginal) throws Exception {
		ProcessConsultaAvs avs = createProcessConsultaAvs();
		// Cleared on every call, unlike processGenericFluxo; this runner does not set the generic
		// transaction flag.
		Contexto.getContexto().setSaidaApiTefC(null);
		avs.setParent(process);
		ProcessManager.getInstance().subProcess(process.getIdProcess(), avs);
		// The error is copied and the AVS operation key recorded after the child finishes,
		// whatever state it ended in.
		process.setErro(avs.getErro());

		// Registra a operação de consulta AVS
		Contexto.getContexto().setOperacao(OperationEnum.OP_CONSULTA_AVS.getKey());

		preencheDadosRetorno1F(Contexto.getContexto().getSaidaApiTefC());

		if (avs.getState() == Process.STATE_ERROR) {
			return ERROR;
		} else if (avs.getState() == Process.STATE_REDIRECT) {
			Contexto.getContexto().setTipoOperacao(tipoOperacaoOriginal);
			return REDIRECT;
		}
		return SUCCESS;
	}

    /**
     * Método que processa o fluxo de crédito private label
     * @param process
     * @param tipoOperacaoOriginal
     * @throws Exception 
     */
	private String processKeyFluxoCreditoPrivateLabel(Process process, String tipoOperacaoOriginal) throws Exception {
		ProcessCreditoPrivateLabel creditoPrivateLabel = createProcessCreditoPrivateLabel();

		// Trocar o tipo de operação para private label
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CRED_PRIVATE_LABEL.getDescription());

		// Cleared so the private label child starts without the previous authorizer response.
		Contexto.getContexto().setSaidaApiTefC(null);

		// Marca como transação genérica
		Contexto.getContexto().setTransacaoGenerica(true);

		// Atribui o parent
		creditoPrivateLabel.setParent(process);

		ProcessManager.getInstance().subProcess(process.getIdProcess(), creditoPrivateLabel);

		// Repassa o erro do subprocesso
		process.setErro(creditoPrivateLabel.getErro());

		preencheDadosRetorno1F(Contexto.getContexto().getSaidaApiTefC());

		if (creditoPrivateLabel.getState() == Process.STATE_ERROR) {
			return ERROR;
		} else if (creditoPrivateLabel.getState() == Process.STATE_REDIRECT) {
			Contexto.getContexto().setTipoOperacao(tipoOperacaoOriginal);
			return REDIRECT;
		}
		return SUCCESS;
	}

    /**
     * Método que processa o resgate de prêmio da plataforma promocional
     * @param process
     * @param tipoOperacaoOriginal
     * @throws Exception
     */
	private String processKeyFluxoPlataformaPromocional(Process process, String tipoOperacaoOriginal) throws Exception {
		ProcessResgatePremio resgatePremio = createProcessResgatePremio();
		// Same order as the AVS runner: the output is cleared before the child, and the redeem
		// operation key is recorded after it returns.
		Contexto.getContexto().setSaidaApiTefC(null);
		resgatePremio.setParent(process);

		ProcessManager.getInstance().subProcess(process.getIdProcess(), resgatePremio);
		process.setErro(resgatePremio.getErro());

		// Registra a operação de resgate de prêmio
		Contexto.getContexto().setOperacao(OperationEnum.OP_RESGATE_PREMIO.getKey());

		preencheDadosRetorno1F(Contexto.getContexto().getSaidaApiTefC());
		
		if (resgatePremio.getState() == Process.STATE_ERROR) {
			return ERROR;
		} else if (resgatePremio.getState() == Process.STATE_REDIRECT) {
			Contexto.getContexto().setTipoOperacao(tipoOperacaoOriginal);
			return REDIRECT;
		}
		return SUCCESS;
	}

    /**
     * Método que realiza a operação de convênio combustível
     * @param process
     * @throws Exception 
     */
	private String processKeyConvenioCombustivel(Process process) throws Exception {
		// Read on entry, so a redirect puts back the operation that was current before the child
		// ran, even if the child changed it.
		String tipoOperacaoOriginal = Contexto.getContexto().getTipoOperacao();

		ProcessConvenioCombustivel convenioCombustivel = createProcessConvenioCombustivel();
		// This runner hands the parent's peripherals to the child and leaves the context output
		// untouched, unlike the other runners.
		convenioCombustivel.setPerifericos(process.getPerifericos());
		convenioCombustivel.setParent(process);

		ProcessManager.getInstance().subProcess(process.getIdProcess(), convenioCombustivel);
		process.setErro(convenioCombustivel.getErro());

		preencheDadosRetorno1F(Contexto.getContexto().getSaidaApiTefC());

		if (convenioCombustivel.getState() == Process.STATE_ERROR)
			return ERROR;
		if (convenioCombustivel.getState() == Process.STATE_REDIRECT) {
			Contexto.getContexto().setTipoOperacao(tipoOperacaoOriginal);
			return REDIRECT;
		}
		return SUCCESS;

	}

    /**
     * Preenche dados de retorno
     * @param saidaApiTefC
     */
	private void preencheDadosRetorno1F(SaidaApiTefC saidaApiTefC) {
		// A null output changes nothing. The authorizer date is kept from the first response that
		// supplies one. Each code or name is overwritten only by a non-empty value, so a later
		// empty field never erases an earlier one.
		if (saidaApiTefC != null) {
			if (Contexto.getContexto().getDataAutorizadora() == null) {
				Contexto.getContexto().setDataAutorizadora(saidaApiTefC.getDataAutorizadora());
			}

			if (!VerifyContentUtil.verificaConteudoVazio(saidaApiTefC.getCodigoVan())) {
				Contexto.getContexto().setCodigoVan(saidaApiTefC.getCodigoVan());
			}
			if (!VerifyContentUtil.verificaConteudoVazio(saidaApiTefC.getNomeVan())) {
				Contexto.getContexto().setNomeVan(saidaApiTefC.getNomeVan());
			}
			// The authorizer code uses its own emptiness check from VerifyContentUtil, not the one
			// used for the text fields.
			if (!VerifyContentUtil.verificaConteudoVazioCodigoAutorizadora(saidaApiTefC.getCodigoAutorizadora())) {
				Contexto.getContexto().setCodigoAutorizadora(saidaApiTefC.getCodigoAutorizadora());
			}
			if (!VerifyContentUtil.verificaConteudoVazio(saidaApiTefC.getNomeAutorizadora())) {
				Contexto.getContexto().setNomeAutorizadora(saidaApiTefC.getNomeAutorizadora());
			}
			if (!VerifyContentUtil.verificaConteudoVazio(saidaApiTefC.getCodigoInstituicaoFinanceira())) {
				Contexto.getContexto().setCodigoInstituicaoFinanceira(saidaApiTefC.getCodigoInstituicaoFinanceira());
			}
			if (!VerifyContentUtil.verificaConteudoVazio(saidaApiTefC.getNomeInstituicaoFinanceira())) {
				Contexto.getContexto().setNomeInstituicaoFinanceira(saidaApiTefC.getNomeInstituicaoFinanceira());
			}
		}
	}

    /**
     * Cria o process de débito
     */
    protected ProcessDebito createProcessDebito() {
        // This and the following factories are protected and return a new instance on every call,
        // so a subclass can substitute any child process that execute dispatches to.
        return new ProcessDebito();
    }

    /**
     * Cria o process de crédito
     */
    protected ProcessCredito createProcessCredito() {
        return new ProcessCredito();
    }

    /**
     * Cria o process do voucher
     */
    protected ProcessVoucher createProcessVoucher() {
        return new ProcessVoucher();
    }

    /**
     * Instancia o process específico para as consultas (Débito e Crédito)
     * @param tipoOperacao
     */
    protected Process createProcessConsulta(String tipoOperacao) {
        // Sem minParcelas preenchido usa a consulta CDC; caso contrário, a simulação de crediário
        if (Contexto.getContexto().getSaidaApiTefC().getMinParcelas() == null) {
            return new ProcessConsultaCDC(tipoOperacao);
        } else {
            return new ProcessSimulacaoCrediarioCredito();
        }
    }

    /**
     * Instancia o processo da pré-autorização
     */
    protected ProcessPreAutorizacao createProcessPreAutorizacao() {
        return new ProcessPreAutorizacao();
    }

    /**
     * Instancia o processo de pagamento de contas
     */
    protected ProcessPagamentoContas createProcessPagamentoContas() {
        return new ProcessPagamentoContas();
    }

    /**
     * Instancia o processo de consulta avs
     */
    protected ProcessConsultaAvs createProcessConsultaAvs() {
        return new ProcessConsultaAvs();
    }

    /**
     * Instancia o processo de crédito private label
     */
    protected ProcessCreditoPrivateLabel createProcessCreditoPrivateLabel() {
        return new ProcessCreditoPrivateLabel();
    }

    /**
     * Instancia o processo de resgate de prêmios
     */
    protected ProcessResgatePremio createProcessResgatePremio() {
        return new ProcessResgatePremio();
    }

	/**
	 * Instancia o processo de fuel control
	 */
	protected ProcessFuelControl createProcessFuelControl() {
		// Depends on processConstructorArguments, which execute assigns before any dispatch.
		return new ProcessFuelControl(processConstructorArguments);
	}

    /**
     * Instancia o processo de crediário
     */
    protected ProcessCrediario createProcessCrediario() {
        return new ProcessCrediario();
    }

    /**
     * Instancia o processo de atualização de chip
     */
    protected ProcessAtualizacaoChip createProcessAtualizacaoChip() {
        return new ProcessAtualizacaoChip(this.processConstructorArguments);
    }

    /**
     * Método que cria o processo para conveniado de combustível
     */
    protected ProcessConvenioCombustivel createProcessConvenioCombustivel() {
        // Built from the context's integration input with the fuel agreement authorization
        // operation description.
        return new ProcessConvenioCombustivel(Contexto.getContexto().getEntradaIntegracao(), OperationEnum.OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO.getDescription());
    }

	protected ProcessAuto createProcessAuto(int keyFluxo, TransacoesGenericas transacoesGenericas) {
    	// São 2 operações diferentes: automação comercial (para o vale compra) e consulta de saldo.
    	// Cada fluxo recebe a descrição da sua própria operação.
    	if (keyFluxo == transacoesGenericas.KEY_FLUXO_AUTO) 				return new ProcessAuto(processConstructorArguments, OperationEnum.OP_AUTO.getDescription());
    	if (keyFluxo == transacoesGenericas.KEY_FLUXO_AUTO_CONSULTA_SALDO)  return new ProcessAuto(processConstructorArguments, OperationEnum.OP_AUTO_CONSULTA_SALDO.getDescription());
		// Fallback with no operation description; execute calls this factory only with one of the
		// two auto keys, so it is not reached from there.
		return new ProcessAuto(processConstructorArguments, null);
	}
}
