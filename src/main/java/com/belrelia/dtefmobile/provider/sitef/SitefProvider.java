/*
 * Adapts the transaction provider contract to a SiTef client object that is built once by
 * initialize and then used by every later call. initialize looks up the paired pinpad and the
 * configured port, and inicializaSiTef merges those with parameters held on the shared CDTEFMobile
 * to build the client. The two execute methods map a TransactionType to a numeric function code
 * and send it with the transaction data and the fiscal receipt number. confirm, undo and finalize
 * keep calling the client until it stops answering 10000. Results go back both as return codes and
 * as parameters set on CDTEFMobile.
 */
package com.belrelia.dtefmobile.provider.sitef;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.pinpad.PinpadBluetoothService;
import com.belrelia.dtefmobile.provider.BaseTransactionProvider;
import com.belrelia.dtefmobile.provider.TransactionProviderType;

import java.util.Locale;

public class SitefProvider extends BaseTransactionProvider<String> {

    /**
     * Stays null until inicializaSiTef builds it, and is then kept for the provider's lifetime.
     * The execute methods need a prior successful initialize, while confirm, undo and finalize
     * return 0 without contacting SiTef when it is still null.
     */
    private CSitefMobile objSitefMobile = null;

    public SitefProvider(CDTEFMobile cdtefMobile) {

        super(cdtefMobile);
    }

