/*
 * Drives card and other payment transactions through the CliSiTef interactive client on Android,
 * with the host object objDTEFMobile supplying parameters and all operator dialogs. The
 * constructor builds the additional-parameter string and configures the client. ExecutaTransacao
 * then calls IniciaProcessoIterativo, which resets the per-transaction fields and starts a
 * function, and then ExecutaProcessoIterativo, which loops on continuaFuncaoSiTefInterativo and
 * hands each pending command to ProcessaComando. setCamposRetorno then copies the collected fields
 * into the host's parameters. ConfirmaTransacao and DesfazTransacao later finalize using the
 * fiscal date, time and coupon, taken either from host parameters or from a per-NSU file written
 * during the loop. All state lives in instance fields, so one instance runs one transaction at a
 * time.
 */
package com.belrelia.dtefmobile.provider.sitef;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import br.com.softwareexpress.sitef.android.CliSiTefI;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.model.FinancialType;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.dtefmobile.util.FileUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the CliSiTef client plus every value gathered during the current transaction in plain
 * instance fields. Nothing here is synchronized, so the public methods must be called one after
 * another on the same thread.
 */
public class CSitefMobile
{
    /**
     * Function codes passed as the first argument of iniciaFuncaoSiTefInterativo.
     * TRANSACAO_MENU_GERENCIAL and TRANSACAO_PAGAMENTO_CONTAS get their own parameter handling in
     * IniciaProcessoIterativo, and only TRANSACAO_DEBITO and TRANSACAO_CREDITO pick payment
     * conditions in ObtemCondicoesPagamento.
     */
    public final int TRANSACAO_GENERICO                       = 0;
    public final int TRANSACAO_CHEQUE                         = 1;
    public final int TRANSACAO_DEBITO                         = 2;
    public final int TRANSACAO_CREDITO                        = 3;
    public final int TRANSACAO_VOUCHER                        = 5;
    public final int TRANSACAO_FROTA                          = 7;
    public final int TRANSACAO_MENU_GERENCIAL                 = 110;
    public final int TRANSACAO_REIMPRESSAO                    = 112;
    public final int TRANSACAO_PREAUTORIZACAO                 = 115;
    public final int TRANSACAO_VENDA_CARTEIRA_DIGITAL         = 122;
    public final int TRANSACAO_CANCELAMENTO                   = 200;
    public final int TRANSACAO_RECARGA_CELULAR                = 300;
    public final int TRANSACAO_PAGAMENTO_CONTAS               = 310;
    public final int TRANSACAO_SAQUE                          = 315;
    public final int TRANSACAO_CONSULTA_PARCELAS              = 740;
    public final int TRANSACAO_COLETA_DADOS_PINPAD            = 789;
    public final int TRANSACAO_FECHAMENTO                     = 999;

    /**
     * Finalization type for finalizaTransacaoSiTefInterativoEx. ConfirmaTransacao sends CONFIRMA
     * (1), while DesfazTransacao and FinalizaTransacao send DESFAZ (0).
     */
    public final int CONFIRMA = 1;
    public final int DESFAZ   = 0;

    /**
     * Command codes returned by getProximoComando and dispatched by the switch in ProcessaComando.
     * A code the switch does not list falls to its default branch, which leaves the buffer
     * untouched and returns 10000.
     */
    private final int CMD_RETORNO_VALOR              = 0;
    private final int CMD_MENSAGEM_OPERADOR          = 1;
    private final int CMD_MENSAGEM_CLIENTE           = 2;
    private final int CMD_MENSAGEM                   = 3;
    private final int CMD_TITULO_MENU                = 4;

    /**
     * Each removal command except CMD_REMOVE_TITULO_MENU clears the host message and the terminal
     * display, as does CMD_REMOVE_QRCODE. CMD_REMOVE_TITULO_MENU only blanks the stored menu
     * title.
     */
    private final int CMD_REMOVE_MENSAGEM_OPERADOR   = 11;
    private final int CMD_REMOVE_MENSAGEM_CLIENTE    = 12;
    private final int CMD_REMOVE_MENSAGEM            = 13;
    private final int CMD_REMOVE_TITULO_MENU         = 14;
    private final int CMD_EXIBE_CABECALHO            = 15;
    private final int CMD_REMOVE_CABECALHO           = 16;

    /**
     * Commands that need an operator answer. ProcessaComando writes the answer into the CliSiTef
     * buffer, or turns the dialog result into a back (-1) or cancel (-2) return.
     */
    private final int CMD_CONFIRMA_CANCELA           = 20;
    private final int CMD_SELECIONA_MENU             = 21;
    private final int CMD_OBTEM_QUALQUER_TECLA       = 22;
    private final int CMD_PERGUNTA_SE_INTERROMPE     = 23;

    /**
     * Field collection commands. 29 is answered by obtemCampoSemColeta, 30 by a dialog chosen per
     * field type, and 34 by value entry. CMD_OBTEM_CHEQUE is accepted and deliberately left
     * unanswered.
     */
    private final int CMD_OBTEM_CAMPO_SEM_COLETA     = 29;
    private final int CMD_OBTEM_CAMPO                = 30;
    private final int CMD_OBTEM_CHEQUE               = 31;
    private final int CMD_OBTEM_VALOR                = 34;

    /**
     * QR code commands. 50 shows the code only when the field is CAMPO_QRCODE, 51 clears the
     * display with the other removals, and 52 is where a pending host cancellation is picked up
     * while the code is on screen.
     */
    private final int CMD_EXIBE_QRCODE               = 50;
    private final int CMD_REMOVE_QRCODE              = 51;
    private final int CMD_RODAPE_QRCODE              = 52;
    
    /**
     * Field type codes from getTipoCampo. Under CMD_RETORNO_VALOR, ProcessaComando stores the
     * buffer in the field-specific member, and getCampo reads it back by the same code. Under
     * CMD_OBTEM_CAMPO several of these codes select the entry dialog.
     */
    private final int CAMPO_DADOS_CONFIRMACAO        = 1;
    private final int CAMPO_TIPO_FINANCIAMENTO       = 100;
    private final int CAMPO_DATA_HORA_FISCAL         = 105;
    private final int CAMPO_CODIGO_BANDEIRA          = 106;
    private final int CAMPO_NOME_BANDEIRA            = 107;
    private final int CAMPO_COMPROVANTE_CLIENTE      = 121;
    private final int CAMPO_COMPROVANTE_ESTAB        = 122;
    private final int CAMPO_INDICE_CODIGO_REDE       = 131;
    private final int CAMPO_INDICE_TIPO_CARTAO       = 132;
    private final int CAMPO_NUMERO_CONTROLE          = 133;
    private final int CAMPO_NSU_REDE                 = 134;
    private final int CAMPO_CODIGO_AUTORIZACAO       = 135;
    private final int CAMPO_NUMERO_CARTAO            = 136;
    private final int CAMPO_DATA_PRIMEIRA_PARCELA    = 140;
    private final int CAMPO_CODIGO_REDE_AUTORIZADORA = 158;
    private final int CAMPO_VENDA_PARC_LOJA_HABILITADA    = 170;
    private final int CAMPO_VENDA_PARC_LOJA_NUM_MIN_PARC  = 171;
    private final int CAMPO_VENDA_PARC_LOJA_NUM_MAX_PARC  = 172;
    private final int CAMPO_VENDA_PARC_VALOR_MIN_PARCELA  = 173;
    private final int CAMPO_VENDA_PARC_ADM_HABILITADA     = 174;
    private final int CAMPO_VENDA_PARC_ADM_NUM_MIN_PARC   = 175;
    private final int CAMPO_VENDA_PARC_ADM_NUM_MAX_PARC   = 176;
    private final int CAMPO_NUMERO_PARCELAS          = 505;
    private final int CAMPO_DATA_PRE_DATADO          = 506;
    /**
     * Answered with an empty buffer and no dialog at all when asked for under CMD_OBTEM_CAMPO.
     */
    private final int CAMPO_CODIGO_SUPERVISOR        = 500;
    private final int CAMPO_NUMERO_CARTAO_DIGITADO   = 512;
    private final int CAMPO_DATA_VENCIMENTO          = 513;
    private final int CAMPO_CODIGO_SEGURANCA         = 514;
    /**
     * Besides selecting the date dialog, this field makes ProcessaComando rewrite the library's
     * date prompt to the DDMMAA wording and set the maximum length to 6 before dispatching.
     */
    private final int CAMPO_DATA_CANCELAMENTO        = 515;
    private final int CAMPO_NSU_CANCELAMENTO         = 516;
    private final int CAMPO_NUMERO_RG                = 521;
    private final int CAMPO_NUMERO_TELEFONE          = 522;
    private final int CAMPO_NUMERO_DDD               = 523;
    private final int CAMPO_QRCODE                   = 584;
    private final int CAMPO_DATA_VENC_CONVENIO       = 600;
    private final int CAMPO_VALOR_PAGO               = 601;  // valor pago pelo cliente
    private final int CAMPO_DATA_INICIAL_EXTRATO     = 641;
    private final int CAMPO_DATA_FINAL_EXTRATO       = 642;
    private final int CAMPO_CNPJ_CREDENCIADORA_NFCe  = 950;
    private final int CAMPO_BANDEIRA_CARTAO_NFCe     = 951;
    private final int CAMPO_NUMERO_AUTORIZACAO_NFCe  = 952;
    private final int CAMPO_CODIGO_CREDENCIADORA_NFCe= 953;
    private final int CAMPO_DATA_VALIDADE_CARTAO     = 1002;
    private final int CAMPO_NOME_PORTADOR_CARTAO     = 1003;
    /**
     * Used both ways. As a returned value it feeds the masked card number in setCamposRetorno, and
     * as a field to collect it goes through the same dialog as the security code.
     */
    private final int CAMPO_ULTIMOS_4_DIGITOS        = 1190;
    private final int CAMPO_CODIGO_RESPOSTA          = 2010;
    private final int CAMPO_CONEXAO_SITEF_IP         = 2400;
    private final int CAMPO_CONEXAO_SITEF_PORTA      = 2401;
    private final int CAMPO_CONEXAO_CONECTA          = 2402;
    private final int CAMPO_CONEXAO_DESCONECTA       = 2403;
    private final int CAMPO_CONEXAO_ENVIA_RECEBE     = 2404;
    private final int CAMPO_VDDC_PAN                 = 2041;
    /**
     * Returned pinpad collection data, exported by setCamposRetorno as
     * TransacaoEspecialDadosSaida.
     */
    private final int CAMPO_DADOS_PINPAD             = 2971;
    private final int CAMPO_CARTEIRA_DIGITAL_END_TO_END_ID = 4249;

    // campos de coleta do PinPad
    public static final int CAMPO_TIPO_COLETA_PINPAD         = 2967;
    /**
     * These four fields are answered without a dialog in obtemCampoSemColeta when the host's
     * transaction code is the special pinpad collection. The values come from fixed positions of
     * DADOS_ENTRADA.
     */
    public static final int CAMPO_VALOR_MINIMO_COLETA_PINPAD = 2968;
    public static final int CAMPO_VALOR_MAXIMO_COLETA_PINPAD = 2969;
    public static final int CAMPO_TEMPO_ESPERA_COLETA_PINPAD = 2970;

    /**
     * Selector for getComprovante. Any value other than 0 or 1 behaves like COMPROVANTE_VIA_TODOS
     * because that case shares the default branch.
     */
    private final int COMPROVANTE_VIA_CLIENTE         = 0;
    private final int COMPROVANTE_VIA_ESTABELECIMENTO = 1;
    private final int COMPROVANTE_VIA_TODOS           = 2;

