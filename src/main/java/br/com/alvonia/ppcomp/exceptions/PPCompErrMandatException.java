/*
 * Passes 19 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompErrMandatException extends PPCompException {
  public PPCompErrMandatException() {
    super(19);
  }
}
