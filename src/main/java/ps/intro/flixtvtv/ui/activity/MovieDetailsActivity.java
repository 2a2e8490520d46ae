/*
 * Movie details screen. onCreate reads the movie and category ids from the intent. Each onStart
 * sizes the poster, reads the favorite state and asks ContentManager for the movie's details. The
 * details callback fills the text views, the poster and the trailer key, and it stores the
 * MovieItem that playback and adding a favorite need. Clicks open the trailer, toggle the favorite
 * entry or start VlcVideoActivity with the stream.
 */
package ps.intro.flixtvtv.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Favorite;
import ps.intro.flixtvtv.model.MovieItem;

public class MovieDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null until onMovie runs; the play and add-favorite branches check it before use.
     */
    private MovieItem movie;
    private int movieId;
    private Button playButton;
    private Button trailerButton;
    private Button favoriteButton;
    private ImageView posterImage;
    private TextView titleText;
    private TextView dateText;
    private TextView overviewText;
    private TextView castText;
    private TextView genresText;
    private TextView ratingText;

    private int categoryId;
    /**
     * Assigned only when the details carry a non-blank trailer; when they don't, the trailer
     * button is hidden.
     */
    private String trailerKey;
    /**
     * Local copy of the favorites store state. It is re-read on each onStart and flipped by the
     * favorite button.
     */
    private boolean isFavorite;

    private void showError(String message) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_trailer:
                Log.e("TRAILER: ", trailerKey + "");

                // The vnd.youtube: URI goes to whichever app handles that scheme. If none does,
                // the web watch URL opens, and if that also fails a short toast is shown.
                Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailerKey));
                Intent chrome = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + trailerKey));
                try {
                    startActivity(youtube);
                } catch (ActivityNotFoundException ex) {
                    try {
                        startActivity(chrome);
                    } catch(Exception e) {
                        Toast.makeText(MovieDetailsActivity.this, "Can't open the trailer", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_favorite:
                // Type 2 marks movie entries in the favorites store; isFavorite in onStart uses the
                // same value, so both must stay in step.
                if (isFavorite) {
                    // Removing needs only movieId, not the loaded MovieItem, so it works even
                    // before the details arrive.
                    ContentManager.getInstance().deleteFavorite(movieId, 2);

                    favoriteButton.setText(R.string.txt_add_favorite);
                    isFavorite = false;
                } else {
                    // movie is null until the details callback has run; like play, the add is
                    // ignored until then.
                    if (movie == null)
                        return;
                    ContentManager.getInstance().addFavorite(new Favorite(0, movieId,
                            movie.title, movie.image, movie.streamUrl, 2));

                    favoriteButton.setText(R.string.txt_remove_from_favorites);
                    isFavorite = true;
                }
                break;
            case R.id.btn_play:
                if (movie == null)
                    return;

                Intent intent = new Intent(MovieDetailsActivity.this, VlcVideoActivity.class);
                // Every extra sent to the player comes from the loaded MovieItem, not from the
                // intent that opened this screen.
                intent.putExtra("MOVIE_ID", movie.id);
                intent.putExtra("VIDEO_TITLE", movie.title);
                intent.putExtra("POSTER_URL", movie.image);
                intent.putExtra("MOVIE_URL", movie.streamUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        playButton = (Button) findViewById(R.id.btn_play);
        trailerButton = (Button) findViewById(R.id.btn_trailer);
        favoriteButton = (Button) findViewById(R.id.btn_favorite);
        posterImage = (ImageView) findViewById(R.id.img_poster);
        titleText = (TextView) findViewById(R.id.txt_title);
        dateText = (TextView) findViewById(R.id.txt_date);
        overviewText = (TextView) findViewById(R.id.txt_overview);
        castText = (TextView) findViewById(R.id.txt_cast);
        genresText = (TextView) findViewById(R.id.txt_genres);
        ratingText = (TextView) findViewById(R.id.txt_rating);

        // -1 is the fallback when the caller sent no id, and it is passed on unchanged to
        // isFavorite and getMovieDetails.
        movieId = getIntent().getIntExtra("MOVIE_ID", -1);
        categoryId = getIntent().getIntExtra("MOVIE_CATEGORY_ID", -1);

        playButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The poster width is 28% of the screen width and its height is 1.4 times that width. For
        // example, a 1920 px wide screen gives (int)537.6 = 537 px wide and (int)751.8 = 751 px
        // high.
        posterImage.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.28D);
        posterImage.getLayoutParams().height = (int) (posterImage.getLayoutParams().width * 1.4D);

        // Reading this in onStart rather than onCreate means a change made while another screen
        // was in front shows up when this one returns.
        isFavorite = ContentManager.getInstance().isFavorite(movieId, 2);

        if (isFavorite)
            favoriteButton.setText(R.string.txt_remove_from_favorites);
        else {
            favoriteButton.setText(R.string.txt_add_favorite);
        }

        boolean isNetflix = getIntent().getBooleanExtra("IS_NETFLIX", false);
        // The request runs on every onStart, with the boolean extra defaulting to false, so
        // returning to the screen loads the details again.
        ContentManager.getInstance().getMovieDetails(categoryId, movieId, isNetflix, new ContentManager.MovieCallback() {
            @Override
            public void onError(Exception e) {
                showError("" + e.getMessage());
            }

            @Override
            public void onMovie(MovieItem m) {
                movie = m;


                titleText.setText(m.title);
                // dateText is given the duration field.
                dateText.setText(m.duration);
                overviewText.setText(m.plot);
                castText.setText(m.cast);

                genresText.setText(m.genre);
                // Concatenating with "" turns the rating into a String whatever its numeric type.
                ratingText.setText("" + m.rating);

                // A null or whitespace-only trailer hides the button, and trailerKey then keeps
                // whatever value it already had.
                if ((m.trailer == null) || (m.trailer.trim().length() == 0)) {
                    trailerButton.setVisibility(View.GONE);
                } else {
                    trailerKey = m.trailer;
                }

                // The poster is loaded with Picasso only for a non-empty URL; otherwise the image
                // view is left as it is.
                if ((m.image != null) && (m.image.length() > 0))
                    com.squareup.picasso.Picasso.get().load(m.image).into(posterImage);
            }
        });
    }
}
