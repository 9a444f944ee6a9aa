/*
 * Manual check that switching the Language on the shared InternacionalizacaoUtil changes what
 * getMessage returns: the same three codes are printed under JPanelLanguage and then under
 * DisplayFisicoCSILanguage.
 */
package com.fensaro.ctfclient.tools.util.internacionalizacao;

public class InternacionalizacaoMainTest {
	
	public static void main(String[] args) {
		
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		internacionalizacaoUtil.setLanguage(new JPanelLanguage());
		
		System.out.println( internacionalizacaoUtil.getMessage("CODIGO_SEGURANCA") );
		System.out.println( internacionalizacaoUtil.getMessage("INVALID_COD_SEGURANCA") );
		System.out.println( internacionalizacaoUtil.getMessage("TITLE_MOTIVO") );
		
		// Neither subclass constructor puts any of these three codes, so both rounds print
		// whatever Language itself yields for them.
		internacionalizacaoUtil.setLanguage(new DisplayFisicoCSILanguage());
		
		System.out.println( internacionalizacaoUtil.getMessage("CODIGO_SEGURANCA"));
		System.out.println( internacionalizacaoUtil.getMessage("INVALID_COD_SEGURANCA"));
		System.out.println( internacionalizacaoUtil.getMessage("TITLE_MOTIVO"));
	}
}
