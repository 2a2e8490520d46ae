/*
 * Tests the package lock reached from the home screen. The first password entered is stored, and
 * later entries are checked against it. Locked packages are stored as a string set of category ids
 * and are hidden both in live TV and in the player. The home field is shared by the dialog() and
 * enterPassword() helpers, so it must hold a started activity before they are called.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import ps.intro.flixtvtv.ui.activity.LiveActivity;
import ps.intro.flixtvtv.ui.activity.MasterActivity;
import ps.intro.flixtvtv.ui.activity.PlayerActivity;

public class PackageLockTest extends AppFixture {

    private MasterActivity home;

    /**
     * Finds the dialog fragment shown under the given tag and returns its dialog.
     */
    private Dialog dialog(String tag) {
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Each call reopens the lock menu item. While no password is stored, the entry sets one; once
     * a password exists, the entry is checked against it.
     */
    private void enterPassword(String password) {
        home.findViewById(R.id.settings_menu_packages_lock).performClick();
        idle();
        Dialog passwordDialog = dialog("password_fragment");
        ((EditText) passwordDialog.findViewById(R.id.txt_password)).setText(password);
        confirm(passwordDialog);
    }

    @Test
    public void aPasswordIsSetThenCheckedAndCheckedPackagesAreHidden() {
        signedIn();
        home = start(MasterActivity.class, new Intent(app, MasterActivity.class));

        // "12" is refused for its length, so the package list dialog never opens. The next entry,
        // " 4321 ", is trimmed and stored as "4321".
        enterPassword("12");
        assertEquals("Invalid password, add more than 4 characters", ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("lock_packages"));

        enterPassword(" 4321 ");
        assertEquals("4321", prefs().getString("SP_VAR_PACKAGES_LOCK_PASSWORD", null));
        RecyclerView packages = dialog("lock_packages").findViewById(R.id.rv_categories);
        await(() -> packages.getAdapter().getItemCount() == 3);
        // The first row's texts are an empty string and "Sports".
        assertEquals("[, Sports]", texts(row(packages, 0)).toString());
        // Each click on row 1 flips id "10" in the stored set: first {"10"}, then empty, then
        // {"10"} again, which stays for the rest of the test.
        row(packages, 1).performClick();
        assertEquals(Collections.singleton("10"), prefs().getStringSet("SP_VAR_LOCKED_PACKAGES_SET", null));
        row(packages, 1).performClick();
        assertEquals(Collections.emptySet(), prefs().getStringSet("SP_VAR_LOCKED_PACKAGES_SET", null));
        row(packages, 1).performClick();
        dialog("lock_packages").dismiss();
        idle();

        // Once a password exists, a short entry like "43" gets a different message, "0000" is
        // reported as wrong, and only "4321" reopens the three-package list.
        enterPassword("43");
        assertEquals(true, ShadowToast.showedToast("Please enter a valid password"));
        enterPassword("0000");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        enterPassword("4321");
        assertEquals(3, dialog("lock_packages").<RecyclerView>findViewById(R.id.rv_categories).getAdapter().getItemCount());

        // the locked package (News, 10) is hidden from live TV and from the player
        LiveActivity live = start(LiveActivity.class, new Intent(app, LiveActivity.class).putExtra("ACTIVITY_MODE", 1));
        RecyclerView liveCategories = live.findViewById(R.id.rv_categories);
        await(() -> liveCategories.getAdapter().getItemCount() == 4);
        assertEquals("[Favorites, All channels, Sports, Documentary]", texts(liveCategories).toString());

        // The player opened on package 11 lists the two fixed entries and the two unlocked
        // packages, ending with Documentary. News is absent.
        PlayerActivity player = start(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("CATEGORY_ID", 11));
        RecyclerView playerCategories = player.findViewById(R.id.rv_categories);
        assertEquals(4, playerCategories.getAdapter().getItemCount());
        assertEquals("[Documentary]", texts(row(playerCategories, 3)).toString());

        // with every package locked, live TV still opens with its two fixed entries
        prefs().edit().putStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<>(Arrays.asList("10", "11", "12"))).apply();
        LiveActivity allLocked = start(LiveActivity.class, new Intent(app, LiveActivity.class).putExtra("ACTIVITY_MODE", 1));
        assertEquals("[Favorites, All channels]", texts(allLocked.findViewById(R.id.rv_categories)).toString());
    }
}
