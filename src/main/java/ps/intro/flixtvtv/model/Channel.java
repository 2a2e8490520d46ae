package ps.intro.flixtvtv.model;

import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.Application;

/**
 * A live channel of a package (categoryId).
 */
public class Channel {
    public int id;
    public String title;
    public String image;
    public int categoryId;
    public String streamUrl;
    public int viewOrder;
    public boolean favorite;

    public Channel() {
    }

    public Channel(int id, String title, String image, int categoryId, String streamUrl, int viewOrder, boolean favorite) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.categoryId = categoryId;
        this.streamUrl = streamUrl;
        this.viewOrder = viewOrder;
        this.favorite = favorite;
    }

    /**
     * The URL to play: the stream URL as it is when it is absolute, otherwise joined to the video
     * host that activation stored.
     */
    public String resolveStreamUrl() {
        if (streamUrl == null || streamUrl.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return streamUrl;
        }
        String host = AppHelper.getPrefs(Application.getAppContext()).getString("SP_VAR_VIDEO_HOST", "");
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + (streamUrl.startsWith("/") ? "" : "/") + streamUrl;
    }
}
