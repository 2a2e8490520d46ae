/*
 * Tests PlayerActivity. The tests cover playing the chosen channel, remote keys, the mini player
 * with its package and channel lists, favourites, search inside the player, typed channel numbers,
 * and asynchronous answers that cross. engine() and playing() read the activity's mediaPlayer and
 * the URI of its current media. key() sends a key-up and idles the looper. Each test calls
 * storeLiveTv() after signing in and before starting the player.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.List;

import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.model.Channel;
import ps.intro.flixtvtv.ui.activity.PlayerActivity;

public class PlayerTest extends AppFixture {

    private PlayerActivity player;

    private MediaPlayer engine() {
        return field(player, "mediaPlayer");
    }

    private String playing() {
        return engine().getMedia().getUri().toString();
    }

    /**
     * Idling after the key runs the work the key posted, so the next assertion sees its result.
     */
    private void key(int code) {
        player.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /**
     * Packages and channels are stored as live TV leaves them.
     */
    private void storeLiveTv() {
        // There is one flag per callback, and await returns only when both the packages and the
        // channels callbacks have fired. An error never sets its flag.
        final boolean[] done = new boolean[2];
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            public void onPackages(List<Category> packages) { done[0] = true; }
            public void onError(Exception e) { }
        }, false);
        ContentManager.getInstance().getChannels(new ContentManager.ChannelCallback() {
            public void onChannels(List<Channel> channels) { done[1] = true; }
            public void onError(Exception e) { }
        }, false);
        await(() -> done[0] && done[1]);
    }

    @Test
    public void playsTheChosenChannelAndIsDrivenByTheRemote() {
        signedIn();
        storeLiveTv();
        player = start(PlayerActivity.class, new Intent(app, PlayerActivity.class)
                .putExtra("CATEGORY_ID", 11).putExtra("CHANNEL_POS", 0));
        // CHANNEL_POS 0 in package 11 plays Football One, channel 111, from the media host's live
        // path.
        assertEquals("http://media.test/vod/live/111.ts", playing());
        assertTrue(engine().isPlaying());
        assertEquals("TV / Sports / Football One", ((TextView) player.findViewById(R.id.txt_current_channel)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.info_bar).getVisibility());
        assertEquals("1", ((TextView) player.findViewById(R.id.txt_channel_num)).getText().toString());

        // UP moves to 112, Tennis Live, which has a direct URL. A second UP stays on 112 in this
        // two-channel package, and DOWN returns to 111.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://localhost:8766/direct/112.ts", playing());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://localhost:8766/direct/112.ts", playing());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://media.test/vod/live/111.ts", playing());

        // Play/pause toggles the engine's playing state both ways.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(false, engine().isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(engine().isPlaying());

        key(KeyEvent.KEYCODE_INFO);
        assertEquals(View.GONE, player.findViewById(R.id.info_bar).getVisibility());

        // mini player: the packages and the channel list beside the video
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu_holder).getVisibility());
        RecyclerView packages = player.findViewById(R.id.rv_categories);
        RecyclerView channels = player.findViewById(R.id.rv_channels);
        assertEquals("[Favorites, All channels, Sports, News, Documentary]", texts(packages).toString());
        row(packages, 1).performClick();
        idle();
        assertEquals(5, channels.getAdapter().getItemCount());
        // A long click on row 2 of All channels, channel 121, marks it as a favourite with second
        // value 1, and its heart icon becomes visible.
        row(channels, 2).performLongClick();
        assertTrue(new DatabaseHelper(app).isFavorite(121, 1));
        assertEquals(View.VISIBLE, row(channels, 2).findViewById(R.id.img_favorite).getVisibility());
        row(channels, 2).performClick();
        assertEquals("http://media.test/vod/live/121.ts", playing());
        // the favorite key toggles the channel chosen last
        key(KeyEvent.KEYCODE_PROG_RED);
        assertEquals(false, new DatabaseHelper(app).isFavorite(121, 1));
        key(KeyEvent.KEYCODE_PROG_RED);
        assertTrue(new DatabaseHelper(app).isFavorite(121, 1));

        // a search result picked while browsing a package counts as a channel of All channels
        row(packages, 2).performClick();
        idle();
        player.<SearchView>findViewById(R.id.search_view).setQuery("news", false);
        await(() -> channels.getAdapter().getItemCount() == 2);
        assertEquals("[1, City News, 2, World News]", texts(channels).toString());
        row(channels, 1).performClick();
        assertEquals("TV / All channels / World News", ((TextView) player.findViewById(R.id.txt_current_channel)).getText().toString());

        // Back is consumed and closes the menu without leaving the player. UP afterwards plays
        // 112.
        assertTrue(player.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, player.findViewById(R.id.menu_holder).getVisibility());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://localhost:8766/direct/112.ts", playing());
    }

    @Test
    public void aTypedNumberPlaysThatChannelOnlyWhenItExists() {
        signedIn();
        storeLiveTv();
        // CATEGORY_ID -1 opens All channels with five channels.
        player = start(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("CATEGORY_ID", -1));
        assertEquals(5, ((RecyclerView) player.findViewById(R.id.rv_channels)).getAdapter().getItemCount());
        String first = playing();

        // The typed 9 is shown in the press holder. After two seconds there is no channel 9 among
        // the five, so playback is unchanged and the holder is hidden.
        key(KeyEvent.KEYCODE_9);
        assertEquals("9", ((TextView) player.findViewById(R.id.txt_press_holder)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(first, playing());
        assertEquals(View.GONE, player.findViewById(R.id.press_holder).getVisibility());

        // The digit 3 plays 121 and shows 3 as the channel number.
        key(KeyEvent.KEYCODE_3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("http://media.test/vod/live/121.ts", playing());
        assertEquals("3", ((TextView) player.findViewById(R.id.txt_channel_num)).getText().toString());

        // 1 and 2 are digits too; paging is left to the page keys, which work in full screen too
        key(KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("http://media.test/vod/live/111.ts", playing());
        key(KeyEvent.KEYCODE_PAGE_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("http://media.test/vod/live/111.ts", playing());
    }

    /**
     * Channels are deleted from the database before each burst of actions. Two package clicks, and
     * later two queries, are sent back to back so their answers arrive while loading is under way.
     * After settle(), the list must match a single answer: two rows, and then the two news
     * channels in order.
     */
    @Test
    public void answersThatCrossWhileTheChannelsLoadAreNotMixed() {
        signedIn();
        storeLiveTv();
        player = start(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("CATEGORY_ID", 11));
        RecyclerView channels = player.findViewById(R.id.rv_channels);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView packages = player.findViewById(R.id.rv_categories);
        new DatabaseHelper(app).deleteChannels();
        row(packages, 2).performClick();
        row(packages, 3).performClick();
        settle();
        assertEquals(2, channels.getAdapter().getItemCount());

        new DatabaseHelper(app).deleteChannels();
        SearchView search = player.findViewById(R.id.search_view);
        search.setQuery("news", false);
        search.setQuery("NEWS", false);
        settle();
        assertEquals("[1, City News, 2, World News]", texts(channels).toString());
    }

    /**
     * Lets every answer that is on its way arrive.
     */
    private static void settle() {
        // Waits 1.5 seconds of wall-clock time through await instead of only idling the looper, so
        // answers on other threads have time to land.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }
}
