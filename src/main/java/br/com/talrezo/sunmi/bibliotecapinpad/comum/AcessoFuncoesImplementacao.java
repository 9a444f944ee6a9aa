/*
 * Implements the pinpad functions on top of PPCompAndroid. Commands that use a PP_Start call
 * followed by polling go through executa. executa reports a failed start at once; otherwise it
 * polls on a new thread every 50 ms while the code is 1 or 2, then gives the final code and the
 * null-terminated output text to a Fim lambda. That lambda builds the Saida object for the
 * caller's callback. open, getInfo, getInfoEx, encryptBuffer, finishChip and tableLoad run on the
 * caller's thread. versaoTabelas is the only state kept between calls.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.CHPHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.CKEHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.GCRHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.*;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Funções do pinpad sobre a biblioteca do terminal: cada entrada vira a entrada do comando do
 * protocolo do pinpad, o comando roda numa thread (repetindo a leitura enquanto o pinpad estiver
 * processando ou notificando) e a resposta vira a saída entregue ao callback.
 */
public class AcessoFuncoesImplementacao extends AcessoFuncoesPinpad {

    /**
     * Chosen at construction; every method uses this one instance.
     */
    private final PPCompAndroid pp;
    /** Versão (timestamp) das tabelas carregadas, por adquirente. */
    private final Map<Integer, String> versaoTabelas = new HashMap<>();

    /**
     * A null argument falls back to PPCompAndroid.getInstance().
     */
    public AcessoFuncoesImplementacao(PPCompAndroid ppCompAndroid) {
        this.pp = ppCompAndroid != null ? ppCompAndroid : PPCompAndroid.getInstance();
    }

    /**
     * One poll of a running command. It gets the output buffer and a message buffer; each caller's
     * lambda passes whichever of the two its PP_ read call needs.
     */
    private interface Leitura {
        int le(byte[] saida, byte[] mensagem);
    }

    /**
     * Receives the mapped result and the output text; the text is empty unless the raw code was 0.
     */
    private interface Fim {
        void encerrado(CodigosRetorno resultado, String saida);
    }

