/*
 * Checks that MicEnvioTransacaoPreAutorizacao treats a pre-authorization change as failed when the
 * host declines and asks for the decline to be resent. An ApitefDefault whose request call returns
 * a prepared reply replaces the TEF layer, and the peripherals show nothing and give no PIN. The
 * step must return ERROR and leave return code 5 in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import static org.junit.Assert.assertEquals;

import br.com.minonia.libctfclient.bridge.CtfClientBridge;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.ApitefDefault;
import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.JPanelLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MicEnvioTransacaoPreAutorizacaoTest {

    @Test
    public void negadaComPedidoDeReenvioNaoEhSucesso() throws Exception {
        InternacionalizacaoUtil.getInstance().setLanguage(new JPanelLanguage());
        CtfClientBridge.setContext(RuntimeEnvironment.getApplication());
        ControladorConfCTFClient.setHandler(CtfClientBridge.class.getName());
        // The operation type is stored as the description of OP_ALTERACAO_PRE_AUT.
        ContextoCTFClient contexto = new ContextoCTFClient(new IdentApiTefC(), new EntradaApiTefC(), new SaidaApiTefC());
        contexto.setTipoOperacao(OperationEnum.OP_ALTERACAO_PRE_AUT.getDescription());
        Contexto.setContexto(contexto);
        // The empty initialize gives a bare Process that only carries the peripherals and the TEF
        // layer.
        Process processo = new Process() {
            @Override
            public void initialize() {
            }
        };
        // imprimeDisplay returns 0 and getPin returns null, so the only real input the step gets
        // is the TEF reply below.
        processo.setPerifericos(new ControladorPerifericos() {
            @Override
            public int imprimeDisplay(LayoutDisplay layout) {
                return 0;
            }

            @Override
            public PinEMV getPin() {
                return null;
            }
        });
        // the host declines (return 5) and asks for the decline to be sent again (subfield 0249)
        processo.setApitef(new ApitefDefault("", 0, false, 0, "") {
            @Override
            protected SaidaApiTefC solicitacaoTEF(IdentApiTefC i, EntradaApiTefC e) {
                // The reply goes through the same parser as library output: 05 becomes return 5,
                // and 024900011 is subfield 0249 with length 0001 and value 1.
                return preparaSaidaApiteC("GJ", "05".getBytes(), "0000".getBytes(), "024900011".getBytes());
            }
            @Override
            protected SaidaApiTefC confirmacaoTEF(IdentApiTefC i, EntradaApiTefC e) { return null; }
            @Override
            protected SaidaApiTefC desfazimentoTEF(IdentApiTefC i, EntradaApiTefC e) { return null; }
            @Override
            protected SaidaApiTefC getTransactionNumberTEF(IdentApiTefC i, EntradaApiTefC e) { return null; }
            @Override
            protected int getCupomTEF(IdentApiTefC i, EntradaApiTefC e, SaidaApiTefC s) { return 0; }
        });

        assertEquals(MicEnvioTransacaoPreAutorizacao.ERROR, new MicEnvioTransacaoPreAutorizacao().execute(processo));
        // The decline code is still in the context after the step, so callers see return 5 rather
        // than a cleared reply.
        assertEquals(5, Contexto.getContexto().getSaidaApiTefC().getRetorno());
    }
}
