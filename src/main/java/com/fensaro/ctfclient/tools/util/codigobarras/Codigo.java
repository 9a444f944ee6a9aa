package com.fensaro.ctfclient.tools.util.codigobarras;

import com.fensaro.ctfclient.excecoes.ExcecaoCodigoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoDigitoInvalido;
import com.fensaro.ctfclient.info.tiposgerais.Chave;
import com.fensaro.ctfclient.tools.util.Procedimentos;

import java.io.Serializable;

/**
 * Holds the code and its DV separately. Subclasses decide how the DV is checked through
 * validaDigito.
 */
public abstract class Codigo extends Chave implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String MENSAGEM1 = "ID02";

    private static final String MENSAGEM2 = "ID01";

    private static final String MENSAGEM3 = "ID03";

    protected String codigo;                // Codigo sem DV

    protected String digitoVerificador;     // Digito Verificador

    protected Codigo()
    {
    }

    /**
     * @param codigo
     * @throws ExcecaoCodigoInvalido
     * @throws ExcecaoDigitoInvalido
     */
    public Codigo(String codigo) throws ExcecaoCodigoInvalido, ExcecaoDigitoInvalido
    {
        // setCodigo is overridable and runs before the subclass constructor body. The DV stays
        // null unless the subclass sets it.
        this.setCodigo(codigo);
    }

    /**
     * Construtor.
     * @param codigo
     * @param digitoVerificador
     * @throws ExcecaoCodigoInvalido
     * @throws ExcecaoDigitoInvalido
     */
    public Codigo(String codigo, String digitoVerificador) throws ExcecaoCodigoInvalido, ExcecaoDigitoInvalido
    {
        this.setCodigo(codigo);
        this.setDigitoVerificador(digitoVerificador);

        // Validation runs only after both the code and the DV are set, so validaDigito can read
        // both fields.
        if (!this.validaDigito())
        {
            throw new ExcecaoCodigoInvalido(Codigo.MENSAGEM1);
        }
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Codigo))
        {
            return false;
        }

        Codigo outroCodigo = (Codigo) o;

        // Compares code and DV only. The concrete subclass is not checked here.
        return Procedimentos.compara(getCodigo(), outroCodigo.getCodigo()) && Procedimentos.compara(getDigitoVerificador(), outroCodigo.getDigitoVerificador()) ? true : false;
    }

    /**
     * @return Retorna o codigo sem o Digito Verificador.
     */
    public String getCodigo()
    {
        return this.codigo;
    }

    /**
     * @return Retorna o Digito Verificador do Codigo.
     */
    public String getDigitoVerificador()
    {
        return this.digitoVerificador;
    }

    /**
     * @param codigo Codigo a ser atribuido.
     */
    protected void setCodigo(String codigo) throws ExcecaoCodigoInvalido
    {
        // Assigned before the check, so after an exception the object still holds the rejected
        // value.
        this.codigo = codigo;

        if (codigo == null || codigo.equals("")) throw new ExcecaoCodigoInvalido(Codigo.MENSAGEM2);
    }

    /**
     * @param digito Digito Verificador a ser atribuido.
     */
    protected void setDigitoVerificador(String digito) throws ExcecaoDigitoInvalido
    {
        // Assigned before the check, as in setCodigo.
        this.digitoVerificador = digito;

        if (digito == null || digito.equals("")) throw new ExcecaoDigitoInvalido(Codigo.MENSAGEM3);
    }

    /**
     * @return o codigo seguido do Digito Verificador
     */
    public String toString()
    {
        // A DV never set appears as the text "null" after the code.
        return this.codigo + this.digitoVerificador;
    }

    /**
     * Valida o Digito Verificador
     * Pega o DV informado e compara com o calculado
     * @return true Sendo o mesmo, false sendo diferente
     */
    abstract protected boolean validaDigito();
}
