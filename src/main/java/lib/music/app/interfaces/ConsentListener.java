package lib.music.app.interfaces;

/**
 * Called by ConsentManager once the user picks a consent status.
 */
public interface ConsentListener {
    void onConsentChanged();
}
