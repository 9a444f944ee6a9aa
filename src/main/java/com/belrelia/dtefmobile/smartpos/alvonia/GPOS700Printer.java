/*
 * Prints receipts on the terminal's built-in printer through a bounded queue. Each printPOS or
 * printBarcode call first runs the base-class check, then stores the job in the next slot of iType
 * and btDados and calls startPrint. startPrint starts an ExecutePrint task unless one is running,
 * in which case the caller's callback waits in lCallbacksPendentes. The task creates the Printer
 * object and prints the slots in order. When no slot is left, it resets the queue under the
 * object's lock and takes over the waiting callbacks. Each callback then gets the status of the
 * last job, and the blocking overloads wait on a semaphore for that answer.
 */
package com.belrelia.dtefmobile.smartpos.alvonia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;

import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import wangpos.sdk4.libbasebinder.Printer;

/**
 * Queues up to TAM_MAX_FILA jobs in the parallel arrays iType and btDados and drains them in an
 * AsyncTask. Each job is printed on the terminal's printer between printInit and printFinish, and adds
 * to the printed line count.
 */
public final class GPOS700Printer extends BaseSmartPrinter {

  private static final Logger LOGGER = Log.getLogger(GPOS700Printer.class);

  /**
   * True from a task's onPreExecute until encerrar. startPrint reads it to choose between starting
   * a task and joining the running one.
   */
  private boolean bThreadRunning = false;
  private final int TAM_MAX_FILA = 20;
  /**
   * Index of the last queued slot, where -1 means empty. Every write, by callers or by encerrar,
   * happens under the object's lock.
   */
  private int iIndiceListaPendencias = -1;
  private final PrintType[] iType;
  private final byte[][] btDados;
  /**
   * Callbacks of jobs queued while a task was running. The task moves them to its own list when it
   * ends.
   */
  private final CopyOnWriteArrayList<SmartPrinter.PrinterCallback> lCallbacksPendentes =
      new CopyOnWriteArrayList<>();
  /**
   * Font size passed to every printString call.
   */
  private final int TAM_FONTE = 17;
  /**
   * Last result from the base class, a text print or printStatus, shared by callers and the task.
   */
  private int iRes = 0;
  /**
   * Assigned on a separate thread by bindService and replaced by each task.
   */
  private Printer mPrinter;

  public GPOS700Printer(Context context) {
    super(context);

    LOGGER.debug("onCreate:Inicio");

    // Only the queue arrays are made here. The Printer object is created later, by each task.
    iType = new PrintType[TAM_MAX_FILA];
    btDados = new byte[TAM_MAX_FILA][];

    LOGGER.debug("onCreate:Fim");
  }

  /**
   * Makes the printer on a thread, which releases the semaphore, and waits for it; always returns
   * true.
   */
  private boolean bindService() {
    // The semaphore starts at zero, so the caller waits until the new thread has assigned
    // mPrinter, unless the wait is interrupted.
    final Semaphore semaphore = new Semaphore(0);

    Thread t = new Thread() {
      @Override
      public void run() {
        mPrinter = new Printer(getContext());
        semaphore.release();
      }
    };

    t.start();
    try {
      semaphore.acquire();
    } catch (InterruptedException e) {
      LOGGER.error(e.getMessage(), e);
    }

    return true;
  }

  @Override
  public int printPOS(PrintType typeElem, byte[] pData) {
    // Turns the callback form into a blocking call. acquire waits until onSuccess or onError has
    // stored the result, where 0 means success.
    final Semaphore semaphore = new Semaphore(0);
    final AtomicInteger result = new AtomicInteger();

    printPOS(typeElem, pData, new SmartPrinter.PrinterCallback() {
      @Override
      public void onSuccess() {
        result.set(0);
        semaphore.release();
      }

      @Override
      public void onError(int Error, String Message) {
        result.set(Error);
        semaphore.release();
      }
    });

    try {
      semaphore.acquire();
    } catch (InterruptedException e) {
      LOGGER.error(e.getMessage(), e);
    }

    return result.get();
  }

