/*
 * Passes 44 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompPinBusyException extends PPCompException {
  public PPCompPinBusyException() {
    super(44);
  }
}
