/*
 * Passes 67 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardInvalidatException extends PPCompException {
  public PPCompCardInvalidatException() {
    super(67);
  }
}