  @Override
  public synchronized void printPOS(PrintType typeElem, byte[] pData, SmartPrinter.PrinterCallback printerCallback) {
    LOGGER.debug("print: inicio");

    // A nonzero result from the base class is reported and the job is not queued.
    iRes = super.printPOS(typeElem, pData);
    if (iRes != 0) {
      printerCallback.onError(iRes, "");
      return;
    }

    // Claims the next slot. When all 20 are taken, the index steps back and the caller gets -1, so
    // slot 19 is the last usable one.
    iIndiceListaPendencias++;
    LOGGER.debug("print: iIndiceListaPendencias=" + iIndiceListaPendencias);
    if (iIndiceListaPendencias >= TAM_MAX_FILA) {
      iIndiceListaPendencias--;
      printerCallback.onError(-1, "");
      return;
    }

    iType[iIndiceListaPendencias] = typeElem;
    this.btDados[iIndiceListaPendencias] = pData;

    // A job added while a worker runs is still printed, because its loop re-reads
    // iIndiceListaPendencias on every pass; once the loop has ended, the job starts a task of its own.
    startPrint(printerCallback);

  }

  @Override
  public int printBarcode(PrintType typeElem, byte[] pData) {
    // Same blocking pattern as printPOS, for barcode jobs.
    final Semaphore semaphore = new Semaphore(0);
    final AtomicInteger result = new AtomicInteger();

    printBarcode(typeElem, pData, new SmartPrinter.PrinterCallback() {
      @Override
      public void onSuccess() {
        result.set(0);
        semaphore.release();
      }

      @Override
      public void onError(int Error, String Message) {
        result.set(Error);
        semaphore.release();
      }
    });

    try {
      semaphore.acquire();
    } catch (InterruptedException e) {
      LOGGER.error(e.getMessage(), e);
    }

    return result.get();
  }

  @Override
  public synchronized void printBarcode(PrintType typeElem, byte[] pData, SmartPrinter.PrinterCallback printerCallback) {
    // Queued like printPOS. How the bytes are read depends on typeElem in the task, where barcode
    // types are read as plain UTF-8 text.
    iRes = super.printBarcode(typeElem, pData);
    if (iRes != 0) {
      printerCallback.onError(iRes, "");
      return;
    }

    iIndiceListaPendencias++;
    LOGGER.debug("printBarcode: iIndiceListaPendencias=" + iIndiceListaPendencias);
    if (iIndiceListaPendencias >= TAM_MAX_FILA) {
      iIndiceListaPendencias--;
      printerCallback.onError(-1, "");
      return;
    }

    iType[iIndiceListaPendencias] = typeElem;
    this.btDados[iIndiceListaPendencias] = pData;

    startPrint(printerCallback);
  }

  @Override
  public boolean init() {
    return true;
  }

  @Override
  public synchronized void startPrint(SmartPrinter.PrinterCallback printerCallback) {
    // A new task starts when the queue was empty or no task runs. Otherwise the running task
    // prints the job, since it re-reads the index on each pass, and reports to this callback when
    // it ends.
    if ((iIndiceListaPendencias == -1) || (!bThreadRunning)) {
      new ExecutePrint(printerCallback).execute();
    } else {
      lCallbacksPendentes.add(printerCallback);
    }
  }

  public static String removerAcentos(String str) {
    // NFD splits an accented letter into its base letter plus a mark, and the regex drops every
    // non-ASCII character, so "ação" becomes "acao".
    return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
  }

  public String convertToASCII2(String s) {
    // Maps the listed accented vowels, ç and ñ to plain letters, one class at a time. Other
    // characters are kept.
    return s.replaceAll("[ãâàáä]", "a").replaceAll("[êèéë]", "e")
        .replaceAll("[îìíï]", "i").replaceAll("[õôòóö]", "o")
        .replaceAll("[ûúùü]", "u").replaceAll("[ÃÂÀÁÄ]", "A")
        .replaceAll("[ÊÈÉË]", "E").replaceAll("[ÎÌÍÏ]", "I")
        .replaceAll("[ÕÔÒÓÖ]", "O").replaceAll("[ÛÙÚÜ]", "U").replace('ç', 'c')
        .replace('Ç', 'C').replace('ñ', 'n').replace('Ñ', 'N');
  }

