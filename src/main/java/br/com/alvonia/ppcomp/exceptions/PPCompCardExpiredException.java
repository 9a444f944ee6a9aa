/*
 * Passes 65 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardExpiredException extends PPCompException {
  public PPCompCardExpiredException() {
    super(65);
  }
}
