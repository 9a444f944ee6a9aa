/*
 * Passes 72 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNoBalanceException extends PPCompException {
  public PPCompNoBalanceException() {
    super(72);
  }
}
