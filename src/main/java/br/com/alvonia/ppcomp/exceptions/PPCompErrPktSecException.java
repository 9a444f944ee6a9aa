/*
 * Passes 9 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompErrPktSecException extends PPCompException {
  public PPCompErrPktSecException() {
    super(9);
  }
}
