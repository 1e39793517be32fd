package lib.music.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.lorvivo.onlinemp3looktung.R;

import lib.music.app.interfaces.PlayListener;

/**
 * Window, ad, playback and network helpers built around one Context. loadAd builds a banner
 * request whose extras carry npa=1 unless the stored consent is PERSONALIZED. playSong forwards to
 * the PlayListener, and isConnected checks the active network.
 */
public class UiHelper {

    private final Context context;
    private final PlayListener playListener;

    /**
     * This constructor leaves playListener null, so playSong would throw a NullPointerException.
     * Call playSong only on an instance built with a listener.
     */
    public UiHelper(Context context) {
        this(context, null);
    }

    public UiHelper(Context context, PlayListener playListener) {
        this.context = context;
        this.playListener = playListener;
    }

    public void initWindow(Window window) {
        // This flag lets the window draw the system bar backgrounds, which setStatusBarColor in
        // applyTheme needs to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public void applyTheme(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void loadAd(LinearLayout adLayout) {
        Bundle extras = new Bundle();
        // Both UNKNOWN and NON_PERSONALIZED give npa=1, the AdMob extra that asks for
        // non-personalized ads.
        if (ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.PERSONALIZED) {
            extras.putString("npa", "1");
        }
        AdView adView = new AdView(context);
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    public void playSong(int position, String adspos) {
        playListener.onPlay(position, adspos);
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // info is null when no network is active. A network that is still connecting counts as
        // offline.
        return info != null && info.isConnected();
    }
}
