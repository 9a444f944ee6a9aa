/*
 * Builds a ConfiguracaoTeclado from the keyboard map file by turning each parsed entry into a
 * Tecla added to one ConjuntoTecla. The result records the file path that was read.
 */
package com.fensaro.ctfclient.tools.devices.config;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;
import com.fensaro.ctfclient.tools.util.xml.Config;
import com.fensaro.ctfclient.tools.util.xml.ParameterSet;

/**
 * Le o mapa de teclado do arquivo XML indicado pela propriedade "com.fensaro.mapateclado.path"
 * (ver ConfiguracaoPerifericos): um ParameterSet "tecla" por tecla, com os parametros codigo,
 * numerico, alfanumerico, finalizadoraNumerico e finalizadoraAlfanumerico.
 */
public class RepositorioMapaTecladoXML {

	public ConfiguracaoTeclado getconfiguracaoTeclado() throws ExcecaoLocal {
		String arquivo = System.getProperty("com.fensaro.mapateclado.path", "mapatecladoCTFClient.xml");
		try {
			ConjuntoTecla teclas = new ConjuntoTecla();
			for (ParameterSet t : Config.getConfig(arquivo).getParameterSets("tecla")) {
				// codigo must be a decimal integer, or Integer.parseInt throws. The two flags use
				// Boolean.parseBoolean, so "TRUE" or "true" gives true, and any other text, such
				// as "sim" or "1", gives false.
				teclas.inclui(new Tecla(Integer.parseInt(t.getParameter("codigo").getContent()),
						t.getParameter("numerico").getContent(), t.getParameter("alfanumerico").getContent(),
						Boolean.parseBoolean(t.getParameter("finalizadoraNumerico").getContent()),
						Boolean.parseBoolean(t.getParameter("finalizadoraAlfanumerico").getContent())));
			}
			return new ConfiguracaoTeclado(arquivo, teclas);
		} catch (Exception e) {
			// Every failure, whether reading the file or parsing a bad codigo, comes out as
			// ExcecaoLocal with code PER01 and the original exception as cause. No partial map is
			// returned.
			throw new ExcecaoLocal("PER01", e);
		}
	}
}
