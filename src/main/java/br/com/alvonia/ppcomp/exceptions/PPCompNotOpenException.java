/*
 * Passes 15 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNotOpenException extends PPCompException {
  public PPCompNotOpenException() {
    super(15);
  }
}
