// Stand-in for the ads SDK: a banner that shows it was loaded and whether non-personalized.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        setText("1".equals(request.extras.getString("npa")) ? "Ad loaded (non-personalized)" : "Ad loaded (personalized)");
    }
}
