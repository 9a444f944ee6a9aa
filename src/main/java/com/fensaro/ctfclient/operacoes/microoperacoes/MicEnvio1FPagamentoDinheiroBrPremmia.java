/*
 * Sends a cash-payment transaction through genericExecute on every call, with no skip for an
 * earlier successful response. Its transaction code is the value of a ConstantesApiCtf constant.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiCtf;
import com.fensaro.ctfclient.operacoes.Process;

/**
 * Disparo de operação de pagamento com dinheiro do BrPremmia.
 * 
 */
public class MicEnvio1FPagamentoDinheiroBrPremmia extends MicAbstractEnvio1F {

  @Override
  protected String getCodigoTransacao(Process processo) {
    return ConstantesApiCtf.PAGAMENTO_DINHEIRO_BR_PREMMIA.getValue();
  }

  @Override
  public String execute(Process processo) throws ExcecaoApiAc {
    return super.genericExecute(processo);
  }
}
