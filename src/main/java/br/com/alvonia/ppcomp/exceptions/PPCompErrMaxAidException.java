/*
 * Passes 78 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompErrMaxAidException extends PPCompException {
  public PPCompErrMaxAidException() {
    super(78);
  }
}
