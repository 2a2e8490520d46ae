/*
 * Checks the rules ContentManager and the wire encoding keep: the encoding undoes itself, packages
 * and channels are saved locally and read back until a refresh, movie lists are cached per
 * category, and favorites are told apart by item type.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.model.Channel;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.model.MovieItem;
import ps.intro.flixtvtv.model.Series;

public class ContentRulesTest extends AppFixture {

    @Test
    public void theWireFormatXorsWithTheKeyBothWays() {
        ApiClient api = ApiClient.getInstance();
        String request = "{\"mode\":\"packages\",\"code\":\"123456\"}";
        // The key is the package name; transforming the output again with the same key gives the
        // request back, while another key does not.
        String encoded = api.xorTransform(request, app.getPackageName());
        assertNotEquals(request, encoded);
        assertEquals(request, api.xorTransform(encoded, app.getPackageName()));
        assertNotEquals(request, api.xorTransform(encoded, "another.key"));
        // A null text or a null key yields null instead of throwing.
        assertNull(api.xorTransform(null, app.getPackageName()));
        assertNull(api.xorTransform(request, null));
    }

    private List<Integer> packageIds(boolean refresh) {
        final List<Integer> ids = new ArrayList<>();
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must still flip the flag that await polls.
        final boolean[] done = new boolean[1];
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            public void onPackages(List<Category> packages) {
                for (Category c : packages) ids.add(c.id);
                done[0] = true;
            }
            public void onError(Exception e) { }
        }, refresh);
        await(() -> done[0]);
        return ids;
    }

    @Test
    public void packagesComeSortedFromTheServerThenFromTheDatabaseUntilRefreshed() {
        assertEquals("[11, 10, 12]", packageIds(false).toString());
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertCategory(new Category(99, "Local", "", 0, 0, 0, null));
        // Without refresh the packages are read from the database, so a row added there shows up;
        // with refresh the server's list replaces the table, as the count of 3 below shows.
        assertEquals("[99, 11, 10, 12]", packageIds(false).toString());
        assertEquals("[11, 10, 12]", packageIds(true).toString());
        assertEquals(3, db.getCategories().size());

        final List<String> channels = new ArrayList<>();
        ContentManager.getInstance().getChannels(new ContentManager.ChannelCallback() {
            public void onChannels(List<Channel> list) {
                for (Channel c : list) channels.add(c.viewOrder + " " + c.title);
            }
            public void onError(Exception e) { }
        }, false);
        await(() -> !channels.isEmpty());
        // Channels of all packages come in one list ordered by view order first, and all five are
        // written to the channels table.
        assertEquals("[1 City News, 1 Football One, 1 Nature, 2 World News, 2 Tennis Live]", channels.toString());
        assertEquals(5, db.getAllChannels().size());
    }

    private List<MovieItem> movies(int categoryId) {
        final List<List<MovieItem>> result = new ArrayList<>();
        ContentManager.getInstance().getAllMovies(categoryId, new ContentManager.MovieListCallback() {
            public void onMovies(List<MovieItem> movies) { result.add(movies); }
            public void onError(Exception e) { }
        });
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void movieCategoriesAreRebuiltAndTheirListsCached() {
        // Asking twice must give the same four ids, not the Favorites and All entries added again.
        for (int i = 0; i < 2; i++) {
            final List<Integer> ids = new ArrayList<>();
            ContentManager.getInstance().getMovieCategories(new ContentManager.CategoryCallback() {
                public void onCategories(List<Series> categories) {
                    for (Series s : categories) ids.add(s.id);
                }
                public void onError(Exception e) { }
            });
            await(() -> !ids.isEmpty());
            assertEquals("[-5, -1, 20, 21]", ids.toString());
        }
        List<MovieItem> action = movies(20);
        assertEquals(2, action.size());
        // assertSame: the second request for category 20 returns the cached list object rather
        // than a new one.
        assertSame(action, movies(20));
        assertEquals(1, movies(21).size());
    }

    @Test
    public void favoritesAreKeptByItemType() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertFavorite(new Favorite(0, 5, "Five", "", "", 2));
        assertEquals(true, db.isFavorite(5, 2));
        assertEquals(false, db.isFavorite(5, 4));
        assertEquals(1, db.getFavorites(2).size());
        assertEquals(0, db.getFavorites(4).size());
        // Item 5 is a favorite only as type 2, so deleting it as type 4 removes nothing and leaves
        // it in place.
        assertEquals(0, ContentManager.getInstance().deleteFavorite(5, 4));
        assertEquals(true, ContentManager.getInstance().isFavorite(5, 2));
        assertEquals(1, ContentManager.getInstance().deleteFavorite(5, 2));
        assertEquals(false, ContentManager.getInstance().isFavorite(5, 2));
    }
}
