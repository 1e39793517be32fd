/*
 * Downloads one song page on a background thread and hands it back on the main thread.
 * onPreExecute calls onLoadStart, doInBackground parses the JSON into songs, and onPostExecute
 * passes "1" or "0" with that list to onLoadResult. Each instance can run once, as AsyncTask
 * requires.
 */
package lib.music.app.asynctask;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import lib.music.app.interfaces.LoadListener;
import lib.music.app.item.Song;

// Fetches one page: {"songs":[{"id","title","artist","url"}]}. Any failure gives "0" and no songs.
public class SongLoadTask extends AsyncTask<String, Void, String> {

    private final LoadListener listener;
    private final ArrayList<Song> songs = new ArrayList<>();

    public SongLoadTask(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStart();
    }

    @Override
    protected String doInBackground(String... urls) {
        // The "\\A" delimiter matches only the start of the input, so next returns the whole body
        // as one token. An empty body makes next throw, and the catch below handles that.
        try (Scanner in = new Scanner(new URL(urls[0]).openStream(), "UTF-8")) {
            JSONArray array = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("songs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                songs.add(new Song(item.getString("id"), item.getString("title"), item.getString("artist"), item.getString("url")));
            }
            return "1";
        } catch (Exception e) {
            // Drops songs parsed before the failure, so a partial page never reaches the listener.
            songs.clear();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onLoadResult(result, songs);
    }
}
