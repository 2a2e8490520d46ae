package ps.intro.flixtvtv.model;

/**
 * An episode of a season; image holds the episode's stream URL.
 */
public class Item {
    public int id;
    public String title;
    public String image;
}
