/*
 * Passes 45 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompRspOverflowException extends PPCompException {
  public PPCompRspOverflowException() {
    super(45);
  }
}
