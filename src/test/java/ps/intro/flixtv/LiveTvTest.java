/*
 * Tests the live TV screen in ACTIVITY_MODE 1. The first test covers the package list, the channel
 * list, favourites, search and the hand-off to PlayerActivity. The second covers how the screen
 * ends its loading when the network is off. Loading is asynchronous, so each assertion waits with
 * await on an adapter count or a view state.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.videolan.libvlc.MediaPlayer;

import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.ui.activity.LiveActivity;
import ps.intro.flixtvtv.ui.activity.PlayerActivity;

public class LiveTvTest extends AppFixture {

    @Test
    public void packagesChannelsFavoritesSearchAndPlay() {
        signedIn();
        // A favourite for channel 121, "Nature", is stored before the activity starts, so the
        // Favorites entry has something to show.
        new DatabaseHelper(app).insertFavorite(new Favorite(0, 121, "Nature", "", "live/121.ts", 1));
        LiveActivity live = start(LiveActivity.class, new Intent(app, LiveActivity.class).putExtra("ACTIVITY_MODE", 1));
        RecyclerView categories = live.findViewById(R.id.rv_categories);
        RecyclerView channels = live.findViewById(R.id.rv_channels);
        // The first channels to load are the two in the default selection, Football One and Tennis
        // Live.
        await(() -> channels.getAdapter().getItemCount() == 2);

        // The package list always begins with two fixed entries, Favorites and All channels,
        // followed by the server's packages. So index 3 is News and index 0 is Favorites.
        assertEquals("[Favorites, All channels, Sports, News, Documentary]", texts(categories).toString());
        assertEquals("[Football One, Tennis Live]", texts(channels).toString());
        assertEquals("2 channels", ((TextView) live.findViewById(R.id.txt_channels_count)).getText().toString());

        row(categories, 3).performClick();
        idle();
        assertEquals("[City News, World News]", texts(channels).toString());

        row(categories, 0).performClick();
        idle();
        assertEquals("[Nature]", texts(channels).toString());

        // search: trimmed and case-insensitive over all channels; blank brings all back
        SearchView search = live.findViewById(R.id.search_view);
        search.setQuery(" NEWS ", false);
        idle();
        assertEquals("[City News, World News]", texts(channels).toString());
        search.setQuery("", false);
        idle();
        assertEquals(5, channels.getAdapter().getItemCount());
        search.setQuery("tennis", true);
        idle();

        row(channels, 0).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The search result is reported as CATEGORY_ID -1 (All channels) with CHANNEL_POS 0, its
        // position in the filtered list. CHANNEL_ID 112 names the actual channel.
        assertEquals(-1, play.getIntExtra("CATEGORY_ID", 0));
        assertEquals(112, play.getIntExtra("CHANNEL_ID", 0));
        assertEquals(0, play.getIntExtra("CHANNEL_POS", -1));
        assertEquals("Tennis Live", ((TextView) live.findViewById(R.id.txt_channel_title)).getText().toString());

        // the player starts the channel clicked, not the one at its search position in All
        PlayerActivity player = start(PlayerActivity.class, play);
        MediaPlayer engine = field(player, "mediaPlayer");
        await(() -> engine.getMedia() != null);
        // The player must play 112's direct URL, not whatever sits at position 0 of the full All
        // list.
        assertEquals("http://localhost:8766/direct/112.ts", engine.getMedia().getUri().toString());
    }

    @Test
    public void channelsThatCannotBeFetchedEndTheWait() {
        signedIn();
        // One package is stored before the network is cut, so the screen has a package to request
        // channels for. The failed fetch must still hide the loader and leave the channel list
        // empty.
        new DatabaseHelper(app).insertCategory(new Category(11, "Sports", "", 0, 1, 0, null));
        network(false);
        LiveActivity live = start(LiveActivity.class, new Intent(app, LiveActivity.class).putExtra("ACTIVITY_MODE", 1));
        await(() -> live.findViewById(R.id.items_loader).getVisibility() == View.GONE);
        assertEquals(0, live.<RecyclerView>findViewById(R.id.rv_channels).getAdapter().getItemCount());
    }
}
