/*
 * Passes 33 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompRspErrException extends PPCompException {
  public PPCompRspErrException() {
    super(33);
  }
}
