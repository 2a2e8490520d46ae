/*
 * Checks what a fresh start leaves behind: the holy quran categories from ContentManager, and the
 * launcher entry of the package.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Series;
import ps.intro.flixtvtv.ui.activity.LoginActivity;

public class AppStartTest extends AppFixture {

    @Test
    public void startSeedsFavoritesAndAllThenOpensTheLauncher() {
        final List<String> quran = new ArrayList<>();
        ContentManager.getInstance().getQuranCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onCategories(List<Series> categories) {
                for (Series s : categories) quran.add(s.id + " " + s.title);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        await(() -> !quran.isEmpty());
        // Favorites (-5) and All (-1) come ahead of the server's categories, so the list holds
        // both without any screen having been opened.
        assertEquals("[-5 Favorites, -1 All, 30 Recitations, 31 Tafsir]", quran.toString());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        // signedIn is not called here, yet the login screen stays open after setup.
        assertEquals(false, login.isFinishing());
    }
}
