/*
 * A plain holder for one series category; series holds whatever list the constructor is given, and
 * stays null after the no-argument constructor until a caller sets it.
 */
package ps.intro.flixtvtv.model;

import java.util.List;

/**
 * A series category with its series once loaded.
 */
public class SeriesCategoryItem {
    public int id;
    public String title;
    public String image;
    public int parentId;
    public int viewOrder;
    public List<Movie> series;

    public SeriesCategoryItem() {
    }

    public SeriesCategoryItem(int id, String title, String image, int parentId, int viewOrder, List<Movie> series) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.parentId = parentId;
        this.viewOrder = viewOrder;
        this.series = series;
    }
}
