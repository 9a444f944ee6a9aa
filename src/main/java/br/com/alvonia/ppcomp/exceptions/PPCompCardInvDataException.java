/*
 * Passes 69 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardInvDataException extends PPCompException {
  public PPCompCardInvDataException() {
    super(69);
  }
}
