/*
 * Drives VlcVideoActivity under Robolectric and checks the activity's MediaPlayer, which engine()
 * reads back, after each user step. The steps are resuming at a saved position, the play, seek and
 * subtitle controls, saving the position on pause and switching episodes from the series list.
 * This MediaPlayer decodes nothing, so every check reads the state it keeps: the media URI, the
 * playing flag, time, position and subtitle track.
 */
package ps.intro.flixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.MediaPlayer;

import ps.intro.flixtvtv.ui.activity.VlcVideoActivity;

public class VideoPlayerTest extends AppFixture {

    /**
     * The engine is found by the field name mediaPlayer given as a string, so renaming that field
     * in VlcVideoActivity breaks every test here.
     */
    private static MediaPlayer engine() {
        return field(VlcVideoActivity.class, "mediaPlayer");
    }

    /**
     * Builds the extras the player reads. The first test expects MOVIE_ID to key the saved
     * position, so id 201 pairs with lsp_201, and POSTER_URL is left empty.
     */
    private Intent video(int id, String title, String url) {
        return new Intent(app, VlcVideoActivity.class).putExtra("MOVIE_ID", id).putExtra("VIDEO_TITLE", title)
                .putExtra("POSTER_URL", "").putExtra("MOVIE_URL", url);
    }

    @Test
    public void playsResumesSeeksAndChoosesSubtitles() {
        // Seeds a saved position of 0.25 for movie 201 before the activity starts. setMedia resets
        // position to 0, so reading 0.25 back shows the saved value was applied after the media
        // was set.
        prefs().edit().putFloat("lsp_201", 0.25f).apply();
        ActivityController<VlcVideoActivity> controller = Robolectric.buildActivity(VlcVideoActivity.class,
                video(201, "Fast Road", "http://localhost:8766/movies/201.mp4")).setup();
        VlcVideoActivity player = controller.get();
        // setup() takes the activity to resumed, so the MOVIE_URL is loaded by now and play() has
        // run; MediaPlayer.play starts only when a media is set.
        assertEquals("http://localhost:8766/movies/201.mp4", engine().getMedia().getUri().toString());
        assertTrue(engine().isPlaying());
        assertEquals(0.25f, engine().getPosition(), 0);
        assertEquals("Fast Road", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());

        // Each click flips the play state; pause and play send Paused and Playing only on a real
        // change, so two clicks return to playing.
        player.findViewById(R.id.play_pause).performClick();
        assertEquals(false, engine().isPlaying());
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(engine().isPlaying());

        // Time starts at 0 because setMedia reset it and the resumed 0.25 went to position, which
        // MediaPlayer keeps apart from time. The asserts expect steps of 60000 ms: 0, 60000,
        // 120000, then back to 60000.
        player.findViewById(R.id.forward).performClick();
        player.findViewById(R.id.forward).performClick();
        assertEquals(120000, engine().getTime());
        player.findViewById(R.id.backward).performClick();
        assertEquals(60000, engine().getTime());
        SeekBar seek = player.findViewById(R.id.seek_bar);
        // Calls the listener directly, as a finished drag would, and expects the player time to
        // equal the bar's progress.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(seek.getProgress(), engine().getTime());

        // The dialog is looked up by its tag tracks only after idle(), since the lookup right
        // after the click is expected to find nothing yet.
        player.findViewById(R.id.btn_subtitles).performClick();
        idle();
        DialogFragment tracks = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("tracks");
        RecyclerView list = tracks.getDialog().findViewById(R.id.rv_tracks);
        // Only Disable is listed because getSpuTracks gives that single entry while playing and
        // null otherwise, so the button must be pressed during playback.
        assertEquals("[Disable]", texts(list).toString());
        row(list, 0).performClick();
        idle();
        // Choosing Disable sets subtitle track -1 and dismisses the dialog, leaving no fragment
        // under the tag.
        assertEquals(-1, engine().getSpuTrack());
        assertEquals(null, player.getSupportFragmentManager().findFragmentByTag("tracks"));

        // Moves the position by hand so the pause can be seen storing the new value rather than
        // the 0.25 it started from.
        engine().setPosition(0.5f);
        controller.pause();
        assertEquals(0.5f, prefs().getFloat("lsp_201", 0), 0);
        // back from a pause, the same engine plays the video again
        controller.resume();
        assertTrue(engine().isPlaying());
        assertEquals("http://localhost:8766/movies/201.mp4", engine().getMedia().getUri().toString());
    }

    @Test
    public void aSeriesEpisodeListPlaysTheChosenEpisode() {
        signedIn();
        DetailsTest.loadSeries(-1);
        // MODE 1 with SERIES_ID 701, category -1 and season index 0 puts the player in series
        // mode, where rv_episodes fills asynchronously, hence the await for two rows.
        VlcVideoActivity player = start(VlcVideoActivity.class, video(1, "The Family | Season 1 | Episode 1",
                "http://localhost:8766/series/701/1/1.mp4")
                .putExtra("MODE", 1).putExtra("SERIES_ID", 701).putExtra("SERIES_CATEGORY_ID", -1).putExtra("CURRENT_SEASON_POS", 0));
        RecyclerView episodes = player.findViewById(R.id.rv_episodes);
        await(() -> episodes.getAdapter().getItemCount() == 2);
        assertEquals("[Pilot, The Visit]", texts(episodes).toString());

        // The second episode swaps the media on the same engine, from /1/1.mp4 to /1/2.mp4, and
        // the title changes from Episode 1 to Episode 2.
        row(episodes, 1).performClick();
        assertEquals("http://localhost:8766/series/701/1/2.mp4", engine().getMedia().getUri().toString());
        assertEquals("The Family | Season 1 | Episode 2", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
    }
}
