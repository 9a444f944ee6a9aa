/*
 * Passes 70 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardAppNavException extends PPCompException {
  public PPCompCardAppNavException() {
    super(70);
  }
}
