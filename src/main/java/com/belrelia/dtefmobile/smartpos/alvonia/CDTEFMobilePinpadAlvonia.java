/*
 * Adapts a PPComp pinpad to the PinpadProtocol interface, turning its calls into blocking calls
 * that return an int result code, with 0 on success. Most operations reset the shared volatile
 * fields iRes, bOK and sOutput. They then start a new thread that runs the PPComp call and writes
 * its outcome into those fields, and sleep-poll on the calling thread until that outcome appears.
 * Card, PIN, chip and event reads use PPComp's start-then-poll calls, retry while PPComp reports
 * processing, and several also watch the cancel state kept by CDTEFMobile. Text results are copied
 * into the caller's byte array. initialize must run first, and calls must not overlap, since the
 * operations share the same three fields.
 */
package com.belrelia.dtefmobile.smartpos.alvonia;

import android.content.Context;

import br.com.alvonia.ppcomp.PPComp;
import br.com.alvonia.ppcomp.PPCompException;
import br.com.alvonia.ppcomp.enums.LANGUAGE;
import br.com.alvonia.ppcomp.exceptions.PPCompNotifyException;
import br.com.alvonia.ppcomp.exceptions.PPCompProcessingException;
import br.com.alvonia.ppcomp.exceptions.PPCompTabExpException;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.smartpos.PinpadProtocol;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Classe responsável por operações específicas com o Pinpad.
 * <b>Alvonia:</b>
 * <p>Essa classe faz conexão com o pinpad de cartão da Alvonia. Ela incorpora operações básicas para que a
 * utilização seja correta. Cada método faz a chamada para a biblioteca da Alvonia.</p>
 *
 */
public class CDTEFMobilePinpadAlvonia implements PinpadProtocol {
    private static final Logger LOGGER = Log.getLogger(CDTEFMobilePinpadAlvonia.class);
    private static final String TAG = "CDTEFMobilePinpadAlvonia";
    /**
     * Milliseconds each wait loop sleeps between checks of the shared fields. It is not a time
     * limit, since no loop here stops because of elapsed time.
     */
    private static final int TIMEOUT = 10;
    /**
     * Null until initialize() creates it; every pinpad operation goes through this one instance.
     */
    private PPComp mPPComp;
    /**
     * Set by cancel() and by the cancel checks in getPin, getCard, goOnChip and checkEvent.
     * Cleared at the start of those and of encryptBuffer, getDUKPT and removeCard. The wait loops
     * read CDTEFMobile.operacaoCancelada(), not this flag.
     */
    private boolean mCancelled = false;
    /**
     * Success flag written by the worker thread and read by the waiting thread; volatile so each
     * sleep-poll sees the worker's latest write.
     */
    private volatile boolean bOK = false;
    /**
     * Result code of the running operation. The worker stores PPComp's error code, -1 or another
     * fixed code here. Each wait loop keeps going only while this still holds 0 or PP_PROCESSING,
     * depending on the operation.
     */
    private volatile int iRes = 0;
    /**
     * Text returned by the last successful PPComp call. It is reset to "" before each call that
     * produces output, so a failed call copies nothing into the caller's buffer.
     */
    private volatile String sOutput = "";
    /**
     * Host object used for the Android context, for closing the PIN screen, for the cancel prompt
     * and for the cancel state.
     */
    private CDTEFMobile oDTEFMobile;
    private Context contextApp;

    //------------------------------------------------------------------------------------
    //  Construtor
    //------------------------------------------------------------------------------------

    /**
     * <b>Alvonia:</b>
     * <p> Inicia a biblioteca da alvonia com seus parametros e configuração.
     * Passando pelo mesmo sua interface publica pra acessar suas classes e métodos. </p>
     *
     */
    public CDTEFMobilePinpadAlvonia(CDTEFMobile oDTEFMobile) {
        // Only stores the host object and its context; the PPComp instance is created later by
        // initialize().
        android.util.Log.d(TAG, "init");
        this.oDTEFMobile = oDTEFMobile;
        this.contextApp = oDTEFMobile.getContext();
    }

