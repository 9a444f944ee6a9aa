/*
 * Turns a set of event-check options into a four-flag request and decodes the pinpad's event reply
 * into a SaidaComandoCheckEvent. On the input side each listed event becomes a digit, in the fixed
 * order keyboard, magnetic, chip, contactless. On the output side the first character gives the
 * event code. For a magnetic swipe, three tracks are sliced out of fixed offsets.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.helper;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

public class CKEHelper {

    public static StringBuilder checkEventInputHelper(EntradaComandoCheckEvent entradaComandoCheckEvent) {

        String teclado = "0";
        String ctls = "0";
        String icc = "0";
        String mag = "0";

        // Flags for unlisted events stay "0". If both chip insertion and removal are listed,
        // whichever comes last sets icc. Example: [VERIFICA_INSERCAO_ICC,
        // VERIFICA_APROXIMACAO_CTLS] yields "0011".
        for (EntradaComandoCheckEvent.Eventos eventos : entradaComandoCheckEvent.obtemListaEventosVerificados()) {
            switch (eventos) {
                case VERIFICA_APROXIMACAO_CTLS:
                    ctls = "1";
                    break;
                case VERIFICA_REMOCAO_ICC:
                    icc = "2";
                    break;
                case VERIFICA_INSERCAO_ICC:
                    icc = "1";
                    break;
                case VERIFICA_PRESSIONAMENTO_TECLAS:
                    teclado = "1";
                    break;
                case VERIFICA_PASSAGEM_CARTAO_MAGNETICO:
                    mag = "1";
                    break;
            }
        }

        StringBuilder commandSend = new StringBuilder();
        commandSend.append(teclado);
        commandSend.append(mag);
        commandSend.append(icc);
        commandSend.append(ctls);
        return commandSend;
    }

    public static SaidaComandoCheckEvent checkEventOutputHelper(String input, SaidaComandoCheckEvent saidaComandoCheckEvent) {
        if (saidaComandoCheckEvent == null)
            saidaComandoCheckEvent = new SaidaComandoCheckEvent();

        // An unknown first character maps to -1, which no case handles, so like code 0 it reports
        // a null event; empty input makes substring throw.
        int evento = 0;
        SaidaComandoCheckEvent.EventoOcorrido eventoOcorrido = null;
        switch (input.substring(0, 1)) {
            case "0"://padrão
                evento = 0;
                break;
            case "1"://cartão magnético
                evento = 1;
                break;
            case "2"://chip
                evento = 2;
                break;
            case "3"://contact less
                evento = 3;
                break;
            default:
                evento = -1;
        }

        switch (evento) {
            case 1:
                eventoOcorrido = SaidaComandoCheckEvent.EventoOcorrido.CARTAO_MAG_LIDO;
                SaidaComandoGetCard getCard = new SaidaComandoGetCard();
                // DadosCartao is an inner class, so a SaidaComandoGetCard instance is needed only
                // to create it.
                SaidaComandoGetCard.DadosCartao dadosCartao = getCard.new DadosCartao();

                // Each track has a decimal length field before its data, at fixed positions. Track
                // 1 has its length at 1..3 and data from 3, track 2 at 79..81 from 81, and track 3
                // a three-digit length at 118..121 with data from 121. For example, "05" at 1..3
                // takes chars 3..8.
                String trilha1 = input.substring(3, Integer.parseInt(input.substring(1, 3)) + 3);
                dadosCartao.informaTrilha1(trilha1);
                String trilha2 = input.substring(81, Integer.parseInt(input.substring(79, 81)) + 81);
                dadosCartao.informaTrilha2(trilha2);
                String trilha3 = input.substring(121, Integer.parseInt(input.substring(118, 121)) + 121);
                dadosCartao.informaTrilha3(trilha3);

                saidaComandoCheckEvent.informaDadosCartao(dadosCartao);

                break;
            case 2:
                // The second character is the chip state: 0 removed, 1 inserted; any other value
                // leaves the event null.
                if (input.substring(1, 2).equals("0")) {
                    eventoOcorrido = SaidaComandoCheckEvent.EventoOcorrido.CARTAO_ICC_REMOVIDO;
                }
                if (input.substring(1, 2).equals("1")) {
                    eventoOcorrido = SaidaComandoCheckEvent.EventoOcorrido.CARTAO_ICC_INSERIDO;
                }
                break;
            case 3:
                if (input.substring(1, 2).equals("1")) {
                    eventoOcorrido = SaidaComandoCheckEvent.EventoOcorrido.CARTAO_CTLS_DETECTADO;
                }
                break;
            case 0:
                break;
        }

        saidaComandoCheckEvent.informaEventoOcorrido(eventoOcorrido);
        return saidaComandoCheckEvent;
    }
}
