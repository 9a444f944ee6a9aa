/*
 * Passes 8001 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompJNIException extends PPCompException {
  public PPCompJNIException() {
    super(8001);
  }
}
