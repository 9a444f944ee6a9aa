/*
 * Passes 102 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompMFErrException extends PPCompException {
  public PPCompMFErrException() {
    super(102);
  }
}
