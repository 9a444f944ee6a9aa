/*
 * Passes 40 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompIntErrException extends PPCompException {
  public PPCompIntErrException() {
    super(40);
  }
}
