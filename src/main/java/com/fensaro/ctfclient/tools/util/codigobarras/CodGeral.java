/*
 * Holds a numeric code of up to ten significant digits together with its mod-11 check digit,
 * building on Codigo, which stores the pair and compares it. The one-argument constructor strips
 * leading zeros through the overridden setCodigo, then calculates and stores the digit. The
 * two-argument constructor stores the given digit and relies on Codigo calling validaDigito to
 * reject a mismatch. The static tipoValidacao is shared by every instance; when it holds
 * CalculadorDigito.EAN13, calculaDigito switches to the EAN13 routine. main is a command-line
 * entry that sets this field and prints the digit.
 */
package com.fensaro.ctfclient.tools.util.codigobarras;

import com.fensaro.ctfclient.excecoes.ExcecaoCodigoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoDigitoInvalido;
import com.fensaro.ctfclient.tools.util.StringUtil;

/**
 * Classe responsável pela criação de CodigoGeral
 */
public class CodGeral extends Codigo
{    
	private static final long serialVersionUID = 5942982975780897863L;
	/**
	 * Class-wide switch, set only by main in this file; null or MODULO11 keeps the mod-11 path
	 * below.
	 */
	private static transient String tipoValidacao = null;

    /**
     * @param codigo
     * @throws ExcecaoDigitoInvalido
     * @throws ExcecaoCodigoInvalido
     */
    public CodGeral(String codigo) throws ExcecaoDigitoInvalido, ExcecaoCodigoInvalido
    {
        // super(codigo) already dispatches to the overridden setCodigo below, so the code is
        // stripped of leading zeros before setDigitoVerificador calculates from it.
        super(codigo);
        this.setCodigo(codigo);
        setDigitoVerificador();
    }
    
    /**
     * @param codigo
     * @param digitoVerificador
     * @throws ExcecaoDigitoInvalido
     * @throws ExcecaoCodigoInvalido
     */
    public CodGeral(String codigo, String digitoVerificador) throws ExcecaoDigitoInvalido, ExcecaoCodigoInvalido
    {
        super(codigo, digitoVerificador);
        
    }
        
    /**
     * Calcula o dígito verificador (0 a 9) - Modulo 11
     * @return o dígito calculado, ou null se o código tiver mais de 10 dígitos
     */
    public String calculaDigito(String codigo)
    {
    	// With EAN13 selected, the weighting below is skipped and the code goes to CodigoBarras
    	// through CalculadorDigito.calculaDigito.
    	if( tipoValidacao != null && tipoValidacao.equals(CalculadorDigito.EAN13) )
        {
            return CalculadorDigito.calculaDigito(codigo, CalculadorDigito.EAN13); 
        }        
        
        
        final	int MAX = 10; 
        final	int BASE = 11; 

        int		i; 
        int 	j; 
        int 	soma;
        int     calculo;
        int		peso;
        String 	codWrk = StringUtil.completaString(codigo.trim() , MAX, '0', true);

        // A trimmed code still longer than MAX after completaString yields null, which
        // setDigitoVerificador turns into ExcecaoDigitoInvalido.
        if (codWrk.length() != MAX) 
            return null;

        int	digitoInt[] = new int[MAX];
        int pesoHash[] = new int[MAX];

        // conversao do char 0 a 9 para int 0 a 9
		for ( i = 0; i  <  MAX; i++ ) 
            {                
                // Assumes digit characters; any other character gives a value outside 0 to 9
                // without an error.
                digitoInt[i] = codWrk.charAt(i) - '0';            
            } 
        
        for (i=0 , j=9; i < MAX; i++, j--) 
        {            
            // pesos de 2 a 9, ciclicos, da direita para a esquerda
      		peso = 2 + (j % 8);      		
            pesoHash[i] = digitoInt[i] * peso;                        
        }  
        
        
        soma = ((pesoHash[9] + pesoHash[8] + pesoHash[7] + pesoHash[6] + pesoHash[5]) + 
               (pesoHash[4] + pesoHash[3] + pesoHash[2] + pesoHash[1] + pesoHash[0]));


        // Example: for "0000000012", soma = 1*3 + 2*2 = 7, and 70 % 11 = 4, so the digit is "4"; a
        // result of 0 becomes 1 and 10 becomes 0, keeping the digit to one character.
        calculo = (soma * 10) % BASE;
		if (calculo == 0) 
		{
			calculo = 1;
		}
		else 
		if (calculo == 10) 
		{
			calculo = 0;
		}
        return (new Integer(calculo).toString());
    }
    
