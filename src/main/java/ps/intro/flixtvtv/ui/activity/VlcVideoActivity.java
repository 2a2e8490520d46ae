/*
 * Plays one video stream full screen through LibVLC, with an overlay controller for play/pause,
 * one-minute skips, a seek bar, volume, subtitle tracks and, in series mode, a list of episodes
 * that can be switched in place. onCreate builds the views, the LibVLC instance and the
 * MediaPlayer. onResume attaches the video and subtitle surfaces, sizes them and starts the URL
 * from the intent. onPause stores the playback fraction, which the first Playing event reads back;
 * onStop stops playback and detaches the views, and onDestroy releases the player. The player,
 * several controls and the aspect mode are static, so any instance of this activity shares them,
 * and the event listener reads them directly. Sizing runs from updateSurfaceSize into
 * applyAspectRatio whenever VLC reports a new video layout or the surface frame's bounds change.
 */
package ps.intro.flixtvtv.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.AppLinks;
import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Item;
import ps.intro.flixtvtv.model.Movie;
import ps.intro.flixtvtv.model.Section;
import ps.intro.flixtvtv.model.Session;
import ps.intro.flixtvtv.ui.dialog.TracksDialog;

/**
 * Registered with the VLC video output so it can report layout changes; only onNewVideoLayout does
 * work, while the surface callbacks are empty.
 */
