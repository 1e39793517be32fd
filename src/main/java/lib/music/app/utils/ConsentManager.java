/*
 * Asks the user to choose personalized or non-personalized ads, saves the choice through the
 * consent SDK's ConsentInformation, and then notifies the listener. isConsentNeeded reports
 * whether the SDK places the request in the EEA or an unknown location. showConsentForm needs a
 * context that can show a dialog.
 */
package lib.music.app.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import com.lorvivo.onlinemp3looktung.R;

import lib.music.app.interfaces.ConsentListener;

public class ConsentManager {

    private final Context context;
    private final ConsentListener listener;

    public ConsentManager(Context context, ConsentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isConsentNeeded() {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public void showConsentForm() {
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Both buttons share this handler. Dismissing the dialog without a button calls
                // neither, so the status stays unchanged and the listener is not told.
                ConsentInformation.getInstance(context).setConsentStatus(which == DialogInterface.BUTTON_POSITIVE
                        ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
                // The status is saved before this call, so the listener reads the new value.
                listener.onConsentChanged();
            }
        };
        new AlertDialog.Builder(context).setTitle(R.string.ad_consent)
                .setPositiveButton(R.string.personalized, choice)
                .setNegativeButton(R.string.non_personalized, choice).show();
    }
}
