/*
 * Builds the fixed-width text request for the get-card command and unpacks its fixed-width reply.
 * getCardInputHelper concatenates zero-padded acquirer index, application type, amount, date,
 * time, timestamp, AID record pairs and a contactless flag. getCardOutputHelper cuts the reply at
 * fixed character offsets and maps the codes to enum values. It fills both the supplied
 * SaidaComandoGetCard and a new DadosCartao, using parseDate for the expiry date and isInt for the
 * country code.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.helper;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GCRHelper {

    public static String getCardInputHelper(EntradaComandoGetCard mGetCard) {

        DateFormat format = new SimpleDateFormat("yy/MM/dd");
        DateFormat formatHora = new SimpleDateFormat("HH:mm:ss");
        Date hoje = mGetCard.obtemDataHoraTransacao();

        // Removing the separators leaves six digits each: the date as yyMMdd and the time as
        // HHmmss.
        String data = format.format(hoje).replace("/", "");
        String hora = formatHora.format(hoje).replace(":", "");

        StringBuilder commandSend = new StringBuilder();
        commandSend.append(String.format("%02d", mGetCard.obtemIndiceAdquirente()));
        // Only the first application type is sent. An empty list makes get(0) throw, while a null
        // first element is sent as "00".
        commandSend.append(String.format("%02d", (mGetCard.obtemTipoAplicacao().get(0) != null ? mGetCard.obtemTipoAplicacao().get(0) : 0)));
        // Example: an amount of 1500 becomes "000000001500".
        commandSend.append(String.format("%12d", mGetCard.obtemValorTotal()).replace(" ", "0"));
        commandSend.append(data);
        commandSend.append(hora);
        // Pads with leading spaces, not zeros, so a null timestamp is sent as nine spaces followed
        // by "0".
        commandSend.append(String.format("%10s", (mGetCard.obtemTimestamp() != null ? mGetCard.obtemTimestamp() : 0)));
        if (mGetCard.obtemListaRegistrosAID() == null) {
            commandSend.append("00");
        } else {
            // The two-digit count is followed by one acquirer-index/record-index pair per entry,
            // each two digits. A null or empty list sends "00" and no pairs.
            if (mGetCard.obtemListaRegistrosAID().getListaIndiceAdquirente().size() > 0) {
                commandSend.append(String.format("%02d", mGetCard.obtemListaRegistrosAID().getListaIndiceAdquirente().size()));
                for (int i = 0; i < mGetCard.obtemListaRegistrosAID().getListaIndiceRegistro().size(); i++) {
                    commandSend.append(String.format("%02d", mGetCard.obtemListaRegistrosAID().getListaIndiceAdquirente().get(i)));
                    commandSend.append(String.format("%02d", mGetCard.obtemListaRegistrosAID().getListaIndiceRegistro().get(i)));
                }
            } else {
                commandSend.append("00");
            }
        }
        commandSend.append(mGetCard.permiteCtls() ? "1" : "0");

        return commandSend.toString();
    }

    public static SaidaComandoGetCard getCardOutputHelper(String input, SaidaComandoGetCard saidaComandoGetCard) {

        SaidaComandoGetCard.DadosCartao dadosCartao = saidaComandoGetCard.new DadosCartao();

        // The reply must hold at least 339 characters or substring throws. Several ranges between
        // fields, such as 9..11, are skipped. Only the tracks and the PAN are trimmed, so the
        // application and holder names keep their padding.
        String qualPassar = input.substring(0, 2);
        String qualValidar = input.substring(2, 3);
        String qualUsar = input.substring(3, 5);
        String start = input.substring(5, 7);
        String end = input.substring(7, 9);
        String trilha1 = input.substring(11, 87).trim();
        String trilha2 = input.substring(89, 126).trim();
        String trilha3 = input.substring(129, 233).trim();
        String pan = input.substring(235, 254).trim();
        String panSequenceNumber = input.substring(254, 256);
        String aplicationName = input.substring(256, 272);
        String ownerName = input.substring(275, 301);
        String dataVencimento = input.substring(301, 307);
        String countryCode = input.substring(336, 339);

        SaidaComandoGetCard.TipoCartaoLido code = null;
        // Codes other than 0, 3, 5 and 6 leave the card type null; non-digit text makes parseInt
        // throw.
        switch (Integer.parseInt(qualPassar)) {
            case 0:
                code = SaidaComandoGetCard.TipoCartaoLido.MAGNETICO;
                break;
            case 3:
                code = SaidaComandoGetCard.TipoCartaoLido.EMV_COM_CONTATO;
                break;
            case 5:
                code = SaidaComandoGetCard.TipoCartaoLido.TARJA_SEM_CONTATO;
                break;
            case 6:
                code = SaidaComandoGetCard.TipoCartaoLido.EMV_SEM_CONTATO;
                break;
        }

        SaidaComandoGetCard.StatusUltimaLeituraChip status = null;
        switch (Integer.parseInt(qualValidar)) {
            case 0:
                status = SaidaComandoGetCard.StatusUltimaLeituraChip.BEM_SUCEDIDA;
                break;
            case 1:
                status = SaidaComandoGetCard.StatusUltimaLeituraChip.ERRO_PASSIVEL_FALLBACK;
                break;
            case 2:
                status = SaidaComandoGetCard.StatusUltimaLeituraChip.APLICACAO_NAO_SUPORTADA;
                break;
        }
        saidaComandoGetCard.informaTipoCartaoLido(code);
        saidaComandoGetCard.informaStatusUltimaLeituraChip(status);

        SaidaComandoGetCard.InformacaoTabelaAID informacaoTabelaAID = new SaidaComandoGetCard.InformacaoTabelaAID();

        informacaoTabelaAID.informaTipoAplicacao(Integer.parseInt(qualUsar));

        // The two-digit start and end indices become the single range entry of a one-element AID
        // table list.
        int inicio = Integer.parseInt(start);
        int fim = Integer.parseInt(end);
        EntradaComandoGetCard.ListaRegistrosAID listaRegistrosAID = new EntradaComandoGetCard.ListaRegistrosAID();
        listaRegistrosAID.adicionaEntrada(inicio, fim);

        informacaoTabelaAID.informaListaRegistrosAID(listaRegistrosAID);

        List<SaidaComandoGetCard.InformacaoTabelaAID> list = new ArrayList<>();
        list.add(informacaoTabelaAID);

        saidaComandoGetCard.informaInformacaoTabelaAIDs(list);

        // This reapplies the status parsed from qualValidar.
        saidaComandoGetCard.informaStatusUltimaLeituraChip(status);


        // A non-numeric country code aborts before any card data is set, though the type, status
        // and AID table are already stored in the output.
        if (!isInt(countryCode)) {
            throw new NumberFormatException();
        }
        dadosCartao.informaIssuerCountryCode(Integer.parseInt(countryCode));
        dadosCartao.informaNomeAplicacao(aplicationName);
        dadosCartao.informaNomePortador(ownerName);
        dadosCartao.informaPan(pan);
        dadosCartao.informaPanSequenceNumber(Integer.parseInt(panSequenceNumber));
        dadosCartao.informaTrilha1(trilha1);
        dadosCartao.informaTrilha2(trilha2);
        dadosCartao.informaTrilha3(trilha3);

        try {
            // The reply holds the expiry as YYMMDD, which is reordered to dd/MM/yy for parsing. On
            // ParseException the trace is printed and the expiry stays unset.
            String year = dataVencimento.substring(0, 2);
            String month = dataVencimento.substring(2, 4);
            String day = dataVencimento.substring(4, 6);

            Date date = parseDate(day + "/" + month + "/" + year, "dd/MM/yy");
            dadosCartao.informaDataVencimento(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        saidaComandoGetCard.informaDadosCartao(dadosCartao);
        return saidaComandoGetCard;
    }

    private static Date parseDate(String date, String format)
            throws ParseException {
        // Creates a new formatter on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.parse(date);
    }

    /**
     * Accepts a leading '-' followed by digits. An empty string or a lone "-" still returns true,
     * so the later parseInt can still throw on them.
     */
    static boolean isInt(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            if (i != 0 || c != '-') {
                if (!Character.isDigit(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
