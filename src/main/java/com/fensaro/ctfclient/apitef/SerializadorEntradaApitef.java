/*
 * Builds the text form of an EntradaApiTefC by reflection. It gathers the SubCampo fields of the
 * entrada, plus the SubCampo fields of non-null objects held in its SubCampos fields, into a
 * TreeSet sorted by code, and recuperaField appends each one in that order. serializar does this
 * work. logDetalhado reads its output back as code and length records for debug logging, and
 * prepararSubCampo turns it into a NUL-terminated byte array. serializar changes entrada before
 * reading it, so those setters run again on every call.
 */
package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.annotation.FormatoLista;
import com.fensaro.ctfclient.apitef.annotation.SubCampo;
import com.fensaro.ctfclient.apitef.annotation.SubCampos;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SerializadorEntradaApitef {

    private static final Logger logger = LogManager.getLogger(SerializadorEntradaApitef.class);

    private ApitefStringUtil stringUtil = new ApitefStringUtil();

    public SerializadorEntradaApitef() {
    }

    public String serializar(EntradaApiTefC entrada) {
        StringBuilder s = new StringBuilder();

		// For operations 1F, 1G and 5N, setAdicionais receives getOperacaoConsultada before any
		// field is read, so the reflection below sees what it stores, and the caller's entrada
		// keeps the change.
		if("1F".equals(entrada.getOperacao()) ||
			"1G".equals(entrada.getOperacao()) ||
			"5N".equals(entrada.getOperacao())) {
        	entrada.setAdicionais(entrada.getOperacaoConsultada());
		}
        // A null getDadosCreditoDigital leaves info untouched.
        if (entrada.getDadosCreditoDigital() != null) entrada.setInfo(entrada.getDadosCreditoDigital());

        try {
            // Entries are ordered by their SubCampo codigo compared as text, so "0370" comes
            // before "0371". Every entry added below carries SubCampo, so the -1 branch does not
            // arise. An entry whose codigo equals one already in the set is dropped by the
            // TreeSet.
            Comparator<ApitefDefault.FieldObject> comparator = new Comparator<ApitefDefault.FieldObject>() {
                @Override
                public int compare(ApitefDefault.FieldObject o1, ApitefDefault.FieldObject o2) {
                    if (!o1.field.isAnnotationPresent(SubCampo.class) || !o2.field.isAnnotationPresent(SubCampo.class))
                        return -1;
                    SubCampo subCampo1 = o1.field.getAnnotation(SubCampo.class);
                    SubCampo subCampo2 = o2.field.getAnnotation(SubCampo.class);
                    return subCampo1.codigo().compareTo(subCampo2.codigo());
                }
            };

            // Only fields declared on the runtime class are seen, not inherited ones, and their
            // getDeclaredFields order does not matter because the TreeSet reorders them.
            List<Field> fields = Arrays.asList(entrada.getClass().getDeclaredFields());
            TreeSet<ApitefDefault.FieldObject> fieldsTreeSet = new TreeSet<ApitefDefault.FieldObject>(comparator);

            for (Field field : fields) {
                if (field.isAnnotationPresent(SubCampo.class)) {
                    ApitefDefault.FieldObject fieldObject = new ApitefDefault.FieldObject();
                    fieldObject.field = field;
                    fieldObject.object = entrada;
                    fieldsTreeSet.add(fieldObject);
                } else {
                    // A SubCampos field contributes the SubCampo fields of its declared type, each
                    // bound to the nested object read from entrada, and a null nested object
                    // contributes nothing.
                    if (field.isAnnotationPresent(SubCampos.class)) {
                        Class<?> classe = field.getType();
                        Field subCampoFields[] = classe.getDeclaredFields();
                        for (Field subField : subCampoFields) {
                            if (subField.isAnnotationPresent(SubCampo.class)) {
                                ApitefDefault.FieldObject fieldObject = new ApitefDefault.FieldObject();
                                fieldObject.field = subField;
                                field.setAccessible(true);
                                fieldObject.object = field.get(entrada);
                                if (fieldObject.object != null) {
                                    fieldsTreeSet.add(fieldObject);
                                }
                            }
                        }
                    }
                }
            }

            if (logger.isDebugEnabled()) logger.debug("prepararSubcampo ->");

            for (ApitefDefault.FieldObject fieldObject : fieldsTreeSet) {
                if (fieldObject.field.isAnnotationPresent(SubCampo.class))
                    recuperaField(s, fieldObject);
            }
        } catch (Exception e) {
            // Any reflection, cast or parse failure, such as a malformed length in a list value,
            // is logged and rethrown as IllegalStateException.
            logger.error(e);
            throw new IllegalStateException("Erro serializando entrada apitefc", e);
        }

        return s.toString();
    }

    /**
     * Failures are only logged here, never thrown, and records walked before a malformed length
     * stay logged.
     */
    public void logDetalhado(EntradaApiTefC entrada) {
        try {
            String saida = serializar(entrada);

            // Walks the output as records made of a 4-digit code, a 4-digit length and the value.
            // For example, "03700003abc" logs "370 <-- (3)", because parseInt drops the leading
            // zero. Only the value's length is logged, never the value itself.
            while (saida.length() >= 8) {
                int codigo = Integer.parseInt(saida.substring(0, 4));
                int tamanho = Integer.parseInt(saida.substring(4, 8)) + 8;
                String posto = saida.substring(8, tamanho);

                logger.debug(Integer.toString(codigo) + " <-- (" + posto.length() + ")");
                saida = saida.substring(tamanho);
            }
        } catch (Exception e) {
            logger.error("Erro logando entrada apitefc", e);
        }
    }

    /**
     * Serializa a entrada terminada em "\0" num array de bytes com 100 bytes livres ao final.
     *
     * @param entradaApiTefC
     * @return
     */
    public byte[] prepararSubCampo(EntradaApiTefC entradaApiTefC) {
        String s = serializar(entradaApiTefC) + "\0";

        // getBytes uses the platform default charset, so non-ASCII text can give more bytes than
        // chars.
        byte bytes[] = s.getBytes();
        byte newArray[] = new byte[bytes.length + 100];

        // All encoded bytes are copied, however many bytes each char encodes to.
        System.arraycopy(bytes, 0, newArray, 0, bytes.length);

        return newArray;
    }

    /**
     * Appends one subfield to s: list fields as code-length-value records, all others through
     * stringUtil.formataSubCampo.
     */
    private void recuperaField(StringBuilder s, ApitefDefault.FieldObject fieldObject) throws Exception {
        SubCampo subCampo = fieldObject.field.getAnnotation(SubCampo.class);

        if (fieldObject.object == null)
            return;

        fieldObject.field.setAccessible(true);

        Object val = fieldObject.field.get(fieldObject.object);

        if (subCampo.lista() == true) {
            if (val == null) return;

            String codigo = subCampo.codigo();
            boolean repeteCodigo = true;
            // With FormatoLista repeteCodigoSubCampo false, each later item takes the next code:
            // "0380" is parsed to 380, and 381 is passed to completaString with width 4 and '0'
            // for the second item.
            if (fieldObject.field.isAnnotationPresent(FormatoLista.class))
                repeteCodigo = fieldObject.field.getAnnotation(FormatoLista.class).repeteCodigoSubCampo();

            boolean isList = val instanceof List;
            boolean isArray = val.getClass().isArray();

            if (isList || isArray) {
                List<String> ls = null;
                if (isArray && val instanceof String[]) {
                    ls = Arrays.asList((String[]) val);
                }
                if (ls != null) {
                    for (String val2 : ls) {
                        // Each String[] item is written as codigo, then its length given to
                        // completaString with width 4 and '0', then the item, so codigo "0380" and
                        // item "abc" give 0380, the padded 3, then abc.
                        String serialized = stringUtil.completaString(val2.length() + "", 4, '0', true) + val2;
                        s.append(codigo).append(serialized);

                        if (repeteCodigo == false) {
                            int codigoValue = Integer.parseInt(codigo);
                            codigo = stringUtil.completaString((codigoValue + 1) + "", 4, '0', true);
                        }
                    }
                }
            } else {
                // A value that is not an array must be a String of items already prefixed with
                // their 4-digit length, so only the code is prepended, and a String under 4 chars
                // writes nothing.
                String value = (String) fieldObject.field.get(fieldObject.object);
                if (value.length() < 4) return;

                // Cada item da lista vem prefixado com seu tamanho em 4 digitos
                int i = 0;
                while (true) {
                    // Trace for "0002ab0001c": i=0, size 2, next 6, appends codigo+"0002ab"; 10 <=
                    // 11 so i=6; size 1, next 11, appends codigo+"0001c"; 15 > 11 ends the loop.
                    int size = Integer.parseInt(value.substring(i, i + 4));
                    int next = i + size + 4;
                    s.append(codigo + value.substring(i, next));

                    if (repeteCodigo == false) {
                        int codigoValue = Integer.parseInt(codigo);
                        codigo = stringUtil.completaString((codigoValue + 1) + "", 4, '0', true);
                    }

                    if ((next + 4) > value.length())
                        break;
                    else
                        i = next;
                }
            }
            if (logger.isDebugEnabled())
                logger.debug("subcampo: " + subCampo.codigo() + " -> OK");
        } else {
            // A null result from formataSubCampo adds nothing for this field.
            String msg = stringUtil.formataSubCampo(subCampo, fieldObject.field, fieldObject.object);
            if (msg != null) s.append(msg);
        }
    }
}
