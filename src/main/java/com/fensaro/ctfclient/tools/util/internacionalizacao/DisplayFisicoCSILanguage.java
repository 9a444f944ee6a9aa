/*
 * Fills the message map obtained from Language with short Portuguese texts for the physical
 * display. It uses the same codes that JPanelLanguage fills with longer wording. The constructor
 * does all the work: each put adds or replaces one code's text in the map returned by
 * super.getMessages(). InternacionalizacaoUtil.getMessage then resolves codes through whichever
 * Language was set last. Many texts are cut to fit one 20-column line of
 * Formatter.formatMsgDisplayFisico; for example, "SOLICITE VERIF SALDO" is exactly 20 characters.
 */
package com.fensaro.ctfclient.tools.util.internacionalizacao;

import java.util.Map;

public class DisplayFisicoCSILanguage extends Language {

	/**
	 * Holds the map returned by Language.getMessages(), so the puts below go into that map rather
	 * than into a new one.
	 */
	private Map<String, String> messages;

	public DisplayFisicoCSILanguage() {
		messages = super.getMessages();

		messages.put("CAPCODBAR_TITLE", "COD BARRAS - BLOCO ");
		messages.put("CAPDATVEN_INVALID_CONFIRMATION", "DATA VENCIMENTO INV");
		messages.put("CAPENDEST_TITLE", "END ESTABELECIMENTO?");
		messages.put("CAPIDETEC_TITLE", "IDENT DO TECNICO?");
		messages.put("CAPINFADI_INVALID_DATA", "DADOS DIG NAO CONF");
		messages.put("CAPNUMPAR_VALOR_MIN_PARCELA", "VALOR MIN PARC INV");
		messages.put("CAPTELEST_TITLE", "TEL ESTABELECIMENTO?");
		messages.put("CAPTIPFINDEB_TITLE", "TIPO FINANCIAMENTO");
		messages.put("CAPTIPGAR_TITLE", "TIPO GARANTIA");
		messages.put("CAPVAL1PAR_VALOR_INVALIDO", "VALOR PARC INVALIDO");
		messages.put("CAPVALDOC_INVALID_CONFIRMATION", "VALOR DOCUMENTO INV");
		// The warning is split over two codes, each within 20 characters: "VL ENTRADA MAIOR OU"
		// (19) and "IGUAL VL VENDA" (14). JPanelLanguage keeps the whole sentence in the first
		// code and leaves the second empty.
		messages.put("CAPVALENT_VALOR_INVALIDO1", "VL ENTRADA MAIOR OU");
		messages.put("CAPVALENT_VALOR_INVALIDO2", "IGUAL VL VENDA");
		messages.put("CAPVALPAR_VALOR_INVALIDO", "VALOR PARCELA INV");
		messages.put("ENV2M_ATUALIZANDO", "ATUALIZANDO TABELAS");
		// The request notice uses two texts and an empty third, so the same three codes exist as
		// in JPanelLanguage, which spreads the notice over all three.
		messages.put("ENVTRA_SOLICITACAO1", "SOLICITANDO AUTORIZACAO,");
		messages.put("ENVTRA_SOLICITACAO2", "AGUARDE...");
		messages.put("ENVTRA_SOLICITACAO3", "");
		messages.put("ENVTRABAITEC_SOLICITACAO1", "ENVIANDO BAIXA OS,");
		messages.put("ENVTRABAITEC_SOLICITACAO2", "AGUARDE...");
		messages.put("ENVTRABAITEC_SOLICITACAO3", "");
		messages.put("ENVTRAECO_SOLICITACAO1", "ENVIANDO COMUNICACAO");
		messages.put("ENVTRAECO_SOLICITACAO2", "AGUARDE...");
		messages.put("ENVTRAECO_SOLICITACAO3", "");
		messages.put("EXEINIDIA_INICIO_DIA", "INICIALIZANDO...");
		messages.put("EXIDADCAN_DADOS_OPERACAO", "DADOS OPERACAO CANC");
		messages.put("EXIINFSAL_DISPLAY", "SOLICITE VERIF SALDO");
		messages.put("EXIMENDIN_TITLE", "SELECIONE O PRODUTO");
		messages.put("EXIMENDIN_INVALID_PRODUCT", "OPERACAO NAO PERMIT");
		messages.put("LEICAR_TITLE", "INSIRA OU PASSE CARTAO");
		messages.put("LEICAR_TITLE_TYPED", "DIGITE O CARTAO");
		// This text is 31 characters long, so Formatter.formatMsgDisplayFisico breaks it at the
		// last space within 20 columns (index 16), giving "APROX, INSIRA OU" and "PASSE O CARTAO".
		messages.put("LEICAR_TITLE_CONTACTLESS1", "APROX, INSIRA OU PASSE O CARTAO");
		// Left empty because the whole prompt sits in the first code, while JPanelLanguage splits
		// it across both.
		messages.put("LEICAR_TITLE_CONTACTLESS2", "");
		messages.put("LEITIPCON_TITLE", "INFORME TIPO CONTA");
		messages.put("LEITIPFIN_OPERATION_NOT_ALLOWED", "OPERACAO NAO PERMIT");
		messages.put("LEITIPFIN_TITLE", "INFORME TIPO FINANC");
		messages.put("LEITIPFINCREPRILAB_OPERATION_NOT_ALLOWED", "OPERACAO NAO PERMIT");
		messages.put("LEITIPFINCREPRILAB_TITLE", "INFORME TIPO FINANC");
		// JPanelLanguage also puts the LEITIPFINIAT codes and EXIDADATIVCARPRE, but this class
		// does not, so under this language those codes yield whatever Language itself gives.
		messages.put("LEITIPFINPREAUT_TITLE", "INFORME TIPO FINANC");
		messages.put("VALCODBAR_OPERACAO_NAO_PERMITIDA", "OPERACAO NAO PERMIT");
		messages.put("VENCAR_NOT_VALID", "DATA VENC INVALIDA");

		// REMCAR_TRANSACAO
		messages.put("REMCAR_TRANS_NAO_APROV", "TRANSACAO NAO ACEITA");
		// Card-reader outcomes are abbreviated with dots and slashes to stay near 20 characters,
		// e.g. "PROB.M.SAM.HELP DESK" is exactly 20.
		messages.put("REMCAR_TRANS_NAO_AUT_CARTAO", "TRANS NAO AUT CARTAO");
		// This 30-character text splits at the space at index 16 into "TRANSACAO NEGADA" and
		// "LIGUE EMISSOR".
		messages.put("REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR", "TRANSACAO NEGADA LIGUE EMISSOR");
		messages.put("REMCAR_OPER_DATAERR", "ERRO LEIT, TENTE NOV");
		messages.put("REMCAR_OPER_PINPAD_BUSY", "PIN.OCUP.TENTE NOV");
		messages.put("REMCAR_OPER_SAM_ERROR", "PROB.M.SAM.HELP DESK");
		messages.put("REMCAR_OPER_CARD_ERROR", "CART.C/ERRO/MAL INSE");
		messages.put("REMCAR_OPER_INVALID_MODE", "MODO INV.PAS.CARTAO");
		messages.put("REMCAR_OPER_NO_BALANCE", "SALDO INSUF.MOEDEIRO");
		messages.put("REMCAR_OPER_LIM_EXCEEDED", "EXCE.LIMITE P/ TRANS");

		// SOLCREDIG
		messages.put("CAPOPETELCREDIG_TITLE", "OPERADORA CREDITO D.");
		messages.put("SOLCREDIG_SOLICITACAO_CONSULTA1", "SOLICITANDO");
		messages.put("SOLCREDIG_SOLICITACAO_CONSULTA2", "CONSULTA");
		messages.put("SOLCREDIG_SOLICITACAO_CONSULTA3", "AGUARDE...");

		// SOLCORBAN
		messages.put("SOLCORBAN_SOLICITACAO_CONSULTA1", "SOLICITANDO");
		messages.put("SOLCORBAN_SOLICITACAO_CONSULTA2", "CONSULTA");
		messages.put("SOLCORBAN_SOLICITACAO_CONSULTA3", "AGUARDE...");

		// EXECONOPE
		messages.put("EXECONOPE_TITLE", "CONS. OPERADORADORAS");
		
		messages.put("CAPTIPFINDRO_TITLE", "TIPO FINANCIAMENTO");
		
		// EXICARCHIP
		messages.put("EXICARCHIP_ERROR", "UTILIZAR CARTAO CHIP");
		messages.put("EXICARCHIP_MODO_INVALIDO_ERROR", "MODO INV.PAS.CARTAO");
		
		// CAPNUMPARPLAPAG
		messages.put("CAPNUMPARPLAPAG_TITLE", "NUM PARC/PLANO PGTO");
		
		// These codes have no prefix and carry the same three texts as the SOLCREDIG and SOLCORBAN
		// codes.
		messages.put("SOLICITACAO_CONSULTA1", "SOLICITANDO");
		messages.put("SOLICITACAO_CONSULTA2", "CONSULTA");
		messages.put("SOLICITACAO_CONSULTA3", "AGUARDE...");
	}

}
