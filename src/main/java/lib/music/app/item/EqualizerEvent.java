package lib.music.app.item;

/**
 * Carries no data. Posting it signals that the playing song changed.
 */
public class EqualizerEvent {
}
