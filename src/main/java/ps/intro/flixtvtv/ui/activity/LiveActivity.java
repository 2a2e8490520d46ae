/*
 * Shows one content section at a time (live channels, movies, series, music, mode 5, mode 6 or
 * kids), chosen by the ACTIVITY_MODE intent extra, as a category list beside a grid of items.
 * onCreate binds the views, creates empty lists and adapters, then calls one section loader. That
 * loader asks the ContentManager singleton for categories, fills the category list and loads a
 * default category's items into the grid. Clicking a category calls the matching load*Category
 * method. Clicking an item starts PlayerActivity, MovieDetailsActivity, SeriesDetailsActivity or
 * VlcVideoActivity. The adapters read the activity's list fields on every call, so any code that
 * changes a list must also notify the adapter bound to it.
 */
package ps.intro.flixtvtv.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.model.Channel;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.model.Movie;
import ps.intro.flixtvtv.model.MovieItem;
import ps.intro.flixtvtv.model.Series;
import ps.intro.flixtvtv.model.SeriesCategoryItem;

/**
 * The adapters and holders below are inner classes. They read and write this activity's fields
 * directly, so all list and selection state lives in the activity instance and survives only as
 * long as it does.
 */
public class LiveActivity extends AppCompatActivity {

    private SearchView searchView;
    /**
     * Overlays shown while a request is pending. categoriesLoader and itemsLoader belong to the
     * live layout; vodLoader and vodItemsLoader belong to the category list and item grid of the
     * other sections. Each callback hides its overlay on both success and error.
     */
    private FrameLayout categoriesLoader, itemsLoader, vodLoader, vodItemsLoader;
    /**
     * categoriesRecycler is used only by live mode. The two vod recyclers are shared by movies,
     * music, mode 5, mode 6, kids and series, which attach their own adapters before loading.
     */
    private RecyclerView categoriesRecycler, vodCategoriesRecycler, vodItemsRecycler;
    private RecyclerView channelsRecycler;
    private TextView modeText, channelsCountText, channelTitleText;
    /**
     * Only one of these two layouts is visible at a time. Live mode shows liveHolder and hides
     * vodHolder; every other section makes liveHolder INVISIBLE and shows vodHolder.
     */
    private LinearLayout liveHolder, vodHolder;
    private FrameLayout categoriesListHolder, channelsListHolder;

    /**
     * Category rows for live mode. After loading, index 0 is the favorites entry (-5), index 1 is
     * the all-channels entry (-1), and the unlocked packages follow.
     */
    private List<Category> categories;
    /**
     * The list the channel grid shows. Some callbacks replace it with a new list object instead of
     * filling it, which works only because ChannelAdapter reads the field on every call.
     */
    private List<Channel> channels;
    /**
     * Full channel list used only as the search source. It is filled lazily on the first query and
     * emptied by clearLists when a section loads.
     */
    private List<Channel> allChannels;

    private CategoryAdapter categoriesAdapter;
    private ChannelAdapter channelsAdapter;

    private List<Series> vodCategories;
    /**
     * Displayed items for movies, music, mode 5, mode 6 and kids. allMovies is the search source,
     * filled the same lazy way as allChannels.
     */
    private List<MovieItem> movies;
    private List<MovieItem> allMovies;

    private List<SeriesCategoryItem> seriesCategories;
    /**
     * Displayed series. Unlike movies, the category callback fills this list in place, so the list
     * object itself stays the same.
     */
    private List<Movie> series;
    private List<Movie> allSeries;

    private VodCategoryAdapter vodCategoriesAdapter;
    private MovieAdapter vodItemsAdapter;

    private SeriesCategoryAdapter seriesCategoriesAdapter;
    private SeriesAdapter seriesItemsAdapter;

    // 1 live, 2 movies, 3 series, 4 music, 5 holy quran, 6 netflix, 7 kids
    private int mode = 1;
    /**
     * categoryId is the live category last chosen and is passed on to PlayerActivity. It is -1
     * after a search and -5 for favorites. movieCategoryId and seriesCategoryId are set only after
     * a category's items load, and filterSearch sets them to -1.
     */
    private int categoryId = 0, movieCategoryId = 0, seriesCategoryId = 0;
    /**
     * The 3-column grid used for the channel list. The vod grid gets its own 4-column manager in
     * onCreate.
     */
    private GridLayoutManager gridLayoutManager;
    private boolean loading = false;

    /**
     * The movie or series holder whose card last gained focus. It is set in the holders' focus
     * listeners and never cleared when focus leaves.
     */
    private BaseHolder focusedHolder;

    /**
     * position is the index in channels as shown right now, after any search or favorites load. It
     * is sent together with categoryId, so the two describe the list the user clicked in.
     */
    private void playChannel(int position, int channelId){
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("CHANNEL_POS", position);
        startActivity(intent);
    }

    /**
     * Shows an alert whose title is the error string resource and whose body is the given message.
     * Callers that have an exception pass "" + getMessage(), so a null message is shown as the
     * text "null".
     */
    private void showError(String message){
        AppHelper.showAlert(this, getResources().getString(R.string.txt_error), message);
    }

    /**
     * Rebuilds the shown list for the current mode from its full list. A query that is blank after
     * trimming restores every item. Otherwise an item is kept when its trimmed, lower-cased title
     * contains the trimmed, lower-cased query. For example, the query " news " keeps "World News
     * HD". The shown list is cleared and refilled in place, and its adapter is then told to
     * redraw.
     */
    private void filterSearch(String queryCharacters){
        switch (mode){
            case 1:{
                // The shown channels no longer belong to one category, so a later playChannel
                // passes -1 as the category.
                categoryId = -1;
                if (queryCharacters.trim().length() == 0) {
                    channels.clear();
                    channels.addAll(allChannels);
                } else {
                    channels.clear();
                    for (Channel channel : allChannels) {
                        if(channel.title.trim().toLowerCase().contains(queryCharacters.trim().toLowerCase()))
                            channels.add(channel);
                    }
                }
                channelsAdapter.notifyDataSetChanged();
            }break;

            // Modes 2, 4, 5 and 7 all use the movies/allMovies pair and vodItemsAdapter, so one
            // branch serves them all. Modes without a branch leave the lists unchanged.
            case 2:
            case 4:
            case 5:
            case 7:{
                movieCategoryId = -1;
                if (queryCharacters.trim().length() == 0) {
                    movies.clear();
                    movies.addAll(allMovies);
                } else {
                    movies.clear();
                    for (MovieItem movie : allMovies) {
                        if(movie.title.trim().toLowerCase().contains(queryCharacters.trim().toLowerCase()))
                            movies.add(movie);
                    }
                }
                vodItemsAdapter.notifyDataSetChanged();
            }break;

            // Series keep their own pair of lists and their own adapter, because the items are
            // Movie objects rather than MovieItem.
            case 3:{
                seriesCategoryId = -1;
                if (queryCharacters.trim().length() == 0) {
                    series.clear();
                    series.addAll(allSeries);
                } else {
                    series.clear();
                    for (Movie movie : allSeries) {
                        if(movie.title.trim().toLowerCase().contains(queryCharacters.trim().toLowerCase()))
                            series.add(movie);
                    }
                }
                seriesItemsAdapter.notifyDataSetChanged();
            }break;
        }
    }

