/*
 * Passes 3 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNoSecException extends PPCompException {
  public PPCompNoSecException() {
    super(3);
  }
}
