/*
 * Passes 75 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompVCInvCurrException extends PPCompException {
  public PPCompVCInvCurrException() {
    super(75);
  }
}
