/*
 * Shows one series: its title, text fields, poster, a list of seasons and a two-column grid of the
 * selected season's episodes, plus a button that adds or removes the series from favorites. The
 * series and category ids arrive as intent extras in onCreate. Each onStart re-reads the favorite
 * state and requests the details from ContentManager, whose callback fills the views and loads the
 * first season's episodes. The seasons, episodes and selectedSeasonPos fields are shared: the
 * adapters read them, a season tap swaps the episode list, and an episode tap starts
 * VlcVideoActivity with that episode's stream.
 */
package ps.intro.flixtvtv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.model.Item;
import ps.intro.flixtvtv.model.Movie;
import ps.intro.flixtvtv.model.Section;

/**
 * The activity itself handles clicks only for the favorite button; season and episode rows are
 * handled by their own holders.
 */
public class SeriesDetailsActivity extends AppCompatActivity implements View.OnClickListener
{

    //Widgets
    private TextView        titleView;
    private TextView        dateView;
    private TextView        overviewView;
    private TextView        castView;
    private Button          favoriteButton;
    private ImageView       posterView;
    private RecyclerView    seasonsList;
    private RecyclerView    episodesList;

    private SeasonAdapter   seasonAdapter;
    private EpisodeAdapter  episodeAdapter;

    //Data
    private Movie           seriesInfo;
    /**
     * Backing list for SeasonAdapter. It starts empty so getItemCount returns 0 before the details
     * arrive, and it is replaced by reference rather than changed in place, so each swap must be
     * followed by notifyDataSetChanged.
     */
    private List<Section>   seasons;
    /**
     * Backing list for EpisodeAdapter, holding the items of the selected season. It is also
     * replaced by reference, both when the details load and when a season is tapped.
     */
    private List<Item>      episodes;
    private int             seriesId;
    private int             categoryId;
    /**
     * Index into seasons of the last tapped season. It defaults to 0, which matches the first
     * season shown after loading, and it is sent to the player.
     */
    private int             selectedSeasonPos;

