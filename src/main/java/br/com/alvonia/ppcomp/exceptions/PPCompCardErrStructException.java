/*
 * Passes 66 to the PPCompException constructor and adds nothing else.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompCardErrStructException extends PPCompException {
  public PPCompCardErrStructException() {
    super(66);
  }
}
