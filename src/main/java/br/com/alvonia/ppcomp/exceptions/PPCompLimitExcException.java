/*
 * Passes 73 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompLimitExcException extends PPCompException {
  public PPCompLimitExcException() {
    super(73);
  }
}
