/*
 * Runs the Connector service through Host, with the manufacturer set by ShadowBuild and the sled
 * services from SledDevice.install. Each exec is answered by a RESULT line carrying the service
 * and a call number. Calls marked "(keep)" stay open and go on emitting lines such as trigger
 * events and tag ids. The tests cover an RFID sled with explicit and default power, scanning
 * through two scanner types, and refusal on another manufacturer.
 */
package com.belrelia.bluebird;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrelia.host.Host;
import com.belrelia.host.SledDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

    @Test
    public void rfidSledReadsTagsOnTrigger() throws Exception {
        ShadowBuild.setManufacturer("Bluebird");
        SledDevice.install();
        Host host = new Host();
        host.open();
        // The second argument "20" sets the power; the other RFID test connects without it and
        // takes the default.
        host.exec("Connector", "connect", "[\"SLED_RFID\",\"20\"]");
        // Advances the main-looper clock by one second so that work delayed after connect gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sled wakes up
        host.await("RESULT Connector1 OK", 10000);
        host.exec("Connector", "getSledModel", "[]");
        assertTrue(host.await("RESULT Connector2 OK", 5000).contains("RFR900"));
        host.exec("Connector", "getSledType", "[]");
        assertTrue(host.await("RESULT Connector3 OK", 5000).contains("EXTERNAL"));
        host.exec("Connector", "startReading", "[]");
        host.await("RESULT Connector4 OK (keep)", 5000);
        host.exec("Connector", "triggerButtonPressed", "[]");
        host.await("TRIGGER_PRESSED", 5000);
        // While the trigger is held, the kept call emits tag ids; the test awaits the first two.
        host.await("000000000001", 5000);
        host.await("000000000002", 5000);
        host.exec("Connector", "triggerButtonReleased", "[]");
        host.await("TRIGGER_RELEASED", 5000);
        host.exec("Connector", "setPower", "[\"25\"]");
        assertTrue(host.await("Alterado para:25", 5000).startsWith("RESULT Connector5 OK (keep)"));

        // changeEPCHeader takes a tag id and a new header; the next trigger press must report a
        // line holding originalEPC.
        host.exec("Connector", "changeEPCHeader", "[\"3BE000000000000000000002\",\"AAA\"]");
        host.await("RESULT Connector8 OK (keep) \"OK\"", 5000);
        host.exec("Connector", "triggerButtonPressed", "[]");
        assertTrue(host.await("originalEPC", 5000).startsWith("RESULT Connector9 OK (keep)"));
        host.exec("Connector", "disconnect", "[]");
        host.await("RESULT Connector10 OK", 5000);
    }

    @Test
    public void rfidSledTakesDefaultPowerAndReleasesAfterDisconnect() throws Exception {
        ShadowBuild.setManufacturer("Bluebird");
        SledDevice.install();
        Host host = new Host();
        host.open();
        host.exec("Connector", "connect", "[\"SLED_RFID\"]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sled wakes up
        host.await("RESULT Connector1 OK", 10000);
        host.exec("Connector", "disconnect", "[]");
        host.await("RESULT Connector2 OK", 5000);
        // After disconnect, a trigger release is still answered, in its own result, with
        // TRIGGER_RELEASED.
        host.exec("Connector", "triggerButtonReleased", "[]");
        assertTrue(host.await("RESULT Connector3", 5000).contains("TRIGGER_RELEASED"));
    }

    @Test
    public void scannersReportScannedCode() throws Exception {
        // the second code looks like a tag but holds a non-hex letter, so it is still a barcode
        for (String code : new String[] {"7891000100103", "3BE0G0000000000000000001"}) {
            // install reads host.barcode, so it is set before install; finally clears it so other
            // tests get the default code.
            System.setProperty("host.barcode", code);
            try {
                ShadowBuild.setManufacturer("Bluebird");
                SledDevice.install();
                Host host = new Host();
                host.open();
                int call = 0;
                for (String scanner : new String[] {"ANDROID_SCANNER", "SLED_SCANNER"}) {
                    host.exec("Connector", "connect", "[\"" + scanner + "\"]");
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sled wakes up
                    // call counts results across both scanners within one Host. Connect,
                    // startReading and disconnect each take the next number, and the scan is
                    // reported on the startReading number.
                    host.await("RESULT Connector" + (++call) + " OK", 10000);
                    host.exec("Connector", "startReading", "[]");
                    host.await("RESULT Connector" + (++call) + " OK (keep)", 5000);
                    // Fires the registered scanner. The kept startReading call must report a JSON
                    // object that holds the code.
                    SledDevice.scanner.scan(RuntimeEnvironment.getApplication());
                    assertTrue(host.await("Connector" + call + " OK (keep) \"{", 5000).contains(code));
                    host.exec("Connector", "disconnect", "[]");
                    host.await("RESULT Connector" + (++call) + " OK", 5000);
                }
            } finally {
                System.clearProperty("host.barcode");
            }
        }
    }

    @Test
    public void otherManufacturerIsRefused() throws Exception {
        // With no SledDevice.install and another manufacturer, getSledType fails with code -99.
        ShadowBuild.setManufacturer("Sunmi");
        Host host = new Host();
        host.open();
        host.exec("Connector", "getSledType", "[]");
        assertTrue(host.await("RESULT Connector1 ERROR", 5000).contains("-99"));
    }
}
