/*
 * Texts shown when a card must be removed or a card read ends, in three groups: operator-screen
 * messages (MSG_OPER_*), pinpad-screen messages (MSG_PINPAD_*) and transaction-result messages.
 * Some are fixed literals. The rest are looked up by a "REMCAR_" key through the
 * InternacionalizacaoUtil singleton while this class is initialized. Because those lookups run in
 * the static initializer, the translation source must be ready before any field here is first
 * read, and an exception thrown there surfaces as a failure to initialize this class.
 */
package com.fensaro.ctfclient.operacoes.constantes;

import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class RemoveCardMessage {
  // PARAMETROS REMOCAO DE CARTAO
  public static final String MSG_OPER_REMOVE_DEFAULT = "RETIRE O CARTAO";
  /**
   * Being static final but assigned from a method call, these are not compile-time constants: each
   * is resolved once, on the first use of this class, and keeps that text even if the active
   * language changes later.
   */
  public static final String MSG_OPER_CONECT_PINPAD_ERROR = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_CONECT_PINPAD_ERROR");
  public static final String MSG_OPER_PINPAD_ERROR        = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_PINPAD_ERROR");
  public static final String MSG_OPER_DATAERR             = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_DATAERR");
  public static final String MSG_OPER_CARD_REMOVED        = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_CARD_REMOVED");
  public static final String MSG_OPER_PINPAD_BUSY         = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_PINPAD_BUSY");
  public static final String MSG_OPER_SAM_ERROR           = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_SAM_ERROR");
  public static final String MSG_OPER_CARD_ERROR          = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_CARD_ERROR");
  public static final String MSG_OPER_INVALID_CARD        = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_INVALID_CARD");
  public static final String MSG_OPER_CARD_BLOCKED        = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_CARD_BLOCKED");
  public static final String MSG_OPER_CARD_EXPIRED        = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_CARD_EXPIRED");
  public static final String MSG_OPER_INVALIDATED_CARD    = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_INVALIDATED_CARD");
  public static final String MSG_OPER_INVALID_MODE        = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_INVALID_MODE");
  public static final String MSG_OPER_NAUT_CARD           = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_NAUT_CARD");
  public static final String MSG_OPER_NO_BALANCE          = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_NO_BALANCE");
  public static final String MSG_OPER_LIM_EXCEEDED        = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_LIM_EXCEEDED");
  public static final String MSG_OPER_FALLBACK            = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_OPER_FALLBACK");

  /**
   * The contactless operator messages are fixed literals and skip the translation lookup, so they
   * read the same in every language.
   */
  public static final String MSG_OPER_CTLSS_COMM_ERROR  = "ERRO DE COMUNICACAO COM O CARTAO";
  public static final String MSG_OPER_CTLSS_INVALIDAT   = "CARTAO INVALIDADO USE CHIP/TARJA";
  public static final String MSG_OPER_CTLSS_APP_NAV     = "MODO INVALIDO, USE CHIP/TARJA";
  public static final String MSG_OPER_CTLSS_PROBLEMS    = "CARTAO INVALIDO, USE CHIP/TARJA";
  public static final String MSG_OPER_CTLSS_APP_N_AUT   = "NAO ACEITO, USE CHIP/TARJA";
  public static final String MSG_OPER_CTLSS_MULTIPLE    = "MAIS DE UM CARTAO APRESENTADO";
  public static final String MSG_OPER_CTLS_EXT_CVM      = "VERIFIQUE O TELEFONE";

  // MENSAGENS DE TELA PINPAD
  public static final String MSG_PINPAD_REMOVE_DEFAULT     = "     RETIRE         O CARTAO    ";
  /**
   * Pinpad texts lay out two rows in one string by padding the first row to 16 characters. For
   * example, "CARTAO INVALIDO " is 16 characters, so "USE CHIP/TARJA" starts at the 17th. Editing
   * these texts needs the same padding, or words will split across rows.
   */
  public static final String MSG_PINPAD_CARD_REMOVED       = "CARTAO REMOVIDO";
  public static final String MSG_PINPAD_CARD_ERROR         = "CARTAO COM ERRO OU MAL INSERIDO";
  public static final String MSG_PINPAD_INVALID_CARD       = "CARTAO INVALIDO";
  public static final String MSG_PINPAD_CARD_BLOCKED       = "CARTAO BLOQUEADO";
  public static final String MSG_PINPAD_CARD_EXPIRED       = "CARTAO VENCIDO";
  public static final String MSG_PINPAD_INVALIDATED_CARD   = "CARTAO INVALIDADO";
  public static final String MSG_PINPAD_INVALID_MODE       = " MODO INVALIDO   PASSE O CARTAO";
  /**
   * Spaces at both ends center the words: "   CARTAO NAO   " fills the first 16 characters and "
   * ACEITO" follows it.
   */
  public static final String MSG_PINPAD_NAUT_CARD          = "   CARTAO NAO        ACEITO";
  public static final String MSG_PINPAD_NO_BALANCE         = "SALDO INSUFICIENTE";
  public static final String MSG_PINPAD_LIM_EXCEEDED       = "EXCEDE LIMITE  POR TRANSACAO";
  public static final String MSG_PINPAD_FALLBACK           = "RETIRE E PASSE  O CARTAO";
  public static final String MSG_PINPAD_CANCEL             = "OPERACAO        CANCELADA";
  public static final String MSG_PINPAD_DATAERR            = "ERRO DE LEITURA TENTE NOVAMENTE";
  /**
   * These are shortened pinpad forms of the MSG_OPER_CTLSS_* texts above, cut to fit the rows. For
   * example, "ERRO COMUNICACAO" fills exactly 16 characters, and "COM O CARTAO" follows it with no
   * space in between.
   */
  public static final String MSG_PINPAD_CTLSS_COMM_ERROR   = "ERRO COMUNICACAOCOM O CARTAO";
  public static final String MSG_PINPAD_CTLSS_INVALIDAT    = "CART. INVALIDADOUSE CHIP/TARJA";
  public static final String MSG_PINPAD_CTLSS_APP_NAV      = "MODO INVALIDO   USE CHIP/TARJA";
  public static final String MSG_PINPAD_CTLSS_PROBLEMS     = "CARTAO INVALIDO USE CHIP/TARJA";
  public static final String MSG_PINPAD_CTLSS_APP_N_AUT    = "NAO ACEITO      USE CHIP/TARJA";
  public static final String MSG_PINPAD_CTLSS_MULTIPLE     = "MAIS DE UM      CARTAO";
  public static final String MSG_PINPAD_CTLS_EXT_CVM       = "   VERIFIQUE O      TELEFONE";
	
  /**
   * Transaction-result texts also come from the translation lookup at class initialization. The
   * last field is named after its key, REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR, and has no MSG_
   * prefix.
   */
  public static final String MSG_TRANS_NAO_APROV = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_TRANS_NAO_APROV");
  public static final String MSG_TRANS_APROVADA = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_TRANS_APROVADA");
  public static final String MSG_TRANS_NAO_AUT_CARTAO = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_TRANS_NAO_AUT_CARTAO");
  public static final String REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR = InternacionalizacaoUtil.getInstance().getMessage("REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR");
}
