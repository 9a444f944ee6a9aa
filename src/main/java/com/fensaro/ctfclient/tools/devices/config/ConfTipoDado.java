/*
 * Describes one typed configuration parameter (INT, REAL or STR) with optional numeric bounds, an
 * optional maximum string length and an optional list of allowed values. Each bound has a flag,
 * and only flagged bounds are enforced by validaParametro or written by toXML. validaParametro
 * parses the text by tipo and hands it to one of the private valida overloads. A non-empty
 * allowed-values list replaces the range and length checks entirely.
 */
package com.fensaro.ctfclient.tools.devices.config;

import java.io.PrintWriter;
import java.io.Serializable;

/**
* Esta classe representa uma propiedade de um esquema de configuracao.
* Esta propiedade tem um tipo, podendo assim ter 2 limites de tamanhos (Minimo
* maximo) e os valores permitidos discriminados a protiori.
* <br><br>
*/

public class ConfTipoDado implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * These tipo codes drive the switches in validaParametro and toXML; any other value makes
     * validaParametro return false and toXML write no tipo attribute.
     */
    public static final int INT  = 0;
	public static final int REAL = 1;
	public static final int STR  = 2;
	
	private int 	tipo;
	private double valMax;
	private double valMin;
	private double tamMax;
	private String descricao;
	private String[] valoresPossiveis;
	/**
	 * An unflagged bound keeps 0.0 and is ignored by validation and XML output, although toString
	 * still prints it.
	 */
	private boolean tamMaxSetado=false;
	private boolean valMinSetado=false;
	private boolean valMaxSetado=false;
	
	/**
	 * Forma para criar propiedade do tipo inteiro e real.
	 */
	public ConfTipoDado(String descricao, int tipo, double valmin, boolean valMinSetado, double valmax, boolean valMaxSetado, String[] valPossiveis){
		this.descricao = descricao;
		this.tipo = tipo;
		this.valMaxSetado = valMaxSetado; 
		this.valMinSetado = valMinSetado; 
		// The bound is stored only when its flag is true, so an unflagged argument is discarded.
		if(valMaxSetado){
			this.valMax = valmax;	
		}
		if(valMinSetado){
			this.valMin = valmin;
		}
		
		tamMaxSetado = false;
		// An empty array means no restriction list; valida, toString and toXML all read its
		// length.
		valoresPossiveis = valPossiveis;
	}
	
	/**
	 * Forma para criar propiedade do tipo string.
	 */
	public ConfTipoDado(String descricao, double tammax, boolean tamMaxSetado, String[] valPossiveis){
		this.descricao = descricao;
		// Tipo is fixed to STR here, so valMin and valMax stay unflagged.
		this.tipo = STR;
		this.tamMaxSetado = tamMaxSetado; 
		if(tamMaxSetado){
			this.tamMax = tammax;
		}
		if(tamMaxSetado){
			this.tamMax = tammax;
		}
		valMaxSetado=false;
		valMinSetado=false;
		valoresPossiveis = valPossiveis;
	}
	

	 
	public String getDescricao(){
		return descricao;
	}

	public double getTamMax(){
		return tamMax;
	}

	public boolean getTamMaxSetado(){
		return tamMaxSetado;
	}
	

	public int getTipo(){
		return tipo;
	}
	
	public double getValMax(){
		return valMax;
	}

	public boolean getValMaxSetado(){
		return valMaxSetado;
	}
	
	public double getValMin(){
		return valMin;
	}


	public boolean getValMinSetado(){
		return valMinSetado;
	}
	
	public String[] getValoresPossiveis(){
		return valoresPossiveis;
	}
	
	 
	private void identa(int nivel,PrintWriter out){
		for(int i=0;i<nivel;i++){
			out.print(' ');
		}
	}
	
	public void setDescricao(String d){
		descricao = d;
	}

	/**
	 * Each setter also raises its flag, so the bound is enforced and serialized from then on.
	 */
	public void setTamMax(double tam){
		tamMax = tam;
		tamMaxSetado = true;
	}
	  
	public void setValMax(double max){
		valMax = max;
		valMaxSetado = true;
	}


	public void setValMin(double min){
		valMin = min;
		valMinSetado = true;
	}

	public String toString(){
		StringBuffer buff= new StringBuffer();
		int i;

		buff.append("Parametros [");
		buff.append(descricao+", tipo="+tipo+", vmin="+valMin+", valmax="+valMax+", tammax="+tamMax+"]\n");
		
		for(i=0;i<valoresPossiveis.length;i++){
			buff.append("   ");
			buff.append(valoresPossiveis[i]);
			buff.append('\n');
		}
		
		return buff.toString();
	}
	
	public void toXML(int indentacao,PrintWriter out){
		int i;
		// Nesting adds three spaces per level: called with 0, Params is indented by 3 and each
		// ValoresPossiveis child by 6.
		indentacao+=3;
		identa(indentacao,out);
		out.write("<Params ");
		switch(tipo){
			case INT:
				out.write("tipo=\"INT\" ");
				break;
			case REAL:
				out.write("tipo=\"REAL\" ");
				break;
			case STR:
				out.write("tipo=\"STR\" ");
				break;
		}
		if(descricao!=null){
			out.write("descr=\""+descricao+"\" ");
		}
		// Numeric bounds are written only for INT or REAL and tammax only for STR, so a bound set
		// on the wrong type is dropped from the XML.
		if((tipo==INT || tipo==REAL) && valMinSetado){
			out.write("valmin=\""+Double.toString(valMin)+"\" ");
		}
		if((tipo==INT || tipo==REAL) && valMaxSetado){
			out.write("valmax=\""+Double.toString(valMax)+"\" ");
		}
		if(tipo==STR && tamMaxSetado){
			out.write("tammax=\""+Double.toString(tamMax)+"\" ");
		}
		out.write(">\n");
		if(valoresPossiveis.length>0){
			for(i=0;i<valoresPossiveis.length;i++){
				// Null entries in the list are skipped rather than written.
				if(valoresPossiveis[i]!=null){
					identa(indentacao+3,out);
					out.write("<ValoresPossiveis valor=\""+valoresPossiveis[i]+"\" />\n");
				}
			}
		}
		identa(indentacao,out);
		out.write("</Params>\n");
	}

	
	private boolean valida(double valor){
		int i;
		if(valoresPossiveis.length==0){
			if(valMaxSetado && valor>valMax){
				return false;
			} 
			if(valMinSetado && valor<valMin){
				return false;
			} 
			return true;
		}else{
			for(i=0;i<valoresPossiveis.length;i++){
				// A non-numeric entry throws NumberFormatException here, which reaches
				// validaParametro and yields false.
				if(valor==(new Double(valoresPossiveis[i])).doubleValue() ){
					return true;
				}
			}
			return false;
		}
	}
	
	private boolean valida(int valor){
		int i;
		if(valoresPossiveis.length==0){
			if(valMaxSetado && valor>valMax){
				return false;
			} 
			if(valMinSetado && valor<valMin){
				return false;
			} 
			return true;
		}else{
			// One non-integer entry such as "2.5" ends the whole search with false, even if a
			// later entry would match.
			try{
				for(i=0;i<valoresPossiveis.length;i++){
					if(valor==(new Integer(valoresPossiveis[i])).intValue() ){
						return true;
					}
				}
				return false;
			}catch(NumberFormatException nfe){
				return false;	
			}
		}
	}
	
	private boolean valida(String valor){
		int i;
		if(valoresPossiveis.length==0){
			if(tamMaxSetado ){
				// The length is compared against a double: with tamMax 8.0, an 8-character value
				// passes and a 9-character one fails.
				if(valor.length() > tamMax){
					return false;	
				}
			} 
			return true;
		}else{
			for(i=0;i<valoresPossiveis.length;i++){
				// Matching ignores case, so "abc" is accepted when the list holds "ABC".
				if( valor.equalsIgnoreCase( valoresPossiveis[i] ) ){
					return true;
				}
			}
			return false;
		}
	}
	
	
	/**
	 * Unparsable text returns false: for INT, "12a" fails, and "7" with valMin 1 and valMax 5
	 * fails the range check.
	 */
	public boolean validaParametro(String valor){
		try{
			switch(tipo){
				case INT:
					return valida( (new Integer(valor)).intValue() );
				case REAL:
					return valida( (new Double(valor)).doubleValue() );
				case STR:
					return valida(valor);
				default:
					return false;
			}
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	
	

}