    /** Roda o comando iniciado (inicio é o retorno do início) até o pinpad dar o resultado. */
    private void executa(final int inicio, final Leitura leitura, final Fim fim) {
        // A non-zero start code means the command never began. The callback then runs at once on
        // the caller's thread with empty output; a started command reports later on the worker
        // thread.
        if (inicio != 0) {
            fim.encerrado(CodigosRetorno.obtemCodigoRetorno(inicio), "");
            return;
        }
        new Thread(() -> {
            // The same 2048-byte output and 256-byte message buffers are passed to every poll of
            // this command.
            byte[] saida = new byte[2048];
            byte[] mensagem = new byte[256];
            int res;
            // Codes 1 (PROCESSANDO) and 2 (NOTIFICACAO) mean the command is still running; any
            // other code ends the loop. For example, the sequence 1, 2, 0 gives two 50 ms sleeps
            // and then OK.
            while ((res = leitura.le(saida, mensagem)) == 1 || res == 2) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // On interrupt, the last polled code (1 or 2) is reported as PROCESSANDO or
                    // NOTIFICACAO, with empty output.
                    break;
                }
            }
            // Output text is read only for code 0, so error results never carry buffer content.
            fim.encerrado(CodigosRetorno.obtemCodigoRetorno(res), res == 0 ? texto(saida) : "");
        }).start();
    }

    private static String texto(byte[] buffer) {
        // Stops at the first zero byte; a buffer with no zero is taken whole. The text is decoded
        // with the platform default charset.
        int fim = 0;
        while (fim < buffer.length && buffer[fim] != 0) fim++;
        return new String(buffer, 0, fim);
    }

    private static String hex(byte[] dados) {
        StringBuilder s = new StringBuilder();
        // Two uppercase hex digits per byte, and null gives an empty string; for example, bytes
        // 0x0A and 0xFF become 0AFF.
        if (dados != null) for (byte b : dados) s.append(String.format("%02X", b));
        return s.toString();
    }

    @Override
    public void open(@NonNull EntradaComandoOpen entrada, @NonNull EntradaComandoOpen.OpenCallback callback) {
        // Synchronous: the callback runs on the caller's thread before open returns.
        callback.comandoOpenEncerrado(CodigosRetorno.obtemCodigoRetorno(pp.PP_Open()));
    }

    @Override
    public void close(@NonNull EntradaComandoClose entrada) {
        // No result is reported back; the library's return value is not read.
        pp.PP_Close(entrada.obtemMensagem());
    }

    @Override
    public void checkEvent(@NonNull EntradaComandoCheckEvent entrada, @NonNull EntradaComandoCheckEvent.CheckEventCallback callback) {
        // The check-event poll uses only the output buffer.
        executa(pp.PP_StartCheckEvent(CKEHelper.checkEventInputHelper(entrada).toString()), (s, m) -> pp.PP_CheckEvent(s), (r, s) -> {
            // An OK result with empty output still gives a blank SaidaComandoCheckEvent that
            // carries just the result code.
            SaidaComandoCheckEvent saida = r == CodigosRetorno.OK && !s.isEmpty() ? CKEHelper.checkEventOutputHelper(s, null) : new SaidaComandoCheckEvent();
            saida.informaResultadoOperacao(r);
            callback.eventoRecebido(saida);
        });
    }

    @Override
    public void abort() {
        // Calls the library directly and reports no result of its own.
        pp.PP_Abort();
    }

    @Override
    public void getInfo(@NonNull EntradaComandoGetInfo entrada) {
        // The callback travels inside the entry and runs synchronously before getInfo returns.
        entrada.obtemCallback().comandoGetInfoEncerrado(infoGeral());
    }

    private SaidaComandoGetInfo infoGeral() {
        byte[] saida = new byte[1024];
        // Always queries with the fixed argument "00" into a 1024-byte buffer; the text is kept
        // only when the call returns 0.
        int res = pp.PP_GetInfo("00", saida);
        return new SaidaComandoGetInfo(CodigosRetorno.obtemCodigoRetorno(res), res == 0 ? texto(saida) : "");
    }

    @Override
    public void getPin(@NonNull EntradaComandoGetPin entrada, @NonNull EntradaComandoGetPin.GetPinCallback callback) {
        // Método e índice da chave, working key, PAN, uma entrada de 4 a 12 dígitos, mensagem.
        String pan = entrada.obtemPan();
        // Every field has a fixed width. %02d pads the key index, %-32.32s pads or cuts the hex
        // working key to 32 characters, and %-19.19s does the same for the PAN after its two-digit
        // length. For example, key index 5 becomes 05, and a 16-digit PAN becomes 16, then the
        // PAN, then three spaces.
        String in = entrada.obtemModoCriptografia().obtemCodigo() + String.format("%02d", entrada.obtemIndiceChave())
                + String.format("%-32.32s", hex(entrada.obtemWorkingKey())) + String.format("%02d", pan.length()) + String.format("%-19.19s", pan)
                + "1" + "04" + "12" + String.format("%-32.32s", entrada.obtemMensagemPin());
        // The method reference requires PP_GetPIN to take the output and message buffers in that
        // order.
        executa(pp.PP_StartGetPIN(in), pp::PP_GetPIN, (r, s) -> {
            SaidaComandoGetPin saida = new SaidaComandoGetPin();
            saida.informaResultadoOperacao(r);
            // Output shorter than 16 characters leaves the PIN fields unset even on OK. Otherwise
            // the first 16 characters are the encrypted PIN and the rest is the KSN, both kept as
            // the bytes of the text.
            if (r == CodigosRetorno.OK && s.length() >= 16) {
                saida.informaPinCriptografado(s.substring(0, 16).getBytes());
                saida.informaKSN(s.substring(16).getBytes());
            }
            callback.comandoGetPinEncerrado(saida);
        });
    }

    @Override
    public void getInfoEx(@NonNull EntradaComandoGetInfoEx entrada, @NonNull EntradaComandoGetInfoEx.GetInfoExCallback callback) {
        // Runs entirely on the caller's thread, including the library call for INFO_GERAL.
        List<Object> infos = new ArrayList<>();
        CodigosRetorno resultado = CodigosRetorno.OK;
        switch (entrada.obtemTipoInfo()) {
            case INFO_GERAL:
                SaidaComandoGetInfo geral = infoGeral();
                resultado = geral.obtemResultadoOperacao();
                infos.add(geral);
                break;
            case INFO_VERSAO_TABELAS_EMV:
                // One timestamp string per acquirer loaded by tableLoad on this instance, in
                // HashMap order. Before any load, the list is empty and the result is OK.
                infos.addAll(versaoTabelas.values());
                break;
            default:
                // O mapa de chaves não é lido do pinpad: a lista fica vazia.
                break;
        }
        callback.comandoGetInfoExEncerrado(new SaidaComandoGetInfoEx(entrada.obtemTipoInfo(), infos, resultado));
    }

    @Override
    public void encryptBuffer(@NonNull EntradaComandoEncryptBuffer entrada, @NonNull EntradaComandoEncryptBuffer.EncryptBufferCallback callback) {
        // Uses the same mode, key index and key prefix as getPin, followed by the data block in
        // hex.
        String in = entrada.obtemModoCriptografia().obtemCodigo() + String.format("%02d", entrada.obtemIndiceChave())
                + String.format("%-32.32s", hex(entrada.obtemWorkingKey())) + hex(entrada.obtemBlocoDados());
        byte[] saida = new byte[1024];
        CodigosRetorno r = CodigosRetorno.obtemCodigoRetorno(pp.PP_EncryptBuffer(in, saida));
        SaidaComandoEncryptBuffer resultado = new SaidaComandoEncryptBuffer();
        resultado.informaResultadoOperacao(r);
        // The encrypted data is the bytes of the output text, not a decoding of hex.
        if (r == CodigosRetorno.OK) resultado.informaDadosCriptografados(texto(saida).getBytes());
        callback.comandoEncryptBufferEncerrado(resultado);
    }

    @Override
    public void getCard(@NonNull EntradaComandoGetCard entrada, @NonNull EntradaComandoGetCard.GetCardCallback callback) {
        // GCRHelper builds the input text and parses the output. On any code other than OK, an
        // empty SaidaComandoGetCard carries only the result.
        executa(pp.PP_StartGetCard(GCRHelper.getCardInputHelper(entrada)), pp::PP_GetCard, (r, s) -> {
            SaidaComandoGetCard saida = r == CodigosRetorno.OK ? GCRHelper.getCardOutputHelper(s, new SaidaComandoGetCard()) : new SaidaComandoGetCard();
            saida.informaResultadoOperacao(r);
            callback.comandoGetCardEncerrado(saida);
        });
    }

    @Override
    public void goOnChip(@NonNull EntradaComandoGoOnChip entrada, @NonNull EntradaComandoGoOnChip.GoOnChipCallback callback) {
        // Valor, valor de saque, fora da lista negra, se deve ir online, método e índice da chave.
        String in = String.format("%012d", entrada.obtemValorTotal()) + "000000000000" + "0" + (entrada.forcaOnline() ? "1" : "0")
                + entrada.obtemModoCriptografia().obtemCodigo() + String.format("%02d", entrada.obtemIndiceChave());
        // The amount is zero-padded to 12 digits; for example, 1050 becomes 000000001050. The two
        // extra PP_StartGoOnChip arguments are passed as empty strings.
        executa(pp.PP_StartGoOnChip(in, "", ""), pp::PP_GoOnChip, (r, s) -> {
            SaidaComandoGoOnChip saida = new SaidaComandoGoOnChip();
            saida.informaResultadoOperacao(r);
            // Decisão, assinatura em papel, PIN offline, erros de PIN offline, PIN online, pin block, KSN.
            if (r == CodigosRetorno.OK && s.length() >= 41) {
                // The first digit indexes ResultadoProcessamentoEMV by declaration order, so '1'
                // picks its second constant; reordering that enum changes the mapping.
                saida.informaResultadoProcessamentoEMV(SaidaComandoGoOnChip.ResultadoProcessamentoEMV.values()[s.charAt(0) - '0']);
                saida.informaDeveColetarAssinatura(s.charAt(1) == '1');
                // An online PIN flag at position 4 takes precedence over the offline flag at
                // position 2.
                saida.informaModoCapturaPIN(s.charAt(4) == '1' ? SaidaComandoGoOnChip.ModoCapturaPIN.PIN_DEVE_SER_VERIFICADO_ONLINE
                        : s.charAt(2) == '1' ? SaidaComandoGoOnChip.ModoCapturaPIN.PIN_VERIFICADO_OFFLINE : SaidaComandoGoOnChip.ModoCapturaPIN.PIN_NAO_CAPTURADO);
                // Positions 5 to 20 hold the PIN block and 21 to 40 hold the KSN, which is why at
                // least 41 characters are required.
                saida.informaPinCriptografado(s.substring(5, 21).getBytes());
                saida.informaKsn(s.substring(21, 41).getBytes());
                // EMV data starts at position 44; with output of 41 to 43 characters, Math.min
                // gives an empty array instead of an exception.
                saida.informaDadosEMV(s.substring(Math.min(44, s.length())).getBytes());
            }
            callback.comandoGoOnChipEncerrado(saida);
        });
    }

    @Override
    public void chipDirect(@NonNull EntradaComandoChipDirect entrada, @NonNull EntradaComandoChipDirect.ChipDirectCallback callback) {
        // Unlike getCard, the output is parsed whatever the code; on a non-zero code the text is
        // empty.
        executa(pp.PP_StartChipDirect(CHPHelper.chipDirectInputHelper(entrada)), (s, m) -> pp.PP_ChipDirect(s), (r, s) -> {
            SaidaComandoChipDirect saida = CHPHelper.chipDirectOutputHelper(s, new SaidaComandoChipDirect());
            saida.informaResultadoOperacao(r);
            callback.comandoChipDirectEncerrado(saida);
        });
    }

    @Override
    public void finishChip(@NonNull EntradaComandoFinishChip entrada, @NonNull EntradaComandoFinishChip.FinishChipCallback callback) {
        // Resultado da comunicação com o adquirente, código de resposta, dados EMV recebidos.
        String in = entrada.obtemResultadoComunicacaoAdquirente().ordinal() + String.format("%-2.2s", entrada.obtemCodigoRespostaAdquirente())
                + String.format("%03d", hex(entrada.obtemDadosEMVRecebidos()).length() / 2) + hex(entrada.obtemDadosEMVRecebidos());
        // The length field is the EMV data's byte count in three digits, so 20 hex characters give
        // 010. The communication result goes in as its enum ordinal, so that enum's order is part
        // of the format.
        byte[] saida = new byte[1024];
        // Synchronous: the callback runs before finishChip returns.
        CodigosRetorno r = CodigosRetorno.obtemCodigoRetorno(pp.PP_FinishChip(in, hex(entrada.obtemListaTagsEMV()), saida));
        String s = texto(saida);
        SaidaComandoFinishChip resultado = new SaidaComandoFinishChip();
        // Approved only when the result is OK and the decision character is '0'; empty output with
        // OK also counts as approved.
        resultado.informaResultadoOperacao(r);
        // Decisão (0 aprovada), tamanho e dados EMV.
        resultado.informaTransacaoAprovada(r == CodigosRetorno.OK && (s.isEmpty() || s.charAt(0) == '0'));
        // The first four output characters are skipped; four characters or fewer give empty EMV
        // data.
        resultado.informaDadosEMV(s.length() > 4 ? s.substring(4).getBytes() : new byte[0]);
        callback.comandoFinishChipEncerrado(resultado);
    }

    @Override
    public void removeCard(@NonNull EntradaComandoRemoveCard entrada, @NonNull EntradaComandoRemoveCard.RemoveCardCallback callback) {
        // The remove-card poll uses the message buffer, and the callback receives only the result
        // code.
        executa(pp.PP_StartRemoveCard(entrada.obtemMensagem()), (s, m) -> pp.PP_RemoveCard(m),
                (r, s) -> callback.comandoRemoveCardEncerrado(r));
    }

    @Override
    public void tableLoad(@NonNull EntradaComandoTableLoad entrada, @NonNull EntradaComandoTableLoad.TableLoadCallback callback) {
        // The init argument is the two-digit acquirer index followed by the timestamp, so acquirer
        // 3 gives 03 and then the timestamp.
        int res = pp.PP_TableLoadInit(String.format("%02d", entrada.obtemIndiceAdquirente()) + entrada.obtemTimestamp());
        // The first failing step stops the load; later records are not sent and PP_TableLoadEnd is
        // skipped.
        for (int i = 0; res == 0 && i < entrada.obtemRegistros().size(); i++) {
            res = pp.PP_TableLoadRec(entrada.obtemRegistros().get(i));
        }
        if (res == 0) res = pp.PP_TableLoadEnd();
        // Stored only after a complete successful load, replacing any earlier version for that
        // acquirer; getInfoEx reports these values.
        if (res == 0) versaoTabelas.put(entrada.obtemIndiceAdquirente(), entrada.obtemTimestamp());
        callback.comandoTableLoadEncerrado(CodigosRetorno.obtemCodigoRetorno(res));
    }
}
