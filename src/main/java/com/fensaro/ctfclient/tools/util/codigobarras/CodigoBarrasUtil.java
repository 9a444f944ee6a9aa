package com.fensaro.ctfclient.tools.util.codigobarras;

import com.fensaro.ctfclient.excecoes.ExcecaoCodigoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoDigitoInvalido;
import com.fensaro.ctfclient.tools.util.StringUtil;

/**
 * Métodos utilitários para validação, cálculo de Dígito Verificadores (Módulo 10 e Módulo 11, tanto para Convênios quanto para Títulos) e conversão
 * de padrões de Linha Digitáveis.
 * 
 */
public class CodigoBarrasUtil 
{
    
    /**
     * Constante que define o parâmetro para especificar que a validação deve ser de um Título
     * @see CalculadorDigito#validaDigitoModulo11(String, int, int)
     * @see CalculadorDigito#calculaDigitoModulo11(String, int, int)
     * @see CalculadorDigito#calculaDigitoModulo11Bloco(String, int)
     * @see CalculadorDigito#validaLinhaDigitavel(String)
     */
    public static final int VALIDAR_TITULO = 1;
    
    /**
     * Constante que define o parâmetro para especificar que a validação deve ser de um Convênio
     * @see CalculadorDigito#validaDigitoModulo11(String, int, int)
     * @see CalculadorDigito#calculaDigitoModulo11(String, int, int)
     * @see CalculadorDigito#calculaDigitoModulo11Bloco(String, int)
     */
    public static final int VALIDAR_CONVENIO = 2;
    
    /**
     * Values of the third digit read by capturaIndicativoValidacao. 8 and 9 select module 11, and
     * any other value selects module 10.
     */
    public static final int CONVENIO_MODULO_10_VALOR_REAL = 6;
    public static final int CONVENIO_MODULO_10_VALOR_REFERENCIA = 7;
    public static final int CONVENIO_MODULO_11_VALOR_REAL = 8;
    public static final int CONVENIO_MODULO_11_VALOR_REFERENCIA = 9;

    /*
     * Valida um bloco parcial de uma linha digitável de <b>Convênios</b>
     * @param linha String que representa a linha digitável 
     * @param bloco Número do bloco (1, 2, 3 ou 4) parcial a ser validado
     * @exception ExcecaoDigitoInvalido o Digito informado é inválido
     * @obs Essa validação possui relação com {@link CalculadorDigito#calculaDigitoModulo11Bloco(String, int)}
     */    
    public static void validaBlocoParcialConvenio(String linha, int bloco) throws ExcecaoDigitoInvalido
    {
        // Block n is the 12-character slice starting at (n-1)*12, and its last character is the
        // DV. A block above 4, or a short line, throws StringIndexOutOfBoundsException.
        if (linha == null || linha.trim().length() == 0) throw new ExcecaoDigitoInvalido();
        if (bloco < 1) throw new IllegalArgumentException();
    
        String digitoVerificador = "";
        int inicio = (bloco-1) * 12;
        int fim = inicio + 12;
        String modulo = linha.substring(inicio, fim);
    
        // captura o DV do módulo
        String digitoInformado = modulo.substring(modulo.length() - 1, modulo.length());
        try 
        {
            // Index 2 of the digitable line holds the same character as index 2 of the barcode,
            // because the first block copies the barcode's first 11 digits.
            int tipo_m10 = capturaIndicativoValidacao(linha);
            if (tipo_m10 == CONVENIO_MODULO_11_VALOR_REAL ||
                    tipo_m10 == CONVENIO_MODULO_11_VALOR_REFERENCIA)
            {
                digitoVerificador = CalculadorDigito.calculaDigitoModulo11Bloco(modulo.substring(0, modulo.length() - 1),
                        CodigoBarrasUtil.VALIDAR_CONVENIO);
            }
            else
            {
                digitoVerificador = CalculadorDigito.calculaDigitoModulo10(modulo.substring(0, modulo.length() - 1));
            }
        } 
        catch (ExcecaoCodigoInvalido e) 
        {
            // On failure digitoVerificador stays "", which never equals the one-character informed
            // DV, so ExcecaoDigitoInvalido follows.
            e.printStackTrace();
        }
    
        // compara o DV informado com o calculado
        if (!digitoInformado.equals(digitoVerificador)) {
            throw new ExcecaoDigitoInvalido();
        }
    }      