    /**
     * Public result codes. The cancellation checks in this class compare against
     * objDTEFMobile.OPERACAO_CANCELADA, not against these members.
     */
    public final int OPERACAO_CANCELADA   = -2;
    public final int ERRO_PINPAD          = -43;
    
    /**
     * Event codes matched against msg.arg1 in ProcessaMsg. The values are hexadecimal, so
     * EVT_FIM_MODO_DISCOVER_BT is 16 and EVT_SUCESSO_CADASTRO_PIN_BT is 32.
     */
    public final int EVT_INICIA_ATIVACAO_BT              = 0x01;
    public final int EVT_FIM_ATIVACAO_BT                 = 0x02;
    public final int EVT_INICIA_AGUARDA_CONEXAO_PP       = 0x03;
    public final int EVT_FIM_AGUARDA_CONEXAO_PP          = 0x04;
    public final int EVT_PP_BT_CONFIGURANDO              = 0x05;
    public final int EVT_PP_BT_CONFIGURADO               = 0x06;
    public final int EVT_PP_BT_DESCONECTADO              = 0x07;
    public final int EVT_INICIO_MODO_DISCOVER_BT         = 0x09;

    public final int EVT_FIM_MODO_DISCOVER_BT            = 0x10;
    public final int EVT_CONTINUA_CADASTRO_PIN_BT        = 0x11;
    public final int EVT_SUCESSO_CADASTRO_PIN_BT         = 0x20;
    public final int EVT_FALHA_CADASTRO_PIN_BT           = 0x21;


    // parametros das condicoes de pagamento
    private final String PARAMADIC_SOMENTE_CREDITO_AVISTA                   = "[10;17;18;19;27;28;34;35;36;];";
    /**
     * Bracketed, semicolon-separated lists sent as the additional-parameter argument when starting
     * a function. ObtemCondicoesPagamento picks the credit and debit lists by financing type.
     * IniciaProcessoIterativo picks the card-present and balance lists by the
     * PermiteDigitadoCartaoPresente flag, but only when the host supplied no list of its own.
     */
    private final String PARAMADIC_SOMENTE_CREDITO_PARC_ADM                 = "[10;16;17;24;26;27;34;36;];";
    private final String PARAMADIC_SOMENTE_CREDITO_PARC_LJ                  = "[10;16;17;24;26;28;34;36;];";
    private final String PARAMADIC_SOMENTE_DEBITO_AVISTA                    = "[10;17;18;19;24;25;26;27;28;29;30;31;34;35;36;37;39;42];";
    private final String PARAMADIC_SOMENTE_DEBITO_PARC                      = "[10;16;17;24;25;26;27;28;29;30;31;34;35;36;42;44;45];";
    private final String PARAMADIC_SOMENTE_DEBITO_PREDATATO                 = "[10;16;18;19;24;25;26;27;28;29;30;31;34;35;36;42;44;45];";
    private final String PARAMADIC_CARTAO_PRESENTE_SYSDATA                  = "[29;46;47;3009;3010;3297;3375;3391;3392;];";
    private final String PARAMADIC_CARTAO_PRESENTE_SYSDATA_PERMITE_DIGITADO = "[46;47;3009;3010;3297;3375;3391;3392;];";
    private final String PARAMADIC_CONSULTA_SALDO_PRESENTE_SYSDATA          = "[19;29;31;32;33;36;40;41;56;3003;3014;3024;3205;3203;3624;3625;3626;];";
    private final String PARAMADIC_CONSULTA_SALDO_PRESENTE_SYSDATA_PERMITE_DIGITADO = "[19;31;32;33;36;40;41;56;3003;3014;3024;3205;3203;3624;3625;3626;];";
    public  final String PARAMADIC_MENU_GERENCIAL_DEFAULT                   = "[];";

    /**
     * Created in the constructor, and every library call goes through it. Its buffer carries data
     * both ways: getBuffer returns the library's prompt or value, and setBuffer holds the answer
     * read by the next continuaFuncaoSiTefInterativo.
     */
    CliSiTefI cliSitef;

    /**
     * Per-transaction values. IniciaProcessoIterativo resets most of them to null, ProcessaComando
     * fills them, and getCampo returns them, so a field that never arrived reads back as null.
     * sNumeroParcelas is not reset there; ExecutaTransacao and ValidaNumeroParcelas load it from
     * the host parameter instead.
     */
    private String sValorTransacao;
    private String sNumeroCupom;
    private String sDataTransacao;
    private String sHoraTransacao;
    private String sNumeroParcelas;
    private String sDataHoraFiscal;
    private String sTipoFinanciamento;
    private String sTitulo;
    /**
     * Menu title and formatted options handed to selecionaOpcao. The title persists across
     * transactions until a CMD_REMOVE_TITULO_MENU clears it.
     */
    private String sTituloMenu;
    private String sOpcoesMenu;
    private String sViaCliente;
    private String sViaEstabelecimento;
    private String sCodigoResposta;
    private String sNumeroControle;
    private String sCodigoAutorizacao;
    private String sNSURede;
    private String sNumeroCartao;
    private String sUltimos4DigitosCartao;
    private String sDataValidade;
    private String sCampoBandeiraCartao;
    private String sCampoNumeroAutorizacao;
    private String sCampoCNPJCredenciadora;
    private String sCampoCodigoBandeira;
    private String sCampoNomeBandeira;
    private String sCampoIdentificadorEndToEnd;
    private String sCampoColetaPinpad;
    private String sCampoNomePortadorCartao;
    private String sCampoDataValidadeCartao;
    private String sCampoValorPago;
    private String sCampoCodigoCredenciadora;
    private String sCampoCodigoRedeAutorizadora;

    /**
     * SetaDataFiscal refreshes dtAgora and SetaHoraFiscal formats the same instant, so a fallback
     * date and time always describe one moment. The formats use the device's default locale.
     */
    Date dtAgora = new Date();
    SimpleDateFormat fmtData  = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    SimpleDateFormat fmt24h   = new SimpleDateFormat("HHmmss", Locale.getDefault());
    SimpleDateFormat fmt12h   = new SimpleDateFormat("hhmmss", Locale.getDefault());

    /**
     * Host object that supplies the Android context, the activity, the assets, the parameter store
     * and every operator dialog. Results are handed back by writing its parameters.
     */
    private CDTEFMobile objDTEFMobile;

    /**
     * Installment limits and network indexes. The defaults here (1 to 99 installments, minimum
     * installment "100", indexes 0) are restored by IniciaProcessoIterativo and then overwritten
     * by values the library returns. Both enable flags start false, so an issuer or merchant
     * financing type is rejected unless the library reports it as enabled.
     */
    private boolean bVendaParceladaLojaHabilitada = false;
    private boolean bVendaParceladaADMHabilitada  = false;
    private int iNumMinParcelasLoja               = 1;
    private int iNumMaxParcelasLoja               = 99;
    private int iNumMinParcelasADM                = 1;
    private int iNumMaxParcelasADM                = 99;
    private String sValorMinParcelaLoja           = "100";
    private int iIndiceCodigoRede                 = 0;
    private int iIndiceTipoCartao                 = 0;

    /**
     * Whether the host supplied DataFiscal, HoraFiscal and a non-zero CupomFiscal.
     * ConfirmaTransacao and DesfazTransacao skip the saved sale file only when all three are true.
     */
    private boolean bDataFiscalPDV = false;
    private boolean bHoraFiscalPDV = false;
    private boolean bCupomFiscalPDV = false;

    @Override
    protected void finalize ( ) throws Throwable
    {
        // Chains to the superclass finalizer and then only logs.
        super.finalize();

        System.out.println("[finalize]");
    }


    /**
     * Setup runs in this order: broadcast the pinpad skin intent, create the client, read the
     * CLSIT file for logging, build the parameter string, then configure. For example, Bluetooth
     * pinpad with no MAC, SSL on and sParametroCliente1 "A" gives
     * "[TipoPinPad=ANDROID_BT;TipoComunicacaoExterna=SSL;CaminhoCertificadoCA=ca_cert.pem;];[ParmsClient=1=A]".
     */
    public CSitefMobile( CDTEFMobile objDTEFMobile, String sIpServidor, int iPortaSitef, String sCodigoEmpresa, String sCodigoTerminal, Boolean bUsaPinPad, String sMacPinPad, Boolean bComunicacaoSSL, String sParametroCliente1, String sParametroCliente2)
    {
        this.objDTEFMobile = objDTEFMobile;

        // Broadcasts a pinpad-entry skin intent with key disorder off, an empty skin name and
        // input shown, before any client setup.
        Intent intent = new Intent("com.landicorp.pinpad.pinentry.server.SET_SKIN");
        intent.putExtra("disorder", false);
        intent.putExtra("skin_name", "");
        intent.putExtra("show_input", true);

        // The context is read, used for the broadcast and then stored back on the host unchanged.
        Context cxt = objDTEFMobile.getContext();
        cxt.sendBroadcast(intent);
        objDTEFMobile.setContext(cxt);

        Map map = new HashMap();
        map.put("context", objDTEFMobile.getContext());
        map.put("bypass-allowed", true);

        cliSitef = new CliSiTefI(objDTEFMobile.getContext());

        String sParametrosAdicionais;

        System.out.println("[CSitefMobile] getVersion: "+cliSitef.getVersion());

        // Only logs the CLSIT file contents, or an error when it is empty. The configuration below
        // does not read the file.
        LeCliSitefIni();

        // The smart POS check wins over Bluetooth. On such devices the host activity is handed to
        // the client only when it is non-null; otherwise the pinpad type is still ANDROID_AUTO and
        // only a log line records the missing activity.
        if (bUsaPinPad && SmartUtil.isSmartPOS())
        {
            if (objDTEFMobile.getActivity() != null)
                cliSitef.setActivity(objDTEFMobile.getActivity());
            else
                System.out.println("[CSitefMobile] activity null");

            sParametrosAdicionais="[TipoPinPad=ANDROID_AUTO;";
        }
        else if (bUsaPinPad)
        {
            // The MAC entry is appended only for a non-empty address. With an empty one the
            // PinPad.MAC key is simply left out of the list.
            if (sMacPinPad.length() > 0)
                sParametrosAdicionais="[TipoPinPad=ANDROID_BT;"+String.format("PinPad.MAC=%s;",sMacPinPad);
            else
                sParametrosAdicionais="[TipoPinPad=ANDROID_BT;";
        }
        else
            sParametrosAdicionais="[TipoPinPad=;";

        // SSL keys go inside the same bracket as the pinpad type, which is why the bracket is
        // closed only afterwards.
        if (bComunicacaoSSL)
            sParametrosAdicionais=sParametrosAdicionais+"TipoComunicacaoExterna=SSL;CaminhoCertificadoCA=ca_cert.pem;";

        sParametrosAdicionais=sParametrosAdicionais+"]";

        // The client section is added only if at least one value is non-empty. The second value
        // carries its own leading ";", so with only sParametroCliente2 "B" the section reads
        // ";[ParmsClient=;2=B]".
        if (     (sParametroCliente1!=null && sParametroCliente1.length() > 0)
              || (sParametroCliente2!=null && sParametroCliente2.length() > 0))
        {
            sParametrosAdicionais=sParametrosAdicionais+";[ParmsClient=";

            if (sParametroCliente1!=null && sParametroCliente1.length() > 0)
                sParametrosAdicionais=sParametrosAdicionais+String.format("1=%s", sParametroCliente1);

            if (sParametroCliente2!=null && sParametroCliente2.length() > 0)
                sParametrosAdicionais=sParametrosAdicionais+String.format(";2=%s", sParametroCliente2);

            sParametrosAdicionais=sParametrosAdicionais+"]";
        }

        System.out.println("[CSitefMobile] sParametrosAdicionais="+sParametrosAdicionais);

        System.out.println("[CSitefMobile] sIPServidor=["+sIpServidor+"] iPortaSitef=["+iPortaSitef+"]");

        String sIpPorta;

        // A port of 0 means sIpServidor is passed as-is, for example with a port already embedded.
        // Otherwise host "srv" and port 4096 become "srv:4096".
        if (iPortaSitef != 0)
            sIpPorta=String.format("%s:%d",sIpServidor,iPortaSitef);
        else
            sIpPorta=sIpServidor;

        // Hands the address, company code, terminal code and the assembled parameters to the
        // client. Functions started later in IniciaProcessoIterativo run against this
        // configuration.
        cliSitef.configuraIntSiTefInterativoEx(sIpPorta, sCodigoEmpresa, sCodigoTerminal, sParametrosAdicionais);

        // Each construction registers one more JVM shutdown hook, and that hook only prints a
        // line.
        Runtime.getRuntime().addShutdownHook( new shutdownClass() );
    }


