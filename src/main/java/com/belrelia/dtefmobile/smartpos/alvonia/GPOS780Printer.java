/*
 * Drives a payment terminal's built-in printer through the vendor printer SDK, turning queued
 * requests (text, HTML, images, barcodes, QR codes and paper feeds) into SDK calls. printPOS and
 * printBarcode check a request through the base class, store it in the next slot of two parallel
 * fixed arrays and call startPrint. startPrint either starts an ExecutePrint AsyncTask or, while
 * one is running, parks the callback in lCallbacksPendentes. The task binds to the printer and
 * prints slots from 0 upward on a background thread until it catches up with
 * iIndiceListaPendencias. Then, under the instance lock, it empties the queue, takes over the
 * parked callbacks and notifies them with its own in onPostExecute. The blocking overloads wrap
 * the callback variants with a semaphore.
 */
package com.belrelia.dtefmobile.smartpos.alvonia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Base64;

import br.com.alvonia.easylayer.printer.Alignment;
import br.com.alvonia.easylayer.printer.BarcodeFormat;
import br.com.alvonia.easylayer.printer.BarcodeType;
import br.com.alvonia.easylayer.printer.PrintConfig;
import br.com.alvonia.easylayer.printer.Printer;
import br.com.alvonia.easylayer.printer.PrinterError;
import br.com.alvonia.easylayer.printer.PrinterErrorCode;
import br.com.alvonia.easylayer.printer.PrinterException;
import br.com.alvonia.easylayer.printer.TextFormat;
import br.com.alvonia.easylayer.zxing.google.zxingcore.WriterException;
import br.com.alvonia.gedi.GEDI;

import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrintHTML;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/** Classe implementada para controle da impressora do pos GPOS780 */
public final class GPOS780Printer extends BaseSmartPrinter implements Printer.Listener {
  private static final Logger LOGGER = Log.getLogger(GPOS780Printer.class);

  /**
   * Set by bindService at the start of each ExecutePrint run. Every print helper below calls it,
   * so they are only valid inside doInBackground after binding.
   */
  private Printer mPrinter;
  /**
   * Index of the last filled queue slot, or -1 when the queue is empty. For example, the first
   * request after a reset goes to slot 0.
   */
  private int iIndiceListaPendencias = -1;
  private int iRes = 0;
  /**
   * Capacity of the parallel iType and btDados arrays. A request that would need slot 20 is
   * refused.
   */
  private final int TAM_MAX_FILA = 20; // tamanho da lista de impressao
  /**
   * True from onPreExecute until encerrar. It decides whether startPrint starts a new task or
   * parks the callback for the running one.
   */
  private boolean bThreadRunning = false;
  private final int TAM_FONTE = 17;

