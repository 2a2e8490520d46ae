/*
 * Robolectric tests of the home screen, MasterActivity, run after signedIn() has set up the
 * account. Each test clicks the screen's views and then checks the result in one of three places:
 * the next started intent via nextStarted(), the latest dialog via latestDialog(), confirm() and
 * press(), or stored state via prefs() and DatabaseHelper. Every test gets its screen from home(),
 * so sign-in always comes before the activity starts. Intents are read back one per click, in
 * click order.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.ui.activity.LiveActivity;
import ps.intro.flixtvtv.ui.activity.LoginActivity;
import ps.intro.flixtvtv.ui.activity.MasterActivity;
import ps.intro.flixtvtv.ui.activity.SettingsActivity;

public class HomeMenuTest extends AppFixture {

    /**
     * Signing in comes first so the activity is created with that state already in place.
     */
    private MasterActivity home() {
        signedIn();
        return start(MasterActivity.class, new Intent(app, MasterActivity.class));
    }

    @Test
    public void showsTheAccountAndEachTileOpensItsScreen() throws Exception {
        MasterActivity home = home();
        assertEquals("Code: 123456", ((TextView) home.findViewById(R.id.txt_code)).getText().toString());
        assertEquals("Expires on: 2027-01-31", ((TextView) home.findViewById(R.id.txt_expire_date)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.txt_mac)).getText().toString().startsWith("MAC: "));

        // The tiles and modes arrays run in parallel: tile i must open LiveActivity with
        // ACTIVITY_MODE modes[i]. For example, the Netflix tile at index 4 is paired with mode 6.
        int[] tiles = {R.id.main_menu_item_iptv, R.id.main_menu_item_movies, R.id.main_menu_item_series,
                R.id.menu_item_music, R.id.menu_item_netflix, R.id.main_menu_item_kids};
        int[] modes = {1, 2, 3, 4, 6, 7};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Reading the started intent straight after each click keeps the intents matched to
            // the tiles in order.
            Intent opened = nextStarted();
            assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(modes[i], opened.getIntExtra("ACTIVITY_MODE", 0));
        }
        home.findViewById(R.id.nav_bar_item_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // no YouTube app: the install dialog, whose OK opens the store
        home.findViewById(R.id.menu_item_youtube).performClick();
        assertEquals(app.getString(R.string.youtube_not_installed), message(latestDialog()));
        confirm(latestDialog());
        assertEquals("market://details?id=com.netflix.mediaclient", nextStarted().getDataString());

        // with the app: it is launched
        ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main");
        // Registering an activity with a MAIN/LAUNCHER filter in the shadow package manager makes
        // the YouTube package look installed. The same click then launches that component instead
        // of showing the install dialog.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(youtube);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(youtube, launcher);
        home.findViewById(R.id.menu_item_youtube).performClick();
        assertEquals(youtube, nextStarted().getComponent());

        // The exit item finishes the home activity, and isFinishing is the effect the test can
        // observe.
        home.findViewById(R.id.item_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refreshClearsAndReloadsThePackages() {
        MasterActivity home = home();
        DatabaseHelper db = new DatabaseHelper(app);
        // The category with id 99, "Old", is seeded first so the assertion can show that refresh
        // removes existing rows and does not append to them.
        db.insertCategory(new Category(99, "Old", "", 0, 0, 0, null));

        home.findViewById(R.id.settings_menu_refresh).performClick();
        assertEquals(app.getString(R.string.txt_refresh_packages_desc), message(latestDialog()));
        confirm(latestDialog());
        // The reload finishes asynchronously, so await polls until the success toast appears.
        await(() -> "Packages updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        List<Integer> ids = new ArrayList<>();
        for (Category c : db.getCategories()) ids.add(c.id);
        // The ids [10, 11, 12] with 99 gone show that the table was cleared and then refilled with
        // the server's packages, in that order.
        assertEquals("[10, 11, 12]", ids.toString());
    }

    @Test
    public void resetClearsEverythingAndReturnsToLogin() {
        MasterActivity home = home();
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertCategory(new Category(10, "News", "", 0, 0, 0, null));

        home.findViewById(R.id.settings_menu_reset).performClick();
        // The negative button is pressed first, and the saved code "123456" must survive it:
        // cancelling the reset changes nothing.
        press(latestDialog(), android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("123456", prefs().getString("SP_VAR_ACTIVATION_CODE", null));

        home.findViewById(R.id.settings_menu_reset).performClick();
        // Confirming the reset clears the saved code and the categories, starts LoginActivity and
        // finishes the home screen.
        confirm(latestDialog());
        assertNull(prefs().getString("SP_VAR_ACTIVATION_CODE", null));
        assertTrue(db.getCategories().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
