/*
 * Binds songs to rows showing title, artist and a playing marker, and filters them by text. songs
 * holds the full list. shown is either that same list or a filtered copy, and rows are read from
 * shown. The filter computes matches in performFiltering, then publishResults swaps shown, redraws
 * the rows and calls onDataChanged.
 */
package lib.music.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivo.onlinemp3looktung.R;

import java.util.ArrayList;

import lib.music.app.interfaces.AdapterListener;
import lib.music.app.item.Song;
import lib.music.app.utils.ApiUrls;

// A click hands on the song's index in the full list, also while filtered.
public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final Context context;
    private final ArrayList<Song> songs;
    /**
     * The constructor stores the caller's list itself, not a copy, so unfiltered rows reflect that
     * list.
     */
    private ArrayList<Song> shown;
    private final AdapterListener listener;

    public SongAdapter(Context context, ArrayList<Song> songs, AdapterListener listener, String type) {
        this.context = context;
        this.songs = shown = songs;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The class body is empty because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_song, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Song song = shown.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_song_title)).setText(song.title);
        ((TextView) row.findViewById(R.id.tv_song_artist)).setText(song.artist);
        // The marker is compared by id, so the queued song is marked even in a list built from
        // other Song objects.
        boolean playing = ApiUrls.queueActive && ApiUrls.queueSongs.get(ApiUrls.queueIndex).id.equals(song.id);
        row.findViewById(R.id.tv_song_playing).setVisibility(playing ? View.VISIBLE : View.GONE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Song does not override equals, so indexOf finds this exact object in the full
                // list. For example, a filter that leaves one row whose song is fifth in songs
                // passes 4, not 0.
                listener.onPlayClick(songs.indexOf(song));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                ArrayList<Song> found = new ArrayList<>();
                for (Song song : songs) {
                    // Matches the query as a lowercase substring of the title and artist joined by
                    // a newline. For example, "ana lee" matches the artist "Ana Lee", but a query
                    // that spans both fields matches only if it contains the newline.
                    if ((song.title + "\n" + song.artist).toLowerCase().contains(text.toString().toLowerCase())) {
                        found.add(song);
                    }
                }
                results.values = found;
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // An empty query restores the full list and ignores the filtered results.
                shown = text.length() == 0 ? songs : (ArrayList<Song>) results.values;
                // A full refresh is needed because filtering can add or remove rows anywhere.
                notifyDataSetChanged();
                listener.onDataChanged();
            }
        };
    }
}
