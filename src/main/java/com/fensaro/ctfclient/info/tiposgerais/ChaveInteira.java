/*
 * Wraps an int as a key: equals matches only another ChaveInteira with the same number, and
 * hashCode returns that number itself, so equal keys hash alike. toString and valorString both
 * give its decimal text.
 */
package com.fensaro.ctfclient.info.tiposgerais;

public class ChaveInteira extends Chave {
  static final long serialVersionUID = -116598932210140508L;
  private int valor;

  public ChaveInteira(int valor) {
    this.valor = valor;
  }

  public boolean equals(Object object) {
    if (object instanceof ChaveInteira) {
      return ((ChaveInteira) object).valor == valor;
    }
    else
      return false;
  }

  public int getValor() {
    return valor;
  }

  public int hashCode() {
    return valor;
  }

  public String toString() {
    return "" + valor;
  }

  public void touch() {
    this.getValor();
  }

  public String valorString() {
    return "" + valor;
  }

}
