/*
 * Passes 50 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompSamErrException extends PPCompException {
  public PPCompSamErrException() {
    super(50);
  }
}
