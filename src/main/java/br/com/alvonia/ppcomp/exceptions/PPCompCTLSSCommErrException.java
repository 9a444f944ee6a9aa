/*
 * Passes 81 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCTLSSCommErrException extends PPCompException {
  public PPCompCTLSSCommErrException() {
    super(81);
  }
}
