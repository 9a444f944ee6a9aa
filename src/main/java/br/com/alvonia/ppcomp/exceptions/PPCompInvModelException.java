/*
 * Passes 17 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompInvModelException extends PPCompException {
  public PPCompInvModelException() {
    super(17);
  }
}
