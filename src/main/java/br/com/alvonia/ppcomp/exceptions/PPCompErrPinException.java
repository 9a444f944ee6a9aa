/*
 * Passes 42 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompErrPinException extends PPCompException {
  public PPCompErrPinException() {
    super(42);
  }
}
