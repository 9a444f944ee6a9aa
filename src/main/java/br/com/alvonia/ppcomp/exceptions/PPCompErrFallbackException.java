/*
 * Passes 76 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompErrFallbackException extends PPCompException {
  public PPCompErrFallbackException() {
    super(76);
  }
}
