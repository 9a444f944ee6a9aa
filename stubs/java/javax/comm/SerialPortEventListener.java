// Stand-in for javax.comm (Java Communications API, not served by Maven Central): the listener
// of serial port events.
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
    void serialEvent(SerialPortEvent event);
}