    /**
     * Shutdown hook body; it only logs.
     */
    static class shutdownClass extends Thread
    {
        @Override
        public void run()
        {
            System.out.println("shutdown class...");
        }
    }


    // Funcao Processo Iterativo ============================================================================
    // Obtem o tipo de financiamento conforme foi informado pelo ERP
    private FinancialType ObtemTipoFinanciamento()
    {
        String sParametro;
        FinancialType tipoFinanciamento;

        // Returns null when the ERP sent no TIPO_FINANCIAMENTO. Callers treat null as "no
        // restriction", except ExecutaTransacao, which requires a type whenever NumeroParcelas is
        // set.
        sParametro = objDTEFMobile.getParameter(ParameterType.TIPO_FINANCIAMENTO);

        if (sParametro == null)
            tipoFinanciamento = null;
        else
            tipoFinanciamento = FinancialType.fromString(sParametro);

        return tipoFinanciamento;
    }



    /**
     * Obtem a lista de condições de pagamento disponiveis
     *
     * @param iTipoTransacao Tipo de transação (débito ou crédito)
     * @return Condições de pagamento disponiveis                   
     */
    private String ObtemCondicoesPagamento( int iTipoTransacao )
    {
        // Returns "" when the financing type is missing, when it matches no branch, or when the
        // transaction is neither debit nor credit, and iniciaFuncaoSiTefInterativo then gets an
        // empty list. Debit uses one list for ISSUER and MERCHANT. Credit has no PRE_DATED list,
        // so credit with PRE_DATED yields "". Example: credit with MERCHANT returns
        // PARAMADIC_SOMENTE_CREDITO_PARC_LJ.
        String sCondicoesPagamento;
        FinancialType tipoFinanciamento;

        sCondicoesPagamento="";
        tipoFinanciamento=ObtemTipoFinanciamento();

        if (tipoFinanciamento != null)
        {
            switch(iTipoTransacao)
            {
                case TRANSACAO_DEBITO:
                    if (tipoFinanciamento == FinancialType.ONE_INSTALMENT)
                        sCondicoesPagamento=PARAMADIC_SOMENTE_DEBITO_AVISTA;
                    else if ( (tipoFinanciamento == FinancialType.ISSUER) || (tipoFinanciamento == FinancialType.MERCHANT) )
                        sCondicoesPagamento=PARAMADIC_SOMENTE_DEBITO_PARC;
                    else if (tipoFinanciamento == FinancialType.PRE_DATED)
                        sCondicoesPagamento=PARAMADIC_SOMENTE_DEBITO_PREDATATO;
                    break;

                case TRANSACAO_CREDITO:
                    if (tipoFinanciamento == FinancialType.ONE_INSTALMENT)
                        sCondicoesPagamento=PARAMADIC_SOMENTE_CREDITO_AVISTA;
                    else if (tipoFinanciamento == FinancialType.ISSUER)
                        sCondicoesPagamento=PARAMADIC_SOMENTE_CREDITO_PARC_ADM;
                    else if (tipoFinanciamento == FinancialType.MERCHANT)
                        sCondicoesPagamento=PARAMADIC_SOMENTE_CREDITO_PARC_LJ;
                    break;
            }
        }

        return sCondicoesPagamento;
    }

    /**
     * Seta a data fiscal. Verifica se a automacao realmente informou um data fiscal valida, senao usa a data atual do sistema
     */
    private void SetaDataFiscal()
    {
        // dtAgora is refreshed here. The fallback date is the time of this call.
        String sDataFiscal;

        dtAgora = new Date();
        sDataTransacao = fmtData.format(dtAgora);
        bDataFiscalPDV = false;

        // Only a non-null, non-empty DataFiscal counts as PDV-supplied. Its text replaces the
        // yyyyMMdd system date as-is, with no format check.
        sDataFiscal=objDTEFMobile.getParameter("DataFiscal");

        if (    sDataFiscal != null)
        {
            if (sDataFiscal.equals("") == false)
            {
                bDataFiscalPDV = true;
                sDataTransacao =  sDataFiscal;
            }
        }
    }


    /**
     * Obtem a hora fiscal. Verifica se a automacao realmente informou uma hora fiscal valida, senao usa a hora atual do sistema.
     */
    private void SetaHoraFiscal()
    {
        // Falls back to dtAgora, as refreshed by SetaDataFiscal, in 24-hour HHmmss form when the
        // PDV sends no HoraFiscal.
        String sHoraFiscal;

        sHoraTransacao = fmt24h.format(dtAgora);
        bHoraFiscalPDV = false;

        // Same rule as the date: any non-empty HoraFiscal replaces the HHmmss fallback verbatim
        // and sets bHoraFiscalPDV.
        sHoraFiscal=objDTEFMobile.getParameter("HoraFiscal");

        if (sHoraFiscal != null)
        {
            if (sHoraFiscal.equals("") == false)
            {
                bHoraFiscalPDV = true;
                sHoraTransacao =  sHoraFiscal;
            }
        }
    }


    /**
     * Obtem o numero do cupom fiscal. Verifica se a automacao realmente informou um cupomm valido, senao usa zeros
     */
    private void SetaCupomFiscal()
    {
        bCupomFiscalPDV = false;

        // A missing parameter yields "000000". The flag is set only for a value that is neither
        // "000000" nor empty, so "000123" sets it and "000000" does not. The field itself is
        // overwritten either way, which is the coupon ConfirmaTransacao and DesfazTransacao use
        // when they skip the file.
        sNumeroCupom = objDTEFMobile.getParameter("CupomFiscal", "000000");
        if ( (sNumeroCupom.equals("000000") == false) && (sNumeroCupom.equals("") == false) )
            bCupomFiscalPDV = true;
    }


    /**
     * Inicia o processo de transacao iterativa
     *
     * @param iTipoTransacao Tipo da transacao
     * @param sValorTransacao Valor total da transacao
     * @param sNumeroCupom Numero (sequencial) do cupom fiscal. Exemplo sNumeroCupom = "000001"
     * @return codigo de retorno do CliSiTef
     */
    public int IniciaProcessoIterativo( int iTipoTransacao, String sValorTransacao, String sNumeroCupom )
    {
        int iRes;
        String sParametrosAdicionaisAutomacao;

        System.out.println("[IniciaProcessoIterativo] Inicio");

        // The value and coupon are kept for later steps. The loop writes the coupon to the sale
        // file, CMD_OBTEM_VALOR answers CAMPO_VALOR_PAGO with the value, and ValidaNumeroParcelas
        // divides the value by the installment count.
        this.sValorTransacao = sValorTransacao;
        this.sNumeroCupom    = sNumeroCupom;
        // Clears any confirmation data left by a previous transaction. ExecutaProcessoIterativo
        // sets it again only when the finished function returns CAMPO_DADOS_CONFIRMACAO.
        objDTEFMobile.setParameter("DADOS_CNF", "");
        // Resets the previous transaction's results so that getCampo and setCamposRetorno report
        // null, and write nothing, for fields this run never receives.
        sViaCliente = sViaEstabelecimento = sCodigoResposta = sNumeroControle = sCodigoAutorizacao = sNSURede = null;
        sNumeroCartao = sUltimos4DigitosCartao = sDataValidade = sTipoFinanciamento = sDataHoraFiscal = null;
        sCampoBandeiraCartao = sCampoNumeroAutorizacao = sCampoCNPJCredenciadora = sCampoCodigoBandeira = sCampoNomeBandeira = null;
        sCampoIdentificadorEndToEnd = sCampoColetaPinpad = sCampoNomePortadorCartao = sCampoDataValidadeCartao = null;
        sCampoValorPago = sCampoCodigoCredenciadora = sCampoCodigoRedeAutorizadora = null;
        bVendaParceladaLojaHabilitada = bVendaParceladaADMHabilitada = false;
        iNumMinParcelasLoja = iNumMinParcelasADM = 1;
        iNumMaxParcelasLoja = iNumMaxParcelasADM = 99;
        sValorMinParcelaLoja = "100";
        iIndiceCodigoRede = iIndiceTipoCartao = 0;

        // Date must come before time, because SetaHoraFiscal's fallback formats the dtAgora that
        // SetaDataFiscal has just refreshed.
        SetaDataFiscal();
        SetaHoraFiscal();

        String sPermiteDigitado;

        // Defaults to "0" when missing or empty. Only an exact "1" selects the PERMITE_DIGITADO
        // lists below.
        sPermiteDigitado=objDTEFMobile.getParameter("PermiteDigitadoCartaoPresente");
        if (sPermiteDigitado == null || sPermiteDigitado.equals("") )
        {
            System.out.println("[IniciaProcessoIterativo] parametro sPermiteDigitado nao configurado");
            sPermiteDigitado="0";
        }

        System.out.println("[IniciaProcessoIterativo] sPermiteDigitado=["+sPermiteDigitado+"]");

        // A non-empty host list always wins. The built-in lists below are used only when this
        // parameter is null or empty.
        sParametrosAdicionaisAutomacao=objDTEFMobile.getParameter("ParametrosAdicionaisAutomacao");
        if (sParametrosAdicionaisAutomacao == null)
            sParametrosAdicionaisAutomacao="";

        System.out.println("[IniciaProcessoIterativo] sParametrosAdicionaisAutomacao=["+sParametrosAdicionaisAutomacao+"]");

        switch(iTipoTransacao)
        {
            // The management menu uses the balance-query lists and passes the transaction value
            // through unchanged.
            case TRANSACAO_MENU_GERENCIAL:
                if (sParametrosAdicionaisAutomacao.length() <= 0)
                {
                    if (sPermiteDigitado.equals("1"))
                        sParametrosAdicionaisAutomacao=PARAMADIC_CONSULTA_SALDO_PRESENTE_SYSDATA_PERMITE_DIGITADO;
                    else
                        sParametrosAdicionaisAutomacao=PARAMADIC_CONSULTA_SALDO_PRESENTE_SYSDATA;
                }

                System.out.println("[IniciaProcessoIterativo] sCondicoesPagamento=("+sParametrosAdicionaisAutomacao+")");

                iRes=cliSitef.iniciaFuncaoSiTefInterativo( iTipoTransacao, sValorTransacao, this.sNumeroCupom, sDataTransacao, sHoraTransacao, "", sParametrosAdicionaisAutomacao );
                break;

            // Bill payment starts through correspondenteBancarioSiTefInterativo instead, which
            // takes no function code or value, and defaults to the card-present lists.
            case TRANSACAO_PAGAMENTO_CONTAS:
                if (sParametrosAdicionaisAutomacao.length() <= 0)
                {
                    if (sPermiteDigitado.equals("1"))
                        sParametrosAdicionaisAutomacao=PARAMADIC_CARTAO_PRESENTE_SYSDATA_PERMITE_DIGITADO;
                    else
                        sParametrosAdicionaisAutomacao=PARAMADIC_CARTAO_PRESENTE_SYSDATA;
                }

                System.out.println("[IniciaProcessoIterativo] sCondicoesPagamento=("+sParametrosAdicionaisAutomacao+")");

                iRes=cliSitef.correspondenteBancarioSiTefInterativo(this.sNumeroCupom, sDataTransacao, sHoraTransacao, "", sParametrosAdicionaisAutomacao);
                break;

            // Every other function gets the payment conditions for its type when the host sent
            // none, which may also be "".
            default:
                if (sParametrosAdicionaisAutomacao.length() <= 0)
                    sParametrosAdicionaisAutomacao = ObtemCondicoesPagamento( iTipoTransacao );

                iRes=cliSitef.iniciaFuncaoSiTefInterativo( iTipoTransacao, sValorTransacao, this.sNumeroCupom, sDataTransacao, sHoraTransacao, "", sParametrosAdicionaisAutomacao );
                break;
        }

        // 10000 means the function started and the caller must continue it with
        // ExecutaProcessoIterativo. ExecutaTransacao returns any other code directly.
        System.out.println("[IniciaProcessoIterativo] iRes="+iRes);

        return iRes;
    }


