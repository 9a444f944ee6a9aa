/*
 * Creditor identified by a company code that must be non-null; null raises ExcecaoStringInvalido
 * carrying the MENSAGEM constant as its text.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.excecoes.ExcecaoStringInvalido;

public class EmpresaFebraban extends EmpresaCredora {

	private static final long serialVersionUID = 1L;
	private static final String MENSAGEM = "TRPA01";

  private String codigoEmpresa;

  /**
   * Subclasses pass their code through here, so the null check applies to EmpresaCodNormal too.
   */
  public EmpresaFebraban(String codigoEmpresa) throws ExcecaoStringInvalido {
    setCodigoEmpresa(codigoEmpresa);
  }

  public String getCodigoEmpresa() {
    return codigoEmpresa;
  }

  public void setCodigoEmpresa(String codigoEmpresa) throws ExcecaoStringInvalido {
    if (codigoEmpresa == null)
      throw new ExcecaoStringInvalido(MENSAGEM);

    this.codigoEmpresa = codigoEmpresa;
  }

}
