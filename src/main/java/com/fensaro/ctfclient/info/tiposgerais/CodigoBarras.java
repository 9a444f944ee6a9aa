/*
 * Abstract base for barcodes that holds one segment code and lets subclasses report their kind
 * through getTipoCodigo. A segment is accepted only when it is non-null and
 * SegmentosFebraban.existeConstante recognises it; otherwise ExcecaoStringInvalido is thrown and
 * the old value is kept.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.excecoes.ExcecaoStringInvalido;

import java.io.Serializable;

public abstract class CodigoBarras implements Serializable {

  public final static int TIPO_CODIGO_FEBRABAN = 1;

  public final static int TIPO_CODIGO_IPTE = 2;

  public final static int TIPO_CODIGO_SEM_CALCULO_DIGITO = 9;

  private static final long serialVersionUID = 1L;

  /**
   * Leaves segmento null so a subclass can fill it in later, as CodigoFebraban does while parsing.
   */
  protected CodigoBarras() {
    super();
  }

  public CodigoBarras(String segmento) throws ExcecaoStringInvalido {
    setSegmento(segmento);
  }

  public String getSegmento() {
    return segmento;
  }

  public void setSegmento(String segmento) throws ExcecaoStringInvalido {

    if (segmento == null || !SegmentosFebraban.existeConstante(segmento)) {
      throw new ExcecaoStringInvalido();
    }

    this.segmento = segmento;
  }

  public abstract int getTipoCodigo();


  private String segmento;

}