    /**
     * Continua/Executa o processo de transacao iterativa ja iniciada por IniciaProcessoIterativo
     *
     * @return status da transacao
     */
    public int ExecutaProcessoIterativo()
    {
        String sBuffer;
        int iCampo,iRes;

        // Limpando o buffer de troca com o CliSiTef
        cliSitef.setBuffer("");

        // Loop do processo iterativo
        iRes=10000;
        // The loop ends on the first result other than 10000 from continuaFuncaoSiTefInterativo.
        // Every ProcessaComando result is turned back into 10000, so only the library can end the
        // loop.
        while (iRes==10000)
        {
            // Polls the host before each step. A request to go back one step is signalled to the
            // library with setContinuaNavegacao(1) before it continues.
            int iOperacaoCancelada=objDTEFMobile.operacaoCancelada();

            System.out.println("[ExecutaProcessoIterativo] iOperacaoCancelada="+iOperacaoCancelada);

            if (iOperacaoCancelada==objDTEFMobile.OPERACAO_PASSO_ANTERIOR)
                cliSitef.setContinuaNavegacao(1);

            iRes=cliSitef.continuaFuncaoSiTefInterativo();
            if (iRes==10000)
            {
                // Maps ProcessaComando results to navigation: -1 (back) sets -1, -2 (cancel) sets
                // 1, and any other value except 10000 also sets -1. That last case includes the 11
                // returned for installment errors, which lets the library abort while the error
                // text stays in MensagemErro.
                iRes=ProcessaComando();
                if (iRes==-1)
                {
                    cliSitef.setContinuaNavegacao(-1);
                    iRes=10000;
                }
                else if (iRes==-2)
                {
                    cliSitef.setContinuaNavegacao(1);
                    iRes=10000;
                }
                else
                {
                    if (iRes!=10000)
                    {
                        cliSitef.setContinuaNavegacao(-1);
                        iRes=10000;
                    }
                }
            }
            else if (iRes==0)
            {
                // A result of 0 means the function finished. The last buffer and field type are
                // read once more so that confirmation data arriving with the final value is kept.
                sBuffer = cliSitef.getBuffer();
                iCampo = cliSitef.getTipoCampo();

                System.out.println("[ProcessaProcessoIterativo] iCampo="+iCampo+"; sBuffer=["+sBuffer+"]");

                if (iCampo == CAMPO_DADOS_CONFIRMACAO)
                  objDTEFMobile.setParameter("DADOS_CNF", sBuffer);

                // When a receipt exists, saves date, time and coupon as a quoted key list to a
                // file named after the NSU, so that ConfirmaTransacao or DesfazTransacao can
                // finalize later. For example, NSU "123" gives "dadosVendaSitef_000123.txt", and
                // with no control number getNSU yields "000000".
                if (getComprovante(COMPROVANTE_VIA_TODOS).length() > 0)
                {
                    String sDadosVenda;
                    String sNomeArquivo;

                    sDadosVenda=String.format("\"data\":\"%s\", \"hora\":\"%s\", \"cupom\":\"%s\"", sDataTransacao, sHoraTransacao, sNumeroCupom);

                    sNomeArquivo=String.format(Locale.getDefault(), "dadosVendaSitef_%06d.txt", Integer.parseInt(getNSU()));

                    FileUtils.save(objDTEFMobile.getContext(), sNomeArquivo, sDadosVenda, true);
                }
            }
        }

        System.out.println("[ProcessaProcessoIterativo] iRes="+iRes);

        return iRes;
    }


    private void ProcessaMsg( Message msg )
    {
        // Logs arg1, arg2 and what, then logs the name of the Bluetooth or pinpad event found in
        // arg1. Codes not listed fall through with no further output.
        System.out.println("[ProcessaMsg] msg.arg1="+msg.arg1);
        System.out.println("[ProcessaMsg] msg.arg2="+msg.arg2);
        System.out.println("[ProcessaMsg] msg.what="+msg.what);

        switch(msg.arg1)
        {
            case EVT_INICIA_ATIVACAO_BT:
                System.out.println("[ProcessaMsg] EVT_INICIA_ATIVACAO_BT");
                break;

            case EVT_FIM_ATIVACAO_BT:
                System.out.println("[ProcessaMsg] EVT_FIM_ATIVACAO_BT");
                break;

            case EVT_INICIA_AGUARDA_CONEXAO_PP:
                System.out.println("[ProcessaMsg] EVT_INICIA_AGUARDA_CONEXAO_PP");
                break;

            case EVT_FIM_AGUARDA_CONEXAO_PP:
                System.out.println("[ProcessaMsg] EVT_FIM_AGUARDA_CONEXAO_PP");
                break;

            case EVT_PP_BT_CONFIGURANDO:
                System.out.println("[ProcessaMsg] EVT_PP_BT_CONFIGURANDO");
                break;

            case EVT_PP_BT_CONFIGURADO:
                System.out.println("[ProcessaMsg] EVT_PP_BT_CONFIGURADO");
                break;

            case EVT_PP_BT_DESCONECTADO:
                System.out.println("[ProcessaMsg] EVT_PP_BT_DESCONECTADO");
                break;

            case EVT_INICIO_MODO_DISCOVER_BT:
                System.out.println("[ProcessaMsg] EVT_INICIO_MODO_DISCOVER_BT");
                break;

            case EVT_FIM_MODO_DISCOVER_BT:
                System.out.println("[ProcessaMsg] EVT_FIM_MODO_DISCOVER_BT");
                break;

            case EVT_CONTINUA_CADASTRO_PIN_BT:
                System.out.println("[ProcessaMsg] EVT_CONTINUA_CADASTRO_PIN_BT");
                break;

            case EVT_SUCESSO_CADASTRO_PIN_BT:
                System.out.println("[ProcessaMsg] EVT_SUCESSO_CADASTRO_PIN_BT");
                break;

            case EVT_FALHA_CADASTRO_PIN_BT:
                System.out.println("[ProcessaMsg] EVT_FALHA_CADASTRO_PIN_BT");
                break;
        }

    }


    private boolean TipoFinanciamentoHabilitado()
    {
        // True when the ERP gave no type or a type other than ISSUER or MERCHANT. For those two it
        // returns the enable flag the library reported, which stays false after
        // IniciaProcessoIterativo unless field 174 or 170 arrives with "1".
        boolean bOK = true;
        FinancialType tipoInformado = ObtemTipoFinanciamento();

        if (tipoInformado != null)
        {
            if (tipoInformado == FinancialType.ISSUER)
                bOK = bVendaParceladaADMHabilitada;
            else if (tipoInformado == FinancialType.MERCHANT)
                bOK = bVendaParceladaLojaHabilitada;
        }

        return bOK;
    }


    private boolean ValidaNumeroParcelas(StringBuilder mensagem)
    {
        boolean bOK;
        int iNumParcelas;
        int iMinParcelas;
        int iMaxParcelas;
        int iValorMinimoParcela;
        int iValorTotal;
        FinancialType tipoInformado;

        bOK = false;
        // The message is cleared first so that callers can tell a validation error (false with
        // text) from "ask the operator" (false with an empty message).
        mensagem.setLength(0);

        // A missing or empty NumeroParcelas returns false with no message, and ProcessaComando
        // then opens the number dialog instead. A non-numeric value returns false with a message.
        sNumeroParcelas = objDTEFMobile.getParameter("NumeroParcelas");
        if (sNumeroParcelas != null && sNumeroParcelas.length() > 0)
        {
            try
            {
                iNumParcelas = Integer.parseInt(sNumeroParcelas);
            }
            catch (Exception e)
            {
                mensagem.append("Numero de parcelas invalido");
                return bOK;
            }

            // The default limits of 1 and 99 apply when no type is given or the type is neither
            // ISSUER nor MERCHANT. Otherwise the limits the library reported for that type are
            // used.
            iMinParcelas = 1;
            iMaxParcelas = 99;
            tipoInformado = ObtemTipoFinanciamento();

            if (tipoInformado != null)
            {
                if (tipoInformado == FinancialType.ISSUER)
                {
                    iMinParcelas = iNumMinParcelasADM;
                    iMaxParcelas = iNumMaxParcelasADM;
                }
                else if (tipoInformado == FinancialType.MERCHANT)
                {
                    iMinParcelas = iNumMinParcelasLoja;
                    iMaxParcelas = iNumMaxParcelasLoja;
                }
            }

            // A count of zero or less returns false with an empty message, so the operator is
            // prompted just as when no count was given.
            if (iNumParcelas > 0)
            {
                bOK = true;

                if ( (iNumParcelas < iMinParcelas) || (iNumParcelas > iMaxParcelas) )
                {
                    if (iNumParcelas < iMinParcelas)
                        mensagem.append("Numero de parcelas menor que o minimo");
                    else
                        mensagem.append("Numero de parcelas maior que o maximo");

                    bOK = false;
                }
                else
                {
                    // An in-range count is written straight into the buffer as the answer to the
                    // installment prompt, so no dialog opens.
                    cliSitef.setBuffer(sNumeroParcelas);
                    mensagem.append("");
                }

                // Only merchant financing checks the minimum installment amount. Both the minimum
                // and the total are parsed as integers in the same units as sValorTransacao.
                if ( (bOK == true) && (tipoInformado == FinancialType.MERCHANT) )
                {
                    iValorMinimoParcela = 0;
                    try
                    {
                        iValorMinimoParcela = Integer.parseInt(sValorMinParcelaLoja);
                        iValorTotal = Integer.parseInt(sValorTransacao);
                    }
                    catch (Exception e)
                    {
                        // If the minimum failed to parse it is still 0 here, which is how the two
                        // error texts are told apart.
                        if (iValorMinimoParcela == 0)
                            mensagem.append("Valor minimo da parcela invalido");
                        else
                            mensagem.append("Valor da transacao invalido");

                        return false;
                    }

                    // valor da parcela truncado em duas casas decimais
                    if (iValorMinimoParcela > (int)((double)iValorTotal / iNumParcelas * 100.0) / 100.0)
                    {
                        mensagem.append("Valor da parcela inferior ao minimo permitido");
                        return false;
                    }
                }
            }
        }

        return bOK;
    }


