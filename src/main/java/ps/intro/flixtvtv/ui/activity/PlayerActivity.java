/*
 * Plays channel streams through LibVLC in a full-screen activity that can shrink the video into a
 * top-right box beside a category list and a channel list. Packages fetched from ContentManager,
 * minus locked ones, fill the category list behind two fixed entries, favorites (-5) and all
 * channels (-1). Picking a category refills visibleChannels asynchronously, and the first answer
 * after start plays the channel named in the intent. Remote keys step through visibleChannels,
 * take typed channel numbers, page the list, toggle favorites and switch modes, all sharing
 * channelPosition, the browsed category (categoryId, categoryPosition) and the playing one
 * (selectedCategoryId, selectedCategoryPosition). onCreate builds the player, onStart attaches the
 * video views and layout listener, onStop stops and detaches them, and onDestroy releases LibVLC.
 */
package ps.intro.flixtvtv.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.model.Channel;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.model.Session;
import ps.intro.flixtvtv.ui.SpeedyLinearLayoutManager;

/**
 * Implementing OnNewVideoLayoutListener lets attachViews(this) in onStart route LibVLC's video
 * geometry reports to onNewVideoLayout; the click listener serves the video frame.
 */
public class PlayerActivity extends AppCompatActivity
        implements View.OnClickListener, IVLCVout.OnNewVideoLayoutListener {

    private TextView currentChannelText;
    private TextView channelTitleText;
    private TextView categoryTitleText;
    private RecyclerView channelList;
    private ChannelAdapter channelAdapter;
    /**
     * Channels shown in the channel list; the adapter, the DPAD keys and typed numbers all index
     * into it, and it is cleared and refilled in place so the adapter keeps the same list.
     */
    private List<Channel> visibleChannels;
    private RecyclerView categoryList;
    private LinearLayoutManager channelLayoutManager;
    private LinearLayoutManager categoryLayoutManager;
    private CategoryAdapter categoryAdapter;
    /**
     * Filled by the packages callback in onCreate; after it runs, index 0 is favorites and index 1
     * is All channels, which filterChannels relies on.
     */
    private List<Category> categories;
    /**
     * Set by playChannel to the category whose id is selectedCategoryId; it keeps its previous
     * value when no category matches.
     */
    private Category currentCategory;
    private FrameLayout itemPackages;
    private List<Session> selectedGroups;
    /**
     * The category being browsed in the list, changed by a category click or a search, while the
     * selectedCategory fields below track where the playing channel came from.
     */
    private int categoryId;
    /**
     * Copied from categoryId when a channel row is clicked, so browsing another category does not
     * change the playing category's labels.
     */
    private int selectedCategoryId;
    private int categoryPosition;
    private int selectedCategoryPosition;
    /**
     * Index of the playing channel; DPAD up and down step from it, typed numbers and clicks set
     * it.
     */
    private int channelPosition;
    /**
     * Fallback start position from the intent, replaced by the channel id's real position on the
     * first load.
     */
    private int initialChannelPosition;
    private int initialChannelId;
    private FrameLayout videoFrame = null;
    private SurfaceView videoSurface = null;
    private SurfaceView subtitlesSurface = null;
    private TextureView videoTextureView = null;
    /**
     * The surface whose layout params updateSurfaceSize rewrites; onCreate sets it to the video
     * surface.
     */
    private View activeSurfaceView = null;
    /**
     * Created on the main thread with the activity, it runs the coalesced surface resize from the
     * layout-change listener.
     */
    private final Handler uiHandler = new Handler();
    private View.OnLayoutChangeListener layoutChangeListener = null;
    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * This field and the five below are written by onNewVideoLayout from LibVLC's report.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int visibleHeight = 0;
    private int visibleWidth = 0;
    private int sarNum = 0;
    private int sarDen = 0;
    /**
     * False means the video fills the screen with the menus hidden; true means the video sits in
     * the top-right box with the menu and info panels shown; toggleMiniPlayer flips it.
     */
    private boolean isMiniMode = false;
    /**
     * When true, entering mini mode also scrolls the category list toward the playing category.
     */
    private boolean restoreScroll = false;
    private LinearLayout infoBar;
    private TextView categoryNameText;
    private TextView channelNameText;
    private ImageView channelImage;
    private TextView channelNumberText;
    private static int initialMode = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * Digits typed on the remote, at most five; pressRunnable consumes and clears them two seconds
     * after the last digit.
     */
    private String digitBuffer = "";
    private LinearLayout pressHolder;
    private TextView pressText;
    private Handler pressHandler;
    private Runnable pressRunnable;
    /**
     * Null until a channel row gains focus or is clicked; the favorite key does nothing while it
     * is null.
     */
    private ChannelHolder selectedHolder;
    private SearchView searchView;
    /**
     * Empty until the first search fetches every channel; search results are filtered from it, and
     * a click in All channels maps its row back to an index in it.
     */
    private List<Channel> allChannels;

    /**
     * The arguments are only logged; the zero check reads the surfaceWidth and surfaceHeight
     * fields, and when it passes, both the surface and its frame are set to fill their parent, so
     * the video's on-screen size comes from playerHolder's params set in toggleMiniPlayer.
     */
    private void updateSurfaceSize(int screenWidth, int screenHeight) {
        Log.i("DIMES", screenWidth + " : " + screenHeight);
        // With the fields set to the display size in onCreate, for example 1920 by 1080, the
        // product is nonzero, so the layout is applied even when called with (0, 0) from onStart.
        if (surfaceWidth * surfaceHeight == 0) {
            Log.e("JavaActivity", "Invalid surface size");
            return;
        }

        // Set display size
        ViewGroup.LayoutParams lp = activeSurfaceView.getLayoutParams();
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, for both width and height.
        lp.width = -1;
        lp.height = -1;
        activeSurfaceView.setLayoutParams(lp);

        // Set frame size
        LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
        frameLayoutParams.width = -1;
        frameLayoutParams.height = -1;
        // Clearing the margins and padding removes any offset from the mini layout so the frame
        // lines up with playerHolder's edges.
        frameLayoutParams.topMargin = 0;
        frameLayoutParams.rightMargin = 0;
        videoFrame.setLayoutParams(frameLayoutParams);
        videoFrame.setPadding(0, 0, 0, 0);

        activeSurfaceView.invalidate();
    }

    private void filterChannels(String query) {
        // The shown channels, search results included, count as channels of All channels, the
        // category at index 1, as in LiveActivity's search.
        categoryId = -1;
        categoryPosition = 1;
        // A blank or whitespace-only query reloads the All channels category instead of filtering,
        // which needs categories to hold at least two entries or get(1) throws.
        if (query.trim().length() == 0){
            loadChannels(categories.get(1).id);
        }
        else {
            visibleChannels.clear();
            for (Channel channel : allChannels) {
                // Matching is a case-insensitive substring test on trimmed title and query, kept
                // in allChannels order; for example the query " news " matches "Evening News 24"
                // but not "Newsroom" only if that title lacks "news", which it does not, so both
                // match.
                if (channel.title.trim().toLowerCase().contains(query.trim().toLowerCase())) {
                    visibleChannels.add(channel);
                }
            }
        }
        // In the blank-query branch this shows the list emptied by loadChannels; its callback
        // notifies again when the channels arrive.
        channelAdapter.notifyDataSetChanged();
    }

    private void appendDigit(int digit) {
        // A sixth digit is dropped, which also keeps the parsed number within int range, since
        // five digits reach at most 99999.
        if (digitBuffer.length() == 5) {
            return;
        }
        pressHolder.setVisibility(View.VISIBLE);
        digitBuffer = digitBuffer + digit;
        pressText.setText(digitBuffer);
        // Removing the pending run before posting restarts the two-second wait on each digit;
        // pressing 1 then 2 within two seconds commits "12" and plays the twelfth visible channel.
        pressHandler.removeCallbacks(pressRunnable);
        pressHandler.postDelayed(pressRunnable, 2000);
    }

    public void hideSystemUi() {
        // From API 12 to 18 only fullscreen and hide-navigation are set, and the system clears
        // them on the next user interaction; from API 19 immersive sticky keeps the bars hidden,
        // showing them only briefly on a swipe; API 11 and lower gets nothing.
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * True until the first channel answer after start has auto-played; both branches of
     * loadChannels check and clear it.
     */
    boolean firstLoad = true;
    private void showInfoBar(Channel channel){
        // In mini mode the panels already show the channel, so no bar is shown.
        if (isMiniMode)
            return;
        infoBar.setVisibility(View.VISIBLE);
        if (channel.image!=null && channel.image.trim().length()>0){
            Picasso.get().load(channel.image).into(channelImage);
        }
        else {
            // Resource 0 clears a logo left over from the previous channel when the new one has no
            // image.
            channelImage.setImageResource(0);
        }
        channelNameText.setText(channel.title);
        // The number is the 1-based index in visibleChannels, so the fifth row shows "5"; a
        // channel not found by indexOf shows "0".
        channelNumberText.setText(visibleChannels.indexOf(channel) + 1 + "");
        // Each call posts its own ten-second hide and earlier ones are not cancelled, so switching
        // channels eight seconds after the first switch hides the new bar about two seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                infoBar.setVisibility(View.GONE);
            }
        },10000);
    }
    private boolean isChannelLocked(int packageId){
        // Locked package ids are kept as decimal strings in a shared-preferences set; package 42
        // is locked when the set contains "42", and a missing set means nothing is locked.
        Set<String> lockedPackages = AppHelper.getPrefs(PlayerActivity.this ).getStringSet( "SP_VAR_LOCKED_PACKAGES_SET", new HashSet<String>());
        Iterator<String> itr = lockedPackages.iterator();

        while(itr.hasNext()) {
            String pack = itr.next();
            if (pack.equals(""+packageId)){
                return true;
            }
        }
        return false;
    }
    /**
     * The position in the list of the channel with the given id, or fallback when none has it.
     */
    private int positionOfChannel(List<Channel> list, int channelId, int fallback) {
        // Linear search in list order, so with duplicate ids the first match wins.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == channelId) {
                return i;
            }
        }
        return fallback;
    }

    private void loadChannels(int categoryId){
        // Id -5 reads favorite records of type 1, the type toggleFavorite writes, and rebuilds
        // them as channels; every other id is fetched by category. Both branches empty
        // visibleChannels at once, so the list stays empty until the callback, and an error leaves
        // it empty with firstLoad still true, so the next successful load in any category
        // auto-plays.
        if (categoryId == -5) {
            visibleChannels.clear();
            ContentManager.getInstance().getCategoryRecords(1, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onRecords(List<Favorite> list) {
                    for (Favorite f : list){
                        // Each favorite is rebuilt as a Channel from its stored id, title, image
                        // and stream URL.
                        Channel channel = new Channel(f.itemId,f.title,f.image,-1,f.streamUrl,0,true);
                        visibleChannels.add(channel);
                    }
                    channelAdapter.notifyDataSetChanged();
                    // Only the first load after start auto-plays the channel passed in the intent,
                    // at its position in this list; later category changes only refresh the list.
                    if (firstLoad) {
                        channelPosition = initialChannelPosition = positionOfChannel(visibleChannels, initialChannelId, initialChannelPosition);
                        // If the id is not in the list and the intent position is beyond it, this
                        // get throws.
                        playChannel(visibleChannels.get(initialChannelPosition));
                        firstLoad = false;
                    }
                }
            });
        }
        else {
            visibleChannels.clear();
            ContentManager.getInstance().getChannelsByCategory(categoryId, new ContentManager.ChannelCallback() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onChannels(List<Channel> list) {
                    // Only the category answered last is shown, never two mixed.
                    visibleChannels.clear();
                    visibleChannels.addAll(list);
                    channelAdapter.notifyDataSetChanged();
                    if (firstLoad) {
                        channelPosition = initialChannelPosition = positionOfChannel(visibleChannels, initialChannelId, initialChannelPosition);
                        playChannel(visibleChannels.get(initialChannelPosition));
                        firstLoad = false;
                    }
                }
            });
        }
    }

    private void toggleMiniPlayer() {
        // Leaving mini mode sets the surface fields to the display size, hides the panels, makes
        // playerHolder fill its parent, and reloads the playing category so DPAD up and down step
        // through the list the channel came from. Entering it sets the surface fields to a fixed
        // nonzero size and places playerHolder top-right.
        LinearLayout menuHolder = (LinearLayout) findViewById(R.id.menu_holder);
        final LinearLayout playerHolder = (LinearLayout) findViewById(R.id.player_holder);
        LinearLayout infoHolder = (LinearLayout) findViewById(R.id.info_holder);
        infoBar.setVisibility(View.GONE);
        if (isMiniMode) {
            DisplayMetrics dm = new DisplayMetrics();
            // The window display's pixel size, read afresh each time, so the surface fields match
            // the current orientation.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            surfaceHeight = dm.heightPixels;
            surfaceWidth = dm.widthPixels;
            menuHolder.setVisibility(View.GONE);
            infoHolder.setVisibility(View.GONE);
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            playerParams.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
            playerHolder.setPadding(0,0,0,0);
            playerHolder.setLayoutParams(playerParams);
            isMiniMode = false;
            categoryId = selectedCategoryId;
            categoryPosition = selectedCategoryPosition;
            // firstLoad is false by now, so this reload only refreshes the list and does not
            // restart playback.
            loadChannels(selectedCategoryId);

        } else {
            Resources r = getResources();

            // Any nonzero pair lets updateSurfaceSize pass its zero check; the box's real size
            // comes from the dp params below.
            surfaceHeight = 507;
            surfaceWidth = 900;

            menuHolder.setVisibility(View.VISIBLE);
            infoHolder.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.gravity = Gravity.TOP | Gravity.RIGHT;

            // updateSurfaceSize, called after this branch, overrides these wrap-content sizes with
            // match-parent and zero margins.
            videoFrame.setLayoutParams(lp1);

            // applyDimension scales dp by the display density; at density 2.0 the box is 640 by
            // 440 pixels with 100 pixels top and 40 pixels right padding.
            int marginWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    320,
                    r.getDisplayMetrics()
            );
            int marginHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    220,
                    r.getDisplayMetrics()
            );
            int marginTop = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50,
                    r.getDisplayMetrics()
            );
            int marginRight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    r.getDisplayMetrics()
            );
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(
                    marginWidth,
                    marginHeight);

            playerParams.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom

            playerParams.gravity = Gravity.TOP | Gravity.RIGHT;

            playerHolder.setPadding(0,marginTop,marginRight,0);
            playerHolder.setGravity(53);
            playerHolder.setLayoutParams(playerParams);
            isMiniMode = true;
        }
        updateSurfaceSize(surfaceWidth, surfaceHeight);
        // The scrolls are posted so they run after the layout pass that the visibility changes
        // above trigger.
        if (isMiniMode){
            if (restoreScroll) {
                Log.i("POSITIONS", selectedCategoryPosition + " - " + channelPosition);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int first = categoryLayoutManager.findFirstVisibleItemPosition();
                        int last = categoryLayoutManager.findLastVisibleItemPosition();
                        // diff is the number of visible rows minus one; adding it places the
                        // target near the top when the list must scroll down, so with rows 0 to 7
                        // visible and channelPosition 20 the list scrolls to 27, leaving row 20 at
                        // the top.
                        int diff = last - first;
                        categoryList.scrollToPosition(selectedCategoryPosition + diff);
                    }
                }, 100);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int first = channelLayoutManager.findFirstVisibleItemPosition();
                    int last = channelLayoutManager.findLastVisibleItemPosition();
                    int diff = last - first;
                    channelList.scrollToPosition(channelPosition + diff);
                }
            }, 10);
        }
    }

    /**
     * Reads visibleChannels live for its count, so every in-place change to that list must be
     * followed by notifyDataSetChanged for the rows to match.
     */
    class ChannelAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return visibleChannels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindChannel((ChannelHolder) holder, i);
        }

        public ChannelHolder createChannelHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attach false lets the row's layout params come from the
            // RecyclerView without adding it twice.
            View view = inflater.inflate(R.layout.list_item_channels_player_activity, viewGroup, false);
            return new ChannelHolder(view);
        }

        public void bindChannel(ChannelHolder holder, int position) {
            holder.bind(position);
        }
    }

    class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public TextView numberText;
        public TextView titleText;
        public ImageView logoView;
        public ImageView favoriteIcon;
        /**
         * Adapter position at the last bind; clicks, long clicks and the favorite key read
         * visibleChannels at this index.
         */
        public int position;

        public ChannelHolder(View v) {
            super(v);

            container = (LinearLayout) v.findViewById(R.id.holder);
            numberText = (TextView) v.findViewById(R.id.txt_channel_number);
            titleText = (TextView) v.findViewById(R.id.txt_channel_title);
            logoView = (ImageView) v.findViewById(R.id.img_channel);
            favoriteIcon = (ImageView) v.findViewById(R.id.img_favorite);

            container.setOnClickListener(this);
            // The favorite key acts on the row that last gained focus or was clicked.
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus)
                        selectedHolder = ChannelHolder.this;
                }
            });
            // Returning true consumes the long press, so no click and no playback follow it.
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleFavorite();
                    return true;
                }
            });
        }

        public void toggleFavorite(){
            // Toggles favorite type 1 for the row's channel and updates its star at once without
            // rebinding; an open favorites category is not reloaded here, so a removed row stays
            // until that category is loaded again.
            DatabaseHelper database = new DatabaseHelper(PlayerActivity.this);
            Channel channel = visibleChannels.get(position);
            if (!database.isFavorite(channel.id, 1)) {
                Favorite favorite = new Favorite();
                favorite.itemId = channel.id;
                favorite.title = channel.title;
                favorite.image = channel.image;
                favorite.itemType = 1;
                favorite.streamUrl = channel.streamUrl;
                database.insertFavorite(favorite);
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                database.deleteFavorite(channel.id, 1);
                favoriteIcon.setVisibility(View.GONE);
            }

        }
        public void bind(int position) {
            this.position = position;
            Channel channel = visibleChannels.get(position);
            numberText.setText((position + 1) + "");
            titleText.setText(channel.title + "");
            // The launcher icon is set first as a placeholder, then either replaced by the Picasso
            // load or cleared when the channel has no image, so a recycled row never keeps the
            // previous logo.
            logoView.setImageResource(R.mipmap.ic_launcher);

            if (channel.image != null && channel.image.length() != 0) {
                Picasso.get().load(channel.image).into(logoView);
            } else {
                logoView.setImageResource(0);
            }

            // Favorite state is read from the database on each bind, so the star follows changes
            // made from any row.
            DatabaseHelper database = new DatabaseHelper(PlayerActivity.this);
            if (database.isFavorite(channel.id, 1)) {
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            selectedHolder = this;
            // In All channels, a search result included, the channel's position is the one it has
            // in the full list.
            int index = categoryId == -1 ? positionOfChannel(allChannels, visibleChannels.get(position).id, position) : position;
            // Clicking the playing channel again in the same category toggles the mini player;
            // with category 7 playing its third channel, clicking row 2 toggles, while the same
            // row clicked while category 9 is browsed plays instead.
            if (channelPosition == index && selectedCategoryId == categoryId) {
                toggleMiniPlayer();
                return;
            }
            channelPosition = index;
            selectedCategoryId = categoryId;
            selectedCategoryPosition = categoryPosition;
            playChannel(visibleChannels.get(position));
        }
    }

    /**
     * Same pattern as ChannelAdapter over categories, refreshed once the packages callback inserts
     * the fixed entries.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindCategory((CategoryHolder) holder, i);
        }

        public CategoryHolder createCategoryHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_categories_player_activity, viewGroup, false);
            return new CategoryHolder(view);
        }

        public void bindCategory(CategoryHolder holder, int position) {
            holder.bind(position);
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public ImageView iconView;
        public TextView labelView;
        public int position;

        public CategoryHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.holder);
            iconView = (ImageView) v.findViewById(R.id.image);
            labelView = (TextView) v.findViewById(R.id.txt_title);
            container.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            Category category = categories.get(position);
            // The two fixed entries use bundled icons; other categories load their image or clear
            // the icon.
            if (category.id == -5){
                iconView.setImageResource(R.drawable.ic_favorites_list);
            }
            else if (category.id == -1){
                iconView.setImageResource(R.drawable.ic_planet);
            }
            else if (category.image != null && category.image.length()>0) {
                Picasso.get().load(category.image).into(iconView);
            }
            else {
                iconView.setImageResource(0);
            }
            // An empty label is set for a missing name so a recycled row does not keep another
            // category's text.
            if (category.name != null && category.name.length() > 0) {
                labelView.setText(category.name);
            } else {
                labelView.setText("");
            }
        }

        @Override
        public void onClick(View view) {
            // Only the browsed category changes; playback and the selected category stay until a
            // channel row is clicked.
            categoryId = categories.get(position).id;
            categoryPosition = position;
            loadChannels(categoryId);
        }
    }
    public void playChannel(Channel channel){
        // Stopping first ends the previous stream before the new media is set.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The stream address comes from the channel's resolveStreamUrl.
        Media media = new Media(libVlc, Uri.parse(channel.resolveStreamUrl()));
        mediaPlayer.setMedia(media);
        media.release();
        mediaPlayer.play();
        showInfoBar(channel);
        // Labels follow the category of selectedCategoryId, not the browsed one, and
        // selectedCategoryPosition is resynced to its index; for a channel picked in All channels
        // they show that category's name and position 1.
        for (Category c : categories) {
            if (c.id == selectedCategoryId) {
                currentCategory = c;
                selectedCategoryPosition = categories.indexOf(c);
                break;
            }
        }
        // Breadcrumb of the form "TV / category / channel".
        currentChannelText.setText("TV / " + currentCategory.name + " / " + channel.title);
        categoryNameText.setText(currentCategory.name + "");
        channelNameText.setText(channel.title + "");
        categoryTitleText.setText(currentCategory.name + "");
        channelTitleText.setText(channel.title + "");
    }
    @Override
    public void onClick(View view) {
        // Only the video frame reacts; item_packages also routes here but has no action.
        if (view.getId() == R.id.video_surface_frame)
            toggleMiniPlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the first layout already has the bars hidden.
        hideSystemUi();
        setContentView(R.layout.activity_player);
        ArrayList<String> options = new ArrayList<>();
        options.add("-vvv");
        // "-vvv" is LibVLC's most verbose logging option.
        libVlc = new LibVLC(this, options);
        // Both user-agent arguments use the same stored value, with an empty string when none is
        // stored.
        libVlc.setUserAgent(AppHelper.getPrefs(this).getString("SP_USER_AGENT", ""),
                AppHelper.getPrefs(this).getString("SP_USER_AGENT", ""));
        mediaPlayer = new MediaPlayer(libVlc);
        videoFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
        videoFrame.setOnClickListener(this);
        // Inflating the stubs replaces them with the video and subtitle surfaces.
        videoSurface = (SurfaceView) ((ViewStub) findViewById(R.id.surface_stub)).inflate();
        subtitlesSurface = (SurfaceView) ((ViewStub) findViewById(R.id.subtitles_surface_stub)).inflate();
        // Media-overlay order and a translucent format let the subtitle surface draw over the
        // video surface.
        subtitlesSurface.setZOrderMediaOverlay(true);
        subtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        activeSurfaceView = videoSurface;
        currentChannelText = (TextView) findViewById(R.id.txt_current_channel);
        channelTitleText = (TextView) findViewById(R.id.txt_channel_title);
        categoryTitleText = (TextView) findViewById(R.id.txt_category_title);
        channelList = (RecyclerView) findViewById(R.id.rv_channels);
        categoryList = (RecyclerView) findViewById(R.id.rv_categories);
        itemPackages = (FrameLayout) findViewById(R.id.item_packages);
        itemPackages.setOnClickListener(this);
        channelAdapter = new ChannelAdapter();
        categoryAdapter = new CategoryAdapter();
        channelLayoutManager = new SpeedyLinearLayoutManager(this);
        categoryLayoutManager = new LinearLayoutManager(this);
        channelList.setLayoutManager(channelLayoutManager);
        channelList.setAdapter(channelAdapter);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryList.setAdapter(categoryAdapter);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Seeding the surface fields with the display size lets the first updateSurfaceSize pass
        // its zero check.
        surfaceHeight = dm.heightPixels;
        surfaceWidth = dm.widthPixels;
        searchView = (SearchView) findViewById(R.id.search_view);
        infoBar = (LinearLayout) findViewById(R.id.info_bar);
        channelImage = (ImageView) findViewById(R.id.img_channel);
        categoryNameText = (TextView) findViewById(R.id.txt_category);
        channelNameText = (TextView) findViewById(R.id.txt_channel);
        channelNumberText = (TextView) findViewById(R.id.txt_channel_num);
        pressHolder = (LinearLayout) findViewById(R.id.press_holder);
        pressText = (TextView) findViewById(R.id.txt_press_holder);
        pressHandler = new Handler();
        pressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // channel numbers are shown starting at 1
                    int requestedChannel = Integer.parseInt(digitBuffer);
                    // Numbers outside 1 to the list size are ignored, but the buffer is still
                    // cleared and the overlay hidden; typing 15 with ten channels plays nothing.
                    if (requestedChannel > 0 && requestedChannel <= visibleChannels.size()) {
                        playChannel(visibleChannels.get(requestedChannel - 1));
                        channelPosition = requestedChannel - 1;
                    }
                    digitBuffer = "";
                    pressHolder.setVisibility(View.GONE);
                }
                catch (Exception e) {
                    Log.i("Press Exception", e.getMessage());
                }
            }
        };
        // The intent category and position are copied into both the browsing and the playing
        // fields, so the first load plays from the category that was opened; the channel id, when
        // that list holds it, decides the position.
        categoryId = this.getIntent().getIntExtra("CATEGORY_ID", 0);
        selectedCategoryId = this.getIntent().getIntExtra("CATEGORY_ID", 0);
        channelPosition = this.getIntent().getIntExtra("CHANNEL_POS", 0);
        initialChannelPosition = this.getIntent().getIntExtra("CHANNEL_POS", 0);
        initialChannelId = this.getIntent().getIntExtra("CHANNEL_ID", 0);
        Log.e("INFO", "CA: " + categoryId);
        Log.e("INFO", "CH: " + channelPosition);
        // The lists are allocated after the adapters exist but before any layout pass, which only
        // runs after onCreate returns.
        selectedGroups = new ArrayList<>();
        categories = new ArrayList<>();
        visibleChannels = new ArrayList<>();
        allChannels = new ArrayList<>();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // The complete channel list is fetched once, with id -1, on the first search and
                // kept in allChannels for every later query; an answer replaces, never adds to, it.
                if (allChannels.size() == 0) {
                    ContentManager.getInstance().getChannelsByCategory(-1, new ContentManager.ChannelCallback() {
                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onChannels(List<Channel> list) {
                            allChannels.clear();
                            allChannels.addAll(list);
                            filterChannels(query);
                        }
                    });
                } else {
                    filterChannels(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Keystrokes made before the first answer each start a fetch; every answer
                // replaces allChannels and refilters with the query it was started for, so the
                // last answer decides what is shown.
                if (allChannels.size() == 0) {
                    ContentManager.getInstance().getChannelsByCategory(-1, new ContentManager.ChannelCallback() {
                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onChannels(List<Channel> list) {
                            allChannels.clear();
                            allChannels.addAll(list);
                            filterChannels(query);
                        }
                    });
                } else {
                    filterChannels(query);
                }
                return true;
            }
        });
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onPackages(List<Category> packages) {
                Log.i("CATEGORIES SIZE", packages.size() + "" );
                for (Category c : packages) {
                    if (!isChannelLocked(c.id))
                        categories.add(c);
                }
                // Inserting at 0 and then at 1 puts favorites first and All channels second, ahead
                // of the unlocked packages in their fetched order.
                categories.add(0,new Category(-5,getResources().getString(R.string.txt_favorites),"",0,0,0,null));
                categories.add(1,new Category(-1,getResources().getString(R.string.txt_all_channels),"",0,0,0,null));
                categoryAdapter.notifyDataSetChanged();
            }

        },false);
        // The channel request starts without waiting for the packages answer, so either callback
        // can arrive first.
        loadChannels(categoryId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the LibVLC instance it was created from.
        mediaPlayer.release();
        libVlc.release();
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // UP moves to the next index and DOWN to the previous, in full screen only, and both stop
        // at the ends; with ten channels and channelPosition 9, UP passes to super with no change.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (isMiniMode)
                return super.onKeyUp(keyCode, event);
            if (channelPosition >= visibleChannels.size() - 1){
                return super.onKeyUp(keyCode, event);
            }
            channelPosition = channelPosition + 1;
            playChannel(visibleChannels.get(channelPosition));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (isMiniMode)
                return super.onKeyUp(keyCode, event);
            if (channelPosition == 0){
                return super.onKeyUp(keyCode, event);
            }
            channelPosition = channelPosition - 1;
            playChannel(visibleChannels.get(channelPosition));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Any of the three media keys toggles between pause and play on the current media.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.play();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            // In mini mode the center key is left to the focused view, so it reaches the channel
            // rows instead.
            if (!isMiniMode) {
                toggleMiniPlayer();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back in mini mode returns to full screen and is consumed; in full screen it goes to
            // the default back handling.
            if (isMiniMode) {
                toggleMiniPlayer();
                return true;
            }else return super.onKeyUp(keyCode, event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_INFO) {
            // The pending ten-second hide from showInfoBar can still hide a bar shown here.
            if (!isMiniMode){
                if (infoBar.getVisibility() == View.GONE) {
                    infoBar.setVisibility(View.VISIBLE);
                } else {
                    infoBar.setVisibility(View.GONE);
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {

            // scrollCount is the fully visible row count minus one; with rows 30 to 37 fully
            // visible it is 7, and this key scrolls toward the top to row 23, or to 0 once the
            // target reaches zero or below.
            int scrollCount = channelLayoutManager.findLastCompletelyVisibleItemPosition() - channelLayoutManager.findFirstCompletelyVisibleItemPosition();
            int nextFirstPosition = channelLayoutManager.findFirstVisibleItemPosition() - scrollCount;
            if (nextFirstPosition <= 0){
                channelList.smoothScrollToPosition(0);
            }
            else {
                channelList.smoothScrollToPosition(nextFirstPosition);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            // This key pages toward the end; with 100 channels, last visible row 37 and
            // scrollCount 7, it scrolls to 44 and later focuses row 43, while with last visible
            // row 95 fewer than 7 rows remain and it jumps to the end.
            final int scrollCount = channelLayoutManager.findLastCompletelyVisibleItemPosition() - channelLayoutManager.findFirstCompletelyVisibleItemPosition();
            final int nextFirstPosition = channelLayoutManager.findLastVisibleItemPosition();
            if (visibleChannels.size() - nextFirstPosition < scrollCount) {
                channelList.smoothScrollToPosition(visibleChannels.size());
            } else {
                // Before any row is laid out (-1), as in full screen, the target is the top.
                channelList.smoothScrollToPosition(Math.max(0, nextFirstPosition + scrollCount));
                // The 500 ms delay lets the scroll finish before the target row is looked up for
                // focus; a row that is still not laid out then gets none.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder h = channelList.findViewHolderForAdapterPosition(nextFirstPosition + scrollCount-1);
                        if (h != null)
                            h.itemView.requestFocus();
                    }
                }, 500);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
            // Each digit key feeds the typed channel number.
            appendDigit(0);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
            appendDigit(1);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
            appendDigit(2);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
            appendDigit(3);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
            appendDigit(4);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
            appendDigit(5);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
            appendDigit(6);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
            appendDigit(7);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
            appendDigit(8);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
            appendDigit(9);
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL ||
                event.getKeyCode() == 238 ||
                event.getKeyCode() == KeyEvent.KEYCODE_F5 ||
                event.getKeyCode() == 246 ||
                event.getKeyCode() == KeyEvent.KEYCODE_PROG_BLUE ||
                event.getKeyCode() == 5090 ||
                event.getKeyCode() == KeyEvent.KEYCODE_F4 ||
                event.getKeyCode() == 244 ||
                event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN ||
                event.getKeyCode() == 5088 ||
                event.getKeyCode() == KeyEvent.KEYCODE_F2) {
            //ignore them
        }
        else if (event.getKeyCode() == 243 ||
                event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED ||
                event.getKeyCode() == 5087 ||
                event.getKeyCode() == KeyEvent.KEYCODE_F1
                ) {
            //toggle favorite
            if (selectedHolder != null)
                selectedHolder.toggleFavorite();
        }

        // Every handled key except Back in mini mode also reaches the default handling here.
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Display size in full screen, a fixed pair in mini mode; updateSurfaceSize compares them only
     * against zero.
     */
    private int surfaceHeight;
    private int surfaceWidth;
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;

        updateSurfaceSize(videoWidth, videoHeight);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The video output is taken from the player each start, because onStop detaches its views.
        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
        if (videoSurface != null) {
            vlcVout.setVideoView(videoSurface);
            if (subtitlesSurface != null)
                vlcVout.setSubtitlesView(subtitlesSurface);
        } else
            vlcVout.setVideoView(videoTextureView);
        // Passing this registers onNewVideoLayout for geometry changes on the attached views.
        vlcVout.attachViews(this);
        // A new listener is built on each start after onStop has removed and nulled the last one.
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateSurfaceSize(surfaceWidth, surfaceHeight);
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // Removing before posting collapses several bound changes in one layout
                        // pass into a single resize.
                        uiHandler.removeCallbacks(mRunnable);
                        uiHandler.post(mRunnable);
                    }
                }
            };
            videoFrame.addOnLayoutChangeListener(layoutChangeListener);
        }
        // Applies the current surface fields at once; the zero arguments are only logged.
        updateSurfaceSize(0, 0);
        // The listener only logs the buffering and length values of each event.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                handleEvent(event);
            }
            public void handleEvent(MediaPlayer.Event event) {
                Log.i("Buffering: ", "" + event.getBuffering());
                Log.i("Length: ", "" + event.getLengthChanged());
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();

        // Removing the listener and nulling it lets the next onStart register a fresh one.
        if (layoutChangeListener != null) {
            videoFrame.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }

        // Playback stops and the views are detached; onStart reattaches them but does not call
        // play, so video resumes through playChannel or the play key.
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
    }

}
