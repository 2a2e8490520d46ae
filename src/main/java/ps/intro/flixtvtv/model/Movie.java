/*
 * A plain holder for one series and its seasons.
 */
package ps.intro.flixtvtv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A series with its seasons (sections).
 */
public class Movie {
    public int id;
    public String title;
    public int year;
    public String poster;
    public String backdrop;
    public String genre;
    public double rating;
    public String description;
    /**
     * Starts empty so a Movie built with the no-argument constructor has a list to add seasons to;
     * the full constructor replaces it with whatever list it is given, null included.
     */
    public List<Section> sections = new ArrayList<>();

    public Movie() {
    }

    public Movie(int id, String title, int year, String poster, String backdrop, String genre, double rating, String description, List<Section> sections) {
        this.id = id;
        this.title = title;
        this.year = year;
        this.poster = poster;
        this.backdrop = backdrop;
        this.genre = genre;
        this.rating = rating;
        this.description = description;
        this.sections = sections;
    }
}
