/*
 * Passes 43 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNoCardException extends PPCompException {
  public PPCompNoCardException() {
    super(43);
  }
}
