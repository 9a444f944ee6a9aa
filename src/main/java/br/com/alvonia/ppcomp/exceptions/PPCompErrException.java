/*
 * Passes 1000 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompErrException extends PPCompException {
  public PPCompErrException() {
    super(1000);
  }
}
