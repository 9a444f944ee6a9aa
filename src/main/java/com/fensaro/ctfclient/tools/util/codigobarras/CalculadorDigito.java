package com.fensaro.ctfclient.tools.util.codigobarras;

import com.fensaro.ctfclient.excecoes.ExcecaoCodigoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoDigitoInvalido;
import com.fensaro.ctfclient.tools.util.StringUtil;

/**
 * Métodos utilitários para validação ou cálculo de dígitos verificadores de códigos.
 * 
 * @see #calculaDigitoModulo11(String, int, int) para <b>Títulos e Convênios</b>
 * @see #calculaDigitoModulo10(String) para <b>Valores Reais e de Referência</b>
 */
public class CalculadorDigito 
{
	
	/**
	 * Type names accepted by calculaDigito. CodGeral also reads EAN13 through its static
	 * tipoValidacao.
	 */
	public static final String EAN13 = "EAN13";
	public static final String MODULO11 = "MODULO11";
	
    /**
     * Dispatches on tipoValidacao. EAN13 uses the 3/1 weighting in CodigoBarras and MODULO11 uses
     * CodGeral. Any other value returns the fixed string "0". A null tipoValidacao throws
     * NullPointerException at the first equals.
     */
    public static String calculaDigito(String codigo, String tipoValidacao) 
    { 
    	
	    if ( tipoValidacao.equals(CalculadorDigito.EAN13) ) 
        {
            CodigoBarras codBarras = new CodigoBarras(codigo);
		    return codBarras.calculaDigito(codigo);
	    } 
	    else 
    	{
	        if ( tipoValidacao.equals(CalculadorDigito.MODULO11) ) 
            {            
                
                try 
    	    	{
                    // The constructor already computes the digit and throws if the code, after
                    // leading zeros are removed, is empty or longer than 10 characters. Any
                    // exception here turns into a null result.
                    CodGeral codGeral = new CodGeral(codigo);
                    return codGeral.calculaDigito(codigo);
    	    	}
                catch ( Exception e ) 
                {
    	            return null;
                }
	        }
	        
    	}
        
	    // Reached only for types other than EAN13 and MODULO11.
	    return "0";
    }

