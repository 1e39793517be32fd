/*
 * Shows an about screen in the shared base layout: a toolbar titled from resources with an up
 * arrow, and one text view giving the app name and version.
 */
package com.lorvivo.onlinemp3looktung;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run first, because BaseActivity.onCreate inflates the layout and assigns
        // toolbar, which is null before that.
        super.onCreate(savedInstanceState);
        toolbar.setTitle(getString(R.string.about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView aboutText = new TextView(this);
        aboutText.setText(getString(R.string.app_name) + " " + getString(R.string.version));
        ((FrameLayout) findViewById(R.id.content_frame)).addView(aboutText);
    }
}
