package ps.intro.flixtvtv.model;

/**
 * A player track (subtitles) that can be chosen.
 */
public class Session {
    public int id;
    public String name;
    public boolean active;

    public Session(int id, String name, boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }
}
