/*
 * Passes 52 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompSamInvException extends PPCompException {
  public PPCompSamInvException() {
    super(52);
  }
}
