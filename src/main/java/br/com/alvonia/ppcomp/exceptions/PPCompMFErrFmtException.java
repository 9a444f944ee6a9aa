/*
 * Passes 101 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompMFErrFmtException extends PPCompException {
  public PPCompMFErrFmtException() {
    super(101);
  }
}
