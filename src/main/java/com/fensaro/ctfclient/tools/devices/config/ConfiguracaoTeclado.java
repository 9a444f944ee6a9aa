package com.fensaro.ctfclient.tools.devices.config;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Esta classe representa a configuracao de um teclado.
 */

public class ConfiguracaoTeclado extends ConfPeriferico{

	private ConjuntoTecla teclas = new ConjuntoTecla();
	
	/**
	 * Keeps the empty ConjuntoTecla; nomeLogico stays null.
	 */
	protected ConfiguracaoTeclado(){
	}
	
	public ConfiguracaoTeclado(String nomeLogico, ConjuntoTecla teclas ){
		super( nomeLogico );
		this.teclas = teclas;
	}
	
	public ConfiguracaoTeclado(String nomeLogico){
		this(nomeLogico,new ConjuntoTecla	());
	}
	
	 public Tecla[] getArrayTeclas() 
	 {
		 ConjuntoTecla configuracaoTeclas = getConfiguracaoTeclas();
		 // Sized from tamanho and filled in the set's insertion order.
		 Tecla[] arrayTeclas = new Tecla[configuracaoTeclas.tamanho()];
		 Enumeration enumeration = 
			 Collections.enumeration(configuracaoTeclas.getTeclas());
		 int i=0;
		 while ( enumeration.hasMoreElements() )
		 {
 			 arrayTeclas[i] = (Tecla)enumeration.nextElement();
			 i++;
		 }
		 return arrayTeclas;
	 }
	
	
	public ConjuntoTecla getConfiguracaoTeclas() {
		return teclas;
	}
	
	
   /**
	 * Obtem a configuracao de teclado atualmente inicializada no mapa de
	 * teclas do XML
     *
	 * @return Retorna um vetor com a configuracao das teclas.
	 *
	 * @exception ExcecaoLocal
	 */
	public static Tecla[] getTeclas() throws ExcecaoLocal
	{
        // Builds a new repository and rereads the key map on every call.
        RepositorioMapaTecladoXML rm = new  RepositorioMapaTecladoXML();
        return rm.getconfiguracaoTeclado().getArrayTeclas();
	}
	
}