    private int ProcessaComando()
    {
        String sBuffer;
        boolean bProcessado;
        int iRes,iCampo;
        short iTamMin,iTamMax;
        int iVoltar = 0;
        int iCancelar = 0;
        CRetorno objRetorno = new CRetorno();
        String sStringRetorno;
        // All command data is read once before dispatch. Later branches work on these copies, and
        // only setBuffer and setContinuaNavegacao send anything back.
        int iComando = cliSitef.getProximoComando();
        iCampo     = cliSitef.getTipoCampo();
        iTamMin    = cliSitef.getTamanhoMinimo();
        iTamMax    = cliSitef.getTamanhoMaximo();
        sBuffer    = cliSitef.getBuffer();

        System.out.println("[ProcessaComando] iComando="+iComando+"; iTipoCampo="+iCampo+"; iTamMin="+iTamMin+"; iTamMax="+iTamMax);
        System.out.println("[ProcessaComando] sBuffer=["+sBuffer+"]");

        // Adjusts the library's date prompt to the DDMMAA wording and caps iTamMax at 6 before any
        // branch uses these values.
        if (iCampo == CAMPO_DATA_CANCELAMENTO)
        {
            sBuffer = sBuffer.replace("Data da transacao (ddmm) ou (ddmmaaaa)", "Data da transacao (DDMMAA)");
            sBuffer = sBuffer.replace("Data da transacao (ddmmaaaa)", "Data da transacao (DDMMAA)");
            sBuffer = sBuffer.replace("Data da transacao (DDMMAAAA)", "Data da transacao (DDMMAA)");

            iTamMax=6;
        }

        switch (iComando)
        {
            // Stores a returned value under its field type. Unknown field types are ignored.
            // Indexes and installment limits go through Integer.parseInt, while every other value
            // is kept as text.
            case CMD_RETORNO_VALOR:

                switch (iCampo)
                {
                    case CAMPO_CODIGO_RESPOSTA:
                        sCodigoResposta = sBuffer;
                        break;
                    case CAMPO_COMPROVANTE_CLIENTE:
                        sViaCliente = sBuffer;
                        break;
                    case CAMPO_COMPROVANTE_ESTAB:
                        sViaEstabelecimento = sBuffer;
                        break;
                    case CAMPO_NUMERO_CONTROLE:
                        sNumeroControle = sBuffer;
                        break;
                    case CAMPO_CODIGO_AUTORIZACAO:
                        sCodigoAutorizacao = sBuffer;
                        break;
                    case CAMPO_NSU_REDE:
                        sNSURede = sBuffer;
                        break;
                    case CAMPO_NUMERO_PARCELAS:
                        sNumeroParcelas = sBuffer;
                        break;
                    case CAMPO_NUMERO_CARTAO:
                        sNumeroCartao = sBuffer;
                        break;
                    case CAMPO_ULTIMOS_4_DIGITOS:
                        sUltimos4DigitosCartao = sBuffer;
                        break;
                    case CAMPO_DATA_VENCIMENTO:
                        sDataValidade = sBuffer;
                        break;
                    case CAMPO_TIPO_FINANCIAMENTO:
                        sTipoFinanciamento = sBuffer;
                        break;
                    case CAMPO_DATA_HORA_FISCAL:
                        sDataHoraFiscal = sBuffer;
                        break;
                    case CAMPO_VENDA_PARC_LOJA_HABILITADA:
                        bVendaParceladaLojaHabilitada = sBuffer.equals("1");
                        break;
                    case CAMPO_VENDA_PARC_LOJA_NUM_MIN_PARC:
                        iNumMinParcelasLoja = Integer.parseInt(sBuffer);
                        break;
                    case CAMPO_VENDA_PARC_LOJA_NUM_MAX_PARC:
                        iNumMaxParcelasLoja = Integer.parseInt(sBuffer);
                        break;
                    case CAMPO_VENDA_PARC_VALOR_MIN_PARCELA:
                        sValorMinParcelaLoja = sBuffer;
                        break;
                    case CAMPO_VENDA_PARC_ADM_HABILITADA:
                        bVendaParceladaADMHabilitada = sBuffer.equals("1");
                        break;
                    case CAMPO_VENDA_PARC_ADM_NUM_MIN_PARC:
                        iNumMinParcelasADM = Integer.parseInt(sBuffer);
                        break;
                    case CAMPO_VENDA_PARC_ADM_NUM_MAX_PARC:
                        iNumMaxParcelasADM = Integer.parseInt(sBuffer);
                        break;
                    case CAMPO_INDICE_CODIGO_REDE:
                        iIndiceCodigoRede = Integer.parseInt(sBuffer);
                        break;
                    case CAMPO_INDICE_TIPO_CARTAO:
                        iIndiceTipoCartao = Integer.parseInt(sBuffer);
                        break;
                    case CAMPO_CNPJ_CREDENCIADORA_NFCe:
                        sCampoCNPJCredenciadora = sBuffer;
                        break;
                    case CAMPO_BANDEIRA_CARTAO_NFCe:
                        sCampoBandeiraCartao = sBuffer;
                        break;
                    case CAMPO_NUMERO_AUTORIZACAO_NFCe:
                        sCampoNumeroAutorizacao = sBuffer;
                        break;
                    case CAMPO_CODIGO_CREDENCIADORA_NFCe:
                        sCampoCodigoCredenciadora = sBuffer;
                        break;
                    case CAMPO_VALOR_PAGO:
                        sCampoValorPago = sBuffer;
                        break;
                    case CAMPO_NOME_PORTADOR_CARTAO:
                        sCampoNomePortadorCartao = sBuffer;
                        break;
                    case CAMPO_DATA_VALIDADE_CARTAO:
                        sCampoDataValidadeCartao = sBuffer;
                        break;
                    case CAMPO_CODIGO_BANDEIRA:
                        sCampoCodigoBandeira = sBuffer;
                        break;
                    case CAMPO_NOME_BANDEIRA:
                        sCampoNomeBandeira = sBuffer;
                        break;
                    case CAMPO_CODIGO_REDE_AUTORIZADORA:
                        sCampoCodigoRedeAutorizadora = sBuffer;
                        break;
                    case CAMPO_DADOS_PINPAD:
                        sCampoColetaPinpad = sBuffer;
                        break;
                    case CAMPO_CARTEIRA_DIGITAL_END_TO_END_ID:
                        sCampoIdentificadorEndToEnd = sBuffer;
                        break;
                }

                break;

            // Every display command forwards the buffer text to the host's single message area, so
            // a newer message replaces the previous one.
            case CMD_MENSAGEM_OPERADOR:
            case CMD_MENSAGEM_CLIENTE:
            case CMD_MENSAGEM:
            case CMD_EXIBE_CABECALHO:
                objDTEFMobile.mensagem (sBuffer);
                break;


            // Clears both the host message and the terminal display, whichever of the five removal
            // commands arrived.
            case CMD_REMOVE_MENSAGEM_OPERADOR:
            case CMD_REMOVE_MENSAGEM_CLIENTE:
            case CMD_REMOVE_MENSAGEM:
            case CMD_REMOVE_CABECALHO:
            case CMD_REMOVE_QRCODE:
                objDTEFMobile.mensagem("");
                objDTEFMobile.limpaDisplayTerminal();
                break;

            // Only stores the title. It is shown when the next CMD_SELECIONA_MENU calls
            // selecionaOpcao.
            case CMD_TITULO_MENU:
                sTituloMenu=sBuffer;
                break;

            case CMD_REMOVE_TITULO_MENU:
                sTituloMenu="";
                break;

            case CMD_OBTEM_CHEQUE:
                break;

            // The host's integer answer is sent back as decimal text. There is no back or cancel
            // path here, so this command always returns 10000.
            case CMD_CONFIRMA_CANCELA:  // 20 Confirmar ou cancelar operacao.

                int iConfirmacao= objDTEFMobile.solicitaConfirmacao(sBuffer);
                cliSitef.setBuffer( Integer.toString(iConfirmacao) );

                break;

            // Turns "code:text" items into "(code,\"text\")" entries joined by "#". For example,
            // "1:Credito;2:Debito;" becomes (1,"Credito")#(2,"Debito"). Items whose first colon is
            // missing or at position 0 are skipped, and only the text between the first and second
            // colon is kept.
            case CMD_SELECIONA_MENU:  // 21 Selecionar um item de menu.

                sOpcoesMenu="";

                if (sBuffer.contains(";") == false)
                {
                    if (sBuffer.indexOf(":") > 0)
                    {
                        String[] sItem;

                        sItem=sBuffer.split(":");
                        sOpcoesMenu="("+sItem[0]+",\""+sItem[1]+"\")";
                    }
                }
                else
                {
                    int iOpcao;
                    String[] sItens;

                    sItens = sBuffer.split(";");
                    for (iOpcao=0;iOpcao<sItens.length;iOpcao++)
                    {
                        if (sItens[iOpcao].indexOf(":") > 0)
                        {
                            String[] sItem;

                            sItem=sItens[iOpcao].split(":");

                            if (sOpcoesMenu.length() == 0)
                                sOpcoesMenu="("+sItem[0]+",\""+sItem[1]+"\")";
                            else
                                sOpcoesMenu=sOpcoesMenu+"#("+sItem[0]+",\""+sItem[1]+"\")";
                        }
                    }
                }

                // A result of 0 sends the chosen option number back, -1 means back and -2 means
                // cancel. Any other result leaves the buffer as the library left it.
                objRetorno=objDTEFMobile.selecionaOpcao(sTituloMenu,sOpcoesMenu,0);
                if (objRetorno.getResultado()==0)
                {
                    sStringRetorno=Integer.toString(objRetorno.getIntRetorno());
                    cliSitef.setBuffer(sStringRetorno);
                }
                else
                    if (objRetorno.getResultado()==-1)
                        iVoltar=1;
                    else
                        if (objRetorno.getResultado()==-2)
                            iCancelar=1;

                break;

            // Shows the text and also records it as MensagemErro, so the host can read the last
            // such message once the transaction ends.
            case CMD_OBTEM_QUALQUER_TECLA:  // 22 Exibe mensagem e aguarda uma tecla

                objDTEFMobile.mensagemAlerta(sBuffer);
                objDTEFMobile.setParameter("MensagemErro", sBuffer);

                break;

            // A host cancellation tells the library to interrupt (-1), then the host flag is
            // cleared so the request fires only once. Otherwise 0 lets the operation go on.
            case CMD_PERGUNTA_SE_INTERROMPE:

                int iOperacaoCancelada=objDTEFMobile.operacaoCancelada();

                System.out.println("[CMD_PERGUNTA_SE_INTERROMPE] iOperacaoCancelada="+iOperacaoCancelada);

                if (iOperacaoCancelada == objDTEFMobile.OPERACAO_CANCELADA)
                {
                    cliSitef.setContinuaNavegacao(-1);
                    objDTEFMobile.setaOperacaoCancelada(false);
                }
                else
                    cliSitef.setContinuaNavegacao(0);

                cliSitef.setBuffer("");

                break;

            case CMD_OBTEM_CAMPO_SEM_COLETA:

                obtemCampoSemColeta(iCampo);
                break;

            // For CAMPO_VALOR_PAGO the transaction value is sent back without asking. The dialog
            // opens only if that value parses to 0 or fails to parse, and its answer then replaces
            // the buffer. Example: "1500" is sent as is, while "0" opens the dialog. Every other
            // field always opens the dialog.
            case CMD_OBTEM_VALOR:

                int iValorPago;

                iValorPago=0;

                if (iCampo==CAMPO_VALOR_PAGO)
                {
                    try
                    {
                        // tratando o valor pago pelo cliente
                        iValorPago = Integer.parseInt(sValorTransacao);
                    }
                    catch (Exception e)
                    {
                        System.out.println("[CMD_OBTEM_VALOR] valor invalido: "+e.getMessage());
                        iValorPago=0;
                    }

                    cliSitef.setBuffer(sValorTransacao);
                }

                if (iValorPago==0)
                {
                    // tratando os demais valores, inclusive o nulo
                    objRetorno=objDTEFMobile.entraValor(sBuffer, "",Integer.toString(iTamMin),Integer.toString(iTamMax));
                    if (objRetorno.getResultado()==0)
                    {
                        sStringRetorno=objRetorno.getStringRetorno();
                        cliSitef.setBuffer(sStringRetorno);
                    }
                    else
                        if (objRetorno.getResultado()==-1)
                            iVoltar=1;
                        else
                            if (objRetorno.getResultado()==-2)
                                iCancelar=1;
                }

                break;

            // Each listed field that sets bProcessado gets its own dialog. Anything left
            // unprocessed falls through to the generic string entry below.
            case CMD_OBTEM_CAMPO:             // 30 Digitar campo.
                bProcessado = false;

                switch(iCampo)
                {
                    // Returns 11 immediately, with MensagemErro set, when the financing type is
                    // not enabled or the requested count fails validation. Those early returns
                    // skip the back/cancel handling at the end. A valid count has already been
                    // written to the buffer, and only an absent or non-positive count opens the
                    // number dialog, whose answer is also kept in sNumeroParcelas.
                    case CAMPO_NUMERO_PARCELAS:
                        StringBuilder mensagem = new StringBuilder("");

                        if (TipoFinanciamentoHabilitado() == false)
                        {
                            objDTEFMobile.setParameter("MensagemErro", "Tipo de financiamento nao habilitado");
                            iRes = 11;
                            return iRes;
                        }

                        bProcessado= ValidaNumeroParcelas(mensagem);
                        if ((bProcessado == false) && (mensagem.length() > 0))
                        {
                            objDTEFMobile.setParameter("MensagemErro", mensagem.toString());
                            iRes = 11;
                            return iRes;
                        }

                        if (bProcessado == false)
                        {
                            objRetorno=objDTEFMobile.entraNumero(sBuffer, "", "", "", iTamMin, iTamMax, 0);
                            if (objRetorno.getResultado()==0)
                            {
                                sStringRetorno=objRetorno.getStringRetorno();
                                cliSitef.setBuffer(sStringRetorno);
                                sNumeroParcelas = sStringRetorno;
                            }
                            else if (objRetorno.getResultado()==-1)
                                iVoltar = 1;
                            else if (objRetorno.getResultado()==-2)
                                iCancelar = 1;

                            bProcessado = true;
                        }

                        break;

                    // Typed card number, limited to the library's minimum and maximum lengths.
                    case CAMPO_NUMERO_CARTAO_DIGITADO:
                        objRetorno=objDTEFMobile.entraCartao(sBuffer, "", iTamMin, iTamMax);
                        if (objRetorno.getResultado()==0)
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        else if (objRetorno.getResultado()==-1)
                            iVoltar = 1;
                        else if (objRetorno.getResultado()==-2)
                            iCancelar = 1;

                        bProcessado = true;
                        break;

                    // Security code and last four digits share one dialog, which is given only the
                    // maximum length.
                    case CAMPO_CODIGO_SEGURANCA:
                    case CAMPO_ULTIMOS_4_DIGITOS:
                        objRetorno=objDTEFMobile.entraCodigoSeguranca(sBuffer, "", iTamMax);
                        if (objRetorno.getResultado()==0)
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        else if (objRetorno.getResultado()==-1)
                            iVoltar = 1;
                        else if (objRetorno.getResultado()==-2)
                            iCancelar = 1;

                        bProcessado = true;
                        break;

                    // The validity dialog takes no length limits, and its text is sent back
                    // unchanged.
                    case CAMPO_DATA_VENCIMENTO:
                        objRetorno=objDTEFMobile.entraDataValidade(sBuffer, "");
                        if (objRetorno.getResultado()==0)
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        else if (objRetorno.getResultado()==-1)
                            iVoltar = 1;
                        else if (objRetorno.getResultado()==-2)
                            iCancelar = 1;

                        bProcessado = true;
                        break;

                    // All date fields share one dialog. Only a result of 0 that is longer than 6
                    // characters and contains "/" is rebuilt, taking characters 0-1, 3-4 and 6-7
                    // with a literal "20" before the year. Any other successful answer is sent
                    // back as typed.
                    case CAMPO_DATA_CANCELAMENTO:
                    case CAMPO_DATA_PRIMEIRA_PARCELA:
                    case CAMPO_DATA_PRE_DATADO:
                    case CAMPO_DATA_VENC_CONVENIO:
                    case CAMPO_DATA_INICIAL_EXTRATO:
                    case CAMPO_DATA_FINAL_EXTRATO:
                        objRetorno=objDTEFMobile.entraData(sBuffer, "");
                        sStringRetorno=objRetorno.getStringRetorno();
                        if (objRetorno.getResultado()==0 && sStringRetorno.length() > 6 && sStringRetorno.contains("/"))
                        {
                            // converte DD/MM/AA para DDMM20AA
                            String sData = sStringRetorno.substring(0, 2) + sStringRetorno.substring(3, 5) + "20" + sStringRetorno.substring(6, 8);
                            cliSitef.setBuffer(sData);
                        }
                        else if (objRetorno.getResultado()==0)
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        else if (objRetorno.getResultado()==-1)
                            iVoltar = 1;
                        else if (objRetorno.getResultado()==-2)
                            iCancelar = 1;

                        bProcessado = true;
                        break;

                    // Cancellation NSU is collected as a number within the library's length
                    // limits.
                    case CAMPO_NSU_CANCELAMENTO:
                        objRetorno=objDTEFMobile.entraNumero(sBuffer, "", "", "", iTamMin, iTamMax, 0);
                        if (objRetorno.getResultado()==0)
                            cliSitef.setBuffer(objRetorno.getStringRetorno());
                        else if (objRetorno.getResultado()==-1)
                            iVoltar = 1;
                        else if (objRetorno.getResultado()==-2)
                            iCancelar = 1;

                        bProcessado = true;
                        break;

                    // Supervisor code is answered with an empty buffer, so no dialog is shown.
                    case CAMPO_CODIGO_SUPERVISOR:
                        cliSitef.setBuffer("");
                        bProcessado = true;
                        break;
                }

                // Generic text entry for every field not handled above, within the library's
                // length limits.
                if (bProcessado == false)
                {
                    objRetorno=objDTEFMobile.entraString(sBuffer, 1, "", iTamMin,iTamMax,0);
                    if (objRetorno.getResultado()==0)
                    {
                        sStringRetorno=objRetorno.getStringRetorno();
                        cliSitef.setBuffer(sStringRetorno);
                    }
                    else
                        if (objRetorno.getResultado()==-1)
                            iVoltar=1;
                        else
                            if (objRetorno.getResultado()==-2)
                                iCancelar=1;
                }

                break;

            // The buffer is sent to the host as bytes in the platform default charset, with a
            // fixed reading prompt. QR commands for any other field are ignored.
            case CMD_EXIBE_QRCODE:

                if (iCampo==CAMPO_QRCODE)
                {
                    byte[] byteQRcode;

                    byteQRcode=sBuffer.getBytes();
                    objDTEFMobile.displayQRCode("Realize a leitura do QRCODE e aguarde", byteQRcode, byteQRcode.length, "");
                }

                break;

            // Polled while the QR code is displayed. A pending host cancellation is consumed here
            // and returned as back (-1), which the loop turns into setContinuaNavegacao(-1).
            case CMD_RODAPE_QRCODE:

                // Cancelamento solicitado enquanto exibe o QRCODE
                if (objDTEFMobile.operacaoCancelada() == objDTEFMobile.OPERACAO_CANCELADA)
                {
                    objDTEFMobile.setaOperacaoCancelada(false);
                    iVoltar = 1;
                }

                break;

            default:

                break;
        }

        // 10000 means the command was handled normally. If both flags were set, cancel (-2) wins
        // because it is checked last.
        iRes = 10000;
        if (iVoltar != 0)
            iRes = -1;
        if (iCancelar != 0)
            iRes = -2;

        return iRes;
    }