  private String HTML_CODE_EXAMPLE =
      "<!DOCTYPE html>"
          + "<html>"
          + "   <head>"
          + "      <meta charset='UTF-8'>"
          + "      <style type='text/css'>"
          + "         h6 { font-size: 50%; }"
          + "         h5 { font-size: 80%; }"
          + "         h4 { font-size: 100%; }"
          + "         h3 { font-size: 150%; }"
          + "         h2 { font-size: 200%; }"
          + "         h1 { font-size: 250%; }"
          + "         right { float:right; }"
          + "         left { float:left; }"
          + "         hr { border-top: 2px solid black; }"
          + "         table { width: 384px; }"
          + "         body { font-size: 11px; font-family: sans serif}"
          + "      </style>"
          + "   </head>"
          + "   <body>"
          + "      <b>NOME DO ESTABELECIMENTO</b>"
          + "      <br>Endereço, 101 - Bairro</br>"
          + "      São Paulo - SP - CEP 13.001-000</br>"
          + "      <b>CNPJ: 11.222.333/0001-44</b></br>"
          + "      IE: 000.000.000.000</br>"
          + "      M: 0.000.000-0</br>"
          + "      <hr>"
          + "      </hr>"
          + "      <center><b>CUPOM FISCAL ELETRONICO - SAT</b></center>"
          + "      </br>"
          + "      <table>"
          + "         <tr>"
          + "            <th>ITEM</th>"
          + "            <th>CÓDIGO</th>"
          + "            <th>DESCRIÇÃO</th>"
          + "         </tr>"
          + "         <tr>"
          + "            <th>QTD</th>"
          + "            <th>UN.</th>"
          + "            <th>VL. UNIT (R$) ST</th>"
          + "            <th>VL. ITEM(R$)</th>"
          + "         </tr>"
          + "      </table>"
          + "      </br>"
          + "      <table>"
          + "         <tr>"
          + "            <td>001</td>"
          + "            <td>1011213</td>"
          + "            <td>NOME DO PRODUTO</td>"
          + "         </tr>"
          + "         <tr>"
          + "            <td>001</td>"
          + "            <td>000UN</td>"
          + "            <td>12,00 F1 A</td>"
          + "            <td>25,00</td>"
          + "         </tr>"
          + "      </table>"
          + "      </br>"
          + "      <b>"
          + "         <hr>"
          + "         </hr>"
          + "      </b>"
          + "      <b>"
          + "         TOTAL"
          + "         <right>R$25,00</right>"
          + "      </b>"
          + "      </br>"
          + "      <hr>"
          + "      </hr>"
          + "      <div style='font-size: 8px; font-family: courier;'>"
          + "         Tributos Totais Incidentes (Lei Federal 12.741/2012)"
          + "         <right>R$4,00</right>"
          + "      </div>"
          + "      <hr>"
          + "      </hr>"
          + "      <table>"
          + "         <tr>"
          + "            <td>N. 0000000139</td>"
          + "            <td>Série 1</td>"
          + "            <td>01/01/2016 15:00:00</td>"
          + "         </tr>"
          + "      </table>"
          + "      </br>"
          + "      <center>Consulte pela chave de acesso em</br>"
          + "         http://www.nfb.fazenda.sp.gov.br</br>CHAVE DE ACESSO"
          + "      </center>"
          + "      </br>"
          + "   </body>"
          + "</html>";

  /**
   * Slot i of this array and slot i of btDados together describe one queued request.
   */
  private final PrintType[] iType = new PrintType[TAM_MAX_FILA];
  private final byte[][] btDados = new byte[TAM_MAX_FILA][];
  /**
   * Callbacks of requests queued while a task was already running. encerrar moves them to that
   * task so it notifies them when it finishes.
   */
  private final CopyOnWriteArrayList<SmartPrinter.PrinterCallback> lCallbacksPendentes =
      new CopyOnWriteArrayList<>();

  public GPOS780Printer(final Context context) {
    super(context);
    // GEDI.getInstance runs on its own thread, so the constructor returns without waiting for it.
    LOGGER.debug("onCreate:Inicio");
    (new Thread(new Runnable() {
      @Override
      public void run() {
        GEDI.getInstance(context);
      }
    }))
        .start();

    LOGGER.debug("onCreate:Fim");
  }

  @Override
  public boolean init() {
    // Reports success without setting anything up. The printer is bound later, by each
    // ExecutePrint run through bindService.
    return true;
  }