    /**
     * Calcula o módulo 10 de um bloco
     * @param bloco inteiro que representa o bloco para ser calculado
     * @return Digito verificador do bloco
     * @exception ExcecaoCodigoInvalido o bloco informado é inválido
     */
    public static String calculaDigitoModulo10(String bloco) throws ExcecaoCodigoInvalido 
    {        
        // Only blank input is rejected here. A non-digit character surfaces as an unchecked
        // NumberFormatException from the parse inside the loop.
        if (bloco == null || bloco.trim().length() == 0) throw new ExcecaoCodigoInvalido();
        
        int soma = 0;
        int fator = 2;
        int produto = 0;
        
        // Walks from the rightmost digit, so the rightmost one gets weight 2 and weights then
        // alternate 2, 1, 2, ...
        for (int i = bloco.length(); i > 0; i--) {
            // recebe cada algarismo do número
            int algarismo = new Integer(bloco.substring(i - 1, i)).intValue();
            
            // multiplica o algarismo pelo fator
            produto = algarismo * fator;

            // soma os algarismos do produto
            soma += (produto % 10) + (produto / 10);
            
            //Mudar o fator de 2 para 1 e ao contrário
            fator = (fator % 2) + 1;
        }
        // Example "79": 9*2=18 gives 1+8=9, and 7*1=7, so the sum is 16. 16%10=6, and the digit is
        // (10-6)%10 = 4.
        int digitoVerificador = soma % 10;
        
        // complemento do resto para 10 (resto 0 resulta em 0)
        digitoVerificador = (10 - digitoVerificador) % 10;        
        return "" + digitoVerificador ;
    }
    
    
    /**
     * Processa o Módulo 11 a partir da string <code>codigo</code> omitindo a posição <code>posicaoDigito</code>, que inclui o dígito verificador
     * @param codigo String que representa o código para ser calculado
     * @param posicaoDigito Posição do dígito verificador a ser desconsiderado
     * @param tipoValidacao especificação de como debe ser feito o calculo, para Títulos ({@link CodigoBarrasUtil#VALIDAR_TITULO}) ou Convênios ({@link CodigoBarrasUtil#VALIDAR_CONVENIO})
     * @return Dígito verificador do Módulo 11
     * @exception ExcecaoCodigoInvalido o código informado é inválido
     */    
    public static String calculaDigitoModulo11(String codigo, int posicaoDigito, int tipoValidacao) throws ExcecaoCodigoInvalido 
    {
        String blocoCalcular;
        // posicaoDigito is 1-based. Values below 1 are not checked and fail in substring below.
        if (codigo == null || codigo.trim().length() == 0 || posicaoDigito > codigo.trim().length()) throw new ExcecaoCodigoInvalido();
        
        //Remove o dígito a ser verificado do código
        String parteAntesDigito = codigo.substring(0,posicaoDigito-1);
        String parteDepoisDigito= codigo.substring(posicaoDigito,codigo.length());
        
        // Example: codigo "12345" with posicaoDigito 3 gives "12" + "45" = "1245".
        blocoCalcular = parteAntesDigito + parteDepoisDigito;
        return calculaDigitoModulo11Bloco(blocoCalcular, tipoValidacao);
    }

    
    /**
     * Valida o Módulo 11 da posição <code>posicaoDigito</code> de <code>linha</code>
     * @param linha String que representa o código de Título ou Convênio
     * @param posicaoDigito Posição do dígito verificador
     * @param tipoValidacao especificação de como debe ser feito o calculo, para Títulos ({@link CodigoBarrasUtil#VALIDAR_TITULO}) ou Convênios ({@link CodigoBarrasUtil#VALIDAR_CONVENIO})
     * @exception ExcecaoCodigoInvalido o código informado é inválido
     * @exception ExcecaoDigitoInvalido o Digito informado é inválido
     */    
    public static void validaDigitoModulo11(String linha, int posicaoDigito, int tipoValidacao) throws ExcecaoCodigoInvalido, ExcecaoDigitoInvalido
    {
        if (linha == null || linha.trim().length() == 0 || posicaoDigito > linha.trim().length()) throw new ExcecaoCodigoInvalido();

        String digitoInformado;        
        
        // The informed digit is compared as a one-character string, so the computed digit must
        // also be a single character.
        digitoInformado = linha.substring(posicaoDigito-1, posicaoDigito);
        String digitoVerificador = calculaDigitoModulo11(linha, posicaoDigito, tipoValidacao);

        if (!digitoVerificador.equals(digitoInformado) ) throw new ExcecaoDigitoInvalido();
    }
    
        
    /**
     * Processa o Módulo 10 para validar todo o bloco, lendo em blocos de 12 dígitos
     * @obs A string tem que ser de 48 dígitos
     * @param linha String que representa a linha digitável
     * @exception ExcecaoDigitoInvalido o Digito informado é inválido
     */    
    
    public static void validaModulo10(String linha) throws ExcecaoDigitoInvalido 
    {
        // Blank input is reported as a digit error, not a code error.
        if (linha == null || linha.trim().length() == 0) throw new ExcecaoDigitoInvalido();
        String digitoVerificador = "";

        // Four blocks of 12 characters start at 0, 12, 24 and 36, and the last character of each
        // is its DV. A line shorter than 48 throws StringIndexOutOfBoundsException, and characters
        // past 48 are ignored.
        for (int i = 0, inicio = 0, fim = inicio + 12; i < 4; inicio = fim, fim = inicio + 12, i++) {
            String modulo = linha.substring(inicio, fim);
    
            // captura o DV do módulo
            String digitoInformado = modulo.substring(modulo.length() - 1, modulo.length());
            try {
                digitoVerificador = calculaDigitoModulo10(modulo.substring(0, modulo.length() - 1));
            } catch (ExcecaoCodigoInvalido e) {
                // On failure digitoVerificador keeps its previous value (empty for the first
                // block), and the comparison below still decides.
                e.printStackTrace();
            }

            // compara o DV informado com o calculado
            if ( !digitoInformado.equals( digitoVerificador) )
            {
                throw new ExcecaoDigitoInvalido();
            }
        }
    }

