/*
 * Passes 34 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCommtOutException extends PPCompException {
  public PPCompCommtOutException() {
    super(34);
  }
}
