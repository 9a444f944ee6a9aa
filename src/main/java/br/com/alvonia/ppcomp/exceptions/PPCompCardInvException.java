/*
 * Passes 62 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardInvException extends PPCompException {
  public PPCompCardInvException() {
    super(62);
  }
}