    /**
     * Valida um bloco parcial de uma linha digitável de <b>Títulos</b>
     * @param linha String que representa a linha digitável 
     * @param bloco Número do bloco (1 a 5) parcial a ser validado
     * @exception ExcecaoCodigoInvalido o Digito informado é inválido
     * @obs Essa validação possui relação com {@link CalculadorDigito#calculaDigitoModulo11Bloco(String, int)}
     */   
    public static void validaBlocoParcialTituloDigitavel(String linha, int bloco) throws ExcecaoCodigoInvalido
    {
        boolean invalido = true;
        if (bloco < 1) throw new IllegalArgumentException();

        //Padrão é usado somente para linha digitável
        String modulo1 = linha.substring(0, 9);        
        // Slices are built only up to the requested block. Block 1 needs 10 characters, while
        // block 4 or 5 needs at least 33.
        String modulo2 = (bloco >= 2 ? linha.substring(10, 20) : null);
        String modulo3 = (bloco >= 3 ? linha.substring(21, 31) : null);
        String modulo4 = (bloco >= 4 ? linha.substring(33, linha.length()) : null);
        String modulo5 = (bloco == 5 ? linha.substring(32, 33) : null);
        
        switch (bloco)
        {
            case 1: invalido = ! (linha.substring(9, 10).equals(
                    CalculadorDigito.calculaDigitoModulo10(modulo1)) );
                break;
            case 2: invalido = ! (linha.substring(20, 21).equals(
                    CalculadorDigito.calculaDigitoModulo10(modulo2)) );
                break;
            case 3: invalido = ! (linha.substring(31, 32).equals(
                    CalculadorDigito.calculaDigitoModulo10(modulo3)) );
                break;
            // The free field has no DV of its own, so block 4 always passes.
            case 4: invalido = false;
                break;
            case 5: 
                //Gerando modulo11
                String paraValidarGeral = "";
                // Same 43-digit barcode order as validaLinhaDigitavel, checked against the general
                // DV at position 32.
                paraValidarGeral = "" + modulo1.substring(0, 4); 
                paraValidarGeral += modulo4;                
                paraValidarGeral += linha.substring(4, modulo1.length());               
                paraValidarGeral += modulo2;                
                paraValidarGeral += modulo3;                
                invalido = ! (CalculadorDigito.calculaDigitoModulo11Bloco(paraValidarGeral, 
                        CodigoBarrasUtil.VALIDAR_TITULO).equals(modulo5));
                break;
            default:
                throw new IllegalArgumentException("Número de bloco não esperado");
        }
      
        if (invalido) throw new ExcecaoCodigoInvalido();
    }  

    /**
     * Formata a linha digitável de um Título
     * @param linha Linha que será formatada
     * @return A linha formatada
     */
    public static String formataLinhaDigitavelTitulo(String linha) 
    {
        String mascaraEsquerda = "";
        
        // The four appends rebuild positions 0-32 unchanged. Only the part from 33 on goes through
        // completaString to reach 14 characters.
        if (linha == null || linha.length() < 33) throw new IllegalArgumentException("Linha digitável inválida: " + linha);

        mascaraEsquerda += linha.substring(0, 10);
        mascaraEsquerda += linha.substring(10, 21);
        mascaraEsquerda += linha.substring(21, 32);
        mascaraEsquerda += linha.substring(32, 33);
        mascaraEsquerda += StringUtil.completaString(linha.substring(33, linha.length()),14, '0', 3);
        return mascaraEsquerda;
    }    
    /**
     * Inverse of converteCodigoBarrasTitulo: 47 digits back to 44. The field DVs at 9, 20 and 31
     * are dropped without being checked, and characters past 47 are ignored.
     */
    public static String converteLinhaDigitavelTitulo(String linhaDigitavel)
    {
        if (linhaDigitavel == null || linhaDigitavel.length() < 47)
        { 
            throw new IllegalArgumentException("Linha digitável do título inválida");
        }
        
        //Não tem os 3 dígitos verificadores que a tira a própria string
        String linhaTemp = "";
        
        linhaTemp += linhaDigitavel.substring(0, 4);            
        linhaTemp += linhaDigitavel.charAt(32);
        linhaTemp += linhaDigitavel.substring(33, 47);            
        linhaTemp += linhaDigitavel.substring(4, 9);
        linhaTemp += linhaDigitavel.substring(10, 20);
        linhaTemp += linhaDigitavel.substring(21, 31);
        return linhaTemp;
    }
    
    /**
     * Keeps the first 11 characters of each 12-character block, dropping the DVs unchecked: 48
     * becomes 44.
     */
    public static String converteLinhaDigitavelConvenio(String linhaDigitavel)
    {
        if (linhaDigitavel == null || linhaDigitavel.length() < 48) 
        	throw new IllegalArgumentException("Linha digitável do convênio inválida");

        //Não tem os 4 dígitos verificadores que a tira a própria string
        String linhaTemp = "";
        
        //remove os dígitos
        for (int i = 0; i < 4; i++)
        {
            int inicio = i*12;
            linhaTemp += linhaDigitavel.substring(inicio, (inicio + 11));            
        }        
        return linhaTemp;
    }
    
    /**
     * Identifica o Tipo de Conta do Título para retorno do tipo {@link #VALIDAR_CONVENIO} ou {@link #VALIDAR_TITULO} 
     * @param linha linha digitável
     * @return o tipo {@link #VALIDAR_CONVENIO} ou {@link #VALIDAR_TITULO} 
     */   
    public static int identificaTipoConta(String linha)
    {
        if (linha.length() < 3) throw new IllegalArgumentException("Tamanho do código de barras inválido");
                
        // The first three characters must be digits, otherwise NumberFormatException. 000-809
        // gives a title and 810-999 a convênio.
        return Integer.parseInt(linha.substring(0, 3)) < 810 ? 
                    CodigoBarrasUtil.VALIDAR_TITULO :
                    CodigoBarrasUtil.VALIDAR_CONVENIO;
    }

