/*
 * Signals a notification status: it fixes error code 2 and keeps the message text that
 * getMsgNotify returns.
 */
package br.com.alvonia.ppcomp.exceptions;

import br.com.alvonia.ppcomp.PPCompException;

public class PPCompNotifyException extends PPCompException {
  public String mMsgNotify;
  public PPCompNotifyException(String message) {
    super();
    mErrorCode = 2;
    mMsgNotify = message;
  }

  public String getMsgNotify() {
    return mMsgNotify;
  }
}