    /**
     * <b>Alvonia:</b>
     * <p> Inicia a biblioteca da alvonia com seus parametros e configuração.
     * Passando pelo mesmo sua interface publica pra acessar suas classes e métodos. </p>
     */
    @Override
    public boolean initialize() {
        android.util.Log.d(TAG, "initialize (inicio)");
        try {
            // Any exception from creating PPComp, selecting the language or registering callbacks
            // is caught below and turns into a false return.
            mPPComp = new PPComp(this.contextApp);
            // Portuguese is selected here once; getPin and goOnChip select it again before their
            // own calls.
            mPPComp.PP_SelectLanguage(LANGUAGE.PT);
            // The callback is given both the host object and this PPComp instance, so it has to be
            // registered after mPPComp is assigned above.
            mPPComp.PP_SetDspCallbacks(new CallbackPinpadAlvonia(this.oDTEFMobile, mPPComp));
            return true;
        } catch (Exception e) {
            android.util.Log.d(TAG, "Register Callback errror: " + e.toString());
            android.util.Log.d("CDTEFMobilePinpadAlvonia", "initialize (fim)");
            return false;
        }
    }

    /**
     * Empty: nothing is released or closed here, and mPPComp stays as it is.
     */
    @Override
    public void finalizeComm() {
    }

    @Override
    public void cancel() {
        // Only records the request; it does not interrupt a running PPComp call. getPin, getCard,
        // goOnChip and checkEvent clear this flag when they start, so a cancel() made before them
        // has no effect on them.
        mCancelled = true;
    }

    /**
     * <p> Cancelamento do pinpad. </p>
     *
     * @return valor booleano indicando se esta cancelada
     */
    private boolean isCancelled() {
        // Returns the flag set by cancel() or by a cancel detected through the host.
        return mCancelled;
    }

    //------------------------------------------------------------------------------------
    //  Funções do Pinpad
    //------------------------------------------------------------------------------------

    @Override
    public void reinitialize() {
    }

