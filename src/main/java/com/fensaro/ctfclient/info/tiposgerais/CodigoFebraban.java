/*
 * Parses a 48-digit barcode line made of four 12-digit groups, each 11 data digits plus a check
 * digit. geraCodigoBarras checks every group digit, strips them into a 44-digit code, checks the
 * general digit at index 3, and fills product, segment, value indicator, general digit, reference
 * value and creditor company. Segment 6 yields an EmpresaCGC and any other accepted segment an
 * EmpresaCodNormal. The second constructor assembles the same fields from parts without checking
 * any digit.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import com.fensaro.ctfclient.excecoes.ExcecaoCodigoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoDigitoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoStringInvalido;
import com.fensaro.ctfclient.tools.util.codigobarras.CalculadorDigito;
import com.fensaro.ctfclient.tools.util.codigobarras.CodigoBarrasUtil;

public class CodigoFebraban extends CodigoBarras {

  private static final long serialVersionUID = -1001406866058852773L;
  /**
   * Length once the four group digits are removed; the raw input must be this plus 4, that is 48
   * characters.
   */
  protected static final int TAMANHO_CODIGO = 44;

  protected static final int TAMANHO_EMPRESA_CGC = 8;

  protected static final int TAMANHO_EMPRESA_FEBRABAN = 4;

  protected static final int TAMANHO_GRUPO = 11;

  protected static final int TAMANHO_VALOR = 11;

  protected static final String SEGMENTO_FEBRABAN = "1,2,3,4,5";

  protected static final String SEGMENTO_CGC = "6";

  protected static final String SEGMENTO_BANCO = "9";

  protected static final int POSICAO_DVG = 4;

  private char digitoVerificador;

  private EmpresaCredora empresaCredora;

  private char indicadorValRef;

  private char produto;

  private String valorReferencia;

  public CodigoFebraban(String codigo) throws ExcecaoCodigoInvalido {
    geraCodigoBarras(codigo);
  }

  public void geraCodigoBarras(String codigo) throws ExcecaoCodigoInvalido {

    if ((codigo == null) || (codigo.length() != TAMANHO_CODIGO + 4)) {
      throw new ExcecaoCodigoInvalido();
    }

    int posicao = 0;

    StringBuffer codigoNormalizado = new StringBuffer();
    try {

      // Walks the groups at offsets 0, 12, 24 and 36, appending 11 data digits per pass, so the
      // buffer ends with 44 characters.
      while (posicao < (TAMANHO_CODIGO + 4)) {
        int posicaoTemp = posicao + TAMANHO_GRUPO;

        String grupo = codigo.substring(posicao, posicaoTemp + 1);
        // The third input character is also the value indicator of the normalised code; 8 or 9
        // switches the group check to modulo 11.
        if (codigo.charAt(2) == '8' || codigo.charAt(2) == '9') {
          if (!grupo.substring(TAMANHO_GRUPO).equals("" + CalculadorDigito.calculaDigitoModulo11Geral(grupo.substring(0, TAMANHO_GRUPO)))) {
            throw new ExcecaoDigitoInvalido();
          }
        }
        else {
          validaDigitoGrupo(grupo);
        }

        codigoNormalizado.append(codigo.substring(posicao, posicaoTemp));
        posicao += TAMANHO_GRUPO + 1;

      }

      String codigoSemDVG = codigoNormalizado.toString();
      validaDigitoGeral(codigoSemDVG);

      // Layout of the 44-digit code: index 0 product, 1 segment, 2 value indicator, 3 general
      // digit, 4 to 14 the reference value, then the company part from index 15.
      setProduto(codigoSemDVG.charAt(0));

      setSegmento(codigoSemDVG.substring(1, 2));

      setIndicadorValRef(codigoSemDVG.charAt(2));

      setDigitoVerificador(codigoSemDVG.charAt(3));

      setValorReferencia(codigoSemDVG.substring(4, TAMANHO_GRUPO + 4));

      EmpresaCredora credora;

      if (getSegmento().equals(SEGMENTO_CGC)) {
        // Segment 6: 8 characters of company registration from index 15 and the remaining 21 as
        // company-use data.
        credora = new EmpresaCGC(codigoSemDVG.substring(TAMANHO_GRUPO + 4, TAMANHO_GRUPO + 4 + TAMANHO_EMPRESA_CGC), codigoSemDVG.substring(TAMANHO_GRUPO + 4 + TAMANHO_EMPRESA_CGC));
      }
      else {
        // Other segments: a 4-character company code at 15 to 18 and the remaining 25 characters
        // as company-use data.
        credora = new EmpresaCodNormal(codigoSemDVG.substring(TAMANHO_GRUPO + 4, TAMANHO_GRUPO + 4 + TAMANHO_EMPRESA_FEBRABAN), codigoSemDVG.substring(TAMANHO_GRUPO + 4 + TAMANHO_EMPRESA_FEBRABAN));
      }

      setEmpresaCredora(credora);

    }
    catch (Exception e) {
      // Any failure, whether a bad digit, unknown segment, non-digit character or rejected company
      // field, surfaces as ExcecaoCodigoInvalido; fields set before it keep their new values.
      throw new ExcecaoCodigoInvalido();
    }

  }
  
    
  public char getDigitoVerificador() {
    return digitoVerificador;
  }

    
  public EmpresaCredora getEmpresaCredora() {
    return empresaCredora;
  }

  public char getIndicadorValRef() {
    return indicadorValRef;
  }

  public char getProduto() {
    return produto;
  }

  public String getValorReferencia() {
    return valorReferencia;
  }

  /**
   * Only the segment is validated, and it decides whether cgc or codigoEmpresa is used; the other
   * argument is ignored.
   */
  public CodigoFebraban(char produto, char indicadorValRef, char digitoVerificador, String valorReferencia, String segmento, String usoEmpresa, String cgc, String codigoEmpresa)
      throws ExcecaoStringInvalido {
    setProduto(produto);

    setIndicadorValRef(indicadorValRef);

    setDigitoVerificador(digitoVerificador);

    setValorReferencia(valorReferencia);

    super.setSegmento(segmento);
    if (getSegmento().equals(SEGMENTO_CGC)) {
      setEmpresaCredora(new EmpresaCGC(cgc, usoEmpresa));
    }
    else {
      setEmpresaCredora(new EmpresaCodNormal(codigoEmpresa, usoEmpresa));
    }

  }

  public void setDigitoVerificador(char digitoVerificador) {
    this.digitoVerificador = digitoVerificador;
  }

  public void setEmpresaCredora(EmpresaCredora empresaCredora) {
    this.empresaCredora = empresaCredora;
  }

  public void setIndicadorValRef(char indicadorValRef) {
    this.indicadorValRef = indicadorValRef;
  }

  public void setProduto(char produto) {
    this.produto = produto;
  }

  public void setValorReferencia(String valorReferencia) {
    this.valorReferencia = valorReferencia;
  }

  // Digito de cada grupo pelo modulo 10: pesos 2 e 1 alternados da direita, somando os algarismos de cada produto
  public static void validaDigitoGrupo(String grupo) throws ExcecaoDigitoInvalido {
    // Expects 11 data digits followed by the informed digit.
    if (grupo.length() != TAMANHO_GRUPO + 1) {
      throw new ExcecaoDigitoInvalido();
    }

    String valor = grupo.substring(0, TAMANHO_GRUPO);

    String digitoInformado = grupo.substring(TAMANHO_VALOR);
    int soma = 0;

    // Example: data 00000000037 gives 7 times 2 = 14, counted as 1 + 4 = 5, then 3 times 1 = 3,
    // total 8, so the digit is (10 - 8) % 10 = 2 and 000000000372 passes.
    for (int i = valor.length(), opt = 2; i > 0; i--) {
      int produto = new Integer(valor.substring(i - 1, i)).intValue() * opt;
      soma += (produto % 10) + (produto / 10);
      opt = (opt % 2) + 1;
    }

    // The outer % 10 turns a sum that is a multiple of 10 into digit 0 rather than 10.
    String digitoCalculado = "" + ((10 - (soma % 10)) % 10);
    if (!digitoInformado.equals(digitoCalculado)) {
      throw new ExcecaoDigitoInvalido();
    }
  }
  

  public static void validaDigitoGeral(String codigoBarras) throws ExcecaoDigitoInvalido {

    if (codigoBarras.length() != TAMANHO_CODIGO) {
      throw new ExcecaoDigitoInvalido();
    }

    // The digit is computed over the other 43 characters, the code without index 3.
    String codigoBarrasSemDVG = codigoBarras.substring(0, 3) + codigoBarras.substring(4, codigoBarras.length());
    String digitoInformado = codigoBarras.substring(3, 4);
    String digitoCalculado;
    int indicativoValidacao = CodigoBarrasUtil.capturaIndicativoValidacao(codigoBarras);

    try {
    	// indicativos 8 e 9 usam modulo 11, os demais modulo 10
    	if(indicativoValidacao == TIPO_CODIGO_SEM_CALCULO_DIGITO || indicativoValidacao == 8 ) {
    		digitoCalculado = CalculadorDigito.calculaDigitoModulo11Geral(codigoBarrasSemDVG);
    	}
    	else {
    		digitoCalculado = CalculadorDigito.calculaDigitoModulo10(codigoBarrasSemDVG);
    	}
	} catch (ExcecaoCodigoInvalido e) {
		e.printStackTrace();
		// A calculator failure is rethrown as ExcecaoDigitoInvalido carrying the indicator and the
		// original message.
		throw new ExcecaoDigitoInvalido("ExcecaoCodigoInvalido levantado, indicador valida\u00e7\u00e3o: " + indicativoValidacao + ", original message: " + e.getMessage());
	}

    if (!digitoInformado.equals("" + digitoCalculado))
      throw new ExcecaoDigitoInvalido();
  }

	public int getTipoCodigo() {
		return CodigoBarras.TIPO_CODIGO_FEBRABAN;
	}

}
