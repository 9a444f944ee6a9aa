/*
 * Passes 84 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCTLSSAppNavException extends PPCompException {
  public PPCompCTLSSAppNavException() {
    super(84);
  }
}
