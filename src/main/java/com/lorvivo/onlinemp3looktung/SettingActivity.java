/*
 * Shows the settings screen and ties each row to an action. The notification switch writes
 * straight to SettingsManager, and the consent switch writes the ad consent status to
 * ConsentInformation. The text rows open the about screen, the store listing, a plain-text share
 * intent, a more-apps link or a privacy dialog. ConsentManager calls back into updateConsentSwitch
 * when consent changes, so the switch follows the stored status. onCreate restores the saved
 * switch states before attaching their change listeners, then tints both switches once the views
 * have been found.
 */
package com.lorvivo.onlinemp3looktung;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lib.music.app.interfaces.ConsentListener;
import lib.music.app.utils.ConsentManager;
import lib.music.app.utils.SettingsManager;
import lib.music.app.utils.UiHelper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class SettingActivity extends AppCompatActivity {

    TextView aboutText, rateAppText, shareAppText, privacyText, moreAppsText;
    SettingsManager preferences;
    SwitchCompat notiSwitch, consentSwitch;
    /**
     * Seeded from SettingsManager in onCreate, so the true default only lasts until then.
     */
    Boolean notificationEnabled = true;
    Dialog policyDialog;
    WebView policyWebView;
    Button closeButton;
    Toolbar toolbar;
    UiHelper adHelper;
    ConsentManager consentForm;
    LinearLayout consentLayout, adLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity. It
        // has to happen here, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        preferences = new SettingsManager(SettingActivity.this);
        adHelper = new UiHelper(this);
        adHelper.initWindow(getWindow());
        adHelper.applyTheme(getWindow());

        notificationEnabled = preferences.isNotificationEnabled();
        toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar, whose clicks arrive as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The listener resyncs the consent switch whenever the consent form changes the stored
        // status, for example after the user picks an option in the form opened from the consent
        // row.
        consentForm = new ConsentManager(SettingActivity.this, new ConsentListener() {
            @Override
            public void onConsentChanged() {
                updateConsentSwitch();
            }
        });

        consentLayout = findViewById(R.id.ll_consent);
        notiSwitch = findViewById(R.id.switch_noti);
        consentSwitch = findViewById(R.id.switch_consent);
        rateAppText = findViewById(R.id.tv_rateapp);
        shareAppText = findViewById(R.id.tv_shareapp);
        moreAppsText = findViewById(R.id.tv_moreapp);
        aboutText = findViewById(R.id.tv_about);
        privacyText = findViewById(R.id.tv_privacy);
        adLayout = findViewById(R.id.ll_adView);
        adHelper.loadAd(adLayout);

        // The consent row is hidden entirely when consent isn't needed; when it is needed, the
        // switch is set from the stored status. This call and the notification setChecked below
        // both run before the listeners are attached, so the initial values are not written back
        // to storage.
        if (consentForm.isConsentNeeded()) {
            updateConsentSwitch();
        } else {
            consentLayout.setVisibility(View.GONE);
        }
        notiSwitch.setChecked(notificationEnabled);

        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.setNotificationEnabled(isChecked);
            }
        });
        consentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked maps to PERSONALIZED and unchecked maps to NON_PERSONALIZED. The change
                // is stored at once, with no confirmation.
                ConsentInformation.getInstance(SettingActivity.this).setConsentStatus(isChecked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
            }
        });

        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        rateAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();
                // The market: scheme opens the store app. If no app handles it, startActivity
                // throws ActivityNotFoundException and the same package id is opened as a web page
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        shareAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the app name, a dash, and the store web link built from this
                // app's package name.
                String shareBody = getResources().getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPolicyDialog();
            }
        });

        moreAppsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
            }
        });

        consentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consentForm.showConsentForm();
            }
        });

        tintSwitches();
    }

    /**
     * Builds one ColorStateList per switch part and applies it to both switches. Each color array
     * is read in the same order as states, so index 0 is the unchecked color and index 1 the
     * checked one. The thumb turns colorPrimary when checked, while the track stays black40 in
     * both states.
     */
    private void tintSwitches() {

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked

        };

        int[] thumbColors = new int[]{
                ContextCompat.getColor(this, R.color.switch_thumb_disable),
                ContextCompat.getColor(this, R.color.colorPrimary)
        };

        int[] trackColors = new int[]{
                ContextCompat.getColor(this, R.color.black40),
                ContextCompat.getColor(this, R.color.black40),
        };

        DrawableCompat.setTintList(DrawableCompat.wrap(notiSwitch.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(notiSwitch.getTrackDrawable()), new ColorStateList(states, trackColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(consentSwitch.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(consentSwitch.getTrackDrawable()), new ColorStateList(states, trackColors));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the toolbar up arrow, which behaves like the back key; every other item
        // goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a fresh dialog on every call, replacing the dialog, button and web view fields, and
     * shows the privacy page bundled in the app's assets. Because the dialog is cancelable, the
     * back key also closes it.
     */
    public void showPolicyDialog() {
        policyDialog = new Dialog(SettingActivity.this);
        policyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        policyDialog.setContentView(R.layout.policy_dialog);
        policyDialog.setCancelable(true);

        closeButton = policyDialog.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyDialog.dismiss();
            }
        });

        policyWebView = policyDialog.findViewById(R.id.wb_webview);
        policyWebView.setScrollbarFadingEnabled(false);
        policyWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled and the cache is cleared before loading, so the local page is
        // loaded anew each time the dialog opens.
        policyWebView.getSettings().setJavaScriptEnabled(true);
        policyWebView.getSettings().setUserAgentString("AndroidWebView");
        policyWebView.clearCache(true);
        policyWebView.loadUrl("file:///android_asset/index.html");
        policyDialog.show();
    }

    /**
     * Only PERSONALIZED checks the switch; NON_PERSONALIZED and any other status, such as UNKNOWN,
     * leave it unchecked.
     */
    private void updateConsentSwitch() {
        consentSwitch.setChecked(ConsentInformation.getInstance(SettingActivity.this).getConsentStatus() ==
                ConsentStatus.PERSONALIZED);
    }
}
