// Stand-in for the Alvonia easy layer printer library: printer status codes.
package br.com.alvonia.easylayer.printer;

public enum Status {
    OK(0), OUT_OF_PAPER(1), UNKNOWN_ERROR(-1);

    private final int code;

    Status(int code) { this.code = code; }

    public int getCode() { return code; }
}
