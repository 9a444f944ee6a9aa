/*
 * Checks that MicCargaTabelaPinpad gives up with ERRO when the card reader refuses to start a
 * table load. A dynamic proxy stands in for ILeitorCartaoHandler, logs each call by name and
 * answers 11 to every int method. The step must try iniciaCargaTabelas four times and call nothing
 * else.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import static org.junit.Assert.assertEquals;

import br.com.minonia.libctfclient.bridge.CtfClientBridge;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessCargaTabela;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.JPanelLanguage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MicCargaTabelaPinpadTest {

    @Test
    public void pinpadQueRecusaACargaDaErro() throws Exception {
        // Language, bridge context and config handler are set before the step runs. The static
        // context is cleared so that state from other tests does not carry in.
        InternacionalizacaoUtil.getInstance().setLanguage(new JPanelLanguage());
        CtfClientBridge.setContext(RuntimeEnvironment.getApplication());
        ControladorConfCTFClient.setHandler(CtfClientBridge.class.getName());
        Contexto.limparContexto();
        // the pinpad refuses every start of a table load
        final List<String> chamadas = new ArrayList<String>();
        final ILeitorCartaoHandler leitor = (ILeitorCartaoHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ILeitorCartaoHandler.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        chamadas.add(m.getName());
                        // Every int method gets the nonzero 11, and methods with other return
                        // types get null.
                        return m.getReturnType() == int.class ? 11 : null;
                    }
                });
        ProcessCargaTabela processo = new ProcessCargaTabela();
        processo.setPerifericos(new ControladorPerifericos() {
            @Override
            public ILeitorCartaoHandler getLeitorCartao() {
                return leitor;
            }
        });
        // One table, 0052, with one record, so the step has a load to start.
        processo.setConteudoTabelas(Collections.singletonMap("0052", Collections.singletonList("006301")));

        assertEquals(MicCargaTabelaPinpad.ERRO, new MicCargaTabelaPinpad().execute(processo));
        // Four starts and nothing after them: the refused start is retried, and no records or end
        // of load are ever sent.
        assertEquals(Collections.nCopies(4, "iniciaCargaTabelas"), chamadas);
    }
}
