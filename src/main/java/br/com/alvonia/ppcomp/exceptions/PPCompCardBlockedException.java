/*
 * Passes 63 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardBlockedException extends PPCompException {
  public PPCompCardBlockedException() {
    super(63);
  }
}
