/*
 * String result codes returned by the MICS steps, which callers compare to pick the next step of a
 * flow. Several codes are built by appending a suffix to a base code. Many values differ from
 * their field names, for example INVALID_CTF_DATA is "DADOS_CTF_INVALIDO", so compare against the
 * constants rather than against literals.
 */
package com.fensaro.ctfclient.operacoes.constantes;

/**
 * Constantes utilizadas no retorno dos MICS.
 */
public final class MicRetornoConstantes {
  public static final String SUCCESS = "SUCCESS";
  public static final String ERROR = "ERROR";
  public static final String REDIRECT = "REDIRECT";
  public static final String VOLTA_MENU = "VOLTA_MENU";
  
  /**
   * Concatenated at compile time from SUCCESS, so this value is "SUCCESS_LOJISTA"; the next three
   * follow the same pattern with their own suffix.
   */
  public static final String SUCCESS_LOJISTA = SUCCESS + "_LOJISTA";
  public static final String SUCCESS_ADMINISTRADORA = SUCCESS + "_ADMINISTRADORA";
  public static final String SUCCESS_CREDIARIO = SUCCESS + "_CREDIARIO";
  public static final String SUCCESS_BLANK = SUCCESS + "_BLANK";
  
  public static final String PARCELA_INVALIDA = "PARCELA_INVALIDA";
  public static final String USER_CANCEL = "USER_CANCEL";
  public static final String CONFIRMED = "CONFIRMED";
  public static final String BYPASS = "BYPASS";
  public static final String FLUXO_NOT_FOUND = "FLUXO_NOT_FOUND";
  public static final String INVALID_CTF_DATA = "DADOS_CTF_INVALIDO";
  public static final String INVALID_INPUT = "ENTRADA_INVALIDA";
  public static final String OPERACAO_CANCELADA = "OPERACAO_CANCELADA";
  
  /**
   * The "_AC" variants append that suffix to a base code, so ERROR_AC is "ERROR_AC" and
   * PARCELA_INVALIDA_AC is "PARCELA_INVALIDA_AC".
   */
  public static final String ERROR_FINANCIAMENTO_AC = ERROR + "_FINANCIAMENTO_AC";
  public static final String PARCELA_INVALIDA_AC = PARCELA_INVALIDA + "_AC";
  public static final String ERROR_AC = ERROR + "_AC";
  public static final String FLUXO_NOT_FOUND_AC = FLUXO_NOT_FOUND + "_AC";
  
  public static final String EMPTY_LIST = "LISTA_VAZIA";
  public static final String FILLED = "FILLED";
  public static final String FILLED_APRAZO = "FILLED_APRAZO";
  public static final String FILLED_CREDIARIO = "FILLED_CREDIARIO";
  public static final String FILLED_AVISTA = "FILLED_AVISTA";
  public static final String UNEXPECTED = "INESPERADO";
  public static final String NOVA_SIMULACAO = "NOVA_SIMULACAO";
  /**
   * UNECESSARY and UNNECESSARY hold different strings, so a check against one never matches the
   * other.
   */
  public static final String UNECESSARY = "UNECESSARY";
  public static final String LEGACY = "LEGACY";
  public static final String NOT_REQUIRED = "NOT_REQUIRED";
  public static final String UNNECESSARY = "UNNECESSARY";
  public static final String PERGUNTA_NOVA_SIMULACAO = "PERGUNTA_NOVA_SIMULACAO";
  public static final String COMPROVANTES_GERADOS = "COMPROVANTES_GERADOS";
  
  /**
   * These two values begin with "SUCESS_", unlike SUCCESS_LOJISTA and its siblings, so a prefix
   * test on SUCCESS does not match them.
   */
  public static final String SUCCESS_APRAZO = "SUCESS_APRAZO";
  public static final String SUCCESS_AVISTA = "SUCESS_AVISTA";
  
  public static final String SUCCESS_CAPTURE_VALUE = "SUCESSO_CAPTURA_VALOR";
  
}
