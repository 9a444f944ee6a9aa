/*
 * Passes 32 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompUnknownStatException extends PPCompException {
  public PPCompUnknownStatException() {
    super(32);
  }
}
