/*
 * Passes 41 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompMCDataErrException extends PPCompException {
  public PPCompMCDataErrException() {
    super(41);
  }
}
