/*
 * Passes 77 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompInvAmountException extends PPCompException {
  public PPCompInvAmountException() {
    super(77);
  }
}
