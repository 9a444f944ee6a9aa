/*
 * Unchecked exception carrying a RetCode value that LinxPrint sends back as the error result,
 * optionally wrapping the underlying cause.
 */
package com.belrelia.print;

public class LinxPrintException extends RuntimeException {
  private final int code;

  public LinxPrintException(int code, Throwable cause) {
    super(cause);

    this.code = code;
  }

  public LinxPrintException(int code) {
      super();

      this.code = code;
  }

  public int getCode() {
        return code;
    }
}
