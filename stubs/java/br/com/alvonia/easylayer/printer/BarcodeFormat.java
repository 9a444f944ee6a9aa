// Stand-in for the Alvonia easy layer printer library: a barcode's symbology and size.
package br.com.alvonia.easylayer.printer;

public class BarcodeFormat {
    public enum Size { HALF_PAPER }

    final BarcodeType type;
    final Size size;

    public BarcodeFormat(BarcodeType type, Size size) {
        this.type = type;
        this.size = size;
    }
}
