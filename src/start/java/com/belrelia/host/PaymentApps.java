package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Puts the payment apps' stand-ins (stubs/java) on the Robolectric device, as if installed on the
 * terminal: the order-manager launcher (its package and version, order service, checkout and cancel
 * screens, settings and products providers), the payment API's access-token server on loopback, the
 * POS commerce transaction service and the carbon terminal it connects to (on a loopback port), the
 * Getnet POS Digital, Rede, Cielo Mobile and RenvaFen payment screens; the host's activity takes
 * Cielo Mobile's answer at the plugins' callback URL (DPOSAndroid://).
 */
public final class PaymentApps {
    private PaymentApps() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All registrations go through the shadow of the application's package manager.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "cielo.launcher";
        // Queries for this package's PackageInfo read this versionCode back.
        launcher.versionCode = 1310300;
        pm.installPackage(launcher);
        activity(pm, "cielo.launcher", cielo.launcher.CheckoutActivity.class, "cielo.launcher.CHECKOUT");
        activity(pm, "cielo.launcher", cielo.launcher.CancelActivity.class, "cielo.launcher.CANCEL");
        // A bind with an intent like this one is answered by this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cielo.launcher.REMOTE_ORDER").setPackage("cielo.launcher"),
                new ComponentName("cielo.launcher", cielo.launcher.RemoteOrderService.class.getName()),
                new cielo.launcher.RemoteOrderService());
        // One provider class answers under both authorities.
        Robolectric.setupContentProvider(cielo.launcher.LauncherProvider.class, "com.m4u.cielomobile.provider");
        Robolectric.setupContentProvider(cielo.launcher.LauncherProvider.class, "com.m4u.cielomobile.financeiro.provider");
        // A preset URL wins; otherwise the access-token server is started and its URL is
        // published.
        if (System.getProperty("cielo.api.url") == null) {
            System.setProperty("cielo.api.url", cielo.api.AccessTokenServer.start());
        }

        ComponentName commerce = new ComponentName("com.solralio.commerce.payment.service",
                "com.solralio.commerce.payment.service.TransactionService");
        Intent bind = new Intent("com.solralio.commerce.payment.ITransactionService").setPackage(commerce.getPackageName());
        pm.addServiceIfNotPresent(commerce);
        // The action filter lets an implicit intent resolve to the service; the bind itself uses
        // an explicit-component copy of the same intent.
        pm.addIntentFilterForService(commerce, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(commerce), commerce,
                new com.solralio.commerce.payment.service.TransactionService());
        // Each payment screen below is reached by a VIEW intent whose URL scheme matches its
        // filter.
        IntentFilter getnet = new IntentFilter(Intent.ACTION_VIEW);
        getnet.addDataScheme("getnet");
        ComponentName posDigital = new ComponentName("com.getnet.posdigital.app", com.getnet.posdigital.app.PosDigitalActivity.class.getName());
        pm.addActivityIfNotPresent(posDigital);
        pm.addIntentFilterForActivity(posDigital, getnet);
        IntentFilter cieloMobile = new IntentFilter(Intent.ACTION_VIEW);
        cieloMobile.addDataScheme("cielomobile");
        ComponentName cieloPay = new ComponentName("com.m4u.cielomobile", com.m4u.cielomobile.PaymentActivity.class.getName());
        pm.addActivityIfNotPresent(cieloPay);
        pm.addIntentFilterForActivity(cieloPay, cieloMobile);
        // The host's activity takes answers at this scheme, as the manifest of an integrating app
        // would declare.
        callbackScheme(new ComponentName(app, Host.HostActivity.class), "DPOSAndroid");
        IntentFilter renvaFen = new IntentFilter(Intent.ACTION_VIEW);
        renvaFen.addDataScheme("renvafen");
        ComponentName renvaFenPay = new ComponentName("br.com.renvafen.payment", br.com.renvafen.payment.PaymentActivity.class.getName());
        pm.addActivityIfNotPresent(renvaFenPay);
        pm.addIntentFilterForActivity(renvaFenPay, renvaFen);
        // All three actions resolve to the same activity class.
        for (String action : new String[]{"COLLECT_PAYMENT", "REVERSAL_PAYMENT", "REPRINT_PAYMENT"}) {
            activity(pm, "rede.smartrede", rede.smartrede.app.PaymentActivity.class, "rede.smartrede.sdk." + action);
        }
        // The carbon terminal is started only when no port is preset; when a port is preset, the
        // IP is not set here.
        if (System.getProperty("carbon.device.port") == null) {
            System.setProperty("carbon.device.ip", "127.0.0.1");
            System.setProperty("carbon.device.port", String.valueOf(com.solralio.commerce.payment.service.CarbonDevice.start()));
        }
    }

    /** The integrating app's activity takes the payment app's answer at its URL scheme (NomeAplicacao://...), as its manifest's filter does. */
    public static void callbackScheme(ComponentName activity, String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        // The activity is added first, if it is missing, so that the filter has a component to
        // attach to.
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private static void activity(ShadowPackageManager pm, String pkg, Class<?> cls, String action) {
        // The component joins the given package with the class name, so the class does not need to
        // live in that package.
        ComponentName name = new ComponentName(pkg, cls.getName());
        pm.addActivityIfNotPresent(name);
        pm.addIntentFilterForActivity(name, new IntentFilter(action));
    }
}
