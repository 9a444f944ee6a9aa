/*
 * Payment plan types for a sale, with one helper that tells whether a plan is paid in
 * installments.
 */
package com.fensaro.ctfclient.operacoes.constantes;

public enum Plano {
  PLANO,
  AVISTA,
  ADMINISTRADORA,
  ADMINISTRADORA_IATA,
  APRAZO,
  CDC,
  CREDIARIO,
  LOJISTA,
  LOJISTA_IATA,
  PARCELADO,
  IATA,
  PARCELEMAIS,
  PREDATADO,
  PRIVATELABEL_AVISTA,
  PRIVATELABEL_APRAZO,
  AGENDAMENTO;
  
  /**
   * Verifica se o plano é parcelado a partir do tipo de plano.
   * 
   * @param plano
   * @return
   */
  public static boolean isPlanoParcelado(Plano plano) {
    
    // A null plan counts as not parcelado, and so does every plan missing from the list below,
    // such as AVISTA, CREDIARIO, PREDATADO or AGENDAMENTO.
    if(plano == null) {
      return false;
    }
    return plano == APRAZO || 
           plano == ADMINISTRADORA ||
           plano == ADMINISTRADORA_IATA ||    
           plano == LOJISTA ||
           plano == LOJISTA_IATA ||                 
           plano == PARCELADO ||
           plano == PARCELEMAIS ||
           plano == LOJISTA || 
           plano == PRIVATELABEL_APRAZO ||
           plano == CDC;
  }
}
