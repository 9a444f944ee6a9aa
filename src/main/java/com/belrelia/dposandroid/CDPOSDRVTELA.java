/*
 * Runs a payment-terminal operation and hands its outcome back through setResult. onCreate reads
 * the "action" and "parameters" extras and routes them to executaTransacao or
 * executaTransacaoEspecial. Those methods drive the shared CDTEFMobile object on a worker thread,
 * with this activity registered as its prompt handler. Each prompt method puts a fragment or
 * dialog on screen and then blocks its calling thread, polling the OK, Cancel and Voltar flags
 * that the three buttons set on the UI thread. Results go into extras of the launching intent
 * before finish. onActivityResult handles replies that arrive with the request codes declared
 * below.
 */
package com.belrelia.dposandroid;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.CRetorno;

import org.json.JSONObject;

import rede.smartrede.sdk.Payment;
import rede.smartrede.sdk.PaymentStatus;

public class CDPOSDRVTELA  extends Activity implements CDTEFMobilePromptX  {

    /**
     * Single CDTEFMobile instance shared by every transaction path here and by onActivityResult.
     * Each of those paths calls setContext on it before driving it.
     */
    final CDTEFMobile             oDTEFMobile = new CDTEFMobile();
    /**
     * Created first in onCreate. Every layout and view id in this class is obtained through
     * fakeR.getId, so it must exist before any findViewById call.
     */
    private FakeR fakeR;

    /**
     * Request codes compared against requestCode in onActivityResult. RECEBIMENTO_CIELO_MOBILE
     * (-1) is also accepted as a transaction code: onCreate routes it to executaTransacao, which
     * handles it synchronously instead of on a worker thread.
     */
    private static final int PAGAMENTO_CIELO_REQUEST       = 100;
    private static final int RECEBIMENTO_CIELO_MOBILE      = -1;
    private static final int CANCELAMENTO_CIELO_REQUEST    = 200;
    private static final int PAGAMENTO_REDE_REQUEST        = 500;
    private static final int REPRINT_REDE_REQUEST          = 510;
    private static final int CANCELAMENTO_REDE_REQUEST     = 520;
    private static int iNSUSequencial4;
    private static int iNSUSequencial5;
    private static int          iSequencialOperacao        = 1;

    /*	transacoes	*/
    public final int TRANSACAO_CARTAO_CREDITO	                     = 1;
    /**
     * Transaction codes accepted in the CodigoTransacao extra or parameter. onCreate forwards most
     * of them to executaTransacao and TRANSACAO_ESPECIAL_COLETA_INFORMACAO_PINPAD to
     * executaTransacaoEspecial. A code that matches no case there starts nothing.
     */
    public final int TRANSACAO_CARTAO_DEBITO	                     = 2;
    public final int TRANSACAO_CANCELAMENTO	                         = 3;
    public final int TRANSACAO_VOUCHER	                             = 4;
    public final int TRANSACAO_REIMPRESSAO	                         = 5;
    public final int TRANSACAO_PRE_AUTORIZACAO	                     = 6;
    public final int TRANSACAO_CONFIRMA_PRE_AUT	                     = 10;
    public final int TRANSACAO_PAGAMENTO_CONTAS                 	 = 15;
    public final int TRANSACAO_CONSULTA_LOJA_DTEF	                 = 17;
    public final int TRANSACAO_CARTAO_FROTA	                         = 25;
    public final int TRANSACAO_PAGAMENTO_FATURA                 	 = 37;
    public final int TRANSACAO_QRCODE                                = 48;
    public final int TRANSACAO_ESPECIAL_COLETA_INFORMACAO_PINPAD     = 121;
    public final int TRANSACAO_CONSULTA_SALDO	                     = 150;
    public final int TRANSACAO_RESGATE_CREDITO	                     = 151;
    public final int TRANSACAO_GERENCIAL	                         = 152;
    /**
     * TRANSACAO_CONFIRMACAO and TRANSACAO_DESFAZIMENTO are not routed by onCreate.
     * finalizaTransacao switches on them to choose between confirmTransaction and undoTransaction
     * before finalizing.
     */
    public final int TRANSACAO_CONFIRMACAO                           = 1202;
    public final int TRANSACAO_DESFAZIMENTO                          = 1402;


    /**
     * Holds the last answer of solicitaConfirmacao: 0 when the dialog reports a confirmation, 1
     * otherwise. mensagemAlerta resets it to 0.
     */
    int  iRetorno;
    TextView textTerminal;
    /**
     * Button flags shared between threads. The UI thread sets them from the button listeners and
     * from onBackPressed. Prompt methods running on the worker thread reset them on entry and poll
     * them until one becomes true. Whenever a seta* setter sets one of them to true, it clears the
     * other two, so at most one is true after such a call.
     */
    boolean bCancelPressionado = false;
    boolean bOKPressionado = false;
    boolean bVoltarPressionado = false;