    /**
     * Processa o Módulo 11 de <b>Cobrança Geral</b> para calcular o dígito de uma linha digitável
     * @param bloco String que representa o bloco para ser calculado
     * @return Digito verificador do bloco
     * @exception ExcecaoCodigoInvalido o bloco informado é inválido
     */
    public static String calculaDigitoModulo11Geral(String bloco) throws ExcecaoCodigoInvalido 
    {
        // Same weights as calculaDigitoModulo11Bloco: 2 to 9, cycling from the right.
        if (bloco == null || bloco.trim().length() == 0) throw new ExcecaoCodigoInvalido();
        
        int soma = 0;
        int fator = 2;
        int digitoVerificador =0;

        try 
        {
            for (int i = bloco.length(); i > 0; i--) 
            {
                // recebe cada algarismo do numero
                int algarismo = new Integer(bloco.substring(i - 1, i)).intValue();
                // multiplica o algarismo pelo fator
                soma  = soma + (algarismo * fator);
                // incrementa o fator, voltando a 2 depois de 9
                
                if (fator == 9) 
                	fator = 2;
                else
                	fator++;
            }
            
            // 11 - r lies in 1..11, and both 10 and 11 become 0. Example "19": 9*2 + 1*3 = 21,
            // 21%11=10, and 11-10 = 1.
            digitoVerificador = 11 - (soma % 11);            
            if (digitoVerificador >= 10 || digitoVerificador == 0) digitoVerificador = 0;            
        } 
        catch (NumberFormatException e) 
        {
            // A non-digit character is turned into the checked exception.
            throw new ExcecaoCodigoInvalido();
        }
        return "" + digitoVerificador ;
    }
  
    /*
     * Algoritmo do módulo 11 encontrado na norma de linhas digitáveis.
     * @param secao String que representa a sessão que será calculada
     * @param tipoVerificador especificação de como debe ser feito o calculo, para títulos ({@link CodigoBarrasUtil#VALIDAR_TITULO}) ou convênios ({@link CodigoBarrasUtil#VALIDAR_CONVENIO})
     * @exception ExcecaoCodigoInvalido a seção informada é inválida
     */
    public static String calculaDigitoModulo11Bloco(String secao, int tipoVerificador) throws ExcecaoCodigoInvalido 
    {
        // Digits are parsed before tipoVerificador is checked, so non-digit input reports
        // ExcecaoCodigoInvalido even when the type is unknown.
        if (secao == null || secao.trim().length() == 0)  throw new ExcecaoCodigoInvalido();

        int fator = 2;
        int digitoVerificador = 0;
        int soma = 0;

        try 
        {
            // Weights 2,3,...,9 from the rightmost digit, then back to 2. With ten digits the
            // leftmost two get 2 and 3.
            for (int i = secao.length(); i > 0; i--) 
            {
                int algarismo = new Integer(secao.substring(i - 1, i)).intValue();
                soma += (algarismo * fator);
                if (fator == 9) 
                    fator = 2;
                else
                    fator++;
            }
                
            // Title: 10 or 11 become 1. Example: sum 21 gives 21%11=10, 11-10=1. Convênio:
            // remainder 0 or 1 gives 0, remainder 10 gives 1, and 2..9 give 11-resto. The same sum
            // 21 (remainder 10) gives 1; sum 24 (remainder 2) gives 9.
            if (tipoVerificador == CodigoBarrasUtil.VALIDAR_TITULO) 
            {
                digitoVerificador = 11 - (soma % 11);
                if (digitoVerificador >= 10 || digitoVerificador == 0)  digitoVerificador = 1;
            } 
            else 
                if (tipoVerificador == CodigoBarrasUtil.VALIDAR_CONVENIO) 
                {
                    int resto = soma % 11;
                    if (resto == 0 || resto == 1) 
                        digitoVerificador = 0;
                    else 
                        if (resto == 10) 
                            digitoVerificador = 1;
                        else 
                            if (resto > 1) 
                                digitoVerificador = 11 - resto;
                            else 
                                digitoVerificador = resto;
                }
                else  
                    throw new IllegalArgumentException("Utilizar CodigoBarrasUtil.VALIDAR_TITULO ou CodigoBarrasUtil.VALIDAR_CONVENIO");
        } 
        catch (NumberFormatException e) 
        {
            // The IllegalArgumentException for an unknown type is not caught here, because only
            // NumberFormatException is.
            throw new ExcecaoCodigoInvalido();
        }
        return "" + digitoVerificador;
    }

    
        
