/*
 * Passes 20 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompTabExpException extends PPCompException {
  public PPCompTabExpException() {
    super(20);
  }
}
