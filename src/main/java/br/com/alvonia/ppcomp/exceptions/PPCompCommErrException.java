/*
 * Passes 31 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCommErrException extends PPCompException {
  public PPCompCommErrException() {
    super(31);
  }
}