public class VlcVideoActivity extends AppCompatActivity implements View.OnClickListener, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    /**
     * Nothing to do when surfaces appear or vanish; sizing is driven by onNewVideoLayout and by
     * the frame's layout listener instead.
     */
    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {

    }

    // aspect modes
    private static final int SURFACE_BEST_FIT = 0;
    /**
     * Possible values of aspectMode, each handled by one branch of the switch in applyAspectRatio.
     */
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;

    /**
     * Static views are assigned in onCreate and read by PlayerEventListener; a newer instance of
     * the activity overwrites them.
     */
    private static FrameLayout playPauseButton, backwardButton, forwardButton;
    private static ImageView playPauseIcon;
    private static TextView timeText;
    private static SeekBar seekBar;
    private static ProgressBar loadingBar;
    /**
     * Created from libVlc in onCreate and released in releasePlayer; every control and lifecycle
     * method reaches playback through this one field.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * With this starting value, applyAspectRatio forces a 16:9 picture at automatic scale.
     */
    private static int aspectMode = SURFACE_16_9;
    private LinearLayout mediaController, episodesHolder;
    private TextView subtitlesText, titleText, channelNameText;
    private ImageView posterImage;
    private ImageView topOverlayView, middleOverlayView, bottomOverlayView;
    /**
     * surfaceWidth and surfaceHeight come from the display metrics in onCreate and are the only
     * size used for the window; videoWidth and videoHeight store VLC's layout report and are reset
     * to zero on release.
     */
    private int surfaceWidth, surfaceHeight, videoWidth, videoHeight;
    private List<Item> episodes;
    private EpisodeAdapter episodeAdapter;
    private RecyclerView episodesRecycler;
    private List<Section> seasons;
    private int seriesId, categoryId, seasonPosition;
    private List<Session> subtitleTracks;
    private String movieUrl;
    private AudioManager audioManager;
    private ImageButton subtitlesButton, volumeUpButton, volumeDownButton, volumeMuteButton;
    private FrameLayout rootLayout;
    private Handler handler = new Handler();
    AppLinks appState = new AppLinks();
    /**
     * controlsVisible tracks whether mediaController is showing; surface clicks and the back key
     * read it to decide between showing, hiding and leaving.
     */
    private boolean isStarted = false, controlsVisible = false, isSeeking = false, isPaused = false;
    private FrameLayout videoSurfaceFrame = null;
    private SurfaceView surfaceView = null;
    private SurfaceView subtitlesSurface = null;
    private TextureView textureView = null;
    private View currentSurface = null;
    /**
     * Runs the deferred resize after a layout pass, so a burst of layout changes leads to a single
     * updateSurfaceSize call.
     */
    private final Handler layoutHandler = new Handler();
    private View.OnLayoutChangeListener layoutChangeListener = null;
    private LibVLC libVlc = null;
    /**
     * Filled from VLC's last layout report in onNewVideoLayout.
     */
    private int visibleHeight = 0, visibleWidth = 0, sarNum = 0, sarDen = 0;

    /**
     * Sets VLC's scale and forced aspect ratio for aspectMode, given the window size in pixels. A
     * scale of 0 lets VLC fit the video to the window, and a null aspect ratio keeps the video's
     * own.
     */
    private void applyAspectRatio(int width, int height) {
        switch (aspectMode) {
            case SURFACE_BEST_FIT:
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(0);
                break;

            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL:
                // Both modes need the track's dimensions; until a video track exists, the method
                // returns and leaves the current scale and ratio untouched.
                Media.VideoTrack videoTrack = mediaPlayer.getCurrentVideoTrack();
                Log.i("STEP","BEFORE");
                if (videoTrack == null) {
                    return;
                } else
                    Log.i("STEP","AFTER");

                // A rotated track is shown with width and height exchanged, so the comparisons
                // below use the dimensions as they will be displayed.
                boolean videoSwapped = videoTrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || videoTrack.orientation == Media.VideoTrack.Orientation.RightTop;

                if (aspectMode == SURFACE_FIT_SCREEN) {
                    int videoWidth = videoTrack.width;
                    int videoHeight = videoTrack.height;

                    Log.i("STEP",videoWidth+" : "+videoHeight);

                    if (videoSwapped) {
                        int tempHeight = videoHeight;
                        videoHeight = videoWidth;
                        videoWidth = tempHeight;
                    }

                    // The scale fills the window along the side where the window is relatively
                    // wider. For example, 640x480 in 1920x1080 gives ar 1.333 and dar 1.778, so
                    // dar >= ar and the scale is 1920/640 = 3; the 1440-pixel-high picture then
                    // runs past the 1080-pixel height.
                    float ar = videoWidth / (float) videoHeight;
                    float dar = width / (float) height;
                    // Non-square sample pixels widen or narrow the frame before comparing. For
                    // example, 720 wide with sarNum 16 and sarDen 11 gives 11520/11 = 1047 in
                    // integer arithmetic; multiplying before dividing keeps that precision.
                    if (videoTrack.sarDen != videoTrack.sarNum) {
                        videoWidth = videoWidth * videoTrack.sarNum / videoTrack.sarDen;
                        ar = videoWidth / (float) videoHeight;
                    }
                    if (dar >= ar)
                        dar = width / (float) videoWidth;
                    else
                        dar = height / (float) videoHeight;
                    mediaPlayer.setScale(dar);
                    mediaPlayer.setAspectRatio(null);
                    return;
                } else {
                    // Fill mode lets VLC fit automatically but forces the window's own ratio,
                    // stretching the picture to cover it, for example "1920:1080", or "1080:1920"
                    // for a rotated track.
                    mediaPlayer.setScale(0);
                    mediaPlayer.setAspectRatio(!videoSwapped ? "" + width + ":" + height : "" + height + ":" + width);
                }
                break;


            case SURFACE_16_9:
                mediaPlayer.setAspectRatio("16:9");
                mediaPlayer.setScale(0);
                break;

            case SURFACE_4_3:
                mediaPlayer.setAspectRatio("4:3");
                mediaPlayer.setScale(0);
                break;

            case SURFACE_ORIGINAL:
                // A scale of 1 shows the video at its native pixel size, with no fitting.
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(1);
                return;

        }
    }

    /**
     * Ignores its arguments except for logging and uses the display size stored in onCreate. If
     * either stored dimension is zero the product is zero, so nothing is resized. Otherwise it
     * tells the video output its window size, stretches both the surface and its frame to the
     * parent, then applies the aspect mode for that size.
     */
    private void updateSurfaceSize(int width, int height) {
        Log.i("DIMES", "" + width + " : " + height);
        // get screen size
        int w = surfaceWidth;
        int h = surfaceHeight;
        if (w * h == 0) {
            Log.e("VideoActivity", "Invalid surface size");
            return;
        }
        IVLCVout vout = mediaPlayer.getVLCVout();

        vout.setWindowSize(w, h);
        ViewGroup.LayoutParams lp = currentSurface.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        currentSurface.setLayoutParams(lp);
        // The cast requires the frame's parent to be a LinearLayout; any other parent makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) videoSurfaceFrame.getLayoutParams();
        lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoSurfaceFrame.setLayoutParams(lp2);
        applyAspectRatio(w, h);

    }

    /**
     * Turns player events into UI updates. The weak reference is used only to finish on end of
     * media; the other fields are reached through the statics and the enclosing activity.
     */
    private class PlayerEventListener implements MediaPlayer.EventListener {

        private WeakReference<VlcVideoActivity> activityRef;
        /**
         * Makes the saved position apply once per listener, on the first Playing event. Later
         * Playing events, after a pause or after playMedia switches episodes, do not seek.
         */
        private boolean firstPlay = true;

        public PlayerEventListener(VlcVideoActivity activity) {
            this.activityRef = new WeakReference<VlcVideoActivity>(activity);
        }

        public void onPlayerEvent(MediaPlayer.Event event) {
            VlcVideoActivity activity = activityRef.get();
            switch (event.type) {
                case MediaPlayer.Event.Paused:
                case MediaPlayer.Event.Stopped:
                    playPauseIcon.setImageResource(android.R.color.transparent);
                    playPauseIcon.setBackgroundResource(R.drawable.play_button);
                    break;

                case MediaPlayer.Event.Playing:
                    loadingBar.setVisibility(View.GONE);
                    playPauseIcon.setBackgroundResource(R.drawable.pause_button);
                    // The media duration in milliseconds becomes the seek bar's maximum, so
                    // progress from getTime and the value sent back in onStopTrackingTouch share
                    // the same unit.
                    seekBar.setMax((int) mediaPlayer.getMedia().getDuration());
                    if (firstPlay) {
                        firstPlay = false;
                        // resume from the last saved position
                        float position = AppHelper.getPrefs(VlcVideoActivity.this).getFloat("lsp_" + VlcVideoActivity.this.getIntent().getIntExtra("MOVIE_ID", 0), 0);
                        mediaPlayer.setPosition(position);
                    }
                    break;

                // Finishing the activity leads to onStop and onDestroy, which stop and release the
                // player.
                case MediaPlayer.Event.EndReached: //265
                    activity.finish();
                    break;

                case MediaPlayer.Event.TimeChanged: //267
                    seekBar.setProgress((int) mediaPlayer.getTime());
                    //calculate time and convert to hours:minutes:seconds
                    long songSeconds = mediaPlayer.getTime();
                    String timePast = "0:0:0";
                    if (songSeconds > 1000) {
                        songSeconds = songSeconds / 1000;
                        long minutes = -1;
                        if (songSeconds > 59) {
                            minutes = songSeconds / 60;
                            songSeconds = songSeconds - (minutes * 60);
                            if (minutes > 59) {
                                long hours = minutes / 60;
                                minutes = minutes - (hours * 60);

                                timePast = hours + ":" + minutes + ":" + songSeconds;
                            } else
                                timePast = "0:" + minutes + ":" + songSeconds;
                        } else
                            timePast = "0:0:" + songSeconds;


                    }
                    // Despite its name this holds whole seconds of duration. For example, 5400000
                    // ms gives 5400 s, 90 min and 1 h, shown as "1:30:0".
                    long songMilli = mediaPlayer.getMedia().getDuration() / 1000;
                    long songMinutes = songMilli / 60;
                    long songHours = songMinutes / 60;
                    timeText.setText(timePast + " / " + songHours + ":" + (songMinutes - (songHours * 60)) + ":" + (songMilli - (songMinutes * 60)));


                    break;

                default:
                    break;

            }
        }


        @Override
        public void onEvent(MediaPlayer.Event event) {
            onPlayerEvent((MediaPlayer.Event) event);
        }

    }

    /**
     * Requires libVlc to be live, so it works only between onCreate and releasePlayer. It stops
     * any current playback, wraps the URL in a new Media, hands it to the player and drops the
     * local reference right after setMedia, leaving the player to hold it. It is called from
     * onResume and from episode clicks.
     */
    public void playMedia(String url) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        Media media = new Media(libVlc, Uri.parse(url));

        mediaPlayer.setMedia(media);
        media.release();

        mediaPlayer.play();
    }

    /**
     * Built during construction, before onCreate, and attached to the player there once the player
     * exists.
     */
    private MediaPlayer.EventListener eventListener = new PlayerEventListener(VlcVideoActivity.this);

    /**
     * API levels 12 to 18 hide the status and navigation bars. Level 19 and up also lays content
     * out under them and adds immersive sticky, so a swipe shows the bars only briefly. Below
     * level 12 nothing changes.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }


    }

    /**
     * Clicks on the overlays and the root are swallowed. A click on the video frame toggles the
     * controller, and each showing schedules a hide 10 seconds later. Earlier scheduled hides are
     * not cancelled, so one started by a previous showing still fires at its own time.
     */
    @Override
    public void onClick(View view) {
        if (view == topOverlayView || view == middleOverlayView || view == bottomOverlayView || view == rootLayout)
            return;
        if (view == videoSurfaceFrame) {
            if (controlsVisible) {
                controlsVisible = false;
                mediaController.setVisibility(View.GONE);
            } else {
                mediaController.setVisibility(View.VISIBLE);
                controlsVisible = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.setVisibility(View.INVISIBLE);
                        controlsVisible = false;
                    }
                }, 10000);
            }
            return;
        }
        if (view == backwardButton) {
            // Skips are one minute each way, in milliseconds.
            mediaPlayer.setTime(mediaPlayer.getTime() - 60000);
            return;
        }
        if (view == forwardButton) {
            mediaPlayer.setTime(mediaPlayer.getTime() + 60000);
            return;
        }
        if (view == subtitlesButton) {
            showSubtitleTracks();
            return;
        }
        if (view == volumeUpButton) {
            // Adjusts the stream the system considers active, with FLAG_PLAY_SOUND giving an
            // audible tick.
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            return;
        }
        if (view == volumeDownButton) {
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            return;
        }


        if (view == volumeMuteButton) {
            // AudioManager.ADJUST_TOGGLE_MUTE exists from API level 23.
            audioManager.adjustVolume(AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_PLAY_SOUND);
            return;
        }

    }

    /**
     * Wires every view and click handler, creates LibVLC and the player with this class's event
     * listener, inflates both surfaces and reads the display size. In series mode it also sets up
     * the episode list. Playback itself starts later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_vlc);
        super.onCreate(savedInstanceState);
        hideSystemUi();
        channelNameText = (TextView) findViewById(R.id.txt_channel_name);
        rootLayout = (FrameLayout) findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        episodesHolder = (LinearLayout) findViewById(R.id.episodes_holder);
        subtitleTracks = new ArrayList<>();
        loadingBar = (ProgressBar) findViewById(R.id.videoProgressBar);
        playPauseButton = (FrameLayout) findViewById(R.id.play_pause);
        backwardButton = (FrameLayout) findViewById(R.id.backward);
        backwardButton.setOnClickListener(this);
        forwardButton = (FrameLayout) findViewById(R.id.forward);
        forwardButton.setOnClickListener(this);
        playPauseIcon = (ImageView) findViewById(R.id.img_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else
                    mediaPlayer.play();
            }
        });
        subtitlesText = (TextView) findViewById(R.id.txt_subtitles);
        timeText = (TextView) findViewById(R.id.txt_time);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the time text jumps playback to 8 seconds, given in milliseconds.
                mediaPlayer.setTime(8000);
            }
        });
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released; the progress is in milliseconds because
                // the maximum was set from the duration.
                mediaPlayer.setTime(seekBar.getProgress());
                Log.i("Progressss", "" + VlcVideoActivity.seekBar.getProgress());
            }
        });

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        subtitlesButton = (ImageButton) findViewById(R.id.btn_subtitles);
        subtitlesButton.setOnClickListener(this);
        volumeUpButton = (ImageButton) findViewById(R.id.btn_volup);
        volumeUpButton.setOnClickListener(this);
        volumeDownButton = (ImageButton) findViewById(R.id.btn_voldown);
        volumeDownButton.setOnClickListener(this);
        volumeMuteButton = (ImageButton) findViewById(R.id.btn_voloff);
        volumeMuteButton.setOnClickListener(this);

        mediaController = (LinearLayout) findViewById(R.id.media_controller);

        titleText = (TextView) findViewById(R.id.txt_title);
        posterImage = (ImageView) findViewById(R.id.image);
        titleText.setText(getIntent().getStringExtra("VIDEO_TITLE"));

        // The intent must carry POSTER_URL, and a blank value skips loading the poster.
        if (getIntent().getStringExtra("POSTER_URL").trim().length() > 0)
            Picasso.get().load(getIntent().getStringExtra("POSTER_URL")).into(posterImage);

        ArrayList<String> options = new ArrayList<String>();
        // Raises libVLC's log output to its most verbose level.
        options.add("-vvv"); // verbosity

        libVlc = new LibVLC(this, options);
        // The same stored preference is passed as both the application name and the HTTP user
        // agent, and is empty when unset.
        libVlc.setUserAgent(AppHelper.getPrefs(this).getString("SP_USER_AGENT", ""), AppHelper.getPrefs(this).getString("SP_USER_AGENT", ""));
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setEventListener(eventListener);


        // Initializing surface view
        videoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
        // Each stub is inflated once. The subtitle surface is drawn above the video with a
        // transparent pixel format, so only the subtitle pixels cover the picture.
        ViewStub stub = (ViewStub) findViewById(R.id.surface_stub);
        surfaceView = (SurfaceView) stub.inflate();

        stub = (ViewStub) findViewById(R.id.subtitles_surface_stub);
        subtitlesSurface = (SurfaceView) stub.inflate();
        subtitlesSurface.setZOrderMediaOverlay(true);
        subtitlesSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        currentSurface = surfaceView;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Read once here; the layout listener's resize reuses these values rather than measuring
        // the frame again.
        surfaceHeight = displayMetrics.heightPixels;
        surfaceWidth = displayMetrics.widthPixels;

        videoSurfaceFrame.setOnClickListener(this);


        // MODE 1 is series mode. Ids default to -1 when absent, and the episode list stays empty
        // until onStart's callback fills it.
        if (getIntent().getIntExtra("MODE", 0) == 1) {
            //manipulate views
            episodesRecycler = (RecyclerView) findViewById(R.id.rv_episodes);
            episodesHolder.setVisibility(View.VISIBLE);
            seasons = new ArrayList<>();
            episodes = new ArrayList<>();
            //get arguments
            seriesId = getIntent().getIntExtra("SERIES_ID", -1);
            categoryId = getIntent().getIntExtra("SERIES_CATEGORY_ID", -1);
            seasonPosition = getIntent().getIntExtra("CURRENT_SEASON_POS", -1);
            //setup adapter
            episodeAdapter = new EpisodeAdapter();
            episodesRecycler.setLayoutManager(new LinearLayoutManager(this));
            episodesRecycler.setAdapter(episodeAdapter);

        }

        // Controls start visible and are hidden after 10 seconds.
        controlsVisible = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaController.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            }
        }, 10000);


    }

    /**
     * Reads the outer episodes field, which onStart's callback replaces before calling
     * notifyDataSetChanged.
     */
    class EpisodeAdapter extends RecyclerView.Adapter<EpisodeHolder> {

        @Override
        public EpisodeHolder onCreateViewHolder(ViewGroup parent, int type) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_episodes, parent, false);
            return new EpisodeHolder(view);
        }

        @Override
        public void onBindViewHolder(EpisodeHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }

    class EpisodeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout itemLayout;
        private RoundedImageView posterView;
        private TextView titleView;
        private int position;

        public EpisodeHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.holder);
            posterView = (RoundedImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            itemLayout.setOnClickListener(this);
        }

        /**
         * Stores the row's position for onClick; every row shows the series poster from the intent
         * rather than a per-episode image.
         */
        public void bind(int position) {
            this.position = position;
            Item episode = episodes.get(position);
            titleView.setText(episode.title + "");
            if (getIntent().getStringExtra("POSTER_URL").length() > 0)
                Picasso.get().load(getIntent().getStringExtra("POSTER_URL")).into(posterView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.holder) {
                Item episode = episodes.get(position);
                String currentTitle = getIntent().getStringExtra("VIDEO_TITLE").trim();
                // Replaces only the last character of VIDEO_TITLE with the 1-based row number. For
                // example, "Episode 3" with the fourth row clicked becomes "Episode 4", while
                // "Episode 12" with the first row clicked becomes "Episode 11".
                currentTitle = currentTitle.substring(0, currentTitle.length() - 1) + (position + 1);
                titleText.setText(currentTitle);
                playMedia(episode.streamUrl);
            }
        }
    }

    /**
     * A back press first hides a visible controller and consumes the key; the next back press
     * finishes the activity. The center key shows the controller without scheduling a hide. The
     * media keys reuse the on-screen buttons' click handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (controlsVisible) {
                    controlsVisible = false;
                    mediaController.setVisibility(View.GONE);
                    return true;
                }
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mediaController.setVisibility(View.VISIBLE);
                controlsVisible = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                backwardButton.performClick();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playPauseButton.performClick();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                forwardButton.performClick();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        updateSurfaceSize(videoWidth, videoHeight);
    }

    /**
     * In series mode, loads the series and shows the season at seasonPosition. That index must
     * fall within the sections list, and an error leaves the list as it was.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (getIntent().getIntExtra("MODE", 0) == 1) {
            ContentManager.getInstance().getSeriesDetails(categoryId, seriesId, new ContentManager.SeriesCallback() {
                @Override
                public void onSeries(Movie series) {
                    seasons = series.sections;
                    if (seasons == null || seasons.size() == 0)
                        return;
                    episodes = seasons.get(seasonPosition).items;
                    episodeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Removing the listener and clearing the field lets onResume install a fresh one. Stopping and
     * detaching here pair with the attach and playMedia in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (layoutChangeListener != null) {
            videoSurfaceFrame.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The fractional position is saved on every pause; the player itself is kept for
            // onResume and released at destroy. A failure here is ignored.
            AppHelper.getPrefs(this).edit().putFloat("lsp_" + getIntent().getIntExtra("MOVIE_ID", 0), mediaPlayer.getPosition()).apply();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * The libVlc check makes later calls do nothing, because libVlc is cleared at the end. The
     * order is stop, unregister the callback, detach the views, then release the player before
     * LibVLC.
     */
    private void releasePlayer() {

        if (libVlc == null)
            return;
        mediaPlayer.stop();

        IVLCVout vout = mediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mediaPlayer.release();
        libVlc.release();
        libVlc = null;

        videoWidth = 0;
        videoHeight = 0;


    }

    /**
     * Runs after onCreate and after every return to the foreground. It rereads MOVIE_URL, attaches
     * the video surface (plus the subtitle surface when present) with this activity as the layout
     * listener, and adds the frame's layout listener if none exists. Then it sizes the surface and
     * starts playback from the URL.
     */
    @Override
    protected void onResume() {
        super.onResume();


        movieUrl = getIntent().getStringExtra("MOVIE_URL");
        Log.e("MOVIE_URL", "" + movieUrl);
        IVLCVout vout = mediaPlayer.getVLCVout();

        if (surfaceView != null) {
            vout.setVideoView(surfaceView);
            if (subtitlesSurface != null)
                vout.setSubtitlesView(subtitlesSurface);
        } else
            vout.setVideoView(textureView);
        vout.attachViews(this);


        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable updateSize = new Runnable() {
                    @Override
                    public void run() {
                        updateSurfaceSize(surfaceWidth, surfaceHeight);
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Only a real change of bounds schedules a resize; removing any pending run
                    // before posting collapses repeated changes into one call after the layout
                    // pass.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // to be called after all the layout pass
                        layoutHandler.removeCallbacks(updateSize);
                        layoutHandler.post(updateSize);
                    }
                }
            };
            videoSurfaceFrame.addOnLayoutChangeListener(layoutChangeListener);
        }

        // The arguments are ignored by updateSurfaceSize, which sizes to the stored display
        // dimensions.
        updateSurfaceSize(0, 0);
        playMedia(movieUrl);
    }

    /**
     * Rebuilds the track list on every call from VLC's subtitle tracks. A null result means tracks
     * are not known yet, so a toast is shown. An empty list shows an alert, and otherwise a dialog
     * lets the user pick a track.
     */
    private void showSubtitleTracks() {
        subtitleTracks.clear();
        MediaPlayer.TrackDescription[] descriptions = mediaPlayer.getSpuTracks();

        if (descriptions == null) {
            Toast.makeText(VlcVideoActivity.this, "Subtitles not ready, try again later.", Toast.LENGTH_LONG).show();
            return;
        }

        for (MediaPlayer.TrackDescription description : descriptions) {
            subtitleTracks.add(new Session(description.id, description.name, false));
        }

        Log.e("TRACKS", "" + subtitleTracks.size());
        if (subtitleTracks.size() < 1) {
            AppHelper.showAlert(this, getResources().getString(R.string.txt_audio_tracks), getResources().getString(R.string.txt_no_subtitles_tracks));
            return;
        }
        TracksDialog tracksDialog = new TracksDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "Subtitles Tracks");
        tracksDialog.setArguments(bundle);
        tracksDialog.setTracks(subtitleTracks);
        tracksDialog.setListener(new TracksDialog.OnTrackSelectedListener() {
            @Override
            public void onTrackSelected(int i, Session session) {

                // Switches VLC to the chosen track's id. The active flag lasts only as long as
                // this list, which is cleared on the next call.
                mediaPlayer.setSpuTrack(session.id);
                session.active = true;
            }
        });
        tracksDialog.show(getSupportFragmentManager(), "tracks");
    }

}
