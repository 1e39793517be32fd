package lib.music.app.interfaces;

/**
 * Receives UiHelper.playSong's arguments unchanged.
 */
public interface PlayListener {
    void onPlay(int position, String adspos);
}