    String sTextoDigitado;
    CDPOSDRVTELA objActivity;
    /**
     * Static, so shared by every instance of this activity. gravaInfo writes string values into it
     * and leInfo reads them back, giving "" for a missing key.
     */
    static SharedPreferences   spDados;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // fakeR is built before the first getId call just below.
        fakeR = new FakeR( this );
        // A custom title feature has to be requested before setContentView. The title layout
        // itself is attached by setFeatureInt only after the content view exists.
        requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
        setContentView( fakeR.getId( "layout", "activity_cdposdrvtel" ) );

        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, fakeR.getId( "layout", "window_title" ) );
        // On recreation with saved state the method returns here. That happens before the buttons
        // are wired and before any transaction is started, so a recreated activity does not run
        // the operation a second time.
        if ( findViewById( fakeR.getId( "id","fragment_container" ) ) != null ) {
            if ( savedInstanceState != null ) {
                return;
            }
        }

        {
            // OK button: sets the OK flag, which releases whichever prompt method is polling for
            // it, then hides the soft keyboard.
            Button btnOKButton = ( Button ) findViewById( fakeR.getId( "id","btnOK" ) );
            btnOKButton.setBackgroundColor( Color.parseColor( "#4CAF50" ) );
            btnOKButton.setTextColor( Color.WHITE );
            btnOKButton.setTextSize( 18 );
            btnOKButton.setOnClickListener( new View.OnClickListener() {
                                                public void onClick( View v ) {
                                                    setaOKPressionado( true );
                                                    {
                                                        // The keyboard is hidden only when some view has
                                                        // focus, since hideSoftInputFromWindow needs that
                                                        // view's window token.
                                                        View view = getCurrentFocus();
                                                        if ( view != null ) {
                                                            InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
                                                            imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
                                                        }
                                                    }

                                                }
                                            }
            );
        }

        {
            // Voltar button: its flag makes the waiting prompt method return resultado -2.
            // DefineParametrosDTEFMobile shows or hides this button according to the
            // TipoServidorTEF parameter.
            Button btVoltarButton = ( Button ) findViewById( fakeR.getId( "id","btnVoltar" ) );
            btVoltarButton.setTextSize( 18 );
            btVoltarButton.setBackgroundColor( Color.parseColor( "#0A1DC9" ) );
            btVoltarButton.setTextColor( Color.WHITE );
            btVoltarButton.setOnClickListener( new View.OnClickListener() {
                                                   public void onClick( View v ) {
                                                       setaVoltarPressionado( true );
                                                   }
                                               }
            );
        }

        {
            // Cancel button: sets the cancel flag, so a waiting prompt returns resultado -1 and
            // operacaoCancelada reports 1.
            Button btCancelaButton = ( Button ) findViewById( fakeR.getId( "id","btnCancela" ) );
            btCancelaButton.setTextSize( 18 );
            btCancelaButton.setBackgroundColor( Color.rgb( 239, 83, 80 ) );
            btCancelaButton.setTextColor( Color.WHITE );
            btCancelaButton.setOnClickListener( new View.OnClickListener() {
                                                    public void onClick( View v ) {
                                                        setaOperacaoCancelada( true );
                                                    }
                                                }
            );
        }

        // obtem parametros
        Bundle bundle = getIntent().getExtras();
        // Both extras are required. sAcao and sParametros are compared with equals without a null
        // check, so a missing extra throws NullPointerException.
        String sAcao          = bundle.getString( "action");
        String sParametros    = bundle.getString( "parameters");

        // An empty action is treated like executeTransaction.
        if ( sAcao.equals( "executeTransaction") || sAcao.equals( "" ) ) {
            // The int extra is only the default; when parameters is non-empty, its CodigoTransacao
            // pair replaces it. For "CodigoTransacao=2;ValorTransacao=1000" the code becomes 2. A
            // non-empty parameter string without that key makes ValorParametro return "", and
            // Integer.parseInt then throws NumberFormatException.
            int iCodigoTransacao = bundle.getInt( "CodigoTransacao" );
            String sMensagem = "";
            if ( !sParametros.equals( "" ) ) {
                String sCodigoTransacao = ValorParametro( sParametros, "CodigoTransacao" );
                iCodigoTransacao = Integer.parseInt( sCodigoTransacao );
                String sValorTransacao  = ValorParametro( sParametros, "ValorTransacao" );
            }

            Log.v( "CDPOSDRVTELA", "Create DPOSDRVTELA codigoTransacao="+ iCodigoTransacao );
            sMensagem = bundle.getString( "MENSAGEM" );
            // Both case groups call executaTransacao the same way, and only
            // TRANSACAO_ESPECIAL_COLETA_INFORMACAO_PINPAD (121) takes the special path. A code
            // outside every case falls through the switch, so no transaction runs and the activity
            // stays open.
            switch ( iCodigoTransacao ) {

                case ( TRANSACAO_CANCELAMENTO ):
                case ( TRANSACAO_CARTAO_CREDITO ):
                case( TRANSACAO_CARTAO_DEBITO ):


                case( TRANSACAO_PAGAMENTO_CONTAS ):
                case( TRANSACAO_CARTAO_FROTA ):

                case( TRANSACAO_CONSULTA_SALDO ):
                case( TRANSACAO_RESGATE_CREDITO ):
                case( TRANSACAO_GERENCIAL ):

                    executaTransacao( iCodigoTransacao, sParametros );
                    break;

                case ( TRANSACAO_ESPECIAL_COLETA_INFORMACAO_PINPAD ):
                   executaTransacaoEspecial( iCodigoTransacao, sParametros);

                   break;

                case( TRANSACAO_PRE_AUTORIZACAO ):


                case( TRANSACAO_VOUCHER ):

                case( TRANSACAO_REIMPRESSAO ):
                case( TRANSACAO_CONSULTA_LOJA_DTEF ):



                // -1 reaches executaTransacao's synchronous branch, which resumes the transaction
                // on the UI thread and finishes at once.
                case(  RECEBIMENTO_CIELO_MOBILE ) : // -1
                case( TRANSACAO_CONFIRMA_PRE_AUT ):
                case( TRANSACAO_PAGAMENTO_FATURA ):
                case( TRANSACAO_QRCODE  ):

                    executaTransacao( iCodigoTransacao, sParametros );
                    break;

            }

            Log.v( "CDPOSDRVTELA", "Create DPOSDRVTELA executou transacao="+ iCodigoTransacao );
        }
        else {
            // Follow-up actions are passed on as negative codes that executaTransacao checks
            // before it would call executeTransactionX. -2 confirms and -3 undoes the transaction
            // whose NSU is given as NSUTransacao in parameters, and -4 finalizes. Any other action
            // string does nothing.
            if ( sAcao.equals( "confirmTransaction" ) ) {
                executaTransacao( -2, sParametros );
            }
            else {
                if ( sAcao.equals( "undoTransaction" ) ) {
                    executaTransacao( -3, sParametros );
                }
                else {
                    if ( sAcao.equals( "finalizeTransaction" ) ) {
                        executaTransacao( -4, sParametros );
                    }
                }
            }
        }
    }

    /**
     * The lifecycle hooks below only log, after running the default behavior.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.v( "CDPOSDRVTELA", "[onStart]" );
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v( "CDPOSDRVTELA", "[onRestart]" );
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v( "CDPOSDRVTELA", "[onResume]" );
    }

    /**
     * The key hooks log every key code and also print ENTER to standard output. Each returns the
     * default result, so key handling itself is unchanged.
     */
    @Override
    public boolean onKeyLongPress( int keyCode, KeyEvent event )
    {
        Log.v( "onKeyLongPress", "keyCode="+ keyCode );
        if ( keyCode == KeyEvent.KEYCODE_ENTER )
            System.out.println( "[onKeyLongPress] keyCode=[" + Integer.toString( keyCode )+"]" );
        return super.onKeyLongPress( keyCode, event );
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        Log.v( "onKeyUp", "keyCode="+ keyCode );
        if ( keyCode == KeyEvent.KEYCODE_ENTER )
            System.out.println( "[onKeyUp] keyCode=[" + Integer.toString( keyCode )+"]" );
        return super.onKeyUp( keyCode, event );
    }



    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        Log.v( "onKeyDown", "keyCode="+ keyCode );
        if ( keyCode == KeyEvent.KEYCODE_ENTER )
            System.out.println( "[onKeyDown] keyCode=[" + Integer.toString( keyCode )+"]" );
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        Log.v( "dispatchKeyEvent", "Key: " + event.getKeyCode() );
        return super.dispatchKeyEvent( event );
    }

    /**
     * Logs the touch action under the dispatchKeyEvent tag for down, up and move; other actions
     * are logged only by number. The default dispatch then delivers the event as usual.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent theMotionEvent)
    {
        final int eventAction;
        eventAction = theMotionEvent.getAction();
        Log.v( "dispatchTouchEvent", "eventAction="+ eventAction );
        switch ( eventAction ) {
            case MotionEvent.ACTION_DOWN:
                Log.v( "dispatchKeyEvent", "ACTION_DOWN" ); break;
            case MotionEvent.ACTION_UP:
                Log.v( "dispatchKeyEvent", "ACTION_UP" );   break;
            case MotionEvent.ACTION_MOVE:
                Log.v( "dispatchKeyEvent", "ACTION_MOVE" ); break;
        }
        return super.dispatchTouchEvent( theMotionEvent );
    }

    /**
     * super.onBackPressed runs first: with fragments on the back stack it pops the top one,
     * otherwise it finishes the activity. Setting the cancel flag then releases a prompt method
     * that is waiting, which returns resultado -1.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setaOperacaoCancelada( true );
        setaVoltarPressionado( false );
        setaOKPressionado( false );
        Log.v( "CDPOSDRVTELA", "[onBackPressed]" );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // For Rede payments, data carries the Payment extra, and a result without it is taken as
        // canceled. Only an AUTHORIZED payment resumes the DTEFMobile transaction and adds NSU,
        // Comprovante and ParametrosRetorno to the result. Every status ends with RESULT_OK, so
        // the caller tells outcomes apart by those extras.
        if ( requestCode == PAGAMENTO_REDE_REQUEST ) {
            // The payment comes from the SDK's parcelable extra. A null data intent and a missing
            // extra both lead to the "Payment Canceled" branch.
            Payment payment = data != null ? data.getParcelableExtra( "rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT" ) : null;

            if ( payment == null )
            {
                Toast.makeText( this, "Payment Canceled", Toast.LENGTH_LONG ).show();
            }
            else if ( payment.getStatus().equals( PaymentStatus.COMPLETED ) )
            {
                Toast.makeText( this, "Payment Completed", Toast.LENGTH_LONG ).show();
            }
            else if ( payment.getStatus().equals( PaymentStatus.AUTHORIZED ) )
            {
                payment.getReceipt();
                // getAmount is divided by 100 in long arithmetic, so the shown value drops any
                // fraction: 1999 is shown as 19.
                Toast.makeText(this, "Payment Authorized" + "\nValor: " + Long.toString( payment.getAmount() /100 ) + "\n", Toast.LENGTH_LONG ).show();
                // The shared DTEFMobile object gets context, prompt handler and application name
                // before resumeTransaction receives the Payment. NSU and Comprovante are read from
                // it only after that call returns.
                oDTEFMobile.setContext( this );
                oDTEFMobile.setPromptX( this );
                oDTEFMobile.setParameter( "NomeAplicacao", "DPOSAndroid" );
                oDTEFMobile.resumeTransaction( payment );

                String  sNSU       = oDTEFMobile.getParameter( "NSU" );
                Intent  intent     = getIntent();
                // sNSU must be non-null here, since toString is called on it. The extras go into
                // getIntent(), the same intent that setResult returns below.
                intent.putExtra( "NSU", sNSU.toString() );
                intent.putExtra( "Comprovante", oDTEFMobile.getParameter( "Comprovante" ) );
                String sParametros = ObtemParametrosRetorno( oDTEFMobile );
                if ( sParametros != null && sParametros.length() > 0 ) {
                    intent.putExtra( "ParametrosRetorno", sParametros.toString() );
                 }
            }
            else if ( payment.getStatus().equals( PaymentStatus.CANCELED ) )
            {
                Toast.makeText( this, "Payment Canceled", Toast.LENGTH_LONG ).show();
            }
            else if ( payment.getStatus().equals( PaymentStatus.FAILED ) )
            {
                Toast.makeText( this, "Payment Failed", Toast.LENGTH_LONG ).show();
            }
            else if ( payment.getStatus().equals( PaymentStatus.REFUNDED ) )
            {
                Toast.makeText( this, "Payment Failed", Toast.LENGTH_LONG ).show();
            }
            else if ( payment.getStatus().equals( PaymentStatus.DECLINED ) )
            {
                Toast.makeText(this, "Payment Declined", Toast.LENGTH_LONG ).show();
            }
            setResult( RESULT_OK, getIntent() );
            finish();
        }
         else if ( requestCode == REPRINT_REDE_REQUEST ) {
            // The reprint outcome follows resultCode alone: RESULT_OK is passed through, and any
            // other code becomes RESULT_CANCELED.
            if( resultCode == RESULT_OK ) {
                Toast.makeText(this, "Reimpressao OK", Toast.LENGTH_LONG).show();
                setResult( RESULT_OK, getIntent() );
            }
            else {
                Toast.makeText(this, "Operacao Cancelada", Toast.LENGTH_LONG).show();
                setResult( RESULT_CANCELED, getIntent() );
            }
            finish();
        }
        else if ( requestCode == CANCELAMENTO_REDE_REQUEST ) {
            // For cancellations the payment status only picks a toast. The result sent back
            // depends on resultCode, as for reprint.
            Payment payment = data != null ? data.getParcelableExtra( "rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT" ) : null;

            if ( payment != null && payment.getStatus().equals( PaymentStatus.COMPLETED ) )
            {
                Toast.makeText( this, "Payment Completed", Toast.LENGTH_LONG ).show();
            }
            else if ( payment != null && payment.getStatus().equals( PaymentStatus.AUTHORIZED ) )
            {
                payment.getReceipt();
            }
            if( resultCode == RESULT_OK ) {
                Toast.makeText(this, "Cancelamento OK", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK, getIntent());
            }
            else {
                Toast.makeText(this, "Operacao Cancelada", Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED, getIntent());
            }
            finish();
        }
        else {
            // Replies for PAGAMENTO_CIELO_REQUEST and CANCELAMENTO_CIELO_REQUEST are only logged,
            // with result codes 2 and 3 getting their own messages. This branch neither sets a
            // result nor finishes.
            if (requestCode == PAGAMENTO_CIELO_REQUEST || requestCode == CANCELAMENTO_CIELO_REQUEST) {
                if (resultCode == RESULT_OK) {
                    Log.v("CDPOSDRVTELA", "[onActivityResult] RESULT_OK");
                }
                if (resultCode == 2) {
                    Log.v("CDPOSDRVTELA", "[onActivityResult] Parametro invalido");
                }
                if (resultCode == 3) {
                    Log.v("CDPOSDRVTELA", "[onActivityResult] URL invalida");
                }
            }
            else {
                if ( requestCode == PAGAMENTO_REDE_REQUEST && resultCode == RESULT_OK ) {
                    if ( data != null ) {
                        Payment         payment = data.getParcelableExtra( "rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT" );

                        if ( payment.getStatus().equals( PaymentStatus.COMPLETED ) )
                        {
                            Toast.makeText( this, "Payment Completed", Toast.LENGTH_LONG ).show();
                        }
                        else if ( payment.getStatus().equals( PaymentStatus.AUTHORIZED ) )
                        {
                            Toast.makeText( this, "Payment Authorized", Toast.LENGTH_LONG ).show();
                        }
                        else if ( payment.getStatus().equals( PaymentStatus.CANCELED ) )
                        {
                            Toast.makeText( this, "Payment Canceled", Toast.LENGTH_LONG ).show();
                        }
                        else if ( payment.getStatus().equals( PaymentStatus.FAILED ) )
                        {
                            Toast.makeText( this, "Payment Failed", Toast.LENGTH_LONG ).show();
                        }
                        else if ( payment.getStatus().equals( PaymentStatus.REFUNDED ) )
                        {
                            Toast.makeText( this, "Payment Failed", Toast.LENGTH_LONG ).show();
                        }
                    }
                }
                else {
                    // For any other request code, only RESULT_CANCELED produces feedback, as a
                    // toast.
                    if (resultCode == RESULT_CANCELED) {
                        Toast.makeText( this, "Payment Canceled", Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }
        // The default handling runs after every branch, even after finish has been called above.
        super.onActivityResult( requestCode, resultCode, data );
    }

    /*	define parametros DTEFMobile	*/
    public void DefineParametrosDTEFMobile( CDTEFMobile  oDTEFMobile, String  sParametros ) {
        // sParametros is a ';'-separated list of key=value pairs, for example
        // ValorTransacao=1000;TipoServidorTEF=1. String.split drops trailing empty strings, so
        // "Chave=" splits into a single element and gets the value "". Text after a second '='
        // inside a value is not kept. Every pair is forwarded to DTEFMobile,
        // TipoServidorTEF included.
        String[]   parameters = sParametros.split( ";" );

        for ( int i = 0; i < parameters.length; i++ ) {
            String      sPar = parameters[i];

            Log.v( "CDPOSDRVTELA", "defineParametrosDTEFMobile par="+ sPar );
            {
                // A segment without '=' gives a key equal to the whole segment and the value "".
                // An empty segment, as between ";;", gives the key "".
                String[]    key_value = sPar.split( "=" );
                String      key       = key_value[0];
                final String value    = key_value.length > 1 ? key_value[1] : "";

                Log.v( "CDPOSDRVTELA", "defineParametrosDTEFMobile key="+ key +" - value="+ value );
                // verifica o tipo de servidor TEF para exibir ou esconder o botao voltar

                if ( key.equalsIgnoreCase( "TipoServidorTEF" ) ) {
                    Log.v( "CDPOSDRVTELA", "defineParametrosDTEFMobile tipo de servidor=["+ value +"]" );
                    // This method is called from executaTransacao's worker thread, and views may
                    // only be changed on the UI thread, so the visibility change is posted there.
                    // value is final so the runnable can capture it. "1" shows Voltar, and any
                    // other value, "" included, hides it.
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            Button btnVoltar = ( Button ) findViewById( fakeR.getId( "id","btnVoltar" ) );
                            if ( value.equalsIgnoreCase( "1" ) )
                                btnVoltar.setVisibility( View.VISIBLE );
                            else
                                btnVoltar.setVisibility( View.GONE );
                        }
                    } );
                }

                oDTEFMobile.setParameter( key, value );
            }
        }
    }

    /*  obtem valor do par	*/
    public String ValorParametro( String  sParametros, String sParametro ) {
        Log.v( "CDPOSDRVTELA", "ValorParametro parameters="+ sParametros +" - parameter = "+ sParametro );
        // Splits the same way as DefineParametrosDTEFMobile and returns the value of the first
        // pair whose key equals sParametro exactly, with case counted. It returns "" when no key
        // matches, so a missing key and "Chave=" look the same. For
        // "CodigoTransacao=-2;NSUTransacao=15" and "NSUTransacao" it returns "15".
        String[]   parameters = sParametros.split( ";" );

        for ( int i = 0; i < parameters.length; i++ ) {
            String      sPar = parameters[i];

            Log.v( "CDPOSDRVTELA", "ValorParametro par="+ sPar );
            {
                String[]    key_value = sPar.split( "=" );
                String      key       = key_value[0];
                String      value     = key_value.length > 1 ? key_value[1] : "";

                Log.v( "CDPOSDRVTELA", "ValorParametro key="+ key +" - value="+ value );

                if ( key.equals( sParametro ) ) {
                    return value;
                }
            }
        }
        return "";
    }

    /*  obtem parametros de retorno	*/
    public String ObtemParametrosRetorno( CDTEFMobile  oDTEFMobile ) {
        // Builds one "key=value" line per DTEFMobile parameter, each ending in a newline, in the
        // fixed order below. String concatenation turns a null from getParameter into the text
        // "null", so every key is present and the result is never empty.
        String sParametrosRetorno = "";

        // This list differs from the JSON built in executaTransacao. It adds CPFCliente,
        // CodigoBarras, CodigoProdutoCielo, ValorDesconto and ValorParcela, and leaves out NSU,
        // Comprovante and MensagemErro.
        sParametrosRetorno += ( "NSURede" + "=" + oDTEFMobile.getParameter( "NSURede" ) ) + "\n";
        sParametrosRetorno += ( "CodigoRede" + "=" + oDTEFMobile.getParameter( "CodigoRede" ) ) + "\n";
        sParametrosRetorno += ( "CodigoResposta" + "=" + oDTEFMobile.getParameter( "CodigoResposta" ) ) + "\n";
        sParametrosRetorno += ( "CodigoAutorizacao" + "=" + oDTEFMobile.getParameter( "CodigoAutorizacao" ) ) + "\n";
        sParametrosRetorno += ( "NumeroParcelas" + "=" + oDTEFMobile.getParameter( "NumeroParcelas" ) ) + "\n";
        sParametrosRetorno += ( "NomeBandeira" + "=" + oDTEFMobile.getParameter( "NomeBandeira" ) ) + "\n";
        sParametrosRetorno += ( "NumeroCartao" + "=" + oDTEFMobile.getParameter( "NumeroCartao" ) ) + "\n";
        sParametrosRetorno += ( "TipoFinanciamento" + "=" + oDTEFMobile.getParameter( "TipoFinanciamento" ) ) + "\n";
        sParametrosRetorno += ( "DataFiscal" + "=" + oDTEFMobile.getParameter( "DataFiscal" ) ) + "\n";
        sParametrosRetorno += ( "HoraFiscal" + "=" + oDTEFMobile.getParameter( "HoraFiscal" ) ) + "\n";
        sParametrosRetorno += ( "TipoOperacao" + "=" + oDTEFMobile.getParameter( "TipoOperacao" ) ) + "\n";
        sParametrosRetorno += ( "IndiceCodigoRede" + "=" + oDTEFMobile.getParameter( "IndiceCodigoRede" ) ) + "\n";
        sParametrosRetorno += ( "IndiceCodigoBandeira" + "=" + oDTEFMobile.getParameter( "IndiceCodigoBandeira" ) ) + "\n";
        sParametrosRetorno += ( "CPFCliente" + "=" + oDTEFMobile.getParameter( "CPFCliente" ) ) + "\n";
        sParametrosRetorno += ( "CodigoBarras" + "=" + oDTEFMobile.getParameter( "CodigoBarras" ) ) + "\n";
        sParametrosRetorno += ( "CodigoBandeira" + "=" + oDTEFMobile.getParameter( "CodigoBandeira" ) ) + "\n";
        sParametrosRetorno += ( "CodigoProdutoCielo" + "=" + oDTEFMobile.getParameter( "CodigoProdutoCielo" ) ) + "\n";
        sParametrosRetorno += ( "CNPJRede" + "=" + oDTEFMobile.getParameter( "CNPJRede" ) ) + "\n";
        sParametrosRetorno += ( "ValorDesconto" + "=" + oDTEFMobile.getParameter( "ValorDesconto" ) ) + "\n";
        sParametrosRetorno += ( "ValorPago" + "=" + oDTEFMobile.getParameter( "ValorPago" ) ) + "\n";
        sParametrosRetorno += ( "ValorParcela" + "=" + oDTEFMobile.getParameter( "ValorParcela" ) ) + "\n";

        return sParametrosRetorno;
    }

    /*	executa	transacao	*/
    public void executaTransacao( final int iCodigoTransacao, final String  sParametros ) {
        // Every branch below reads and writes the shared oDTEFMobile. The orientation is fixed to
        // portrait before the transaction starts.
        oDTEFMobile.setContext( this );
        this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        Log.v( "CDPOSDRVTELA", "executaTransacao 1 parametros="+ sParametros );
        // Captured so the anonymous Thread below can pass the activity as prompt handler, since
        // this inside the Thread refers to the Thread.
        final CDPOSDRVTELA   oTransacaoActivity = this;

        // checa iCodigoTransacao    = -1 ?	RECEBIMENTO CIELO MOBILE
        if ( iCodigoTransacao == RECEBIMENTO_CIELO_MOBILE ) {
            Intent intent = getIntent();
            oDTEFMobile.setPromptX( this );
            oDTEFMobile.setParameter( "NomeAplicacao", "DPOSAndroid" );

            /*		setando numero do estabelecimento no DTEFMobile	*/
            oDTEFMobile.setParameter("CieloMobileEstVenda", "0000000000000001");

            oDTEFMobile.resumeTransaction("");

            String sRetorno = oDTEFMobile.getParameter("RetornoAplicacao");
            if ( sRetorno != null && sRetorno.length() > 0 ) {
                intent.putExtra( "RetornoAplicacao", sRetorno.toString() );
            }
            String sNSU = oDTEFMobile.getParameter("NSU");
            if ( sNSU != null && sNSU.length() > 0 ) {
                intent.putExtra( "NSU", sNSU.toString() );
            }
            String sComprovante = oDTEFMobile.getParameter("Comprovante");
            if ( sComprovante != null && sComprovante.length() > 0 ) {
                intent.putExtra( "Comprovante", sComprovante.toString() );
            }

            setResult( RESULT_OK, intent );
            finish();
        }
        else
        {
            if ( iCodigoTransacao == RECEBIMENTO_CIELO_MOBILE ) {
                 oDTEFMobile.resumeTransaction("");
            } else {
                // All other codes run on a worker thread, because DTEFMobile is handed this
                // activity as prompt handler. The prompt methods block while polling button flags
                // that only the UI thread sets, so running them on the UI thread would never
                // return.
                Thread thread = new Thread() {
                    public void run() {
                        oDTEFMobile.setParameter("NomeAplicacao", "DPOSAndroid");
                        Log.v("CDPOSDRVTELA", "executaTransacao 2 iCodigoTransacao=" + iCodigoTransacao + " parametros=" + sParametros);
                        // With empty parameters, three defaults are set directly instead. Setting
                        // TipoServidorTEF this way bypasses DefineParametrosDTEFMobile, so the
                        // Voltar button keeps its current visibility.
                        if (!sParametros.equals("")) {
                            DefineParametrosDTEFMobile(oDTEFMobile, sParametros);
                        } else {
                            oDTEFMobile.setParameter("ValorTransacao", "0000");
                            oDTEFMobile.setParameter("CupomFiscal", "00001");
                            oDTEFMobile.setParameter("TipoServidorTEF", "0");
                        }

                        final int iResultado;

                        // Confirm (-2) and undo (-3) need NSUTransacao in sParametros. Without it,
                        // ValorParametro returns "" and Integer.parseInt throws
                        // NumberFormatException on this worker thread. The empty-parameter
                        // defaults above never include that key.
                        if ( iCodigoTransacao == -2 ) {
                            Log.v("CDPOSDRVTELA", "executaTransacao Vai chamar confirmTransaction");
                            String sNSUTransacao = ValorParametro(sParametros, "NSUTransacao");
                            int iNSUTransacao = Integer.parseInt(sNSUTransacao);
                            oDTEFMobile.setPromptX(oTransacaoActivity);
                            iResultado = oDTEFMobile.confirmTransaction(iNSUTransacao);
                        } else {
                            if ( iCodigoTransacao == -3 ) {
                                Log.v("CDPOSDRVTELA", "executaTransacao Vai chamar undoTransaction");
                                String sNSUTransacao = ValorParametro(sParametros, "NSUTransacao");
                                int iNSUTransacao = Integer.parseInt(sNSUTransacao);
                                oDTEFMobile.setPromptX(oTransacaoActivity);
                                iResultado = oDTEFMobile.undoTransaction(iNSUTransacao);
                            } else {
                                // Finalize (-4) takes no NSU.
                                if ( iCodigoTransacao == -4 ) {
                                    Log.v("CDPOSDRVTELA", "executaTransacao Vai chamar finalizeTransaction");
                                    oDTEFMobile.setPromptX(oTransacaoActivity);
                                    iResultado = oDTEFMobile.finalizeTransaction();
                                } else {
                                    Log.v("CDPOSDRVTELA", "executaTransacao vai chamar oDTEFMobile.executeTransactionX");

                                    // Any other code, including the positive ones from onCreate,
                                    // goes to executeTransactionX with the activity as prompt
                                    // handler.
                                    iResultado = oDTEFMobile.executeTransactionX(iCodigoTransacao, oTransacaoActivity);
                                }
                            }
                        }
                        Log.v( "CDPOSDRVTELA", "executaTransacao resultado = "+ iResultado );

                        // Building the result and finishing are posted to the UI thread once
                        // DTEFMobile has returned.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = getIntent();
                                // Resultado 0 means success. Only positive codes also get NSU and
                                // Comprovante as separate extras, and both must be non-null
                                // because toString is called on them. Confirm, undo and finalize
                                // return just the JSON.
                                if (iResultado == 0) {
                                    if (iCodigoTransacao > 0) {
                                        String sComprovante = oDTEFMobile.getParameter("Comprovante");
                                        String sNSU = oDTEFMobile.getParameter("NSU");
                                        String sMens = oDTEFMobile.getParameter("MensagemErro");

                                        intent.putExtra("NSU", sNSU.toString());
                                        intent.putExtra("Comprovante", sComprovante.toString());
                                    }

                                    // org.json's put drops a key whose value is null, so
                                    // parameters DTEFMobile lacks are left out of the JSON instead
                                    // of being stored as null. Any exception is swallowed, keeping
                                    // the keys added so far.
                                    JSONObject oParametros = new JSONObject();
                                    try {
                                        oParametros.put("NSU", oDTEFMobile.getParameter("NSU"));
                                        oParametros.put("Comprovante", oDTEFMobile.getParameter("Comprovante"));
                                        oParametros.put("CodigoResposta", oDTEFMobile.getParameter("CodigoResposta"));
                                        oParametros.put("CodigoRede", oDTEFMobile.getParameter("CodigoRede"));
                                        oParametros.put("CodigoBandeira", oDTEFMobile.getParameter("CodigoBandeira"));
                                        oParametros.put("CodigoAutorizacao", oDTEFMobile.getParameter("CodigoAutorizacao"));
                                        oParametros.put("NSURede", oDTEFMobile.getParameter("NSURede"));
                                        oParametros.put("NumeroParcelas", oDTEFMobile.getParameter("NumeroParcelas"));
                                        oParametros.put("NomeBandeira", oDTEFMobile.getParameter("NomeBandeira"));
                                        oParametros.put("NumeroCartao", oDTEFMobile.getParameter("NumeroCartao"));
                                        oParametros.put("TipoFinanciamento", oDTEFMobile.getParameter("TipoFinanciamento"));
                                        oParametros.put("DataFiscal", oDTEFMobile.getParameter("DataFiscal"));
                                        oParametros.put("HoraFiscal", oDTEFMobile.getParameter("HoraFiscal"));
                                        oParametros.put("TipoOperacao", oDTEFMobile.getParameter("TipoOperacao"));
                                        oParametros.put("IndiceCodigoRede", oDTEFMobile.getParameter("IndiceCodigoRede"));
                                        oParametros.put("IndiceCodigoBandeira", oDTEFMobile.getParameter("IndiceCodigoBandeira"));
                                        oParametros.put("CNPJRede", oDTEFMobile.getParameter("CNPJRede"));
                                        oParametros.put("MensagemErro", oDTEFMobile.getParameter("MensagemErro"));
                                        oParametros.put("ValorPago", oDTEFMobile.getParameter("ValorPago"));

                                    } catch (Exception e) {
                                    }

                                    Log.v("CDPOSDRVTELA", "executaTransacao Vai chamar  setResult 1");

                                    // The JSON travels as the Parameters string extra on the
                                    // launching intent, which setResult hands back.
                                    intent.putExtra("Parameters", oParametros.toString());
                                    setResult(RESULT_OK, intent);
                                    Log.v("CDPOSDRVTELA", "executaTransacao chamou setResult 2");
                                    finish();
                                    Log.v("CDPOSDRVTELA", "executaTransacao Chamou finish 3");
                                }
                                else {

                                    // Any non-zero result returns RESULT_CANCELED with a JSON
                                    // holding only MensagemErro. That key is omitted when the
                                    // parameter is null.
                                    JSONObject oParametros = new JSONObject();
                                    try {
                                        oParametros.put("MensagemErro", oDTEFMobile.getParameter("MensagemErro"));

                                    } catch (Exception e) {
                                    }
                                    Log.v("CDPOSDRVTELA", "executaTransacao Vai chamar  setResult 4");

                                    intent.putExtra("Parameters", oParametros.toString());
                                    setResult(RESULT_CANCELED, intent);
                                    Log.v("CDPOSDRVTELA", "executaTransacao Vai chamar  finish 5");
                                    finish();
                                    Log.v("CDPOSDRVTELA", "executaTransacao Chamou finish 6");
                                }
                            }
                        });
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Runs a special DTEFMobile transaction on a worker thread, for the same reason as
     * executaTransacao: prompt callbacks block while waiting for button flags. sParametros is
     * received but not applied to DTEFMobile.
     */
    public void executaTransacaoEspecial( final  int iCodigoTransacao, final String sParametros ) {

        oDTEFMobile.setContext( this );

        this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        final CDPOSDRVTELA   oTransacaoActivity = this;

        {
            Thread thread = new Thread() {
                public void run() {

                    // The parameters are cleared first and then only TransacaoEspecialDadosEntrada
                    // is set. executaTransacao instead sets NomeAplicacao and the caller's pairs.
                    oDTEFMobile.clearParameters();
                    oDTEFMobile.setParameter("TransacaoEspecialDadosEntrada", "111101");

                    final int iResultado = oDTEFMobile.executeTransactionSpecial(iCodigoTransacao, oTransacaoActivity);

                    // Only code 121 produces a reply; for any other code the thread ends without
                    // finishing the activity. On a non-zero result, finish runs without setResult,
                    // so the caller receives Android's default of RESULT_CANCELED with no data.
                    if (iCodigoTransacao == TRANSACAO_ESPECIAL_COLETA_INFORMACAO_PINPAD) {
                        final String sDadosRetorno = oDTEFMobile.getParameter("TransacaoEspecialDadosSaida");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = getIntent();
                                if (iResultado == 0) {
                                    // The output text is wrapped in a one-key JSON object,
                                    // {"TransacaoEspecialDadosSaida": text}, and sent as the
                                    // Parameters extra.
                                    intent.putExtra("Parameters", new JSONObject(java.util.Collections.singletonMap("TransacaoEspecialDadosSaida", sDadosRetorno)).toString());
                                    setResult(RESULT_OK, intent);
                                }

                                finish();
                            }
                        });
                    }
                }};
            thread.start();
        }
    }

    /*	finaliza transacao	*/
    public void finalizaTransacao( final int iCodigoTransacao ) {
        oDTEFMobile.setContext( this );

        // The NSU comes from spDados, not from the intent parameters. When none is stored, the
        // activity ends at once with RESULT_OK and DTEFMobile is not called.
        final String sNSU = leInfo( "NSU" );
        if ( sNSU == null || sNSU.equals( "" ) ) {
            setResult( RESULT_OK, getIntent() );
            finish();
        }
        else {
            final CDPOSDRVTELA   oTransacaoActivity = this;

            Thread thread = new Thread() {
                @Override
                public void run() {
                    Intent       intent;
                    intent = getIntent();
                    // The stored NSU must parse as an int, or Integer.parseInt throws on this
                    // worker thread.
                    int          iNSU = Integer.parseInt( sNSU );

                    oDTEFMobile.setPromptX( oTransacaoActivity );

                    // TRANSACAO_CONFIRMACAO confirms and TRANSACAO_DESFAZIMENTO undoes the stored
                    // NSU; any other code skips both. finalizeTransaction runs in every case.
                    // Return values are not inspected, so the result is RESULT_OK either way.
                    switch( iCodigoTransacao ) {
                        case( TRANSACAO_CONFIRMACAO ):
                            oDTEFMobile.confirmTransaction( iNSU );
                            break;

                        case( TRANSACAO_DESFAZIMENTO ):
                            oDTEFMobile.undoTransaction( iNSU );
                            break;
                    }

                    oDTEFMobile.finalizeTransaction();
                    // Here setResult and finish are called directly from the worker thread, not
                    // posted to the UI thread as in executaTransacao.
                    setResult( RESULT_OK, intent );
                    finish();
                }
            };
            thread.start();
        }
    }

    private void gravaInfo( String KEY, String VALOR ) {
        SharedPreferences.Editor editor;
        editor = spDados.edit();
        editor.putString( KEY, VALOR );
        // commit writes synchronously and returns whether the write succeeded; this method does
        // not look at that value.
        editor.commit();
    }

    private String leInfo( String KEY ) {
        SharedPreferences.Editor editor;
        editor = spDados.edit();
        // Returns "" for a key never written, which finalizaTransacao treats the same as having no
        // NSU.
        return spDados.getString( KEY, "" );
    }

    @Override
    public void limpaDisplayTerminal() {
        Log.v( "CDPOSDRVTELA", "limpaDisplayTerminal inicio" );
        // The clear is posted to the UI thread. Called from the worker thread, this method
        // therefore returns, and logs its end, possibly before the text is gone.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                TextView text = ( TextView ) findViewById( fakeR.getId( "id","textTerminal" ) );
                text.setText( "" );
            }
        } );
        Log.v( "CDPOSDRVTELA", "limpaDisplayTerminal fim" );
    }

    @Override
    public void displayTerminal( final String sMensagem ) {
        Log.v( "CDPOSDRVTELA", "displayTerminal inicio sMensagem="+ sMensagem );
        runOnUiThread( new Runnable() {
            @Override
            public void run() {

                TextView text = ( TextView ) findViewById( fakeR.getId( "id","textTerminal" ) );
                // Normal messages are drawn in white, replacing the red that displayErro may have
                // left.
                text.setTextColor( Color.WHITE );
                text.setText( sMensagem );
            }
        } );
        Log.v( "CDPOSDRVTELA", "displayTerminal fim sMensagem="+ sMensagem );
    }

    @Override
    public void displayErro( final String sMensagem ) {
        Log.v( "CDPOSDRVTELA", "displayErro inicio sMensagem="+ sMensagem );
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                TextView text = ( TextView ) findViewById( fakeR.getId( "id","textTerminal" ) );
                // Errors use red text. The 2-second pause runs inside the posted runnable on the
                // UI thread, so the thread that called displayErro is not delayed by it.
                text.setTextColor( Color.RED );
                text.setText( sMensagem );

                try {
                    Thread.sleep( 2000 );
                }
                catch ( InterruptedException e ) {
                }
            }
        } );
        Log.v( "CDPOSDRVTELA", "displayErro fim sMensagem="+ sMensagem );
    }

    @Override
    public void mensagem( final String sMensagem ) {
        Log.v( "CDPOSDRVTELA", "mensagem inicio sMensagem="+ sMensagem );
        // mensagem shows its text exactly as displayTerminal does.
        displayTerminal( sMensagem );
        Log.v( "CDPOSDRVTELA", "mensagem fim sMensagem="+ sMensagem );
    }

    @Override
    public int solicitaConfirmacao( String sMensagem ) {

        Log.v( "CDPOSDRVTELA", "solicitaConfirmacao inicio sMensagem="+ sMensagem );
        // The flags are reset before the dialog appears, although the wait below watches the
        // dialog itself rather than the button flags.
        iRetorno = 0;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ConfirmacaoDialog oConfirmacaoDialog = new ConfirmacaoDialog();

        // An empty message gives a one-button dialog with no message set. Otherwise
        // bSomenteUmBotao is false and the message is passed to the dialog.
        if ( sMensagem.length() == 0 ) {
            oConfirmacaoDialog.bSomenteUmBotao = true;
        }
        else {
            oConfirmacaoDialog.bSomenteUmBotao = false;
            oConfirmacaoDialog.setMensagem( sMensagem );
        }

        oConfirmacaoDialog.show( ft, "" );

        // espera ate que uma opcao seja selecionada no dialogo
        while ( !oConfirmacaoDialog.getOpcaoSelecionada() ) {

        }

        // The loop above spins until the dialog reports a selection. A confirmation maps to 0 and
        // anything else to 1, which is the value returned.
        if ( oConfirmacaoDialog.getConfirmado() ) {
            iRetorno = 0;
        }
        else {
            iRetorno = 1;
        }

        Log.v( "CDPOSDRVTELA", "solicitaConfirmacao fim sMensagem="+ sMensagem +" resultado = "+ String.valueOf( iRetorno ) );
        return iRetorno;
    }

    @Override
    public void mensagemAlerta( String sMensagem ) {

        Log.v( "CDPOSDRVTELA", "mensagemAlerta inicio sMensagem="+ sMensagem );
        iRetorno = 0;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ConfirmacaoDialog oConfirmacaoDialog = new ConfirmacaoDialog();

        // Always a single-button dialog with the message. The method waits for the dialog to
        // report a selection and returns nothing, so the chosen option is not passed on.
        oConfirmacaoDialog.bSomenteUmBotao = true;
        oConfirmacaoDialog.setMensagem( sMensagem );

        oConfirmacaoDialog.show( ft, "" );

        // espera ate que uma opcao seja selecionada no dialogo
        while ( !oConfirmacaoDialog.getOpcaoSelecionada() ) {

        }

        Log.v( "CDPOSDRVTELA", "mensagemAlerta fim sMensagem="+ sMensagem );
    }

    @Override
    public CRetorno entraCartao( String sLabel, String sNumeroCartao ) {

        // Card entry with default limits of 11 to 19 digits.
        return entraCartao( sLabel, sNumeroCartao, 11, 19 );
    }

    @Override
    public CRetorno entraCartao( final String sLabel, final String sNumeroCartao, final int iMinimoDigitos, final int iMaximoDigitos ) {

        Log.v( "CDPOSDRVTELA", "entraCartao inicio sLabel="+ sLabel +"tamMin = "+ iMinimoDigitos +"tamMax = "+ iMaximoDigitos );
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final CFragmentNumero oFragmentNumero = new CFragmentNumero();
        oFragmentNumero.cdposdrvtela = this;
        bOKPressionado = false;
        bCancelPressionado = false;
        bVoltarPressionado = false;
        oFragmentNumero.sLabel          = sLabel;
        oFragmentNumero.sValorInicial = sNumeroCartao;
        // The number fragment gets numeric limits "0" and no exact length, so here only the digit
        // counts constrain the entry.
        oFragmentNumero.sNumeroMinimo   = "0";
        oFragmentNumero.sNumeroMaximo   = "0";
        oFragmentNumero.iMinimoDigitos  = iMinimoDigitos;
        oFragmentNumero.iMaximoDigitos  = iMaximoDigitos;
        oFragmentNumero.iDigitosExatos  =  0;

        // The fragment replaces whatever fragment_container holds and is pushed on the back stack,
        // so a back press pops it.
        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentNumero );
        ft.addToBackStack( null );
        ft.commit();

        // arranja tamanhos
        EditText oEditNumero    = ( EditText ) this.findViewById( fakeR.getId( "id","edtNumero" ) );
        // FragmentTransaction.commit is asynchronous, so edtNumero may not exist yet right after
        // it, and then the length filter is skipped. When applied, the filter uses 19 characters
        // whatever iMaximoDigitos is.
        if( oEditNumero != null ) {
            InputFilter[] filterArray = new InputFilter[1];

            filterArray[0] = new InputFilter.LengthFilter( 19 );

            oEditNumero.setFilters( filterArray );
        }


        // Unlike the other prompts, OK is validated here. The loop breaks only when OK is pressed
        // with a length between iMinimoDigitos and iMaximoDigitos; otherwise OK is cleared and
        // must be pressed again. Cancel or Voltar end the loop at once, and idle checks repeat
        // every 100 ms.
        while( !VoltarPressionado() && !CancelPressionado() ) {

            if ( OKPressionado() ) {
                // arranja numero
                final EditText oAuxEditNumero = ( EditText ) this.findViewById( fakeR.getId( "id","edtNumero" ) );

                final int iTamanhoAtual = oAuxEditNumero.getText().length();

                // Too short: with a minimum of 11 and 8 digits typed, OK is cleared. The text is
                // rewritten with substring(0, length), which is the whole text, so only the cursor
                // moves to the end.
                if ( iTamanhoAtual < oFragmentNumero.iMinimoDigitos ) {
                    if ( iTamanhoAtual > 0 ) {
                        final String stringAux = oAuxEditNumero.getText().toString().substring( 0, iTamanhoAtual );
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                oAuxEditNumero.setText( stringAux );
                                oAuxEditNumero.setSelection( stringAux.length() );
                            }
                        } );
                    }
                    bOKPressionado = false;
                } else {

                    // Too long: with a maximum of 16 and 18 characters typed, the field is cut to
                    // its first 16 on the UI thread and OK is cleared. A second OK press then
                    // accepts the shortened number.
                    if ( oAuxEditNumero.getText().length() > oFragmentNumero.iMaximoDigitos ) {
                        final String stringAux = oAuxEditNumero.getText().toString().substring( 0, oFragmentNumero.iMaximoDigitos );
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                oAuxEditNumero.setText( stringAux );
                                oAuxEditNumero.setSelection( stringAux.length() );
                            }
                        } );
                        bOKPressionado = false;
                    } else{
                        // Breaking leaves bOKPressionado true, which the result mapping below
                        // relies on.
                        break;
                    }
                }
            }
            else{

                try {

                    Thread.sleep( 100 );

                }
                catch ( InterruptedException e ) {
                }
            }
        }

        final CRetorno oRetorno = new CRetorno();

        // Result mapping shared by the entry prompts. OK gives resultado 0 with the entered text;
        // Cancel gives -1 and Voltar -2, both with an empty string. The int return mirrors
        // resultado.
        if ( OKPressionado() ) {
            oRetorno.setStringRetorno( oFragmentNumero.numeroCartaoDigitado() );
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( 0 );
        } else if ( CancelPressionado() ) {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -1 );
            oRetorno.setIntRetorno( -1 );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        // limpaTela swaps in the blank fragment, so the entry screen does not stay visible after
        // the prompt returns.
        limpaTela();
        Log.v( "CDPOSDRVTELA", "entraCartao fim sLabel="+ sLabel +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno entraDataValidade( String sLabel, String sDataValidade ) {
        Log.v( "CDPOSDRVTELA", "entraDataValidade inicio sLabel="+ sLabel +" dataValidade = "+ sDataValidade );
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        // The mask "  /  " is collected by entraMascara, which resets the flags again itself.
        CRetorno oRetorno = entraMascara( true, 0, 0, 0, false, sLabel, "  /  ", sDataValidade, true );
        String   sData    = oRetorno.getStringRetorno();

        // On success, a text of five or more characters containing a slash becomes characters 0-1
        // plus 3-4, dropping the slash: "12/34" becomes "1234". Shorter text, text without a
        // slash, or a failed prompt is returned unchanged.
        if ( oRetorno.getResultado() == 0 && oRetorno.getStringRetorno().length() > 4 && sData.contains( "/" ) ) {
            oRetorno.setStringRetorno( sData.substring( 0, 2 ) + sData.substring( 3, 5 ) );
        }

        Log.v( "CDPOSDRVTELA", "entraCartao fim sLabel="+ sLabel +" dataValidade = "+ sDataValidade +" retorno.string = "+ oRetorno.getStringRetorno() +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno entraData( String sLabel, String sData ) {

        Log.v( "CDPOSDRVTELA", "entraData inicio sLabel="+ sLabel +" data = "+ sData );
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );

        // se o retorno vier sem barras, formata como xx/xx/xx
        CRetorno oRetorno = entraMascara( true, 0, 0, 0, false, sLabel, "  /  /  ", sData, true );
        Log.v( "CDPOSDRVTELA", "entraData(1) sLabel="+ sLabel +" data = "+ sData +" retorno.string = ["+ oRetorno.getStringRetorno() +"] resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        String   sRetorno = oRetorno.getStringRetorno();

        // A non-empty return without slashes is reformatted from its first six characters:
        // "123456" becomes "12/34/56". It must then hold at least six characters, or substring
        // throws StringIndexOutOfBoundsException. Cancel and Voltar return "", which is left
        // alone.
        if ( sRetorno.length() > 0 &&  !sRetorno.contains( "/" ) ) {
            oRetorno.setStringRetorno( sRetorno.substring( 0, 2 ) +"/"+ sRetorno.substring( 2, 4 ) +"/"+ sRetorno.substring( 4, 6 ) );
        }

        Log.v( "CDPOSDRVTELA", "entraData(2) sLabel="+ sLabel +" data = "+ sData +" retorno.string = ["+  oRetorno.getStringRetorno() +"] resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno entraCodigoSeguranca( final String sLabel, final String sCodigoSeguranca, final int iTamanhoMaximoDigitos ) {

        Log.v( "CDPOSDRVTELA", "entraData inicio sLabel="+ sLabel +" iTamanhoMax = "+ iTamanhoMaximoDigitos );
        EditText edtCodSeg = ( EditText ) this.findViewById( fakeR.getId( "id","edtCodigoSeguranca" ) );
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final CFragmentCodigoSeguranca oFragmentCodigoSeguranca = new CFragmentCodigoSeguranca();
        oFragmentCodigoSeguranca.cdposdrvtela = this;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        oFragmentCodigoSeguranca.sLabel                = sLabel;
        oFragmentCodigoSeguranca.sValorInicial         = sCodigoSeguranca;
        oFragmentCodigoSeguranca.iTamanhoMaximoDigitos = iTamanhoMaximoDigitos;
        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentCodigoSeguranca );
        ft.addToBackStack( null );
        ft.commit();

        // arranja tamanhos
        EditText oEditCodSeg    = ( EditText ) this.findViewById( fakeR.getId( "id","edtCodigoSeguranca" ) );
        // As in entraCartao, the length filter is applied only if edtCodigoSeguranca is already in
        // the layout after the asynchronous commit. Here the filter uses iTamanhoMaximoDigitos.
        if( oEditCodSeg != null ) {
            InputFilter[] filterArray = new InputFilter[1];

            filterArray[0] = new InputFilter.LengthFilter( iTamanhoMaximoDigitos );

            oEditCodSeg.setFilters( filterArray );
        }

        // There is no validation here: the first button pressed ends the wait, and the code is
        // read from the fragment only on OK.
        while( !CancelPressionado() && !OKPressionado() && !VoltarPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }

        final CRetorno oRetorno = new CRetorno();

        if ( OKPressionado() ) {
            oRetorno.setStringRetorno( oFragmentCodigoSeguranca.getcodigoSeguranca() );
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( 0 );
        }
        else if ( CancelPressionado() ) {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -1 );
            oRetorno.setIntRetorno( -1 );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }
        limpaTela();
        Log.v( "CDPOSDRVTELA", "entraCodigoSeguranca fim sLabel="+ sLabel +" iTamanhoMax = "+ iTamanhoMaximoDigitos +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno selecionaOpcao( final String sLabel, final String sOpcoesRecebidas, final int opcao ) {

        String sOpcoes = sOpcoesRecebidas;
        Log.v( "CDPOSDRVTELA", "selecionaOpcao inicio sLabel="+ sLabel +" sOpcoes = "+ sOpcoes +" opcao = "+ opcao );
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        CRetorno       oRetorno                = new CRetorno();
        FragmentTransaction ft                 = getFragmentManager().beginTransaction();
        final   OpcoesDialog oOpcoesDialog        = new OpcoesDialog();
        oOpcoesDialog.setMensagem(  sLabel );
        // iOpcaoSelecionada starts at opcao and is read back from the dialog after OK, so the
        // returned int is opcao unless the dialog changes it.
        oOpcoesDialog.iOpcaoSelecionada = opcao;
        oOpcoesDialog.cdposdrvtela = this;

        // obtem a quantidade de )#(
        int     iQuantidadePares    = 0;
        int     iIndice             = 0;
        String  sTexto              = sOpcoes;

        // Counts the ")#(" separators to size the array: n separators mean n + 1 options. Each
        // match cuts the text just past the separator, so the next indexOf finds the following
        // one.
        while ( iIndice != -1 ) {
            iIndice = sTexto.indexOf( ")#(" );
            if ( iIndice >= 0 ) {
                iQuantidadePares++;
                iIndice += 3;

                if ( iIndice <= sTexto.length() ) {
                    sTexto = sTexto.substring( iIndice, sTexto.length() );
                }
                else {
                    break;
                }
            }
        }

        // agora pega as opcoes e joga no vetor
        String[] items = new String[iQuantidadePares + 1];

        String sProximoPar = "";
        iIndice = 0;
        int     iPosicaoNoVetor = 0;

        // Extracts each option's label. For (1,"A")#(2,"B") the first pass takes 1,"A" and keeps
        // what follows the first comma-quote, minus the final quote, giving A. Advancing by 2
        // leaves (2,"B"), which has no separator. The last pass strips the closing quote and
        // parenthesis, giving B, and the loop ends.
        while ( iIndice != -1 ) {
            iIndice = sOpcoes.indexOf( ")#(" );
            if ( iIndice > 0 ) {
                sProximoPar = sOpcoes.substring( 1, iIndice );
                sProximoPar = sProximoPar.substring( sProximoPar.indexOf( ",\"" ) + 2, sProximoPar.length() - 1 );
            }
            else {
                sProximoPar = sOpcoes.substring( sOpcoes.indexOf( ",\"" ) + 2, sOpcoes.length() - 2 );
            }

            items[iPosicaoNoVetor++] = sProximoPar;

            if ( iIndice > 0 ) {
                iIndice += 2;

                if ( iIndice < sOpcoes.length() ) {
                    sOpcoes = sOpcoes.substring( iIndice, sOpcoes.length() );
                }
            }
            else {
                break;
            }
        }
        oOpcoesDialog.setOpcoes(  items );
        oOpcoesDialog.show( ft, "" );

        while ( !CancelPressionado() && !OKPressionado() && !VoltarPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }

        // Cancel leaves the int return unset and returns an empty string; only OK reports the
        // selected index. Unlike the entry prompts, no limpaTela call follows.
        if ( CancelPressionado() ) {
            oRetorno.setResultado( -1 );
            oRetorno.setStringRetorno( "" );
        }
        else if ( OKPressionado() ) {
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( oOpcoesDialog.iOpcaoSelecionada );
            oRetorno.setStringRetorno( "" );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        Log.v( "CDPOSDRVTELA", "selecionaOpcao fim sLabel="+ sLabel +" sOpcoes = "+ sOpcoesRecebidas +" opcao = "+ opcao +" retorno.string = "+ oRetorno.getStringRetorno() +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno selecionaOpcaoEx( final String sLabel, final String sOpcoesRecebidas, final int opcaoSelecionada, String identificador ) {

        String sOpcoes = sOpcoesRecebidas;
        Log.v( "CDPOSDRVTELA", "selecionaOpcaoEx inicio sLabel="+ sLabel +" sOpcoes = "+ sOpcoes +" opcaoSelecionada = "+ opcaoSelecionada +" identificador="+ identificador );
        CRetorno              oRetorno                = new CRetorno();
        FragmentTransaction   ft                      = getFragmentManager().beginTransaction();
        final   OpcoesDialog  oOpcoesDialog           = new OpcoesDialog();
        oOpcoesDialog.setMensagem(  sLabel );
        oOpcoesDialog.iOpcaoSelecionada = opcaoSelecionada;
        // Each option here carries an extra value after a second comma. The labels fill the
        // dialog, and the extra values are kept for the result on OK.
        oOpcoesDialog.identificador = identificador;
        oOpcoesDialog.cdposdrvtela = this;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );

        // obtem a quantidade de )#(
        int     iQuantidadePares    = 0;
        int     iIndice             = 0;
        String  sTexto              = sOpcoes;

        while ( iIndice != -1 ) {
            iIndice = sTexto.indexOf( ")#(" );
            if ( iIndice >= 0 ) {
                iQuantidadePares++;
                iIndice += 3;

                if ( iIndice <= sTexto.length() ) {
                    sTexto = sTexto.substring( iIndice, sTexto.length() );
                }
                else {
                    break;
                }
            }
        }

        int     iQuantidadeEntradas;

        iQuantidadeEntradas = iQuantidadePares +1;
        // agora pega as opcoes e joga no vetor
        String[] items         = new String[iQuantidadeEntradas];
        String[] itemsAuxiliar = new String[iQuantidadeEntradas];

        String sProximoPar = "";
        iIndice = 0;
        int     iPosicaoNoVetor = 0;

        // For (1,"A",x)#(2,"B",y), the first pass reduces 1,"A",x to A",x and splits at the
        // quote-comma into label A and value x. The advance leaves (2,"B",y). Its last pass drops
        // the closing parenthesis and splits at the quote into B and, two characters on, y.
        while ( iIndice != -1 ) {
            iIndice = sOpcoes.indexOf( ")#(" );
            int iPosicaoAspas;
            if ( iIndice > 0 ) {
                sProximoPar = sOpcoes.substring( 1, iIndice );
                sProximoPar = sProximoPar.substring( sProximoPar.indexOf( ",\"" ) + 2, sProximoPar.length() );
                iPosicaoAspas = sProximoPar.indexOf( "\"," );
                String sAuxiliar = sProximoPar.substring( 0, iPosicaoAspas );
                sProximoPar = sProximoPar.substring( iPosicaoAspas +2 , sProximoPar.length() );
                items[iPosicaoNoVetor]                      = sAuxiliar;
                itemsAuxiliar[iPosicaoNoVetor++]    = sProximoPar;
            }
            else {
                sProximoPar = sOpcoes.substring( sOpcoes.indexOf( ",\"" ) + 2, sOpcoes.length() - 1 );
                iPosicaoAspas = sProximoPar.indexOf( "\"" );
                String sAuxiliar = sProximoPar.substring( 0, iPosicaoAspas );
                sProximoPar = sProximoPar.substring( iPosicaoAspas +2 , sProximoPar.length() );
                items[iPosicaoNoVetor]                      = sAuxiliar;
                itemsAuxiliar[iPosicaoNoVetor++]    = sProximoPar;
            }

            if ( iIndice > 0 ) {
                iIndice += 2;

                if ( iIndice < sOpcoes.length() ) {
                    sOpcoes = sOpcoes.substring( iIndice, sOpcoes.length() );
                }
            }
            else {
                break;
            }
        }
        oOpcoesDialog.setOpcoes(  items );
        oOpcoesDialog.show( ft, "" );

        while ( !CancelPressionado() && !OKPressionado() && !VoltarPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }

        // Cancel returns the string Cancelada with resultado -1.
        if ( CancelPressionado() ) {
            oRetorno.setResultado( -1 );
            oRetorno.setStringRetorno( "Cancelada" );
        }
        else if ( OKPressionado() ) {
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( oOpcoesDialog.iOpcaoSelecionada );

            // The selected index is 1-based: choosing 2 returns itemsAuxiliar[1], which is y in
            // the example above. An index of 0 or less leaves the string return unset.
            if ( oRetorno.getIntRetorno() > 0 ) {
                oRetorno.setStringRetorno( itemsAuxiliar[oRetorno.getIntRetorno() -1] );
            }
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        Log.v( "CDPOSDRVTELA", "selecionaOpcaoEx fim sLabel="+ sLabel +" sOpcoes = "+ sOpcoesRecebidas +" opcaoSelecionada = "+ opcaoSelecionada +" identificador="+ identificador +" retorno.string = "+ oRetorno.getStringRetorno() +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno entraValor( final String sLabel, final String sValor, final String sValorMinimo, final String sValorMaximo ) {

        Log.v( "CDPOSDRVTELA", "entraValor inicio sLabel="+ sLabel +" sValor = "+ sValor +" sValorMinimo="+ sValorMinimo +" sValorMaximo="+ sValorMaximo );
        FragmentTransaction     ft              = getFragmentManager().beginTransaction();
        final CFragmentValor    oFragmentValor  = new CFragmentValor();
        oFragmentValor.cdposdrvtela = this;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        oFragmentValor.sLabel           = sLabel;
        oFragmentValor.sValor           = sValor;
        oFragmentValor.sValorMinimo     = sValorMinimo;
        oFragmentValor.sValorMaximo     = sValorMaximo;
        // Plain value entry always uses two decimal places; entraValorEx takes the count as text
        // instead.
        oFragmentValor.iNumeroCasasDecimais = 2;
        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentValor );
        ft.addToBackStack( null );
        ft.commit();

        while ( !CancelPressionado() && !OKPressionado() && !VoltarPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }
        final CRetorno oRetorno = new CRetorno();

        if ( OKPressionado() ) {
            // On OK, the value text comes from the fragment's sStringValor.
            oRetorno.setStringRetorno( oFragmentValor.sStringValor() );
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( 0 );
        }
        else if ( CancelPressionado() ) {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -1 );
            oRetorno.setIntRetorno( -1 );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        limpaTela();
        Log.v( "CDPOSDRVTELA", "entraValor fim sLabel="+ sLabel +" sValor = "+ sValor +" sValorMinimo="+ sValorMinimo +" sValorMaximo="+ sValorMaximo +" retorno.string = "+ oRetorno.getStringRetorno() +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno entraValorEx( final String sLabel, final String sValor, final String sValorMinimo, final String sValorMaximo, String sNumeroCasasDecimais ) {

        Log.v( "CDPOSDRVTELA", "entraValor inicio sLabel="+ sLabel +" sValor = "+ sValor +" sValorMinimo="+ sValorMinimo +" sValorMaximo="+ sValorMaximo +" sCasasDecimais="+ sNumeroCasasDecimais );
        FragmentTransaction     ft              = getFragmentManager().beginTransaction();
        final CFragmentValor    oFragmentValor  = new CFragmentValor();
        oFragmentValor.cdposdrvtela = this;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        oFragmentValor.sLabel               = sLabel;
        oFragmentValor.sValor               = sValor;
        oFragmentValor.sValorMinimo         = sValorMinimo;
        oFragmentValor.sValorMaximo         = sValorMaximo;
        // sNumeroCasasDecimais must be a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException before any screen is shown.
        oFragmentValor.iNumeroCasasDecimais = Integer.valueOf( sNumeroCasasDecimais ) ;
        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentValor );
        ft.addToBackStack( null );
        ft.commit();

        while ( !CancelPressionado() && !OKPressionado() && !VoltarPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }
        final CRetorno oRetorno = new CRetorno();

        if ( OKPressionado() ) {
            oRetorno.setStringRetorno( oFragmentValor.sStringValor() );
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( 0 );
        }
        else if ( CancelPressionado() ) {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -1 );
            oRetorno.setIntRetorno( -1 );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        limpaTela();
        Log.v( "CDPOSDRVTELA", "entraValorEx fim sLabel="+ sLabel +" sValor = "+ sValor +" sValorMinimo="+ sValorMinimo +" sValorMaximo="+ sValorMaximo +" retorno.string = "+ oRetorno.getStringRetorno() +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno entraString( final String sLabel, final int iLimpaBuffer, final String sStringInicial, final int iMinimoDigitos, final int iMaximoDigitos, final int iColetaSecreta ) {

        Log.v( "CDPOSDRVTELA", "entraString inicio sLabel="+ sLabel +" iLimpaBuffer = "+ iLimpaBuffer +" stringEntrada="+ sStringInicial +" iMinimoDigitos="+ iMinimoDigitos +" iMaximoDigitos="+ iMaximoDigitos +" iColetaSecreta="+ iColetaSecreta );
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        final CFragmentString oFragmentString = new CFragmentString();
        oFragmentString.cdposdrvtela = this;
        oFragmentString.sLabel          = sLabel;
        oFragmentString.sStringInicial = sStringInicial;
        oFragmentString.iMinimoDigitos  = iMinimoDigitos;
        oFragmentString.iMaximoDigitos  = iMaximoDigitos;
        // iLimpaBuffer and iColetaSecreta are handed to the fragment unchanged. This method only
        // waits for a button and reads stringDigitada on OK.
        oFragmentString.iLimpaBuffer    = iLimpaBuffer;
        oFragmentString.iColetaSecreta  = iColetaSecreta;
        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentString );
        ft.addToBackStack( null );
        ft.commit();

        while ( !CancelPressionado() && !OKPressionado() && !VoltarPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }
        final CRetorno oRetorno = new CRetorno();

        if ( OKPressionado() ) {
            oRetorno.setStringRetorno( oFragmentString.stringDigitada() );
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( 0 );
        }
        else if ( CancelPressionado() ) {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -1 );
            oRetorno.setIntRetorno( -1 );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        limpaTela();
        Log.v( "CDPOSDRVTELA", "entraString fim sLabel="+ sLabel +" iLimpaBuffer = "+ iLimpaBuffer +" stringEntrada="+ sStringInicial +" iMinimoDigitos="+ iMinimoDigitos +" iMaximoDigitos="+ iMaximoDigitos +" iColetaSecreta="+ iColetaSecreta );
        return oRetorno;
    }

    @Override
    public CRetorno entraNumero( final String sLabel, final String sNumero, final String sNumeroMinimo, final String sNumeroMaximo, final int iMinimoDigitos, final int iMaximoDigitos, final int iDigitosExatos ) {

        Log.v( "CDPOSDRVTELA", "entraNumero inicio sLabel="+ sLabel +" sNumero = "+ sNumero +" sNumeroMinimo="+ sNumeroMinimo +" sNumeroMaximo="+ sNumeroMaximo +" iMinimoDigitos="+ iMinimoDigitos +" iMaximoDigitos="+ iMaximoDigitos +" iDigitosExatos="+ iDigitosExatos );
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final CFragmentNumero oFragmentNumero = new CFragmentNumero();
        oFragmentNumero.cdposdrvtela = this;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        oFragmentNumero.sLabel          = sLabel;
        oFragmentNumero.sValorInicial = sNumero;
        oFragmentNumero.sNumeroMinimo   = sNumeroMinimo;
        oFragmentNumero.sNumeroMaximo   = sNumeroMaximo;
        oFragmentNumero.iMinimoDigitos  = iMinimoDigitos;
        oFragmentNumero.iMaximoDigitos  = iMaximoDigitos;
        oFragmentNumero.iDigitosExatos  = iDigitosExatos;

        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentNumero );
        ft.addToBackStack( null );
        ft.commit();

        // arranja tamanhos
        EditText oEditNumero    = ( EditText ) this.findViewById( fakeR.getId( "id","edtNumero" ) );

        // A length filter is set only when a limit is given, and iDigitosExatos takes precedence:
        // exact 4 with a maximum of 10 caps the field at 4 characters. With both zero there is no
        // filter. As in entraCartao, the field may not exist yet after commit.
        if ( iDigitosExatos != 0 || iMaximoDigitos != 0 ) {
            if ( oEditNumero != null ) {
                InputFilter[] filterArray = new InputFilter[1];

                if ( iDigitosExatos != 0 ) {
                    filterArray[0] = new InputFilter.LengthFilter( iDigitosExatos );
                }
                else {
                    filterArray[0] = new InputFilter.LengthFilter( iMaximoDigitos );
                }
                oEditNumero.setFilters( filterArray );
            }
        }


        // Any button ends the wait. Minimum digits and the numeric range are not checked in this
        // loop.
        while ( !CancelPressionado() && !OKPressionado() && !VoltarPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }
        final CRetorno oRetorno = new CRetorno();

        if ( OKPressionado() ) {
            oRetorno.setStringRetorno( oFragmentNumero.numeroCartaoDigitado() );
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( 0 );
        }
        else if ( CancelPressionado() ) {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -1 );
            oRetorno.setIntRetorno( -1 );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        limpaTela();
        Log.v( "CDPOSDRVTELA", "entraNumero fim sLabel="+ sLabel +" sNumero = "+ sNumero +" sNumeroMinimo="+ sNumeroMinimo +" sNumeroMaximo="+ sNumeroMaximo +" iMinimoDigitos="+ iMinimoDigitos +" iMaximoDigitos="+ iMaximoDigitos +" iDigitosExatos="+ iDigitosExatos +" retorno.string = "+ oRetorno.getStringRetorno() +" resultado = "+ String.valueOf( oRetorno.getResultado() ) );
        return oRetorno;
    }

    @Override
    public CRetorno entraMascara( boolean bLimpaTela, int iColLabel, int iLinLabel, int iLinColeta, boolean iLimpaBuffer, String sLabel, String sMascara, String stringEntrada, boolean  bPermiteEntra ) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final CFragmentMascara oFragmentMascara = new CFragmentMascara();
        oFragmentMascara.cdposdrvtela = this;
        setaOperacaoCancelada( false );
        setaOKPressionado( false );
        setaVoltarPressionado( false );
        // The layout and buffer arguments are passed through to the fragment as given.
        oFragmentMascara.bLimpaTela    = bLimpaTela;
        oFragmentMascara.iColLabel     = iColLabel;
        oFragmentMascara.iLinLabel     = iLinLabel;
        oFragmentMascara.iLinColeta    = iLinColeta;
        oFragmentMascara.iLimpaBuffer  = iLimpaBuffer;
        oFragmentMascara.sLabel        = sLabel;
        oFragmentMascara.sMascara      = sMascara;
        oFragmentMascara.bPermiteEntra = bPermiteEntra;
        oFragmentMascara.sLabel        = sLabel;
        oFragmentMascara.sMascara      = sMascara;
        oFragmentMascara.stringEntrada = stringEntrada;
        oFragmentMascara.iLimpaBuffer  = iLimpaBuffer;
        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentMascara );
        ft.addToBackStack( null );
        ft.commit();

        while ( !OKPressionado() && !VoltarPressionado() && !CancelPressionado() ) {
            try {
                Thread.sleep( 100 );

            }
            catch ( InterruptedException e ) {
            }
        }
        final CRetorno oRetorno = new CRetorno();

        // stringDigitada is read only on OK. entraData and entraDataValidade post-process the
        // string returned here.
        if ( OKPressionado() ) {
            oRetorno.setStringRetorno( oFragmentMascara.stringDigitada() );
            oRetorno.setResultado( 0 );
            oRetorno.setIntRetorno( 0 );
        }
        else if ( CancelPressionado() ) {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -1 );
            oRetorno.setIntRetorno( -1 );
        }
        else {
            oRetorno.setStringRetorno( "" );
            oRetorno.setResultado( -2 );
            oRetorno.setIntRetorno( -2 );
        }

        limpaTela();
        return oRetorno;
    }

    @Override
    public int operacaoCancelada() {

        // Reports the cancel flag as 1 or 0. The flag stays set until a prompt method or another
        // setter clears it.
        if ( bCancelPressionado ) {
            return 1;
        }
        return 0;
    }

    @Override
    public int setaOperacaoCancelada( boolean bPressionado ) {

        // Setting true clears OK and Voltar, so a waiting loop sees only the cancel. Setting false
        // clears only the cancel. The method always returns 0.
        bCancelPressionado = bPressionado;
        if ( bPressionado ) {
            bOKPressionado = false;
            bVoltarPressionado = false;
        }
        return 0;
    }

    public boolean VoltarPressionado() {

        return bVoltarPressionado;
    }

    public boolean OKPressionado() {

        return bOKPressionado;
    }

    public void setaVoltarPressionado( boolean bPressionado ) {

        // Same rule as setaOperacaoCancelada: a true value clears the other two flags, and false
        // touches only this one.
        bVoltarPressionado = bPressionado;
        if ( bPressionado ) {
            bCancelPressionado = false;
            bOKPressionado = false;
        }
    }

    public void setaOKPressionado( boolean bPressionado ) {

        // A true value clears cancel and Voltar. entraCartao writes bOKPressionado directly to
        // clear OK without touching the others.
        bOKPressionado = bPressionado;
        if ( bPressionado ) {
            bCancelPressionado = false;
            bVoltarPressionado = false;
        }
    }


    public boolean CancelPressionado() {

        return bCancelPressionado;
    }


    @Override
    public void beep()
    {
        // A new ToneGenerator on the alarm stream, at volume 50 on its 0 to 100 scale, plays a
        // 1000 ms tone. startTone returns without waiting for the tone to end.
        ToneGenerator toneG = new ToneGenerator( AudioManager.STREAM_ALARM, 50 );
        toneG.startTone( ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000 );
    }

    public void limpaTela() {

        // Each call pushes another back-stack entry, so back presses pop these blank screens one
        // at a time before the activity itself can finish.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final CFragmentLimpaTela oFragmentLimpaTela = new CFragmentLimpaTela();
        oFragmentLimpaTela.cdposdrvtela  = this;
        ft.replace( fakeR.getId( "id","fragment_container" ), oFragmentLimpaTela );
        ft.addToBackStack( null );
        ft.commit();
    }
}
