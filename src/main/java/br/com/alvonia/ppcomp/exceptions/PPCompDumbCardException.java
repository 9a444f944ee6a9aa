/*
 * Passes 60 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompDumbCardException extends PPCompException {
  public PPCompDumbCardException() {
    super(60);
  }
}
