/*
 * Fills the message map obtained from Language with full-length Portuguese texts for a panel
 * screen. It uses the same codes that DisplayFisicoCSILanguage fills with abbreviations.
 * Everything happens in the constructor, where each put adds or replaces one code in the map from
 * super.getMessages(). InternacionalizacaoUtil.getMessage then looks codes up through whichever
 * Language was set last. Several texts here are longer than Formatter's 20 columns, and some carry
 * runs of spaces inside them.
 */
package com.fensaro.ctfclient.tools.util.internacionalizacao;

import java.util.Map;

public class JPanelLanguage extends Language {
	
	/**
	 * Holds the map returned by Language.getMessages(), so the puts below fill that map rather
	 * than a new one.
	 */
	private Map<String, String> messages;
	
	public JPanelLanguage() {
		
		messages = super.getMessages();
		
		messages.put("CAPCODBAR_TITLE", "CODIGO DE BARRAS - BLOCO ");
		messages.put("CAPDATVEN_INVALID_CONFIRMATION", "DATA DE VENCIMENTO INVALIDA");
		messages.put("CAPENDEST_TITLE", "ENDERECO DO ESTABELECIMENTO?");
		messages.put("CAPIDETEC_TITLE", "IDENTIFICACAO DO TECNICO?");
		messages.put("CAPINFADI_INVALID_DATA", "OS DADOS DIGITADOS NAO CONFEREM");
		messages.put("CAPNUMPAR_VALOR_MIN_PARCELA", "VALOR MINIMO DA PARCELA INVALIDO");
		messages.put("CAPTELEST_TITLE", "TEL. DO ESTABELECIMENTO?");
		messages.put("CAPTIPFINDEB_TITLE", "INFORME O TIPO DE FINANCIAMENTO");
		messages.put("CAPTIPGAR_TITLE", "INFORME O TIPO DE GARANTIA");
		messages.put("CAPVAL1PAR_VALOR_INVALIDO", "VALOR DA PARCELA INVALIDO");
		messages.put("CAPVALDOC_INVALID_CONFIRMATION", "VALOR DO DOCUMENTO INVALIDO");
		// The whole warning sits in the first code and the second is empty, whereas
		// DisplayFisicoCSILanguage splits the same sentence across both codes.
		messages.put("CAPVALENT_VALOR_INVALIDO1", "VL ENTRADA MAIOR IGUAL VL VENDA");
		messages.put("CAPVALENT_VALOR_INVALIDO2", "");
		messages.put("CAPVALPAR_VALOR_INVALIDO", "VALOR DA PARCELA INVALIDO");
		messages.put("ENV2M_ATUALIZANDO", "ATUALIZANDO TABELAS");
		// The request notice is spread one phrase per code across three codes, where
		// DisplayFisicoCSILanguage uses two texts and an empty third.
		messages.put("ENVTRA_SOLICITACAO1", "SOLICITANDO");
		messages.put("ENVTRA_SOLICITACAO2", "AUTORIZACAO,");
		messages.put("ENVTRA_SOLICITACAO3", "AGUARDE...");
		messages.put("ENVTRABAITEC_SOLICITACAO1", "ENVIANDO");
		messages.put("ENVTRABAITEC_SOLICITACAO2", "BAIXA DE OS,");
		messages.put("ENVTRABAITEC_SOLICITACAO3", "AGUARDE...");
		messages.put("ENVTRAECO_SOLICITACAO1", "ENVIANDO");
		messages.put("ENVTRAECO_SOLICITACAO2", "COMUNICACAO,");
		messages.put("ENVTRAECO_SOLICITACAO3", "AGUARDE...");
		messages.put("EXEINIDIA_INICIO_DIA", "REALIZANDO INICIALIZACAO, AGUARDE");
		messages.put("EXIDADCAN_DADOS_OPERACAO", "DADOS DA OPERACAO A SER CANCELADA");
		messages.put("EXIINFSAL_DISPLAY", "SOLICITE VERIFICACAO DO SALDO");
		messages.put("EXIMENDIN_TITLE", "SELECIONE O PRODUTO DESEJADO");
		messages.put("EXIMENDIN_INVALID_PRODUCT", "OPERACAO NAO PERMITIDA");
		messages.put("LEICAR_TITLE", "INSIRA OU PASSE O CARTAO");
		messages.put("LEICAR_TITLE_TYPED", "DIGITE O CARTAO");
		// The contactless prompt is split across two codes here, while DisplayFisicoCSILanguage
		// puts it whole in the first and leaves the second empty.
		messages.put("LEICAR_TITLE_CONTACTLESS1", "APROXIME, INSIRA");
		messages.put("LEICAR_TITLE_CONTACTLESS2", "OU PASSE O CARTAO");
		messages.put("LEITIPCON_TITLE", "INFORME O TIPO DE CONTA");
		messages.put("LEITIPFIN_OPERATION_NOT_ALLOWED", "OPERACAO NAO PERMITIDA");
		messages.put("LEITIPFIN_TITLE", "INFORME O TIPO DE FINANCIAMENTO");
		messages.put("LEITIPFINCREPRILAB_OPERATION_NOT_ALLOWED", "OPERACAO NAO PERMITIDA");
		messages.put("LEITIPFINCREPRILAB_TITLE", "INFORME O TIPO DE FINANCIAMENTO");
		// The LEITIPFINIAT codes and EXIDADATIVCARPRE further below are put only by this class,
		// not by DisplayFisicoCSILanguage.
		messages.put("LEITIPFINIAT_OPERATION_NOT_ALLOWED", "OPERACAO NAO PERMITIDA");
		messages.put("LEITIPFINIAT_TITLE", "INFORME O TIPO DE FINANCIAMENTO");
		messages.put("LEITIPFINPREAUT_TITLE", "INFORME O TIPO DE FINANCIAMENTO");
		messages.put("VALCODBAR_OPERACAO_NAO_PERMITIDA", "OPERACAO NAO PERMITIDA");
		messages.put("VENCAR_NOT_VALID", "DATA DE VENCIMENTO INVALIDA");

		// REMCAR_TRANSACAO
		messages.put("REMCAR_TRANS_NAO_APROV", " TRANSACAO NAO       ACEITA     ");
		// Through Formatter.formatMsgDisplayFisico this 29-character text breaks at the last space
		// before "PELO". The second line is then "PELO CARTAO", and the first keeps "TRANS. NAO
		// AUT." followed by spaces.
		messages.put("REMCAR_TRANS_NAO_AUT_CARTAO", "TRANS. NAO AUT.   PELO CARTAO");
		messages.put("REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR", "TRANSACAO NEGADA LIGUE EMISSOR  ");
		// Formatter's trim removes only leading and trailing spaces, so space runs inside this
		// text survive. Split within 20 columns, the first line is "ERRO DE LEITURA," plus spaces,
		// and the second starts with the rest of the run before "TENTE NOVAMENTE".
		messages.put("REMCAR_OPER_DATAERR", "ERRO DE LEITURA,                   TENTE NOVAMENTE");
		messages.put("REMCAR_OPER_PINPAD_BUSY", "PINPAD OCUPADO,                    TENTE NOVAMENTE");
		messages.put("REMCAR_OPER_SAM_ERROR", "PROBL.MOD.SAM - LIGUE HELP DESK");
		messages.put("REMCAR_OPER_CARD_ERROR", "CARTAO COM ERRO                    OU MAL INSERIDO,                   RETIRE E PASSE O CARTAO");
		messages.put("REMCAR_OPER_INVALID_MODE", "MODO INVALIDO, PASSE O CARTAO");
		messages.put("REMCAR_OPER_NO_BALANCE", "SALDO INSUFICIENTE NO MOEDEIRO");
		messages.put("REMCAR_OPER_LIM_EXCEEDED", "EXCEDE LIMITE POR TRANSACAO");
		
		// SOLCREDIG
		messages.put("CAPOPETELCREDIG_TITLE", "OPERADORA DE CREDITO DIGITAL");
		messages.put("SOLCREDIG_SOLICITACAO_CONSULTA1", "SOLICITANDO");
		messages.put("SOLCREDIG_SOLICITACAO_CONSULTA2", "CONSULTA");
		messages.put("SOLCREDIG_SOLICITACAO_CONSULTA3", "AGUARDE...");

		// SOLCORBAN
		messages.put("SOLCORBAN_SOLICITACAO_CONSULTA1", "SOLICITANDO");
		messages.put("SOLCORBAN_SOLICITACAO_CONSULTA2", "CONSULTA");
		messages.put("SOLCORBAN_SOLICITACAO_CONSULTA3", "AGUARDE...");

		// EXECONOPE
		messages.put("EXECONOPE_TITLE", "CONSULTANDO OPERADORAS, AGUARDE");
		
		// Same text as CAPTIPFINDEB_TITLE and the LEITIPFIN titles, matching how
		// DisplayFisicoCSILanguage reuses its short form for this code.
		messages.put("CAPTIPFINDRO_TITLE", "INFORME O TIPO DE FINANCIAMENTO");
		
		messages.put("EXIDADATIVCARPRE", "DADOS DO CARTAO PRE-PAGO");

		// EXICARCHIP
		messages.put("EXICARCHIP_ERROR", "UTILIZAR CARTAO COM CHIP");
		messages.put("EXICARCHIP_MODO_INVALIDO_ERROR", "MODO INVALIDO, PASSE O CARTAO");
		
		// CAPNUMPARPLAPAG
		messages.put("CAPNUMPARPLAPAG_TITLE", "NUMERO PARCELAS/PLANO PGTO");
		
		// These unprefixed codes carry the same three texts as the SOLCREDIG and SOLCORBAN codes,
		// word for word as in DisplayFisicoCSILanguage.
		messages.put("SOLICITACAO_CONSULTA1", "SOLICITANDO");
		messages.put("SOLICITACAO_CONSULTA2", "CONSULTA");
		messages.put("SOLICITACAO_CONSULTA3", "AGUARDE...");
	}
}
