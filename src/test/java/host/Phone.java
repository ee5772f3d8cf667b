package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ti2.okitoki.ui.SplashActivity;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The phone, played by Robolectric: starts the server stand-in, points the app at it through the app's own
 * ptt_engineer preferences, grants what a user grants, launches the launcher activity, and then runs every
 * activity and service that the app starts, the way the system would, while the main looper turns.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    public final List<String> screens = new ArrayList<>();
    /** Intents the app sent outside itself (system settings, installer, browser ...), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** Every intent an activity was started with, in order. */
    public final List<Intent> started = new ArrayList<>();
    private File shots;
    private long lastPump = System.nanoTime();
    private int shot;

    public Phone() throws Exception {
        if (System.getProperty("host.log") != null) {
            ShadowLog.stream = System.out;
        }
        server = StubServer.start(0, 0, new File("stubs/seed.json"));
        app.getSharedPreferences("ptt_engineer", Context.MODE_PRIVATE).edit()
                .putInt("whichServer", 3)
                .putString("directInputServerProtocol", "http")
                .putString("directInputServerHost", InetAddress.getLoopbackAddress().getHostAddress())
                .putInt("directInputServerPort", server.httpPort())
                .commit();
        grantAll();
    }

    /** Saves a PNG of every screen reached into dir (the README's start command). */
    public Phone screenshotsTo(File dir) {
        shots = dir;
        dir.mkdirs();
        return this;
    }

    /** What a user grants: the runtime permissions of the manifest, battery optimisation exemption, overlay. */
    public void grantAll() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ShadowSettings.setCanDrawOverlays(true);
        // the phone has a SIM and a network operator
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setSimOperator("45005");
        tm.setSimOperatorName("Stub Telecom");
        tm.setNetworkOperatorName("Stub Telecom");
        tm.setSimCountryIso("kr");
    }

    /**
     * A phone with Google Play services and the Play Store installed: both packages signed with Google's release
     * certificate, which the client library (play-services-basement 17.0.0, class zzh) checks them against.
     */
    public void installPlayServices() throws Exception {
        Object certs = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        ((java.lang.reflect.Field) certs).setAccessible(true);
        Object google = java.lang.reflect.Array.get(((java.lang.reflect.Field) certs).get(null), 0);
        java.lang.reflect.Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        android.content.pm.Signature signature = new android.content.pm.Signature((byte[]) bytes.invoke(google));
        for (String pkg : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new android.content.pm.Signature[] {signature};
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Taps the launcher icon. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, SplashActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** J02 as a user does it: the id/password login screen, with this machine as the connection host, to the main screen. */
    public Activity login(String id, String password) throws InterruptedException {
        Activity a = start(new Intent(app, CertificationAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ((TextView) a.findViewById(R.id.et_profile_my_account)).setText(id);
        ((TextView) a.findViewById(R.id.et_profile_my_account_password)).setText(password);
        ((TextView) a.findViewById(R.id.et_connection_site)).setText(InetAddress.getLoopbackAddress().getHostAddress());
        a.findViewById(R.id.bt_confirm).performClick();
        return waitFor(MainActivity.class, 15000);
    }

    /**
     * A broadcast as the system delivers it: to the receivers the app registered at run time and, when the intent
     * names this package or one of its components, to the receivers its manifest declares (a new instance each).
     */
    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        if (intent.getPackage() == null && intent.getComponent() == null) {
            return;
        }
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (!app.getPackageName().equals(ri.activityInfo.packageName)) {
                continue;
            }
            try {
                ((android.content.BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor()
                        .newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** login's taps without waiting for the main screen (for a login that stops at a question first, e.g. an update offer). */
    public Activity enterLogin(String id, String password) {
        Activity a = start(new Intent(app, CertificationAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ((TextView) a.findViewById(R.id.et_profile_my_account)).setText(id);
        ((TextView) a.findViewById(R.id.et_profile_my_account_password)).setText(password);
        ((TextView) a.findViewById(R.id.et_connection_site)).setText(InetAddress.getLoopbackAddress().getHostAddress());
        a.findViewById(R.id.bt_confirm).performClick();
        return a;
    }

    /**
     * The system delivering a broadcast to the receivers the app's manifest declares for it (BOOT_COMPLETED ...);
     * Robolectric's sendBroadcast reaches only receivers registered at run time.
     */
    public void deliverToManifestReceivers(Intent intent) throws Exception {
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (app.getPackageName().equals(ri.activityInfo.packageName)) {
                ((android.content.BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor().newInstance())
                        .onReceive(app, intent);
            }
        }
    }

    public void stop() {
        server.stop();
    }

    /** The activity on top, or null. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Turns the main looper for up to ms, running what the app starts, until top() is of the class. */
    public <T extends Activity> T waitFor(Class<T> cls, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            pump();
            Activity a = top();
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("never reached " + cls.getSimpleName() + "; screens: " + screens + ", top: " + top());
    }

    /** Turns the main looper for ms, running what the app starts. */
    public void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            pump();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Turns the main looper like run(ms) until done holds or ms have passed; returns whether it holds. */
    public boolean runUntil(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            pump();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return done.getAsBoolean();
    }

    /** One turn: idle the main looper, start the activities and services that were asked for, drop finished ones. */
    public void pump() {
        // the main looper's clock follows the real one, so delayed posts come due as on a phone
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(1000000L, now - lastPump)));
        lastPump = now;
        // a service that stopped itself with stopSelf() is destroyed, as the system does
        for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> sc = it.next();
            org.robolectric.shadows.ShadowService ss = shadowOf(sc.get());
            if (ss.isStoppedBySelf() && ss.getStopSelfId() == 0 && ss.getStopSelfResultId() == 0) {
                it.remove();
                sc.destroy();
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> sc = services.remove(component(next, false));
            if (sc != null) {
                sc.destroy();
            }
        }
        ActivityController<? extends Activity> topBefore = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                activities.remove(i);
                deliverResult(c.get(), i > 0 ? activities.get(i - 1).get() : null);
            }
        }
        // when the top one finished, the activity beneath comes back: restarted and resumed, as the system does
        if (topBefore != null && topBefore.get().isDestroyed() && !activities.isEmpty()) {
            activities.get(activities.size() - 1).restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system's part when an activity started for a result finishes: its result code and data go to the
     * onActivityResult of the activity beneath it, with the request code it was started with.
     */
    public void deliverResult(Activity finished, Activity caller) {
        if (caller == null || caller.isDestroyed()) {
            return;
        }
        int requestCode;
        try {
            Object si = org.robolectric.shadow.api.Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            java.lang.reflect.Method m = si.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            m.setAccessible(true);
            Object target = m.invoke(si, finished.getIntent());
            java.lang.reflect.Field f = target.getClass().getDeclaredField("requestCode");
            f.setAccessible(true);
            requestCode = f.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return; // not started through startActivity*: nobody waits for a result
        }
        if (requestCode >= 0) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP as the system does it: when an instance of cls is in the stack, the activities above it
     * finish; with FLAG_ACTIVITY_SINGLE_TOP that instance comes back and gets the intent, else it finishes too.
     */
    public void clearTop(Class<? extends Activity> cls, Intent intent) {
        int k = activities.size() - 1;
        while (k >= 0 && (activities.get(k).get().getClass() != cls || activities.get(k).get().isFinishing())) k--;
        if (k < 0) {
            return;
        }
        for (int i = activities.size() - 1; i > k; i--) {
            ActivityController<? extends Activity> c = activities.remove(i);
            c.get().finish();
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        ActivityController<? extends Activity> c = activities.get(k);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            c.restart().newIntent(intent).resume();
        } else {
            activities.remove(k);
            c.get().finish();
            c.pause().stop().destroy();
        }
    }

    /** The controller of an activity in the stack (the top one need not be the last: one above it may be finishing). */
    ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError("not in the stack: " + a);
    }

    @SuppressWarnings("unchecked")
    Activity start(Intent intent) {
        started.add(intent);
        String name = component(intent, true);
        if (name == null) {
            screens.add("(outside the app: " + intent + ")");
            outside.add(intent);
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Activity top = top();
            // one still above top (finishing, not yet destroyed) is cleared too, so the stopped top gets the intent as the system orders it
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && top != null
                    && (top.getClass() != cls || activities.get(activities.size() - 1).get() != top)) {
                clearTop(cls, intent);
                top = top();
                if (top != null && top.getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    return top;
                }
            }
            if (top != null && top.getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                controller(top).newIntent(intent);
                return top;
            }
            if (top != null) {
                controller(top).pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            activities.add(c);
            c.setup();
            screens.add(cls.getSimpleName());
            System.out.println("[host] screen: " + cls.getName());
            save(c.get());
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    void startService(Intent intent) {
        String name = component(intent, false);
        if (name == null) {
            return;
        }
        ServiceController<? extends Service> sc = services.get(name);
        try {
            if (sc == null) {
                sc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, sc);
                System.out.println("[host] service: " + name);
            }
            sc.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    String component(Intent intent, boolean activity) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        PackageManager pm = app.getPackageManager();
        ResolveInfo ri = activity ? pm.resolveActivity(intent, 0) : pm.resolveService(intent, 0);
        if (ri == null) {
            return null;
        }
        String pkg = activity ? ri.activityInfo.packageName : ri.serviceInfo.packageName;
        if (!app.getPackageName().equals(pkg)) {
            return null;
        }
        return activity ? ri.activityInfo.name : ri.serviceInfo.name;
    }

    /** Saves a PNG of the activity now (when screenshots are on). */
    public void shoot(Activity a) {
        if (a != null) {
            save(a);
        }
    }

    void save(Activity a) {
        if (shots == null) {
            return;
        }
        try {
            shadowOf(Looper.getMainLooper()).idle();
            View v = a.getWindow().getDecorView();
            int w = 480, h = 800;
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            File f = new File(shots, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[host] saved " + f);
        } catch (Exception e) {
            System.out.println("[host] no picture of " + a.getClass().getSimpleName() + ": " + e);
        }
    }
}