    @Override
    public int initialize(CDTEFMobilePromptX objPrompt, Configuration configuration) {

        CConfig objConfig = new CConfig(getCdtefMobile().getContext());

        // The lookup may return the text "Cancelada" instead of an address. That case is checked
        // first, and then no client is built.
        String vStrMacPinPadConectado = PinpadBluetoothService.getPinpad(objConfig);

        if(vStrMacPinPadConectado != null && vStrMacPinPadConectado.equals("Cancelada")) {
            // Formatting 11 with %02d gives "11". The code is stored as text, and the same 11 is
            // returned, so callers see the cancellation either way.
            getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", 11));
            getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "Operacao Cancelada");
            return 11;
        } else {

            // The port comes from stored configuration and defaults to "4096". inicializaSiTef
            // parses it with Integer.parseInt, so a stored value that is not a whole number throws
            // NumberFormatException.
            String vStrPortaServidorSiTef = objConfig.getString("PortaServidorSiTef", "4096");

            return inicializaSiTef(
                    configuration.getServerHost(),
                    vStrPortaServidorSiTef,
                    configuration.getTerminalNumber(),
                    configuration.isPinpadEnabled(),
                    vStrMacPinPadConectado
            );
        }
    }

    @Override
    public TransactionProviderType getType() {
        return TransactionProviderType.SITEF;
    }

    @Override
    public int executeTransactionX(CConfig objConfig, TransactionType type, String dataToken) {

        // Starts at 10000, so a type that maps to -1 returns 10000 without the client being
        // called.
        int vIntResultado = 10000;

        int vIntCodigoTransacao = obtemCodigoTransacaoSitef(type);

        if (vIntCodigoTransacao >= 0) {
            // The fiscal receipt parameter defaults to "000000" when it is absent.
            vIntResultado = objSitefMobile.ExecutaTransacao(vIntCodigoTransacao, dataToken, getCdtefMobile().getParameter(ParameterType.CUPOM_FISCAL, "000000"));
        }

        // Pinpad communication error: forget the paired pinpad
        if (vIntResultado == -43) {
            // Only the stored PinPadMAC entry is blanked. The existing client keeps the MAC it was
            // built with.
            objConfig.putString("PinPadMAC", "");
        }

        // Cancelled by the user
        if (vIntResultado == -2) {
            // With %02d, -2 formats as "-2", because the sign already fills the two-character
            // width.
            getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", vIntResultado));
            getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "Operacao Cancelada");
        }

        return vIntResultado;
    }

    @Override
    public int executeTransactionEspecial(CConfig objConfig, TransactionType type) {

        int vIntResultado = 10000;

        int vIntCodigoTransacao = obtemCodigoTransacaoSitef(type);

        // Unlike executeTransactionX, the data comes from the DADOS_ENTRADA parameter. The
        // original value is kept so it can be prefixed to the output below.
        String initialCurrentDataInput = getCdtefMobile().getParameter(ParameterType.DADOS_ENTRADA);
        String transactionData = initialCurrentDataInput;

        if (vIntCodigoTransacao >= 0) {
            vIntResultado = objSitefMobile.ExecutaTransacao(vIntCodigoTransacao, transactionData, getCdtefMobile().getParameter(ParameterType.CUPOM_FISCAL, "000000"));

            if (vIntResultado == 0) {
                if (type == TransactionType.ESPECIAL_COLETA_INFORMACAO_PINPAD) {
                    String currentDataOutput = getCdtefMobile().getParameter(ParameterType.DADOS_SAIDA);
                    if (currentDataOutput != null && currentDataOutput.length() > 0) {
                        // Example: input "AB" and output "123" are stored back as "AB123". A null
                        // or empty output is left untouched, and other types never have their
                        // output changed.
                        currentDataOutput = String.format("%s%s", initialCurrentDataInput, currentDataOutput);
                        getCdtefMobile().setParameter(ParameterType.DADOS_SAIDA, currentDataOutput);
                    }
                }
            }
        }

        // Pinpad communication error: forget the paired pinpad
        if (vIntResultado == -43) {
            objConfig.putString("PinPadMAC", "");
        }

        // Cancelled by the user
        if (vIntResultado == -2) {
            getCdtefMobile().setParameter(ParameterType.CODIGO_RESPOSTA, String.format(Locale.getDefault(), "%02d", vIntResultado));
            getCdtefMobile().setParameter(ParameterType.MENSAGEM_ERRO, "Operacao Cancelada");
        }

        return vIntResultado;
    }

    @Override
    public void resumeTransaction(String context) {
    }

    @Override
    public int confirmTransaction(int transactionId) {

        // Without a client, nothing is sent and 0 is returned.
        int vIntResultado = 0;
        if (objSitefMobile != null) {
            // 10000: keep running the iterative process until it completes
            vIntResultado = 10000;
            // Each round calls ConfirmaTransacao. If it answers 10000, the iterative process runs,
            // and if that also answers 10000, confirmation is called again. Any other value from
            // either call ends the loop and is returned. The id is passed as its decimal text, so
            // 57 becomes "57".
            while (vIntResultado == 10000) {
                vIntResultado = objSitefMobile.ConfirmaTransacao(Integer.toString(transactionId));
                if (vIntResultado == 10000) {
                    vIntResultado = objSitefMobile.ExecutaProcessoIterativo();
                }
            }
        }

        return vIntResultado;
    }

    @Override
    public int undoTransaction(int transactionId) {

        int vIntResultado = 0;
        if (objSitefMobile != null) {
            vIntResultado = 10000;
            // Same loop as confirmTransaction but with DesfazTransacao. It has no round limit and
            // repeats for as long as either call answers 10000.
            while (vIntResultado == 10000) {
                vIntResultado = objSitefMobile.DesfazTransacao(Integer.toString(transactionId));
                if (vIntResultado == 10000) {
                    vIntResultado = objSitefMobile.ExecutaProcessoIterativo();
                }
            }
        }

        return vIntResultado;
    }

    @Override
    public int finalizeTransaction() {

        int vIntResultado = 0;
        if (objSitefMobile != null) {
            vIntResultado = 10000;
            // Same loop shape, with FinalizaTransacao, which takes no id.
            while (vIntResultado == 10000) {
                vIntResultado = objSitefMobile.FinalizaTransacao();
                if (vIntResultado == 10000) {
                    vIntResultado = objSitefMobile.ExecutaProcessoIterativo();
                }
            }
        }

        return vIntResultado;
    }

    /**
     * Values set as parameters on CDTEFMobile take precedence over the arguments and defaults.
     * Only the first call builds the client, so a later call with different settings still returns
     * 0 and keeps the first client.
     */
    private int inicializaSiTef(String host, String port, String terminalNumber, Boolean pinpadLigado, String macPinpad) {

        // Informações de conexão com TEF//
        String vStrIpServidor = getCdtefMobile().getParameter("IPServidorSiTef");

        // An absent or empty IPServidorSiTef falls back to the configured server host.
        if (vStrIpServidor == null || vStrIpServidor.length() <= 0) {
            vStrIpServidor = host;
        }

        String vStrCodigoLoja = getCdtefMobile().getParameter("CodigoEmpresaSiTef");

        if (vStrCodigoLoja == null || vStrCodigoLoja.length() == 0) {
            vStrCodigoLoja = "00000000";
        }

        String vStrCodigoTerminal = getCdtefMobile().getParameter("NumeroTerminalSiTef");

        if (vStrCodigoTerminal == null || vStrCodigoTerminal.length() == 0) {
            if (terminalNumber != null && terminalNumber.length() > 0) {
                // Example: terminal number "42" becomes "LX000042", and "1234567" is written in
                // full as "LX1234567". Integer.valueOf throws NumberFormatException on non-numeric
                // text.
                vStrCodigoTerminal = String.format(Locale.getDefault(), "LX%06d", Integer.valueOf(terminalNumber));
            } else {
                vStrCodigoTerminal = "LX000000";
            }
        }

        // Tipo de comunicação ( 0 = Sem SSL ##### 1 = Com SSL )
        String vStrTypeComunication = getCdtefMobile().getParameter(ParameterType.COMUNICACAO_SSL);

        if (vStrTypeComunication == null || vStrTypeComunication.length() == 0) {
            vStrTypeComunication = "0";
        }

        // Only the exact text "1" turns SSL on. "0", "true" or anything else leaves it off.
        boolean vBoolTypeComunication = vStrTypeComunication.equals("1");

        int vIntPortaServidor = Integer.parseInt(port);

        String pvCnpjSoftwareHouse = getCdtefMobile().getParameter(ParameterType.CNPJ_SOFTWARE_HOUSE);

        // The server, store, terminal, pinpad and SSL values are captured here, once, for the life
        // of the provider.
        if (objSitefMobile == null) {
            objSitefMobile = new CSitefMobile(
                    getCdtefMobile(),
                    vStrIpServidor,
                    vIntPortaServidor,
                    vStrCodigoLoja,
                    vStrCodigoTerminal,
                    pinpadLigado,
                    macPinpad,
                    vBoolTypeComunication,
                    "",
                    pvCnpjSoftwareHouse
            );
        }

        // Returns 0 on every path that reaches here, whether or not a client was built on this
        // call.
        return 0;
    }

    // Maps a transaction type to its SiTef function code
    private int obtemCodigoTransacaoSitef(TransactionType type) {

        // A type not listed below, such as CONFIRMACAO, keeps code -1 and is not sent to SiTef.
        int vIntCodigoTransacao = -1;

        // Several types share a code: CARTAO_CREDITO and RESGATE_CREDITO both give 3,
        // CONSULTA_SALDO and GERENCIAL both give 110, and CONSULTA_PARCELAS and
        // CONSULTA_PRIVATE_LABEL both give 740.
        switch (type) {
            case CARTAO_DEBITO:
                vIntCodigoTransacao = 2;
                break;
            case CARTAO_CREDITO:
                vIntCodigoTransacao = 3;
                break;
            case CARTAO_FROTA:
                vIntCodigoTransacao = 7;
                break;
            case CREDIARIO:
                vIntCodigoTransacao = 0;
                break;
            case CONSULTA_PARCELAS:
            case CONSULTA_PRIVATE_LABEL:
                vIntCodigoTransacao = 740;
                break;
            case RECARGA_CELULAR:
                vIntCodigoTransacao = 300;
                break;
            case CONSULTA_SALDO:
                vIntCodigoTransacao = 110;
                break;
            case QR_CODE:
                vIntCodigoTransacao = 122;
                break;
            case ESPECIAL_COLETA_INFORMACAO_PINPAD:
                vIntCodigoTransacao = 789;
                break;
            case REIMPRESSAO:
                vIntCodigoTransacao = 112;
                break;
            case PRE_AUTORIZACAO:
                vIntCodigoTransacao = 115;
                break;
            case CANCELAMENTO:
                vIntCodigoTransacao = 200;
                break;
            case FECHAMENTO:
                vIntCodigoTransacao = 999;
                break;
            case VOUCHER:
                vIntCodigoTransacao = 5;
                break;
            case SAQUE:
                vIntCodigoTransacao = 315;
                break;
            case RESGATE_CREDITO:
                vIntCodigoTransacao = 3;
                break;
            case PAGAMENTO_CONTAS:
                vIntCodigoTransacao = 310;
                break;
            case GERENCIAL:

                // GERENCIAL also has a side effect. If ParametrosAdicionaisAutomacao is absent or
                // empty, it is set to "[];" before the code is returned, and an existing value is
                // left as is.
                String vStrParametrosAdicionais = getCdtefMobile().getParameter("ParametrosAdicionaisAutomacao");

                if (vStrParametrosAdicionais == null || vStrParametrosAdicionais.equals("")) {

                    getCdtefMobile().setParameter("ParametrosAdicionaisAutomacao", "[];");

                }
                vIntCodigoTransacao = 110;
                break;
        }

        return vIntCodigoTransacao;

    }
}
