// Stand-in for the terminal's sled service ("sled" system service) and the sled on its serial line:
// a plain RFID/barcode sled that answers the request lines of the sled link (SerProtocol) from what
// it is sent and holds two tags in its field. Events (tags read, access outcomes) queue for
// BBSledReadEvent.
package com.bluebird.sled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SledManager {
    private final Map<String, String> store = new HashMap<String, String>();
    private final ConcurrentLinkedQueue<String> events = new ConcurrentLinkedQueue<String>();
    private final String[] tags = {"3BE000000000000000000001", "3BE000000000000000000002"};
    private final String model;
    private boolean connected;
    private String selected;

    public SledManager(String model) {
        this.model = model;
    }

    public String BBGetRegionItemFromPath(int index, String srcPath, String destPath) {
        return null;
    }

    public String BBGetHostSerialNum() {
        return android.os.Build.SERIAL;
    }

    public synchronized String BBSledSendCommand(String request) {
        String[] f = request.split(" ");
        switch (f[0]) {
            case "OPEN": case "WAKEUP": case "CLOSE": case "DEFAULT": case "SAVE": case "UPDATE":
                return "0";
            case "SD": case "SB":
                return command(f);
            case "SET":
                store.put(f[1] + f[2], request.substring(request.indexOf(f[2]) + f[2].length()).trim());
                if ("SELECT".equals(f[1])) {
                    selected = f.length > 3 ? f[3].split(":")[1] : null;
                }
                return "0";
            case "GET":
                if ("MODE".equals(f[1])) return "1";
                if ("TYPE".equals(f[1])) return "2";
                String v = store.get(f[1] + f[2]);
                return v == null ? "0" : v;
            case "INV":
                if ("START".equals(f[1])) {
                    for (String tag : tags) {
                        events.add("EVT 0 5 0 3000;" + tag + ";-48");
                    }
                }
                return "0";
            case "TAG":
                return access(f);
            default:
                return "-1";
        }
    }

    public String BBSledReadEvent() {
        return events.poll();
    }

    private String command(String[] f) {
        int cmd = Integer.parseInt(f[1]);
        if ("SB".equals(f[0])) {
            if (f.length > 2) store.put("SB" + cmd, f[2]);
            return f.length > 2 ? "0" : String.valueOf(store.getOrDefault("SB" + cmd, "0"));
        }
        switch (cmd) {
            case 0: return model;                  // version/model text
            case 1: return "80";                   // battery level
            case 8: return connected ? "1" : "0";  // connect state
            case 112: connected = true; return "0"; // connect
            default:
                if (f.length > 2) {
                    store.put("SD" + cmd, String.valueOf(Integer.parseInt(f[2], 16)));
                    return "0";
                }
                return store.getOrDefault("SD" + cmd, "0");
        }
    }

    // TAG READ bank addr words pw / TAG WRITE bank addr data pw: the selected tag answers.
    private String access(String[] f) {
        String epc = null;
        for (int i = 0; i < tags.length; i++) {
            if (selected != null && selected.equals("3000" + tags[i])) {
                epc = tags[i];
                if ("WRITE".equals(f[1])) {
                    tags[i] = f[4];
                    events.add("EVT 0 8 0 " + f[4]);
                    return "0";
                }
            }
        }
        events.add("EVT 0 " + ("READ".equals(f[1]) ? 7 : 8) + " " + (epc == null ? -1 : 0) + " " + epc);
        return "0";
    }
}
