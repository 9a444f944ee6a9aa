/*
 * Checks how preparaSaidaApiteC turns a raw reply into a SaidaApiTefC. The abstract TEF calls are
 * stubbed with empty results, since only the parsing is exercised.
 */
package com.fensaro.ctfclient.apitef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The reply of the TEF library read into a SaidaApiTefC, subfield by subfield.
 */
public class ApitefDefaultTest {

    private final ApitefDefault apitef = new ApitefDefault("", 0, false, 0, "") {
        @Override
        protected SaidaApiTefC solicitacaoTEF(IdentApiTefC i, EntradaApiTefC e) { return null; }
        @Override
        protected SaidaApiTefC confirmacaoTEF(IdentApiTefC i, EntradaApiTefC e) { return null; }
        @Override
        protected SaidaApiTefC desfazimentoTEF(IdentApiTefC i, EntradaApiTefC e) { return null; }
        @Override
        protected SaidaApiTefC getTransactionNumberTEF(IdentApiTefC i, EntradaApiTefC e) { return null; }
        @Override
        protected int getCupomTEF(IdentApiTefC i, EntradaApiTefC e, SaidaApiTefC s) { return 0; }
    };

    @Test
    public void vanAlfanumericaEConfirmacaoCorbanNoPinpad() {
        // The subfield bytes hold a code, a four-digit length and the value, back to back: 0365,
        // 0002, AA feeds getCodigoVanAlfa, and 0366, 0001, 1 sets isConfirmaDadosCorbanPinpad.
        SaidaApiTefC saida = apitef.preparaSaidaApiteC("1F", "00".getBytes(), "0000".getBytes(),
                ("03650002AA" + "036600011").getBytes());
        assertEquals("AA", saida.getCodigoVanAlfa());
        assertTrue(saida.isConfirmaDadosCorbanPinpad());
    }
}
