/*
 * Application subclass that starts Crashlytics and keeps itself in a static field for
 * getAppContext. It then seeds the ContentManager category lists for Quran, music, movies and
 * series, each with Favorites (id -5) at index 0 and an "all" entry (id -1) at index 1.
 */
package ps.intro.flixtv;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Series;
import ps.intro.flixtvtv.model.SeriesCategoryItem;

public class Application extends android.app.Application {

    private static Application instance;

    /**
     * Works only after onCreate has set instance; an earlier call throws NullPointerException.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Anything that calls getAppContext, such as ApiClient's constructor, must run after this
        // assignment.
        instance = this;

        // fill CATEGORIES
        ContentManager.getInstance().insertQuranCategory(new Series(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        // Index 1 puts the "all" entry right after Favorites, so each list starts with these two
        // entries in that order.
        ContentManager.getInstance().insertQuranCategory(new Series(-1, getResources().getString(R.string.txt_all), "", 0, 0, null), 1);

        ContentManager.getInstance().insertMusicCategory(new Series(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        ContentManager.getInstance().insertMusicCategory(new Series(-1, getResources().getString(R.string.txt_all_music), "", 0, 0, null), 1);

        ContentManager.getInstance().insertMoviesCategory(new Series(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        ContentManager.getInstance().insertMoviesCategory(new Series(-1, getResources().getString(R.string.txt_all_movies), "", 0, 0, null), 1);


        // Series uses SeriesCategoryItem instead of Series, with the same ids, positions and other
        // arguments.
        ContentManager.getInstance().insertSeriesCategory(new SeriesCategoryItem(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        ContentManager.getInstance().insertSeriesCategory(new SeriesCategoryItem(-1, getResources().getString(R.string.txt_all_series), "", 0, 0, null), 1);
    }

}
