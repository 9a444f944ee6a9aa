/*
 * Passes 13 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCancelException extends PPCompException {
  public PPCompCancelException() {
    super(13);
  }
}
