/*
 * Creditor for the segments other than 6: the inherited company code plus company-use text, which
 * must be non-null and at most 25 characters.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.excecoes.ExcecaoStringInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoUsoEmpresaInvalido;

public class EmpresaCodNormal extends EmpresaFebraban {
	
	private static final long serialVersionUID = 1L;

  private String usoEmpresa;

  public EmpresaCodNormal(String codigoEmpresa, String usoEmpresa) throws ExcecaoStringInvalido, ExcecaoUsoEmpresaInvalido {
   super(codigoEmpresa);
   setUsoEmpresa(usoEmpresa);
  }

  public String getUsoEmpresa() {
    return usoEmpresa;
  }

  public void setUsoEmpresa(String usoEmpresa) throws ExcecaoUsoEmpresaInvalido {
    // When parsed by CodigoFebraban the company-use part is exactly 44 - 15 - 4 = 25 characters,
    // so it sits on this limit.
    if ((usoEmpresa == null) || (usoEmpresa.length() > 25))
      throw new ExcecaoUsoEmpresaInvalido();

    this.usoEmpresa = usoEmpresa;
  }

}
