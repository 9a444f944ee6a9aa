/*
 * Carries the integer return code of a chip-direct command; the text passed to setRespostaDLL is
 * only written to the debug log and is not kept.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaChipDirectEMV {

  /**
   * Logs under the Periferico logger's name, so its output follows that category's level and
   * appenders.
   */
  private static final Logger logger = LogManager.getLogger(Periferico.class);

  /**
   * Retorno da Funcao
   */
  private int retorno;

  public void setRetorno(int retorno) {
    this.retorno = retorno;
  }

  public int getRetorno() {
    return retorno;
  }

  public void setRespostaDLL(String buffer) {
    try {
      logger.debug("Buffer SaidaChipDirectEMV: " + buffer);
    } catch (Throwable excecao) {
      logger.error("não foi possível montar SaidaChipDirectEMV.", excecao);
    }
  }
}