  /**
   * Retries Printer.getInstance every 250 ms, passing this object as the Printer.Listener, until a
   * printer is returned. It blocks its thread meanwhile and is called only from doInBackground. An
   * interrupt is only printed and the loop goes on.
   */
  private boolean bindService() {
    do {
      mPrinter = Printer.getInstance(getContext(), this);
      try {
        Thread.sleep(250);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } while (mPrinter == null);

    return mPrinter != null;
  }

  @Override
  public int printPOS(PrintType iType, byte[] btContent) {
    // The semaphore starts with no permits, so acquire waits for either callback. If the callback
    // already ran on this thread, for example on a base-class rejection, the permit is already
    // there and acquire returns at once. The result is 0 on success or the error code. If
    // interrupted before any callback, it is 0.
    final Semaphore semaphore = new Semaphore(0);
    final AtomicInteger atomicInteger = new AtomicInteger();

    this.printPOS(
        iType,
        btContent,
        new SmartPrinter.PrinterCallback() {
          @Override
          public void onSuccess() {
            atomicInteger.set(0);
            semaphore.release();
          }

          @Override
          public void onError(int code, String message) {
            atomicInteger.set(code);
            semaphore.release();
          }
        });

    try {
      semaphore.acquire();
    } catch (InterruptedException e) {
      LOGGER.error(e.getMessage(), e);
    }

    return atomicInteger.get();
  }

  /**
   * Queues one request and hands its callback to startPrint. The whole method holds the instance
   * lock, so filling a slot cannot interleave with the task's end-of-queue check.
   */
  @Override
  public synchronized void printPOS(PrintType iType, byte[] btContent, SmartPrinter.PrinterCallback printerCallback) {
    LOGGER.debug("print: inicio");
    // A nonzero result from the base class's printPOS goes to the callback and the request is not
    // queued. The result is also kept in the shared iRes field.
    this.iRes = super.printPOS(iType, btContent);
    if (iRes != 0) {
      printerCallback.onError(iRes, "");
      return;
    }

    iIndiceListaPendencias++;
    LOGGER.debug("print: iIndiceListaPendencias=" + iIndiceListaPendencias);

    // checa se conseguiu imprimir e tratar erro de fila de impressao...

    if (iIndiceListaPendencias >= TAM_MAX_FILA) {
      // fila cheia: descarta o item sem sair dos limites da lista
      iIndiceListaPendencias--;
      // With 20 slots, a 21st request queued during one task run is refused with -1 until that
      // task resets the queue.
      printerCallback.onError(-1, "");
    } else {
      // this.iType is the slot array, while the bare iType here is the parameter that shadows it.
      this.iType[iIndiceListaPendencias] = iType;
      this.btDados[iIndiceListaPendencias] = btContent;
      this.startPrint(printerCallback);
    }
  }

  // =============================Impressao=========================

  @Override
  public int printBarcode(final PrintType iType, final byte[] btContent) {
    // Same blocking wrapper as printPOS, built on the callback variant of printBarcode.
    final Semaphore semaphore = new Semaphore(0);
    final AtomicInteger atomicInteger = new AtomicInteger();

    this.printBarcode(
        iType,
        btContent,
        new SmartPrinter.PrinterCallback() {
          @Override
          public void onSuccess() {
            atomicInteger.set(0);
            semaphore.release();
          }

          @Override
          public void onError(int code, String message) {
            atomicInteger.set(code);
            semaphore.release();
          }
        });

    try {
      semaphore.acquire();
    } catch (InterruptedException e) {
      LOGGER.error(e.getMessage(), e);
    }

    return atomicInteger.get();
  }

  /**
   * Same queueing as the callback variant of printPOS, except that the base-class check is
   * printBarcode.
   */
  @Override
  public synchronized void printBarcode(PrintType iType, byte[] btContent, SmartPrinter.PrinterCallback printerCallback) {
    this.iRes = super.printBarcode(iType, btContent);
    if (iRes != 0) {
      printerCallback.onError(iRes, "");
      return;
    }

    iIndiceListaPendencias++;
    LOGGER.debug("printBarcode: iIndiceListaPendencias=" + iIndiceListaPendencias);

    // checa se conseguiu imprimir e tratar erro de fila de impressao...

    if (iIndiceListaPendencias >= TAM_MAX_FILA) {
      // fila cheia: descarta o item sem sair dos limites da lista
      iIndiceListaPendencias--;
      printerCallback.onError(-1, "");
    } else {
      this.iType[iIndiceListaPendencias] = iType;
      this.btDados[iIndiceListaPendencias] = btContent;
      this.startPrint(printerCallback);
    }
  }

  /**
   * Called with the lock held, right after a slot was filled, so iIndiceListaPendencias is at
   * least 0 and the choice rests on bThreadRunning. AsyncTask.execute runs onPreExecute on the
   * calling thread. bThreadRunning is therefore true before the lock is released, and a second
   * request cannot start a second task.
   */
  @Override
  public synchronized void startPrint(SmartPrinter.PrinterCallback printerCallback) {
    // verificar fila de pendencias e executar asynctask se fila estiver zerada
    if (iIndiceListaPendencias == -1 || !bThreadRunning) {
      new ExecutePrint(printerCallback).execute();
    } else {
      lCallbacksPendentes.add(printerCallback);
    }
  }

  /**
   * One run prints every queued slot from 0 up to the queue end, re-reading the end on each pass.
   * printerCallback belongs to the request that started the run.
   */
  private class ExecutePrint extends AsyncTask<String, Void, Integer> {
    private final SmartPrinter.PrinterCallback printerCallback;
    /**
     * Next slot to print. When the loop ends normally it equals the number of slots printed.
     */
    int iIndicePendencia;
    /** The callbacks of lCallbacksPendentes that this task took over when its loop ended. */
    private final List<SmartPrinter.PrinterCallback> lCallbacks = new ArrayList<>();

    private ExecutePrint(SmartPrinter.PrinterCallback printerCallback) {
      this.printerCallback = printerCallback;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      LOGGER.debug("executePrint: onPreExecute");
      // Runs on the thread that called execute, inside startPrint's lock.
      bThreadRunning = true;
      iIndicePendencia = 0;
    }

    @Override
    protected Integer doInBackground(String... value) {
      LOGGER.debug("executePrint: doInBackground");

      // Only text, image, QR and cut items assign this, so the run's result is the last such
      // item's code, or 0 if there were none.
      int iRetorno = 0;
      try {
        if (!bindService()) {
          LOGGER.error("print: Impressora nao encontrada ou nao foi possivel conectar");
          // On a bind failure the starting callback is told directly with -1.
          printerCallback.onError(-1, "");
          return -1;
        }

        LOGGER.debug("executePrint: doInBackground iIndiceListaPendencias = " + iIndiceListaPendencias);

        // The bound is re-read on every pass, so items queued by printPOS or printBarcode while
        // this task is running are printed by the same task before it finishes; once the loop has
        // ended, an item starts a task of its own.
        while (temPendencia()) {
          LOGGER.debug(
              "executePrint: doInBackground iIndiceListaPendencias = ["
                  + iIndiceListaPendencias
                  + "] iIndicePendencia = ["
                  + iIndicePendencia
                  + "]");

          // A type not listed below falls to default, which only logs, and the slot is skipped.
          switch (iType[iIndicePendencia]) {
            case PRINT_LINE_FEED:
            case PRINT_AUTOMATIC_LINE_FEED:

              int iNumLF;

              // A feed payload is a decimal line count in UTF-8, not Base64.
              String sBuffer = new String(btDados[iIndicePendencia], StandardCharsets.UTF_8);
              LOGGER.debug("Print:doInBackground: sBuffer(1)=[" + sBuffer + "]");

              if (CFuncoesComuns.isNumeric(sBuffer)) {
                iNumLF = Integer.parseInt(sBuffer);
                LOGGER.debug("print: iNumLF=[" + iNumLF + "]");
              } else {
                iNumLF = 0;
              }

              // The counted lines are the parsed count, or 0 when the payload is not numeric.
              updateCountPrintLines(iNumLF);

              // Example: payload "3" scrolls 60 when isPOSAlvoniaModelGPOS760() is true and 30
              // otherwise. A count of 0 or a non-numeric payload scrolls 120 on both.
              if (iNumLF != 0) {
                if (SmartUtil.isPOSAlvoniaModelGPOS760()) {
                  mPrinter.scrollPaper(iNumLF * 20);
                } else {
                  mPrinter.scrollPaper(iNumLF * 10);
                }
              } else {
                mPrinter.scrollPaper(10 * 12);
              }

              break;

            case PRINT_BARCODE_EAN_8:
            case PRINT_BARCODE_UPC_E:
            case PRINT_BARCODE_EAN_13:
            case PRINT_BARCODE_UPC_A:
            case PRINT_BARCODE_CODE_39:
            case PRINT_BARCODE_ITF:
            case PRINT_BARCODE_CODABAR:
            case PRINT_BARCODE_CODE_93:
            case PRINT_BARCODE_CODE_128:
            case PRINT_BARCODE_QR_CODE:
            case PRINT_BARCODE_RSS_14:
            case PRINT_BARCODE_RSS_EXPANDED:
            case PRINT_BARCODE_MAXICODE:
            case PRINT_BARCODE_AZTEC:
            case PRINT_BARCODE_PDF_417:
            case PRINT_BARCODE_UPC_EAN_EXTENSION:
              String sCodigoBarras =
                  new String(
                      btDados[iIndicePendencia], StandardCharsets.UTF_8); // Converter os dados para String

              // The PrintType's integer value is mapped to an SDK type by getBarcodeType. The
              // printer's return code is not kept.
              printBarCode(iType[iIndicePendencia].getValue(), sCodigoBarras);
              if (SmartUtil.isPOSAlvoniaModelGPOS760()) {
                try {
                  Thread.sleep(1000);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
              break;

            case PRINT_TEXT:
              // No GPOS760 o texto e impresso como HTML; nos demais, como texto simples
              byte[] data = Base64.decode(btDados[iIndicePendencia], Base64.DEFAULT);

              if (SmartUtil.isPOSAlvoniaModelGPOS760()) {
                try {
                  iRetorno = printHtml(data);
                } catch (PrinterException e) {
                  e.printStackTrace();
                  LOGGER.debug("Print:doInBackground: print_text=" + iRetorno);
                  // The rethrown exception reaches the outer catch. That catch ends the queue and
                  // returns UNKNOWN_ERROR, the only result callbacks receive as an error.
                  throw e;
                }

                try {
                  Thread.sleep(1000);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              } else {
                iRetorno = printTextEx(data);

                // A non-OK status is only logged, and the loop continues with the next slot.
                if (iRetorno != br.com.alvonia.easylayer.printer.Status.OK.getCode()) {
                  LOGGER.debug("Print:doInBackground: print_text=" + iRetorno);
                }
              }

              break;
            case PRINT_IMG_BMP:
            case PRINT_IMG:
              data = Base64.decode(btDados[iIndicePendencia], Base64.DEFAULT);
              // BitmapFactory returns null for bytes it cannot decode. printImage then returns -1
              // without printing.
              Bitmap bmpImagem = BitmapFactory.decodeByteArray(data, 0, data.length);
              iRetorno = printImage(bmpImagem);
              if (iRetorno != br.com.alvonia.easylayer.printer.Status.OK.getCode()) {
                LOGGER.debug("Print: doInBackground printImage=" + iRetorno);
                if (SmartUtil.isPOSAlvoniaModelGPOS760()) {
                  try {
                    Thread.sleep(1000);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
              }
              break;

            case PRINT_QRCODE:
              data = Base64.decode(btDados[iIndicePendencia], Base64.DEFAULT);
              // The Base64-decoded bytes are read as UTF-8 and printed as a QR code.
              iRetorno = printQR(data);
              if (iRetorno != br.com.alvonia.easylayer.printer.Status.OK.getCode()) {
                LOGGER.debug("Print doInBackground: printQRCode=" + iRetorno);
              }

              if (SmartUtil.isPOSAlvoniaModelGPOS760()) {
                try {
                  Thread.sleep(1000);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }

              break;

            case PRINT_CUT_PAPER:
              // No printer command is sent. cutPaper only resets iRes and returns 0.
              iRetorno = cutPaper();
              break;

            default:
              LOGGER.error("Print doInBackground: Tipo invalido");
          }

          // Advances to the next slot, then waits 250 ms before the next item.
          iIndicePendencia++;
          SystemClock.sleep(250);
        }
      } catch (Exception e) {
        e.printStackTrace();
        encerrar();
        return br.com.alvonia.easylayer.printer.Status.UNKNOWN_ERROR.getCode();
      }

      // On this path temPendencia has already called encerrar.
      return iRetorno;
    }

    @Override
    protected void onPostExecute(Integer result) {

      super.onPostExecute(result);
      LOGGER.debug("executePrint: onPostExecute Result=[" + result + "]");

      // Runs on the main thread. The starting callback and every callback taken over in encerrar
      // get the same result, because all their items were printed in this run.
      notificar(printerCallback, result);
      for (SmartPrinter.PrinterCallback callback : lCallbacks) {
        notificar(callback, result);
      }
    }

    /**
     * Whether a queued item is left for this task. When none is, the task ends its queue at once,
     * under the same lock as the items being queued, so a later item is not dropped by this task.
     */
    private boolean temPendencia() {
      // Example: with slots 0 to 2 filled, the loop prints 0, 1 and 2. At iIndicePendencia 3 the
      // queue is reset. If printPOS had filled slot 3 first, holding this lock, slot 3 is printed
      // too. A request arriving after the reset sees bThreadRunning false and starts a new task.
      synchronized (GPOS780Printer.this) {
        if (iIndicePendencia <= iIndiceListaPendencias) {
          return true;
        }
        encerrar();
        return false;
      }
    }

    private void encerrar() {
      synchronized (GPOS780Printer.this) {
        // Clears the printed slots so the arrays stop holding payloads. After the reset, slots are
        // filled again from 0.
        for (int i = 0; i < iIndicePendencia; i++) {
          iType[i] = PrintType.DEFAULT;
          btDados[i] = null;
        }

        bThreadRunning = false;
        // Makes the next request land in slot 0.
        iIndiceListaPendencias = -1;
        // Each parked callback moves to this task's list once, so onPostExecute notifies it once.
        lCallbacks.addAll(lCallbacksPendentes);
        lCallbacksPendentes.clear();
      }
    }

    private void notificar(SmartPrinter.PrinterCallback callback, int result) {
      // Only UNKNOWN_ERROR maps to onError. Any other result, including other nonzero codes, maps
      // to onSuccess.
      if (result == br.com.alvonia.easylayer.printer.Status.UNKNOWN_ERROR.getCode()) {
        callback.onError(result, "");
      } else {
        callback.onSuccess();
      }
    }
  }

  public static String removerAcentos(String str) {
    // NFD splits each accented letter into a base letter plus combining marks, and the regex drops
    // every non-ASCII char. For example, "São" becomes "Sao", and a character with no ASCII base,
    // such as "€", is removed entirely.
    return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
  }

  /**
   * Replaces only the listed accented vowels and ç/ñ with their plain letters, for example "Ação"
   * becomes "Acao". Any other character is kept unchanged.
   */
  public String convertToASCII2(String input) {
    String ascii = input.replaceAll("[ãâàáä]", "a");
    ascii = ascii.replaceAll("[êèéë]", "e");
    ascii = ascii.replaceAll("[îìíï]", "i");
    ascii = ascii.replaceAll("[õôòóö]", "o");
    ascii = ascii.replaceAll("[ûúùü]", "u");
    ascii = ascii.replaceAll("[ÃÂÀÁÄ]", "A");
    ascii = ascii.replaceAll("[ÊÈÉË]", "E");
    ascii = ascii.replaceAll("[ÎÌÍÏ]", "I");
    ascii = ascii.replaceAll("[ÕÔÒÓÖ]", "O");
    ascii = ascii.replaceAll("[ÛÙÚÜ]", "U");
    ascii = ascii.replace('ç', 'c');
    ascii = ascii.replace('Ç', 'C');
    ascii = ascii.replace('ñ', 'n');
    ascii = ascii.replace('Ñ', 'N');
    return ascii;
  }

  /* This method coverts UTF-8 to ISO-8859-1 */
  public static String UTF8toISO(String input) {
    Charset utf8charset = StandardCharsets.UTF_8;
    Charset iso88591charset = StandardCharsets.ISO_8859_1;
    // getBytes with no argument uses the platform default charset, which is UTF-8 on Android, so
    // the UTF-8 decode below reads those bytes.
    ByteBuffer inputBuffer = ByteBuffer.wrap(input.getBytes());

    /* Decode them from a string of bytes in UTF-8 format into a series of characters. */
    CharBuffer data = utf8charset.decode(inputBuffer);

    /* Encode them from a series of characters into a string of bytes in ISO-8859-1 format. */
    ByteBuffer outputBuffer = iso88591charset.encode(data);
    // Charset.encode replaces characters that ISO-8859-1 cannot represent with '?'. The final
    // String is built from these bytes with the default charset.
    byte[] outputData = outputBuffer.array();

    /* String built from the ISO-8859-1 encoded bytes. */
    return new String(outputData);
  }
  // =================Metodos para chamadas Bibliotecas da Alvonia===================

  private int printQR(String sQRCode) throws PrinterException, WriterException {

    // The QR is printed at half-paper size, and its lines are counted from a fixed 320-pixel
    // height through getPixelsToLines.
    BarcodeFormat qrFormat = new BarcodeFormat(BarcodeType.QR_CODE, BarcodeFormat.Size.HALF_PAPER);
    int iRetorno = mPrinter.printBarcode(qrFormat, sQRCode);
    updateCountPrintLines(getPixelsToLines(320));

    return iRetorno;
  }

  private int printQR(byte[] btCode) throws PrinterException, WriterException {
    String sQRCode = null;
    try {
      sQRCode = new String(btCode, StandardCharsets.UTF_8);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }

    // An empty string prints nothing and returns 0.
    return (!"".equals(sQRCode))
        ? printQR(sQRCode) // Imprimir QRCode pela string
        : 0x00;
  }

  private int printImage(Bitmap bmpFig) throws PrinterException, WriterException {
    int iRetorno = -1;

    if (bmpFig != null) {

      // The print area takes the bitmap's own size, centred, and lines are counted from the bitmap
      // height.
      PrintConfig pcConfig = new PrintConfig(bmpFig.getWidth(), bmpFig.getHeight(),
              Alignment.CENTER);

      iRetorno = mPrinter.printImage(pcConfig, bmpFig);
      updateCountPrintLines(getPixelsToLines(bmpFig.getHeight()));
    }

    return iRetorno;
  }

  // Imprimir texto
  private int printText(String sText) throws PrinterException {
    // Montar textFormat
    TextFormat txFormat = new TextFormat();
    // Every plain-text item is printed bold, left-aligned, at size 18, with the default line
    // spacing plus 2.
    txFormat.setBold(true);
    txFormat.setAlignment(Alignment.LEFT);
    txFormat.setFontSize(18);
    txFormat.setLineSpacing(txFormat.getLineSpacing() + 2);

    // Imprimir texto
    int iRetorno = mPrinter.printText(txFormat, sText);
    // Counts one line per call, whatever the text holds.
    updateCountPrintLines(1);

    return iRetorno;
  }

  private int printText(byte[] btText) throws PrinterException {
    String sText = null;
    try {
      sText = new String(btText, StandardCharsets.UTF_8);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }

    return (!"".equals(sText))
        ? printText(sText) // Imprimir Texto pela string
        : 0x00;
  }

  private int printTextEx(byte[] btText) throws PrinterException {
    String sText = null;
    int countLines = 0;

    try {
      sText = new String(btText, StandardCharsets.UTF_8);
      // split drops trailing empty strings. "a\nb\nc" counts 3 here and printText adds 1, so 4
      // lines are counted in all, while "a\n" counts 1 here.
      countLines = sText.split("\n").length;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }

    if (!"".equals(sText)) {
      int iRetorno = printText(sText); // Imprimir Texto pela string
      updateCountPrintLines(countLines);
      return iRetorno;
    }

    return 0x00;
  }

  private int printHtml(byte[] bytes) throws PrinterException {
    // A one-element array lets formatBody report back how many lines it produced.
    int[] countLines = {0x00};
    String sHtml = "<!DOCTYPE html>"
            .concat("<html>")
            .concat(SmartPrintHTML.parametersHead())
            .concat(SmartPrintHTML.formatBody(bytes, countLines))
            .concat("</html>");

    int iRetorno = mPrinter.printHtml(getContext(), sHtml);

    updateCountPrintLines(countLines[0]);

    return iRetorno;
  }

  private int printStatus() {
    // Starts as OK, so a PrinterException while reading the status still yields OK.
    int iRetorno = br.com.alvonia.easylayer.printer.Status.OK.getCode();
    String sMessage = "";

    try {
      br.com.alvonia.easylayer.printer.Status status = mPrinter.getStatus();
      iRetorno = status.getCode();
      sMessage = status.toString();
    } catch (PrinterException e) {
      e.printStackTrace();
    }

    LOGGER.debug("printStatus: code = " + iRetorno + "message = [" + sMessage + "]");

    return iRetorno;
  }

  private int printBarCode(int type, String texto) throws PrinterException, WriterException {
    // Null or empty text prints nothing. The method returns 0 whatever the printer returns, and
    // counts lines from a fixed 70-pixel height.
    if (texto != null && !texto.equals("")) {
      BarcodeFormat barcodeFormat =
          new BarcodeFormat(getBarcodeType(type), BarcodeFormat.Size.HALF_PAPER);
      mPrinter.printBarcode(barcodeFormat, texto);
      updateCountPrintLines(getPixelsToLines(70));
    }
    return 0x00;
  }

  private int cutPaper() {
    iRes = 0x00;
    return iRes;
  }

  /**
   * Maps the integer codes 6 to 22 coming from PrintType.getValue() to SDK barcode types. Any
   * other code gives null.
   */
  private BarcodeType getBarcodeType(int code) {
    switch (code) {
      case 6:
        return BarcodeType.AZTEC;

      case 7:
        return BarcodeType.CODABAR;

      case 8:
        return BarcodeType.CODE_39;

      case 9:
        return BarcodeType.CODE_93;

      case 10:
        return BarcodeType.CODE_128;

      case 11:
        return BarcodeType.DATA_MATRIX;

      case 12:
        return BarcodeType.EAN_8;

      case 13:
        return BarcodeType.EAN_13;

      case 14:
        return BarcodeType.ITF;

      case 15:
        return BarcodeType.MAXICODE;

      case 16:
        return BarcodeType.PDF_417;

      case 17:
        return BarcodeType.QR_CODE;

      case 18:
        return BarcodeType.RSS_14;

      case 19:
        return BarcodeType.RSS_EXPANDED;

      case 20:
        return BarcodeType.UPC_A;

      case 21:
        return BarcodeType.UPC_E;

      case 22:
        return BarcodeType.UPC_EAN_EXTENSION;
    }

    return null;
  }

  @Override
  public void onPrinterError(PrinterError printerError) {
    // Avisar erro na impressao
    String sMessage =
        "Cause: ["
            + printerError.getCause()
            + "] Error code: ["
            + printerError.getCode()
            + "] Request id:"
            + printerError.getRequestId();

    LOGGER.debug("onPrinterError: " + sMessage);

    // Out-of-paper takes no extra action, so every printer error is only logged here.
    if (printerError.getCode() == PrinterErrorCode.PRINTER_OUT_OF_PAPER.getCode()) {
      // Sem papel: nenhuma acao adicional
    }
  }

  /**
   * This method gets invoked whenever printer is done successfully with one request done by {@link
   * Printer}
   *
   * @param pRequestId - Request Id of the successful request.
   */
  @Override
  public void onPrinterSuccessful(final int pRequestId) {
    LOGGER.info("ALVONIA_PRINTER", "Requisição a impressora id " + pRequestId + " executada com sucesso");
  }
}
