package com.fensaro.ctfclient.info.constantes;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The subfields as a map by their code, the way a reply is looked up.
 */
public class SubFieldTest {

    @Test
    public void cadaCodigoNomeiaUmSubcampo() {
        Map<String, SubField> porCodigo = new HashMap<String, SubField>();
        for (SubField s : SubField.values()) {
            porCodigo.put(s.getCode(), s);
        }
        assertEquals(SubField.CONFIRMA_DADOS_CORBAN, porCodigo.get(SubField.CONFIRMA_DADOS_CORBAN.getCode()));
        assertEquals(SubField.COD_VAN_ALFA, porCodigo.get(SubField.COD_VAN_ALFA.getCode()));
    }
}