    /**
     * Converte código de barras de <b>Convênio</b> em linha digitável de 48 números.
     * @param codigoBarras Código de barras que será convertido
     * @return A linha digitável convertida
     */
    public static String converteCodigoBarrasConvenio(String codigoBarras)
    {
        //Cada grupo de 11 posições recebe o seu DV
        String linha = "";        
        if (codigoBarras == null || codigoBarras.length() != 44) 
            throw new IllegalArgumentException("Código de barras do convênio inválido");

        //Pega um grupo de 11
        for (int i = 0; i < 4; i++)
        {
            int inicio = i * 11;
            int fim = inicio + 11;
            String grupo = codigoBarras.substring(inicio, fim);
            String dv;
            try
            {
            	// Every group gets a module-10 or module-11 digit (by the third digit), so 4 x (11 + 1) = 48 characters.
            	int tipo = capturaIndicativoValidacao(codigoBarras);
            	if (tipo == CONVENIO_MODULO_11_VALOR_REAL || tipo == CONVENIO_MODULO_11_VALOR_REFERENCIA)
            	{
            		dv = CalculadorDigito.calculaDigitoModulo11Bloco(grupo, CodigoBarrasUtil.VALIDAR_CONVENIO);
            	}
            	else
            	{
            		dv = CalculadorDigito.calculaDigitoModulo10(grupo);
            	}
            } catch (ExcecaoCodigoInvalido e) 
            {
            	throw new IllegalArgumentException("Código de barras inválido");
            }
            linha += grupo + dv;
            
        }
        return linha;
    }    
    
    /**
     * Converte código de barras de <b>Título</b> em linha digitável de 47 números.
     * @param codigoBarras Código de barras que será convertido
     * @return A linha digitável convertida
     */
    public static String converteCodigoBarrasTitulo(String codigoBarras)
    {
        String seqGrupo;
        String grupo1;
        String grupo2;
        String grupo3;
        String grupo4;
        String grupo5;
        String dv1;
        String dv2;
        String dv3;
        
        if (codigoBarras == null || codigoBarras.length() != 44) 
            throw new IllegalArgumentException("Código de barras do título inválido");
        
        try
        {
            // Line layout: barcode 0-3 + 19-23 (9) + DV, 24-33 (10) + DV, 34-43 (10) + DV, barcode
            // 4, then 5-18 (14). That is 9+1+10+1+10+1+1+14 = 47.
            grupo1 = codigoBarras.substring(0, 4) + codigoBarras.substring(19, 24);
            dv1 = CalculadorDigito.calculaDigitoModulo10(grupo1);            
            grupo2 = codigoBarras.substring(24, 34);
            dv2 = CalculadorDigito.calculaDigitoModulo10(grupo2);
            grupo3 = codigoBarras.substring(34, 44);
            dv3 = CalculadorDigito.calculaDigitoModulo10(grupo3);            
            grupo4 = codigoBarras.substring(4, 5);
            grupo5 = codigoBarras.substring(5, 9) + codigoBarras.substring(9, 19);
            seqGrupo = grupo1 + dv1 + grupo2 + dv2 + grupo3 + dv3 + grupo4 + grupo5;     
        }
        catch (ExcecaoCodigoInvalido e)
        {
            // Only blank groups reach here. A non-digit group throws NumberFormatException from
            // the module-10 parse, which is also an IllegalArgumentException.
            throw new IllegalArgumentException();            
        }
        return seqGrupo;
    }
    
    /**
     * Extrai o tipo de cálculo do módulo 10 conforme indicativo do código de barras (terceira posição).<br>
     * Será usado para identificar se é necessário fazer um cálculo utilizando o Mod 11 ou 10.
     * @param codigoBarras String que representa o código de barras
     * @return Tipo inteiro do tipo de validação
     * @see #CONVENIO_MODULO_10_VALOR_REAL
     * @see #CONVENIO_MODULO_10_VALOR_REFERENCIA
     * @see #CONVENIO_MODULO_11_VALOR_REAL
     * @see #CONVENIO_MODULO_11_VALOR_REFERENCIA
     */
    public static final int capturaIndicativoValidacao(String codigoBarras)
    {
        // Third character, index 2. A non-digit throws NumberFormatException, and a string shorter
        // than 3 throws StringIndexOutOfBoundsException.
        String identificadorTipoIdentificador = codigoBarras.substring(2, 3);
        return Integer.parseInt(identificadorTipoIdentificador);
    }
    
    public static void main(String[] args)
    {
      converteCodigoBarrasTitulo("40991403800000047435243180700000026702519565");
      converteCodigoBarrasTitulo("40998000000000004005229564400866310998390157");
      
    }

}
