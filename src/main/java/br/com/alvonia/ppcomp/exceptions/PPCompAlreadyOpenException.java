/*
 * Passes 14 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompAlreadyOpenException extends PPCompException {
  public PPCompAlreadyOpenException() {
    super(14);
  }
}
