/*
 * Passes 71 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardAppNautException extends PPCompException {
  public PPCompCardAppNautException() {
    super(71);
  }
}
