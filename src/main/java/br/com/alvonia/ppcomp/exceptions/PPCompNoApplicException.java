/*
 * Passes 22 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNoApplicException extends PPCompException {
  public PPCompNoApplicException() {
    super(22);
  }
}
