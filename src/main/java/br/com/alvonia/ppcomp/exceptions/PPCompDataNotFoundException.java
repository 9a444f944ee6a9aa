/*
 * Passes 35 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompDataNotFoundException extends PPCompException {
  public PPCompDataNotFoundException() {
    super(35);
  }
}
