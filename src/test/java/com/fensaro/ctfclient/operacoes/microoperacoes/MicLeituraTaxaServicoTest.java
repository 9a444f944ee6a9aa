/*
 * Checks that MicLeituraTaxaServico refuses a service tax from the integration when the tax is
 * above the negotiated percentage of the sale. The negotiated rate sits on SaidaApiTefC and the
 * sale value on EntradaApiTefC. Both objects reach the micro-operation, together with the
 * integration request, through the context installed with Contexto.setContexto. At 10% of 100.00
 * the limit works out at 10.00, so the 15.00 that is sent exceeds it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.servicos.EntradaCTFClient;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.util.ReflectHelp;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.JPanelLanguage;

import java.math.BigDecimal;

import org.junit.Test;

public class MicLeituraTaxaServicoTest {

    @Test
    public void taxaDaIntegracaoAcimaDoPercentualFalha() throws Exception {
        // The language is set on the shared InternacionalizacaoUtil instance before the context is
        // built and the micro-operation runs.
        InternacionalizacaoUtil.getInstance().setLanguage(new JPanelLanguage());
        // negotiated: 10% of the sale
        SaidaApiTefC saida = new SaidaApiTefC();
        saida.setTaxaServico(new BigDecimal("10"));
        EntradaApiTefC entrada = new EntradaApiTefC();
        entrada.setValorTransacao(new BigDecimal("100.00"));
        ContextoCTFClient contexto = new ContextoCTFClient(new IdentApiTefC(), entrada, saida);
        // the program sends a service tax of 15.00 on a sale of 100.00
        EntradaCTFClient pedido = new EntradaCTFClient();
        pedido.setValorTaxaServico(new BigDecimal("15.00"));
        EntradaCTFClientCtrl integracao = new EntradaCTFClientCtrl();
        ReflectHelp.populate(integracao, pedido);
        contexto.setEntradaIntegracao(integracao);
        Contexto.setContexto(contexto);

        // Compared with the TAX_EXCEED_AC constant and not with SUCCESS, so accepting the 15.00,
        // or any other outcome, fails the test.
        assertEquals(MicLeituraTaxaServico.TAX_EXCEED_AC, new MicLeituraTaxaServico().execute(null));
        // On refusal nothing is copied: the entry's service tax stays null instead of taking 15.00
        // or a value capped at 10.00.
        assertNull(entrada.getValorTaxaServico());
    }
}
