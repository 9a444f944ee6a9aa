package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: the Cordova host, run inside Robolectric. It does the JavaScript side's part:
 * {@code Host SERVICE ACTION JSONARGS} is dispatched through Cordova's PluginManager, every
 * PluginResult is printed as a line {@code RESULT <callback> <status> <message>}, and each line
 * of standard input is one more call, {@code ACTION JSONARGS} to the same service (an answer to a
 * prompt, a stop), or a command on the screen on top: {@code !click ID} (or its text), {@code !type ID TEXT},
 * {@code !back}, {@code !dump}; {@code !scan} has the sled's scanner read its code. Activities that the plugins start are launched, and their results
 * handed back to the plugin. It ends when standard input is closed and nothing happened for
 * {@code -Dhost.idle} seconds (3). {@code -Dhost.manufacturer}, {@code -Dhost.model},
 * {@code -Dhost.brand}, {@code -Dhost.product} and {@code -Dhost.device} set the device that the code sees; on a Bluebird the
 * sled's stand-ins are put on it ({@link SledDevice}); the payment apps' stand-ins are always
 * installed ({@link PaymentApps}), so are the terminals' device services ({@link Devices}), and the
 * manifest's content providers start with the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    public static class HostActivity extends AppCompatActivity {
        /** Plugins start activities from their own threads: the host takes each start whole, with its request code. */
        @Override
        public synchronized void startActivityForResult(Intent intent, int requestCode, android.os.Bundle options) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /** startService resolves an implicit intent to the service installed for it, as Android does. */
    @org.robolectric.annotation.Implements(className = "android.app.ContextImpl")
    public static class ResolvingContextImpl extends org.robolectric.shadows.ShadowContextImpl {
        @org.robolectric.annotation.Implementation
        protected android.content.ComponentName startService(Intent service) {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
            if (service.getComponent() == null && info != null) {
                service = new Intent(service).setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            return super.startService(service);
        }
    }

    private static final String END = "\u0000end";
    private final PrintStream out = System.out;
    /** Every line printed, for the tests that drive the host. */
    public final List<String> lines = java.util.Collections.synchronizedList(new ArrayList<>());
    private final List<Object[]> launched = new ArrayList<>();
    private CordovaInterfaceImpl cordova;
    private PluginManager pluginManager;
    private Activity hostActivity;
    private int calls;
    private android.os.Handler bridge;
    private long lastEvent = System.currentTimeMillis();
    private long lastStep = lastEvent;

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: Host SERVICE ACTION [JSONARGS]");
            System.exit(2);
        }
        System.setProperty("host.args", String.join("\u0001", args));
        org.junit.runner.Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("host.args").split("\u0001");
        String service = args[0];
        open();
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception ignored) {
            }
            input.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        exec(service, args[1], args.length > 2 ? args[2] : "[]");
        long idle = (long) (Double.parseDouble(System.getProperty("host.idle", "3")) * 1000);
        boolean ended = false;
        while (!ended || System.currentTimeMillis() - lastEvent < idle) {
            step();
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) continue;
            if (line.equals(END)) {
                ended = true;
            } else if (line.startsWith("!")) {
                screen(line.substring(1).trim());
            } else if (!line.trim().isEmpty()) {
                String[] call = line.trim().split("\\s+", 2);
                exec(service, call[0], call.length > 1 ? call[1] : "[]");
            }
        }
        pluginManager.onDestroy();
        cordova.getThreadPool().shutdownNow();
    }

    /** The host's part at the start: the activity, Cordova's interface and its plugins from config.xml. */
    public void open() throws Exception {
        if (System.getProperty("host.manufacturer") != null) ShadowBuild.setManufacturer(System.getProperty("host.manufacturer"));
        if (System.getProperty("host.model") != null) ShadowBuild.setModel(System.getProperty("host.model"));
        if (System.getProperty("host.brand") != null) ShadowBuild.setBrand(System.getProperty("host.brand"));
        if (System.getProperty("host.product") != null) ShadowBuild.setProduct(System.getProperty("host.product"));
        if (System.getProperty("host.device") != null) ShadowBuild.setDevice(System.getProperty("host.device"));
        if ("Bluebird".equalsIgnoreCase(System.getProperty("host.manufacturer"))) SledDevice.install();
        PaymentApps.install();
        Devices.install();
        CtfClientDevices.install();
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            @SuppressWarnings("unchecked")
            Class<? extends android.content.ContentProvider> cls = (Class<? extends android.content.ContentProvider>) Class.forName(provider.name);
            Robolectric.setupContentProvider(cls, provider.authority);
        }

        hostActivity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(hostActivity);
        cordova = new CordovaInterfaceImpl((AppCompatActivity) hostActivity);
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, a) -> {
                    switch (method.getName()) {
                        case "sendPluginResult": print((PluginResult) a[0], (String) a[1]); return null;
                        case "getContext": return hostActivity;
                        case "getPluginManager": return pluginManager;
                        case "getPreferences": return parser.getPreferences();
                        case "isInitialized": return true;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == a[0];
                        case "toString": return "HostWebView";
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        pluginManager = new PluginManager(webView, cordova, parser.getPluginEntries());
        cordova.onCordovaInit(pluginManager);
        pluginManager.init();
        android.os.HandlerThread bridgeThread = new android.os.HandlerThread("JavaBridge");
        bridgeThread.start();
        bridge = new android.os.Handler(bridgeThread.getLooper());
    }

    /** One turn of the host: the main looper runs, started activities are launched or finished. */
    public void step() throws Exception {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - lastStep));
        lastStep = now;
        checkActivities();
    }

    public void exec(String service, String action, String json) {
        String callbackId = service + (++calls);
        say("CALL " + callbackId + " " + service + "." + action + " " + json);
        // As the WebView's JavaScript bridge does, calls reach the plugins one at a time on a thread
        // of their own, with its own looper.
        bridge.post(() -> pluginManager.exec(service, action, callbackId, json));
        lastEvent = System.currentTimeMillis();
    }

    private void print(PluginResult result, String callbackId) {
        say("RESULT " + callbackId + " " + PluginResult.Status.values()[result.getStatus()]
                + (result.getKeepCallback() ? " (keep)" : "") + " " + result.getMessage());
        lastEvent = System.currentTimeMillis();
    }

    /** Runs the host until a line printed holds the text, for the tests; fails after the time given. */
    public String await(String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            synchronized (lines) {
                for (String line : lines) if (line.contains(text)) return line;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no line with " + text + " in " + lines);
    }

    private synchronized void say(String line) {
        lines.add(line);
        out.println(line);
    }

    /** Launches what was started, and hands the result of a finished activity back to its caller. */
    private void checkActivities() throws Exception {
        while (true) {
            Intent intent;
            int requestCode = -1;
            Activity caller = launched.isEmpty() ? hostActivity : ((ActivityController<?>) launched.get(launched.size() - 1)[0]).get();
            synchronized (hostActivity) {
                if ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) break;
                for (Activity a : new Activity[]{caller, hostActivity}) {
                    ShadowActivity.IntentForResult forResult = shadowOf(a).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(intent)) {
                        requestCode = shadowOf(a).getNextStartedActivityForResult().requestCode;
                        caller = a;
                        break;
                    }
                }
            }
            android.content.pm.ResolveInfo info = hostActivity.getPackageManager().resolveActivity(intent, 0);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : info != null ? info.activityInfo.name : null;
            if (name == null) {
                say("ACTIVITY not resolved " + intent);
                continue;
            }
            if (name.equals(hostActivity.getClass().getName())) {
                // The host activity is singleTop with the filter of the intent (a payment app's callback URL): it takes it as a new intent.
                hostActivity.setIntent(intent);
                pluginManager.onNewIntent(intent);
                say("ACTIVITY new intent " + intent.getData());
                lastEvent = System.currentTimeMillis();
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            say("ACTIVITY started " + cls.getName());
            launched.add(new Object[]{Robolectric.buildActivity(cls, intent).setup(), requestCode, caller, intent});
            lastEvent = System.currentTimeMillis();
        }
        for (int i = launched.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = (ActivityController<?>) launched.get(i)[0];
            Activity activity = controller.get();
            if (!activity.isFinishing()) continue;
            Object[] entry = launched.remove(i);
            int requestCode = (Integer) entry[1];
            int resultCode = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            say("ACTIVITY finished " + activity.getClass().getName() + " result=" + resultCode);
            controller.pause().stop().destroy();
            if (requestCode >= 0 && entry[2] == hostActivity) {
                cordova.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode >= 0) {
                shadowOf((Activity) entry[2]).receiveResult((Intent) entry[3], resultCode, data);
            }
            lastEvent = System.currentTimeMillis();
        }
    }

    /** A command on the screen on top (its dialog, when one shows): click, type, back, dump. */
    public void screen(String command) {
        if (command.equals("scan")) {
            SledDevice.scanner.scan(RuntimeEnvironment.getApplication());
            return;
        }
        if (launched.isEmpty()) {
            say("SCREEN no activity");
            return;
        }
        Activity activity = ((ActivityController<?>) launched.get(launched.size() - 1)[0]).get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        String[] c = command.split("\\s+", 3);
        switch (c[0]) {
            case "back":
                activity.onBackPressed();
                break;
            case "dump":
                dump(root);
                break;
            case "click":
            case "type":
                String name = c[0].equals("click") ? command.substring(5).trim() : c[1];
                View view = find(activity, root, name);
                if (view == null) {
                    say("SCREEN no view " + name);
                } else if (c[0].equals("click") && view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                } else if (c[0].equals("click")) {
                    view.performClick();
                } else {
                    ((EditText) view).setText(c.length > 2 ? c[2] : "");
                }
                break;
            default:
                say("SCREEN unknown command " + command);
        }
        lastEvent = System.currentTimeMillis();
    }

    /** The view of that id name (the app's, its library's or Android's, as a dialog's button1), or of that text. */
    private View find(Activity activity, View root, String name) {
        for (String pkg : new String[]{activity.getPackageName(), activity.getClass().getPackage().getName(), "android"}) {
            int id = activity.getResources().getIdentifier(name, "id", pkg);
            if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        }
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private void dump(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            say("SCREEN " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i));
        }
    }
}
