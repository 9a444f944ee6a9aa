/*
 * Passes 21 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompTabErrException extends PPCompException {
  public PPCompTabErrException() {
    super(21);
  }
}