    // Getters ==============================================================================================

    public String getComprovante(int tipo)
    {
        // Never returns null; a missing via yields "". The combined view is the customer via
        // followed directly by the merchant via with no separator, so "A" and "B" give "AB".
        String sRetorno = "";

        switch (tipo)
        {
            case COMPROVANTE_VIA_CLIENTE:
                if (sViaCliente != null)
                    sRetorno = sViaCliente;
                break;

            case COMPROVANTE_VIA_ESTABELECIMENTO:
                if (sViaEstabelecimento != null)
                    sRetorno = sViaEstabelecimento;
                break;

            case COMPROVANTE_VIA_TODOS:
            default:
                if (sViaCliente != null)
                    sRetorno = sViaCliente;
                if (sViaEstabelecimento != null)
                    sRetorno += sViaEstabelecimento;
        }

        return sRetorno;
    }


    public String getNSU()
    {
        // Side effect: an empty or null control number is replaced by "000000" in the field
        // itself. Later getCampo(CAMPO_NUMERO_CONTROLE) calls and the NSU export then also see
        // "000000".
        if (sNumeroControle == null || sNumeroControle.equals("") )
            sNumeroControle = "000000";

        return sNumeroControle;
    }


    public String getCampo(int iCampo)
    {
        // Returns null for a known field that never arrived, and "" for a code that is not listed.
        // Indexes are zero-padded to five digits, so 7 becomes "00007".
        switch (iCampo)
        {
            case CAMPO_NUMERO_CARTAO:
                return sNumeroCartao;

            case CAMPO_VALOR_PAGO:
                return sCampoValorPago;

            case CAMPO_COMPROVANTE_CLIENTE:
                return sViaCliente;

            case CAMPO_COMPROVANTE_ESTAB:
                return sViaEstabelecimento;

            case CAMPO_NSU_REDE:
                return sNSURede;

            case CAMPO_DATA_VENCIMENTO:
                return sDataValidade;

            case CAMPO_DATA_VALIDADE_CARTAO:
                return sCampoDataValidadeCartao;

            case CAMPO_NOME_PORTADOR_CARTAO:
                return sCampoNomePortadorCartao;

            case CAMPO_INDICE_CODIGO_REDE:
                return String.format("%05d",iIndiceCodigoRede);

            case CAMPO_INDICE_TIPO_CARTAO:
                return String.format("%05d",iIndiceTipoCartao);

            case CAMPO_NUMERO_AUTORIZACAO_NFCe:
                return sCampoNumeroAutorizacao;

            case CAMPO_BANDEIRA_CARTAO_NFCe:
                return sCampoBandeiraCartao;

            case CAMPO_CNPJ_CREDENCIADORA_NFCe:
                return sCampoCNPJCredenciadora;

            case CAMPO_CODIGO_CREDENCIADORA_NFCe:
                return sCampoCodigoCredenciadora;

            case CAMPO_CODIGO_BANDEIRA:
                return sCampoCodigoBandeira;

            case CAMPO_NOME_BANDEIRA:
                return sCampoNomeBandeira;

            case CAMPO_DADOS_PINPAD:
                return sCampoColetaPinpad;

            case CAMPO_CARTEIRA_DIGITAL_END_TO_END_ID:
                return sCampoIdentificadorEndToEnd;

            case CAMPO_ULTIMOS_4_DIGITOS:
                return sUltimos4DigitosCartao;

            case CAMPO_TIPO_FINANCIAMENTO:
                return sTipoFinanciamento;

            case CAMPO_DATA_HORA_FISCAL:
                return sDataHoraFiscal;

            case CAMPO_NUMERO_CONTROLE:

                if (sNumeroControle == null || sNumeroControle.equals("") )
                    sNumeroControle = "000000";

                return sNumeroControle;

            case CAMPO_CODIGO_RESPOSTA:
                return sCodigoResposta;

            case CAMPO_NUMERO_PARCELAS:
                return sNumeroParcelas;

            case CAMPO_CODIGO_REDE_AUTORIZADORA:
                return sCampoCodigoRedeAutorizadora;

            case CAMPO_CODIGO_AUTORIZACAO:
                return sCodigoAutorizacao;

            default:
                return "";
        }
    }


