/*
 * Checks the channel grid for a package and for favorites, and the intent a click on a channel
 * sends to the player.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.ui.activity.ChannelsActivity;
import ps.intro.flixtvtv.ui.activity.PlayerActivity;

public class ChannelsTest extends AppFixture {

    @Test
    public void aPackagesChannelsOrFavoritesAndAClickPlays() {
        signedIn();
        ChannelsActivity news = start(ChannelsActivity.class, new Intent(app, ChannelsActivity.class).putExtra("PARENT_CATEGORY", 10));
        RecyclerView grid = news.findViewById(R.id.rv_channels);
        // The channels load from the server, so the main looper is run until both rows of package
        // 10 arrive.
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("[City News, World News]", texts(grid).toString());
        row(grid, 1).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(10, play.getIntExtra("CATEGORY_ID", 0));
        assertEquals(101, play.getIntExtra("CHANNEL_ID", 0));
        // CHANNEL_POS is the row's position in the grid, here the second row, while CHANNEL_ID is
        // the channel's own id.
        assertEquals(1, play.getIntExtra("CHANNEL_POS", 0));

        new DatabaseHelper(app).insertFavorite(new Favorite(0, 111, "Football One", "", "live/111.ts", 1));
        // Package id -5 shows the favorites of type 1 (channels) from the database; the grid is
        // read without waiting, so it is filled during start.
        ChannelsActivity favorites = start(ChannelsActivity.class, new Intent(app, ChannelsActivity.class).putExtra("PARENT_CATEGORY", -5));
        RecyclerView favoriteGrid = favorites.findViewById(R.id.rv_channels);
        assertEquals("[Football One]", texts(favoriteGrid).toString());
        row(favoriteGrid, 0).performClick();
        assertEquals(111, nextStarted().getIntExtra("CHANNEL_ID", 0));
    }
}
