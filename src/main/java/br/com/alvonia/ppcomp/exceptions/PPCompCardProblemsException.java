/*
 * Passes 68 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardProblemsException extends PPCompException {
  public PPCompCardProblemsException() {
    super(68);
  }
}