    public String getCodigoResposta()
    {
        return sCodigoResposta;
    }


    //Gravando campos retorno

    private String GravaCampoRetorno(int iCampo, String sNomeParametro, boolean bGravarVazio)
    {
        // Null means the field never arrived, so nothing is written and "" is returned. An empty
        // value is written only when bGravarVazio is true. Otherwise the value is stored under
        // sNomeParametro and also returned.
        String sDados = getCampo(iCampo);

        if (sDados == null)
        {
            return "";
        }
        else
        {
            if ( sDados.equals("") && bGravarVazio==false )
                return "";
            else
            {
                objDTEFMobile.setParameter(sNomeParametro, sDados);
                return sDados;
            }
        }
    }

    private void setCamposRetorno()
    {
        String sControle;

        // Order matters because later writes overwrite earlier ones under the same name.
        // CodigoAutorizacao is written from field 135, then from the NFCe authorization if
        // non-empty, then again from field 135 if non-empty near the end. NumeroCartao,
        // CodigoBandeira and CodigoRede follow the same pattern.
        GravaCampoRetorno(CAMPO_CODIGO_RESPOSTA, "CodigoResposta", true);
        GravaCampoRetorno(CAMPO_CODIGO_AUTORIZACAO, "CodigoAutorizacao", true);

        GravaCampoRetorno(CAMPO_NUMERO_CONTROLE, "NSU", true);
        GravaCampoRetorno(CAMPO_NSU_REDE, "NSURede", true);

        GravaCampoRetorno(CAMPO_NUMERO_PARCELAS, "NumeroParcelas", true);
        GravaCampoRetorno(CAMPO_NUMERO_CARTAO, "NumeroCartao", true);

        //Gravar os campos retornos independente de ter valor ou nao
        GravaCampoRetorno(CAMPO_INDICE_CODIGO_REDE, "IndiceCodigoRede", true);
        GravaCampoRetorno(CAMPO_INDICE_TIPO_CARTAO, "IndiceCodigoBandeira", true);

        GravaCampoRetorno(CAMPO_CNPJ_CREDENCIADORA_NFCe, "CNPJRede", true);
        GravaCampoRetorno(CAMPO_CNPJ_CREDENCIADORA_NFCe, "CNPJRedeSefaz", true);

        GravaCampoRetorno(CAMPO_BANDEIRA_CARTAO_NFCe, "CodigoBandeira", true);
        GravaCampoRetorno(CAMPO_BANDEIRA_CARTAO_NFCe, "CodigoBandeiraSefaz", true);

        GravaCampoRetorno(CAMPO_CODIGO_CREDENCIADORA_NFCe, "CodigoRede", true);
        GravaCampoRetorno(CAMPO_CODIGO_CREDENCIADORA_NFCe, "CodigoRedeSefaz", true);

        GravaCampoRetorno(CAMPO_NUMERO_AUTORIZACAO_NFCe, "CodigoAutorizacao", false);
        GravaCampoRetorno(CAMPO_NUMERO_AUTORIZACAO_NFCe, "CodigoAutorizacaoSefaz", false);

        GravaCampoRetorno(CAMPO_VALOR_PAGO, "ValorPago", true);

        GravaCampoRetorno(CAMPO_NOME_PORTADOR_CARTAO, "NomePortadorCartao", true);

        GravaCampoRetorno(CAMPO_NOME_BANDEIRA, "NomeBandeira", true);

        GravaCampoRetorno(CAMPO_DADOS_PINPAD, "TransacaoEspecialDadosSaida", true);

        GravaCampoRetorno(CAMPO_CARTEIRA_DIGITAL_END_TO_END_ID, "CodigoEndToEnd", true);

        // With last digits present, the card field plus a fixed mask plus those digits replaces
        // NumeroCartao. For example, "411111" and "1234" give "411111******1234".
        sControle=getCampo(CAMPO_NUMERO_CARTAO);
        if (sUltimos4DigitosCartao != null && sUltimos4DigitosCartao.length() > 0)
        {
            String sNumero = sControle + "******" + sUltimos4DigitosCartao;
            objDTEFMobile.setParameter("NumeroCartao", sNumero);
        }

        // Swaps the two halves of a four-character validity. A value stored as YYMM becomes MMYY,
        // and anything shorter than 4 characters is not exported.
        sControle = getCampo(CAMPO_DATA_VALIDADE_CARTAO);
        if (sControle != null && sControle.length() >= 4)
        {
            String sMes = sControle.substring(2, 4);
            String sAno = sControle.substring(0, 2);
            sMes += sAno;
            objDTEFMobile.setParameter("ValidadeCartao", sMes);
        }

        // getComprovante never returns null, so both the combined and the merchant receipt
        // parameters are always written, possibly as "".
        sControle=getComprovante(COMPROVANTE_VIA_TODOS);
        if (sControle != null)
            objDTEFMobile.setParameter("Comprovante", sControle);

        sControle=getComprovante(COMPROVANTE_VIA_ESTABELECIMENTO);
        if (sControle != null)
            objDTEFMobile.setParameter("ComprovanteEstabelecimento", sControle);

        // ComprovanteReduzido is set only for a non-empty customer via with fewer than 8 line
        // feeds. For example, a 5-line receipt qualifies and a 10-line one does not.
        sControle=getComprovante(COMPROVANTE_VIA_CLIENTE);
        objDTEFMobile.setParameter("ComprovanteCliente", sControle);
        if (sControle != null && sControle.length() > 0)
        {
            if ( (sControle.length() - sControle.replace("\n","").length() ) < 8 )
            objDTEFMobile.setParameter("ComprovanteReduzido", sControle);
        }

        // The returned code must have at least 4 characters. Characters 0-1 become OperationType,
        // and characters 2-3 are mapped "00"→"0", "01"→"3", "02"→"2", "03"→"1". Any other pair
        // leaves TipoFinanciamento as the ERP set it.
        sControle=getCampo(CAMPO_TIPO_FINANCIAMENTO);
        if (sControle != null)
        {
            String sTipoOperacao = sControle.substring(0,2);
            objDTEFMobile.setParameter("OperationType", sTipoOperacao);

            String sCodigoFinanciamento = sControle.substring(2,4);
            if (sCodigoFinanciamento != null)
            {
                if (sCodigoFinanciamento.contains("00"))
                    objDTEFMobile.setParameter("TipoFinanciamento", "0");
                else if (sCodigoFinanciamento.contains("01"))
                    objDTEFMobile.setParameter("TipoFinanciamento", "3");
                else if (sCodigoFinanciamento.contains("02"))
                    objDTEFMobile.setParameter("TipoFinanciamento", "2");
                else if (sCodigoFinanciamento.contains("03"))
                    objDTEFMobile.setParameter("TipoFinanciamento", "1");
            }
        }

        // Characters 0-7 become DataFiscal and 8-13 become HoraFiscal. The next SetaDataFiscal and
        // SetaHoraFiscal, for example in ConfirmaTransacao, then treat them as PDV-supplied.
        sControle=getCampo(CAMPO_DATA_HORA_FISCAL);
        if (sControle != null)
        {
            objDTEFMobile.setParameter("DataFiscal", sControle.substring(0,8));
            objDTEFMobile.setParameter("HoraFiscal", sControle.substring(8,14));
        }

        sControle=getCampo(CAMPO_CODIGO_REDE_AUTORIZADORA);
        Log.d("SITEF", "codigoRede=" + sControle);
        if (sControle != null && sControle.length() != 0)
            objDTEFMobile.setParameter("CodigoRede", sControle);

        sControle=getCampo(CAMPO_CODIGO_AUTORIZACAO);
        Log.d("SITEF", "codigoAutorizacao=" + sControle);
        if (sControle != null && sControle.length() != 0)
            objDTEFMobile.setParameter("CodigoAutorizacao", sControle);

        sControle=getCampo(CAMPO_CODIGO_BANDEIRA);
        Log.d("SITEF", "codigoBandeira=" + sControle);
        if (sControle != null && sControle.length() != 0)
            objDTEFMobile.setParameter("CodigoBandeira", sControle);
    }


    //Gerenciador Administrativo ==================================================================

    /**
     * Executa uma transacao no modo iterativo
     *
     * @param iTipoTransacao Tipo da transacao
     * @param sValorTransacao Valor total da transacao
     * @param sNumeroCupom Numero (sequencial) do cupom fiscal. Exemplo sNumeroCupom = "000001"
     * @return codigo de retorno da transacao
     */
    public int ExecutaTransacao(int iTipoTransacao, String sValorTransacao, String sNumeroCupom)
    {
        int iResIniciaProcesso, iResExecutaProcesso, iRes;

        // Rejects a requested installment count with no financing type before anything starts.
        // This early return also skips setCamposRetorno.
        sNumeroParcelas = objDTEFMobile.getParameter("NumeroParcelas");
        if (sNumeroParcelas != null && sNumeroParcelas.length() > 0)
        {
            if (ObtemTipoFinanciamento() == null)
            {
                objDTEFMobile.setParameter("MensagemErro", "Tipo de financiamento deve ser informado");
                return 11;
            }
        }

        // ExecutaProcessoIterativo runs only when the start returned 10000. Otherwise the start
        // code is the result.
        iResIniciaProcesso = IniciaProcessoIterativo( iTipoTransacao, sValorTransacao, sNumeroCupom );
        if (iResIniciaProcesso == 10000)
        {
                iResExecutaProcesso = ExecutaProcessoIterativo();
                iRes=iResExecutaProcesso;
        }
        else
            iRes=iResIniciaProcesso;

        // Runs even when the start failed. Because IniciaProcessoIterativo reset the fields, only
        // values actually returned in this run are exported.
        setCamposRetorno();

        return iRes;
    }


