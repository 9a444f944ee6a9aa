package com.fensaro.ctfclient.tools.devices.config;

import java.io.PrintWriter;

/**
 * Esta classe representa o modelo do teclado, a forma da mesma eh identica as
 * outras classes que tem uma representacao fisica de um modelo de dispositivo, por
 * isso encontraremos o codigo e a descricao que as outras tambem usam. Porem
 * aqui existe mais um campo, e o seu nome eh layouts.
 */

public class ModeloTeclado extends ModeloTipoPeriferico{

    private static final long serialVersionUID = 1L;
	
	/**
	 * Kept without a copy. It must be non-null for toString and toXML.
	 */
	private String[] layouts;
	
	
	/**
	 * @param codigo
	 * @param desc
	 * @param nomeClasse
	 * @param paramsConf
	 */
	public ModeloTeclado(
		String codigo,
		String desc,
		String nomeClasse,
		ConfTipoDado[] paramsConf,  
		String[] layouts)
	{
		super(codigo, desc, nomeClasse, paramsConf);
		this.layouts = layouts;
	}
	
	public String[] getLayouts(){
		return layouts;
	}

	public String toString(){
		StringBuffer buff= new StringBuffer();
		int i;
	
		buff.append("Modelo Tipo Periferico[");
		buff.append(descricao+", cod="+codigo+", nomeclasse"+nomeClasse+"]\n");
		// Requires paramsConf to be non-null, although toXML checks it for null.
		for(i=0;i<paramsConf.length;i++){
			buff.append("  param:");
			buff.append(paramsConf[i].toString());
			buff.append('\n');
		}
		for(i=0;i<layouts.length;i++){
			buff.append("  layout:");
			buff.append(layouts[i]);
			buff.append('\n');
		}
		
		return buff.toString();
	}
	
	public void toXML(int indentacao,PrintWriter out){
		int i;
		indentacao+=3;

		identa(indentacao,out);
		// cod is always written; a null codigo appears as "null".
		out.write("<ModeloTeclado cod=\""+codigo+"\"  ");
		if(descricao!=null){
			out.write("desc=\""+descricao+"\" ");
		}
		if(nomeClasse!=null){
			out.write("nomeclasse=\""+nomeClasse+"\"");
		}
		out.write(">\n");
		// Layouts come before params. With indentacao 0, ModeloTeclado sits at 3 spaces, layouts
		// and Params at 6, and ValoresPossiveis at 9.
		for(i=0;i<layouts.length;i++){
			identa(indentacao+3,out);
			out.write("<TecladoLayout nome=\""+layouts[i]+"\" />\n");
		}
		if(paramsConf!=null){
			for(i=0;i<paramsConf.length;i++){
				// ConfTipoDado.toXML adds its own 3 spaces, so params line up with the layouts.
				paramsConf[i].toXML(indentacao,out);
			}
		}
		identa(indentacao,out);
		out.write("</ModeloTeclado>\n");
	}
	
	
	
	

}
