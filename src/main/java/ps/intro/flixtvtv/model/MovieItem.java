package ps.intro.flixtvtv.model;

/**
 * A movie or other video of a category; the details fields are filled by the movie details request.
 */
public class MovieItem {
    public int id;
    public String title;
    public int categoryId;
    public String image;
    public String streamUrl;
    public String plot;
    public String cast;
    public String genre;
    public double rating;
    public String duration;
    public String trailer;

    public MovieItem() {
    }

    public MovieItem(int id, String title, int categoryId, String image, String streamUrl, String plot, String cast, String genre, double rating, String duration) {
        this.id = id;
        this.title = title;
        this.categoryId = categoryId;
        this.image = image;
        this.streamUrl = streamUrl;
        this.plot = plot;
        this.cast = cast;
        this.genre = genre;
        this.rating = rating;
        this.duration = duration;
    }
}
