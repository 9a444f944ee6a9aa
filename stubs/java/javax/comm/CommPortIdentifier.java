// Stand-in for javax.comm (Java Communications API, not served by Maven Central): the ports are
// the device files named in the system property javax.comm.ports (comma separated, e.g.
// /dev/ttyS0 or a named pipe), each identified by its path.
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {
    public static final int PORT_SERIAL = 1;

    private final String name;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    public static Enumeration getPortIdentifiers() {
        Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();
        for (String p : System.getProperty("javax.comm.ports", "").split(",")) {
            if (p.trim().length() > 0) {
                ports.add(new CommPortIdentifier(p.trim()));
            }
        }
        return ports.elements();
    }

    public String getName() {
        return name;
    }

    public int getPortType() {
        return PORT_SERIAL;
    }

    /**
     * Ignores appName and timeout; javax.comm's open throws PortInUseException when another owner
     * holds the port.
     */
    public SerialPort open(String appName, int timeout) throws java.io.IOException {
        return new SerialPort(name);
    }
}
