/*
 * Passes 51 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNoSamException extends PPCompException {
  public PPCompNoSamException() {
    super(51);
  }
}
