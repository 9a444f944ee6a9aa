package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.annotation.FormatoBigDecimal;
import com.fensaro.ctfclient.apitef.annotation.FormatoData;
import com.fensaro.ctfclient.apitef.annotation.SubCampo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Parte comum das ApiTef nativas: monta o cabecalho da operacao (oper8) e le a saida da
 * biblioteca, subcampos no formato codigo (4) + tamanho (4) + valor, para os campos SubCampo
 * da SaidaApiTefC.
 */
public abstract class ApitefDefault extends Apitef {

	private static final Logger logger = LogManager.getLogger(ApitefDefault.class);
	protected static final int MAX_OUTPUT_BUFFER = 65536;

	protected byte[] oper8;
	protected byte[] subcampos;
	protected byte[] output;
	protected ApitefStringUtil stringUtil = new ApitefStringUtil();
	protected SerializadorEntradaApitef serializadorEntradaApitef = new SerializadorEntradaApitef();

	/**
	 * Campo SubCampo e o objeto que o contem.
	 */
	public static class FieldObject {
		public Field field;
		public Object object;
	}

	public ApitefDefault(String versoesCTFClient, int timeOutDefault, boolean habilitaLog, int diasLog, String path) {
		super(versoesCTFClient, timeOutDefault, habilitaLog, diasLog, path);
	}

	/**
	 * Cabecalho da operacao: operacao (2), estabelecimento, loja, pdv, numero de sites e vias,
	 * cada um prefixado pelo seu tamanho (4 digitos).
	 */
	protected byte[] prepararOper8(IdentApiTefC ident, EntradaApiTefC entrada) {
		String[] campos = { entrada.getOperacao(), ident.getNumeroEstabelecimento(), ident.getNumeroLoja(),
				ident.getNumeroPdv(), ident.getNumeroSites(), ident.getQuantidadeVias() };
		for (int i = 0; i < campos.length; i++) {
			if (campos[i] == null) campos[i] = "";
		}
		return (stringUtil.arrayParaStringApitef(campos) + '\u0000').getBytes();
	}

	/**
	 * Monta a saida a partir do retorno (2), do codigo de erro (4) e dos subcampos da saida.
	 */
	protected SaidaApiTefC preparaSaidaApiteC(String operacao, byte[] ret, byte[] erro, byte[] output) {
		SaidaApiTefC saida = new SaidaApiTefC();
		saida.setRetorno(Integer.parseInt(new String(ret).trim()));
		saida.setCodigoErro(Integer.parseInt(new String(erro).trim()));
		String s = new String(output);
		int fim = s.indexOf('\u0000');
		if (fim >= 0) s = s.substring(0, fim);
		int i = 0;
		while (i + 8 <= s.length()) {
			String codigo = s.substring(i, i + 4);
			int tamanho = Integer.parseInt(s.substring(i + 4, i + 8));
			String valor = s.substring(i + 8, i + 8 + tamanho);
			i += 8 + tamanho;
			try {
				atribui(saida, codigo, valor);
			} catch (Exception e) {
				logger.error("subcampo " + codigo + " de " + operacao + " invalido: " + valor, e);
			}
		}
		return saida;
	}

	/**
	 * Guarda o valor no campo SubCampo de mesmo codigo: pelo setter (String) do campo quando
	 * houver, senao convertido para o tipo do campo.
	 */
	private void atribui(SaidaApiTefC saida, String codigo, String valor) throws Exception {
		for (Field f : SaidaApiTefC.class.getDeclaredFields()) {
			SubCampo sc = f.getAnnotation(SubCampo.class);
			if (sc == null || !sc.codigo().equals(codigo)) continue;
			f.setAccessible(true);
			String setter = "set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
			try {
				Method m = SaidaApiTefC.class.getMethod(setter, String.class);
				m.invoke(saida, valor);
				return;
			} catch (NoSuchMethodException e) {
				// sem setter de texto: converte pelo tipo do campo
			}
			Class<?> t = f.getType();
			if (t == String.class) f.set(saida, valor);
			else if (t == int.class || t == Integer.class) f.set(saida, Integer.valueOf(valor.trim()));
			else if (t == long.class || t == Long.class) f.set(saida, Long.valueOf(valor.trim()));
			else if (t == char.class || t == Character.class) f.set(saida, valor.length() > 0 ? valor.charAt(0) : ' ');
			else if (t == boolean.class || t == Boolean.class) f.set(saida, "1".equals(valor));
			else if (t == BigDecimal.class) {
				FormatoBigDecimal fb = f.getAnnotation(FormatoBigDecimal.class);
				f.set(saida, new BigDecimal(valor.trim()).movePointLeft(fb != null ? fb.casasDecimais() : 2));
			} else if (t == java.util.Date.class) {
				FormatoData fd = f.getAnnotation(FormatoData.class);
				f.set(saida, new SimpleDateFormat(fd != null ? fd.valor() : "yyyyMMdd").parse(valor));
			}
			return;
		}
	}

	/**
	 * Acrescenta um subcampo (codigo do grupo + tamanho + valor) a saida da ultima operacao.
	 */
	@Override
	public void insereSubcampoSaida(int grupo, String subcampo) {
		String atual = output == null ? "" : new String(output);
		int fim = atual.indexOf('\u0000');
		if (fim >= 0) atual = atual.substring(0, fim);
		String novo = stringUtil.completaString(String.valueOf(grupo), 4, '0', true)
				+ stringUtil.completaString(String.valueOf(subcampo.length()), 4, '0', true) + subcampo;
		output = (atual + novo).getBytes();
		atribuiSemErro(novo.substring(0, 4), subcampo);
	}

	private void atribuiSemErro(String codigo, String valor) {
		try {
			if (getSaidaApiTefC() != null) atribui(getSaidaApiTefC(), codigo, valor);
		} catch (Exception e) {
			logger.error("subcampo " + codigo + " invalido", e);
		}
	}
}