    /**
     * <b>Alvonia:</b>
     * <p> Abertura do PINPAD </p>
     *
     * @param sInput valor a ser inserido
     * @return valor inteiro com o resultado da abertura
     */
    @Override
    public int open(String sInput) {
        // Both fields are reset before the worker starts. Otherwise the wait loop below could see
        // the previous operation's result and return at once.
        iRes = 0;
        bOK = false;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking PPComp call runs on its own thread while the calling thread
                    // polls, so the method still blocks until the worker finishes.
                    mPPComp.PP_Open(sInput);
                    bOK = true;
                } catch (PPCompException e) {
                    // A PPComp error code becomes the return value; the wait loop ends as soon as
                    // it is nonzero.
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                } catch (Exception e) {
                    // Any other exception, for example a NullPointerException when initialize()
                    // never created mPPComp, is reported as 15.
                    iRes = 15;
                }
            }
        })).start();
        // Ends on the first of a nonzero iRes (failure) or bOK (success). There is no other exit.
        while ((iRes == 0) && !bOK) {
            try {
                // An interrupt is swallowed and the loop simply checks again, so interrupting the
                // caller does not end the wait.
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            }
        }
        // Returns 0 on success, since iRes was reset above and only the failure paths write it.
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Abertura do PINPAD </p>
     *
     * @return valor inteiro com o resultado da abertura
     */
    @Override
    public int open() {
        // Uses "01" as the default input for open(String).
        return open("01");
    }

    /**
     * <b>Alvonia:</b>
     * <p> Fechamento do PINPAD </p>
     *
     * @param sMensagem valor de mensagem
     * @return valor inteiro com o resultado do fechamento
     */
    @Override
    public int close(String sMensagem) {
        // Same reset, spawn and poll sequence as open(); the message is passed unchanged to
        // PP_Close.
        iRes = 0;
        bOK = false;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPPComp.PP_Close(sMensagem);
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                } catch (Exception e) {
                    android.util.Log.e(TAG, e.getMessage(), e);
                    // Non-PPComp failures are logged with their stack trace and reported as 30.
                    iRes = 30;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try
        } // end while
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Aborta o ultimo comando enviado do pinpad </p>
     *
     * @return valor inteiro com o resultado do abortar
     */
    @Override
    public int abort() {
        // Blocks until the abort completes, through abortEx(true).
        return abortEx(true);
    }

    /**
     * <b>Alvonia:</b>
     * <p> Aborta o ultimo comando enviado do pinpad </p>
     *
     * @param wait aguarda uma flag booleana
     * @return valor inteiro com o resultado do abortar
     */
    @Override
    public int abortEx(boolean wait) {
        iRes = 0;
        bOK = false;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // PP_Abort runs on its own thread like the other commands, so with wait false
                    // the caller is never blocked by it.
                    mPPComp.PP_Abort();
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                } catch (Exception e) {
                    android.util.Log.e(TAG, e.getMessage(), e);
                    // Non-PPComp failures are logged and reported as 1000.
                    iRes = 1000;
                }
            }
        })).start();
        // With wait true this polls like open(), returning the PPComp error code or 0.
        if (wait) {
            while ((iRes == 0) && !bOK) {
                try {
                    Thread.sleep(TIMEOUT);
                } catch (InterruptedException e) {
                }
            }
        } else {
            // With wait false the method returns 0 at once, whatever the worker reports later; the
            // abort's result is not passed back to the caller.
            iRes = 0;
        }

        return iRes;

    }

    /**
     * <b>Alvonia:</b>
     * <p> Mostrar uma mensagem no pinpad </p>
     *
     * @param sMensagem valor da mensagem a ser exibida
     * @return valor inteiro com o resultado do display
     */
    @Override
    public int display(String sMensagem) {
        iRes = 0;
        bOK = false;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPPComp.PP_Display(sMensagem);
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                } catch (Exception e) {
                    // Non-PPComp failures report 30 here without being logged.
                    iRes = 30;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Mostrar uma mensagem no pinpad </p>
     *
     * @param sMensagem valor da mensagem a ser exibida
     * @return valor inteiro com o resultado do display
     */
    @Override
    public int displayEx(String sMensagem) {
        iRes = 0;
        bOK = false;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same as display() except for calling PP_DisplayEx; failures map to the same
                    // codes.
                    mPPComp.PP_DisplayEx(sMensagem);
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                } catch (Exception e) {
                    iRes = 30;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Solicita senha do cartão de débito </p>
     *
     * @param sInput      dados de entrada    
     * @param sArquivo    dados do arquivo
     * @param sComandoPIN dados do comando de pin
     * @return valor inteiro com o resultado da senha
     */
    @Override
    public int getPin(String sInput, byte[] sArquivo, byte[] sComandoPIN) {
        // Clears the cancel flag and the shared fields. sOutput must start as "" so that a failed
        // or cancelled read copies nothing into sArquivo.
        mCancelled = false;
        iRes = 0;
        bOK = false;
        sOutput = "";
        // The language is set on the calling thread, again on the worker before the start call,
        // and again before each poll below.
        mPPComp.PP_SelectLanguage(LANGUAGE.PT);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPPComp.PP_SelectLanguage(LANGUAGE.PT);
                    // PP_StartGetPIN begins the PIN entry. The loop below then calls PP_GetPIN
                    // until it returns the result.
                    mPPComp.PP_StartGetPIN(sInput);
                    // Retries only while no success is recorded and iRes is 0 or PP_PROCESSING.
                    // Any exception that stores a different code ends the worker.
                    while (!bOK && ((iRes == 0) || (iRes == PP_PROCESSING))) {
                        try {
                            mPPComp.PP_SelectLanguage(LANGUAGE.PT);
                            sOutput = mPPComp.PP_GetPIN();
                            // The host's PIN screen is closed on success and on notify or other
                            // PPComp errors, but not on processing exceptions, which let the entry
                            // go on.
                            oDTEFMobile.closePinCartao();
                            bOK = true;
                            // Resets iRes because an earlier processing poll may have left
                            // PP_PROCESSING or another code in it.
                            iRes = 0;
                            break;
                        } catch (PPCompProcessingException e) {
                            iRes = e.getErrorCode();
                            android.util.Log.d(TAG, "iRes = " + iRes);
                            android.util.Log.d(TAG, e.getDescription());
                            // On each processing exception the user is asked "CANCELAR OPERACAO?".
                            // An answer of 1 marks the operation cancelled in the host, which the
                            // wait loop below reads, and any other answer clears that mark.
                            if (oDTEFMobile.solicitaConfirmacao("CANCELAR OPERACAO?") == 1) {
                                oDTEFMobile.setaOperacaoCancelada(true);
                            } else {
                                oDTEFMobile.setaOperacaoCancelada(false);
                            }
                        } catch (PPCompNotifyException e) {
                            // A notify exception stores its code. Unless that code is 0 or
                            // PP_PROCESSING, the retry loop stops.
                            iRes = e.getErrorCode();
                            android.util.Log.d("PPCompNotifyException", "iRes = " + iRes);
                            oDTEFMobile.closePinCartao();
                            LOGGER.error(e.getMsgNotify(), e);
                        } catch (PPCompException e) {
                            android.util.Log.d(TAG, e.getDescription());
                            oDTEFMobile.closePinCartao();
                            // Other PPComp errors from PP_GetPIN end the retries in the same way,
                            // after the PIN screen is closed.
                            iRes = e.getErrorCode();
                            android.util.Log.d("PPCompException", "iRes = " + iRes);
                            LOGGER.error(e.getDescription(), e);
                        }
                    }
                } catch (PPCompException e) {
                    // Reached when PP_StartGetPIN fails, so no poll is made.
                    iRes = e.getErrorCode();
                    android.util.Log.e(TAG, e.toString());
                } catch (Exception e) {
                    android.util.Log.e(TAG, e.toString());
                    // Non-PPComp failures report -1.
                    iRes = -1;
                }
            }
        })).start();
        // Starts as not cancelled so the first loop check passes; the host is asked for its cancel
        // state only after each sleep.
        int iResCancel = oDTEFMobile.OPERACAO_NAO_CANCELADA;
        while (((iRes == 0) || (iRes == PP_PROCESSING)) && !bOK && iResCancel == oDTEFMobile.OPERACAO_NAO_CANCELADA) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try
            // Reads the host's cancel state every TIMEOUT ms; this is how a "cancel" answer from
            // the prompt above reaches the calling thread.
            iResCancel = oDTEFMobile.operacaoCancelada();
            // On cancel, mCancelled is set and PP_CANCEL becomes the result, which ends this loop
            // on its next check.
            if (iResCancel == oDTEFMobile.OPERACAO_CANCELADA) {
                mCancelled = true;
                iRes = PP_CANCEL;
            }
        } // end while
        // Copies sOutput.length() bytes of the result into sArquivo, so sArquivo must be at least
        // that long or arraycopy throws. On failure sOutput is "", and nothing is copied.
        System.arraycopy(sOutput.getBytes(), 0, sArquivo, 0, sOutput.length());
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Encrypt buffer </p>
     *
     * @param sInput  dados de entrada
     * @param sBuffer dados do buffer
     * @return valor inteiro com o resultado do encrypt
     */
    @Override
    public int encryptBuffer(String sInput, byte[] sBuffer) {
        // Errors that do not come from PPComp are reported as -1, as in getInfo, so the wait loop
        // still ends.
        mCancelled = false;
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The encrypted result text is kept in sOutput only on success.
                    sOutput = mPPComp.PP_EncryptBuffer(sInput);
                    bOK = true;
                } catch (PPCompProcessingException e) {
                    // A processing exception gets no retry here: any nonzero code stored by this
                    // or the other catches ends the wait loop below.
                    iRes = e.getErrorCode();
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d(TAG, e.getDescription());
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        // Copies the result text into sBuffer, with the same length rule as in getPin.
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Obtém o DUKPT (Derived Unique Key Per Transaction) </p>
     *
     * @param sInput  dados de entrada
     * @param sHeader dados do cabeçalho
     * @return valor inteiro com os dados do DUKPT
     */
    @Override
    public int getDUKPT(String sInput, byte[] sHeader) {
        // Same single-call pattern as encryptBuffer; processing and other PPComp codes both end
        // the wait without a retry.
        mCancelled = false;
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The text PPComp returns for sInput is passed back through sHeader.
                    sOutput = mPPComp.PP_GetDUKPT(sInput);
                    bOK = true;
                } catch (PPCompProcessingException e) {
                    iRes = e.getErrorCode();
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.e(TAG, e.getMessage(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            }
        }
        // sHeader must hold sOutput.length() bytes; on failure nothing is copied.
        System.arraycopy(sOutput.getBytes(), 0, sHeader, 0, sOutput.length());
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Comando de remover o cartão </p>
     *
     * @param sInput valor a ser removido
     * @return valor inteiro com o resultado da remoção
     */
    @Override
    public int removeCard(String sInput) {
        mCancelled = false;
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // PP_StartRemoveCard begins the removal; PP_RemoveCard is then polled until it
                    // returns without throwing.
                    mPPComp.PP_StartRemoveCard(sInput);
                    // Ends only by the break on success, or when a PPComp exception of another
                    // kind escapes to the outer catch. Processing and notify exceptions just
                    // repeat the poll.
                    while (true) {
                        try {
                            mPPComp.PP_RemoveCard();
                            bOK = true;
                            // Clears any processing code left by earlier polls before the success
                            // is recorded.
                            iRes = 0;
                            break;
                        } catch (PPCompProcessingException e) {
                            // The wait loop below keeps waiting while this code is 0 or
                            // PP_PROCESSING. Any other processing code makes the method return it
                            // while the worker keeps polling.
                            iRes = e.getErrorCode();
                            LOGGER.error(e.getDescription(), e);
                        } catch (PPCompNotifyException e) {
                            // Notify exceptions leave iRes unchanged, so they never end the wait.
                            android.util.Log.e(TAG, e.getMessage(), e);
                            LOGGER.error(e.getMsgNotify(), e);
                        }
                    }
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        // There is no cancel check here. Only success, or an error code other than 0 and
        // PP_PROCESSING, ends the wait.
        while (((iRes == 0) || (iRes == PP_PROCESSING)) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Informação do aparelho </p>
     *
     * @param sInput  dados de entrada
     * @param sBuffer dados do buffer
     * @return valor inteiro com as informações da maquina
     */
    @Override
    public int getInfo(String sInput, byte[] sBuffer) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sOutput = mPPComp.PP_GetInfo(sInput);
                    // bOK is set only after sOutput is stored. The waiting thread copies sOutput
                    // as soon as bOK is true, so it never copies an older value.
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                    // Non-PPComp failures are logged and report -1.
                    iRes = -1;
                }

            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        // sBuffer must hold sOutput.length() bytes; on failure nothing is copied.
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    @Override
    public int getInfoAbecs(String sInput, byte[] sBuffer) {
        // Returns the fixed code 34 without calling the pinpad or touching sBuffer.
        return 34;
    }

    @Override
    public int getFullKeyMapAbecs(byte[] sBuffer) {
        // Returns the fixed code 34 without calling the pinpad or touching sBuffer.
        return 34;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Getter do cartão </p>
     *
     * @param sInput entrada
     * @param sBuffer informações do buffer
     * @return informação do cartão
     */
    @Override
    public int getCard(String sInput, byte[] sBuffer) {
        mCancelled = false;
        // Starts at PP_PROCESSING, not 0, because both the worker's retry loop and the wait loop
        // below run only while iRes equals PP_PROCESSING.
        iRes = PP_PROCESSING;
        bOK = false;
        sOutput = "";
        // Per-call flag through which the waiting thread tells the worker's retry loop to stop
        // after a cancel.
        final AtomicBoolean stop = new AtomicBoolean(false);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts the card read; a failure here skips the retry loop and goes to the
                    // outer catch.
                    mPPComp.PP_StartGetCard(sInput);
                    // Every exception inside this loop stores its error code. Any code other than
                    // 1 ends the retries, and so do success and a cancel.
                    while (iRes == PP_PROCESSING && !stop.get()) {
                        try {
                            sOutput = mPPComp.PP_GetCard();
                            // iRes changes only after sOutput is stored, because the wait loop
                            // ends as soon as iRes leaves PP_PROCESSING and then copies sOutput.
                            iRes = 0;
                            bOK = true;
                            break;
                        } catch (PPCompProcessingException e) {
                            android.util.Log.d(TAG,
                                    "PPCompProcessingException: Code=[" + e.getErrorCode() + "Description=["
                                            + e.getDescription() + "]");
                            iRes = e.getErrorCode();
                        } catch (PPCompNotifyException e) {
                            iRes = e.getErrorCode();
                            LOGGER.error(e.getMsgNotify(), e);
                        } catch (PPCompTabExpException e) {
                            iRes = e.getErrorCode();
                            android.util.Log.d("PPCompTabExpException", "iRes = " + iRes);
                        }
                    }
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d(TAG,
                            "PPCompException: Code=[" + e.getErrorCode() + "Description=[" + e.getDescription() + "]");
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        });
        // The thread is kept in a variable so the cancel path can join it.
        worker.start();
        int iResCancel = oDTEFMobile.OPERACAO_NAO_CANCELADA;
        // Ends on success, on any code other than PP_PROCESSING, or on a cancel reported by the
        // host.
        while ((iRes == PP_PROCESSING) && !bOK && iResCancel == oDTEFMobile.OPERACAO_NAO_CANCELADA) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try
            iResCancel = oDTEFMobile.operacaoCancelada();
            if (iResCancel == oDTEFMobile.OPERACAO_CANCELADA) {
                mCancelled = true;
                // The stop flag is set first, so the worker leaves its loop once its current
                // PP_GetCard call returns.
                stop.set(true);
                try {
                    // Waiting for the worker means it can no longer write iRes, so the PP_CANCEL
                    // set below is the value returned.
                    worker.join();
                } catch (InterruptedException e) {
                }
                try {
                    // The abort is sent only after the worker has finished. A failure here is
                    // logged and does not change the result.
                    mPPComp.PP_Abort();
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
                // With the worker ended, nothing overwrites this code, and the wait loop ends on
                // its next check.
                iRes = PP_CANCEL;
            }
        } // end while
        // The beep is given only on a successful read on the model checked by
        // SmartUtil.isPOSAlvoniaModelGPOS780(), and only when the first two characters of the
        // output are "05" or "06". This assumes a successful output is at least two characters
        // long.
        if ((iRes == 0) && bOK && SmartUtil.isPOSAlvoniaModelGPOS780()) {
            String sTrilhas = sOutput.substring(0, 2);
            if (sTrilhas.equals("05") || sTrilhas.equals("06")) {
                SmartUtil.beep();
            }
        }
        // sBuffer must hold sOutput.length() bytes; after a failure, or a cancel with no output,
        // nothing is copied.
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> GoOnChip </p>
     *
     * @param sInput dados de entrada
     * @param sTags lista de tags
     * @param sTagsOpt lista de tags opcionais
     * @param sBuffer informações do buffer
     * @return valor inteiro com o resultado do GoOnChip
     */
    @Override
    public int goOnChip(String sInput, String sTags, String sTagsOpt, byte[] sBuffer) {
        mCancelled = false;
        // Starts at PP_PROCESSING for the same reason as in getCard: both loops continue only
        // while iRes equals it.
        iRes = PP_PROCESSING;
        bOK = false;
        sOutput = "";
        // Portuguese is set here, again before the start call, and again before each PP_GoOnChip
        // poll.
        mPPComp.PP_SelectLanguage(LANGUAGE.PT);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts chip processing with the input and the two tag lists. A failure goes
                    // to the outer catch, which still closes the host's PIN screen.
                    mPPComp.PP_StartGoOnChip(sInput, sTags, sTagsOpt);
                    // Retries only while a processing or notify exception stored PP_PROCESSING.
                    // Other PPComp exceptions from PP_GoOnChip leave the loop through the outer
                    // catch.
                    while (iRes == PP_PROCESSING) {
                        try {
                            mPPComp.PP_SelectLanguage(LANGUAGE.PT);
                            sOutput = mPPComp.PP_GoOnChip();
                            // The host's PIN screen is closed on every PPComp outcome in this
                            // method, success or error.
                            oDTEFMobile.closePinCartao();
                            iRes = 0;
                            bOK = true;
                            break;
                        } catch (PPCompProcessingException e) {
                            android.util.Log.d(TAG,
                                    "PPCompProcessingException: Code=[" + e.getErrorCode() + "Description=["
                                            + e.getDescription() + "]");
                            oDTEFMobile.closePinCartao();
                            iRes = e.getErrorCode();
                        } catch (PPCompNotifyException e) {
                            oDTEFMobile.closePinCartao();
                            iRes = e.getErrorCode();
                            android.util.Log.d("PPCompException", "iRes = " + iRes);
                            LOGGER.error(e.getMsgNotify(), e);
                        }
                    }
                } catch (PPCompException e) {
                    oDTEFMobile.closePinCartao();
                    iRes = e.getErrorCode();
                    android.util.Log.d(TAG,
                            "PPCompException: Code=[" + e.getErrorCode() + "Description=[" + e.getDescription() + "]");
                } catch (Exception e) {
                    // A non-PPComp failure reports -1 without closing the PIN screen.
                    iRes = -1;
                }
            }
        })).start();
        int iResCancel = oDTEFMobile.OPERACAO_NAO_CANCELADA;
        // Same exit conditions as in getCard; on cancel this method only records PP_CANCEL and
        // mCancelled.
        while ((iRes == PP_PROCESSING) && !bOK && iResCancel == oDTEFMobile.OPERACAO_NAO_CANCELADA) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try
            iResCancel = oDTEFMobile.operacaoCancelada();
            // A PP_CANCEL code stored by the worker during the sleep is treated as a cancel too,
            // so mCancelled is set in that case as well.
            if (iResCancel == oDTEFMobile.OPERACAO_CANCELADA || iRes == PP_CANCEL) {
                mCancelled = true;
                iRes = PP_CANCEL;
            }
        } // end while
        // sBuffer must hold sOutput.length() bytes; on failure or cancel with no output nothing is
        // copied.
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    @Override
    public int finishChip(String sInput, String sTags, byte[] sBuffer) {
        // Starts at PP_PROCESSING. PP_FinishChip is called once with no retry, so any stored code
        // other than PP_PROCESSING ends the wait.
        iRes = PP_PROCESSING;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // sOutput is stored before iRes changes, so the waiting thread, which stops as
                    // soon as iRes leaves PP_PROCESSING, sees the output.
                    sOutput = mPPComp.PP_FinishChip(sInput, sTags);
                    iRes = 0;
                    bOK = true;
                } catch (PPCompProcessingException e) {
                    android.util.Log.d(TAG,
                            "PPCompProcessingException: Code=[" + e.getErrorCode() + "Description=["
                                    + e.getDescription() + "]");
                    iRes = e.getErrorCode();
                } catch (PPCompNotifyException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompNotifyException", "iRes = " + iRes);
                    LOGGER.error(e.getMsgNotify(), e);
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                    android.util.Log.d(TAG,
                            "PPCompException: Code=[" + e.getErrorCode() + "Description=[" + e.getDescription() + "]");
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == PP_PROCESSING) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    @Override
    public int defineWKPAN(String sInput, byte[] sBuffer) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Single call; the returned text is copied into sBuffer once bOK is set.
                    sOutput = mPPComp.PP_DefineWKPAN(sInput);
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                    iRes = -1;
                }
            }
        })).start();
        // Ends on bOK or any nonzero code; there is no cancel check.
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    @Override
    public int tableLoadInit(String sInput) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Single call with no output text; only the result code is returned.
                    mPPComp.PP_TableLoadInit(sInput);
                    bOK = true;
                } catch (PPCompTabExpException e) {
                    // A PPCompTabExpException is caught separately only to log under its own tag;
                    // it yields the same result as any other PPComp error.
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompTabExpException", "iRes = " + iRes);
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        return iRes;
    }

    @Override
    public int tableLoadRec(String sInput) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Single call with no output text; a PPComp error is logged and its code
                    // returned.
                    mPPComp.PP_TableLoadRec(sInput);
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        return iRes;
    }

    @Override
    public int tableLoadEnd() {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Single call with no input and no output text; only the result code is
                    // returned.
                    mPPComp.PP_TableLoadEnd();
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        return iRes;
    }

    @Override
    public int getTimeStamp(String sInput, byte[] sBuffer) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The text PPComp returns for sInput is copied into sBuffer.
                    sOutput = mPPComp.PP_GetTimeStamp(sInput);
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d("PPCompException", "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    @Override
    public int genericCmd(String sInput, byte[] sBuffer) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts the command; PP_GenericCmd is then polled until it returns without
                    // throwing.
                    mPPComp.PP_StartGenericCmd(sInput);
                    // Ends only by the break on success, or when another PPComp exception escapes
                    // to the outer catch.
                    while (true) {
                        try {
                            sOutput = mPPComp.PP_GenericCmd();
                            iRes = 0;
                            bOK = true;
                            break;
                        } catch (PPCompProcessingException e) {
                            // The wait loop below continues only while iRes is 0. Any nonzero
                            // processing code is therefore returned to the caller at once, while
                            // the worker keeps polling.
                            iRes = e.getErrorCode();
                            android.util.Log.d(TAG, "iRes = " + iRes);
                            LOGGER.error(e.getDescription(), e);
                        } catch (PPCompNotifyException e) {
                            // Notify exceptions leave iRes unchanged, and the poll repeats.
                            LOGGER.error(e.getMsgNotify(), e);
                        }
                    }
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d(TAG, "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    @Override
    public int chipDirect(String sInput, byte[] sBuffer) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts the direct chip command; PP_ChipDirect is then polled until it
                    // returns without throwing.
                    mPPComp.PP_StartChipDirect(sInput);
                    // Processing and notify exceptions are only logged and leave iRes at 0, so the
                    // caller keeps waiting across any number of retries. Only success or another
                    // PPComp exception ends it.
                    while (true) {
                        try {
                            sOutput = mPPComp.PP_ChipDirect();
                            iRes = 0;
                            bOK = true;
                            break;
                        } catch (PPCompProcessingException e) {
                            LOGGER.error(e.getDescription(), e);
                        } catch (PPCompNotifyException e) {
                            LOGGER.error(e.getMsgNotify(), e);
                        }
                    }
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d(TAG, "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

    @Override
    public int changeParameter(String sInput) {
        iRes = 0;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Single call with no output text; only the result code is returned.
                    mPPComp.PP_ChangeParameter(sInput);
                    bOK = true;
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d(TAG, "iRes = " + iRes);
                    LOGGER.error(e.getDescription(), e);
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        while ((iRes == 0) && !bOK) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try

        } // end while
        return iRes;
    }

    /**
     * <b>Alvonia:</b>
     * <p> Verificação do evento </p>
     *
     * @param sInput entrada
     * @param sBuffer informações do buffer
     * @return valor inteiro com o resultado do evento
     */
    @Override
    public int checkEvent(String sInput, byte[] sBuffer) {
        mCancelled = false;
        // Starts at PP_PROCESSING so both loops run, as in getCard.
        iRes = PP_PROCESSING;
        bOK = false;
        sOutput = "";
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts event checking for sInput; PP_CheckEvent is then polled until it
                    // returns without throwing.
                    mPPComp.PP_StartCheckEvent(sInput);
                    // Processing, notify and table exceptions all store their code, and any code
                    // other than PP_PROCESSING ends the retries.
                    while (iRes == PP_PROCESSING) {
                        try {
                            sOutput = mPPComp.PP_CheckEvent();
                            iRes = 0;
                            bOK = true;
                            break;
                        } catch (PPCompProcessingException e) {
                            android.util.Log.d(TAG,
                                    "PPCompProcessingException: Code=[" + e.getErrorCode() + "Description=["
                                            + e.getDescription() + "]");
                            iRes = e.getErrorCode();
                        } catch (PPCompNotifyException e) {
                            iRes = e.getErrorCode();
                            android.util.Log.d(TAG, "iRes = " + iRes);
                        } catch (PPCompTabExpException e) {
                            iRes = e.getErrorCode();
                            android.util.Log.d("PPCompTabExpException", "iRes = " + iRes);
                        }
                    }
                } catch (PPCompException e) {
                    iRes = e.getErrorCode();
                    android.util.Log.d(TAG,
                            "PPCompException: Code=[" + e.getErrorCode() + "Description=[" + e.getDescription() + "]");
                } catch (Exception e) {
                    iRes = -1;
                }
            }
        })).start();
        int iResCancel = oDTEFMobile.OPERACAO_NAO_CANCELADA;
        while ((iRes == PP_PROCESSING) && !bOK && iResCancel == oDTEFMobile.OPERACAO_NAO_CANCELADA) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
            } // end try
            iResCancel = oDTEFMobile.operacaoCancelada();
            // On a host cancel it records PP_CANCEL and mCancelled, which ends the wait; no
            // PP_Abort is sent from here.
            if (iResCancel == oDTEFMobile.OPERACAO_CANCELADA) {
                mCancelled = true;
                iRes = PP_CANCEL;
            }
        } // end while
        // sBuffer must hold sOutput.length() bytes; on failure or cancel with no output nothing is
        // copied.
        System.arraycopy(sOutput.getBytes(), 0, sBuffer, 0, sOutput.length());
        return iRes;
    }

}
