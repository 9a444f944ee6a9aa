/*
 * Serializable holder for a rectangle given by x, y, width and height, each a CSIBigDecimal; all
 * four are plain get and set fields with no checks, and no relation between them is enforced.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.tools.util.CSIBigDecimal;

import java.io.Serializable;

public class Retangulo implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The zero initializers run before the constructor body, which then replaces all four with its
   * arguments, so a null argument leaves that field null.
   */
  private CSIBigDecimal x = CSIBigDecimal.getZero();

  private CSIBigDecimal y = CSIBigDecimal.getZero();

  private CSIBigDecimal largura = CSIBigDecimal.getZero();

  private CSIBigDecimal altura = CSIBigDecimal.getZero();

  public Retangulo(CSIBigDecimal x, CSIBigDecimal y, CSIBigDecimal largura, CSIBigDecimal altura) {
    super();
    this.x = x;
    this.y = y;
    this.largura = largura;
    this.altura = altura;
  }

  public CSIBigDecimal getAltura() {
    return altura;
  }

  public CSIBigDecimal getLargura() {
    return largura;
  }

  public CSIBigDecimal getX() {
    return x;
  }

  public CSIBigDecimal getY() {
    return y;
  }

  public void setAltura(CSIBigDecimal altura) {
    this.altura = altura;
  }

  public void setLargura(CSIBigDecimal largura) {
    this.largura = largura;
  }

  public void setX(CSIBigDecimal x) {
    this.x = x;
  }

  public void setY(CSIBigDecimal y) {
    this.y = y;
  }

  public static void main(String[] args) {
  }

}
