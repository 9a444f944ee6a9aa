/*
 * Static helpers for SAA-family operations that read the current operation type from the shared
 * context and derive values from it. getCodigoTransacao maps the type to a two-character
 * transaction code. formataNumeroCartao builds a card number, either as a fixed string or as a
 * prefix plus a field cut from the raw input dados at a type-dependent offset. The offset helpers
 * repeat the same type checks, so adding an operation type means updating each method that tests
 * for it. Every check compares an OperationEnum description against getTipoOperacao() with equals,
 * so a null type matches nothing.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.tools.util.StringUtil;

public class MicTransacoesSAAUtil {
    
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private MicTransacoesSAAUtil(){
    }

    /**
     * Método utilizado para obter o código da transação
     * @return
     */
    public static String getCodigoTransacao() {
	
	// Checks run top to bottom and return on the first match. Paired operations share a code; for
	// example, OP_CONSULTA_GARANTIA_ROUBO_FURTO yields 7C, the same as
	// OP_CONSULTA_GARANTIA_ESTENDIDA.
	if(OperationEnum.OP_EMISSAO_VALE_TROCA.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "Y1"; 
	}
	if(OperationEnum.OP_RESGATE_VALE_TROCA.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "Y2"; 
	}
	if(OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "9B"; 
	}
	if(OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "96"; 
	}	
	if(OperationEnum.OP_CONSULTA_GARANTIA_ESTENDIDA.getDescription().equals(Contexto.getContexto().getTipoOperacao()) ||
		OperationEnum.OP_CONSULTA_GARANTIA_ROUBO_FURTO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "7C"; 
	}
	if(OperationEnum.OP_PAGAMENTO_GARANTIA_EXTENDIDA.getDescription().equals(Contexto.getContexto().getTipoOperacao()) ||
		OperationEnum.OP_PAGAMENTO_GARANTIA_ROUBO_FURTO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "9C";
	}			
	if(OperationEnum.OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "EE"; 
	}
	if(OperationEnum.OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "F1"; 
	}
	if(OperationEnum.OP_CONSULTA_ASSOCIADO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "6B"; 
	}
	if(OperationEnum.OP_COMPRA_ASSOCIADO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "B1"; 
	}	
	if(OperationEnum.OP_CARGA_HABILITACAO_CARTAO_PRESENTE.getDescription().equals(Contexto.getContexto().getTipoOperacao()) ||
		OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "E8";
	}
	if(OperationEnum.OP_RESGATE_CARTAO_PRESENTE_SAA.getDescription().equals(Contexto.getContexto().getTipoOperacao()) ||
		OperationEnum.OP_RESGATE_CUPONAGEM.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "EA"; 
	}
	if(OperationEnum.OP_CONSULTA_CARTAO_PRESENTE_SAA.getDescription().equals(Contexto.getContexto().getTipoOperacao()) ||
		OperationEnum.OP_CONSULTA_CUPONAGEM.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
	    return "EC"; 
	}
	
	
	// Any other type, a null one included, throws IllegalStateException rather than returning a
	// default.
	throw new IllegalStateException("Codigo da transação não encotrada");
    }

    /**
	 * Método utilizado para formatar número do cartão.
     * O número de cartão deve ser montado por blocos de carcateres segundo a regra:
     * <ul>
     * <li>Identificador fixo</li>
     * <li>Informação (os caracteres variam de acordo com o tipo de transação/operação)</li>
     * <li>Preenchimento com o caráter “0” (os caracteres variam de acordo com o tipo de transação/operação)</li>
     * </ul>     
     * 
     * @param dados
     * 
     * @return O valor formatado
	 */
	public static String formataNumeroCartao(String dados) {
		ContextoCTFClient contexto = Contexto.getContexto();
		String numeroCartao;
		// All four vale-troca operations share one fixed number.
		if (OperationEnum.OP_EMISSAO_VALE_TROCA.getDescription().equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_RESGATE_VALE_TROCA.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_CONSULTA_REIMPRESSAO_VALE_TROCA.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_REIMPRESSAO_VALE_TROCA.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())) {
			numeroCartao = "7850000000000000000";
		} else if (OperationEnum.OP_CONSULTA_GARANTIA_ESTENDIDA.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_CONSULTA_GARANTIA_ROUBO_FURTO.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())) {
			// Consulta of either garantia yields only the three-character prefix 781, not a
			// filled-out number.
			numeroCartao = "781";
		} else if (OperationEnum.OP_PAGAMENTO_GARANTIA_EXTENDIDA.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())) {
			// OP_CONSULTA_RESGATE_GARANTIA_NAO_MAGNETICA shares this branch with extended-warranty
			// payment, while theft payment below uses prefix 782.
			numeroCartao = "7810000000000000000";
		} else if (OperationEnum.OP_PAGAMENTO_GARANTIA_ROUBO_FURTO.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			numeroCartao = "7820000000000000000";
		} else if (OperationEnum.OP_COMPRA_RESGATE_GARANTIA_NAO_MAGNETICA.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			// The number comes from the integration entry when one exists; without it, the method
			// returns null.
			numeroCartao = null;
			if (contexto.getEntradaIntegracao() != null) {
				return contexto.getEntradaIntegracao().getNumeroCartao();
			}
		} else if (OperationEnum.OP_CONSULTA_ASSOCIADO.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_COMPRA_ASSOCIADO.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())) {
			// Associado numbers are 8888 followed by the 10-character matrícula passed through
			// StringUtil.completaString with 15 and '0'. When dados is too short, an empty
			// matrícula is passed instead.
			return "8888" + StringUtil.completaString(getMatriculaAssociado(dados), 15, '0', 3);
		} else if (OperationEnum.OP_CARGA_HABILITACAO_CARTAO_PRESENTE.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			return "7770000000000000000";
		} else if (OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_CONSULTA_CUPONAGEM.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())
				|| OperationEnum.OP_RESGATE_CUPONAGEM.getDescription()
						.equals(Contexto.getContexto().getTipoOperacao())) {
			// Cuponagem numbers are 774 followed by the 11-character CPF cut from dados, passed
			// through StringUtil.completaString with 14 and '0'.
			return "774" + StringUtil.completaString(getCpf(dados), 14, '0', 3);
		} else {
			// Any other type, including cartão presente resgate and consulta, gets null.
			numeroCartao = null;
		}
		return numeroCartao;
	}

	/**
	 * Método utilizado para retornar a matrícula do associado
	 * 
	 * @param dados
	 * @return matrícula do associado
	 */
	private static String getMatriculaAssociado(String dados) {
		int posicaoMatricula = calculaPosicaoMatricula();
		String codigoAssociado = "";
		// Needs at least offset + 10 characters. For OP_COMPRA_ASSOCIADO, dados must be at least
		// 92 long, and substring(82, 92) is taken. Shorter or null input yields an empty string
		// instead of an exception.
		if (dados != null && dados.length() >= posicaoMatricula + 10) {
			codigoAssociado = dados.substring(posicaoMatricula, posicaoMatricula + 10);
		}
		return codigoAssociado;
	}

	/**
	 * Método utilizado para calcular a posição da matrícula
	 * 
	 * @return posição da matrícula
	 */
	private static int calculaPosicaoMatricula() {
		int posicaoMatricula = 0;
		if (OperationEnum.OP_CONSULTA_ASSOCIADO.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			// Offsets are 37 for consulta and 82 for compra. The fallback 0 is never reached from
			// formataNumeroCartao, which reaches this only for those two types.
			posicaoMatricula = 37;
		} else if (OperationEnum.OP_COMPRA_ASSOCIADO.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			posicaoMatricula = 82;
		}
		return posicaoMatricula;
	}

	/**
	 * Método utilizado para retornar o CPF
	 * 
	 * @param dados
	 * @return CPF
	 */
	private static String getCpf(String dados) {
		int posicaoCpf = calculaPosicaoCpf();
		String cpf = "";
		// Same rule with 11 characters. For OP_CONSULTA_CUPONAGEM, the offset is 8, dados needs at
		// least 19 characters, and substring(8, 19) is the CPF; otherwise the result is an empty
		// string.
		if (dados != null && dados.length() >= posicaoCpf + 11) {
			cpf = dados.substring(posicaoCpf, posicaoCpf + 11);
		}
		return cpf;
	}

	/**
	 * Método utilizado para calcular a posição do CPF
	 * 
	 * @return posição do CPF
	 */
	private static int calculaPosicaoCpf() {
		int posicaoCpf = 0;
		if (OperationEnum.OP_CARGA_HABILITACAO_CUPONAGEM.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			// Carga and resgate use offset 12, consulta uses 8. The fallback 0 is never reached
			// from formataNumeroCartao, which calls getCpf only for these three types.
			posicaoCpf = 12;
		} else if (OperationEnum.OP_CONSULTA_CUPONAGEM.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			posicaoCpf = 8;
		} else if (OperationEnum.OP_RESGATE_CUPONAGEM.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			posicaoCpf = 12;
		} 
		return posicaoCpf;
	}
}
