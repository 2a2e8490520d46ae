/*
 * A plain holder for one live package as read from the server or the categories table; status and
 * channels exist only in memory, since the table stores neither.
 */
package ps.intro.flixtvtv.model;

import java.util.List;

/**
 * A live TV package: the category that channels belong to.
 */
public class Category {
    public int id;
    public String name;
    public String image;
    public int parentId;
    public int viewOrder;
    public int status;
    public List<Channel> channels;

    public Category() {
    }

    public Category(int id, String name, String image, int parentId, int viewOrder, int status, List<Channel> channels) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.parentId = parentId;
        this.viewOrder = viewOrder;
        this.status = status;
        this.channels = channels;
    }
}
