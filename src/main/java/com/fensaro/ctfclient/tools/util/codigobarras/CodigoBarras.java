package com.fensaro.ctfclient.tools.util.codigobarras;

import com.fensaro.ctfclient.info.tiposgerais.ChaveString;

/**
 * Cria um Código de Barras
 */
public class CodigoBarras
{
    /**
     * validaDigito() treats the last character of this value as its DV, so it is expected to hold
     * the code with its digit.
     */
    private String codigo; //Codigo sem DV
    
    /**
     * Atribui o valor do codigo passado como parâmetro
     * @param codigo String que representa o código
     */   
    public CodigoBarras(String codigo)
    {
        this.codigo = codigo;
    }

    /**
     * Calcula o Dígito Verificador
     * @param codigo String que representa o código
     * @return Dígito Verificador
     */      
    public String calculaDigito(String codigo)
    {
        //Algoritmo Mod10.
        int calculo;
        
        int peso = 3;
        int total = 0;        
        
        for ( int i = codigo.length()-1; i >= 0; i-- ) 
        {
            Character valor = new Character(codigo.charAt(i));
            // A non-digit throws NumberFormatException. An empty code gives total 0 and digit "0".
            int dv = new Integer(valor.toString()).intValue();
            total = total + (dv * peso);
            
            if (peso == 3 ) 
            {
                peso = 1;
            } 
            else 
                if (peso == 1) 
                    peso = 3;
        }   
        
        calculo = total;        
        
        // Rounds total up to the next multiple of 10, so the digit equals (10 - total%10) % 10.
        // Example "789465015207": total 108, next multiple 110, digit 2.
        while(true) 
        {            
            if (calculo % 10 == 0) 
                break;

            calculo++;
        }
        int digito = calculo - total;
        
        return (new Integer(digito).toString());
    }	
    public boolean equals(Object o)
    {
        if (!(o instanceof CodigoBarras))
        {
            return false;
        }
        else
        {
            // Compares against o.toString(), which for CodigoBarras is its code.
            if (this.codigo.equals(o.toString()))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }
	
    public ChaveString getChave()
    {
    	return new ChaveString(this.codigo);
    }
    protected String getCodigo()
    {
        return this.codigo;
    }

    public static void main(String []args) 
    {
        CodigoBarras cod = new CodigoBarras("7894650152072");
        System.out.println("O digito calculado: " + cod.calculaDigito("789465015207"));
        System.out.println("Validacao: " + cod.validaDigito());
    }
    
    public String toString()
    {
        return this.codigo;
    }
    
    /**
     * Calcula e Valida o Digito Verificador de acordo com o código da classe
     * @return true se válido, false se inválido
     */
    public boolean validaDigito()
    {
        return validaDigito(this.codigo);
    }

    /**
     * Calcula e Valida o Digito Verificador do código informado
     * @param codigo String que representa o código.
     * @return true se válido, false se inválido
     */    
    public boolean validaDigito(String codigo)
    {
        ///Algoritmo mod10
        int calculo;
    
        int peso = 3;
        int total=0;
        
        // Starts at length-2, leaving out the last character, which is the DV. A one-character
        // code gives digit 0, and an empty one throws StringIndexOutOfBoundsException at charAt.
        for ( int i = codigo.length()-2; i >= 0; i-- ) 
        {
            Character valor = new Character(codigo.charAt(i));
            int dv = new Integer(valor.toString()).intValue();
            total = total + (dv * peso);
            
            if (peso == 3 ) 
                {
                peso = 1;
            } 
            else 
                if (peso == 1) 
                    peso = 3;
        }    
        
        calculo = total;            
        while(true) 
        {            
            if (calculo % 10 == 0) 
                break;

            calculo++;
            
        }
        int digito = calculo - total;           

        Character valor = new Character(codigo.charAt(codigo.length()-1));
        int dv = new Integer(valor.toString()).intValue();
        
        return (dv == digito);
    }

}
