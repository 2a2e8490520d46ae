/*
 * Opens LiveActivity in each content mode through the ACTIVITY_MODE extra and checks its category
 * list, item list, count label, favorites, search and the intent each item click starts. Modes
 * used are 2 movies, 3 series, 4 music, 5 Holy Quran, 6 Netflix and 7 kids. Both lists fill
 * asynchronously, so open waits for the first item list and pick waits for the loader to hide.
 * Favorites are checked in the app's DatabaseHelper by item id and a type number.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.ui.activity.LiveActivity;
import ps.intro.flixtvtv.ui.activity.MovieDetailsActivity;
import ps.intro.flixtvtv.ui.activity.SeriesDetailsActivity;
import ps.intro.flixtvtv.ui.activity.VlcVideoActivity;

public class VodSectionsTest extends AppFixture {

    /**
     * Set by open and used by pick, assertPlays and every test, so each test must call open first.
     */
    private LiveActivity live;
    private RecyclerView categories;
    private RecyclerView items;

    /**
     * expectedItems is the size of the first item list, for example 2 for movies and 1 for kids,
     * and the await holds until the adapter reports it.
     */
    private void open(int mode, int expectedItems) {
        signedIn();
        live = start(LiveActivity.class, new Intent(app, LiveActivity.class).putExtra("ACTIVITY_MODE", mode));
        categories = live.findViewById(R.id.rv_categories_vod);
        items = live.findViewById(R.id.rv_items_vod);
        await(() -> items.getAdapter().getItemCount() == expectedItems);
    }

    /**
     * category is a row index: 0 is Favorites in the movies, series, music and Quran modes, but
     * the first real category in kids and Netflix modes. vod_items_loader turning GONE marks the
     * new items as in.
     */
    private void pick(int category) {
        row(categories, category).performClick();
        await(() -> live.findViewById(R.id.vod_items_loader).getVisibility() == View.GONE);
    }

    @Test
    public void moviesGridFavoritesSearchDetailsAndHome() {
        open(2, 2);
        assertEquals("[Favorites, All movies, Action, Comedy]", texts(categories).toString());
        assertEquals("[Fast Road, Night Chase]", texts(items).toString());
        // The count label joins number and word with no space, so 2 movies give 2Movies.
        assertEquals("2Movies", ((TextView) live.findViewById(R.id.txt_channels_count)).getText().toString());

        // Index 3 is Comedy, whose only item is Happy Days, id 211.
        pick(3);
        assertEquals("[Happy Days]", texts(items).toString());

        // a long press toggles the favorite of the movie type
        View card = row(items, 0);
        // Movie favorites are stored with type 2, the same number as the movie mode.
        card.performLongClick();
        assertTrue(new DatabaseHelper(app).isFavorite(211, 2));
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_fav).getVisibility());
        // Marks Night Chase from Action, so Favorites holds two entries, expected in the order
        // they were marked.
        pick(2);
        row(items, 1).performLongClick();
        pick(0);
        assertEquals("[Happy Days, Night Chase]", texts(items).toString());
        // a favorite opens its own details, from All movies, and plays its own URL
        row(items, 0).performClick();
        // Starts the intent the click sent; the details screen loads asynchronously, hence the
        // await on its title.
        MovieDetailsActivity favorite = start(MovieDetailsActivity.class, nextStarted());
        await(() -> "Happy Days".equals(((TextView) favorite.findViewById(R.id.txt_title)).getText().toString()));
        favorite.findViewById(R.id.btn_play).performClick();
        assertEquals("http://localhost:8766/movies/211.mp4", nextStarted().getStringExtra("MOVIE_URL"));
        // showing the favorites left the category's cached list as it was
        pick(2);
        assertEquals("[Fast Road, Night Chase]", texts(items).toString());
        pick(0);
        // A second long press on Happy Days removes it, so the long press toggles both ways.
        row(items, 0).performLongClick();
        assertEquals(false, new DatabaseHelper(app).isFavorite(211, 2));

        SearchView search = live.findViewById(R.id.search_view);
        // Upper-case ROAD still finds Fast Road, so search ignores case, and it finds a movie
        // outside the Favorites list that is shown.
        search.setQuery("ROAD", false);
        await(() -> "[Fast Road]".equals(texts(items).toString()));

        row(items, 0).performClick();
        Intent details = nextStarted();
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The search result carries movie id 201, category -1 and IS_NETFLIX false to the details
        // screen.
        assertEquals(201, details.getIntExtra("MOVIE_ID", 0));
        assertEquals(-1, details.getIntExtra("MOVIE_CATEGORY_ID", 0));
        assertEquals(false, details.getBooleanExtra("IS_NETFLIX", true));

        // The home item returns true and turns the same activity to live TV. The package list
        // fills with 5 rows and the live holder replaces the VOD holder.
        assertTrue(live.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        RecyclerView packages = live.findViewById(R.id.rv_categories);
        await(() -> packages.getAdapter().getItemCount() == 5);
        assertEquals("Live TV", ((TextView) live.findViewById(R.id.txt_mode)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_holder).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.vod_holder).getVisibility());
    }

    /**
     * Expects the click to start VlcVideoActivity directly with the item's MOVIE_URL, with no
     * details screen between.
     */
    private void assertPlays(int position, String url) {
        row(items, position).performClick();
        Intent video = nextStarted();
        assertEquals(VlcVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(url, video.getStringExtra("MOVIE_URL"));
    }

    @Test
    public void musicPlaysAndKeepsMusicFavorites() {
        open(4, 2);
        assertEquals("[Favorites, All music, Classical, Jazz]", texts(categories).toString());
        assertEquals("[Symphony No. 5, Moonlight Sonata]", texts(items).toString());
        // Moonlight Sonata, id 402, is stored with type 4, the music mode number.
        row(items, 1).performLongClick();
        assertTrue(new DatabaseHelper(app).isFavorite(402, 4));
        pick(0);
        assertEquals("[Moonlight Sonata]", texts(items).toString());
        assertEquals(View.VISIBLE, row(items, 0).findViewById(R.id.img_fav).getVisibility());
        assertPlays(0, "http://localhost:8766/music/402.mp3");

        live.<SearchView>findViewById(R.id.search_view).setQuery("blue", false);
        // Blue Night is in neither list shown before, so the search reaches items outside the
        // current category.
        await(() -> "[Blue Night]".equals(texts(items).toString()));
    }

    @Test
    public void holyQuranCategoriesAndPlay() {
        open(5, 2);
        // The second category here is named just All, not All with the section name.
        assertEquals("[Favorites, All, Recitations, Tafsir]", texts(categories).toString());
        pick(3);
        assertEquals("[Tafsir Lesson]", texts(items).toString());
        assertPlays(0, "http://localhost:8766/quran/311.mp3");
    }

    @Test
    public void kidsCategoriesAndPlay() {
        // Kids mode shows no Favorites category, so index 1 is Learning.
        open(7, 1);
        assertEquals("[Cartoons, Learning, Songs]", texts(categories).toString());
        assertEquals("[Rain Song]", texts(items).toString());
        pick(1);
        assertEquals("[Counting Fun, Letters Song]", texts(items).toString());
        row(items, 0).performLongClick();
        // Kids favorites use type 6 although the mode is 7, so the type does not always equal the
        // mode.
        assertTrue(new DatabaseHelper(app).isFavorite(511, 6));
        assertPlays(1, "http://localhost:8766/kids/512.mp4");

        live.<SearchView>findViewById(R.id.search_view).setQuery("song", false);
        // The lower-case query matches Letters Song from Learning and Rain Song from the first
        // list, so search spans categories; Letters Song is expected first.
        await(() -> "[Letters Song, Rain Song]".equals(texts(items).toString()));
    }

    @Test
    public void netflixOpensTheDetailsScreen() {
        // Netflix mode has no Favorites category, and its items open a details screen rather than
        // the player.
        open(6, 2);
        assertEquals("[Originals, Trending]", texts(categories).toString());
        assertEquals("[The Island, Deep Space]", texts(items).toString());
        pick(1);
        assertEquals("[City Lights]", texts(items).toString());
        pick(0);
        // Back in Originals, the second item is Deep Space, id 602; its category 60 is passed on,
        // unlike a search result's -1, and IS_NETFLIX is true.
        row(items, 1).performClick();
        Intent details = nextStarted();
        assertEquals(602, details.getIntExtra("MOVIE_ID", 0));
        assertEquals(60, details.getIntExtra("MOVIE_CATEGORY_ID", 0));
        assertEquals(true, details.getBooleanExtra("IS_NETFLIX", false));
    }

    @Test
    public void seriesCategoriesSearchAndDetails() {
        open(3, 2);
        assertEquals("[Favorites, All series, Drama, Crime]", texts(categories).toString());
        assertEquals("[The Family, Cold Case]", texts(items).toString());
        pick(3);
        assertEquals("[Cold Case]", texts(items).toString());
        // One Crime item gives 1Series.
        assertEquals("1Series", ((TextView) live.findViewById(R.id.txt_channels_count)).getText().toString());

        // a favorite opens its own details, from All series
        new DatabaseHelper(app).insertFavorite(new Favorite(0, 701, "The Family", "", "", 3));
        pick(0);
        row(items, 0).performClick();
        SeriesDetailsActivity favorite = start(SeriesDetailsActivity.class, nextStarted());
        await(() -> "The Family".equals(((TextView) favorite.findViewById(R.id.txt_title)).getText().toString()));

        live.<SearchView>findViewById(R.id.search_view).setQuery("family", false);
        await(() -> "[The Family]".equals(texts(items).toString()));
        row(items, 0).performClick();
        Intent details = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A series search result passes SERIES_CATEGORY_ID -1, as a movie search result passes -1
        // for its category.
        assertEquals(701, details.getIntExtra("SERIES_ID", 0));
        assertEquals(-1, details.getIntExtra("SERIES_CATEGORY_ID", 0));
    }
}
