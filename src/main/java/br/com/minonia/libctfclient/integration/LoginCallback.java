/*
 * Delivers a login outcome: Status says OK or ERROR, and LoginResult carries the return code, an
 * optional server error code and a message.
 */
package br.com.minonia.libctfclient.integration;

/**
 * Usado para receber o resultado do processamento do login.
 */
public interface LoginCallback {
    public final class LoginResult {

        /**
         * Left at 500 by the message-only constructor, so such results never count as successful.
         */
        private int returnCode = 500;

        private String message;

        private String errorCode;

        public LoginResult(int returnCode, String message) {
            this.returnCode = returnCode;
            this.message = message;
        }

        public LoginResult(int returnCode, String error, String message) {
            this.returnCode = returnCode;
            this.errorCode = error;
            this.message = message;
        }

        public LoginResult(String message) {
            this.message = message;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public int getReturnCode() {
            return returnCode;
        }

        /**
         * Success means code 0 or 200; 400 and the default 500 count as failures.
         */
        public boolean isSuccessful() {
            return returnCode == 0 || returnCode == 200;
        }
    }

    public enum Status {
        OK, ERROR
    }

    public void statusLogin(Status status, LoginResult result);
}
