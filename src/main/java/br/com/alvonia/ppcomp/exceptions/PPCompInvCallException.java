/*
 * Passes 10 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompInvCallException extends PPCompException {
  public PPCompInvCallException() {
    super(10);
  }
}
