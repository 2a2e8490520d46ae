package ps.intro.flixtv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ps.intro.flixtvtv.data.ContentManager;
import server.BackendServer;

/**
 * Runs the real Application against the stand-in backend (stubs/server) on this machine, serving
 * the tests' own catalog (src/test/resources/catalog.json).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

    private static BackendServer server;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = BackendServer.start(0, new File(AppFixture.class.getResource("/catalog.json").toURI()), BackendServer.DEFAULT_KEY);
        }
        network(true);
        // ContentManager is a process-wide singleton: start each test from a new process's state,
        // then let the Application seed it as it does on start.
        Field instance = ContentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (Application) RuntimeEnvironment.getApplication();
        app.onCreate();
    }

    /**
     * Points the app at the server, or, as when the network is down, at a port where nothing
     * listens.
     */
    protected static void network(boolean up) {
        System.setProperty("flixtv.server.url", up ? server.url() : "http://localhost:1/");
    }

    protected SharedPreferences prefs() {
        return AppHelper.getPrefs(app);
    }

    /**
     * The state a device has behind the login: tests of the other jobs begin here.
     */
    protected void signedIn() {
        prefs().edit().putString("SP_VAR_ACTIVATION_CODE", "123456")
                .putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", "2027-01-31")
                .putString("SP_VAR_VIDEO_HOST", "http://media.test/vod").apply();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, while answers arrive from the server.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The texts of all TextViews under a view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof RecyclerView) {
            layOut((RecyclerView) view);
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void press(Dialog dialog, int button) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    protected static void confirm(Dialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
    }

    /**
     * The row of a list at a position, laid out.
     */
    protected static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
