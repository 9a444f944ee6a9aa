/*
 * Parses and builds framed pinpad messages: a frame is SYN, a 3-byte ASCII command id, optional
 * data, ETB and a 16-bit CRC sent high byte first. trataMensagemRecebida sorts an incoming frame
 * by its first byte, checks SYN frames and keeps their payload for obtemDadosComando, while
 * montaComandoResposta builds the reply with a 3-digit return code. Parsing and replying share
 * state: an unknown id seen while parsing is kept so that a MENSAGEM_DESCONHECIDA reply can echo
 * it, so that reply must follow the parse that produced it. Both directions run the same CRC over
 * the bytes after SYN up to and including ETB.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.acessodireto.Excecoes.CRCInvalidoExcecao;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.util.Arrays;

public class Protocolo {
        public static final byte _SYN = 0x16;
        public static final byte _ETB = 0x17;
        public static final byte _ACK = 0x06;
        public static final byte _NAK = 0x15;
        public static final byte _CAN = 0x18;
        public static final byte _EOT = 0x04;
    
     /**
      * Payload of the last valid SYN frame, or null when it had no data or after a CAN; a NAK
      * leaves it unchanged.
      */
     private byte[] dadosEntrada;
     /**
      * Set only when a lookup fails and never cleared, so it keeps the last unknown id even after
      * later matches.
      */
     private String idComandoDesconhecido;

    /**
     * Linear search over the enum constants; the first constant whose identifier equals the id
     * wins.
     */
    private  Comandos extraiComando(String id){
            
            for (Comandos cmd:Comandos.values()){
                if(cmd.identificadorComando.contentEquals(id)) {
                    return cmd;
                }
            }
            idComandoDesconhecido = id;
            return Comandos.MENSAGEM_DESCONHECIDA;
        }
    
     /**
      * MSB-first CRC with polynomial 0x1021 and initial value 0 over dataLen bytes starting at
      * offset. Each byte is moved into bits 8 to 15 so its top bit lines up with bit 15 of the
      * running value; only the low 16 bits of the result are kept.
      */
     private  short calcCrc(byte[] bytes, int dataLen, int offset) {

            int tempCal = 0;
            int index = 0;
            int ch;

            while (index < dataLen) {

                ch = bytes[(index + offset)] << 8;

                for (int j = 0; j < 8; j++) {

                    // Bit 15 of the running value XOR the current data bit decides whether the
                    // polynomial is applied after the shift.
                    if (((tempCal ^ ch) & 0x8000) != 0) {
                        tempCal = ((tempCal << 1) ^ 0x1021);
                    } else {
                        tempCal <<= 1;
                    }
                    ch <<= 1;
                }
                index++;
            }
            return (short) (0xFFFF & tempCal);
        }

     private  boolean crcCheck(byte[] bytes) {
            // Covers indices 1 through length-3, so SYN is skipped and ETB is included; for a
            // 7-byte frame that is the id bytes 1 to 3 plus ETB at index 4.
            short crcCalc = calcCrc(bytes, bytes.length - 3, 1);
            // The last two bytes, high byte first; the low byte is masked so its sign bit does not
            // spread into the high byte.
            short crcRec = (short) (bytes[bytes.length - 2] << 8 | bytes[bytes.length - 1] & 0x0FF);

            return (crcCalc == crcRec);
        }
    
     /**
      * Maps each return code to its 3-digit ASCII form; any constant without a case here becomes
      * "999".
      */
     private String traduzCodigoRetorno(CodigosRetorno codigoRetorno) {

            switch (codigoRetorno) {
                case OK:
                    return "000";

                case CHAMADA_INVALIDA:
                    return "010";

                case PARAMETRO_INVALIDO:
                    return "011";

                case TIMEOUT:
                    return "012";

                case OPERACAO_CANCELADA:
                    return "013";

                case PINPAD_NAO_INICIALIZADO:
                    return "015";

                case MODELO_INVALIDO:
                    return "016";

                case OPERACAO_NAO_SUPORTADA:
                    return "018";

                case TABELAS_EXPIRADAS:
                    return "020";

                case ERRO_GRAVACAO_TABELAS:
                    return "021";

                case ERRO_LEITURA_CARTAO_MAG:
                    return "041";

                case CHAVE_PIN_AUSENTE:
                    return "042";

                case CARTAO_AUSENTE:
                    return "043";

                case PINPAD_OCUPADO:
                    return "044";

                case ERRO_MODULO_SAM:
                    return "050";

                case SAM_AUSENTE:
                    return "051";

                case SAM_INVALIDO:
                    return "052";

                case CARTAO_MUDO:
                    return "060";

                case ERRO_COMUNICACAO_CARTAO:
                    return "061";

                case CARTAO_INVALIDADO:
                    return "067";

                case CARTAO_COM_PROBLEMAS:
                    return "068";

                case CARTAO_COM_DADOS_INVALIDOS:
                    return "069";

                case CARTAO_SEM_APLICACAO:
                    return "070";

                case APLICACAO_NAO_UTILIZADA:
                    return "071";

                case ERRO_FALLBACK:
                    return "076";

                case VALOR_INVALIDO:
                    return "077";

                case EXCEDE_CAPACIDADE_AID:
                    return "078";

                case CARTAO_BLOQUEADO:
                    return "079";

                case MULTIPLOS_CTLSS:
                    return "080";

                case ERRO_COMUNICACAO_CTLSS:
                    return "081";

                case CTLSS_INVALIDADO:
                    return "082";

                case CTLSS_COM_PROBLEMAS:
                    return "083";

                case CTLSS_SEM_APLICACAO:
                    return "084";

                case CTLSS_APLICACAO_NAO_SUPORTADA:
                    return "085";

                case CTLSS_DISPOSITIVO_EXTERNO:
                    return "086";

                case CTLSS_MUDA_INTERFACE:
                    return "087";

                case ERRO_INTERNO:
                    return "040";

                default:
                    return "999";
            }
        }

    /**
     * Returns the stored array itself, so a later parse or a CAN replaces what this returns.
     */
    public byte[] obtemDadosComando(){return dadosEntrada;}
    
     @NonNull
        public Comandos trataMensagemRecebida(@NonNull byte[] bytesRecebidos) throws CRCInvalidoExcecao {

            if (bytesRecebidos.length == 0) {
                throw new IllegalArgumentException("Mensagem recebida sem dados");
            }

            byte ctl = bytesRecebidos[0];//primeiro byte é o identificador da mensagem
            Comandos cmd;

            // SYN starts a full frame, CAN becomes ABORT and NAK becomes RETRANSMIT; any other
            // first byte is rejected.
            switch (ctl) {
                case _SYN: //se o primeiro byte é 0x16 a mensagem pode começar a ser tratada
                    // Seven bytes is the smallest frame: SYN, 3 id bytes, ETB and 2 CRC bytes.
                    if (bytesRecebidos.length < 7) {
                        throw new IllegalArgumentException("Tamanho minimo: [7] - Recebido: [" + bytesRecebidos.length + "]");
                    }
                    // The id is looked up before ETB and CRC are checked, so a frame that then
                    // fails can still update the stored unknown id.
                    cmd = extraiComando(new String(Arrays.copyOfRange(bytesRecebidos, 1, 4)));
                    
                    if (bytesRecebidos[bytesRecebidos.length - 3] == _ETB){ //mensagens enviadas para o pinpad devem ter seu fim ETB
                        if (crcCheck(bytesRecebidos)) { //valida CRC
                            // Data lies between the id and ETB, indices 4 to length-4; for a
                            // 10-byte frame that is 3 bytes.
                            if ((bytesRecebidos.length - 7) > 0) //extrai dados enviados para o pinpad
                                {dadosEntrada = Arrays.copyOfRange(bytesRecebidos, 4, bytesRecebidos.length - 3);
                            } else {
                                dadosEntrada = null;
                            }

                            return cmd;
                        } else {
                            throw (new CRCInvalidoExcecao()); //lança exeção pois o dado informado não é válido
                        }
                    } else {
                        throw new IllegalArgumentException("Esperado: [" + String.format("%02X",_ETB) + "] - Recebido: [" + String.format("%02X",bytesRecebidos[bytesRecebidos.length - 3]) + "] no indice " + (bytesRecebidos.length - 3));
                    }
                case _CAN:
                    dadosEntrada = null;
                    return Comandos.ABORT;
                case _NAK:
                    return Comandos.RETRANSMIT;
                default: //primeiro byte não reconhecido: lança exeção
                    throw new IllegalArgumentException("Esperado: [" + String.format("%02X",_SYN) + "] - Recebido: [" + String.format("%02X",bytesRecebidos[0]) + "] no indice " + 0);
            }
        }
    
     public byte[] montaComandoResposta (Comandos cmdResp, @Nullable byte[] dados, @NonNull CodigosRetorno codigoRetorno){
            int tamanhoDados = (dados != null) ? dados.length : 0;
            // Exact size of a full reply: SYN, id, return code, data, ETB and 2 CRC bytes, so with
            // no data the reply is 10 bytes.
            byte[] resp = new byte[1 + 3 + 3 + tamanhoDados + 3];
            int offset = 0;
            //trata EOT
            if(cmdResp == Comandos.ABORT)
            {
                resp[0]= _EOT;
                // An abort is answered with the single EOT byte and no framing.
                return Arrays.copyOf(resp,1);
            }

            resp[0] = _SYN; //0x16
            //identificador da mensagem (3 bytes ASCII)
            offset = 1;
            // Exactly 3 bytes are copied next, so an id shorter than 3 bytes would make the copy
            // throw.
            byte[] id = (cmdResp == Comandos.MENSAGEM_DESCONHECIDA)?idComandoDesconhecido.getBytes(): cmdResp.identificadorComando.getBytes();
            System.arraycopy(id,0,resp,offset,3);
            offset +=3;
            //Codigo retorno do comando (3 bytes ASCII)
            byte[] cr = traduzCodigoRetorno(codigoRetorno).getBytes();
            System.arraycopy(cr,0,resp,offset,3);
            offset +=3;

            //Insere dados na resposta do comando (se houver)
            if(dados != null){
                System.arraycopy(dados,0,resp,offset,dados.length);
                offset +=dados.length;
            }

            resp[offset++] = _ETB;

            // offset now points just past ETB, so offset-1 bytes from index 1 cover id, code, data
            // and ETB; with no data that is indices 1 to 7.
            short crc = calcCrc(resp,offset-1,1);
            resp[offset++] = (byte) (crc>>8);
            resp[offset++] = (byte) (crc & 0x00FF) ;


            // Trims nothing in the framed case, since the buffer was sized to the exact frame
            // length.
            return Arrays.copyOf(resp, offset);
        }

}
