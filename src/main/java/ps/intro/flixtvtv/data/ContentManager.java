/*
 * Fetches catalogue data (packages, channels, category lists, movie and series lists, and movie
 * and series details) from the server through ApiClient, keeps it in memory or in the local
 * database, and hands it to callers through the callback interfaces declared near the end. Most
 * get methods first look for cached data: a loaded flag, a non-empty list on a category entry, or
 * rows read through DatabaseHelper. Only when that is missing, or a refresh is asked for, do they
 * call a private load or fetch method, which posts a JSON request with a "mode" key and parses the
 * reply. Category lists are filled once, and their entries later gain episode, series or detail
 * data from further requests, located through id-to-position caches kept in SparseIntArray fields.
 * Detail loaders look items up by position when the reply arrives, so the category and list calls
 * must run before the detail calls for the same ids. All of this state sits on the one instance
 * returned by getInstance.
 */
package ps.intro.flixtvtv.data;

import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ps.intro.flixtv.ApiClient;
import ps.intro.flixtv.Application;
import ps.intro.flixtv.R;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.model.Channel;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.model.Item;
import ps.intro.flixtvtv.model.Movie;
import ps.intro.flixtvtv.model.MovieItem;
import ps.intro.flixtvtv.model.Section;
import ps.intro.flixtvtv.model.Series;
import ps.intro.flixtvtv.model.SeriesCategoryItem;

/**
 * A singleton that holds every cached list and index. The lists it passes to callbacks are its own
 * fields or the list objects stored on category entries, so a caller that changes a received list
 * also changes the cache.
 */
public class ContentManager {

    /**
     * Set to true only when a quran category reply reaches the end of its outer try block. From
     * then on getQuranCategories answers from quranCategories without a request.
     */
    private boolean quranLoaded;
    /**
     * Plays the same part for seriesCategories that quranLoaded plays for quranCategories.
     */
    private boolean seriesLoaded;
    private SparseIntArray spareIndex = new SparseIntArray();
    /**
     * Each of these five lists is appended to by its load method and returned to callers as the
     * same instance. Its Series entries later carry an episodes list that the matching movie
     * loader stores on them.
     */
    private List<Series> quranCategories = new ArrayList<>();
    private List<Series> musicCategories = new ArrayList<>();
    private List<Series> kidsCategories = new ArrayList<>();
    private List<Series> netflixCategories = new ArrayList<>();
    private List<Series> moviesCategories = new ArrayList<>();
    /**
     * These caches map a category id to its position in the matching list. A value of -100 means
     * both "not cached" and "not found", so positions are only useful while the list keeps the
     * order it had when they were stored.
     */
    private SparseIntArray quranCatIndex = new SparseIntArray();
    private SparseIntArray musicCatIndex = new SparseIntArray();
    private SparseIntArray kidsCatIndex = new SparseIntArray();
    private SparseIntArray netflixCatIndex = new SparseIntArray();
    private SparseIntArray moviesCatIndex = new SparseIntArray();
    /**
     * Keyed by movie id alone, not by category, so the same movie id in two categories shares one
     * cached position, which counts only where the item at that position has the id. The value -1
     * marks both a miss and "not cached".
     */
    private SparseIntArray movieIndex = new SparseIntArray();
    /**
     * These are the series categories. Each SeriesCategoryItem holds a series list that
     * loadSeriesList fills, and fetchSeriesDetails adds details to entries in that list.
     */
    private List<SeriesCategoryItem> seriesCategories = new ArrayList<>();
    private SparseIntArray seriesCatIndex = new SparseIntArray();
    /**
     * Keyed by series id alone, in the same way as movieIndex. The value -1 means nothing is
     * cached, and indexOfSeriesInCategory checks each hit against the list before using it.
     */
    private SparseIntArray seriesIndex = new SparseIntArray();
    /**
     * These four flags play the same part for the music, kids, netflix and movies lists that
     * quranLoaded plays for quran. getMovieCategories resets moviesLoaded itself.
     */
    private boolean musicLoaded;
    private boolean kidsLoaded;
    private boolean netflixLoaded;
    private boolean moviesLoaded;
    /**
     * Created on the first call to getInstance and kept for the life of the process. All the lists
     * and caches above hang off this one object.
     */
    private static ContentManager instance;

    /**
     * Private, so getInstance is the only way to obtain the object and its shared state.
     */
    private ContentManager() {

    }

    /**
     * Reports whether a favorite row exists for this item id and type. A new DatabaseHelper is
     * opened on every call.
     */
    public boolean isFavorite(int itemId, int itemType) {

        DatabaseHelper helper = new DatabaseHelper(Application.getAppContext());

        return helper.isFavorite(itemId, itemType);
    }

    /**
     * Deletes the favorite for this item id and type, then returns whatever deleteFavorite returns.
     */
    public int deleteFavorite(int itemId, int itemType) {

        DatabaseHelper helper = new DatabaseHelper(Application.getAppContext());

        return helper.deleteFavorite(itemId, itemType);
    }

    /**
     * Here `position` is a list index: 0 puts the category first. List.add throws
     * IndexOutOfBoundsException when it is negative or larger than the current size.
     */
    public void insertQuranCategory(Series category, int position) {
        quranCategories.add(position, category);
    }

    /**
     * As in insertQuranCategory, `position` is a list index running from 0 to the current size.
     * Entries at or after that position move down by one, while seriesCatIndex keeps whatever
     * positions it already holds.
     */
    public void insertSeriesCategory(SeriesCategoryItem category, int position) {
        seriesCategories.add(position, category);
    }

