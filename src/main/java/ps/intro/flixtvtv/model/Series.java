package ps.intro.flixtvtv.model;

import java.util.List;

/**
 * A category of movies, music, holy quran, kids or netflix, with its items (episodes) once loaded.
 */
public class Series {
    public int id;
    public String title;
    public String image;
    public int status;
    public int viewOrder;
    public List<MovieItem> episodes;

    public Series() {
    }

    public Series(int id, String title, String image, int status, int viewOrder, List<MovieItem> episodes) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.status = status;
        this.viewOrder = viewOrder;
        this.episodes = episodes;
    }
}
