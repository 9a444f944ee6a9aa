// Stand-in for the Alvonia easy layer's bundled barcode encoder: an encoding failure.
package br.com.alvonia.easylayer.zxing.google.zxingcore;

public class WriterException extends Exception {
    public WriterException(String message) { super(message); }
}
