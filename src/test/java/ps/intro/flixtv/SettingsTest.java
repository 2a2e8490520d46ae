/*
 * Tests the settings list, whose four rows are used by position: 0 lock packages, 1 reset, 2
 * refresh, 3 autorun. open() signs in and starts SettingsActivity. tap() clicks a row and idles,
 * so the dialog or fragment that row opens exists before the test inspects it.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.ui.activity.LoginActivity;
import ps.intro.flixtvtv.ui.activity.SettingsActivity;
import ps.intro.flixtvtv.ui.dialog.PasswordDialog;

public class SettingsTest extends AppFixture {

    private SettingsActivity settings;

    /**
     * The positions follow the menu order checked at the start of the autorun test.
     */
    private void tap(int position) {
        row((RecyclerView) settings.findViewById(R.id.rv_menu), position).performClick();
        idle();
    }

    private void open() {
        signedIn();
        settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
    }

    @Test
    public void autorunIsToggledByConfirming() {
        open();
        assertEquals("[Lock packages, Reset, Refresh packages, Autorun application]",
                texts(settings.findViewById(R.id.rv_menu)).toString());

        tap(3);
        assertEquals(app.getString(R.string.txt_enable_autorun_desc), message(latestDialog()));
        // The negative button leaves autorun off. The next confirm turns it on. The third tap
        // shows the disable text, and confirming it stores false: the read with default true still
        // returns false.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(false, prefs().getBoolean("SP_VAR_AUTORUN_ON_BOOT", false));

        tap(3);
        confirm(latestDialog());
        assertEquals(true, prefs().getBoolean("SP_VAR_AUTORUN_ON_BOOT", false));

        tap(3);
        assertEquals(app.getString(R.string.txt_disable_autorun_desc), message(latestDialog()));
        confirm(latestDialog());
        assertEquals(false, prefs().getBoolean("SP_VAR_AUTORUN_ON_BOOT", true));
    }

    @Test
    public void refreshReloadsAndResetReturnsToLogin() {
        open();
        DatabaseHelper db = new DatabaseHelper(app);
        // A stale category with id 99 is stored first. After refresh, only the server's three
        // categories remain.
        db.insertCategory(new Category(99, "Old", "", 0, 0, 0, null));
        tap(2);
        confirm(latestDialog());
        await(() -> "Packages updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, db.getCategories().size());

        // Reset, run after the refresh, clears the saved code and all categories, starts
        // LoginActivity and finishes settings.
        tap(1);
        confirm(latestDialog());
        assertNull(prefs().getString("SP_VAR_ACTIVATION_CODE", null));
        assertTrue(db.getCategories().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void lockPackagesAsksForANewPasswordFirst() {
        open();
        tap(0);
        // With no password saved, the password dialog's hint asks for a new password to be added.
        PasswordDialog dialog = (PasswordDialog) settings.getSupportFragmentManager().findFragmentByTag("password_fragment");
        assertEquals(app.getString(R.string.txt_add_packages_lock_password),
                texts(dialog.getDialog().findViewById(R.id.txt_hint)).get(0));
    }
}
