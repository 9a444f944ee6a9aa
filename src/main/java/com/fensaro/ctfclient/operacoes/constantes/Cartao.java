package com.fensaro.ctfclient.operacoes.constantes;

/**
 * O tipo de cartão a ser informado.
 */
public enum Cartao {
  /**
   * Trilhas montadas, ou apenas um conjunto de números.
   */
  DIGITADO,
  /**
   * Cartões Tarjados
   */
  MAGNETICO,
  /**
   * Cartões com chip.
   */
  CHIP,
  /**
   * Contactless (FEITO para cartões EMV apenas)
   */
  CONTACTLESS_EMV,
  /**
   * Contactless (FEITO para cartões Tarja apenas)
   */
  CONTACTLESS_TARJA,
  /**
   * Contactless Cartão -> EMV ou Tarja (Ambos)
   */
  CONTACTLESS_BOTH
  
}
