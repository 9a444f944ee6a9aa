/*
 * Passes 12 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompTimeoutException extends PPCompException {
  public PPCompTimeoutException() {
    super(12);
  }
}
