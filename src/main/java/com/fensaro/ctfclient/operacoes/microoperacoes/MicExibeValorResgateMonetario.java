/*
 * Shows the discount of a monetary points redemption, meaning the original amount and the
 * discounted amount the CTF answered with. execute first checks whether the CTF flagged the
 * redemption as refused, then whether the transaction is a redemption at all. Only when both
 * amounts are present does it compute the discount, store it in the shared Contexto and hold a
 * summary screen on the display for five seconds. Each case where nothing applies returns
 * UNECESSARY.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExibeValorResgateMonetario {

    public static final String SUCCESS = "SUCCESS";
    public static final String UNECESSARY = "UNECESSARY";
    public static final String RESGATE_NAO_PERMITIDO = "RESGATE_NAO_PERMITIDO";
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(Process p) throws ExcecaoApiAc {
        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();

        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        ControladorPerifericos perifericos = p.getPerifericos();

        if (saidaApiTefC != null) {
            // Se a flag de erro de resgate monetário estiver ligada, exibe no display
            // a mensagem do campo DisplayResgateMonetario
            if(saidaApiTefC.isExibeDisplayErroResgateMonetario()) {
                String mensagem = "";
                if (saidaApiTefC.getDisplayResgateMonetario() != null) {
                    mensagem = saidaApiTefC.getDisplayResgateMonetario();
                }
                LayoutDisplay display = new LayoutDisplay(mensagem, 1500L, false);
                perifericos.imprimeDisplay(display);
                return RESGATE_NAO_PERMITIDO;
            }
            if(!saidaApiTefC.isResgateMonetario()){
                // Se não for resgate monetário, não faz nada.
                return UNECESSARY;
            }
            BigDecimal valorOriginal = saidaApiTefC.getValorOriginalTransacao();
            BigDecimal valorTransacao = saidaApiTefC.getValorTransacao();

            if(valorOriginal!=null && valorTransacao!=null){
                // Discount is original minus transaction amount, e.g. 100.00 - 85.50 = 14.50. It
                // is stored only on this path, so the other returns leave the context value
                // untouched.
                BigDecimal valorDesconto = valorOriginal.subtract(valorTransacao);
                logger.info("Valor do desconto: " + valorDesconto);
                Contexto.getContexto().setValorDescontoMonetario(valorDesconto);

                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

                // Amounts are formatted through double with two decimals and grouping, e.g. 1234.5
                // gives "1,234.50" under an English locale, then padded to 12 characters behind
                // the "R$ " prefix.
                String valorTransacaoFormatado = "R$ "
                        + StringUtil.completaString(decimalFormat.format(valorTransacao.doubleValue()), 12, ' ',
                        3);

                String valorOriginalFormatado = "R$ "
                        + StringUtil.completaString(decimalFormat.format(valorOriginal.doubleValue()), 12, ' ',
                        3);

                perifericos.limpaDisplay();
                LayoutDisplay layout = new LayoutDisplay(2, 5000L, true);


                // Se houver mensagem de resgate monetário, exibe-a
                if(saidaApiTefC.getDisplayResgateMonetario()!=null && saidaApiTefC.getDisplayResgateMonetario().length() > 0){
                    layout.addLinha(new Linha(saidaApiTefC.getDisplayResgateMonetario()));
                    // Envia também para o pin
                    if (perifericos.getPin()!= null) {
                        String msgPin = "";
                        // Envia ao PIN no máximo os 16 primeiros caracteres
                        if (saidaApiTefC.getDisplayResgateMonetario().length() > 16) {
                            msgPin = saidaApiTefC.getDisplayResgateMonetario().substring(0, 16);
                        } else {
                            msgPin = saidaApiTefC.getDisplayResgateMonetario();
                        }
                        perifericos.getPin().setMsgDisplay(msgPin);
                    }
                }

                layout.addLinha(new Linha(internacionalizacaoUtil.getMessage("EXIVALRESMON_VALOR_ORIGINAL")));

                layout.addLinha(new Linha(valorOriginalFormatado)); // exibe o valor original formatado

                layout.addLinha(new Linha(internacionalizacaoUtil.getMessage("EXIVALRESMON_VALOR_COM_DESCONTO")));

                layout.addLinha(new Linha(valorTransacaoFormatado)); // exibe o valor com desconto

                perifericos.imprimeDisplay(layout);

                try {
                    // Holds the summary on screen for five seconds before returning. An interrupt
                    // only prints the trace and still returns SUCCESS.
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return SUCCESS;
            }

            // If either amount is missing, no discount is stored and the step ends as UNECESSARY.
            logger.error("Valor original ou valor da transação não preenchido. O desconto será desconsiderado. Valor Orig: " +  valorOriginal + ", Valor da transação: " + valorTransacao);

            return UNECESSARY;
        }
        return UNECESSARY;
    }
}
