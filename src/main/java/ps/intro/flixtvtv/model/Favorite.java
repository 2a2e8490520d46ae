/*
 * A plain holder for one favorites row: id is the table's generated row id, and the pair itemId
 * and itemType identifies the favored item.
 */
package ps.intro.flixtvtv.model;

/**
 * A favorite item. itemType: 1 channel, 2 movie, 3 series, 4 music, 5 holy quran, 6 kids.
 */
public class Favorite {
    public int id;
    public int itemId;
    public String title;
    public String image;
    public String streamUrl;
    public int itemType;

    public Favorite() {
    }

    public Favorite(int id, int itemId, String title, String image, String streamUrl, int itemType) {
        this.id = id;
        this.itemId = itemId;
        this.title = title;
        this.image = image;
        this.streamUrl = streamUrl;
        this.itemType = itemType;
    }
}
