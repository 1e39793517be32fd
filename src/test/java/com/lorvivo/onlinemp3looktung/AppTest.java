/*
 * Robolectric tests of the settings, about and main screens, the song list, search, playback and
 * back handling. The list tests share one MusicApiServer on port 8090, which ApiUrls.SERVER
 * targets. SongLoadTask runs inline, so each page arrives once the main looper is idled. Settings
 * and consent are kept in shared preferences, so tests build a fresh SettingActivity to check what
 * was stored.
 */
package com.lorvivo.onlinemp3looktung;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.*;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.sun.net.httpserver.HttpServer;

import java.util.*;
import java.util.concurrent.TimeUnit;

import lib.music.app.item.*;
import lib.music.app.utils.ApiUrls;
import musicapi.MusicApiServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static final String LISTING = "http://play.google.com/store/apps/details?id=com.lorvivo.onlinemp3looktung";

    /**
     * setup runs create, start and resume, so each call gives a new screen that reads the stored
     * values again.
     */
    static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Pops the next intent recorded by startActivity, which Robolectric does not launch. Each call
     * consumes one intent, so calls must follow the clicks in order.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensSettingsFromTheDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_settings).performClick();
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
        SettingActivity activity = settings();
        assertEquals("Settings", activity.toolbar.getTitle());
        // The home item stands for the toolbar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationSwitchStoresTheSetting() {
        SettingActivity activity = settings();
        // With nothing stored, the notification setting is on.
        assertTrue(activity.notiSwitch.isChecked());
        activity.notiSwitch.performClick();
        // A new instance reads what the click stored, which shows the value was saved and not just
        // shown on the switch.
        assertFalse(settings().notiSwitch.isChecked());
    }

    @Test
    public void consentSwitchAndFormStoreTheStatus() {
        SettingActivity activity = settings();
        // With no stored consent, the status is UNKNOWN and the switch is off.
        assertFalse(activity.consentSwitch.isChecked());
        activity.consentSwitch.performClick();
        assertTrue(settings().consentSwitch.isChecked());
        activity.consentLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper must run
        // before the choice takes effect.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.consentSwitch.isChecked());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    @Test
    public void rowsOpenTheirLinks() {
        SettingActivity activity = settings();
        activity.rateAppText.performClick();
        // checkActivities is off by default, so the market: intent counts as started even with
        // nothing to handle it.
        assertEquals("market://details?id=com.lorvivo.onlinemp3looktung", next(activity).getDataString());
        activity.shareAppText.performClick();
        assertEquals("Online MP3 - " + LISTING, next(activity).getStringExtra(Intent.EXTRA_TEXT));
        activity.moreAppsText.performClick();
        assertEquals(activity.getString(R.string.play_more_apps), next(activity).getDataString());
        activity.aboutText.performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(activity)).setup().get();
        // The about text is the app name and version joined by a space.
        assertEquals("Online MP3 1.0", ((TextView) about.<ViewGroup>findViewById(R.id.content_frame).getChildAt(0)).getText());
        // With nothing to handle market:, rating opens the web listing.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LISTING)), new ResolveInfo());
        activity.rateAppText.performClick();
        assertEquals(LISTING, next(activity).getDataString());
    }

    @Test
    public void privacyPolicyLoadsThePageAndCloses() {
        SettingActivity activity = settings();
        activity.privacyText.performClick();
        assertEquals("file:///android_asset/index.html", shadowOf(activity.policyWebView).getLastLoadedUrl());
        activity.closeButton.performClick();
        assertFalse(activity.policyDialog.isShowing());
    }

    @Test
    public void bannerIsNonPersonalizedUnlessConsentIsPersonalized() {
        SettingActivity activity = settings();
        // With no consent stored, the request carries npa=1, and the banner's text reports
        // non-personalized.
        assertEquals("Ad loaded (non-personalized)", ((TextView) activity.adLayout.getChildAt(0)).getText());
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
        // After PERSONALIZED is stored, a new screen requests personalized ads.
        assertEquals("Ad loaded (personalized)", ((TextView) settings().adLayout.getChildAt(0)).getText());
    }

    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server on port 8090, the port ApiUrls.SERVER targets, serves every test in the
        // class.
        server = MusicApiServer.start(8090);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static void settle() {
        // Advances the paused main looper 100 ms and runs the tasks due by then, which include the
        // results posted by loading tasks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static SongByCatActivity open(String type, String id, String name) {
        // Runs each AsyncTask's background work on the calling thread, so the HTTP fetch is done
        // before execute returns and only the main-thread callbacks wait for settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongByCatActivity.class).putExtra("type", type)
                .putExtra("id", id).putExtra("name", name).putExtra("songs", new ArrayList<>(List.of(new Song("8", "", "", ""))));
        SongByCatActivity activity = Robolectric.buildActivity(SongByCatActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    static String title(SongByCatActivity activity, int i) {
        return activity.songs.get(i).title;
    }

    @Test
    public void eachListTypeFetchesItsFirstPage() {
        SongByCatActivity activity = open("categories", "1", "Pop");
        assertEquals("Pop", activity.toolbar.getTitle());
        assertEquals("Morning Road", title(activity, 0));
        assertEquals("City Lights", title(open("albums", "11", ""), 0));
        // The artist list gets only a name, with an empty id. The third song it fetches is "Last
        // Dance".
        assertEquals("Last Dance", title(open("artist", "", "Ana Lee"), 2));
        assertEquals("Slow Rain", title(open("playlist", "101", ""), 0));
    }

    @Test
    public void scrollingToTheEndFetchesPagesUntilAnEmptyOne() {
        SongByCatActivity activity = open("categories", "1", "");
        // Pages hold 5 songs, and category 1 has 6. The first scroll fetches page 2, which adds 1
        // song for a total of 6. The second fetches page 3, which comes back empty, and the third
        // scroll finds the end already reached.
        for (int i = 0; i < 3; i++) {
            activity.songList.scrollToPosition(activity.songs.size() - 1);
            settle();
        }
        assertEquals("Paper Moon", title(activity, 5));
        assertEquals(6, activity.songs.size());
        assertTrue(activity.reachedEnd);
    }

    @Test
    public void bannerShowsTheSongsItIsGiven() {
        // A banner list with a null id shows the one song from the intent extra.
        assertEquals(1, open("banner", null, "").songList.getChildCount());
    }

    static String message(SongByCatActivity activity) {
        return ((TextView) activity.emptyContainer.findViewById(R.id.tv_empty_msg)).getText().toString();
    }

    @Test
    public void emptyAndErrorStatesShowTheirMessageAndTryAgain() {
        // Category 9 has no songs. An id of "&" yields a query the server rejects with 400, so
        // openStream throws and the load reports "0".
        assertEquals("No songs found", message(open("categories", "9", "")));
        assertEquals("Server error", message(open("categories", "&", "")));
        NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Marks the shadow network disconnected, so UiHelper.isConnected returns false.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        SongByCatActivity activity = open("categories", "1", "");
        assertEquals("Internet is not connected", message(activity));
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // After reconnecting, the try-again button reloads the page and shows the list.
        activity.emptyContainer.findViewById(R.id.btn_empty_try).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.songList.getVisibility());
    }

    static SongByCatActivity search(String text) throws InterruptedException {
        SongByCatActivity activity = open("categories", "1", "");
        activity.searchView.setIconified(false);
        activity.searchView.setQuery(text, false);
        // Filter matches on its own worker thread, which idling the looper does not wait for. So
        // this polls up to 100 times, 20 ms apart, until the row count differs from the full list.
        for (int i = 0; i < 100 && activity.songAdapter.getItemCount() == activity.songs.size(); i++) {
            Thread.sleep(20);
            settle();
        }
        settle();
        return activity;
    }

    @Test
    public void searchFiltersTheRows() throws InterruptedException {
        // Two songs in category 1 have Ana Lee as artist.
        assertEquals(2, search("ana lee").songList.getChildCount());
    }

    @Test
    public void tappingAFilteredSongPlaysItAndMarksIt() throws Exception {
        SongByCatActivity activity = search("mia");
        View row = activity.songList.getChildAt(0);
        row.performClick();
        assertEquals(activity.songs, ApiUrls.queueSongs);
        // "mia" leaves one row, whose song is fifth in the full list, so the whole list is queued
        // at index 4.
        assertEquals(4, ApiUrls.queueIndex);
        DataSource song = DataSource.toDataSource(activity.songs.get(4).url);
        // Robolectric's MediaPlayer needs media info for a source before it can prepare it. Here
        // that is 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starts the service with the intent that the click requested.
        PlayerService service = Robolectric.buildService(PlayerService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1).get();
        settle();
        // After settle, the prepared listener has started playback, and the queued song's row and
        // the panel title both show it.
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_song_playing).getVisibility());
        assertEquals("Open Sky", activity.playerTitle.getText());
    }

    @Test
    public void backCollapsesThePanelThenClosesTheDialogThenLeaves() {
        Intent intent = open("categories", "1", "").getIntent();
        // This screen is only created, from the same intent as a loaded one.
        SongByCatActivity activity = Robolectric.buildActivity(SongByCatActivity.class, intent).create().get();
        // No page, no adapter yet.
        activity.onEqualizerChange(new EqualizerEvent());
        // Back first collapses an expanded panel, then dismisses a showing dialog, and only then
        // leaves.
        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        activity.dialog = new Dialog(activity);
        activity.dialog.show();
        activity.onBackPressed();
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        activity.onBackPressed();
        assertFalse(activity.dialog.isShowing());
        activity.onBackPressed();
        // Without isPush, leaving just finishes and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        // With isPush, back starts MainActivity.
        activity = Robolectric.buildActivity(SongByCatActivity.class, intent.putExtra("isPush", true)).create().get();
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
