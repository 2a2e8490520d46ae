/*
 * Drives the movie and series detail screens against the server: the fields they show, the
 * favorite toggle, the trailer and play intents, and the episode grid. Each screen is opened only
 * after loadMovies or loadSeries has filled ContentManager's lists for that category, and a third
 * test shows that a favorite click before the details arrive records nothing. Movies are stored as
 * favorites under type 2 and series under type 3.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Movie;
import ps.intro.flixtvtv.model.MovieItem;
import ps.intro.flixtvtv.model.Series;
import ps.intro.flixtvtv.model.SeriesCategoryItem;
import ps.intro.flixtvtv.ui.activity.MovieDetailsActivity;
import ps.intro.flixtvtv.ui.activity.SeriesDetailsActivity;
import ps.intro.flixtvtv.ui.activity.VlcVideoActivity;

public class DetailsTest extends AppFixture {

    /**
     * Reads the text of a TextView under a root view; an id not found there fails with a null
     * pointer error.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The movie lists as the movies section leaves them.
     */
    static void loadMovies(int categoryId) {
        // The categories are requested first and the movie list only from within their callback,
        // so the list request always follows the categories; done is set only by the inner
        // callback.
        final boolean[] done = new boolean[1];
        ContentManager.getInstance().getMovieCategories(new ContentManager.CategoryCallback() {
            public void onCategories(List<Series> categories) {
                ContentManager.getInstance().getAllMovies(categoryId, new ContentManager.MovieListCallback() {
                    public void onMovies(List<MovieItem> movies) { done[0] = true; }
                    public void onError(Exception e) { }
                });
            }
            public void onError(Exception e) { }
        });
        await(() -> done[0]);
    }

    /**
     * The series lists as the series section leaves them.
     */
    static void loadSeries(int categoryId) {
        final boolean[] done = new boolean[1];
        // Same order as loadMovies: series categories first, then the series list of the chosen
        // category from within their callback.
        ContentManager.getInstance().getSeriesCategories(new ContentManager.SeriesCategoryCallback() {
            public void onSeriesCategories(List<SeriesCategoryItem> categories) {
                ContentManager.getInstance().getSeriesList(categoryId, new ContentManager.SeriesListCallback() {
                    public void onSeriesList(List<Movie> series) { done[0] = true; }
                    public void onError(Exception e) { }
                });
            }
            public void onError(Exception e) { }
        });
        await(() -> done[0]);
    }

    @Test
    public void movieDetailsFavoriteTrailerAndPlay() {
        signedIn();
        loadMovies(20);
        MovieDetailsActivity details = start(MovieDetailsActivity.class, new Intent(app, MovieDetailsActivity.class)
                .putExtra("MOVIE_ID", 201).putExtra("MOVIE_CATEGORY_ID", 20));
        View screen = details.getWindow().getDecorView();
        // Details arrive from a separate request, so the test waits until the title is set before
        // checking the other fields.
        await(() -> "Fast Road".equals(text(screen, R.id.txt_title)));
        assertEquals("A courier races across the desert.", text(screen, R.id.txt_overview));
        assertEquals("A. Actor, B. Actress", text(screen, R.id.txt_cast));
        assertEquals("Action", text(screen, R.id.txt_genres));
        // For a movie txt_date holds the duration, while for a series it holds a date.
        assertEquals("01:42:00", text(screen, R.id.txt_date));
        assertEquals("7.1", text(screen, R.id.txt_rating));

        Button favorite = details.findViewById(R.id.btn_favorite);
        assertEquals("Add to favorites", favorite.getText().toString());
        favorite.performClick();
        // The button toggles: the first click stores the movie as a favorite of type 2 and
        // relabels the button, the second removes it.
        assertTrue(ContentManager.getInstance().isFavorite(201, 2));
        assertEquals("Remove from favorites", favorite.getText().toString());
        favorite.performClick();
        assertEquals(false, ContentManager.getInstance().isFavorite(201, 2));

        details.findViewById(R.id.btn_trailer).performClick();
        // The trailer opens as a YouTube intent whose data is the scheme followed by the movie's
        // trailer value.
        assertEquals("vnd.youtube:trailer201", nextStarted().getDataString());

        details.findViewById(R.id.btn_play).performClick();
        Intent video = nextStarted();
        assertEquals(VlcVideoActivity.class.getName(), video.getComponent().getClassName());
        // The play URL is the movie's own stream URL; the video host stored by signedIn does not
        // appear in it.
        assertEquals("http://localhost:8766/movies/201.mp4", video.getStringExtra("MOVIE_URL"));
        assertEquals("Fast Road", video.getStringExtra("VIDEO_TITLE"));

        MovieDetailsActivity noTrailer = start(MovieDetailsActivity.class, new Intent(app, MovieDetailsActivity.class)
                .putExtra("MOVIE_ID", 202).putExtra("MOVIE_CATEGORY_ID", 20));
        await(() -> "Night Chase".equals(text(noTrailer.getWindow().getDecorView(), R.id.txt_title)));
        // A movie without a trailer hides the trailer button entirely rather than disabling it.
        assertEquals(View.GONE, noTrailer.findViewById(R.id.btn_trailer).getVisibility());

        // a movie at another position in All than in its category plays its own URL from both
        for (int categoryId : new int[]{21, -1}) {
            // Each pass reloads the lists for the category the screen is opened from, 21 and then
            // All (-1).
            loadMovies(categoryId);
            MovieDetailsActivity happyDays = start(MovieDetailsActivity.class, new Intent(app, MovieDetailsActivity.class)
                    .putExtra("MOVIE_ID", 211).putExtra("MOVIE_CATEGORY_ID", categoryId));
            await(() -> "Happy Days".equals(text(happyDays.getWindow().getDecorView(), R.id.txt_title)));
            happyDays.findViewById(R.id.btn_play).performClick();
            assertEquals("http://localhost:8766/movies/211.mp4", nextStarted().getStringExtra("MOVIE_URL"));
        }
    }

    @Test
    public void seriesDetailsSeasonsEpisodesFavoriteAndPlay() {
        signedIn();
        // Series are opened from All (-1) here, not from their own category.
        loadSeries(-1);
        SeriesDetailsActivity details = start(SeriesDetailsActivity.class, new Intent(app, SeriesDetailsActivity.class)
                .putExtra("SERIES_ID", 701).putExtra("SERIES_CATEGORY_ID", -1));
        View screen = details.getWindow().getDecorView();
        await(() -> "The Family".equals(text(screen, R.id.txt_title)));
        assertEquals("2019-04-01", text(screen, R.id.txt_date));
        assertEquals("Three generations under one roof.", text(screen, R.id.txt_overview));
        assertEquals("H. Actress, I. Actor", text(screen, R.id.txt_cast));

        RecyclerView seasons = details.findViewById(R.id.rv_seasons);
        RecyclerView episodes = details.findViewById(R.id.rv_episodes);
        assertEquals("[Season 1, Season 2]", texts(seasons).toString());
        assertEquals("[Pilot, The Visit]", texts(episodes).toString());
        // Clicking the second season replaces the episode list with that season's episodes.
        row(seasons, 1).performClick();
        assertEquals("[Return]", texts(episodes).toString());

        details.findViewById(R.id.btn_favorite).performClick();
        assertTrue(ContentManager.getInstance().isFavorite(701, 3));

        row(episodes, 0).performClick();
        Intent video = nextStarted();
        assertEquals(VlcVideoActivity.class.getName(), video.getComponent().getClassName());
        // The stream URL of the second season's first episode, the only one shown after the season
        // click.
        assertEquals("http://localhost:8766/series/701/2/1.mp4", video.getStringExtra("MOVIE_URL"));
        // The title joins series, season and episode with " | ", adding the word Episode before
        // the episode title.
        assertEquals("The Family | Season 2 | Episode Return", video.getStringExtra("VIDEO_TITLE"));
        assertEquals(1, video.getIntExtra("MODE", 0));
        // MODE is 1 for an episode played from this screen, and CURRENT_SEASON_POS is the chosen
        // season's zero-based position.
        assertEquals(1, video.getIntExtra("CURRENT_SEASON_POS", 0));

        // a series at another position in All than in its category opens from both
        for (int categoryId : new int[]{-1, 71}) {
            loadSeries(categoryId);
            SeriesDetailsActivity coldCase = start(SeriesDetailsActivity.class, new Intent(app, SeriesDetailsActivity.class)
                    .putExtra("SERIES_ID", 711).putExtra("SERIES_CATEGORY_ID", categoryId));
            await(() -> "Cold Case".equals(text(coldCase.getWindow().getDecorView(), R.id.txt_title)));
        }
        // the two-column grid reserves a row for every two episodes of six
        SeriesDetailsActivity six = start(SeriesDetailsActivity.class, new Intent(app, SeriesDetailsActivity.class)
                .putExtra("SERIES_ID", 711).putExtra("SERIES_CATEGORY_ID", 71));
        await(() -> "Cold Case".equals(text(six.getWindow().getDecorView(), R.id.txt_title)));
        // One row is 15% of the screen width times 1.4, truncated: at 320 pixels wide that is 48 ×
        // 1.4 = 67.2, so 67, and six episodes in two columns need at least 201.
        int row = (int) (app.getResources().getDisplayMetrics().widthPixels * 0.15 * 1.4);
        assertTrue(six.findViewById(R.id.rv_episodes).getLayoutParams().height >= 3 * row);
    }

    @Test
    public void aFavoriteWaitsForTheDetails() {
        signedIn();
        loadMovies(20);
        loadSeries(-1);
        // Lists are loaded first, then the network is cut so the details request fails and the
        // details never arrive.
        network(false);
        MovieDetailsActivity movie = start(MovieDetailsActivity.class, new Intent(app, MovieDetailsActivity.class)
                .putExtra("MOVIE_ID", 201).putExtra("MOVIE_CATEGORY_ID", 20));
        movie.findViewById(R.id.btn_favorite).performClick();
        // With no details loaded the favorite click records nothing, for movies as for series
        // below.
        assertEquals(false, ContentManager.getInstance().isFavorite(201, 2));

        SeriesDetailsActivity series = start(SeriesDetailsActivity.class, new Intent(app, SeriesDetailsActivity.class)
                .putExtra("SERIES_ID", 701).putExtra("SERIES_CATEGORY_ID", -1));
        series.findViewById(R.id.btn_favorite).performClick();
        assertEquals(false, ContentManager.getInstance().isFavorite(701, 3));
    }
}
