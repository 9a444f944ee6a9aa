/*
 * Lets the operator pick a reward to redeem from the list in the API output and stores the choice
 * in the API input. An empty list shows a three-line notice on the display and a fixed text on the
 * pinpad, waits 5 seconds and returns REWARD_UNAVAILABLE. Otherwise a menu is shown with numbered
 * keys starting at 1. Cancelling shows a "not done" notice, waits 5 seconds, clears the API output
 * and records a user-cancel integration error. The pinpad is written only when the controller has
 * one.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.Premio;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExibeMenuResgatePremios {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public static final String SUCCESS = "SUCCESS";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String REWARD_UNAVAILABLE = "REWARD_UNAVAILABLE";

    /**
     * <pre>
     * 1) Se nao houver premios disponiveis, exibir uma mensagem informativa.
     * 2) Caso contrario, gerar o menu de premios e selecionar o premio com a tecla correspondente.
     * </pre>
     * 
     * @param processo
     * @return
     * @throws ExcecaoApiAc
     */
    public String execute(Process processo) throws ExcecaoApiAc {

        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
        // The reward list must not be null, because size() is called on it right away.
        final List<Premio> listaPremios = Contexto.getContexto().getSaidaApiTefC().getListaPremios();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        ControladorPerifericos controladorPerifericos = processo.getPerifericos();

        LayoutDisplay ld;
        if (listaPremios.size() == 0) {
            logger.info("Nenhum prêmio disponível");

            ld = new LayoutDisplay(2);

            ld.addLinha(new Linha(inter.getMessage("EXIMENRESPRE_NAO_HA_PREMIACAO_1")));
            ld.addLinha(new Linha(inter.getMessage("EXIMENRESPRE_NAO_HA_PREMIACAO_2")));
            ld.addLinha(new Linha(inter.getMessage("EXIMENRESPRE_NAO_HA_PREMIACAO_3")));

            controladorPerifericos.imprimeDisplay(ld);
            if (controladorPerifericos.getPin() != null) {
                // The fixed text is 32 characters, laid out as two 16-character pinpad rows: "
                // NAO HA" padded to 16, then "    PREMIACAO   ".
                controladorPerifericos.getPin().setMsgDisplay("     NAO HA         PREMIACAO   ");
            }

            try {
                // Blocks for 5 seconds so the notice can be read before the step ends.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return REWARD_UNAVAILABLE;
        } else {
            LayoutMenu lm = new LayoutMenu(true);
            for (int i = 0; i < listaPremios.size(); i++) {
                Premio premio = listaPremios.get(i);
                // Keys start at 1, so the first reward is chosen with key "1".
                ItemMenu itemMenu = new ItemMenu(premio.getDescricao(), String.valueOf(i + 1));
                lm.addItem(itemMenu);
            }
            if (controladorPerifericos.getPin() != null) {
                controladorPerifericos.getPin().setMsgDisplay("   RESGATE DE        PREMIOS    ");
            }
            // The result is treated as the 1-based key of the chosen item, with -1 meaning cancel.
            int indiceSelecionado = controladorPerifericos.imprimeMenu(lm);
            // Clears the display before showing the cancel notice, or before returning after a
            // selection.
            controladorPerifericos.limpaDisplay();
            if (indiceSelecionado == (-1)) {
                ld = new LayoutDisplay(2);
                String msg = inter.getMessage("EXIMENRESPRE_RESGATE_NAO_EFETUADO");
                ld.addLinha(new Linha(msg));
                controladorPerifericos.imprimeDisplay(ld);
                if (controladorPerifericos.getPin() != null) {
                    controladorPerifericos.getPin().setMsgDisplay("  RESGATE NAO      EFETUADO     ");
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ContextoCTFClient contexto = Contexto.getContexto();
                // Dropping the API output discards the reward list and any other output for later
                // steps. The error carries the same localized message that was shown.
                contexto.setSaidaApiTefC(null);
                contexto.setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.USERCANCEL, msg));
                return USER_CANCEL;
            }
            // Converts the 1-based key to a list index; for example, key 2 stores
            // listaPremios.get(1).
            entradaApiTefC.setPremio(listaPremios.get(indiceSelecionado - 1));

            return SUCCESS;
        }
    }
}
