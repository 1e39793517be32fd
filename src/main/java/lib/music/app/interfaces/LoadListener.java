package lib.music.app.interfaces;

import java.util.ArrayList;

import lib.music.app.item.Song;

/**
 * SongLoadTask's main-thread callbacks: before loading, then "1" or "0" with the songs.
 */
public interface LoadListener {
    void onLoadStart();

    void onLoadResult(String result, ArrayList<Song> songs);
}
