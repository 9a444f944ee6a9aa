// Stand-in for javax.comm (Java Communications API, not served by Maven Central).
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
