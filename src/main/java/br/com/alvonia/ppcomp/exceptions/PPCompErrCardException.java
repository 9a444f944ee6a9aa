/*
 * Passes 61 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompErrCardException extends PPCompException {
  public PPCompErrCardException() {
    super(61);
  }
}