    /**
     * Confirma a transacao
     *
     * @param nsu Numero identificador da transacao a ser confirmada.
     * @return codigo de retorno da finalizacao da transacao
     */
    public int ConfirmaTransacao( String nsu )
    {
        String sNomeArquivo,sDadosVenda;
        int iRes;
        int iTipoFinalizacao=CONFIRMA;

        System.out.println("CSitefMobile [ConfirmaTransacao] NSU = " + nsu);

        // The name must match the one ExecutaProcessoIterativo wrote: the NSU parsed as an integer
        // and zero-padded to six digits, so "123" gives "dadosVendaSitef_000123.txt".
        sNomeArquivo=String.format("dadosVendaSitef_%06d.txt",Integer.parseInt(nsu));

        // Fiscal values are reloaded from host parameters rather than kept from the transaction
        // run. When setCamposRetorno has already exported DataFiscal and HoraFiscal, only the
        // coupon decides whether the file is needed.
        SetaDataFiscal();
        SetaHoraFiscal();
        SetaCupomFiscal();

        // Ja recebe os parametros aqui, nao depende mais do arquivo
        if (bDataFiscalPDV && bHoraFiscalPDV && bCupomFiscalPDV)
        {
        }
        else
        {
            // Recebe os parametros gravados no arquivo
            sDadosVenda=FileUtils.read(objDTEFMobile.getContext(), sNomeArquivo);

            // A missing or empty file returns 11 before the delete step, so nothing is removed.
            // When any of the three values was missing, all three are replaced from the file,
            // including those the host did send.
            if (sDadosVenda == null || sDadosVenda.length() == 0)
            {
                System.out.println("[ConfirmaTransacao] NSU invalido ou dados da venda nao disponivel!");
                return 11;
            }

            System.out.println("CSitefMobile [ConfirmaTransacao] sDadosVenda=["+sDadosVenda+"]");
            sDataTransacao = jsonObtemParametro(sDadosVenda, "data");
            sHoraTransacao = jsonObtemParametro(sDadosVenda, "hora");
            sNumeroCupom   = jsonObtemParametro(sDadosVenda, "cupom");
        }

        // Stays 11 unless date, time and coupon are all non-empty. Finalization with CONFIRMA runs
        // only in that case.
        iRes=11;
        if (sDataTransacao.length() > 0 && sHoraTransacao.length() > 0 && sNumeroCupom.length() > 0)
        {
            System.out.println("CSitefMobile [ConfirmaTransacao] sDataTransacao=["+sDataTransacao+"]");
            System.out.println("CSitefMobile [ConfirmaTransacao] sHoraTransacao=["+sHoraTransacao+"]");
            System.out.println("CSitefMobile [ConfirmaTransacao] sNumeroCupom=["+sNumeroCupom+"]");

            iRes=cliSitef.finalizaTransacaoSiTefInterativoEx(iTipoFinalizacao, sNumeroCupom, sDataTransacao, sHoraTransacao, "");
        }

        // The sale file is deleted whether or not finalization ran, so a second confirm or undo
        // for the same NSU needs the host to supply all three fiscal values.
        FileUtils.delete(objDTEFMobile.getContext(), sNomeArquivo);

        System.out.println("CSitefMobile [ConfirmaTransacao] res = "+iRes);

        return iRes;
    }


    /**
     * Desfaz a transacao
     *
     * @param nsu Numero identificador da transacao a ser cancelada.
     * @return codigo de retorno da finalizacao da transacao
     */
    public int DesfazTransacao( String nsu )
    {
        String sNomeArquivo,sDadosVenda;
        int iRes;
        int iTipoFinalizacao=DESFAZ;

        System.out.println("CSitefMobile [DesfazTransacao] NSU = " + nsu);

        // Follows the same steps as ConfirmaTransacao, including the file lookup and the delete,
        // but finalizes with DESFAZ.
        sNomeArquivo=String.format("dadosVendaSitef_%06d.txt",Integer.parseInt(nsu));

        SetaDataFiscal();
        SetaHoraFiscal();
        SetaCupomFiscal();

        // Ja recebe os parametros aqui, nao depende mais do arquivo
        if (bDataFiscalPDV && bHoraFiscalPDV && bCupomFiscalPDV)
        {
        }
        else
        {
            // Recebe os parametros gravados no arquivo
            sDadosVenda=FileUtils.read(objDTEFMobile.getContext(), sNomeArquivo);

            if (sDadosVenda == null || sDadosVenda.length() == 0)
            {
                System.out.println("[DesfazTransacao] NSU invalido ou dados da venda nao disponivel!");
                return 11;
            }

            System.out.println("CSitefMobile [DesfazTransacao] sDadosVenda=["+sDadosVenda+"]");
            sDataTransacao = jsonObtemParametro(sDadosVenda, "data");
            sHoraTransacao = jsonObtemParametro(sDadosVenda, "hora");
            sNumeroCupom   = jsonObtemParametro(sDadosVenda, "cupom");
         }

        iRes=11;
        if (sDataTransacao.length() > 0 && sHoraTransacao.length() > 0 && sNumeroCupom.length() > 0)
        {
            System.out.println("CSitefMobile [DesfazTransacao] sDataTransacao=["+sDataTransacao+"]");
            System.out.println("CSitefMobile [DesfazTransacao] sHoraTransacao=["+sHoraTransacao+"]");
            System.out.println("CSitefMobile [DesfazTransacao] sNumeroCupom=["+sNumeroCupom+"]");

            iRes=cliSitef.finalizaTransacaoSiTefInterativoEx(iTipoFinalizacao, sNumeroCupom, sDataTransacao, sHoraTransacao, "");
        }

        FileUtils.delete(objDTEFMobile.getContext(), sNomeArquivo);

        System.out.println("CSitefMobile [DesfazTransacao] res = "+iRes);

        return iRes;
    }

    /**
     * Faz o cancelamento da transacao pendente selecionada dentro do cupom.
     *
     * @return 0 quando nao ha transacao pendente a tratar, senao o retorno do CliSiTef
     */
    public int FinalizaTransacao()
    {
        String sTratarQuedaEnergia;
        int iTipoFinalizacao,iRes;

        System.out.println("CSitefMobile [FinalizaTransacao]");

        // Undo runs only when TratarQuedaEnergia is exactly "001", which defaults to "000" when
        // absent. The coupon must also differ from "000000", and the date from "000000". The undo
        // is sent with an empty time.
        sTratarQuedaEnergia=objDTEFMobile.getParameter("TratarQuedaEnergia", "000");

        SetaDataFiscal();
        SetaHoraFiscal();
        SetaCupomFiscal();

        iRes=0;
        if ( sTratarQuedaEnergia.equals("001") == true && sNumeroCupom.equals("000000") == false && sDataTransacao.equals("000000") == false)
        {
            iTipoFinalizacao=DESFAZ;
            iRes=cliSitef.finalizaTransacaoSiTefInterativoEx(iTipoFinalizacao, sNumeroCupom, sDataTransacao, "", "");
            System.out.println("CSitefMobile [FinalizaTransacao] iRes = "+iRes);
        }

        // The permanent pinpad message is written for every result except 10000, including the 0
        // returned when no undo was attempted.
        if (iRes != 10000)
            cliSitef.escreveMensagemPermanentePinPad("*** ACME ***");

        return iRes;
    }

    private void obtemCampoSemColeta(int iCampo)
    {
        boolean bEntraDadosManual = true;

        // Input-free answers apply only to the special pinpad collection transaction.
        // DADOS_ENTRADA is read by position: 0-1 minimum, 2-3 maximum, 4-5 collection type. For
        // example, "040802" sends "04", "08" and, for type "02", "5".
        boolean bColetaPinpad = objDTEFMobile.getParameter(ParameterType.CODIGO_TRANSACAO).equals(String.valueOf(TransactionType.ESPECIAL_COLETA_INFORMACAO_PINPAD.getValue()));
        if (bColetaPinpad)
        {
            String sDadosEntrada = objDTEFMobile.getParameter(ParameterType.DADOS_ENTRADA);

            if(iCampo == CAMPO_TIPO_COLETA_PINPAD)
            {
                // Tipo de coleta informado nas posicoes 4 e 5 dos dados de entrada
                if (sDadosEntrada.length() >= 6)
                {
                    // Only the codes "01", "02" and "03" map to a buffer value. Any other code, or
                    // input shorter than 6 characters, leaves the field to the manual dialog
                    // below.
                    sDadosEntrada = sDadosEntrada.substring(4,6);
                    switch (sDadosEntrada)
                    {
                        case "01":
                            cliSitef.setBuffer("7");
                            bEntraDadosManual = false;
                            break;
                        case "02":
                            cliSitef.setBuffer("5");
                            bEntraDadosManual = false;
                            break;
                        case "03":
                            cliSitef.setBuffer("F");
                            bEntraDadosManual = false;
                            break;
                    }
                }
            }
            else if(iCampo == CAMPO_VALOR_MINIMO_COLETA_PINPAD)
            {
                if(sDadosEntrada.length() >= 2) {
                    String sValorMinimo = sDadosEntrada.substring(0,2);
                    cliSitef.setBuffer(sValorMinimo);
                    bEntraDadosManual = false;
                }
            }
            else if(iCampo == CAMPO_VALOR_MAXIMO_COLETA_PINPAD)
            {
                if(sDadosEntrada.length() >= 4)
                {
                    String sValorMaximo = sDadosEntrada.substring(2, 4);
                    cliSitef.setBuffer(sValorMaximo);
                    bEntraDadosManual = false;
                }
            }
            else if(iCampo == CAMPO_TEMPO_ESPERA_COLETA_PINPAD)
            {
                // Wait time is always answered with "0", whatever the input data holds.
                cliSitef.setBuffer("0");
                bEntraDadosManual = false;
            }
        }

        // Fallback for every other field or transaction. A null or empty host answer leaves the
        // buffer as the library set it.
        if(bEntraDadosManual)
        {
            String sDadosColetados = objDTEFMobile.entraDados(iCampo);

            if(sDadosColetados != null && !"".equalsIgnoreCase(sDadosColetados))
                cliSitef.setBuffer(sDadosColetados);
        }
    }


    /**
     * Reads values from the sale file format. It splits on commas, then on colons, and takes the
     * first item whose key part contains sChave. The value runs from the second character up to
     * the next quote. For example, ` "hora":"Y"` yields "Y". A key not found gives "".
     */
    private String jsonObtemParametro(String sJson, String sChave)
    {
        String sValor="";
        String[] sLista;
        String[] sItem;

        sLista = sJson.split(",");

        for (int i = 0; i < sLista.length; i++)
        {
           sItem = sLista[i].split(":");
           if (sItem[0].contains(sChave))
           {
               String svalue=sItem[1].substring(1);
               sValor=svalue.substring(0, svalue.indexOf("\""));
               break;
           }
        }

        return sValor;
    }


    /**
     * Writes an optional "[section]" line and then one "key=value" line to the file CLSIT. bAnexar
     * is passed through to FileUtils.save.
     */
    private void GravaParametroIni(String sSecao, String sParam, String sValor, Boolean bGravarSecao, Boolean bAnexar)
    {
        String texto,sNomeArquivo;

        texto=new String("");

        Log.d("[GravaParametroIni]", "bGravarSecao: [" + bGravarSecao + "]");

        if (bGravarSecao)
            texto = texto + String.format("[%s]\n", sSecao);

        texto=texto+String.format("%s=%s\n",sParam, sValor);

        sNomeArquivo=new String("CLSIT");
        FileUtils.save(objDTEFMobile.getContext(), sNomeArquivo, texto, bAnexar);
    }


    private void CopiaCLSIT()
    {
        String sSecao="CLSIT";

        try {
            // Reads the CLSIT asset with one read call into a 1200-byte buffer and saves it as
            // UTF-8 text to the CLSIT file.
            byte buffer[] = new byte[1200];
            InputStream isAsset;

            isAsset = objDTEFMobile.getAssets().open(sSecao);
            isAsset.read(buffer);

            String sConteudo = new String(buffer, "UTF-8");
            FileUtils.save(objDTEFMobile.getContext(), sSecao, sConteudo, true);
        }
        catch (Exception e){
            Log.e("CopiaCLSIT", "falha: " + e.getMessage());
        }
    }


    /**
     * Writes the SiTef section first with bAnexar false, then appends the PinPad section, so the
     * file ends up holding exactly these two sections.
     */
    private void GravaCliSitefIni(int porta)
    {
        String sPorta;

        sPorta=Integer.toString(porta);

        // Gravando os parametros do CLI SITEF
        GravaParametroIni("SiTef", "PortaSiTef", "4097", true, false);

        // Mensagem padrao do PinPad
        GravaParametroIni("PinPad",  "MensagemPadrao",       "ACME 001", true, true);
    }


    private void LeCliSitefIni()
    {
        String dados;

        // Reads the CLSIT file through FileUtils and only logs it. Nothing read here changes the
        // client configuration.
        dados=FileUtils.read(objDTEFMobile.getContext(), "CLSIT");

        if (dados == null || dados.length() == 0)
        {
            Log.e("[LeCliSitefIni]", "Dados não encontrados");
        }
        else
            Log.d("[LeCliSitefIni]", "Dados: ["+dados+"]");
    }

}