    /**
     * Validação dos dígitos de uma linha digitável de título
     * @param linhaDigitavelCompleta String representando a linha a ser validada
     * @exception ExcecaoCodigoInvalido algum dígito informado é inválido
     */        
    public static void validaLinhaDigitavel(String linhaDigitavelCompleta) throws ExcecaoCodigoInvalido 
    {
        // Layout of the 47-digit title line: field 1 at 0-8 with DV at 9, field 2 at 10-19 with DV
        // at 20, field 3 at 21-30 with DV at 31, general DV at 32, free field at 33-46. A null
        // line throws NullPointerException at length().
        int i;
        String digitoFinal = "";
        String linha = "";
        String primeiraSecao = "";
        String segundaSecao = "";
        String terceiraSecao = "";
        String quartaSecao = "";
        String quintaSecao = "";
        String digitoVerificador = "";
        String ultSecao = "";

        
        // a linha não pode ter mais de 47 posições
        if (linhaDigitavelCompleta.length() > 47) throw new ExcecaoCodigoInvalido();
        
        // se a linha tem um tamanho menor que 47, é completada com zeros
        linha = StringUtil.completaString(linhaDigitavelCompleta, 47, '0', false);
        
        // uma volta para um titulo bancario
        for (i = 0; i < 1; i++) 
        {
            // teste digito do bloco1
            // recebe bloco 1 da linha sem digito
            primeiraSecao = linha.substring(0, 9);
            // recebe bloco 2 da linha sem digito
            segundaSecao = linha.substring(10, 20);
            terceiraSecao = linha.substring(21, 31);
            //Campo livre
            quartaSecao = linha.substring(33, linha.length());
            //Quinta seção para validação geral (32)
            quintaSecao = linha.substring(32, 33);
            
            // Rebuilds the 43 digits without the general DV in barcode order: 0-3, 33-46, 4-8,
            // 10-19, 21-30 (4+14+5+10+10 = 43). The same order is used in
            // validaBlocoParcialTituloDigitavel.
            ultSecao = primeiraSecao.substring(0, 4);
            
            ultSecao = ultSecao + quartaSecao;
            ultSecao = ultSecao + linha.substring(4, primeiraSecao.length());
            ultSecao = ultSecao + segundaSecao;
            ultSecao = ultSecao + terceiraSecao;
            
            // dígito geral do título (módulo 11)
            digitoFinal = CalculadorDigito.calculaDigitoModulo11Bloco( ultSecao, CodigoBarrasUtil.VALIDAR_TITULO);
            if ( !digitoFinal.equals( quintaSecao) )
            {
                throw new ExcecaoCodigoInvalido();
            }
    
            // Agora eu vou fazer o teste nos outros blocos da linha digitável
            digitoVerificador = CalculadorDigito.calculaDigitoModulo10(primeiraSecao);
            if ( !linha.substring(9, 10).equals(digitoVerificador) )
            {
                throw new ExcecaoCodigoInvalido();
            }
    
            digitoVerificador = CalculadorDigito.calculaDigitoModulo10(segundaSecao);
            if ( !linha.substring(20, 21).equals(digitoVerificador) )
            {
                throw new ExcecaoCodigoInvalido();
            }
    
            digitoVerificador = CalculadorDigito.calculaDigitoModulo10(terceiraSecao);
            if ( !linha.substring(31, 32).equals(digitoVerificador) )
            {
                throw new ExcecaoCodigoInvalido();
            }
        }
                    
        
    }
    

	public static void main(String[] args) {
	}


}
