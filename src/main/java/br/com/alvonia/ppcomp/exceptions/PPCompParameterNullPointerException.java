/*
 * Passes 11 to the PPCompException constructor, the same value PPCompInvParamException passes.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompParameterNullPointerException extends PPCompException {
  public PPCompParameterNullPointerException() {
    super(11);
  }
}
