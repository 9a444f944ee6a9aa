/*
 * Runs card and special transactions through the CDTEFMobile engine returned by getCdtefMobile().
 * initialize stores the server host and sets the connection type. executeTransactionX and
 * executeTransactionEspecial then prepare the pinpad link, write the application's values into
 * numbered engine slots, call the engine and copy its output slots back into named parameters.
 * Named values move through getParameter/setParameter keyed by ParameterType; numbered slots are
 * written with a length cap by defineParameterC and read back by defineResponseParameters. A
 * completed transaction disconnects the pinpad link it used and calls ReleaseDTEFMobile, and
 * confirmTransaction, undoTransaction and finalizeTransaction each make one engine call followed
 * by that release.
 */
package com.belrelia.dtefmobile.provider.dtef;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.ConfigurationLoader;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;
import com.belrelia.dtefmobile.model.ConnectionType;
import com.belrelia.dtefmobile.model.OperationType;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.pinpad.PinpadAbecsUsbService;
import com.belrelia.dtefmobile.pinpad.PinpadBluetoothService;
import com.belrelia.dtefmobile.provider.BaseTransactionProvider;
import com.belrelia.dtefmobile.provider.TransactionProviderType;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.dtefmobile.util.DeviceUtil;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Classe de integração com o DTEF Mobile
 * </p>
 */
public class DTefProvider extends BaseTransactionProvider<String> {

    private static final String TAG = "DTefProvider";
    private static final Logger LOGGER = Log.getLogger(DTefProvider.class);

    /**
     * Written only by initialize and read by defineServerHostC, so initialize must run before the
     * host check; nothing in this class clears it between transactions.
     */
    private String serverHost;

    public DTefProvider(CDTEFMobile cdtefMobile) {
        super(cdtefMobile);
    }

    @Override
    public TransactionProviderType getType() {
        return TransactionProviderType.DTEF;
    }

    /**
     * <p>
     * Executa as operações necessárias para inicializar o provider antes de efetuar uma transação.
     * </p>
     *
     * @param promptX CDTEFMobilePromptX
     * @param config  Configuration
     */
    @Override
    public int initialize(CDTEFMobilePromptX promptX, Configuration config) {

        Log.d("InitDTEFMobile", "context=[" + getCdtefMobile().getContext() + "]");
        Log.d("InitDTEFMobile", "promptX=[" + promptX + "]");

        // The host is stored before defineServerHostC runs, because that method reads this field
        // to choose between HTTPS and TCP/IP; InitDTEFMobile runs in between so the engine exists
        // when slot 895 is written.
        serverHost = config.getServerHost();

        /**
         * Inicializa o DTEFMobile
         */
        getCdtefMobile().InitDTEFMobile(getCdtefMobile().getContext(), getCdtefMobile());

        /**
         * Define o tipo de conexão com o servidor
         */
        int iResHost = defineServerHostC();

        // A negative host result undoes the setup: the engine is released, and on debug or smart
        // POS runs the pinpad functions too, before 11 is returned; 0 leaves the engine
        // initialized for the following transaction call.
        if (iResHost < 0) {

            /**
             * Finaliza o DTEFMobile
             */
            getCdtefMobile().ReleaseDTEFMobile();

            /**
             * Finaliza as funções com o PINPAD
             */
            if (getCdtefMobile().POSDebug() || SmartUtil.isSmartPOS()) {
                getCdtefMobile().ReleaseFuncoesPinpad();
            }

            return 11;
        }

        return 0;
    }

