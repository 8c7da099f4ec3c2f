package org.zalrora.avatar3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import org.zalrora.avatar3d.activity.ActivityLogos;
import org.zalrora.scanservice.ScanService;

/** Test helper: drives the app as a user would under Robolectric. */
public final class AppDriver {
    /**
     * Maps each opened activity to its controller so that follow and returnTo can drive its
     * lifecycle. Entries are never removed here.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private static ScanService service;
    /**
     * Only newAccount raises this count, so no two accounts made here share values.
     */
    private static int accounts;

    private AppDriver() {
    }

    /** The scan-service stand-in on this machine's port 443, started once for the test JVM. */
    public static synchronized ScanService scanService() throws Exception {
        // Only the first call starts the service. Later calls return the same one, so every test
        // sees the accounts and settings added before it.
        if (service == null) {
            service = new ScanService().start(443);
        }
        return service;
    }

    /** Adds a new account to the stand-in and returns its five values. */
    public static StampsJSON newAccount() throws Exception {
        StampsJSON values = new StampsJSON();
        // Pre-increment, so the first account is number 1 and gets "client1", "secret1" and so on.
        int n = ++accounts;
        values.stamp01 = "client" + n;
        values.stamp02 = "secret" + n;
        values.stamp03 = "user" + n;
        values.stamp04 = "password" + n;
        values.stamp05 = "licence" + n;
        // Not passed to addAccount. It lives only in the returned values, where tests may
        // overwrite it.
        values.stamp06 = "0";
        scanService().addAccount(values.stamp01, values.stamp02, values.stamp03, values.stamp04, values.stamp05);
        return values;
    }

    /** Lets the main looper's clock run on by the given time, so delayed posts run. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Launches the app, allows its permissions and waits for the next screen it opens. */
    public static Activity startUntilNextScreen(Activity[] logos) {
        logos[0] = launch();
        allowPermissions(logos[0]);
        // Stops at whichever comes first: a started activity or a dialog such as a refusal. If a
        // dialog comes first, follow returns null.
        runUntil(() -> shadowOf(logos[0]).peekNextStartedActivity() != null || dialog() != null, 15000);
        return follow(logos[0]);
    }

    /**
     * Stores a new account's values as a previous login would, starts the app and goes through
     * ActivityPermissions to ActivityKernel's home. Returns ActivityKernel.
     */
    public static Activity loginToHome() throws Exception {
        MyChainKey.sharedInstance().logintra_setStamps(newAccount());
        Activity permissions = startUntilNextScreen(new Activity[1]);
        // Advances looper time so ActivityPermissions' delayed posts run before its started
        // activity is read.
        advance(3100);
        return follow(permissions);
    }

    /** Runs the main looper, letting the app's background requests post back, until done or timeout. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        // The timeout is wall-clock time because background requests run on real threads. idle
        // runs only tasks already due and does not move the looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // A short real pause gives background threads time to post before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Starts the launcher activity as Android does. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityLogos.class);
        return open(ActivityLogos.class, intent);
    }

    /** Answers the activity's last permission request as a user who allows it. */
    public static void allowPermissions(Activity activity) {
        // Waits up to 2 s, because the request may be made only after start-up posts have run.
        runUntil(() -> shadowOf(activity).getLastRequestedPermission() != null, 2000);
        // Discarding it lets later checks of started activities see the app's own next screen.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No request came within the wait, so there is nothing to answer.
        if (request == null) {
            return;
        }
        // Granted before the callback, so a permission check made inside the callback already
        // reports it as granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, as a
        // launch does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the activity that the given one started last, stopping the given one as Android does; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        ActivityController<? extends Activity> previous = controllers.get(from);
        // Only a live activity is paused and stopped. A finishing one is left as it is.
        if (previous != null && !from.isFinishing()) {
            previous.pause().stop();
        }
        try {
            // The class is taken from the intent's component, so the intent must name an activity
            // class in this app or its tests.
            return open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings back a stopped activity, as Android does when the one above it finishes. */
    public static void returnTo(Activity activity) {
        // Works only for an activity opened through this class. For any other activity the map
        // lookup gives null and this throws.
        controllers.get(activity).restart().resume();
    }

    /** The dialog on screen, if any. */
    public static Dialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dismissed dialog, so one that is not showing counts as
        // none.
        return latest != null && latest.isShowing() ? latest : null;
    }

    /** Presses a button of the dialog on screen (AlertDialog.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE). */
    public static void press(int which) {
        shadowOf(Looper.getMainLooper()).idle(); // lets the dialog's show listener set the buttons
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the five values into the five-values dialog on screen; a null value leaves its field empty. */
    public static void typeValues(StampsJSON values) {
        Dialog d = dialog();
        int[] ids = {R.id.stamp01indialog, R.id.stamp02indialog, R.id.stamp03indialog, R.id.stamp04indialog, R.id.stamp05indialog};
        String[] texts = {values.stamp01, values.stamp02, values.stamp03, values.stamp04, values.stamp05};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) d.findViewById(ids[i])).setText(texts[i] == null ? "" : texts[i]);
        }
    }

    /** The texts of the dialog on screen, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog d = dialog();
        return d == null ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped so that blank fields add no entries.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** What the screen shows: the activity's texts, then the dialog's, if one is up. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(": ")
                .append(texts(activity.getWindow().getDecorView()));
        Dialog d = dialog();
        if (d != null) {
            sb.append("\n  dialog: ").append(texts(d.getWindow().getDecorView()));
        }
        return sb.toString();
    }
}
