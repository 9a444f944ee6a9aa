/*
 * Passes 64 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardNAuthException extends PPCompException {
  public PPCompCardNAuthException() {
    super(64);
  }
}
