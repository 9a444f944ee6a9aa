/*
 * Encodes a chip-direct card command as the pinpad's request text and pulls the card's reply out
 * of the response text. chipDirectInputHelper writes a one-digit slot and a one-digit operation,
 * both taken from the private enum-to-code helpers, then a three-digit length and the payload. PIN
 * verification sends a padded command, a format digit and an optional message instead.
 * chipDirectOutputHelper reads a three-digit count and stores that many character pairs in the
 * supplied output object.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.helper;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoChipDirect;

import java.nio.charset.StandardCharsets;

public class CHPHelper {

    public static String chipDirectInputHelper(EntradaComandoChipDirect entradaComandoChipDirect) {
        StringBuilder commandSend = new StringBuilder();
        // ISO-8859-1 maps each byte to exactly one char, so length() below equals the stored byte
        // count.
        String comando = new String(entradaComandoChipDirect.obtemComandoCartao(), StandardCharsets.ISO_8859_1);
        commandSend.append(getSlot(entradaComandoChipDirect.obtemIdentificadorSlotCartao()));
        commandSend.append(getOperacao(entradaComandoChipDirect.obtemOperacao()));
        // An empty command sends only "000" after slot and operation, whatever the operation is.
        if (! comando.equals("")) {
            if (entradaComandoChipDirect.obtemOperacao() == EntradaComandoChipDirect.Operacao.VERIFICAR_PIN) {
                commandSend.append("004");
                // left-pad the command to 8 characters with zeros
                commandSend.append(String.format("%8s", comando).replace(' ', '0'));
                commandSend.append(getPinblock(entradaComandoChipDirect.obtemFormatoPinBlock()));
                if (entradaComandoChipDirect.obtemMensagemPin() != null && ! entradaComandoChipDirect.obtemMensagemPin().equals("")) {
                    // Pads with spaces, not zeros, to 32 characters; a longer message is appended
                    // whole.
                    commandSend.append(String.format("%32s", entradaComandoChipDirect.obtemMensagemPin()));
                }
            } else {
                // The length is half the char count, counting two chars as one byte. Example:
                // SAM_SLOT_1, TROCAR_COMANDO and "0102" give "1" + "2" + "002" + "0102" =
                // "120020102".
                commandSend.append(String.format("%03d", comando.length() / 2));
                commandSend.append(comando);
            }
        } else {
            commandSend.append("000");
        }
        return commandSend.toString();
    }

    public static SaidaComandoChipDirect chipDirectOutputHelper(String input, SaidaComandoChipDirect saidaComandoChipDirect) {
        // Null or shorter input leaves the output untouched. Otherwise a declared count N needs 3
        // + 2N chars or substring throws. Example: "002ABCD" stores "ABCD" as bytes.
        if (input != null && input.length() != 0 && input.length() >= 3) {
            // first 3 characters hold the response length in bytes (2 hex chars each)
            saidaComandoChipDirect.informaRespostaCartao(input.substring(3, (Integer.parseInt(input.substring(0, 3)) * 2) + 3).getBytes());
        }
        return saidaComandoChipDirect;
    }

    @NonNull
    private static Integer getPinblock(EntradaComandoChipDirect.FormatoPinBlock pinBlock) {
        // A constant with no case keeps this 0, as in the other two mappers.
        Integer pinformat = 0;
        switch (pinBlock) {
            case FORMATO_0:
                pinformat = 0;
                break;
            case FORMATO_1:
                pinformat = 1;
                break;
            case FORMATO_2:
                pinformat = 2;
                break;
            case FORMATO_9:
                pinformat = 9;
                break;
        }
        return pinformat;
    }

    @NonNull
    private static Integer getOperacao(EntradaComandoChipDirect.Operacao identificadorOperacao) {
        Integer acao = 0;
        switch (identificadorOperacao) {
            case DESLIGAR_CARTAO:
                acao = 0;
                break;
            case LIGAR_CARTAO:
                acao = 1;
                break;
            case TROCAR_COMANDO:
                acao = 2;
                break;
            case VERIFICAR_PIN:
                acao = 3;
                break;
        }
        return acao;
    }

    @NonNull
    private static Integer getSlot(EntradaComandoChipDirect.IdentificadorSlotCartao ICC) {
        // Codes 0 to 9 keep the slot a single digit in the request.
        Integer slot = 0;
        switch (ICC) {
            case ICC_ACOPLADOR_PRINCIPAL:
                slot = 0;
                break;
            case SAM_SLOT_1:
                slot = 1;
                break;
            case SAM_SLOT_2:
                slot = 2;
                break;
            case SAM_SLOT_3:
                slot = 3;
                break;
            case SAM_SLOT_4:
                slot = 4;
                break;
            case SAM_SLOT_5:
                slot = 5;
                break;
            case SAM_SLOT_6:
                slot = 6;
                break;
            case SAM_SLOT_7:
                slot = 7;
                break;
            case SAM_SLOT_8:
                slot = 8;
                break;
            case CONTACTLESS:
                slot = 9;
                break;
        }
        return slot;
    }
}
