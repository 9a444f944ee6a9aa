package com.fensaro.ctfclient.tools.devices.config;

/**
 * Esta classe encapsula a configuracao de um periferico especifico (um dispositivo especifico). Ela API como entidade que eh utilizada
 * no caso de uso de consulta a configuracao de perifericos e tambem serve apenas como papeltao para receber os parametros
 * lidos de um arquivo XML de configuracao de perifericos.
 */
public class ConfPeriferico 
{
   /** Nome logico do periferico mapeado neste modelo */
   private String nomeLogico;
   
   /** Codigo do modelo de periferico ao qual este periferico eh mapeado */
   private String codigoModelo;
   
   /** Nome da classe a ser usada para instanciar o driver para este dispositivo. */
   private String nomeClasse;
   
   /** Array contendo todos os parametros para a inicializacao do periferico especificado */
   private String[] parametros;
   
   /**
    * parametros starts as an empty array, never null, so callers can read its length directly.
    * nomeLogico stays null here.
    */
   protected ConfPeriferico(){
	   this.parametros = new String[0];;
   }
   
   
   /**
    * Construtor da classe. Inicializa o nome logico com o valor passado. Util principalmente
    * para a classe <code>ConfiguracaoTeclado</code>.
    */
   public ConfPeriferico( String nomeLogico )
   {
       this.nomeLogico = nomeLogico;
       this.parametros = new String[0];
   }

    /**
     * @return Returns the codigoModelo.
     */
    public String getCodigoModelo() {
        return codigoModelo;
    }
    /**
     * @return Returns the nomeClasse.
     */
    public String getNomeClasse() {
        return nomeClasse;
    }
    /**
     * @return Returns the nomeLogico.
     */
    public String getNomeLogico() {
        return nomeLogico;
    }
    /**
     * @return Returns the parametros.
     */
    public String[] getParametros() {
        // Returns the stored array itself, so changes to it affect this object.
        return parametros;
    }
    /**
     * @param codigoModelo The codigoModelo to set.
     */
    public void setCodigoModelo(String codigoModelo) {
        this.codigoModelo = codigoModelo;
    }
    /**
     * @param nomeClasse The nomeClasse to set.
     */
    public void setNomeClasse(String nomeClasse) {
        this.nomeClasse = nomeClasse;
    }
    /**
     * @param parametros The parametros to set.
     */
    public void setParametros(String[] parametros) {
        // Stored as given, without a copy.
        this.parametros = parametros;
    }
    
    /**
     * Compara este objeto ConfPeriferico com um outro (dado o ja dito padrao de
     * que o nome do periferico eh chave).
     */
    public boolean equals( Object obj )
    {
        // Equality depends only on nomeLogico. The other object's nomeLogico must be non-null, or
        // equals throws NullPointerException.
        if( obj instanceof ConfPeriferico )
        {
            return ((ConfPeriferico) obj).getNomeLogico().equals(this.getNomeLogico());       
        }
        else
        {
            return false;
        }
    }
    
}
