/*
 * Passes 100 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompMFNFoundException extends PPCompException {
  public PPCompMFNFoundException() {
    super(100);
  }
}
