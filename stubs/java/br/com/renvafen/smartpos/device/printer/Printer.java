// Stand-in for the RenvaFen device service AIDL (Printer: the built-in printer). The local Stub
// prints a layout's items, keeps the printed paper as text and echoes each printed line to
// standard output, prefixed "PRINTER| ".
package br.com.renvafen.smartpos.device.printer;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public interface Printer {
    void print(PrintLayout layout, PrinterCallback callback) throws RemoteException;

    class Stub extends Binder implements Printer {
        public static final StringBuilder paper = new StringBuilder();

        public void print(PrintLayout layout, PrinterCallback callback) throws RemoteException {
            Parcel parcel = Parcel.obtain();
            layout.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            for (int i = parcel.readInt(); i > 0; i--) {
                String type = parcel.readString();
                String data = parcel.readString();
                boolean encoded = parcel.readInt() != 0;
                String text;
                switch (type) {
                    case "PRINT_TEXT": text = encoded ? new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT)) : data; break;
                    case "PRINT_LINE_FEED": text = ""; break;
                    case "PRINT_CUT_PAPER": text = "[CUT]"; break;
                    case "PRINT_QRCODE": text = "[QRCODE " + data + "]"; break;
                    case "PRINT_BARCODE_CODE_128": text = "[BARCODE " + data + "]"; break;
                    case "PRINT_IMG":
                    case "PRINT_IMG_BMP": text = "[IMAGE]"; break;
                    // Item types other than those above, barcodes other than CODE_128 included,
                    // are skipped silently, and the job still ends with onSuccess.
                    default: continue;
                }
                for (String l : text.split("\n", -1)) {
                    paper.append(l).append('\n');
                    System.out.println("PRINTER| " + l);
                }
            }
            parcel.recycle();
            callback.onSuccess();
        }
    }
}