    /**
     * <p>
     * Solicita ao DTEFMobile a execução de uma nova transação.
     * </p>
     *
     * @param config          CConfig
     * @param tipoTransacao   TransactionType
     * @param dadosAdicionais String
     */
    @Override
    public int executeTransactionX(CConfig config, TransactionType tipoTransacao, String dadosAdicionais) {

        /**
         * Recebe o numero do cupom fiscal gerado, caso tenha.
         */
        String cupomFiscal = getCdtefMobile().getParameter(ParameterType.CUPOM_FISCAL, "000000");

        /**
         * Recebe o numero de controle, caso seja uma reimpressao ou cancelamento
         */
        String numeroControle = "000000";
        // Only cancellations and reprints read NUMERO_CONTROLE, because they refer to an earlier
        // transaction; every other type sends the placeholder "000000", which is also the default
        // when no cupom fiscal was stored.
        if (tipoTransacao == TransactionType.CANCELAMENTO || tipoTransacao == TransactionType.REIMPRESSAO) {
            numeroControle = getCdtefMobile().getParameter(ParameterType.NUMERO_CONTROLE, "000000");
        }

        // Records whether this call opened the USB ABECS link, so the cleanup at the end
        // disconnects USB only in that case.
        boolean usbAbecsActivated = false;
        // Four pinpad setups are checked in order: debug mode forces an active pinpad with a dummy
        // MAC, smart POS devices set slots without any external link, the ABECS USB protocol opens
        // a USB session, and otherwise plain USB or Bluetooth is used. Each branch writes
        // PinPadAtivo into config.
        if (getCdtefMobile().POSDebug()) {
            config.putString("PinPadAtivo", "1");
            config.putString("PinPadMAC", "00:00:00:00");
            getCdtefMobile().setParameterC(896, "1", 1);
        } else if (SmartUtil.isSmartPOS()) {

            // On this model the pinpad is marked inactive, slot 1007 is set to "1" and the
            // DeviceUtil serial is written to slot 1008 with a cap of 20; the other smart POS
            // models set slot 1007 to "0" instead.
            if (SmartUtil.isPOSAdyen()) {
                config.putString("PinPadAtivo", "0");
                getCdtefMobile().setParameterC(896, "1", 1);

                getCdtefMobile().setParameterC(1007, "1", 1);
                getCdtefMobile().setParameterC(1008, DeviceUtil.getSerialAdyen(), 20);
            } else {
                config.putString("PinPadAtivo", "1");
                getCdtefMobile().setParameterC(896, "1", 1);
                getCdtefMobile().setParameterC(1007, "0", 1);
            }
        } else if (getCdtefMobile().shouldUsePinpadUsbProtocolAbecs()) {

            config.putString("PinPadAtivo", "1");
            getCdtefMobile().setParameterC(896, "0", 1);
            getCdtefMobile().setParameterC(1009, "USB", 20);

            usbAbecsActivated = true;

            // connectPPUsb closes any earlier USB session before opening a new one, so repeated
            // transactions do not stack sessions.
            connectPPUsb();
        } else {

            /**
             * Determina se o pinpad deve ser usado na transacao
             */
            if (getCdtefMobile().shouldUsePinpadUsb()) {

                config.putString("PinPadAtivo", "1");
                getCdtefMobile().setParameterC(896, "1", 1);
            } else {

                // Store lookups and registration skip the Bluetooth pinpad (see
                // requiredPPBluetooth); for them the pinpad is only marked inactive.
                if (requiredPPBluetooth(tipoTransacao)) {

                    int bluetoothPinPadResult;
                    // The loop calls connectPinPad again, and with it
                    // PinpadBluetoothService.getPinpad, for as long as it returns -6. A result of
                    // 0 continues, and any other code aborts the transaction with that code, for
                    // example 31 after a -4 connect failure or 11 after cancellation.
                    do {
                        bluetoothPinPadResult = connectPinPad(config);
                    } while (bluetoothPinPadResult == -6);

                    if (bluetoothPinPadResult != 0) {
                        return bluetoothPinPadResult;
                    }
                } else {
                    config.putString("PinPadAtivo", "0");
                }
            }
        }

        /**
         * Define os parâmetros necessários para executar a transação
         */
        if (tipoTransacao == TransactionType.CONSULTA_LOJA_DTEF
                || tipoTransacao == TransactionType.CONFIGURA_CADASTRO) {

            // Registration and store lookup take a short path. They send only the automation CNPJ
            // and the device info, plus establishment, store, PDV and serial values for
            // registration. There is no split-data check and no defineParameters call.
            defineParameterC(ParameterType.CNPJ_AUTOMACAO, 902, 14);

            defineParameterC(ParameterType.INFO_DISPOSITIVO, 280, 4096);

            if (tipoTransacao == TransactionType.CONFIGURA_CADASTRO) {

                defineParameterC(ParameterType.ESTABELECIMENTO, 997, 4);
                defineParameterC(ParameterType.LOJA, 998, 4);
                defineParameterC(ParameterType.PDV, 999, 4);
                defineParameterC(ParameterType.OPERACAO_SERIAL_PDV, 323, 1);
                defineParameterC(ParameterType.SERIAL_DISPOSITIVO, 82, 127);
            } else if (tipoTransacao == TransactionType.CONSULTA_LOJA_DTEF) {

                // A store lookup reuses the device serial that an earlier successful registration
                // saved in config (see below). A non-empty serial is sent in full to slot 82, with
                // its own length as the cap.
                String serialDispositivo = config.getString(ParameterType.SERIAL_DISPOSITIVO.getValue(), "");
                if (serialDispositivo != null && !"".equals(serialDispositivo)) {
                    getCdtefMobile().setParameterC(82, serialDispositivo, serialDispositivo.length());
                }
            }

            // The transaction type's value, the additional data, the cupom fiscal and the control
            // number chosen above are passed in that order.
            int resTrans = getCdtefMobile().ExecutaTransacao(tipoTransacao.getValue(), dadosAdicionais, cupomFiscal, numeroControle);

            // On success the response code is forced to "00" and the NSU is read from slot 170.
            // The store identifiers come from the config keys NUMPDV, NUMLOJA and NUMESTAB, each
            // defaulting to "0".
            if (resTrans == 0) {

                getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, "00");
                defineResponseParameters(ParameterType.NSU, 170);
                getCdtefMobile().setParameter(ParameterType.NUMERO_PDV, config.getString("NUMPDV", "0"));
                getCdtefMobile().setParameter(ParameterType.NUMERO_LOJA, config.getString("NUMLOJA", "0"));
                getCdtefMobile().setParameter(ParameterType.NUMERO_EMPRESA, config.getString("NUMESTAB", "0"));

                if (tipoTransacao == TransactionType.CONFIGURA_CADASTRO) {

                    // Saving the serial returned by registration lets the store lookup and regular
                    // transactions send it later through slot 82.
                    config.putString(ParameterType.SERIAL_DISPOSITIVO.getValue(), getCdtefMobile().getParameter(ParameterType.SERIAL_DISPOSITIVO, ""));
                }
            } else {

                // Failure codes are zero-padded to two digits, so a result of 5 is stored as "05";
                // the engine's error text is then copied from slot 899.
                getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", resTrans));
                defineResponseParameters(ParameterType.MENSAGEM_ERRO, 899);
            }

            // The in-progress marker is cleared before teardown, on success and on failure alike.
            getCdtefMobile().setParameter(ParameterType.TRANSACAO_EM_ANDAMENTO, "");

            // Teardown order: first the pinpad functions for debug or smart POS, then the USB link
            // only if this call opened it, then the Bluetooth link for external-pinpad runs when a
            // service instance exists, and last the engine itself.
            if (getCdtefMobile().POSDebug() || SmartUtil.isSmartPOS()) {
                getCdtefMobile().ReleaseFuncoesPinpad();
            }

            if (usbAbecsActivated && null != PinpadAbecsUsbService.get()) {
                disconnectPPUsb();
            }

            if (!getCdtefMobile().POSDebug() && !SmartUtil.isSmartPOS() && null != PinpadBluetoothService.get()) {
                PinpadBluetoothService.get().disconnect();
            }

            /**
             * Finaliza o DTEFMobile
             */
            getCdtefMobile().ReleaseDTEFMobile();

            return resTrans;
        } else {

            // On this device model the paper-roll counters are sent: the NSU counter fixed at
            // "000000" and the printed-line count read from config under COUNT_PRINT_LINES, which
            // defineParameters passes on through slots 321 and 320.
            if (SmartUtil.isPOSCieloLio()) {

                getCdtefMobile().setParameter(ParameterType.NSU_CONTAGEM_BOBINA, "000000");
                getCdtefMobile().setParameter(ParameterType.LINHS_UTILIZADAS_BOBINA, config.getString(CConfig.COUNT_PRINT_LINES, "0"));
            }

            // A saved device serial is sent to slot 82 for regular transactions as well, the same
            // way as for store lookups.
            String serialDispositivo = config.getString(ParameterType.SERIAL_DISPOSITIVO.getValue(), "");
            if (serialDispositivo != null && !"".equals(serialDispositivo)) {
                getCdtefMobile().setParameterC(82, serialDispositivo, serialDispositivo.length());
            }

            /**
             * Faz verificação dos parâmetros definidos via setParameter pela aplicação
             */
            int resCheck = setApplicationParameters();
            // Rejected split data stops the transaction before ExecutaTransacao is called.
            // setApplicationParameters has already stored code "11" and the error text, so here
            // the engine is only released and the code returned.
            if (resCheck != 0) {

                /**
                 * Finaliza o DTEFMobile
                 */
                getCdtefMobile().ReleaseDTEFMobile();

                return resCheck;
            }

            /**
             * Define os parâmetros adicionais necessários para a transação
             */
            defineParameters(tipoTransacao);

            // defineParameters has just copied every optional value the application set into
            // numbered slots, so the engine sees them during this call.
            int iRes = getCdtefMobile().ExecutaTransacao(tipoTransacao.getValue(), dadosAdicionais, cupomFiscal, numeroControle);

            String codigoResposta;
            // On success "00" is stored first. defineParametrosRespostaDTEF then copies the
            // outputs, which for non-reprint types includes the engine's own response code from
            // slot 260 over that "00". TIPO_OPERACAO is derived last from the transaction type.
            if (iRes == 0) {

                getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, "00");

                defineParametrosRespostaDTEF(tipoTransacao);

                defineOperationType(tipoTransacao);

                codigoResposta = getCdtefMobile().getParameter(ParameterType.CODIGO_RESPOSTA, "");
            } else {

                // On failure the outputs are still copied, plus the error text from slot 899. Only
                // when slot 260 left CODIGO_RESPOSTA empty is it filled from the numeric result,
                // so -3 is stored as "-3" and 7 as "07".
                defineParametrosRespostaDTEF(tipoTransacao);
                defineResponseParameters(ParameterType.MENSAGEM_ERRO, 899);

                codigoResposta = getCdtefMobile().getParameter(ParameterType.CODIGO_RESPOSTA, "");

                if ("".equals(codigoResposta)) {
                    getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", iRes));
                }
            }