    /**
     * Finds a category id's position in quranCategories, using quranCatIndex as a cache. For ids
     * [-1, 7, 12], a first lookup of 12 misses the cache, scans, finds position 2, stores 12→2 and
     * returns 2; the next lookup returns 2 at once. For an absent id 99, the scan fails, -100 is
     * stored and returned, and because -100 is also the "missing" default, every later lookup of
     * 99 scans again. A cached position is returned without checking it against the list.
     */
    private int indexOfQuranCategory(int id) {

        // -100 is the default here, so a stored -100 cannot be told apart from no entry at all.
        int index = quranCatIndex.get(id, -100);

        if (index != -100) {
            return index;
        }

        // This is a linear scan that stops at the first match. When two categories share an id,
        // the earlier one wins.
        for (int i = 0; i < quranCategories.size(); i++) {
            if (quranCategories.get(i).id == id) {
                index = i;
                break;
            }
        }

        // The position is stored even when it is -100, which changes nothing later because that
        // value reads back as a miss.
        quranCatIndex.put(id, index);

        return index;
    }

    /**
     * This is the same cached lookup as indexOfQuranCategory, run over musicCategories with
     * musicCatIndex. It returns -100 when the id is absent.
     */
    private int indexOfMusicCategory(int id) {

        int index = musicCatIndex.get(id, -100);

        if (index != -100) {
            return index;
        }

        for (int i = 0; i < musicCategories.size(); i++) {
            if (musicCategories.get(i).id == id) {
                index = i;
                break;
            }
        }

        musicCatIndex.put(id, index);

        return index;
    }

    /**
     * This is the same cached lookup as indexOfQuranCategory, run over kidsCategories with
     * kidsCatIndex. It returns -100 when the id is absent.
     */
    private int indexOfKidsCategory(int id) {

        int index = kidsCatIndex.get(id, -100);

        if (index != -100) {
            return index;
        }

        for (int i = 0; i < kidsCategories.size(); i++) {
            if (kidsCategories.get(i).id == id) {
                index = i;
                break;
            }
        }

        kidsCatIndex.put(id, index);

        return index;
    }

    /**
     * This is the same cached lookup as indexOfQuranCategory, run over netflixCategories with
     * netflixCatIndex. It returns -100 when the id is absent.
     */
    private int indexOfNetflixCategory(int id) {

        int index = netflixCatIndex.get(id, -100);

        if (index != -100) {
            return index;
        }

        for (int i = 0; i < netflixCategories.size(); i++) {
            if (netflixCategories.get(i).id == id) {
                index = i;
                break;
            }
        }

        netflixCatIndex.put(id, index);

        return index;
    }

    /**
     * Same lookup as indexOfQuranCategory, applied to moviesCategories. Whatever clears and
     * rebuilds this list clears moviesCatIndex with it.
     */
    private int indexOfMoviesCategory(int id) {

        int index = moviesCatIndex.get(id, -100);

        if (index != -100) {
            return index;
        }

        for (int i = 0; i < moviesCategories.size(); i++) {
            if (moviesCategories.get(i).id == id) {
                index = i;
                break;
            }
        }

        moviesCatIndex.put(id, index);

        return index;
    }

    /**
     * Finds movie `id` inside the episodes of movie category `catId`. The category must be present
     * and its episodes list non-null, or the get calls below throw. For example, if movieIndex
     * holds 55→3 and position 3 of this category's episodes has id 55, it returns 3 without
     * scanning. Otherwise it scans, say finding 55 at position 1, then stores 55→1 and returns 1.
     * It returns -1 only when nothing was cached for the id and the scan finds nothing.
     */
    private int indexOfMovie(int catId, int id) {

        // An absent catId gives -100 here, and List.get(-100) then throws
        // IndexOutOfBoundsException.
        int catIndex = indexOfMoviesCategory(catId);

        // A cached hit counts only when the item at that position in catId has this id.
        int index = movieIndex.get(id, -1);
        List<MovieItem> episodes = moviesCategories.get(catIndex).episodes;

        if (index != -1 && index < episodes.size() && episodes.get(index).id == id) {
            return index;
        }

        // This scan runs when there is no cache entry, or when the cached position is out of range
        // or holds another id.
        for (int i = 0; i < moviesCategories.get(catIndex).episodes.size(); i++) {
            if (moviesCategories.get(catIndex).episodes.get(i).id == id) {
                index = i;
                break;
            }
        }

        // The movie is cached by id alone, so this entry replaces any position stored for the same
        // id from a different category.
        movieIndex.put(id, index);

        return index;
    }

    /*
    *  Series categories
    * */

    private int indexOfSeriesCategory(int id) {

        // This is the same cached lookup as indexOfQuranCategory, run over seriesCategories with
        // seriesCatIndex. Callers compare the result with -100 to test for presence.
        int index = seriesCatIndex.get(id, -100);

        if (index != -100) {
            return index;
        }

        for (int i = 0; i < seriesCategories.size(); i++) {
            if (seriesCategories.get(i).id == id) {
                index = i;
                break;
            }
        }

        seriesCatIndex.put(id, index);

        return index;
    }

    /**
     * Finds series `id` inside the series list of category `catId`, with the same cache check and
     * scan as indexOfMovie. The category must exist and its series list must be non-null, or the
     * lookups throw.
     */
    private int indexOfSeriesInCategory(int catId, int id) {

        // A -100 result for an unknown catId makes the seriesCategories.get call below throw.
        int catIndex = indexOfSeriesCategory(catId);

        int index = seriesIndex.get(id, -1);
        List<Movie> list = seriesCategories.get(catIndex).series;

        // As in indexOfMovie, a cached hit counts only when the series there has this id.
        if (index != -1 && index < list.size() && list.get(index).id == id) {
            return index;
        }

        // The scan stops at the first series whose id matches. Its position then goes into
        // seriesIndex under the series id.
        for (int i = 0; i < seriesCategories.get(catIndex).series.size(); i++) {
            if (seriesCategories.get(catIndex).series.get(i).id == id) {
                index = i;
                break;
            }
        }

        seriesIndex.put(id, index);

        return index;
    }

