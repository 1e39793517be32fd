package lib.music.app.item;

import java.io.Serializable;

/**
 * One song's id, title, artist and audio URL, fixed once built. It is Serializable so song lists
 * can travel in intent extras.
 */
public class Song implements Serializable {

    public final String id, title, artist, url;

    public Song(String id, String title, String artist, String url) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.url = url;
    }
}
