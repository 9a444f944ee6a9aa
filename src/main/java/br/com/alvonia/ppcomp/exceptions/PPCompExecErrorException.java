/*
 * Passes 16 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompExecErrorException extends PPCompException {
  public PPCompExecErrorException() {
    super(16);
  }
}