    /**
     * Cached result of ContentManager.isFavorite, set in onStart and flipped in onClick so the
     * button label and the next tap agree.
     */
    private boolean         isFavorite;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);

        favoriteButton  = (Button)findViewById(R.id.btn_favorite);
        posterView      = (ImageView)findViewById(R.id.img_poster);
        titleView       = (TextView)findViewById(R.id.txt_title);
        dateView        = (TextView)findViewById(R.id.txt_date);
        overviewView    = (TextView)findViewById(R.id.txt_overview);
        castView        = (TextView)findViewById(R.id.txt_cast);
        seasonsList     = (RecyclerView)findViewById(R.id.rv_seasons);
        episodesList    = (RecyclerView)findViewById(R.id.rv_episodes);

        seasons         = new ArrayList<>();
        episodes        = new ArrayList<>();
        // A missing extra gives -1, which is passed unchanged to the ContentManager lookups.
        seriesId        = getIntent().getIntExtra("SERIES_ID", -1);
        categoryId      = getIntent().getIntExtra("SERIES_CATEGORY_ID", -1);

        seasonAdapter   = new SeasonAdapter();
        episodeAdapter  = new EpisodeAdapter();

        seasonsList.setLayoutManager(new LinearLayoutManager(this));
        seasonsList.setAdapter(seasonAdapter);

        // The grid has two columns, and the height calculation below assumes two per row.
        episodesList.setLayoutManager(new GridLayoutManager(this, 2));
        episodesList.setAdapter(episodeAdapter);

        favoriteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.btn_favorite)
        {
            if (isFavorite)
            {
                // Removal uses the same id and type 3 that the add path and isFavorite use.
                ContentManager.getInstance().deleteFavorite(seriesId, 3);

                favoriteButton.setText(R.string.txt_add_favorite);

                isFavorite = false;

            } else
            {
                // This needs seriesInfo, which is only set once getSeriesDetails has called back,
                // so a tap before then is ignored.
                if (seriesInfo == null)
                    return;
                // The record takes the title and poster from the loaded details. It uses type 3,
                // the same type as the lookup and the removal.
                ContentManager.getInstance().addFavorite(new Favorite(0, seriesId, seriesInfo.title, seriesInfo.poster, "", 3));

                favoriteButton.setText(R.string.txt_remove_from_favorites);

                isFavorite = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action bar's home arrow closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        ViewGroup.LayoutParams leftParams  = posterView.getLayoutParams();

        // The poster is 28% of the screen width and 1.4 times as tall as it is wide. For example,
        // width 1920 gives (int)537.6 = 537 px wide and (int)751.8 = 751 px tall.
        leftParams.width    = (int)(metrics.widthPixels * 0.28);
        leftParams.height   = (int)(leftParams.width * 1.4);

        // This is re-read on every onStart, so the label matches the stored state each time the
        // activity becomes visible again, including after returning from another activity.
        isFavorite = ContentManager.getInstance().isFavorite(seriesId, 3);

        if (isFavorite)
        {
            favoriteButton.setText(R.string.txt_remove_from_favorites);
        } else
        {
            favoriteButton.setText(R.string.txt_add_favorite);
        }

        // The details are requested again on every onStart. The callback then overwrites
        // seriesInfo and seasons and refreshes both lists.
        ContentManager.getInstance().getSeriesDetails(categoryId, seriesId, new ContentManager.SeriesCallback() {
            @Override
            public void onSeries(Movie series) {
                seriesInfo  = series;
                seasons     = series.sections;

                // Sections may come back null. An empty list keeps seasons.size() and getItemCount
                // working.
                if (seasons == null)
                {
                    seasons = new ArrayList<>();
                }

                titleView.setText(seriesInfo.title);
                dateView.setText(seriesInfo.description);
                overviewView.setText(seriesInfo.backdrop);
                castView.setText(seriesInfo.genre);


                // The poster is loaded only for a non-empty URL. Otherwise the image view keeps
                // what it already shows.
                if (seriesInfo.poster != null && seriesInfo.poster.length() > 0)
                {
                    Picasso.get().load(seriesInfo.poster).into(posterView);
                }

                if (episodes == null)
                {
                    episodes = new ArrayList<>();
                }

                DisplayMetrics metrics = getResources().getDisplayMetrics();

                //Initialize episodes

                if (seasons.size() != 0)
                {
                    // The first season is shown first, which matches the default selectedSeasonPos
                    // of 0.
                    episodes = seasons.get(0).items;

                    android.view.ViewGroup.LayoutParams calculateParams = episodesList.getLayoutParams();

                    // The grid height assumes 2 episodes per row with each row 0.15 * 1.4 of the
                    // screen width tall. For example, width 1920 and 9 episodes give 403.2 * (9/2
                    // + 1) = 403.2 * 5, which is 2016 px. Integer division means a count of 0 or
                    // 1 still reserves one row.
                    calculateParams.height   = (int)((metrics.widthPixels * 0.15 * 1.4) * (episodes.size()/2 + 1));

                    episodeAdapter.notifyDataSetChanged();
                }

                // The season list is refreshed even when there are no seasons, so it drops any
                // rows from a previous load.
                seasonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // Appending "" turns a null exception message into the text "null" instead of
                // passing null.
                showError(e.getMessage() + "");
            }
        });
    }

    private void showError(String error)
    {
    }

    /**
     * Vertical list with one row per season. It reads the activity's seasons field directly, so it
     * always reflects the latest reference.
     */
    class SeasonAdapter extends RecyclerView.Adapter<SeasonHolder> {


        @Override
        public SeasonHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createSeasonHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SeasonHolder holder, int position)
        {
            bindSeason(holder, position);
        }

        @Override
        public int getItemCount()
        {
            return seasons.size();
        }

        public SeasonHolder createSeasonHolder(ViewGroup parent, int viewType)
        {
            // Rows are inflated without attaching them to the parent, which lets the RecyclerView
            // add them itself.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_side_series, parent, false);

            return new SeasonHolder(view);
        }

        public void bindSeason(SeasonHolder holder, final int position)
        {
            holder.bind(position);
        }
    }

    class SeasonHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private LinearLayout    holderLayout;
        private TextView        titleView;

        /**
         * Remembered at bind time so the click handler knows which season this row shows. It is
         * updated whenever the row is rebound to another position.
         */
        private int     position;


        public SeasonHolder(View itemView)
        {
            super(itemView);
            holderLayout    = (LinearLayout)itemView.findViewById(R.id.holder);
            titleView       = (TextView) itemView.findViewById(R.id.txt_title);

            holderLayout.setOnClickListener(this);
        }

        public void bind(int finalPosition)
        {
            position    = finalPosition;
            Section section   = seasons.get(position);

            // The label is the localized "season" string followed by the section title, for
            // example "Season 2".
            titleView.setText(getResources().getString(R.string.txt_season) + " " + section.title);
        }

        @Override
        public void onClick(View view)
        {
            selectedSeasonPos   = position;
            // The selected season's items become the episode grid's data. A null item list is
            // replaced with an empty one below.
            episodes            = seasons.get(position).items;

            if (episodes == null)
            {
                episodes = new ArrayList<>();
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            //update episodes list

            android.view.ViewGroup.LayoutParams calculateParams = episodesList.getLayoutParams();

            // This uses the same height rule as the initial load, so both places must change
            // together. For example, width 1080 and 8 episodes give 226.8 * 5, which is 1134 px.
            calculateParams.height   = (int)((metrics.widthPixels * 0.15 * 1.4) * (episodes.size()/2 + 1));

            // The grid is redrawn after the height change so it shows the new season's episodes.
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter for the selected season's episodes. Its size follows whichever list episodes
     * currently points to.
     */
    class EpisodeAdapter extends RecyclerView.Adapter<EpisodeHolder> {


        @Override
        public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createEpisodeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(EpisodeHolder holder, int position)
        {
            bindEpisode(holder, position);
        }

        @Override
        public int getItemCount()
        {
            return episodes.size();
        }

        public EpisodeHolder createEpisodeHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Episode cells use the same item layout as the master screen, with a rounded image
            // and a name.
            View view = inflater.inflate(R.layout.list_item_master_activity, parent, false);

            return new EpisodeHolder(view);
        }

        public void bindEpisode(EpisodeHolder holder, final int position)
        {
            holder.bind(position);
        }
    }

    class EpisodeHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private LinearLayout        holderLayout;
        private RoundedImageView    posterView;
        private TextView            nameView;

        /**
         * Remembered at bind time so the click handler can look up the tapped episode in episodes.
         */
        private int     position;


        public EpisodeHolder(View itemView)
        {
            super(itemView);
            holderLayout    = (LinearLayout)itemView.findViewById(R.id.holder);
            posterView      = (RoundedImageView) itemView.findViewById(R.id.img_item);
            nameView        = (TextView) itemView.findViewById(R.id.txt_item_name);

            holderLayout.setOnClickListener(this);
        }

        public void bind(final int iPosition)
        {
            position        = iPosition;

            // The episode comes from the shared episodes list at the bound position.
            Item movie   = episodes.get(iPosition);

            // Appending "" shows a null title as "null" instead of passing null to setText.
            nameView.setText(movie.title + "");

            // Every episode cell shows the series poster, not a per-episode image.
            if (seriesInfo.poster != null && seriesInfo.poster.length() > 0)
            {
                Picasso.get().load(seriesInfo.poster).into(posterView);
            }
        }

        @Override
        public void onClick(View view)
        {
            int id = view.getId();

            if (id == R.id.holder)
            {
                // The position is the one stored in bind. It indexes the current episodes list,
                // which a season tap may have replaced.
                Item episode =  episodes.get(position);

                Intent intent = new Intent(SeriesDetailsActivity.this, VlcVideoActivity.class);

                intent.putExtra("MOVIE_ID", episode.id);
                // The player title is built from three parts, for example "Show | Season 2 |
                // Episode 5". The season title comes from seriesInfo.sections at
                // selectedSeasonPos.
                intent.putExtra("VIDEO_TITLE", seriesInfo.title + " | " + "Season " + seriesInfo.sections.get(selectedSeasonPos).title + " | Episode " + episode.title);
                intent.putExtra("POSTER_URL", seriesInfo.poster);
                intent.putExtra("MOVIE_URL", episode.streamUrl);
                // Along with the playback data, the player receives MODE 1, the selected season
                // index and the series and category ids under the same SERIES_ID and
                // SERIES_CATEGORY_ID keys this activity reads in onCreate.
                intent.putExtra("MODE", 1);
                intent.putExtra("CURRENT_SEASON_POS", selectedSeasonPos);
                intent.putExtra("SERIES_ID", seriesId);
                intent.putExtra("SERIES_CATEGORY_ID", categoryId);

                startActivity(intent);
            }
        }
    }
}