  public static String UTF8toISO(String s) {
    // Re-encodes the decoded text as ISO-8859-1 and builds a String from the encoder buffer's
    // backing array.
    Charset charset = StandardCharsets.UTF_8;
    return new String(StandardCharsets.ISO_8859_1
        .encode(charset.decode(ByteBuffer.wrap(s.getBytes())))
        .array());
  }

  /**
   * Only counts lines; nothing is sent to the printer here.
   */
  private void printPaper(int iNumLF) throws RemoteException {
    updateCountPrintLines(iNumLF);
  }

  private int printQR(byte[] encodeData) throws RemoteException {
    int iRetorno = 0;
    String stringPrint = null;
    // A QR code is counted as 320 pixels high when it is turned into printed lines.
    int tamQRCode = 320;

    try {
      stringPrint = new String(encodeData, StandardCharsets.UTF_8);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    // Empty text prints nothing and counts no lines.
    if (!"".equals(stringPrint)) {
      iRetorno = printQR(stringPrint);
      int iLinhasImpressas = getPixelsToLines(tamQRCode);
      updateCountPrintLines(iLinhasImpressas);
    }

    return iRetorno;
  }
  private int printQR(String value) throws RemoteException {
    return mPrinter.printQRCode(value);
  }

  private int printImage(Bitmap image) throws RemoteException {
    // Lines are counted from the bitmap height before printing. A bitmap that BitmapFactory could
    // not decode arrives as null and returns -1.
    if (image != null) {
      int iHeight = image.getHeight();
      int iLinhasImpressas = getPixelsToLines(iHeight);
      updateCountPrintLines(iLinhasImpressas);
      return mPrinter.printImageBase(image, image.getWidth(), iHeight, Printer.Align.CENTER, 0);
    }
    return -1;
  }

  private int printText(String stringPrint) throws RemoteException {
    // Each call counts one line, whatever the text length.
    iRes = mPrinter.printString(stringPrint, TAM_FONTE, Printer.Align.LEFT, false, false);
    updateCountPrintLines(1);

    return iRes;
  }

  private int printText(byte[] encodeData) throws RemoteException {
    int iRetorno = 0;
    String stringPrint = null;

    try {
      stringPrint = new String(encodeData, StandardCharsets.UTF_8);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    if (!"".equals(stringPrint)) {
      iRetorno = printText(stringPrint);
    }

    return iRetorno;
  }

  private int printTextEx(byte[] encodeData) throws RemoteException {
    int iRetorno = 0;
    String stringPrint = null;
    int iLinhasASomar = 0;
    try {
      stringPrint = new String(encodeData, StandardCharsets.UTF_8);
      // Counts one line per newline-separated piece, so "A\nB\nC" adds 3. split drops trailing
      // empty pieces, so "A\nB\n" adds 2.
      String[] stringPrintArray = stringPrint.split("\n");
      iLinhasASomar = stringPrintArray.length;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    if (!"".equals(stringPrint)) {
      iRetorno = mPrinter.printString(stringPrint, TAM_FONTE, Printer.Align.LEFT, false, false);
      updateCountPrintLines(iLinhasASomar);
    }

    return iRetorno;
  }
  private int printStatus() {
    // getPrinterStatus fills the array. Only the first entry is read, and the four known codes are
    // only logged.
    int status[] = new int[2];
    mPrinter.getPrinterStatus(status);

    if (status[0] == 1) {
      LOGGER.debug("Print:onPostExecute: parameter error");
    } else if (status[0] == 6) {
      LOGGER.debug("Print:onPostExecute: not executable");
    } else if (status[0] == 138) {
      LOGGER.debug("Print:onPostExecute: lack paper (sem papel)");
    } else if (status[0] == 139) {
      LOGGER.debug("Print:onPostExecute: overhead (superaquecimento)");
    }

    return iRes = status[0];
  }

  /**
   * Imprime o codigo de barras como CODE_128 e contabiliza as linhas quando ha texto; o tipo nao e
   * usado.
   */
  private int printBarCode(int iTipo, String text) throws Exception {
    int iRetorno = 0;
    if ((text != null) && (!text.equals(""))) {
      // The same 70 passed here is turned into the line count below.
      iRetorno = mPrinter.printBarCodeBase(text, Printer.BarcodeType.CODE_128, Printer.BarcodeWidth.NORMAL, 50, 70);
      // Incrementa o numero de linhas impressas
      int iLinhasImpressas = getPixelsToLines(70);
      updateCountPrintLines(iLinhasImpressas);
    }
    return iRetorno;
  }

  private int cutPaper() {
    // Cutting sends nothing to the printer and always reports 0.
    iRes = 0;
    return 0;
  }

  private void print(int iNumLF) throws RemoteException {
    // Feeds iNumLF lines, then ends the job that printClear's printInit began, so each printed
    // slot has its own init and finish.
    mPrinter.printPaper(iNumLF);
    mPrinter.printFinish();
  }
  private void printClear() throws RemoteException {
    mPrinter.printInit();
  }

  /**
   * Drains the queue on a background thread, clears it there, and reports one result on the main
   * thread.
   */
  private class ExecutePrint extends AsyncTask<String, Void, Integer> {
    /**
     * Slot this task is printing, counting from 0 up to iIndiceListaPendencias.
     */
    int iIndicePendencia;
    private final SmartPrinter.PrinterCallback printerCallback;
    /** The callbacks of lCallbacksPendentes that this task took over when its loop ended. */
    private final List<SmartPrinter.PrinterCallback> lCallbacks = new ArrayList<>();

    private ExecutePrint(SmartPrinter.PrinterCallback printerCallback) {
      this.printerCallback = printerCallback;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      LOGGER.debug("executePrint: onPreExecute");

      // Marks the task as running, so startPrint hands later callbacks to it.
      bThreadRunning = true;
      iIndicePendencia = 0;

    }

    @Override
    protected Integer doInBackground(String... params) {
      LOGGER.debug("executePrint: doInBackground");

      int status = 0;

      boolean oResult = false;
      try {

        oResult = bindService();
        if (!oResult) {
          LOGGER.error("print: Impressora nao encontrada ou nao foi possivel conectar");
          printerCallback.onError(-1, "");
          return -1;
        }

        LOGGER.debug("executePrint: doInBackground iIndiceListaPendencias = " + iIndiceListaPendencias);

        // Processa todas as pendencias da lista.
        while (temPendencia()) {
          LOGGER.debug("executePrint: doInBackground iIndiceListaPendencias = [" + iIndiceListaPendencias + "] iIndicePendencia = [" + iIndicePendencia + "]");

          // Starts a fresh printer job for this slot, which print() finishes.
          printClear();
          // The slot's type decides how its bytes are decoded and which print routine runs.
          switch (iType[iIndicePendencia]) {
            case PRINT_TEXT:
              // Text, QR and image jobs arrive Base64-encoded and are decoded first. A text job
              // then feeds one extra line.
              byte[] baDados = Base64.decode(btDados[iIndicePendencia], Base64.DEFAULT);
              status = printTextEx(baDados);
              if (status != 0) {
                LOGGER.debug("Print:doInBackground: printString=" + status);
              }

              print(1);

              break;

            case PRINT_QRCODE:
              byte[] baBytes = Base64.decode(btDados[iIndicePendencia], Base64.DEFAULT);
              status = printQR(baBytes);
              if (status != 0) {
                LOGGER.debug("Print doInBackground: printQRCode=" + status);
              }

              print(0);
              break;

            case PRINT_BARCODE_CODE_128:
            case PRINT_BARCODE_AZTEC:
            case PRINT_BARCODE_CODABAR:
            case PRINT_BARCODE_CODE_39:
            case PRINT_BARCODE_CODE_93:
            case PRINT_BARCODE_EAN_8:
            case PRINT_BARCODE_EAN_13:
            case PRINT_BARCODE_ITF:
            case PRINT_BARCODE_MAXICODE:
            case PRINT_BARCODE_PDF_417:
            case PRINT_BARCODE_QR_CODE:
            case PRINT_BARCODE_RSS_14:
            case PRINT_BARCODE_RSS_EXPANDED:
            case PRINT_BARCODE_UPC_A:
            case PRINT_BARCODE_UPC_E:
            case PRINT_BARCODE_UPC_EAN_EXTENSION:
              // Barcode jobs are raw UTF-8 text, not Base64. The type value is passed but
              // printBarCode always uses CODE_128.
              String sDados = new String(btDados[iIndicePendencia], StandardCharsets.UTF_8);
              status = printBarCode(iType[iIndicePendencia].getValue(), sDados);

              print(0);
              break;

            case PRINT_IMG_BMP:
            case PRINT_IMG:
              byte[] baImage = Base64.decode(btDados[iIndicePendencia], Base64.DEFAULT);
              Bitmap bitmapImage = BitmapFactory.decodeByteArray(baImage, 0, baImage.length);

              status = printImage(bitmapImage);
              if (status != 0) {
                LOGGER.debug("Print: doInBackground printImage=" + status);
              }

              print(0);
              break;

            case PRINT_CUT_PAPER:
              status = cutPaper();

              break;

            case PRINT_LINE_FEED:
            case PRINT_AUTOMATIC_LINE_FEED:
              String sBuffer = new String(btDados[iIndicePendencia], StandardCharsets.UTF_8);
              LOGGER.debug("Print:doInBackground: sBuffer(1)=[" + sBuffer + "]");

              // A non-numeric payload gives 0 lines. For "3", the count rises by 3 here and by 1
              // more for each of the three empty printText calls, 6 in all.
              int iNumLF = 0;
              if (CFuncoesComuns.isNumeric(sBuffer)) {
                // Converte o valor recebido para inteiro
                iNumLF = Integer.parseInt(sBuffer);
                LOGGER.debug("print: iNumLF=[" + iNumLF + "]");
              }

              // Incrementa o numero de linhas impressas
              updateCountPrintLines(iNumLF);

              for (int i = 0; i < iNumLF; ++i) {
                printText("");
              }

              print(0);

              break;

            // Unknown types are logged and skipped, and status keeps the previous job's value.
            default:
              LOGGER.error("Print doInBackground: Tipo invalido");
              break;
          }

          // Moves to the next slot and pauses 250 ms between jobs.
          ++iIndicePendencia;

          SystemClock.sleep(250);
        }
      } catch (Exception e) {
        // An exception ends the loop and sets status to -1, and the queue is still cleared.
        e.printStackTrace();
        // An exception ends the loop without reaching temPendencia, so encerrar resets the queue
        // here.
        status = -1;
        encerrar();
      }

      // status holds the last job's result, so an earlier job's nonzero status is overwritten by a
      // later job's.
      return status;
    }

    @Override
    protected void onPostExecute(Integer status) {
      super.onPostExecute(status);
      LOGGER.debug("executePrint: onPostExecute Result=[" + status + "]");

      // Runs on the main thread after the loop. The starting callback and every callback taken
      // over get the same status.
      notificar(printerCallback, status);
      for (SmartPrinter.PrinterCallback callback : lCallbacks) {
        notificar(callback, status);
      }
    }

    /**
     * Whether a queued job is left for this task. When none is, the task ends its queue at once,
     * under the same lock as the jobs being queued, so a later job is not dropped by this task.
     */
    private boolean temPendencia() {
      synchronized (GPOS700Printer.this) {
        // With slots 0 to 2 queued, an iIndicePendencia of 3 exceeds 2, so the queue ends here.
        if (iIndicePendencia <= iIndiceListaPendencias) {
          return true;
        }
        encerrar();
        return false;
      }
    }

    private void encerrar() {
      synchronized (GPOS700Printer.this) {
        // Clears only the slots already processed, then resets the index so the next job starts
        // at slot 0, in a task of its own.
        for (int i = 0; i < iIndicePendencia; ++i) {
          iType[i] = PrintType.DEFAULT;
          btDados[i] = null;
        }

        bThreadRunning = false;
        iIndiceListaPendencias = -1;
        // Callbacks that joined while this task ran move to its list and are notified in
        // onPostExecute. A job queued after this point starts a new task, since bThreadRunning is
        // now false.
        lCallbacks.addAll(lCallbacksPendentes);
        lCallbacksPendentes.clear();
      }
    }

    private void notificar(SmartPrinter.PrinterCallback callback, int status) {
      // 0 means success. Any other value, including -1 after an exception, goes to onError with an
      // empty message.
      if (status == 0) {
        callback.onSuccess();
      } else {
        callback.onError(status, "");
      }
    }
  }

}
