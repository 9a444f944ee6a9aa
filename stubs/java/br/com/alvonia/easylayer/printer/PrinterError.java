// Stand-in for the Alvonia easy layer printer library: the error of an asynchronous printer request.
package br.com.alvonia.easylayer.printer;

public class PrinterError {
    private final String cause;
    private final int code;
    private final int requestId;

    public PrinterError(String cause, int code, int requestId) {
        this.cause = cause;
        this.code = code;
        this.requestId = requestId;
    }

    public String getCause() { return cause; }

    public int getCode() { return code; }

    public int getRequestId() { return requestId; }
}
