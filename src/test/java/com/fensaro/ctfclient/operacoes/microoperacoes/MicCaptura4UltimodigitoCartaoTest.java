/*
 * Checks that MicCaptura4UltimodigitoCartao fails in multi-terminal mode when a magnetic card must
 * be validated and no last digits were given. It must return ERRO_NOT_VALID_AC and record
 * integration error 5303 in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import static org.junit.Assert.assertEquals;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.JPanelLanguage;

import org.junit.Test;

public class MicCaptura4UltimodigitoCartaoTest {

    @Test
    public void multiTerminalSemOsDigitosFalhaCom5303() throws Exception {
        InternacionalizacaoUtil.getInstance().setLanguage(new JPanelLanguage());
        // An anonymous subclass with an instance initializer, so that validaCartao is already 1
        // when the context takes the reply.
        SaidaApiTefC saida = new SaidaApiTefC() {
            { setValidaCartao("1"); }
        };
        ContextoCTFClient contexto = new ContextoCTFClient(new IdentApiTefC(), new EntradaApiTefC(), saida);
        contexto.setCartao(Cartao.MAGNETICO);
        EntradaCTFClientCtrl integracao = new EntradaCTFClientCtrl();
        integracao.setMultiTerminal(true);
        contexto.setEntradaIntegracao(integracao);
        Contexto.setContexto(contexto);

        // The process argument is null, so the step has to work from the static context set above.
        assertEquals(MicCaptura4UltimodigitoCartao.ERRO_NOT_VALID_AC, new MicCaptura4UltimodigitoCartao().execute(null));
        assertEquals(CodigoErroIntegracaoEnum.ERRO_5303, contexto.getErroIntegracao().getCodigo());
    }
}
