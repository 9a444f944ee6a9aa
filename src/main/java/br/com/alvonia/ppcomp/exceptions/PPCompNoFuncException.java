/*
 * Passes 18 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNoFuncException extends PPCompException {
  public PPCompNoFuncException() {
    super(18);
  }
}