            /**
             * Zerar o contador de linhas impressas
             */
            if (SmartUtil.isPOSCieloLio()) {
                // The printed-line counter is zeroed once the engine approved or returned a
                // response code, since its value was already sent through slot 320. A failure
                // without an engine code keeps the count, because codigoResposta was read before
                // the fallback fill.
                if (iRes == 0 || !"".equals(codigoResposta)) {
                    config.putString(CConfig.COUNT_PRINT_LINES, "0");
                }
            }

            getCdtefMobile().setParameter(ParameterType.TRANSACAO_EM_ANDAMENTO, "");

            if (getCdtefMobile().POSDebug() || SmartUtil.isSmartPOS()) {
                getCdtefMobile().ReleaseFuncoesPinpad();
            }

            if (usbAbecsActivated && null != PinpadAbecsUsbService.get()) {
                disconnectPPUsb();
            }

            if (!getCdtefMobile().POSDebug() && !SmartUtil.isSmartPOS() && null != PinpadBluetoothService.get()) {
                PinpadBluetoothService.get().disconnect();
            }

            /**
             * Finaliza o DTEFMobile
             */
            getCdtefMobile().ReleaseDTEFMobile();

            return iRes;
        }
    }

    private int connectPinPad(CConfig config) {

        // getPinpad's marker "Cancelada" is handled as a cancelled operation: code "11" and a
        // message are stored, the engine is released and 11 is returned, so executeTransactionX
        // aborts.
        String pinPadMAC = PinpadBluetoothService.getPinpad(config);
        if (pinPadMAC.equals("Cancelada")) {
            getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, "11");
            getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "Operacao Cancelada");

            //Finaliza o DTEFMobile
            getCdtefMobile().ReleaseDTEFMobile();

            return 11;
        }

        // A connection is tried only when PinPadAtivoConfig is true and a MAC was chosen;
        // otherwise 0 is returned and the transaction keeps whatever PinPadAtivo config already
        // holds.
        if (config.getBoolean("PinPadAtivoConfig", false) && pinPadMAC.length() > 0) {

            PinpadBluetoothService.init(getCdtefMobile());

            int iResPP = PinpadBluetoothService.get().connect(pinPadMAC);

            Log.d(TAG, "[executeTransactionX] iResPP=[" + iResPP + "]");

            // Any failed connect clears PinPadAtivo and PinPadMAC in config. A -4 becomes result
            // 31 with a Bluetooth failure message, and -6 is passed up so the caller's loop tries
            // again.
            if (iResPP != 0) {

                config.putString("PinPadAtivo", "0");
                config.putString("PinPadMAC", "");

                if (iResPP == -4) {
                    getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "FALHA NA CONEXAO COM PINPAD BLUETOOTH");
                    return 31;
                } else if (iResPP == -6) {
                    return -6;
                }
            }
        }

        return 0;
    }

    /**
     * <p>
     * Solicita ao DTEFMobile a execução de uma transação especial.
     * </p>
     *
     * @param config        CConfig
     * @param tipoTransacao TransactionType
     */
    @Override
    public int executeTransactionEspecial(CConfig config, TransactionType tipoTransacao) {

        // This stays 0 unless a Bluetooth connect is attempted and fails. The final teardown
        // disconnects Bluetooth only while it is 0, which also covers runs where no connect was
        // tried.
        int iResPP = 0;
        if (getCdtefMobile().POSDebug()) {
            config.putString("PinPadAtivo", "1");
            config.putString("PinPadMAC", "00:00:00:00");
            getCdtefMobile().setParameterC(896, "1", 1);

        } else if (SmartUtil.isSmartPOS()) {
            config.putString("PinPadAtivo", "1");
            getCdtefMobile().setParameterC(896, "1", 1);
        } else {
            //Inicializa o pinpad
            String pinPadMAC = PinpadBluetoothService.getPinpad(config);
            // Same cancellation handling as connectPinPad: code "11" is stored, the engine is
            // released and 11 is returned before any special transaction runs.
            if (pinPadMAC.equals("Cancelada")) {
                getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, "11");
                getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "Operacao Cancelada");

                //Finaliza o DTEFMobile
                getCdtefMobile().ReleaseDTEFMobile();

                return 11;
            }

            // Here the enable flag comes from ConfigurationLoader rather than the
            // PinPadAtivoConfig key. connectPPBluetooth also drops any existing session first, and
            // a -6 result is not retried.
            if (ConfigurationLoader.get().isPinpadEnabled() && pinPadMAC != null && pinPadMAC.length() > 0) {

                //Conecta no PinPad Bluetooth
                iResPP = connectPPBluetooth(pinPadMAC);

                LOGGER.debug("[executeTransactionSpecial] iResPP=[" + iResPP + "]");

                // A failed connect clears the pinpad entries in config but does not stop the
                // special transaction.
                if (iResPP != 0) {

                    config.putString("PinPadAtivo", "0");
                    config.putString("PinPadMAC", "");
                }
            }
        }

        // The result stays -1 only for an unsupported type; the last branch then also stores code
        // "-1" and "Transacao invalida".
        int result = -1;
        if (tipoTransacao == TransactionType.ESPECIAL_COLETA_INFORMACAO_PINPAD) {

            // The input is left-justified and padded or cut to exactly 38 characters, so "ABC" is
            // sent followed by 35 spaces and a 50-character value loses its last 12.
            String dadosEntrada = String.format("%-38.38s", getCdtefMobile().getParameter(ParameterType.DADOS_ENTRADA));

            result = getCdtefMobile().ExecutaTransacaoEspecial(tipoTransacao.getValue(), dadosEntrada);

            // Slot 904 is copied into DADOS_SAIDA only on success; on failure this type leaves
            // DADOS_SAIDA as it was, while the next three types store an empty string.
            if (result == 0) {

                String dadosSaida = getCdtefMobile().getParameterC(904);
                getCdtefMobile().setParameter(ParameterType.DADOS_SAIDA, dadosSaida);
            }
        } else if (tipoTransacao == TransactionType.ESPECIAL_COLETA_KSN_CHAVE_DUKPT) {

            String dadosEntrada = getCdtefMobile().getParameter(ParameterType.DADOS_ENTRADA);

            result = getCdtefMobile().ExecutaTransacaoEspecial(tipoTransacao.getValue(), dadosEntrada);

            String dadosSaida = "";
            if (result == 0) {
                dadosSaida = getCdtefMobile().getParameterC(904);
            }

            getCdtefMobile().setParameter(ParameterType.DADOS_SAIDA, dadosSaida);
        } else if (tipoTransacao == TransactionType.ESPECIAL_COLETA_PERFIL_MAPA_CHAVES) {

            result = getCdtefMobile().ExecutaTransacaoEspecial(tipoTransacao.getValue(), "");

            String dadosSaida = "";
            if (result == 0) {
                dadosSaida = getCdtefMobile().getParameterC(904);
            }

            getCdtefMobile().setParameter(ParameterType.DADOS_SAIDA, dadosSaida);
        } else if (tipoTransacao == TransactionType.ESPECIAL_COLETA_SENHA) {

            String tokenA = getCdtefMobile().getParameter(ParameterType.INPUT_TOKEN_A);

            // A missing or non-numeric token A leaves the id at 0, because any parse exception is
            // swallowed.
            int idTokenA = 0;
            try {
                idTokenA = Integer.parseInt(tokenA);
            } catch (Exception e) {
            }

            String tokenB = getCdtefMobile().getParameter(ParameterType.INPUT_TOKEN_B);
            // The length of token B is passed along with the token; a null token B gives length 0.
            int tamanhoTokenB = 0;
            if (tokenB != null) {
                tamanhoTokenB = tokenB.length();
            }

            result = getCdtefMobile().ExecutaColetaSenha(idTokenA, tokenB, tamanhoTokenB);

            String dadosSaida = "";
            if (result == 0) {
                dadosSaida = getCdtefMobile().getParameterC(904);
            }

            getCdtefMobile().setParameter(ParameterType.DADOS_SAIDA, dadosSaida);
        } else if (tipoTransacao == TransactionType.RESET_CARGA_TABELAS) {

            result = getCdtefMobile().ExecutaTransacaoEspecial(tipoTransacao.getValue(), "");
            // The table reset reports only its result, as a two-digit code such as "00", and
            // produces no output data.
            getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", result));
        } else {

            getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", -1));
            getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "Transacao invalida");
            result = -1;
        }

        // Same teardown rules as executeTransactionX, without the USB step: pinpad functions for
        // debug or smart POS, Bluetooth otherwise, and the engine last.
        if (getCdtefMobile().POSDebug() || SmartUtil.isSmartPOS()) {
            getCdtefMobile().ReleaseFuncoesPinpad();
        }

        if (!getCdtefMobile().POSDebug() && !SmartUtil.isSmartPOS() && iResPP == 0) {
            disconnectPPBluetooth();
        }

        //Finaliza o DTEFMobile
        getCdtefMobile().ReleaseDTEFMobile();

        return result;
    }

    /**
     * <p>
     * Solicita a confirmação de uma transação previamente executada, seja aprovada ou não.
     * </p>
     *
     * @param status int
     */
    @Override
    public int confirmTransaction(int status) {

        // The status is zero-padded to six digits, so 1 is sent as "000001" and -1 as "-00001".
        String stPres = String.format(Locale.getDefault(), "%06d", status);

        int result = getCdtefMobile().ConfirmaCartao(stPres);

        //Finaliza o DTEFMobile
        getCdtefMobile().ReleaseDTEFMobile();

        // Here the engine is released before the pinpad functions, the reverse of the order used
        // at the end of executeTransactionX.
        if (getCdtefMobile().POSDebug() || SmartUtil.isSmartPOS()) {
            getCdtefMobile().ReleaseFuncoesPinpad();
        }

        return result;
    }

    /**
     * <p>
     * Solicita ao DTEFMobile o desfazimento de uma transação
     * </p>
     *
     * @param status int
     */
    @Override
    public int undoTransaction(int status) {

        // Same six-digit status format and release order as confirmTransaction, but the engine
        // call is DesfazCartao.
        String stPres = String.format(Locale.getDefault(), "%06d", status);

        int result = getCdtefMobile().DesfazCartao(stPres);

        //Finaliza o DTEFMobile
        getCdtefMobile().ReleaseDTEFMobile();

        if (getCdtefMobile().POSDebug() || SmartUtil.isSmartPOS()) {
            getCdtefMobile().ReleaseFuncoesPinpad();
        }

        return result;
    }

    /**
     * <p>
     * Solicita a finalização da transação
     * </p>
     */
    @Override
    public int finalizeTransaction() {

        // FinalizaTransacao is always passed 0; the engine and, for debug or smart POS, the pinpad
        // functions are released afterwards.
        int result = getCdtefMobile().FinalizaTransacao(0);

        //Finaliza o DTEFMobile
        getCdtefMobile().ReleaseDTEFMobile();

        if (getCdtefMobile().POSDebug() || SmartUtil.isSmartPOS()) {
            getCdtefMobile().ReleaseFuncoesPinpad();
        }

        return result;
    }

    /**
     * Retoma a transação, finalizando o DTEFMobile.
     *
     * @param dadosAdicionais String
     */
    @Override
    public void resumeTransaction(String dadosAdicionais) {

        //Finaliza o DTEFMobile
        getCdtefMobile().ReleaseDTEFMobile();
    }

    /**
     * Define os parâmetros necessários para executar uma transação
     *
     * @param tipoTransacao TransactionType
     */
    private void defineParameters(TransactionType tipoTransacao) {

        // Only the CPF for bill payment and the cancellation type depend on the transaction type;
        // every later slot is offered for all types. defineParameterC writes nothing for keys the
        // application never set, so unused entries have no effect.
        if (tipoTransacao == TransactionType.PAGAMENTO_FATURA) {

            defineParameterC(ParameterType.CPF_CLIENTE, 98, 11);
        } else if (tipoTransacao == TransactionType.CANCELAMENTO) {

            defineParameterC(ParameterType.TIPO_TRANSACAO_CANCELAMENTO, 1003, 2);
        }

        // Each call pairs a ParameterType key with an engine slot and a character cap. For
        // example, NUMERO_PARCELAS goes to slot 6 and "123" is passed with length 2.
        defineParameterC(ParameterType.TIPO_FINANCIAMENTO, 5, 1);

        defineParameterC(ParameterType.NUMERO_PARCELAS, 6, 2);

        defineParameterC(ParameterType.VALOR_PARCELA1, 7, 12);

        defineParameterC(ParameterType.DATA_PARCELA1, 9, 12);

        defineParameterC(ParameterType.VALOR_ENTRADA, 21, 12);

        defineParameterC(ParameterType.DATA_PRE_DATADO, 26, 12);

        defineParameterC(ParameterType.TRATAR_DESFAZIMENTO, 898, 3);

        defineParameterC(ParameterType.ATUALIZA_TABELAS_NA_TROCA_PINPAD, 897, 1);

        defineParameterC(ParameterType.PERMITE_SALDO_VOUCHER, 207, 1);

        defineParameterC(ParameterType.CODIGO_REDE, 161, 4);

        defineParameterC(ParameterType.CPF_CLIENTE, 98, 11);
        defineParameterC(ParameterType.PAGAMENTO_POR_CPF, 212, 1);
        defineParameterC(ParameterType.CPF_TITULAR_DEPENDENTE, 213, 1);

        defineParameterC(ParameterType.NOME_APLICACAO, 214, 32);
        defineParameterC(ParameterType.VERSAO_APLICACAO, 215, 12);

        defineParameterC(ParameterType.PERMITE_DIGITACAO_NUMERO_CARTAO, 887, 1);

        // The paper-roll values that executeTransactionX stored for the matching device model
        // reach the engine here.
        defineParameterC(ParameterType.NSU_CONTAGEM_BOBINA, 321, 6);
        defineParameterC(ParameterType.LINHS_UTILIZADAS_BOBINA, 320, 6);

        defineParameterC(ParameterType.DATA_TRANS_ORIGEM, 1006, 8);

        /**
         * Parâmetros relacionados à telemetria
         */

        defineParameterC(ParameterType.PLACA_VEICULO, 127, 20);
        defineParameterC(ParameterType.MATRICULA_CONDUTOR, 125, 16);
        defineParameterC(ParameterType.HODOMETRO, 124, 10);
        defineParameterC(ParameterType.HORIMETRO, 250, 9);
        defineParameterC(ParameterType.TIPO_ABASTECIMENTO, 128, 3);
        defineParameterC(ParameterType.LISTA_PRODUTOS_ABASTECIMENTO, 235, 4096);
        defineParameterC(ParameterType.CODIGO_PRODUTO_CIELO, 20, 50);
        defineParameterC(ParameterType.INFO_DISPOSITIVO, 280, 4096);

        /**
         * Delay para leitura do cartao na carteira digital CTLS
         */
        defineParameterC(ParameterType.DELAY_LEITURA_CTLS, 885, 7);

        /**
         * Parametros automaco comercial
         */
        defineParameterC(ParameterType.NUMERO_CARTAO_AUTOMACAO, 1010, 32);
        defineParameterC(ParameterType.VALIDADE_CARTAO_AUTOMACAO, 1011, 4);
        defineParameterC(ParameterType.CODIGO_BANDEIRA_AUTOMACAO, 1012, 4);

        defineParameterC(ParameterType.CODIGO_PLANO_AUTOMACAO, 17, 12);
        defineParameterC(ParameterType.TOKEN_OPERACAO, 351, 256);

        defineParameterC(ParameterType.MENSAGEM_IDLE_PINPAD, 1013, 32);

        defineParameterC(ParameterType.JSON_INTEGRACAO_QR, 286, 20480);

    }

    /**
     * <p>
     * Define um parâmetro para ser enviado para o DTEF Mobile dado um tipo {@link ParameterType}
     * e um tamanho máximo.
     * </p>
     *
     * @param p         {@link ParameterType}
     * @param iParam    int
     * @param iTamParam int
     */
    private void defineParameterC(ParameterType p, int iParam, int iTamParam) {
        // Resolves the enum to its string key so both overloads share one lookup.
        defineParameterC(p.getValue(), iParam, iTamParam);
    }

    /**
     * <p>
     * Define um parâmetro para ser enviado para o DTEF Mobile dada uma chave
     * e um tamanho máximo.
     * </p>
     *
     * @param key       String
     * @param iParam    int
     * @param iTamParam int
     */
    private void defineParameterC(String key, int iParam, int iTamParam) {

        // A null value means the key was never set, and the slot is left untouched; an empty
        // string is still sent, with length 0.
        String tempParam = getCdtefMobile().getParameter(key);

        if (tempParam != null) {

            // The length passed is the smaller of the value's length and the cap. A 20-character
            // value with cap 14 goes with length 14, a 9-character one with length 9, and the full
            // string is handed over in both cases.
            if (tempParam.length() > iTamParam) {
                getCdtefMobile().setParameterC(iParam, tempParam, iTamParam);
            } else {
                getCdtefMobile().setParameterC(iParam, tempParam, tempParam.length());
            }
        }
    }

    /**
     * <p>
     * Define o tipo de conexão com o servidor.
     * </p>
     */
    private int defineServerHostC() {

        int iRes = 0;

        // An empty host leaves slot 895 unset. Otherwise a case-insensitive search for "HTTPS"
        // anywhere in the host picks HTTPS, so "Https server" and "myhttpshost" both select it;
        // anything else selects TCP/IP.
        if (serverHost.length() > 0) {

            if (serverHost.toUpperCase().contains("HTTPS")) {
                getCdtefMobile().setParameterC(895, ConnectionType.HTTPS.getValue(), 1);
            } else {
                getCdtefMobile().setParameterC(895, ConnectionType.TCP_IP.getValue(), 1);
            }
        }

        return iRes;
    }

    /**
     * <p>
     * Método generico para retornar um valor do DTEF Mobile.
     * </p>
     *
     * @param p     {@link ParameterType}
     * @param iCode int
     */
    private void defineResponseParameters(ParameterType p, int iCode) {
        defineResponseParameters(p.getValue(), iCode);
    }

    /**
     * <p>
     * Método generico para retornar um valor do DTEF Mobile.
     * </p>
     *
     * @param key   String
     * @param iCode int
     */
    private void defineResponseParameters(String key, int iCode) {

        // The raw slot is read once and post-processed according to the slot number before it is
        // stored under the key.
        String dadosSaida = getCdtefMobile().getParameterC(iCode);

        switch (iCode) {

            case 5:
                // Slot 5 holds a financing code that getFinancialType maps to a single digit
                // string; this value is not trimmed.
                dadosSaida = getFinancialType(dadosSaida);
                break;

            case 172:

                // Slot 172 holds date and time together and is read twice, once per key:
                // characters 0–8 give the date and 8–14 the time. A value too short for its key,
                // or a key matching neither, is stored unchanged and untrimmed.
                if (key.contains(ParameterType.DATA_FISCAL.getValue()) && dadosSaida.length() >= 8) {

                    /*
                     * Data fiscal => aaaammdd => substring(0,8)
                     */
                    dadosSaida = dadosSaida.substring(0, 8);
                } else if (key.contains(ParameterType.HORA_FISCAL.getValue()) && dadosSaida.length() >= 14) {

                    /*
                     * Hora fiscal => aaaammddhhmmss => substring(8,14)
                     */
                    dadosSaida = dadosSaida.substring(8, 14);
                }
                break;

            default:
                // Values from other slots are trimmed of surrounding whitespace; a null slot value
                // is stored as null.
                if (dadosSaida != null) {
                    dadosSaida = dadosSaida.trim();
                }
                break;
        }

        getCdtefMobile().setParameter(key, dadosSaida);
    }

    /**
     * <p>
     * Define os parâmetros de saída de acordo com o tipo de transação executada
     * </p>
     *
     * @param tipoTransacao {@link TransactionType}
     */
    private void defineParametrosRespostaDTEF(TransactionType tipoTransacao) {

        if (tipoTransacao == TransactionType.REIMPRESSAO) {

            // Reprints copy only the receipts and the NSU, so other output keys in the parameter
            // store are not touched.
            defineResponseParameters(ParameterType.COMPROVANTE, 162);
            defineResponseParameters(ParameterType.NSU, 170);
            defineResponseParameters(ParameterType.COMPROVANTE_REDUZIDO, 302);
            defineResponseParameters(ParameterType.COMPROVANTE_CLIENTE, 306);
            defineResponseParameters(ParameterType.COMPROVANTE_ESTABELECIMENTO, 307);
        } else {

            defineResponseParameters(ParameterType.COMPROVANTE, 162);
            defineResponseParameters(ParameterType.NSU, 170);
            defineResponseParameters(ParameterType.NSU_REDE, 160);
            defineResponseParameters(ParameterType.CODIGO_REDE, 159);
            defineResponseParameters(ParameterType.NOME_REDE, 211);
            defineResponseParameters(ParameterType.CODIGO_BANDEIRA, 142);
            defineResponseParameters(ParameterType.NOME_BANDEIRA, 208);
            defineResponseParameters(ParameterType.CODIGO_AUTORIZACAO, 51);
            defineResponseParameters(ParameterType.INDICE_CODIGO_REDE, 300);
            defineResponseParameters(ParameterType.INDICE_CODIGO_BANDEIRA, 301);
            defineResponseParameters(ParameterType.NUMERO_CARTAO, 2);
            defineResponseParameters(ParameterType.TIPO_FINANCIAMENTO, 5);
            defineResponseParameters(ParameterType.NUMERO_PARCELAS, 6);
            defineResponseParameters(ParameterType.CODIGO_PRODUTO_CIELO, 20);
            defineResponseParameters(ParameterType.COMPROVANTE_REDUZIDO, 302);
            defineResponseParameters(ParameterType.COMPROVANTE_CLIENTE, 306);
            defineResponseParameters(ParameterType.COMPROVANTE_ESTABELECIMENTO, 307);
            // DATA_FISCAL and HORA_FISCAL both read slot 172; defineResponseParameters splits the
            // value by key.
            defineResponseParameters(ParameterType.DATA_FISCAL, 172);
            defineResponseParameters(ParameterType.HORA_FISCAL, 172);

            defineResponseParameters(ParameterType.CNPJ_REDE, 305);
            defineResponseParameters(ParameterType.VALOR_DESCONTO, 905);
            defineResponseParameters(ParameterType.CODIGO_BANDEIRA_SEFAZ, 907);
            defineResponseParameters(ParameterType.NOME_PORTADOR_CARTAO, 908);
            defineResponseParameters(ParameterType.VALIDADE_CARTAO, 3);
            // Slot 260 goes into CODIGO_RESPOSTA here. On success this replaces the "00" stored
            // before the call, and on failure it supplies the code that executeTransactionX checks
            // before its fallback.
            defineResponseParameters(ParameterType.CODIGO_RESPOSTA, 260);
            defineResponseParameters(ParameterType.CODIGO_OPERADORA, 122);
            defineResponseParameters(ParameterType.NOME_OPERADORA, 209);
            defineResponseParameters(ParameterType.CARTAO_PREPAGO, 318);

            defineResponseParameters(ParameterType.NSU_REDE_ADICIONAL, 906);

            defineResponseParameters(ParameterType.PLANOS_PAGAMENTO, 285);

            defineResponseParameters(ParameterType.CODIGO_PSP, 283);
            defineResponseParameters(ParameterType.NOME_PSP, 284);
            defineResponseParameters(ParameterType.JSON_INTEGRACAO_QR, 290);
            defineResponseParameters(ParameterType.END_TO_END_ID, 287);
            defineResponseParameters(ParameterType.METODO_PAGAMENTO_QR, 288);
            defineResponseParameters(ParameterType.JSON_DADOS_ADICIONAIS_QR, 289);
        }
    }

    private String getFinancialType(String tipoDados) {

        String result = "";

        // Checks run in order and use substring matching, so the first match wins. "AV" gives "0",
        // "PC" or "FA" gives "1", "PS" or "FL" gives "2", "PD" gives "3", and anything else,
        // including an empty string, gives "0"; "AVPC" therefore yields "0".
        if (tipoDados.contains("AV")) {
            result = "0";
        } else if (tipoDados.contains("PC") || tipoDados.contains("FA")) {
            result = "1";
        } else if (tipoDados.contains("PS") || tipoDados.contains("FL")) {
            result = "2";
        } else if (tipoDados.contains("PD")) {
            result = "3";
        } else {
            result = "0";
        }

        return result;
    }

    /**
     * <p>
     * Define o tipo de operação de acordo com o tipo de transação do DTEF.
     * </p>
     *
     * @param tipoTransacao {@link TransactionType}
     */
    private void defineOperationType(TransactionType tipoTransacao) {

        // Called only after a successful main-path transaction. Pre-authorization is reported as
        // credit, and any type not listed, such as a cancellation, as OTHER.
        switch (tipoTransacao) {
            case CARTAO_DEBITO:
                getCdtefMobile().setParameter(ParameterType.TIPO_OPERACAO, OperationType.DEBIT.getValue());
                break;

            case CARTAO_CREDITO:
            case PRE_AUTORIZACAO:
                getCdtefMobile().setParameter(ParameterType.TIPO_OPERACAO, OperationType.CREDIT.getValue());
                break;

            case VOUCHER:
                getCdtefMobile().setParameter(ParameterType.TIPO_OPERACAO, OperationType.VOUCHER.getValue());
                break;

            case PRIVATE_LABEL:
                getCdtefMobile().setParameter(ParameterType.TIPO_OPERACAO, OperationType.PRIVATE_LABEL.getValue());
                break;

            default:
                getCdtefMobile().setParameter(ParameterType.TIPO_OPERACAO, OperationType.OTHER.getValue());
                break;
        }
    }

    private int connectPPBluetooth(String device) {

        // An existing Bluetooth session is closed before the service is re-initialized with this
        // engine, so each special transaction connects fresh to the chosen device; the connect
        // result is returned unchanged.
        if (null != PinpadBluetoothService.get()) {
            PinpadBluetoothService.get().disconnect();
        }

        PinpadBluetoothService.init(getCdtefMobile());

        return PinpadBluetoothService.get().connect(device);
    }

    private void disconnectPPBluetooth() {
        // Does nothing when no Bluetooth service instance exists.
        if (null != PinpadBluetoothService.get()) {
            PinpadBluetoothService.get().disconnect();
        }
    }

    /**
     * Método para determinar se uma transação necessita de conexão com Pinpad Bluetooth
     *
     * @param transactionType {@link TransactionType}
     * @return true caso a transação exija pinpad
     */
    private boolean requiredPPBluetooth(TransactionType transactionType) {

        // Only store lookup and registration skip Bluetooth; every other type requires it by
        // default, including types added to the enum later.
        switch (transactionType) {
            case CONSULTA_LOJA_DTEF:
            case CONFIGURA_CADASTRO:
                return false;
            default:
                return true;
        }
    }

    /**
     * Inicializa o módulo Pinpad através de conexão Usb.
     *
     * @return O status de abertura da conexão.
     */
    private int connectPPUsb() {

        // Works like connectPPBluetooth for the ABECS USB service: the old session is closed, the
        // service is re-created with this engine, and connect() is called without a device
        // address.
        if (null != PinpadAbecsUsbService.get()) {
            PinpadAbecsUsbService.get().disconnect();
        }

        PinpadAbecsUsbService.init(getCdtefMobile());

        // Inicializa o pinpad via Usb.
        return PinpadAbecsUsbService.get().connect();
    }

    /**
     * Fecha a conexão com Pinpad Usb.
     */
    private void disconnectPPUsb() {
        // Does nothing when no USB service instance exists.
        if (null != PinpadAbecsUsbService.get()) {
            PinpadAbecsUsbService.get().disconnect();
        }
    }

    /**
     * Define os parâmetros da aplicação com base nas informações existentes no POS e o que é
     * disponibilizado pelo Provider.
     */
    private int setApplicationParameters() {

        // Split data is the only check made here. A nonzero result stores code "11" and the error
        // text, and shows the text through displayErro.
        int result = setSplitDataParameter();
        if (result != 0) {
            getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, "11");
            getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "Dados inválidos no Split de Pagamento");
            getCdtefMobile().displayErro("Dados inválidos no Split de Pagamento");
        }
        return result;
    }

    /**
     * Define o parâmetro DADOS_SPLIT no formato aceito pelo DTEF, após validar o JSON informado.
     * O mesmo deve estar no formato como no exemplo abaixo:
     * <p>
     * {"itensSplit":[{"valor":"100","descricao":"item 1","quantidade":"2","codigo":"567"}],
     * "recebedoresSplit":[{"valor":"100","cnpj":"&lt;cnpj&gt;","tipo":"1"}]}
     * </p>
     *
     * @return 0 caso o Parâmetro esteja devidamente setado, 11 caso contrário
     */
    private int setSplitDataParameter() {

        int result = 0;

        String splitData = getCdtefMobile().getParameter(ParameterType.DADOS_SPLIT);
        // Absent or empty split data is not an error: 0 is returned and slot 316 is not written.
        // Valid JSON is sent to slot 316 with a cap of 4096, and invalid JSON returns 11.
        if (splitData != null && !splitData.isEmpty()) {

            if (isValidJSON(splitData)) {
                defineParameterC(ParameterType.DADOS_SPLIT, 316, 4096);
            } else {
                result = 11;
            }
        }

        return result;
    }

    /**
     * Fornece a verificacao de uma string em formato JSON de acordo com o padrão utilizado pela
     * aplicação.
     *
     * @param splitData String em formato JSON com os dados do DADOS_SPLIT
     */
    private Boolean isValidJSON(String splitData) {

        Boolean splitDataValido = true;

        try {
            // Both arrays must be present, because getJSONArray throws JSONException for a missing
            // key; that exception is caught below and yields false.
            JSONObject dadosSplitJSON = new JSONObject(splitData);

            JSONArray itensSplitJSON = dadosSplitJSON.getJSONArray(ITEMS_KEY);

            // An empty item list passes, but each listed item needs non-empty valor, descricao,
            // quantidade and codigo; the first bad item ends the loop.
            for (int i = 0; i < itensSplitJSON.length(); i++) {
                JSONObject itemSplitJSON = itensSplitJSON.getJSONObject(i);

                if (!(isValid(itemSplitJSON, ITEM_VALUE_KEY) &&
                        isValid(itemSplitJSON, ITEM_DESCRIPTION_KEY) &&
                        isValid(itemSplitJSON, ITEM_QUANTITY_KEY) &&
                        isValid(itemSplitJSON, ITEM_CODE_KEY))) {

                    splitDataValido = false;
                    break;
                }
            }

            JSONArray recebedoresSplitJSON = dadosSplitJSON.getJSONArray(RECEIVERS_KEY);

            // At least one receiver is required, each with non-empty valor, cnpj and tipo, so
            // {"itensSplit":[],"recebedoresSplit":[]} is rejected here.
            if (recebedoresSplitJSON.length() > 0) {

                for (int i = 0; i < recebedoresSplitJSON.length(); i++) {
                    JSONObject recebedorSplitJSON = recebedoresSplitJSON.getJSONObject(i);

                    if (!(isValid(recebedorSplitJSON, RECEIVER_VALUE_KEY) &&
                            isValid(recebedorSplitJSON, RECEIVER_CNPJ_KEY) &&
                            isValid(recebedorSplitJSON, RECEIVER_TYPE_KEY))) {

                        splitDataValido = false;
                        break;
                    }
                }
            } else {
                splitDataValido = false;
            }
        } catch (JSONException e) {
            // Malformed JSON, a missing array and an array element that is not an object all end
            // here as invalid.
            splitDataValido = false;
        }

        return splitDataValido;
    }

    /**
     * Valida se a chave existe e o valor não é vazio
     *
     * @param jsonObject O objeto JSON
     * @param key        A chave a ser validada
     * @return true caso ela seja válida
     */
    private Boolean isValid(JSONObject jsonObject, String key) {
        try {
            // A missing key makes getString throw JSONException, which is reported as false; a
            // present but empty string is also false.
            return !jsonObject.getString(key).isEmpty();
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Key names of the split JSON shown in the setSplitDataParameter example; item and receiver
     * amounts share the key "valor".
     */
    private final String ITEMS_KEY = "itensSplit";
    private final String ITEM_VALUE_KEY = "valor";
    private final String ITEM_DESCRIPTION_KEY = "descricao";
    private final String ITEM_QUANTITY_KEY = "quantidade";
    private final String ITEM_CODE_KEY = "codigo";
    private final String RECEIVERS_KEY = "recebedoresSplit";
    private final String RECEIVER_VALUE_KEY = "valor";
    private final String RECEIVER_CNPJ_KEY = "cnpj";
    private final String RECEIVER_TYPE_KEY = "tipo";
}
