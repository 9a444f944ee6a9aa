/*
 * Integer codes for the ways a payment barcode can be captured.
 */
package com.fensaro.ctfclient.operacoes.constantes;

public interface ICapturaCodigoBarrasPagamento {

  int CAPTURA_LEITOR_DOCUMENTOS = 3;
  int CAPTURA_SCANNER = 3;
  int CAPTURA_TECLADO = 1;
  
}
