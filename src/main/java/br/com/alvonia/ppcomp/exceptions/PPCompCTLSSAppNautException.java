/*
 * Passes 85 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCTLSSAppNautException extends PPCompException {
  public PPCompCTLSSAppNautException() {
    super(85);
  }
}
