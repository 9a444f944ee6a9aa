/*
 * Wraps a String as a key whose equality is decided by Procedimentos.compara on the two wrapped
 * values; only another ChaveString can be equal.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.tools.util.Procedimentos;

public class ChaveString extends Chave {
  static final long serialVersionUID = -3161897922438299620L;
  String valor;

  public ChaveString(String valor) {
    this.valor = valor;
  }


  public boolean equals(Object object) {

    boolean retorno = false;

    if (object != null && object instanceof ChaveString) {
      ChaveString chaveObject = (ChaveString) object;
      if (Procedimentos.compara(this.getValor(), chaveObject.getValor()))
        retorno = true;

    }

    return retorno;
  }

  public String getValor() {
    return valor;
  }

  /**
   * Replacing the value changes what equals compares and what toString returns, which is the
   * wrapped string itself, null included.
   */
  public void setValor(String valor) {
    this.valor = valor;
  }

  public String toString() {
    return this.valor;
  }


  public void touch() {
    this.getValor();
  }

}
