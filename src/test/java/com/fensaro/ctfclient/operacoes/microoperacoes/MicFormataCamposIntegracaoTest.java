/*
 * Checks that MicFormataCamposIntegracao copies the operator's registration and the plan number
 * from the integration input into the API entry when no sub-merchant is given. The test wraps a
 * fresh EntradaApiTefC in a ContextoCTFClient, fills an EntradaCTFClientCtrl from an
 * EntradaCTFClient with ReflectHelp.populate, and installs the context through
 * Contexto.setContexto. It then runs the micro-operation with a null argument, so the
 * micro-operation can reach this data only through that installed context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import static org.junit.Assert.assertEquals;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.servicos.EntradaCTFClient;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.util.ReflectHelp;

import org.junit.Test;

public class MicFormataCamposIntegracaoTest {

    @Test
    public void operadorEPlanoSemSubComercio() throws Exception {
        EntradaApiTefC entrada = new EntradaApiTefC();
        ContextoCTFClient contexto = new ContextoCTFClient(new IdentApiTefC(), entrada, new SaidaApiTefC());
        // the program sends the operator and the plan, and no sub-merchant
        EntradaCTFClient pedido = new EntradaCTFClient();
        pedido.setMatriculaOperador("1234");
        pedido.setNumeroPlano("05");
        EntradaCTFClientCtrl integracao = new EntradaCTFClientCtrl();
        // The request never goes into the context itself; only the EntradaCTFClientCtrl filled
        // from it does.
        ReflectHelp.populate(integracao, pedido);
        contexto.setEntradaIntegracao(integracao);
        // Contexto.setContexto is a static call, so the context is shared with later code instead
        // of being handed to execute.
        Contexto.setContexto(contexto);

        assertEquals(MicFormataCamposIntegracao.SUCCESS, new MicFormataCamposIntegracao().execute(null));
        assertEquals("1234", entrada.getMatriculaOperador());
        assertEquals("05", entrada.getCodigoPlano());
    }
}
