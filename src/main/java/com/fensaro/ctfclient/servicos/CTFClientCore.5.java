package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class CTFClientCore {

    private void trataByPass(EntradaCTFClientCtrl entradaCTFClientCtrl) {
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

        // With the flag off the transaction value is cleared to null; with it on, the value
        // already in the input is kept.
        if(entradaCTFClientCtrl.isValorTransacaoCtrl())
            entradaApiTefC.setValorTransacao(entradaApiTefC.getValorTransacao());
        else
            entradaApiTefC.setValorTransacao(null);

        // Each following field is copied only if the input has none yet and its control flag is
        // on, so existing input values win.
        if(entradaApiTefC.getInfo() == null && entradaCTFClientCtrl.isInfoCtrl())
            entradaApiTefC.setInfo(entradaCTFClientCtrl.getInfo());

        if(entradaApiTefC.getValorDesconto() == null && entradaCTFClientCtrl.isValorDescontoCtrl())
            entradaApiTefC.setValorDesconto(entradaCTFClientCtrl.getValorDesconto());

        if(entradaApiTefC.getValorAcrescimo() == null && entradaCTFClientCtrl.isValorAcrescimoCtrl())
            entradaApiTefC.setValorAcrescimo(entradaCTFClientCtrl.getValorAcrescimo());

        // Entry mode is copied only while the context has no card.
        if(Contexto.getContexto().getCartao() == null && entradaCTFClientCtrl.isModoEntradaCartaoCtrl())
            entradaApiTefC.setModoEntrada(entradaCTFClientCtrl.getModoEntradaCartao());

        // Only when no plan is set yet: more than 1 instalment picks CDC if an entry value is
        // flagged, otherwise ADMINISTRADORA. Exactly 1 picks AVISTA. Zero or negative stores 0
        // instalments and leaves the plan null.
        if(Contexto.getContexto().getPlano() == null && entradaCTFClientCtrl.isNumeroParcelasCtrl()) {
            int numeroParcelas = entradaCTFClientCtrl.getNumeroParcelas();
            if(numeroParcelas > 1) {
                if(entradaCTFClientCtrl.isValorEntradaCtrl()) {
                    Contexto.getContexto().setPlano(Plano.CDC);
                    entradaApiTefC.setValorEntrada(entradaCTFClientCtrl.getValorEntrada());
                    entradaApiTefC.setNumeroParcelas(numeroParcelas);
                }
                else {
                    Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
                    entradaApiTefC.setNumeroParcelas(numeroParcelas);
                }
            }
            else if(numeroParcelas == 1) {
                Contexto.getContexto().setPlano(Plano.AVISTA);
                if(entradaCTFClientCtrl.isValorSaqueCtrl())
                    entradaApiTefC.setValorCashBack(entradaCTFClientCtrl.getValorSaque());
                entradaApiTefC.setNumeroParcelas(1);
            }
            else
                entradaApiTefC.setNumeroParcelas(0);
        }

        // An NSU of 0 counts as unset here.
        if(entradaApiTefC.getNsuCtf() == 0 && entradaCTFClientCtrl.isNsuCTFCtrl())
            entradaApiTefC.setNsuCtf(entradaCTFClientCtrl.getNsuCTF());

        if(entradaApiTefC.getValorTaxaEmbarque() == null && entradaCTFClientCtrl.isValorTaxaEmbarqueCtrl())
            entradaApiTefC.setValorTaxaEmbarque(entradaCTFClientCtrl.getValorTaxaEmbarque());

        if(entradaApiTefC.getValorTaxaServico() == null && entradaCTFClientCtrl.isValorTaxaServicoCtrl())
            entradaApiTefC.setValorTaxaServico(entradaCTFClientCtrl.getValorTaxaServico());
    }

}