    /**
     * The first call creates the instance and every later call returns that same object, so all
     * callers share its lists, flags and caches.
     */
    public static ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }

    /**
     * Posts {"mode":"packages"} and turns the reply into Category objects. It replaces the stored
     * categories in the database and passes the list, sorted by viewOrder, to onPackages. A server
     * error goes straight to callback.onError.
     */
    private void loadPackages(PackageCallback callback) {

        JSONObject request = new JSONObject();
        try {
            // A put with a plain string key and value does not throw here, so the catch only
            // satisfies the checked exception.
            request.put("mode", "packages");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {

            // This list belongs to this one request's callback object, so each loadPackages call
            // starts from an empty list.
            public List<Category> packages = new ArrayList<>();

            @Override
            public void onArrayReceived(JSONArray response) {

                try {

                    DatabaseHelper databaseHelper = new DatabaseHelper(Application.getAppContext());
                    // All stored categories are deleted before any item is parsed. A reply whose
                    // items all fail to parse therefore leaves the table empty, and the next
                    // getPackages(false) call goes back to the network.
                    databaseHelper.deleteCategories();

                    for (int i = 0; i < response.length(); i++) {

                        // A bad item is logged and skipped. It is neither added to the list nor
                        // inserted, and the remaining items still go through.
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);

                            Category category = new Category();
                            category.id = jsonObject.getInt("id");
                            category.name = jsonObject.getString("category_name");
                            category.image = jsonObject.getString("category_icon");
                            category.parentId = jsonObject.getInt("parent");
                            category.viewOrder = jsonObject.getInt("view_order");

                            packages.add(category);

                            databaseHelper.insertCategory(category);

                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                        }

                    }

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                }

                // Sorts ascending by viewOrder, so orders 3, 1, 2 come out as 1, 2, 3.
                // Collections.sort is stable, so categories with equal viewOrder keep their reply
                // order.
                Collections.sort(packages, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        Category o1 = (Category) lhs;
                        Category o2 = (Category) rhs;

                        return o1.viewOrder > o2.viewOrder ? 1 : (o1.viewOrder < o2.viewOrder ? -1 : 0);
                    }
                });
                // The sorted list goes to the caller. The database rows were inserted earlier, in
                // reply order.
                callback.onPackages(packages);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                callback.onError(anError);
            }
        });
    }

    /**
     * Posts {"mode":"channels"}, parses each item into a Channel, replaces the stored channels in
     * the database, and passes the list, sorted by viewOrder, to onChannels. Items that fail to
     * parse are logged and left out.
     */
    private void loadChannels(ChannelCallback callback) {

        // The helper is created once and captured by the callback, so the delete and the insert
        // below go through the same DatabaseHelper object.
        final DatabaseHelper databaseHelper = new DatabaseHelper(Application.getAppContext());

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "channels");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {

            @Override
            public void onArrayReceived(JSONArray response) {

                Log.e("DATA", response.toString());

                try {

                    final List<Channel> channels = new ArrayList<>();

                    // The loop works on a fresh local list, so a failure here leaves the database
                    // and earlier lists as they were.
                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject jsonObj = response.getJSONObject(i);

                            Channel channel = new Channel();
                            channel.id = jsonObj.getInt("id");
                            channel.title = jsonObj.getString("stream_display_name");
                            channel.image = jsonObj.getString("stream_icon");
                            channel.categoryId = jsonObj.getInt("category_id");
                            channel.streamUrl = jsonObj.getString("stream_url");
                            channel.viewOrder = jsonObj.getInt("view_order");

                            // adding channel to channels list
                            channels.add(channel);
                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                            Log.e("XYZ", "channel json to object error");
                        }
                    }

                    Log.e("XYZ", "channels size: " + channels.size());

                    // The old channel rows are deleted only after parsing ends, right before the
                    // new list is inserted.
                    databaseHelper.deleteChannels();
                    // run() is called rather than start(), so the insert, the sort and the
                    // callback all execute on the thread that delivered onArrayReceived.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("STEP", "8");
                            // Channels are inserted in reply order. The viewOrder sort comes
                            // afterwards and affects the list object that the callback receives.
                            databaseHelper.insertChannels(channels);

                            Collections.sort(channels, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {

                                    Channel o1 = (Channel) lhs;
                                    Channel o2 = (Channel) rhs;

                                    return o1.viewOrder > o2.viewOrder ? 1 : (o1.viewOrder < o2.viewOrder ? -1 : 0);
                                }
                            });

                            // getChannelsByCategory depends on this call. Its wrapper reads the
                            // channels back from the database, which insertChannels has filled
                            // just before.
                            callback.onChannels(channels);
                        }
                    }).run();

                } catch (Exception ex) {
                    // Any exception thrown in this block, including one from the database work or
                    // from callback.onChannels, ends up in callback.onError.
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                    Log.e("XYZ", "get channels failed");
                }
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                callback.onError(anError);
            }
        });
    }

    /**
     * Posts {"mode":"quran","parent":0} and appends each parsed category to quranCategories. It
     * then sets quranLoaded and passes the shared list to onCategories. The list is never cleared
     * here, so entries inserted earlier through insertQuranCategory stay in front of the server's
     * ones.
     */
    private void loadQuranCategories(CategoryCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "quran");
            request.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                try {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject jsonObj = response.getJSONObject(i);

                            Series series = new Series();
                            series.id = jsonObj.getInt("id");
                            series.title = jsonObj.getString("category_name");
                            series.image = jsonObj.getString("category_icon");
                            // The reply's parent_id value is stored in the Series status field.
                            series.status = jsonObj.getInt("parent_id");

                            quranCategories.add(series);

                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                        }
                    }

                    // quranLoaded is set even when every item failed to parse, so later
                    // getQuranCategories calls return whatever the list then holds without asking
                    // again.
                    quranLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                }

                // The callback receives the field itself, not a copy.
                callback.onCategories(quranCategories);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                callback.onError(anError);
            }
        });
    }

    /**
     * Posts {"mode":"series_cat"} and appends each parsed SeriesCategoryItem to seriesCategories.
     * It then sets seriesLoaded and passes the shared list to onSeriesCategories.
     */
    private void loadSeriesCategories(SeriesCategoryCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "series_cat");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                try {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject jsonObj = response.getJSONObject(i);

                            SeriesCategoryItem categoryItem = new SeriesCategoryItem();
                            categoryItem.id = jsonObj.getInt("id");
                            categoryItem.title = jsonObj.getString("category_name");
                            categoryItem.image = jsonObj.getString("category_icon");
                            // The category's parent_id is kept in parentId, unlike the
                            // Series-based loaders, which store it in status.
                            categoryItem.parentId = jsonObj.getInt("parent_id");

                            seriesCategories.add(categoryItem);
                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                        }
                    }

                    seriesLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                }

                // Every entry built here starts without a series list of its own; loadSeriesList
                // fills it in later.
                callback.onSeriesCategories(seriesCategories);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Series Categories Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * Posts a "series_list" request for one category, or for every category when id is -1, and
     * turns each item into a Movie. If the category is known, the list is stored on it, so the
     * next getSeriesList call for the same id is answered from memory.
     */
    private void loadSeriesList(int id, SeriesListCallback callback) {

        // With id -1 the request carries "all", and with id 5 it carries "5".
        final String catId = id == -1 ? "all" : "" + id;

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "series_list");
            request.put("catid", catId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                final List<Movie> movies = new ArrayList<>();

                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject jsonObj = response.getJSONObject(i);

                        Movie movie = new Movie();
                        movie.id = jsonObj.getInt("id");
                        movie.title = jsonObj.getString("title");
                        movie.poster = jsonObj.getString("icon");
                        // The category id is written into the Movie year field, so year holds the
                        // requested id, not a year.
                        movie.year = id;

                        movies.add(movie);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The second indexOfSeriesCategory call is answered from seriesCatIndex, because
                // the first call has just cached the position. An unknown id gives -100, and the
                // list is then passed on without being stored.
                if (indexOfSeriesCategory(id) != -100) {
                    seriesCategories.get(indexOfSeriesCategory(id)).series = movies;
                }

                callback.onSeriesList(movies);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Series Categories Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * Fills in details and seasons for a series that is already in seriesCategories. catId and
     * seriesId must resolve to existing positions, or the get() calls in onObjectReceived throw.
     */
    private void fetchSeriesDetails(int catId, int seriesId, SeriesCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "series_details");
            request.put("series_id", seriesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // postForObject is used because this reply is a single object with "info" and "seasons",
        // not an array.
        ApiClient.getInstance().postForObject(request, new ApiClient.ApiCallback2() {

            @Override
            public void onObjectReceived(JSONObject response) {

                // The lookup happens when the reply arrives, so the category and series have to be
                // at their cached positions then. Both indexOf calls throw if they are not.
                Movie mv = seriesCategories.get(indexOfSeriesCategory(catId)).series.get(indexOfSeriesInCategory(catId, seriesId));

                try {

                    JSONObject jsonObjInfo = response.getJSONObject("info");

                    // Fields are copied one by one from "info", so a failure part way leaves the
                    // earlier fields updated and the later ones as they were. Note the mapping as
                    // written: backdrop takes plot, genre takes cast, and description takes
                    // releaseDate.
                    mv.id = jsonObjInfo.getInt("id");
                    mv.title = jsonObjInfo.getString("title");
                    mv.poster = jsonObjInfo.getString("icon");
                    mv.backdrop = jsonObjInfo.getString("plot");
                    mv.genre = jsonObjInfo.getString("cast");
                    mv.description = jsonObjInfo.getString("releaseDate");
                    mv.rating = jsonObjInfo.getDouble("rating");

                    List<Section> seasonList = new ArrayList<>();

                    JSONArray jsonArraySeasons = response.getJSONArray("seasons");
                    for (int ii = 0; ii < jsonArraySeasons.length(); ii++) {

                        JSONObject jsonObjSeason = jsonArraySeasons.getJSONObject(ii);

                        Section section = new Section();
                        // season_num supplies both the section id (read as an int) and its title
                        // (read as a string).
                        section.id = jsonObjSeason.getInt("season_num");
                        section.title = jsonObjSeason.getString("season_num");

                        List<Item> episodes = new ArrayList<>();

                        JSONArray jsonArrayEpisodes = jsonObjSeason.getJSONArray("episodes");
                        for (int jj = 0; jj < jsonArrayEpisodes.length(); jj++) {

                            JSONObject jsonObjEpisode = jsonArrayEpisodes.getJSONObject(jj);

                            Item item = new Item();
                            // episode_num is used as the episode id.
                            item.id = jsonObjEpisode.getInt("episode_num");
                            item.title = jsonObjEpisode.getString("episode_name");
                            item.streamUrl = jsonObjEpisode.getString("stream_url");
                            episodes.add(item);
                        }

                        section.items = episodes;

                        seasonList.add(section);
                    }

                    // sections is replaced only after every season has parsed. A JSONException in
                    // any season leaves the previous sections in place, and getSeriesDetails
                    // checks those sections to decide whether to fetch.
                    mv.sections = seasonList;

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // onSeries is called even after a JSONException, with whatever fields were updated
                // before it. The callback gets the cached Movie object itself.
                callback.onSeries(mv);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Series Details Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * Loads music categories exactly as loadQuranCategories loads quran ones, with mode "music",
     * musicCategories and musicLoaded.
     */
    private void loadMusicCategories(CategoryCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "music");
            request.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                Log.e("RES", response.toString());

                try {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject jsonObj = response.getJSONObject(i);

                            Series series = new Series();
                            series.id = jsonObj.getInt("id");
                            series.title = jsonObj.getString("category_name");
                            series.image = jsonObj.getString("category_icon");
                            series.status = jsonObj.getInt("parent_id");

                            musicCategories.add(series);
                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                        }
                    }

                    musicLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                }

                callback.onCategories(musicCategories);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                callback.onError(anError);
            }
        });
    }

    /**
     * Loads kids categories exactly as loadQuranCategories loads quran ones, with mode "kids",
     * kidsCategories and kidsLoaded.
     */
    private void loadKidsCategories(CategoryCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "kids");
            request.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                Log.e("RES", response.toString());

                try {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject jsonObj = response.getJSONObject(i);

                            Series series = new Series();
                            series.id = jsonObj.getInt("id");
                            series.title = jsonObj.getString("category_name");
                            series.image = jsonObj.getString("category_icon");
                            series.status = jsonObj.getInt("parent_id");

                            kidsCategories.add(series);
                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                        }
                    }

                    kidsLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                }

                callback.onCategories(kidsCategories);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                callback.onError(anError);
            }
        });
    }

    /**
     * Posts {"mode":"movies_info","movie_id":id} and writes the details into the MovieItem already
     * cached in moviesCategories, then passes that same object to onMovie. catId is used only for
     * the local lookup.
     */
    private void loadMovieDetails(int catId, int id, MovieCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "movies_info");
            request.put("movie_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                // As in fetchSeriesDetails, the item is found when the reply arrives. catId must
                // still resolve in moviesCategories, which getMovieDetails with refresh may have
                // swapped for the netflix list.
                MovieItem mv = moviesCategories.get(indexOfMoviesCategory(catId)).episodes.get(indexOfMovie(catId, id));

                try {

                    // Only the first element of the reply array is read. An empty array throws
                    // JSONException before any field changes.
                    JSONObject jsonObj = response.getJSONObject(0);

                    mv.id = jsonObj.getInt("id");
                    mv.title = jsonObj.getString("title");
                    // getMovieDetails treats a non-null plot as "details loaded". If parsing fails
                    // before this line, plot stays null and the next request fetches again.
                    mv.plot = jsonObj.getString("plot");
                    mv.cast = jsonObj.getString("cast");
                    mv.duration = jsonObj.getString("duration");
                    mv.rating = jsonObj.getDouble("rating");
                    mv.genre = jsonObj.getString("genre");
                    mv.trailer = jsonObj.getString("trailer");

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // onMovie is called after a parse failure too, passing the item with whatever
                // fields were set.
                callback.onMovie(mv);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Movie Details Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * Loads netflix categories exactly as loadQuranCategories loads quran ones, with mode
     * "netflix", netflixCategories and netflixLoaded.
     */
    private void loadNetflixCategories(CategoryCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "netflix");
            request.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                Log.e("RES", response.toString());

                try {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject jsonObj = response.getJSONObject(i);

                            Series series = new Series();
                            series.id = jsonObj.getInt("id");
                            series.title = jsonObj.getString("category_name");
                            series.image = jsonObj.getString("category_icon");
                            series.status = jsonObj.getInt("parent_id");

                            netflixCategories.add(series);
                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                        }
                    }

                    netflixLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                }

                callback.onCategories(netflixCategories);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                callback.onError(anError);
            }
        });
    }

    /**
     * Loads movie categories with mode "movies_cat", appending them to moviesCategories. When
     * called through getMovieCategories, the server's categories land after the Favorites entry
     * (id -5) and the All movies entry (id -1); with three server categories the list holds five
     * entries, at positions 0 to 4.
     */
    private void loadMovieCategories(CategoryCallback callback) {

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "movies_cat");
            request.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                try {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject jsonObj = response.getJSONObject(i);

                            Series series = new Series();
                            series.id = jsonObj.getInt("id");
                            series.title = jsonObj.getString("category_name");
                            series.image = jsonObj.getString("category_icon");
                            series.status = jsonObj.getInt("parent_id");

                            // Appending keeps the positions already stored in moviesCatIndex
                            // valid, since existing entries do not move.
                            moviesCategories.add(series);
                        } catch (Exception ex) {
                            Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                        }
                    }

                    moviesLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", "" + ex.getMessage());
                    callback.onError(ex);
                }

                callback.onCategories(moviesCategories);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                callback.onError(anError);
            }
        });
    }

    /**
     * Makes a request only the first time, until quranLoaded is set. After that it returns the
     * same quranCategories list.
     */
    public void getQuranCategories(CategoryCallback callback) {

        if (quranLoaded) {
            callback.onCategories(quranCategories);
        } else {
            loadQuranCategories(callback);
        }
    }

    /**
     * Makes a request only until seriesLoaded is set. After that it returns the shared
     * seriesCategories list.
     */
    public void getSeriesCategories(SeriesCategoryCallback callback) {

        if (seriesLoaded) {
            callback.onSeriesCategories(seriesCategories);
        } else {
            loadSeriesCategories(callback);
        }
    }

    /**
     * Posts a "movies_list" request with "for":"quran" for one category, or for all of them when
     * id is -1. Each item becomes a MovieItem, and the list is stored on the matching quran
     * category when that category is present.
     */
    private void loadQuranMovies(int id, MovieListCallback callback) {

        Log.e("Category ", "" + id);

        final String catId = id == -1 ? "all" : "" + id;

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "movies_list");
            request.put("for", "quran");
            request.put("catid", catId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                Log.e("RES: ", response.toString());

                final List<MovieItem> movies = new ArrayList<>();

                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject jsonObj = response.getJSONObject(i);

                        MovieItem movie = new MovieItem();
                        // An item whose id is missing or not an int throws here and is skipped as
                        // a whole.
                        movie.id = jsonObj.getInt("id");

                        try {
                            // category_id is optional. When it is missing, the item is logged and
                            // still kept, with categoryId left at its default.
                            movie.categoryId = jsonObj.getInt("category_id");
                        } catch (Exception ex) {
                            Log.e("MOVIE-ERROR", jsonObj.toString());
                        }

                        // A missing display name, icon or stream URL throws JSONException, and the
                        // whole item is left out.
                        movie.title = jsonObj.getString("stream_display_name");
                        movie.image = jsonObj.getString("stream_icon");
                        movie.streamUrl = jsonObj.getString("stream_url");

                        movies.add(movie);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The list is stored only under an id the quran list already holds. For an unknown
                // id, getQuranMovies never finds a cached list and requests every time.
                if (indexOfQuranCategory(id) != -100) {
                    quranCategories.get(indexOfQuranCategory(id)).episodes = movies;
                }

                // The same list object that was stored on the category goes to the caller.
                callback.onMovies(movies);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Movies Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * The same request and parsing as loadQuranMovies, with "for":"music", storing the result on
     * the matching musicCategories entry.
     */
    private void loadMusicMovies(int id, MovieListCallback callback) {

        final String catId = id == -1 ? "all" : "" + id;

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "movies_list");
            request.put("for", "music");
            request.put("catid", catId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                final List<MovieItem> movies = new ArrayList<>();

                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject jsonObj = response.getJSONObject(i);

                        MovieItem movie = new MovieItem();
                        movie.id = jsonObj.getInt("id");

                        try {
                            movie.categoryId = jsonObj.getInt("category_id");
                        } catch (Exception ex) {
                            Log.e("MOVIE-ERROR", jsonObj.toString());
                        }

                        movie.title = jsonObj.getString("stream_display_name");
                        movie.image = jsonObj.getString("stream_icon");
                        movie.streamUrl = jsonObj.getString("stream_url");

                        movies.add(movie);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (indexOfMusicCategory(id) != -100) {
                    musicCategories.get(indexOfMusicCategory(id)).episodes = movies;
                }

                callback.onMovies(movies);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Movies Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * The same request and parsing as loadQuranMovies, with "for":"kids", storing the result on
     * the matching kidsCategories entry.
     */
    private void loadKidsMovies(int id, MovieListCallback callback) {

        final String catId = id == -1 ? "all" : "" + id;

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "movies_list");
            request.put("for", "kids");
            request.put("catid", catId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                final List<MovieItem> movies = new ArrayList<>();

                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject jsonObj = response.getJSONObject(i);

                        MovieItem movie = new MovieItem();
                        movie.id = jsonObj.getInt("id");

                        try {
                            movie.categoryId = jsonObj.getInt("category_id");
                        } catch (Exception ex) {
                            Log.e("MOVIE-ERROR", jsonObj.toString());
                        }

                        movie.title = jsonObj.getString("stream_display_name");
                        movie.image = jsonObj.getString("stream_icon");
                        movie.streamUrl = jsonObj.getString("stream_url");

                        movies.add(movie);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (indexOfKidsCategory(id) != -100) {
                    kidsCategories.get(indexOfKidsCategory(id)).episodes = movies;
                }

                callback.onMovies(movies);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Movies Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * The same request and parsing as loadQuranMovies, with "for":"netflix", storing the result on
     * the matching netflixCategories entry.
     */
    private void loadNetflixMovies(int id, MovieListCallback callback) {

        final String catId = id == -1 ? "all" : "" + id;

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "movies_list");
            request.put("for", "netflix");
            request.put("catid", catId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                final List<MovieItem> movies = new ArrayList<>();

                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject jsonObj = response.getJSONObject(i);

                        MovieItem movie = new MovieItem();
                        movie.id = jsonObj.getInt("id");

                        try {
                            movie.categoryId = jsonObj.getInt("category_id");
                        } catch (Exception ex) {
                            Log.e("MOVIE-ERROR", jsonObj.toString());
                        }

                        movie.title = jsonObj.getString("stream_display_name");
                        movie.image = jsonObj.getString("stream_icon");
                        movie.streamUrl = jsonObj.getString("stream_url");

                        movies.add(movie);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (indexOfNetflixCategory(id) != -100) {
                    netflixCategories.get(indexOfNetflixCategory(id)).episodes = movies;
                }

                callback.onMovies(movies);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Movies Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * The same as loadQuranMovies except that the request has no "for" key and one movie id is
     * filtered out. The result is stored on the matching moviesCategories entry, which for id -1
     * is the All movies entry that getMovieCategories inserts.
     */
    private void loadAllMovies(int id, MovieListCallback callback) {

        final String catId = id == -1 ? "all" : "" + id;

        JSONObject request = new JSONObject();
        try {
            request.put("mode", "movies_list");
            request.put("catid", catId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postForArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onArrayReceived(JSONArray response) {

                final List<MovieItem> movies = new ArrayList<>();

                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject jsonObj = response.getJSONObject(i);

                        MovieItem movie = new MovieItem();
                        movie.id = jsonObj.getInt("id");

                        // this one movie id is always left out of the list
                        if (movie.id != 4673) {

                            try {
                                movie.categoryId = jsonObj.getInt("category_id");
                            } catch (Exception ex) {
                                Log.e("MOVIE-ERROR", jsonObj.toString());
                            }

                            movie.title = jsonObj.getString("stream_display_name");
                            movie.image = jsonObj.getString("stream_icon");
                            movie.streamUrl = jsonObj.getString("stream_url");

                            movies.add(movie);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // After getMovieCategories, id -1 resolves to position 1, so the full list is
                // cached on the All movies entry.
                if (indexOfMoviesCategory(id) != -100) {
                    moviesCategories.get(indexOfMoviesCategory(id)).episodes = movies;
                }

                callback.onMovies(movies);
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {

                Log.i("Movies Err: ", "" + anError.getErrorDetail());

                callback.onError(anError);
            }
        });
    }

    /**
     * With refresh set, it always asks the server. Otherwise it reads categories from the
     * database, sorts them by viewOrder as loadPackages does, and falls back to the server only
     * when the table is empty.
     */
    public void getPackages(PackageCallback callback, boolean refresh) {

        if (refresh) {
            loadPackages(callback);
        } else {

            DatabaseHelper databaseHelper = new DatabaseHelper(Application.getAppContext());

            List<Category> categories = databaseHelper.getCategories();

            // An empty table is treated as "never loaded". Every call then goes to the network
            // until a reply stores at least one category.
            if (categories.size() != 0) {
                Collections.sort(categories, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        Category o1 = (Category) lhs;
                        Category o2 = (Category) rhs;

                        return o1.viewOrder > o2.viewOrder ? 1 : (o1.viewOrder < o2.viewOrder ? -1 : 0);
                    }
                });
                callback.onPackages(categories);
            } else {
                loadPackages(callback);
            }
        }

    }

    /**
     * Mirrors getPackages for channels: with refresh it requests, otherwise it returns database
     * rows sorted by viewOrder, and it requests only when none are stored.
     */
    public void getChannels(ChannelCallback callback, boolean refresh) {

        if (refresh) {
            loadChannels(callback);
        } else {

            DatabaseHelper databaseHelper = new DatabaseHelper(Application.getAppContext());

            List<Channel> channels = databaseHelper.getAllChannels();

            if (channels.size() != 0) {

                Collections.sort(channels, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        Channel o1 = (Channel) lhs;
                        Channel o2 = (Channel) rhs;

                        return o1.viewOrder > o2.viewOrder ? 1 : (o1.viewOrder < o2.viewOrder ? -1 : 0);
                    }
                });

                callback.onChannels(channels);
            } else {
                loadChannels(callback);
            }
        }
    }

    /**
     * Returns the channels of category id, or every channel when id is -1. If the database holds
     * no channels yet, it loads them first and then reads the requested set back from the
     * database. Unlike getChannels, none of these paths sorts by viewOrder here.
     */
    public void getChannelsByCategory(final int id, final ChannelCallback callback) {

        final DatabaseHelper databaseHelper = new DatabaseHelper(Application.getAppContext());

        final List<Channel> channels = databaseHelper.getAllChannels();

        // This check uses the whole channel table, so a category with no channels of its own still
        // takes the database path once any channel is stored.
        if (channels.size() == 0) {
            loadChannels(new ChannelCallback() {
                @Override
                public void onChannels(final List<Channel> channels) {

                    // Handler() with no arguments binds to the Looper of the thread running
                    // onChannels and throws if that thread has none. Posting puts the database
                    // read after the current message finishes.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The freshly loaded list is ignored and the category is read back
                            // from the database; id -1 reads every channel, as below.
                            callback.onChannels(id == -1 ? databaseHelper.getAllChannels() : databaseHelper.getChannels(id));
                        }
                    });
                }

                @Override
                public void onError(Exception anError) {
                    Log.e("XYZ", "failed to get channels");
                    callback.onError(anError);
                }
            });
        } else {

            // The list already read above is reused for -1, so there is no second database query.
            if (id == -1) {
                callback.onChannels(channels);
            } else {
                callback.onChannels(databaseHelper.getChannels(id));
            }
        }
    }


    /**
     * Returns the favorites stored under id, read straight from the database each time with no
     * caching.
     */
    public void getCategoryRecords(int id, RecordsCallback callback) {

        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(Application.getAppContext());

            List<Favorite> records = databaseHelper.getFavorites(id);

            callback.onRecords(records);
        } catch (Exception ex) {
            // Any exception in the try, whether from DatabaseHelper or from callback.onRecords
            // itself, is passed to onError.
            callback.onError(ex);
        }
    }

    /**
     * Returns the movies cached on quran category id, or requests them. A category that is
     * unknown, has no episodes list, or has an empty one takes the network path, so an empty
     * result is requested again on every call.
     */
    public void getQuranMovies(int id, MovieListCallback callback) {

        int index = indexOfQuranCategory(id);

        List<MovieItem> movies = null;

        if (index != -100) {
            movies = quranCategories.get(index).episodes;
        }

        // A non-empty list is returned as the stored object itself.
        if (movies != null && movies.size() > 0) {
            callback.onMovies(movies);
        } else {
            loadQuranMovies(id, callback);
        }
    }

    /**
     * Works like getQuranMovies, using musicCategories and loadMusicMovies.
     */
    public void getMusicMovies(int id, MovieListCallback callback) {

        int index = indexOfMusicCategory(id);

        List<MovieItem> movies = null;

        if (index != -100) {
            movies = musicCategories.get(index).episodes;
        }

        if (movies != null && movies.size() > 0) {
            callback.onMovies(movies);
        } else {
            loadMusicMovies(id, callback);
        }
    }

    /**
     * Works like getQuranMovies, using kidsCategories and loadKidsMovies.
     */
    public void getKidsMovies(int id, MovieListCallback callback) {

        int index = indexOfKidsCategory(id);

        List<MovieItem> movies = null;

        if (index != -100) {
            movies = kidsCategories.get(index).episodes;
        }

        if (movies != null && movies.size() > 0) {
            callback.onMovies(movies);
        } else {
            loadKidsMovies(id, callback);
        }
    }

    /**
     * Works like getQuranMovies, using netflixCategories and loadNetflixMovies.
     */
    public void getNetflixMovies(int id, MovieListCallback callback) {

        int index = indexOfNetflixCategory(id);

        List<MovieItem> movies = null;

        if (index != -100) {
            movies = netflixCategories.get(index).episodes;
        }

        if (movies != null && movies.size() > 0) {
            callback.onMovies(movies);
        } else {
            loadNetflixMovies(id, callback);
        }
    }

    /**
     * Works like getQuranMovies, using moviesCategories and loadAllMovies. For id -1, the cached
     * list is the one stored on the All movies entry.
     */
    public void getAllMovies(int id, MovieListCallback callback) {

        int index = indexOfMoviesCategory(id);

        List<MovieItem> movies = null;

        if (index != -100) {
            movies = moviesCategories.get(index).episodes;
        }

        if (movies != null && movies.size() > 0) {
            callback.onMovies(movies);
        } else {
            loadAllMovies(id, callback);
        }
    }

    /**
     * Returns the series cached on category id, or requests them through loadSeriesList. A missing
     * or empty list triggers a request, and the second index lookup here is answered from
     * seriesCatIndex.
     */
    public void getSeriesList(int id, SeriesListCallback callback) {

        List<Movie> movies = null;

        if (indexOfSeriesCategory(id) != -100) {
            movies = seriesCategories.get(indexOfSeriesCategory(id)).series;
        }

        if (movies != null && movies.size() > 0) {
            callback.onSeriesList(movies);
        } else {
            loadSeriesList(id, callback);
        }
    }

    /**
     * Makes a request only until musicLoaded is set, then returns the shared musicCategories list.
     */
    public void getMusicCategories(CategoryCallback callback) {

        if (musicLoaded) {
            callback.onCategories(musicCategories);
        } else {
            loadMusicCategories(callback);
        }
    }

    /**
     * Makes a request only until kidsLoaded is set, then returns the shared kidsCategories list.
     */
    public void getKidsCategories(CategoryCallback callback) {

        if (kidsLoaded) {
            callback.onCategories(kidsCategories);
        } else {
            loadKidsCategories(callback);
        }
    }

    /**
     * `position` is a list index, with the same bounds and cache notes as insertQuranCategory.
     */
    public void insertMusicCategory(Series category, int position) {
        musicCategories.add(position, category);
    }

    /**
     * Makes a request only until netflixLoaded is set, then returns the shared netflixCategories
     * list.
     */
    public void getNetflixCategories(CategoryCallback callback) {

        if (netflixLoaded) {
            callback.onCategories(netflixCategories);
        } else {
            loadNetflixCategories(callback);
        }
    }

    /**
     * `position` is a list index, with the same bounds and cache notes as insertQuranCategory.
     */
    public void insertMoviesCategory(Series category, int position) {
        moviesCategories.add(position, category);
    }

    /**
     * Returns one movie's details, fetching them only while the cached item has no plot. catId and
     * id must resolve to an existing category and item, and that category's episodes must already
     * be loaded, or the lookup throws before any request.
     */
    public void getMovieDetails(int catId, int id, boolean refresh, MovieCallback callback) {

        if (refresh) {
            // With refresh, moviesCategories is replaced by the netflix categories, so later
            // lookups by catId search that list, not positions cached for the old one.
            moviesCategories.clear();
            // The netflix Series objects themselves are added, so their episodes lists are shared
            // between the two lists from now on.
            moviesCategories.addAll(netflixCategories);
            moviesCatIndex.clear();
        }

        // With refresh, indexOfMoviesCategory rescans the swapped list, since moviesCatIndex was
        // just cleared, and indexOfMovie checks any cached movie position against it before use.
        MovieItem movie = moviesCategories.get(indexOfMoviesCategory(catId)).episodes.get(indexOfMovie(catId, id));

        // A non-null plot marks an item whose details were already fetched by loadMovieDetails.
        if (movie.plot != null) {
            callback.onMovie(movie);
        } else {
            loadMovieDetails(catId, id, callback);
        }
    }

    /**
     * Rebuilds moviesCategories on every call. It clears the list and its index cache, puts a
     * Favorites entry at 0 and an All movies entry at 1, then requests the server categories,
     * which loadMovieCategories appends after them.
     */
    public void getMovieCategories(CategoryCallback callback) {

        moviesCategories.clear();
        moviesCatIndex.clear();

        // The Favorites entry uses id -5, and the movie lookups find it by that id.
        Series favorite = new Series(-5, Application.getAppContext().getResources().getString(R.string.txt_favorites), "", 0, 0, null);
        getInstance().insertMoviesCategory(favorite, 0);

        // The All movies entry uses id -1. loadAllMovies sends -1 as "all", so the full list ends
        // up cached here.
        Series series = new Series(-1, Application.getAppContext().getResources().getString(R.string.txt_all_movies), "", 0, 0, null);
        getInstance().insertMoviesCategory(series, 1);

        // Because the flag is cleared just before the test, the else branch runs every time, and
        // each call fetches the categories again.
        moviesLoaded = false;
        if (moviesLoaded) {
            callback.onCategories(moviesCategories);
        } else {
            loadMovieCategories(callback);
        }
    }

    /**
     * Inserts the favorite through a new DatabaseHelper and returns whatever insertFavorite
     * returns.
     */
    public long addFavorite(Favorite favorite) {

        DatabaseHelper databaseHelper = new DatabaseHelper(Application.getAppContext());

        return databaseHelper.insertFavorite(favorite);
    }


    /**
     * Each callback interface pairs a success method with onError(Exception). Network failures
     * pass their ANError to that onError, and parse or database failures pass the caught
     * exception.
     */
    public interface PackageCallback {
        void onPackages(List<Category> packages);

        void onError(Exception anError);
    }


    /**
     * The category loaders deliver the shared list field itself to onCategories.
     */
    public interface CategoryCallback {
        void onCategories(List<Series> categories);

        void onError(Exception anError);
    }


    public interface SeriesCategoryCallback {
        void onSeriesCategories(List<SeriesCategoryItem> categories);

        void onError(Exception anError);
    }


    /**
     * onMovie receives the cached MovieItem object, so later detail loads for the same movie
     * update what the caller holds.
     */
    public interface MovieCallback {
        void onMovie(MovieItem movie);

        void onError(Exception anError);
    }


    /**
     * onSeries receives the cached Movie object, which fetchSeriesDetails updates in place.
     */
    public interface SeriesCallback {
        void onSeries(Movie series);

        void onError(Exception anError);
    }


    public interface MovieListCallback {
        void onMovies(List<MovieItem> movies);

        void onError(Exception anError);
    }


    public interface SeriesListCallback {
        void onSeriesList(List<Movie> movies);

        void onError(Exception anError);
    }


    public interface ChannelCallback {
        void onChannels(List<Channel> channels);

        void onError(Exception anError);
    }


    public interface RecordsCallback {
        void onRecords(List<Favorite> records);

        void onError(Exception anError);
    }


    /**
     * Returns a series with its seasons, requesting details only while its sections list is empty.
     * catId and id must resolve through the index caches, and the series list must already be
     * loaded, or the get calls throw.
     */
    public void getSeriesDetails(int catId, int id, SeriesCallback callback) {


        // An unknown catId gives -100, and List.get throws before anything is logged.
        SeriesCategoryItem categoryItem = this.seriesCategories.get(indexOfSeriesCategory(catId));

        int index = indexOfSeriesInCategory(catId, id);

        Log.e("SERIES CAT", categoryItem.title + " : " + categoryItem.series.size() + " : " + index);

        // An id missing from the category gives -1 here, or a stale cached position, and get then
        // throws or returns another series.
        Movie mv = categoryItem.series.get(index);

        // sections.size() is called directly, so sections must be non-null on every cached series
        // reaching this point.
        if (mv.sections.size() > 0) {
            callback.onSeries(mv);
        } else {
            fetchSeriesDetails(catId, id, callback);
        }
    }
}
