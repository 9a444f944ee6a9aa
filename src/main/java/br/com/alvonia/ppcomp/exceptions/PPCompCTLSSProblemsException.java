/*
 * Passes 83 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCTLSSProblemsException extends PPCompException {
  public PPCompCTLSSProblemsException() {
    super(83);
  }
}
