/*
 * Passes 80 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCTLSSMultipleException extends PPCompException {
  public PPCompCTLSSMultipleException() {
    super(80);
  }
}
