package com.evvetro.status_app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.SplashScreen;
import com.evvetro.status_app.activity.ViewStatusActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/** Starts the backend replacement for each test and offers the waits and looks a user makes. */
public abstract class AppTestSupport {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The app is pointed at it before any screen
        // starts.
        server = ApiServer.start(0);
        AdState.apiUrl = server.apiUrl();
        freshProcess();
    }

    /** The tests share one process: each starts with the static state a newly started app has. */
    private static void freshProcess() throws ReflectiveOperationException {
        // Counters in AdState outlive each test, so they are reset here.
        AdState.adCounter = AdState.pendingAdCount = AdState.swipeCount = AdState.rewardActionCount = 0;
        AdState.interstitialAdCount = AdState.rewardAdCount = 0;
        AdManager.downloadAllowed = true;
        AdManager.adsTestMode = false;
        freshPermissionRequests();
        // a new event bus, without the screens of earlier tests still subscribed
        for (java.lang.reflect.Field bus : new java.lang.reflect.Field[]{
                org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance"),
                com.evvetro.status_app.util.EventBusHolder.class.getDeclaredField("eventBus")}) {
            // These are private static fields. Setting them to null on a null target clears the
            // shared instance, so the next use builds a new bus.
            bus.setAccessible(true);
            bus.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens a tab whose request will fail (the API at a closed port), then leaves it for another before the failure arrives. */
    public static void leaveBeforeItFails(androidx.fragment.app.FragmentActivity main, int tab, int next) throws InterruptedException {
        // Nothing listens on port 1, so requests fail. apiUrl stays this way for the rest of the
        // test.
        AdState.apiUrl = "http://127.0.0.1:1/api/";
        main.findViewById(tab).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(next).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The sleep lets the failing request come back on its own thread. The failure then reaches
        // the main looper only after the tab has already been left.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds of 10 ms, about 10 s, before giving up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check, so a condition met during the final sleep still passes.
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE views are skipped together with all their children.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out. Children are walked depth first, in child order.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last (AdManager.showMessage shows the server's messages in one). */
    public static List<String> dialogTexts() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields an empty list rather than a failure.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** The app's preferences (AdManager's file), as a returning user has them. */
    public static SharedPreferences prefs() {
        // The file name "status" must match the one AdManager uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("status", Context.MODE_PRIVATE);
    }

    public static void returningUser() {
        // commit() writes synchronously, so the next screen reads these values.
        prefs().edit().putBoolean("is_welcome", false).putBoolean("is_language", false).commit();
    }

    public static void loggedIn(String userId) {
        prefs().edit().putBoolean("pref_login", true).putString("profileId", userId)
                .putString("loginType", "normal").commit();
    }

    /** Opens the screen the app started last, as the system would, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity launchNext() throws ClassNotFoundException {
        // getNextStartedActivity() consumes the intent, so each call moves one screen on. Peek
        // does not consume it.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Needs an explicit intent; the component name picks the class.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the single-status viewer as a notification does: its extras sent to SplashScreen. */
    public static ViewStatusActivity openSingleStatus(String id, String type) throws Exception {
        returningUser();
        Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("type", "single_status")
                .putExtra("id", id).putExtra("status_type", type)).setup();
        // Opens the screen SplashScreen started. The viewer is started only later, hence the wait.
        launchNext();
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ViewStatusActivity viewer = (ViewStatusActivity) launchNext();
        // The controls show once the status has loaded.
        waitFor(() -> viewer.findViewById(R.id.controlsLayout).getVisibility() == View.VISIBLE);
        return viewer;
    }

    /** Drops a permission request an earlier test left open: Dexter allows one per process, and a new process has none. */
    public static void freshPermissionRequests() throws ReflectiveOperationException {
        // Clearing Dexter's static instance lets the next test request permissions again.
        java.lang.reflect.Field instance = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void grantPermissions(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
