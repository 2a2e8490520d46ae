/*
 * Tests both login screens, LoginActivity and LoginActivityTV. The tests cover the ways to skip
 * the intro video, the server refusing an activation code, an empty code, and the remember-me
 * switch. open() starts an activity and idles the looper, so each test begins with the intro
 * showing. Results are read from the latest dialog, from prefs() and from view visibility.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ps.intro.flixtvtv.ui.activity.LoginActivity;
import ps.intro.flixtvtv.ui.activity.LoginActivityTV;

public class LoginTest extends AppFixture {

    /**
     * Idling after the start runs the work the activity posted during creation, so the views are
     * in their first state before any assertion.
     */
    private <T extends Activity> T open(Class<T> type) {
        T activity = start(type, new Intent(app, type));
        idle();
        return activity;
    }

    @Test
    public void theServersRefusalIsShownAndTheSavedCodeCleared() {
        // The same refusal scenario runs for each login class. ShadowDialog.reset clears the
        // previous pass's dialogs, so latestDialog belongs to the current pass.
        for (Class<? extends Activity> type : new Class[]{LoginActivity.class, LoginActivityTV.class}) {
            ShadowDialog.reset();
            Activity login = open(type);
            login.findViewById(R.id.btn_skip).performClick();
            ((EditText) login.findViewById(R.id.txt_code)).setText(" 777000 ");
            // The entered code " 777000 " is trimmed and saved as "777000" as soon as activate is
            // pressed, before the server answers.
            login.findViewById(R.id.btn_activate).performClick();
            assertEquals("777000", prefs().getString("SP_VAR_ACTIVATION_CODE", null));

            // The refusal arrives asynchronously. After it, the saved code is the empty string
            // rather than null, the video host stays saved, no activity starts and the activate
            // button is visible again.
            await(() -> latestDialog() != null);
            assertEquals("Activation refused: this code is not valid", message(latestDialog()));
            assertEquals("", prefs().getString("SP_VAR_ACTIVATION_CODE", null));
            assertEquals("http://media.test/vod", prefs().getString("SP_VAR_VIDEO_HOST", null));
            assertNull(nextStarted());
            assertEquals(View.VISIBLE, login.findViewById(R.id.btn_activate).getVisibility());
        }
    }

    @Test
    public void theIntroIsSkippedByTheButtonATapOrTheCentreAndBackKeys() {
        LoginActivity byButton = open(LoginActivity.class);
        assertEquals(View.VISIBLE, byButton.findViewById(R.id.vid_intro).getVisibility());
        byButton.findViewById(R.id.btn_skip).performClick();
        assertSkipped(byButton);
        // once skipped, the keys are the screen's own again
        assertEquals(false, keyUp(byButton, KeyEvent.KEYCODE_DPAD_CENTER));

        LoginActivityTV byTap = open(LoginActivityTV.class);
        byTap.findViewById(R.id.intro).performClick();
        assertSkipped(byTap);
        assertEquals(false, keyUp(byTap, KeyEvent.KEYCODE_BACK));

        // For both the centre key and the back key, the first key-up is consumed (true) and skips
        // the intro. Back at this point does not finish the activity, and a second press of the
        // same key is no longer consumed.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK}) {
            LoginActivity byKey = open(LoginActivity.class);
            assertTrue(keyUp(byKey, key));
            assertSkipped(byKey);
            assertEquals(false, byKey.isFinishing());
            assertEquals(false, keyUp(byKey, key));
        }
    }

    /**
     * Returns onKeyUp's result, so a test can tell whether the screen consumed the key.
     */
    private static boolean keyUp(Activity login, int key) {
        return login.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /**
     * "Skipped" is checked as two facts: the intro view is gone and the code field is visible.
     */
    private static void assertSkipped(Activity login) {
        assertEquals(View.GONE, login.findViewById(R.id.intro).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_code).getVisibility());
    }

    @Test
    public void anEmptyCodeShowsThePromptAndSendsNothing() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_skip).performClick();
        ((EditText) login.findViewById(R.id.txt_code)).setText("   ");
        // A code made only of spaces counts as empty. The prompt is shown, no code is saved (the
        // key stays null) and the progress bar stays hidden.
        login.findViewById(R.id.btn_activate).performClick();

        assertEquals("Please enter the activation code", message(latestDialog()));
        assertNull(prefs().getString("SP_VAR_ACTIVATION_CODE", null));
        assertEquals(View.GONE, login.findViewById(R.id.pbar_login).getVisibility());
    }

    @Test
    public void rememberMeIsSavedAndResendsTheSavedCodeAfterTheIntro() {
        LoginActivity first = open(LoginActivity.class);
        ((Switch) first.findViewById(R.id.switch_remember_me)).setChecked(true);
        // Turning the switch on saves the preference at once, before the screen is exited.
        assertTrue(prefs().getBoolean("SP_VAR_REMEMBER_ME", false));
        first.findViewById(R.id.btn_exit).performClick();
        assertTrue(first.isFinishing());

        // The code is seeded straight into prefs. With remember-me on, skipping the intro sends
        // the saved code without a tap on activate, and the refusal then clears the code to "".
        prefs().edit().putString("SP_VAR_ACTIVATION_CODE", "555111").apply();
        LoginActivity again = open(LoginActivity.class);
        assertTrue(((Switch) again.findViewById(R.id.switch_remember_me)).isChecked());
        again.findViewById(R.id.btn_skip).performClick();
        await(() -> latestDialog() != null);
        assertEquals("Activation refused: this code is not valid", message(latestDialog()));
        assertEquals("", prefs().getString("SP_VAR_ACTIVATION_CODE", null));
    }
}
