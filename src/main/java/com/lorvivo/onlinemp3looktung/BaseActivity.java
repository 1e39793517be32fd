/*
 * Provides the layout shared by the app's screens: a toolbar, a navigation drawer with a settings
 * entry, a sliding panel and a now-playing title. While a screen is started, it is registered on
 * the app-wide event bus, and each EqualizerEvent refreshes the title from the static queue in
 * ApiUrls. Subclasses must call super.onCreate before they touch toolbar, drawerLayout or
 * slidingPanel, because those fields are assigned only there.
 */
package com.lorvivo.onlinemp3looktung;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.music.app.item.EqualizerEvent;
import lib.music.app.utils.ApiUrls;
import lib.music.app.utils.GlobalBus;

public class BaseActivity extends AppCompatActivity {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    SlidingUpPanelLayout slidingPanel;
    Dialog dialog;
    TextView playerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        slidingPanel = findViewById(R.id.sliding_layout);
        playerTitle = findViewById(R.id.tv_player_title);

        findViewById(R.id.tv_nav_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseActivity.this, SettingActivity.class));
            }
        });
        // onSongChange is not marked sticky, so a song posted before this screen registered
        // appears only through this call.
        showNowPlaying();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This pairs with unregister in onStop, so each instance is registered at most once.
        // EventBus throws if the same subscriber registers twice.
        GlobalBus.getBus().register(this);
    }

    @Override
    protected void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    // The toolbar's up arrow behaves like the back key.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * MAIN delivery is needed because the handler changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongChange(EqualizerEvent event) {
        showNowPlaying();
    }

    private void showNowPlaying() {
        // When queueActive is set, queueIndex must be a valid index into queueSongs, or get
        // throws.
        if (ApiUrls.queueActive) {
            playerTitle.setText(ApiUrls.queueSongs.get(ApiUrls.queueIndex).title);
        }
    }
}
