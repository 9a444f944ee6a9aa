/*
 * Passes 74 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardNotEffectException extends PPCompException {
  public PPCompCardNotEffectException() {
    super(74);
  }
}
