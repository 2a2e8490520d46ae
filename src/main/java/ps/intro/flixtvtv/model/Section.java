package ps.intro.flixtvtv.model;

import java.util.List;

/**
 * A season of a series with its episodes.
 */
public class Section {
    public int id;
    public String title;
    public List<Item> items;
}
