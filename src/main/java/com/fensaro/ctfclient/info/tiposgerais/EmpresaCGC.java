/*
 * Holds the creditor of a barcode in the registration segment: a company registration string and a
 * company-use string, both required non-null. Neither length nor content is checked here;
 * CodigoFebraban supplies 8 and 21 characters when parsing.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.excecoes.ExcecaoCGCEmpresaInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoUsoEmpresaInvalido;

public class EmpresaCGC extends EmpresaCredora {

  private static final long serialVersionUID = 1L;

  private String CGCEmpresa;

  private String usoEmpresa;

  public EmpresaCGC(String CGCEmpresa, String usoEmpresa) throws ExcecaoCGCEmpresaInvalido, ExcecaoUsoEmpresaInvalido {
    setCGCEmpresa(CGCEmpresa);
    setUsoEmpresa(usoEmpresa);
  }

  public String getCGCEmpresa() {
    return CGCEmpresa;
  }

  public String getUsoEmpresa() {
    return usoEmpresa;
  }

  /**
   * Throws ExcecaoCGCEmpresaInvalido on null and leaves the field unchanged.
   */
  public void setCGCEmpresa(String codigoConvenio) throws ExcecaoCGCEmpresaInvalido {
    if (codigoConvenio == null) {
      throw new ExcecaoCGCEmpresaInvalido();
    }
    this.CGCEmpresa = codigoConvenio;
  }

  public void setUsoEmpresa(String usoEmpresa) throws ExcecaoUsoEmpresaInvalido {
    if (usoEmpresa == null) {
      throw new ExcecaoUsoEmpresaInvalido();
    }
    this.usoEmpresa = usoEmpresa;
  }

}
