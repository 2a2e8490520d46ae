/*
 * Checks that a boot broadcast opens the login screen only after the autorun preference is set.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;

import ps.intro.flixtvtv.ui.activity.LoginActivity;

public class AutorunTest extends AppFixture {

    @Test
    public void bootStartsTheLoginScreenOnlyWhenAutorunIsOn() {
        AppBroadcastReceiver receiver = new AppBroadcastReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The preference is absent at first, so the receiver starts nothing.
        assertNull(nextStarted());

        prefs().edit().putBoolean("SP_VAR_AUTORUN_ON_BOOT", true).apply();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Each nextStarted call takes the next started intent off the queue, so this one is the
        // intent from the second broadcast.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