    // Category id -5 stands for the favorites list
    private void loadChannels(int cId){
        // Loads the channel grid for one live category. The -5 branch rebuilds channels from the
        // saved favorite records of type 1. Any other id asks ContentManager for that category's
        // channels. The result arrives in a callback, so this method returns before the grid
        // changes, and itemsLoader stays visible until the callback hides it.
        channelsListHolder.setVisibility(View.VISIBLE);
        loading = true;
        itemsLoader.setVisibility(View.VISIBLE);
        if(cId == -5){
            // The favorites path clears the current list object and appends to it, so the adapter
            // keeps its reference. On error the list stays empty, and the grid is told so.
            channels.clear();
            ContentManager.getInstance().getCategoryRecords(1, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception exception) {
                    channelsAdapter.notifyDataSetChanged();
                    itemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onRecords(List<Favorite> favorites) {
                    for (Favorite fav: favorites){
                        // A Favorite record stores only id, title, image and stream URL. The other
                        // Channel constructor arguments are fixed values here.
                        channels.add(new Channel(fav.itemId, fav.title, fav.image, -1, fav.streamUrl, 0, true));
                    }
                    channelsAdapter.notifyDataSetChanged();
                    itemsLoader.setVisibility(View.GONE);
                }
            });
        } else {
            ContentManager.getInstance().getChannelsByCategory(cId, new ContentManager.ChannelCallback() {
                @Override
                public void onError(Exception exception) {
                    itemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onChannels(final List<Channel> items) {
                    // Replaces the field with the returned list instead of copying it. A later
                    // channels.clear(), from clearLists or the favorites branch, therefore empties
                    // this same returned list object.
                    channels = items;
                    // The count label is the size, a space, then the string resource. For example,
                    // 24 channels give "24 " followed by the channels text.
                    channelsCountText.setText(items.size() + " " + getResources().getString(R.string.txt_channels));
                    channelsAdapter.notifyDataSetChanged();
                    itemsLoader.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Loads the item grid for one mode-5 category. -5 shows favorite records of type 5, and any
     * other id fetches that category's items. The music, kids, movie and series loaders below
     * follow this same two-branch shape with their own favorite type and request.
     */
    private void loadQuranCategory(final int cId){
        vodItemsLoader.setVisibility(View.VISIBLE);
        if(cId == -5){
            // Clears the shown items before the records arrive, so the grid empties at once. If
            // the request fails, it stays empty.
            movies.clear();
            ContentManager.getInstance().getCategoryRecords(5, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onRecords(List<Favorite> favorites) {
                    for (Favorite fav: favorites){
                        // A favorite holds no duration, description or other details, so those
                        // MovieItem fields get empty strings and zeros. The order of the arguments
                        // must follow the MovieItem constructor.
                        movies.add(new MovieItem(fav.itemId, fav.title, 0, fav.image, fav.streamUrl, "", "", "", 0, "" ));
                    }
                    vodItemsAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
        } else {
            // Only this branch shows an alert on failure. The favorites branch above just hides
            // the overlay.
            ContentManager.getInstance().getQuranMovies(cId, new ContentManager.MovieListCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                    showError("No content in this category");
                }

                @Override
                public void onMovies(List<MovieItem> items) {
                    // The items are copied into the grid's own list, so the screen never changes
                    // ContentManager's cached list. movieCategoryId is updated only after a
                    // successful load, so openMovieDetails always reports the last category that
                    // actually loaded.
                    movies.clear();
                    movies.addAll(items);
                    vodItemsAdapter.notifyDataSetChanged();
                    movieCategoryId = cId;
                    vodItemsLoader.setVisibility(View.GONE);
                    // Size and string resource are joined with no separator. For example, 12 items
                    // give "12" directly followed by the resource text.
                    channelsCountText.setText(items.size() + getResources().getString(R.string.txt_movies));
                }
            });
        }
    }

    /**
     * Same flow as loadQuranCategory, using favorite records of type 4 and getMusicMovies. It
     * serves mode 4, both for the first category and for category clicks.
     */
    private void loadMusicCategory(final int cId){
        vodItemsLoader.setVisibility(View.VISIBLE);
        if(cId == -5){
            movies.clear();
            // Type 4 is the music favorite type, the same value toggleFavorite stores when mode is
            // 4.
            ContentManager.getInstance().getCategoryRecords(4, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onRecords(List<Favorite> favorites) {
                    for (Favorite fav: favorites){
                        movies.add(new MovieItem(fav.itemId, fav.title, 0, fav.image, fav.streamUrl, "", "", "", 0, "" ));
                    }
                    vodItemsAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
        } else {
            ContentManager.getInstance().getMusicMovies(cId, new ContentManager.MovieListCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                    showError("No content in this category");
                }

                @Override
                public void onMovies(List<MovieItem> items) {
                    movies.clear();
                    movies.addAll(items);
                    vodItemsAdapter.notifyDataSetChanged();
                    movieCategoryId = cId;
                    vodItemsLoader.setVisibility(View.GONE);
                    channelsCountText.setText(items.size() + getResources().getString(R.string.txt_movies));
                }
            });
        }
    }

    /**
     * Same flow as loadQuranCategory, with its own favorites type and content request. It is the
     * loader used by mode 7, both for the section's first category and for category clicks.
     */
    private void loadNetflixCategory(final int cId){
        vodItemsLoader.setVisibility(View.VISIBLE);
        if(cId == -5){
            movies.clear();
            ContentManager.getInstance().getCategoryRecords(6, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onRecords(List<Favorite> favorites) {
                    for (Favorite fav: favorites){
                        movies.add(new MovieItem(fav.itemId, fav.title, 0, fav.image, fav.streamUrl, "", "", "", 0, "" ));
                    }
                    vodItemsAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
        } else {
            ContentManager.getInstance().getKidsMovies(cId, new ContentManager.MovieListCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                    showError("No content in this category");
                }

                @Override
                public void onMovies(List<MovieItem> items) {
                    movies.clear();
                    movies.addAll(items);
                    vodItemsAdapter.notifyDataSetChanged();
                    movieCategoryId = cId;
                    vodItemsLoader.setVisibility(View.GONE);
                    channelsCountText.setText(items.size() + getResources().getString(R.string.txt_movies));
                }
            });
        }
    }

    /**
     * Same flow as loadQuranCategory, with its own favorites type and content request. It is the
     * loader used by mode 6, both for the section's first category and for category clicks.
     */
    private void loadKidsCategory(final int cId){
        vodItemsLoader.setVisibility(View.VISIBLE);
        if(cId == -5){
            movies.clear();
            ContentManager.getInstance().getCategoryRecords(5, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onRecords(List<Favorite> favorites) {
                    for (Favorite fav: favorites){
                        movies.add(new MovieItem(fav.itemId, fav.title, 0, fav.image, fav.streamUrl, "", "", "", 0, "" ));
                    }
                    vodItemsAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
        } else {
            ContentManager.getInstance().getNetflixMovies(cId, new ContentManager.MovieListCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                    showError("No content in this category");
                }

                @Override
                public void onMovies(List<MovieItem> items) {
                    movies.clear();
                    movies.addAll(items);
                    vodItemsAdapter.notifyDataSetChanged();
                    movieCategoryId = cId;
                    vodItemsLoader.setVisibility(View.GONE);
                    channelsCountText.setText(items.size() + getResources().getString(R.string.txt_movies));
                }
            });
        }
    }

    /**
     * Loads the grid for one movie category (mode 2). -5 shows favorite records of type 2, which
     * is the type toggleFavorite stores in this mode. Any other id goes through getAllMovies.
     */
    private void loadMovieCategory(final int cId){
        vodItemsLoader.setVisibility(View.VISIBLE);
        if(cId == -5){
            // A favorite opens its details from All movies (-1), as search does, so All is
            // loaded first where it is not loaded yet.
            ContentManager.getInstance().getAllMovies(-1, new ContentManager.MovieListCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onMovies(List<MovieItem> items) {
                    movies.clear();
                    movieCategoryId = -1;
                    ContentManager.getInstance().getCategoryRecords(2, new ContentManager.RecordsCallback() {
                        @Override
                        public void onError(Exception exception) {
                            vodItemsLoader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRecords(List<Favorite> favorites) {
                            for (Favorite fav: favorites){
                                movies.add(new MovieItem(fav.itemId, fav.title, 0, fav.image, fav.streamUrl, "", "", "", 0, "" ));
                            }
                            vodItemsAdapter.notifyDataSetChanged();
                            vodItemsLoader.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else {
            // Passing -1 to this same request is how the search code fetches every movie, so
            // category ids given here are expected to be real ones.
            ContentManager.getInstance().getAllMovies(cId, new ContentManager.MovieListCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                    showError("No movies in this category");
                }

                @Override
                public void onMovies(List<MovieItem> items) {
                    movies.clear();
                    movies.addAll(items);
                    vodItemsAdapter.notifyDataSetChanged();
                    movieCategoryId = cId;
                    vodItemsLoader.setVisibility(View.GONE);
                    channelsCountText.setText(items.size() + getResources().getString(R.string.txt_movies));
                }
            });
        }
    }

    /**
     * Loads the series grid for one category. -5 turns favorite records of type 3 into placeholder
     * Movie objects, since a favorite stores only id, title and image. Any other id fetches the
     * category through getSeriesList.
     */
    private void loadSeriesCategory(final int cId){
        vodItemsLoader.setVisibility(View.VISIBLE);
        if(cId == -5){
            series.clear();
            seriesCategoryId = -1;
            ContentManager.getInstance().getCategoryRecords(3, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onRecords(List<Favorite> favorites) {
                    for (Favorite fav: favorites){
                        // The stream URL is dropped here. Series favorites open the details screen
                        // by id, from All series (-1), which the section loads when it opens.
                        series.add(new Movie(fav.itemId, fav.title, 0, fav.image, "", "", 0, "", null));
                    }
                    seriesItemsAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
        } else {
            ContentManager.getInstance().getSeriesList(cId, new ContentManager.SeriesListCallback() {
                @Override
                public void onError(Exception exception) {
                    vodItemsLoader.setVisibility(View.GONE);
                    showError("No series in this category");
                }

                @Override
                public void onSeriesList(List<Movie> items) {
                    // As in the movie loaders, this copies into the existing list object.
                    // seriesItemsAdapter keeps the same backing list, and the returned list is
                    // never cleared by this activity.
                    series.clear();
                    series.addAll(items);
                    seriesItemsAdapter.notifyDataSetChanged();
                    seriesCategoryId = cId;
                    vodItemsLoader.setVisibility(View.GONE);
                    channelsCountText.setText(items.size() + getResources().getString(R.string.txt_series));
                }
            });
        }
    }

    /**
     * Sends the movie id and the last loaded movie category. The boolean extra is true only in
     * mode 6.
     */
    private void openMovieDetails(int movieId){
        Intent intent = new Intent(this, MovieDetailsActivity.class);
        intent.putExtra("MOVIE_ID", movieId);
        intent.putExtra("MOVIE_CATEGORY_ID", movieCategoryId);
        intent.putExtra("IS_NETFLIX", mode == 6);
        startActivity(intent);
    }

    /**
     * seriesCategoryId is the last series category that loaded, or -1 after a search, so the
     * details screen gets the list the series was picked from.
     */
    private void openSeriesDetails(int seriesId){
        Intent intent = new Intent(this, SeriesDetailsActivity.class);
        intent.putExtra("SERIES_ID", seriesId);
        intent.putExtra("SERIES_CATEGORY_ID", seriesCategoryId);
        startActivity(intent);
    }

    /**
     * Switches the screen to live mode. It shows the live layout, empties every list, attaches the
     * live adapters and requests the package list. onCreate calls it for mode 1, and the home
     * button calls it from any other mode. Attaching the adapters here means the live recyclers
     * are connected the first time live mode is shown.
     */
    private void loadLiveCategories(){
        categoriesListHolder.setVisibility(View.VISIBLE);
        vodHolder.setVisibility(View.GONE);
        liveHolder.setVisibility(View.VISIBLE);
        // Runs before the request, so rows from the previous section disappear at once and
        // duplicates never pile up when this is called again.
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");

        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);

        categoriesRecycler.setAdapter(categoriesAdapter);
        channelsRecycler.setAdapter(channelsAdapter);

        // When the packages arrive, the callback fills categories, adds the two fixed entries and
        // then loads the default category's channels.
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            @Override
            public void onError(Exception exception) {
                categoriesLoader.setVisibility(View.GONE);
                itemsLoader.setVisibility(View.GONE);
                showError("" + exception.getMessage());
            }

            @Override
            public void onPackages(List<Category> packages) {
                Log.i("CATEGORIES SIZE", ""+packages.size());
                // Drops every package whose id is in the locked set, so locked packages never get
                // a row.
                for(Category category : packages){
                    if(!isCategoryLocked(category.id))
                        categories.add(category);
                }
                // Both fixed entries are inserted at index 0, so the one added last ends up first.
                // For example, unlocked packages [A, B] become [Favorites(-5), All channels(-1),
                // A, B].
                categories.add(0, new Category(-1, getResources().getString(R.string.txt_all_channels), "", 0, 0, 0, null));
                categories.add(0, new Category(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, 0, null));
                categoriesAdapter.notifyDataSetChanged();
                categoriesLoader.setVisibility(View.GONE);

                // The CATEGORY_ID extra wins when present. The default argument categories.get(2)
                // is evaluated before the call either way, so, as in the movies section, nothing
                // loads unless an unlocked package follows the two fixed entries.
                if(categories.size() > 2) {
                    categoryId = getIntent().getIntExtra("CATEGORY_ID", categories.get(2).id);
                    loadChannels(categoryId);
                }

            }
        }, false);
    }

    /**
     * A category is locked when its id, written as a decimal string, is in the string set stored
     * under SP_VAR_LOCKED_PACKAGES_SET. For example, id 42 matches "42". A missing set counts as
     * empty, so nothing is locked. The preferences are read again on every call, once per package.
     */
    private boolean isCategoryLocked(int id){
        SharedPreferences prefs = AppHelper.getPrefs(this);
        Set<String> pset = prefs.getStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<String>());
        for(String cId : pset){
            if(cId.equals(""+id)) return true;
        }
        return false;
    }

    /**
     * Switches to mode 5. liveHolder becomes INVISIBLE rather than GONE, so it still takes up
     * layout space. The category list is then filled from getQuranCategories.
     */
    private void loadQuranSection(){
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");

        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);

        vodCategoriesRecycler.setAdapter(vodCategoriesAdapter);
        vodItemsRecycler.setAdapter(vodItemsAdapter);

        ContentManager.getInstance().getQuranCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onError(Exception exception) {
                vodLoader.setVisibility(View.GONE);
                showError("" + exception.getMessage());
            }

            @Override
            public void onCategories(List<Series> items) {
                vodCategories.clear();
                vodCategories.addAll(items);
                vodCategoriesAdapter.notifyDataSetChanged();
                vodLoader.setVisibility(View.GONE);
                // The third category loads by default, and only when there are more than two. With
                // two or fewer categories the grid stays empty until one is clicked.
                if(items.size() > 2)
                    loadQuranCategory(items.get(2).id);
            }
        });
    }

    /**
     * Mode 4 section. It follows the same steps as loadQuranSection, with getMusicCategories and
     * loadMusicCategory.
     */
    private void loadMusicSection(){
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");

        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);

        vodCategoriesRecycler.setAdapter(vodCategoriesAdapter);
        vodItemsRecycler.setAdapter(vodItemsAdapter);

        ContentManager.getInstance().getMusicCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onError(Exception exception) {
                vodLoader.setVisibility(View.GONE);
                showError("" + exception.getMessage());
            }

            @Override
            public void onCategories(List<Series> items) {
                Log.e("SIZE", items.size()+" Size");
                vodCategories.clear();
                vodCategories.addAll(items);
                vodCategoriesAdapter.notifyDataSetChanged();
                vodLoader.setVisibility(View.GONE);
                // The same index-2 default as the mode 5 section: nothing loads unless there are
                // at least three categories.
                if(items.size() > 2)
                    loadMusicCategory(items.get(2).id);
            }
        });
    }

    /**
     * Mode 7 section. Its categories come from getKidsCategories, and the first category loads
     * through the same loader that its category clicks use.
     */
    private void loadKidsSection(){
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");

        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);

        vodCategoriesRecycler.setAdapter(vodCategoriesAdapter);
        vodItemsRecycler.setAdapter(vodItemsAdapter);

        ContentManager.getInstance().getKidsCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onError(Exception exception) {
                vodLoader.setVisibility(View.GONE);
                showError("" + exception.getMessage());
            }

            @Override
            public void onCategories(List<Series> items) {
                Log.e("SIZE", items.size()+" Size");
                vodCategories.clear();
                vodCategories.addAll(items);
                vodCategoriesAdapter.notifyDataSetChanged();
                vodLoader.setVisibility(View.GONE);
                if(items.size() > 2)
                    loadNetflixCategory(items.get(2).id);
            }
        });
    }

    /**
     * Mode 6 section. Unlike the other sections, the default here is the first category, loaded
     * whenever the list is not empty.
     */
    private void loadNetflixSection(){
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");

        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);

        vodCategoriesRecycler.setAdapter(vodCategoriesAdapter);
        vodItemsRecycler.setAdapter(vodItemsAdapter);

        ContentManager.getInstance().getNetflixCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onError(Exception exception) {
                vodLoader.setVisibility(View.GONE);
                showError("" + exception.getMessage());
            }

            @Override
            public void onCategories(List<Series> items) {
                Log.e("SIZE", items.size()+" Size");
                vodCategories.clear();
                vodCategories.addAll(items);
                vodCategoriesAdapter.notifyDataSetChanged();
                vodLoader.setVisibility(View.GONE);
                if(items.size() > 0)
                    loadKidsCategory(items.get(0).id);
            }
        });
    }

    /**
     * Mode 2 section. The movie categories fill the vod list, and the default category honours a
     * CATEGORY_ID extra.
     */
    private void loadMoviesSection(){
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");

        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);

        vodCategoriesRecycler.setAdapter(vodCategoriesAdapter);
        vodItemsRecycler.setAdapter(vodItemsAdapter);

        ContentManager.getInstance().getMovieCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onError(Exception exception) {
                vodLoader.setVisibility(View.GONE);
                showError("" + exception.getMessage());
            }

            @Override
            public void onCategories(List<Series> categories) {
                vodCategories.clear();
                vodCategories.addAll(categories);
                vodCategoriesAdapter.notifyDataSetChanged();
                vodLoader.setVisibility(View.GONE);

                // The size check comes first, so the eagerly evaluated categories.get(2) default
                // can't go out of range. With fewer than three categories, even a CATEGORY_ID
                // extra is ignored.
                if(categories.size() > 2)
                    loadMovieCategory(getIntent().getIntExtra("CATEGORY_ID", categories.get(2).id));
            }
        });
    }

    /**
     * Mode 3 section. It attaches the series adapters to the shared vod recyclers, since series
     * rows use different item types than the movie adapters.
     */
    private void loadSeriesSection(){
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");

        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);

        categoriesLoader.setVisibility(View.VISIBLE);

        vodCategoriesRecycler.setAdapter(seriesCategoriesAdapter);
        vodItemsRecycler.setAdapter(seriesItemsAdapter);

        ContentManager.getInstance().getSeriesCategories(new ContentManager.SeriesCategoryCallback() {
            @Override
            public void onError(Exception exception) {
                vodLoader.setVisibility(View.GONE);
                showError("" + exception.getMessage());
            }

            @Override
            public void onSeriesCategories(List<SeriesCategoryItem> items) {
                seriesCategories.clear();
                seriesCategories.addAll(items);
                seriesCategoriesAdapter.notifyDataSetChanged();
                vodLoader.setVisibility(View.GONE);
                // The default is the second category, index 1, unless CATEGORY_ID is given. As
                // above, nothing loads unless the list has more than one entry.
                if(items.size()>1)
                    loadSeriesCategory(getIntent().getIntExtra("CATEGORY_ID", items.get(1).id));
            }
        });
    }

    /**
     * Empties all nine lists in place. The adapters are not notified here; each caller's later
     * notify redraws the rows. Where a callback has swapped in a returned list, that returned
     * object is what gets cleared.
     */
    private void clearLists(){
        categories.clear();
        channels.clear();
        vodCategories.clear();
        movies.clear();
        seriesCategories.clear();
        series.clear();
        allChannels.clear();
        allMovies.clear();
        allSeries.clear();
    }

    /**
     * Sets things up in a fixed order. Views are found first, then lists and adapters are created,
     * and only then are the search listener and the section loader wired in. Every loader and
     * callback uses these lists and adapters, so they must exist first. A mode outside 1 to 7
     * shows no section.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        searchView = (SearchView)findViewById(R.id.search_view);
        modeText = (TextView)findViewById(R.id.txt_mode);
        channelsCountText = (TextView)findViewById(R.id.txt_channels_count);
        channelTitleText = (TextView)findViewById(R.id.txt_channel_title);

        categoriesLoader = (FrameLayout)findViewById(R.id.categories_loader);
        itemsLoader = (FrameLayout)findViewById(R.id.items_loader);
        vodLoader = (FrameLayout)findViewById(R.id.vod_loader);
        vodItemsLoader = (FrameLayout)findViewById(R.id.vod_items_loader);

        liveHolder = (LinearLayout)findViewById(R.id.live_holder);
        categoriesListHolder = (FrameLayout)findViewById(R.id.categories_list_holder);
        channelsListHolder = (FrameLayout)findViewById(R.id.channels_list_holder);

        vodHolder = (LinearLayout)findViewById(R.id.vod_holder);

        categoriesRecycler = (RecyclerView)findViewById(R.id.rv_categories);
        vodCategoriesRecycler = (RecyclerView)findViewById(R.id.rv_categories_vod);

        channelsRecycler = (RecyclerView)findViewById(R.id.rv_channels);
        vodItemsRecycler = (RecyclerView)findViewById(R.id.rv_items_vod);

        categories = new ArrayList<>();
        channels = new ArrayList<>();
        allChannels = new ArrayList<>();

        vodCategories = new ArrayList<>();
        movies = new ArrayList<>();
        allMovies = new ArrayList<>();

        seriesCategories = new ArrayList<>();
        series = new ArrayList<>();
        allSeries = new ArrayList<>();

        categoriesAdapter = new CategoryAdapter();
        channelsAdapter = new ChannelAdapter();

        vodCategoriesAdapter = new VodCategoryAdapter();
        vodItemsAdapter = new MovieAdapter();

        seriesCategoriesAdapter = new SeriesCategoryAdapter();
        seriesItemsAdapter = new SeriesAdapter();

        categoriesRecycler.setLayoutManager(new LinearLayoutManager(this));
        vodCategoriesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Channels appear three per row. Vod items appear four per row, with each card sized in
        // its holder's constructor.
        gridLayoutManager = new GridLayoutManager(this, 3);
        channelsRecycler.setLayoutManager(gridLayoutManager);
        vodItemsRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        // Defaults to live mode when the extra is missing. The home button can later change mode
        // while the activity stays open.
        mode = getIntent().getIntExtra("ACTIVITY_MODE", 1);

        // Submit and text change run the same logic. The first query in a mode fetches the full
        // list with id -1 (or getChannels for live mode) into the all* list and then filters.
        // Later queries filter that cached list without a request. Errors are ignored, so the list
        // stays empty and the next keystroke tries again.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String queryCharacters) {
                switch (mode){
                    case 1:{
                        // Until the first fetch returns, every keystroke starts another one. Each
                        // result clears the list before adding, so the cache never holds
                        // duplicates.
                        if(allChannels.size() == 0){
                            ContentManager.getInstance().getChannels(new ContentManager.ChannelCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onChannels(List<Channel> items) {
                                    allChannels.clear();
                                    allChannels.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            }, false);
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    case 2:{
                        if(allMovies.size() == 0){
                            ContentManager.getInstance().getAllMovies(-1, new ContentManager.MovieListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onMovies(List<MovieItem> items) {
                                    allMovies.clear();
                                    allMovies.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            });
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    // Modes 4 and 7 share one branch, each fetching its own items. Mode 6 has no
                    // case, so in that mode typing changes nothing.
                    case 4:
                    case 7:{
                        if(allMovies.size() == 0){
                            ContentManager.MovieListCallback loaded = new ContentManager.MovieListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onMovies(List<MovieItem> items) {
                                    allMovies.clear();
                                    allMovies.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            };
                            if(mode == 7)
                                ContentManager.getInstance().getKidsMovies(-1, loaded);
                            else
                                ContentManager.getInstance().getMusicMovies(-1, loaded);
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    case 5:{
                        if(allMovies.size() == 0){
                            ContentManager.getInstance().getQuranMovies(-1, new ContentManager.MovieListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onMovies(List<MovieItem> items) {
                                    allMovies.clear();
                                    allMovies.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            });
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    case 3:{
                        if(allSeries.size() == 0){
                            ContentManager.getInstance().getSeriesList(-1, new ContentManager.SeriesListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onSeriesList(List<Movie> items) {
                                    allSeries.clear();
                                    allSeries.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            });
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                }
                // Returning true tells SearchView the query was handled, so it does not take its
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String queryCharacters) {
                switch (mode){
                    case 1:{
                        if(allChannels.size() == 0){
                            ContentManager.getInstance().getChannels(new ContentManager.ChannelCallback() {
                                @Override
                                public void onError(Exception exception) { }

                                @Override
                                public void onChannels(List<Channel> items) {
                                    allChannels.clear();
                                    allChannels.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            }, false);
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    case 2:{
                        if(allMovies.size() == 0){
                            ContentManager.getInstance().getAllMovies(-1, new ContentManager.MovieListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onMovies(List<MovieItem> items) {
                                    allMovies.clear();
                                    allMovies.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            });
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    case 4:
                    case 7:{
                        if(allMovies.size() == 0){
                            ContentManager.MovieListCallback loaded = new ContentManager.MovieListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onMovies(List<MovieItem> items) {
                                    allMovies.clear();
                                    allMovies.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            };
                            if(mode == 7)
                                ContentManager.getInstance().getKidsMovies(-1, loaded);
                            else
                                ContentManager.getInstance().getMusicMovies(-1, loaded);
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    case 5:{
                        if(allMovies.size() == 0){
                            ContentManager.getInstance().getQuranMovies(-1, new ContentManager.MovieListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onMovies(List<MovieItem> items) {
                                    allMovies.clear();
                                    allMovies.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            });
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;

                    case 3:{
                        if(allSeries.size() == 0){
                            ContentManager.getInstance().getSeriesList(-1, new ContentManager.SeriesListCallback() {
                                @Override
                                public void onError(Exception exception) {
                                }

                                @Override
                                public void onSeriesList(List<Movie> items) {
                                    allSeries.clear();
                                    allSeries.addAll(items);
                                    filterSearch(queryCharacters);
                                }
                            });
                        } else {
                            filterSearch(queryCharacters);
                        }
                    }break;
                }
                return true;
            }
        });

        // Sets the section title first, then starts loading. The matching callbacks fill in the
        // lists later.
        switch (mode){
            case 2:{
                modeText.setText(R.string.txt_movies);
                loadMoviesSection();
            }break;

            case 1:{
                modeText.setText(R.string.txt_live_iptv);
                loadLiveCategories();
            }break;

            case 3:{
                modeText.setText(R.string.txt_series);
                loadSeriesSection();
            }break;

            case 4:{
                modeText.setText(R.string.txt_music);
                loadMusicSection();
            }break;

            case 5:{
                modeText.setText(R.string.txt_holy_quran);
                loadQuranSection();
            }break;

            case 6:{
                modeText.setText(R.string.txt_netflix);
                loadNetflixSection();
            }break;

            case 7:{
                modeText.setText(R.string.txt_kids);
                loadKidsSection();
            }break;
        }
    }

    /**
     * In any mode but live, the home button switches this same activity to live mode and reloads
     * live categories instead of leaving. In live mode the event goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(mode != 1){
                    mode = 1;
                    modeText.setText(R.string.txt_live_iptv);
                    loadLiveCategories();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Series category rows, backed by seriesCategories. The cast in onBindViewHolder holds because
     * onCreateViewHolder only ever creates SeriesCategoryHolder.
     */
    class SeriesCategoryAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() { return seriesCategories.size(); }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createSeriesCategoryHolder(parent, viewType); }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindSeriesCategoryItem((SeriesCategoryHolder)holder, position); }
        public void bindSeriesCategoryItem(SeriesCategoryHolder holder, int position) { holder.bindSeriesCategory(position); }
        public SeriesCategoryHolder createSeriesCategoryHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_master_activity, parent, false);
            return new SeriesCategoryHolder(view);
        }
    }

    /**
     * A series category row. The bound position is stored so that a click can look the category up
     * again.
     */
    class SeriesCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private int position;

        private RoundedImageView image;
        private TextView nameView;
        private LinearLayout container;

        public SeriesCategoryHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.holder);
            image = (RoundedImageView)itemView.findViewById(R.id.img_item);
            nameView = (TextView)itemView.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);
        }

        public void bindSeriesCategory(int position){
            this.position = position;
            SeriesCategoryItem seriesCategory = seriesCategories.get(position);

            // Id -5 always shows the favorites icon. Otherwise the image is loaded from its URL,
            // or set to resource 0 when there is none, so a recycled row never keeps the previous
            // row's picture.
            if(seriesCategory.id != -5){
                if (seriesCategory.image != null && seriesCategory.image.length() > 0)
                    Picasso.get().load(seriesCategory.image).into(image);
                else
                    image.setImageResource(0);
            }
            else {
                image.setImageResource(R.drawable.ic_favorites_list);
            }

            // Clears the label explicitly when the title is missing, again so a recycled row shows
            // nothing stale.
            if (seriesCategory.title != null && seriesCategory.title.length() > 0) {
                nameView.setText(seriesCategory.title);
            } else {
                nameView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored at the last bind. Clicking a category replaces the grid's
            // items without changing this list.
            loadSeriesCategory(seriesCategories.get(position).id);
        }
    }

    /**
     * Series grid backed by the series field. Its rows use the same card layout as the movie grid.
     */
    class SeriesAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            return series.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createSeriesHolder(parent, viewType); }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindSeriesItem((SeriesHolder)holder, position); }
        public void bindSeriesItem(SeriesHolder holder, int position) {
            holder.bindSeries(position);
        }
        public SeriesHolder createSeriesHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_movies, parent, false);
            return new SeriesHolder(view);
        }
    }

    /**
     * A shared base type, so focusedHolder can hold either a movie card or a series card.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder{
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A series card. It tracks focus for remote or keyboard navigation and opens the series
     * details screen when clicked.
     */
    class SeriesHolder extends BaseHolder implements View.OnClickListener{

        private int position;

        private ImageView posterView;
        private FrameLayout container;
        private final TextView titleView;
        private ImageView favIcon;

        public SeriesHolder(View itemView) {
            super(itemView);
            container = (FrameLayout)itemView.findViewById(R.id.holder);
            posterView = (ImageView)itemView.findViewById(R.id.image);
            favIcon = (ImageView)itemView.findViewById(R.id.img_fav);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            container.setOnClickListener(this);
            // A focused card gets an opaque title background and becomes focusedHolder. An
            // unfocused card gets a translucent black one. Only the background changes, never the
            // text.
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b) {
                        titleView.setBackgroundColor(Color.parseColor("#2D323A"));
                        focusedHolder = SeriesHolder.this;
                    }
                    else {
                        titleView.setBackgroundColor(Color.parseColor("#4D000000"));
                    }
                }
            });
            // The card is sized from the screen width: width is 15% of it, height is 1.4 times the
            // width. For example, a 1920 px screen gives 288 px by (int)(403.2) = 403 px. This
            // relies on the view having been inflated with its parent, so that getLayoutParams is
            // not null.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = (int) (metrics.widthPixels*0.15);
            itemView.getLayoutParams().height = (int)(itemView.getLayoutParams().width*1.4);
        }

        public void bindSeries(int pos){
            this.position = pos;
            Movie movie = series.get(position);
            // Concatenating with "" shows a null title as the text "null" instead of throwing.
            titleView.setText("" + movie.title);
            if (movie.poster != null && movie.poster.length() > 0)
                Picasso.get().load(movie.poster).into(posterView);
            else
                posterView.setImageResource(0);

            // Opens a DatabaseHelper on every bind to check whether the series is a type-3
            // favorite, and shows or hides the star to match.
            if(!new DatabaseHelper(LiveActivity.this).isFavorite(movie.id, 3))
                favIcon.setVisibility(View.GONE);
            else
                favIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Only the container has this listener, so the R.id.holder case is the only one that
            // can match.
            switch (v.getId()){
                case R.id.holder:{
                    channelTitleText.setText("" + series.get(position).title);
                    openSeriesDetails(series.get(position).id);
                }break;
            }
        }
    }

    /**
     * Grid backed by movies, shared by modes 2, 4, 5, 6 and 7. The mode decides what a click or
     * long click does.
     */
    class MovieAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            return movies.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createMovieHolder(parent, viewType); }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindMovieItem((MovieHolder)holder, position); }
        public void bindMovieItem(MovieHolder holder, int position) {
            holder.bindMovie(position);
        }
        public MovieHolder createMovieHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_movies, parent, false);
            return new MovieHolder(view);
        }
    }

    /**
     * A movie-style card. A click plays or opens details, a long click toggles a favorite, and
     * focus behaves as on the series card.
     */
    class MovieHolder extends BaseHolder implements View.OnClickListener{

        private int position;

        private ImageView posterView;
        private FrameLayout container;
        private TextView titleView;
        private ImageView favIcon;

        public MovieHolder(View itemView) {
            super(itemView);

            container = (FrameLayout)itemView.findViewById(R.id.holder);
            posterView = (ImageView)itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            favIcon = (ImageView)itemView.findViewById(R.id.img_fav);

            container.setOnClickListener(this);
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b) {
                        titleView.setBackgroundColor(Color.parseColor("#2D323A"));
                        focusedHolder = MovieHolder.this;
                    }
                    else {
                        titleView.setBackgroundColor(Color.parseColor("#4D000000"));
                    }
                }
            });
            // Returning true consumes the long press, so the normal click does not also fire after
            // it.
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleFavorite();
                    return true;
                }
            });
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = (int) (metrics.widthPixels*0.15);
            itemView.getLayoutParams().height = (int)(itemView.getLayoutParams().width*1.4);
        }

        /**
         * Flips whether the item at the stored position is a favorite under the type that matches
         * the current mode. For example, mode 7 stores type 6, and modes 2 and 6 both store type
         * 2. Only the star icon is updated, without rebinding the row.
         */
        public void toggleFavorite(){
            int type = favoriteType();

            DatabaseHelper db = new DatabaseHelper(LiveActivity.this);
            MovieItem item = movies.get(position);
            // Adding copies the id, title, image and stream URL, which are the only fields the
            // favorites loaders later read back. Removing deletes by id and type, so a favorite of
            // another type with the same id is kept.
            if(!db.isFavorite(item.id, type)){
                Favorite favorite = new Favorite();
                favorite.itemId = item.id;
                favorite.title = item.title;
                favorite.image = item.image;
                favorite.itemType = type;
                favorite.streamUrl = item.streamUrl;
                db.insertFavorite(favorite);
                favIcon.setVisibility(View.VISIBLE);
            }
            else {
                db.deleteFavorite(item.id, type);
                favIcon.setVisibility(View.GONE);
            }
        }

        private int favoriteType(){
            // Favorite type: 5 holy quran, 4 music, 6 kids, otherwise 2 movies
            int type = 2;
            if(mode == 5)
                type = 5;
            else if(mode == 4)
                type = 4;
            else if(mode == 7)
                type = 6;
            return type;
        }

        /**
         * Binds title, poster and star for one item, under the favorite type toggleFavorite
         * stores. The star comes from a database lookup done at bind time, so a recycled card
         * always shows fresh state.
         */
        public void bindMovie(int pos){
            DatabaseHelper db = new DatabaseHelper(LiveActivity.this);
            this.position = pos;
            MovieItem movie = movies.get(position);
            titleView.setText("" + movie.title);
            if (movie.image != null && movie.image.length() > 0)
                Picasso.get().load(movie.image).into(posterView);
            else
                posterView.setImageResource(0);

            if(!db.isFavorite(movie.id, favoriteType()))
                favIcon.setVisibility(View.GONE);
            else
                favIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.holder:{
                    MovieItem movieItem = movies.get(position);
                    // Modes 5, 4 and 7 pass the stream URL and metadata straight to
                    // VlcVideoActivity. The other modes first open the details screen by id.
                    if(mode == 5 || mode == 4 || mode == 7){
                        Intent intent = new Intent(LiveActivity.this, VlcVideoActivity.class);
                        intent.putExtra("MOVIE_ID", movieItem.id);
                        intent.putExtra("VIDEO_TITLE", movieItem.title);
                        intent.putExtra("POSTER_URL", movieItem.image);
                        intent.putExtra("MOVIE_URL", movieItem.streamUrl);
                        Log.i("PATH: ", movieItem.streamUrl +" url");
                        startActivity(intent);
                    } else {
                        channelTitleText.setText("" + movies.get(position).title);
                        openMovieDetails(movieItem.id);
                    }
                }break;
            }
        }
    }

    /**
     * Channel grid backed by channels. Its rows reuse the category row layout.
     */
    class ChannelAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            return channels.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createChannelHolder(parent, viewType); }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindChannelItem((ChannelHolder)holder, position); }
        public void bindChannelItem(ChannelHolder holder, int position) {
            holder.bindChannel(position);
        }
        public ChannelHolder createChannelHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_master_activity, parent, false);
            return new ChannelHolder(view);
        }
    }

    /**
     * A channel tile that starts playback of the channel at its stored position.
     */
    class ChannelHolder extends BaseHolder implements View.OnClickListener{

        private int position;
        private RoundedImageView image;
        private TextView nameView;
        private LinearLayout container;
        private boolean pending;

        public ChannelHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.holder);
            image = (RoundedImageView)itemView.findViewById(R.id.img_item);
            nameView = (TextView)itemView.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);
        }

        /**
         * Stores the position and loads the logo. A missing image is cleared to resource 0, so a
         * recycled tile never shows another channel's logo.
         */
        public void bindChannel(int pos){
            pending = false;
            this.position = pos;
            Channel channel = channels.get(position);
            nameView.setText("" + channel.title);
            if (channel.image != null && channel.image.length() > 0)
                Picasso.get().load(channel.image).into(image);
            else
                image.setImageResource(0);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.holder:{
                    // The title shows the tapped channel before PlayerActivity starts, so it stays
                    // current when the user comes back.
                    channelTitleText.setText(channels.get(position).title);
                    playChannel(position, channels.get(position).id);
                }break;
            }
        }
    }

    /**
     * VOD category rows backed by vodCategories. Modes 2, 4, 5, 6 and 7 all use it.
     */
    class VodCategoryAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            return vodCategories.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createVodCategoryHolder(parent, viewType); }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindVodCategoryItem((VodCategoryHolder)holder, position); }
        public void bindVodCategoryItem(VodCategoryHolder holder, int position) {
            holder.bindVodCategory(position);
        }
        public VodCategoryHolder createVodCategoryHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_master_activity, parent, false);
            return new VodCategoryHolder(view);
        }
    }

    /**
     * A VOD category row. Its click handler chooses the loader from the current mode, not from the
     * row's data.
     */
    class VodCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private int position;

        private RoundedImageView image;
        private TextView nameView;
        private LinearLayout container;

        public VodCategoryHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.holder);
            image = (RoundedImageView)itemView.findViewById(R.id.img_item);
            nameView = (TextView)itemView.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);
        }

        public void bindVodCategory(int position){
            this.position = position;
            Series vodCategory = vodCategories.get(position);

            // Id -5 always gets the favorites icon. Other rows load their image, or clear it when
            // there is no URL.
            if(vodCategory.id != -5){
                if (vodCategory.image != null && vodCategory.image.length() > 0)
                    Picasso.get().load(vodCategory.image).into(image);
                else
                    image.setImageResource(0);
            }
            else {
                image.setImageResource(R.drawable.ic_favorites_list);
            }

            if (vodCategory.title != null && vodCategory.title.length() > 0) {
                nameView.setText(vodCategory.title);
            } else {
                nameView.setText("");
            }
        }

        /**
         * Each mode calls its own loader with the clicked category id. Modes not listed here do
         * nothing on click.
         */
        @Override
        public void onClick(View v) {
            switch (mode){
                case 2:{
                    loadMovieCategory(vodCategories.get(position).id);
                }break;

                case 7:{
                    loadNetflixCategory(vodCategories.get(position).id);
                }break;

                case 6:{
                    loadKidsCategory(vodCategories.get(position).id);
                }break;


                case 4:{
                    loadMusicCategory(vodCategories.get(position).id);
                }break;

                case 5:{
                    loadQuranCategory(vodCategories.get(position).id);
                }break;
            }
        }
    }

    /**
     * Live category rows backed by categories, including the two fixed entries at the top.
     */
    class CategoryAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            return categories.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createCategoryHolder(parent, viewType); }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindCategoryItem((CategoryHolder)holder, position); }
        public void bindCategoryItem(CategoryHolder holder, int position) {
            holder.bindCategory(position);
        }
        public CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_master_activity, parent, false);
            return new CategoryHolder(view);
        }
    }

    /**
     * A live category row. A click makes it the current category and reloads the channel grid.
     */
    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private int position;

        private RoundedImageView image;
        private TextView nameView;
        private LinearLayout container;

        public CategoryHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.holder);
            image = (RoundedImageView)itemView.findViewById(R.id.img_item);
            nameView = (TextView)itemView.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);
        }

        public void bindCategory(int position){
            this.position = position;
            Category category = categories.get(position);

            // The two fixed entries use drawable icons because they have no image URL. -5 is
            // favorites and -1 is all channels.
            if (category.id == -5) {
                image.setImageResource(R.drawable.ic_favorites_list);
            }
            else if(category.id == -1){
                image.setImageResource(R.drawable.ic_planet);
            }
            else {
                if (category.image != null && category.image.length() > 0)
                    Picasso.get().load(category.image).into(image);
                else
                    image.setImageResource(0);
            }
            if (category.name != null && category.name.length() > 0) {
                nameView.setText(category.name);
            } else {
                nameView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // categoryId is set before loading, so a later playChannel passes this category even
            // while the request is still running. -5 takes the favorites branch in loadChannels,
            // and -1 is sent as-is to getChannelsByCategory.
            categoryId = categories.get(position).id;
            loadChannels(categoryId);
        }
    }
}
