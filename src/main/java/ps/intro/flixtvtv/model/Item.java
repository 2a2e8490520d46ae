package ps.intro.flixtvtv.model;

/**
 * An episode of a season.
 */
public class Item {
    public int id;
    public String title;
    public String streamUrl;
}
