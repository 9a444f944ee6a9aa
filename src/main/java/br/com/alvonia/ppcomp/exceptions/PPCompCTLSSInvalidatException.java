/*
 * Passes 82 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCTLSSInvalidatException extends PPCompException {
  public PPCompCTLSSInvalidatException() {
    super(82);
  }
}
