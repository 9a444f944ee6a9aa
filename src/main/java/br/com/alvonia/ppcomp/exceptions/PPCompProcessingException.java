/*
 * Passes 1 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompProcessingException extends PPCompException {
  public PPCompProcessingException() {
    super(1);
  }
}
