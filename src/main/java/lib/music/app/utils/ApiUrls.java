package lib.music.app.utils;

import java.util.ArrayList;

import lib.music.app.item.Song;

/**
 * Holds a query prefix for each list type and the app-wide play queue. The adapter, BaseActivity
 * and PlayerService share these through static fields.
 */
public class ApiUrls {

    // The music API server: the stub (stubs/musicapi) on this machine.
    public static final String SERVER = "http://localhost:8090/api.php?";
    public static final String categoriesUrl = SERVER + "cat_id=";
    public static final String albumsUrl = SERVER + "album_id=";
    public static final String artistUrl = SERVER + "artist_name=";
    public static final String playlistUrl = SERVER + "playlist_id=";

    /**
     * Whenever queueActive is true, queueIndex must index queueSongs, because readers call get
     * without a bounds check.
     */
    public static boolean queueActive = false;
    public static final ArrayList<Song> queueSongs = new ArrayList<>();
    public static int queueIndex = 0;
}
