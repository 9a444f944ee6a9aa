/*
 * Encodes annotated model fields into length-prefixed subfields, and converts string lists to and
 * from the same four-digit length framing. formataSubCampo reads a field by reflection and,
 * depending on the SubCampo tipo, writes codigo, then a four-digit zero-padded length, then the
 * value; completaString does all the padding. A field that is absent, holds the -1 marker, is
 * blank where blanks are not allowed, or fails to format yields null with only a debug log entry,
 * so callers skip it instead of failing.
 */
package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.annotation.FormatoBigDecimal;
import com.fensaro.ctfclient.apitef.annotation.FormatoData;
import com.fensaro.ctfclient.apitef.annotation.SubCampo;
import com.fensaro.ctfclient.apitef.annotation.Tipo;
import com.fensaro.ctfclient.apitef.model.EnumWithValue;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ApitefStringUtil {

	/**
	 * Width of every length prefix written here.
	 */
	private static final int SIZEOF_LENGTH = 4;
	private static final Logger logger = LogManager.getLogger(ApitefStringUtil.class);
	private static final DecimalFormat FORMAT_4_ZEROS = new DecimalFormat("0000");

	/**
	 * Pads on the left or right with c until the length reaches tamanho; longer strings come back
	 * unchanged and are never cut, e.g. ("7", 4, '0', true) gives "0007".
	 */
	public String completaString(String s, int tamanho, char c, boolean esquerda) {

		while(s.length() < tamanho) {
			if(esquerda)
				s = c + s;
			else
				s += c;
		}
		return s;
	}

	public String formataSubCampo(SubCampo subCampo, Field field, Object entrada) throws IllegalAccessException {

		String retorno = null, aux = null;
		// This read sits outside any try, so an inaccessible field throws IllegalAccessException
		// to the caller; all later failures are swallowed.
		Object valor = field.get(entrada);

		if(subCampo.tipo() == Tipo.INTEIRO) {
			if(field.getType().equals(int.class) || field.getType().equals(long.class)) {
				try {
					long l = field.getLong(entrada);
					// -1 marks an unset primitive; with codigo "0048", tamanho 6 and value 42, the
					// result is "0048" + "0006" + "000042".
					if(l != -1) {
						aux = l + "";
						aux = completaString(l + "", subCampo.tamanho(), '0', true);
						retorno = subCampo.codigo() + completaString(aux.length() + "", SIZEOF_LENGTH, '0', true) + aux;
						if(logger.isDebugEnabled()) {
							logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
						}
					}
				} catch(Exception e) {
					if(logger.isDebugEnabled()) {
						logger.debug("subcampo: " + subCampo.codigo() + " -> erro de formatacao.");
					}
				}
			} else if(field.getType().equals(Integer.class) || field.getType().equals(Long.class)) {
				try {
					Object l = field.get(entrada);
					// Null boxes are skipped, and a field of any other type leaves the result
					// null.
					if(l != null) {
						aux = l + "";
						aux = completaString(l + "", subCampo.tamanho(), '0', true);
						retorno = subCampo.codigo() + completaString(aux.length() + "", SIZEOF_LENGTH, '0', true) + aux;
						if(logger.isDebugEnabled()) {
							logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
						}
					}
				} catch(Exception e) {
					if(logger.isDebugEnabled()) {
						logger.debug("subcampo: " + subCampo.codigo() + " -> erro de formatacao.");
					}
				}
			}
		} else if(subCampo.tipo() == Tipo.ALFANUMERICO) {
			if(valor != null) {
				try {
					String s = (String) valor;
					// Blank text is dropped unless permiteBranco is set; with completa, "AB" and
					// tamanho 5 become "AB   " with the prefix "0005".
					if(s.trim().length() != 0 || subCampo.permiteBranco()) {
						if(subCampo.completa()) {
							s = completaString(s, subCampo.tamanho(), ' ', false);
						}
						aux = s.length() + "";
						aux = completaString(aux, SIZEOF_LENGTH, '0', true);
						retorno = subCampo.codigo() + aux + s;
						if(logger.isDebugEnabled()) {
							logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
						}
					}
				} catch(Exception e) {
					if(logger.isDebugEnabled()) {
						logger.debug("subcampo: " + subCampo.codigo() + " -> erro de formatacao.");
					}
				}
			}
		} else if(subCampo.tipo() == Tipo.DATA) {
			try {
				if(valor != null) {
					if(field.isAnnotationPresent(FormatoData.class)) {
						FormatoData formatoData = field.getAnnotation(FormatoData.class);
						Date data = (Date) valor;
						SimpleDateFormat format = new SimpleDateFormat(formatoData.valor());
						// The length prefix is the pattern's length, e.g. "ddMMyy" gives "0006";
						// without FormatoData nothing is written.
						aux = formatoData.valor().length() + "";
						aux = completaString(aux, SIZEOF_LENGTH, '0', true);
						retorno = subCampo.codigo() + aux + format.format(data);
						if(logger.isDebugEnabled()) {
							logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
						}
					}
				}
			} catch(Exception e) {
				if(logger.isDebugEnabled()) {
					logger.debug("subcampo: " + subCampo.codigo() + " -> erro de formatacao.");
				}
			}
		} else if(subCampo.tipo() == Tipo.MONETARIO) {
			if(valor != null) {
				int casasDecimais = 2;
				try {
					if(field.isAnnotationPresent(FormatoBigDecimal.class)) {
						FormatoBigDecimal formatoNumerico = field.getAnnotation(FormatoBigDecimal.class);
						casasDecimais = formatoNumerico.casasDecimais();
					}
					// Shifts the point by casasDecimais (2 by default) and rounds half up to an
					// integer, so 12.345 becomes 1235, which is then zero-padded to tamanho.
					aux = ((BigDecimal) valor).movePointRight(casasDecimais).setScale(0, RoundingMode.HALF_UP).toPlainString();
					aux = completaString(aux, subCampo.tamanho(), '0', true);
					retorno = subCampo.codigo() + completaString(aux.length() + "", SIZEOF_LENGTH, '0', true) + aux;
					if(logger.isDebugEnabled()) {
						logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
					}
				} catch(Exception e) {
					if(logger.isDebugEnabled()) {
						logger.debug("subcampo: " + subCampo.codigo() + " -> erro de formatacao.");
					}
				}
			}
		} else if(subCampo.tipo() == Tipo.BOOLEANO) {
			try {
				if(field.getType().equals(boolean.class)) {
					boolean valorBooleano = field.getBoolean(entrada);
					// The value is always one character: "1" for true and "0" for false; a null
					// Boolean is skipped.
					retorno = subCampo.codigo() + "0001" + ((valorBooleano) ? "1" : "0");
					if(logger.isDebugEnabled()) {
						logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
					}
				} else if(field.getType().equals(Boolean.class)) {
					if(valor != null) {
						Boolean valorBooleano = (Boolean) valor;
						retorno = subCampo.codigo() + "0001" + ((valorBooleano) ? "1" : "0");
						if(logger.isDebugEnabled()) {
							logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
						}
					}
				}
			} catch(Exception e) {
				if(logger.isDebugEnabled()) {
					logger.debug("subcampo: " + subCampo.codigo() + " -> erro de formatacao.");
				}
			}
		} else if(subCampo.tipo() == Tipo.ENUM) {
			try {
				// Only EnumWithValue values are written, as getValue().toString(); null or any
				// other type gives null.
				if(valor instanceof EnumWithValue) {
					EnumWithValue enumWithValue = (EnumWithValue) valor;
					String valorEnum = enumWithValue.getValue().toString();
					aux = valorEnum.length() + "";
					aux = completaString(aux, SIZEOF_LENGTH, '0', true);
					retorno = subCampo.codigo() + aux + valorEnum;
					if(logger.isDebugEnabled()) {
						logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
					}
				}

			} catch(Exception e) {
				if(logger.isDebugEnabled()) {
					logger.debug("subcampo: " + subCampo.codigo() + " -> erro de formatacao.");
				}
			}
		}
		return retorno;
	}

	/**
	 * Prefixes each element with its length as four digits, e.g. {"AB", "C"} becomes
	 * "0002AB0001C"; a null element throws.
	 */
	public String arrayParaStringApitef(String[] lista) {

		StringBuilder strBuilder = new StringBuilder();

		for(String s : lista) {
			strBuilder.append(FORMAT_4_ZEROS.format(s.length()));
			strBuilder.append(s);
		}

		return strBuilder.toString();
	}

	/**
	 * Reverses arrayParaStringApitef: it reads a four-digit length, takes that many characters,
	 * and repeats, so "0002AB0001C" yields [AB, C]. An empty line gives an empty list, and a
	 * non-numeric or overrunning prefix throws.
	 */
	public static List<String> stringApiTefToList(String line) {

		List<String> resultList = new ArrayList<String>();

		int valueLength, countScan = 0, countScanLength = 4;

		while(countScan < line.length()) {
			valueLength = Integer.parseInt(line.substring(countScan, countScan + countScanLength));
			resultList.add(line.substring(countScan + countScanLength, countScan + countScanLength + valueLength));
			countScan += countScanLength + valueLength;
		}
		return resultList;
	}
}
