package com.fensaro.ctfclient.operacoes.constantes;

import com.fensaro.ctfclient.operacoes.entrada.IDevices;

/**
 * Interface destinada para expor as mensagens customizadas de finalização de chip.
 */
public interface IFinishChipMessage extends IDevices{

  /**
   * Standard texts for the custom chip-finish message that implementations return from
   * getFinishChipMessage. As interface constants they are implicitly public static final and are
   * copied into callers at compile time.
   */
  String MSG_ERRO_CARTAO                    = "ERRO NO CARTAO COM CHIP";
  String MSG_NEGADA_CARTAO                  = "TRANS. NAO AUT. PELO CARTAO";
  String MSG_NEGADA_CARTAO_CIELO            = "TENTE DE NOVO-TO";
  String MSG_NEGADA_CARTAO_LIGUE_EMISSOR    = "TRANSACAO NEGADA LIGUE EMISSOR";
  
  /**
   * Obter a mensagem de finalização de chip customizada.
   */
  public String getFinishChipMessage();
  
  /**
   * Definir a mensagem de finalização de chip customizada.
   * @param finishChipMessage
   */
  public void setFinishChipMessage(String finishChipMessage);
  
}