    public boolean equals(Object o)
	{
		// Only another CodGeral can be equal; the comparison of code and digit is done in Codigo.
		if (o instanceof CodGeral) {
			return super.equals(o);
		} else {
			return false;
		}
	}

    /**
     * @param args
     */
    public static void main(String [] args)
    {        
        int limite = 2;
        // Runs the same calculation twice with the same arguments.
        for (int count=0; count < limite; count++)
        {        
            if (args.length < 1) {
                System.out.println("Modo de usar: <cmd> <CODIGO> [<1-EAN13 ou 2-MOD11>] ");
                System.exit(0);            
            }
            
            try {
                if (args.length >= 2) 
                {
                    if (args[1].equals("1") ) {
                        // Sets the class-wide field, so every later calculaDigito call in this JVM
                        // uses EAN13, including the one in the constructor below.
                        tipoValidacao = CalculadorDigito.EAN13;
                    } else {
                        if (args[1].equals("2")) 
                        {
                            tipoValidacao = CalculadorDigito.MODULO11; 
                        } 
                        else 
                        {
                            System.out.println("Modo de usar: <cmd> <1-EAN13 ou 2-MOD11> <CODIGO>");
                            System.exit(0);            
                            
                        }
                    }
                }
                CodGeral codigo = new CodGeral(args[0]);
                System.out.println("===> Digito = " + codigo.calculaDigito(args[0]));
            } catch (ExcecaoCodigoInvalido e) {
                e.printStackTrace();
            } catch (ExcecaoDigitoInvalido e) {
                e.printStackTrace();
            }
        }
        
        System.exit(0);
    }
    
    /* ###########################################  */
    /*              Metodos Sobreescritos            */
    /* ###########################################  */

    /**
     * Sobrescrita do Método setCodigo: remove os zeros a esquerda.
     * @param codigo
     * @throws ExcecaoCodigoInvalido
     * @see com.fensaro.ctfclient.tools.util.codigobarras.Codigo#setCodigo(java.lang.String)
     */
    protected void setCodigo(String codigo) throws ExcecaoCodigoInvalido
    {
        String codigoWrk = codigo.trim();
        int i;
        // Counts leading zeros; for example, " 000123 " becomes "123", and an all-zero code
        // becomes empty, which Codigo.setCodigo rejects with ExcecaoCodigoInvalido.
        for (i = 0; i < codigoWrk.length() && codigoWrk.charAt(i) == '0'; i++) {
                ;
                } 
        super.setCodigo(codigoWrk.substring(i, codigoWrk.length()));
    }
    
    /**
     * Calcula e atribui o dígito verificador do código.
     * @throws ExcecaoDigitoInvalido
     */
    protected void setDigitoVerificador() throws ExcecaoDigitoInvalido 
    {
        //Calcula o digito
        String digitoTemp = this.calculaDigito(super.codigo);
        
        // Null here means the code had more than ten digits.
        if (digitoTemp == null || digitoTemp.equals("")) throw new ExcecaoDigitoInvalido(); 
        super.setDigitoVerificador(digitoTemp);
    }    
    /**
     * @param digito
     * @see com.fensaro.ctfclient.tools.util.codigobarras.Codigo#setDigitoVerificador(java.lang.String)
     */
    protected void setDigitoVerificador(String digito) throws ExcecaoDigitoInvalido
    {
        super.setDigitoVerificador(digito);
    }

    /**
     * @see com.fensaro.ctfclient.tools.util.codigobarras.Codigo#validaDigito()
     */
    protected boolean validaDigito() 
    {
        String codigoTemp = StringUtil.completaString(this.codigo, 10 , '0', true);
        
        // Rejects a stored digit that is not exactly one character before recalculating; Codigo's
        // two-argument constructor turns a false result into ExcecaoCodigoInvalido.
        if (codigoTemp.length() != 10 || super.digitoVerificador.length() != 1) return false;
        
        String digito = "" + calculaDigito(codigoTemp);
        return super.digitoVerificador.equals(digito);
    }
    
    public void touch() {
    	
    }
    
    
    
} //Classe
