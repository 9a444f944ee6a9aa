/*
 * Lets the operator pick the fuel pump for the current fuel-agreement sale and stores the chosen
 * BombaFusion in the TEF input of the shared Contexto. If the agreement is already
 * post-authorized, it returns UNECESSARY without touching the peripherals. Otherwise it shows a
 * waiting message and asks ControladorFusion for the pumps of the first agreement product. It then
 * builds a numbered menu and loops menu-then-confirm until ENTRA confirms a choice. A failed or
 * non-zero lookup records a Fusion connection error in the context and returns ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.model.BombaFusion;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;
import com.fensaro.ctfclient.tools.devices.fusion.DadosPistaFusion;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaBombaCombustivel {

    /**
     * Log lines go to the CTFClientCore category, not to this class.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";
    public static final String UNECESSARY = "UNECESSARY";

    public String execute(com.fensaro.ctfclient.operacoes.Process proc) throws ExcecaoApiAc {
        InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = proc.getPerifericos();

        if (Contexto.getContexto().isConvenioCombustivelPosAutorizado()) {
            return UNECESSARY;
        } else {

            // Exibe mensagem inicial no display
            LayoutDisplay layoutDisplay = new LayoutDisplay(i18n.getMessage("ENVIO1F_TITLE"));
            proc.getPerifericos().imprimeDisplay(layoutDisplay);

            ControladorFusion controladorFusion = ControladorFusion.getInstancia();

            LayoutMenu layoutMenu = new LayoutMenu(i18n.getMessage("CAPBOMCOM_TITLE"), true);

            DadosPistaFusion dadosPista;
            try {
                // Only the first product of the agreement list is queried. An empty or null list
                // lands in the catch just like any failure of the Fusion call, leaving dadosPista
                // null, which is then handled as a connection error.
                dadosPista = controladorFusion.infoPista(Contexto.getContexto()
                        .getEntradaApiTefC()
                        .getListProdutoConvenioCombustivel()
                        .get(0)
                        .getCodigo());
            } catch (Exception e) {
                e.printStackTrace();
                dadosPista = null;
            }

            // A result code of 0 means the lookup succeeded; any other value is logged below
            // together with its code.
            if (dadosPista != null && dadosPista.getResultado() == 0) {
                List<BombaFusion> bombas = dadosPista.getBombas();
                for (int i = 0; i < bombas.size(); i++) {
                    BombaFusion bombaFusion = bombas.get(i);
                    // Keys are numbered from 1 in list order, so menu key n maps to bombas index
                    // n-1, which the loop relies on.
                    ItemMenu itemMenu = new ItemMenu(
                            "BOMBA " + bombaFusion.getId(), // legenda
                            "" + (i + 1)); // numTecla
                    layoutMenu.addItem(itemMenu);
                }

                boolean menu = true;

                while (menu) {
                    String tecla = "";
                    int bomba = perifericos.imprimeMenu(layoutMenu);

                    // A return of -1 from imprimeMenu is treated as the operator leaving the menu.
                    if (bomba == -1) {
                        return USER_CANCEL;
                    }

                    // Converts the 1-based menu key back to a list index: choosing item 2 selects
                    // bombas.get(1).
                    --bomba;

                    LayoutDisplay leiture = new LayoutDisplay(2);

                    leiture.addLinha(new Linha("BOMBA " + bombas.get(bomba).getId()
                            + " SELECIONADA"));
                    leiture.addLinha(new Linha("CONFIRMA?"));

                    EventoTeclado evento = (EventoTeclado) perifericos.confirmaDado(leiture);
                    tecla = evento.getTeclaFinalizadora();
                    // Any finalizing key other than ENTRA reopens the menu so another pump can be
                    // picked.
                    menu = tecla.equals("ENTRA") ? false : true;

                    // The pump is written on every pass, confirmed or not, and overwritten by the
                    // next pass, so after ENTRA it holds the confirmed pump.
                    Contexto.getContexto().getEntradaApiTefC().setBombaCombustivel(bombas.get(bomba));
                }

                return SUCCESS;

            } else {
                if (dadosPista != null) {
                    logger.error("Erro ao ler os produtos disponíveis para abastecimento, código: "
                            + dadosPista.getResultado());
                }

                // A thrown lookup and a non-zero result both end here with the same Fusion
                // connection error code.
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CONEXAO_FUSION, "ERRO CONEXAO FUSION"));

                return ERROR;
            }
        }
    }
}
