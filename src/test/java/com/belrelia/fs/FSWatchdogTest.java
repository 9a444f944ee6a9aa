/*
 * Drives the FSWatchdog plugin through a Host: a watch with id 1 on a JUnit temporary folder, a
 * second watch with that id, then two stops. The awaited RESULT lines are numbered in exec order
 * (FSWatchdog1, FSWatchdog2, ...), so reordering or adding an exec changes every awaited string
 * after it.
 */
package com.belrelia.fs;

import static org.junit.Assert.assertTrue;

import com.belrelia.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FSWatchdogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void watchReportsCreatedFileUntilStopped() throws Exception {
        Host host = new Host();
        host.open();
        host.exec("FSWatchdog", "watch", "[1,\"" + folder.getRoot() + "\",256]");
        Thread.sleep(500);
        assertTrue(new File(folder.getRoot(), "a.txt").createNewFile());
        // The watch reply is tagged (keep) and names the new file relative to the watched folder,
        // as "a.txt".
        assertTrue(host.await("RESULT FSWatchdog1 OK (keep)", 10000).contains("\"path\":\"a.txt\""));

        host.exec("FSWatchdog", "watch", "[1,\"" + folder.getRoot() + "\",256]");
        host.await("RESULT FSWatchdog2 ERROR \"[FSWatchdog] id=1 is currently running\"", 5000);
        host.exec("FSWatchdog", "stop", "[1]");
        host.await("RESULT FSWatchdog3 OK \"[FSWatchdog] id=1 stopped\"", 5000);
        host.exec("FSWatchdog", "stop", "[1]");
        host.await("RESULT FSWatchdog4 ERROR \"[FSWatchdog] id=1 not found on cache\"", 5000);
    }
}
