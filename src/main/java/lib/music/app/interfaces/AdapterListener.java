package lib.music.app.interfaces;

/**
 * SongAdapter's callbacks: a row click with its full-list index, and filtering done.
 */
public interface AdapterListener {
    void onPlayClick(int position);

    void onDataChanged();
}
