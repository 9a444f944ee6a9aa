package com.fensaro.ctfclient.tools.devices.config;

import com.fensaro.ctfclient.excecoes.ExcecaoConjuntoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoObjetoInexistente;
import com.fensaro.ctfclient.info.tiposgerais.Chave;
import com.fensaro.ctfclient.info.tiposgerais.ChaveInteira;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

/**
 * Esta classe representa um conjunto de teclas. Para a formacao do menu
 * propriamente dito, as teclas sao necessarias. Pois ha a funcao 
 * do numero da tecla
 */
public class ConjuntoTecla implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * Keys are unique by getChave(); inclui enforces this.
	 */
	private Vector<Tecla> teclas;
	public ConjuntoTecla(){
		teclas = new Vector<Tecla>();
	}

	/**
	 * Construtor da classe. Ela toma um conjunto de teclas para iniciar
	 * as propriedades do conjunto; um conjunto nulo gera um conjunto vazio.
	 * @param tec conjunto de teclas para inicialicao do conjunto
	 */
	public ConjuntoTecla(Collection<Tecla> tec){
		if(tec!=null){
			// Copies the given collection, so later changes to it are not seen here.
			teclas = new Vector<Tecla>(tec);
		}
		else{
			teclas = new Vector<Tecla>();	
		}
	}


    public ConjuntoTecla( ConjuntoTecla t ) throws ExcecaoConjuntoInvalido
    {
        if( t==null )
        {
            throw new ExcecaoConjuntoInvalido();
        }
        // Shares the other set's Vector: changes through either object show in both.
        this.teclas = t.teclas;
    }
	
	
    /**
     * Procura por uma tecla no conjunto. Lanca ExcecaoObjetoInexistente se nao encontrada.
     * 
     */
    public Tecla busca( ChaveInteira chave ) throws ExcecaoObjetoInexistente {
    	// A null chave raises ExcecaoObjetoInexistente. The first key that matches is returned.
    	if( chave!=null && teclas != null ){
			if(!teclas.isEmpty() ){
		    	for( Tecla tecla : teclas  ) {
					if( tecla.getChave().equals( chave ) ){
						return tecla;
			    	}           	
		   		}
			}
		}			
		throw new ExcecaoObjetoInexistente();
   	}

	/**
	 * Verifica se ha uma tecla ja inserida no conjunto de teclas, utilizando
	 * o numero da tecla para tal.
	 * @param tecla numero da tecla
	 * @return true caso se consiga localizar a tecla. Caso contrario, false. 
	 */
	public boolean consulta( int tecla ){
		return this.consulta(new ChaveInteira(tecla));
	}
	
	/**
	 * Verifica a existencia de uma tecla.
	 * 
	 */
	public boolean consulta(Tecla tecla){
		 // Relies on Tecla.equals through Vector.contains, unlike the key-based overloads.
		 return teclas.contains(tecla);
	}
	
	/**
	 * Consulta pela ocorrencia de uma tecla no conjunto. A tecla eh aferida como invalida se entrada eh nula ou o conjunto nulo.
	 */
	public boolean consulta( Chave chave ) {
		if(chave!=null && teclas != null ){
			if( !teclas.isEmpty() ){
				for( Tecla tecla : teclas ) {
					if( tecla.getChave().equals( chave ) ){
						return true;
					}
				}
			}
		}			
		return false;
	}

	/**
	 * Remove uma tecla do conjunto.
	 */
	public void deleta( int tecla ) throws ExcecaoObjetoInexistente {
		this.deleta(new ChaveInteira(tecla));
	}

	/**
	 * Deleta uma tecla do conjunto de teclas.
	 * 
	 */
	public void deleta( Tecla tecla ) throws ExcecaoObjetoInexistente {
		// The key must be a ChaveInteira, or the cast throws ClassCastException.
		this.deleta((ChaveInteira) tecla.getChave());
	}
	
	/**
	 * Deleta a tecla com a determinada chave do conjunto.
	 */
	public void deleta( ChaveInteira chave ) throws ExcecaoObjetoInexistente {
		// Scans the set twice, once in consulta and once in busca, then removes the first key that
		// matches.
		if( this.consulta( chave ) ){
			teclas.remove( this.busca( chave ) );
		}
		else{
			throw new ExcecaoObjetoInexistente();
		}
	} 
	
	/**
	 * Retorna o conjunto de teclas em um vetor de teclas.
	 * @return
	 */
	public Vector<Tecla> getTeclas(){
		// Returns the live Vector, not a copy.
		return teclas;
	}	
	
	/**
	 * Inclui uma tecla no conjunto, desde que esta tecla ainda nao esteja inserida.
	 * @param tecla
	 */
	public void inclui(Tecla tecla)	{
		// A key already present is ignored without any error.
		if( !this.consulta( tecla.getChave() ) ){
			teclas.add(tecla);
		}
	}
	
	public void limpa(){
		teclas.clear();
	}
	
	/**
	 * Retorna o numero de elementos do vector.
	 */
	public int tamanho(){
		return teclas.size();	
	}


}
