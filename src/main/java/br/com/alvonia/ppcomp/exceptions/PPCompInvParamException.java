/*
 * Passes 11 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompInvParamException extends PPCompException {
  public PPCompInvParamException() {
    super(11);
  }
}
