/*
 * Lists the songs of one category, album, artist or playlist, chosen by the type, id and name
 * intent extras. A banner type takes its songs ready-made from the songs extra. Every other type
 * pulls them from the server one page at a time through SongLoadTask, appending each page to the
 * songs list that the adapter and, on play, the shared playback queue both read. Paging is driven
 * by pageNumber and the reachedEnd, loadingMore and reloading flags: the scroll listener starts a
 * load, the result advances the page or marks the end, and refreshAdapter builds or redraws the
 * adapter. When nothing is listed, showEmptyState shows an error view with a retry button.
 */
package com.lorvivo.onlinemp3looktung;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.music.app.adapter.SongAdapter;
import lib.music.app.asynctask.SongLoadTask;
import lib.music.app.interfaces.AdapterListener;
import lib.music.app.interfaces.LoadListener;
import lib.music.app.interfaces.PlayListener;
import lib.music.app.item.EqualizerEvent;
import lib.music.app.item.Song;
import lib.music.app.utils.ApiUrls;
import lib.music.app.utils.EndlessScrollListener;
import lib.music.app.utils.GlobalBus;
import lib.music.app.utils.UiHelper;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongByCatActivity extends BaseActivity {

    /**
     * Filled from the launching intent in onCreate. listType decides both where the songs come
     * from and which server URL fetchSongs builds.
     */
    String categoryId = "", itemName = "", listType = "";
    ArrayList<Song> songs;
    SongAdapter songAdapter;
    int pageNumber;
    RecyclerView songList;
    SearchView searchView;
    SearchView.OnQueryTextListener queryListener;
    /**
     * fromPush changes back navigation, and reachedEnd stops paging after an empty page.
     * loadingMore blocks a second scroll load while one is running. reloading, once set by a
     * scroll load, makes refreshAdapter update the existing adapter instead of creating a new one.
     */
    Boolean fromPush = false, reachedEnd = false, reloading = false, loadingMore = false;
    CircularProgressBar loadingBar;
    FrameLayout emptyContainer;
    String errorMessage;
    UiHelper playerController;

    /**
     * Paging starts at 1, so the first request asks for page=1.
     */
    public SongByCatActivity() {
        pageNumber = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrame = findViewById(R.id.content_frame);
        // The screen content is inflated into the inherited content_frame, and the drawer is
        // locked closed so it can't be opened here.
        getLayoutInflater().inflate(R.layout.activity_song_by_cat, contentFrame);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        fromPush = getIntent().getBooleanExtra("isPush", false);
        listType = getIntent().getStringExtra("type");
        categoryId = getIntent().getStringExtra("id");
        itemName = getIntent().getStringExtra("name");

        // Playing a song copies the whole current list into the shared static queue and sets the
        // tapped position as the queue index. It then asks PlayerService to play; the songs travel
        // through ApiUrls, not in the intent.
        playerController = new UiHelper(this, new PlayListener() {
            @Override
            public void onPlay(int position, String adspos) {
                ApiUrls.queueActive = true;
                ApiUrls.queueSongs.clear();
                ApiUrls.queueSongs.addAll(songs);
                ApiUrls.queueIndex = position;

                Intent playIntent = new Intent(SongByCatActivity.this, PlayerService.class);
                playIntent.setAction("action.ACTION_PLAY");
                startService(playIntent);
            }
        });
        playerController.initWindow(getWindow());

        toolbar.setTitle(itemName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);

        emptyContainer = findViewById(R.id.fl_empty);
        loadingBar = findViewById(R.id.pb_song_by_cat);
        songList = findViewById(R.id.rv_song_by_cat);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        songList.setLayoutManager(llm);
        songList.setItemAnimator(new DefaultItemAnimator());
        songList.setHasFixedSize(true);

        // For a banner the songs arrive in the intent and no network request is made. Otherwise
        // the list starts empty and the first page is fetched.
        if (listType.equals(getString(R.string.banner))) {
            songs = (ArrayList) getIntent().getSerializableExtra("songs");
            refreshAdapter();
            loadingBar.setVisibility(View.GONE);
        } else {
            songs = new ArrayList<>();
            fetchSongs();
        }

        // loads the next page when the end of the list is reached
        songList.addOnScrollListener(new EndlessScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!reachedEnd && !loadingMore) {
                    loadingMore = true;
                    // Posting with zero delay runs the fetch on a later pass of the main loop,
                    // after the scroll callback returns. loadingMore stays true until the load
                    // result arrives, so scroll events in the meantime start nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloading = true;
                            fetchSongs();
                        }
                    }, 0);
                }
            }
        });
    }

    /**
     * The first fill builds the adapter, binds it and shows the list or the empty view. Later
     * pages, once appended to songs, only notify the existing adapter.
     */
    private void refreshAdapter() {
        if (!reloading) {

            songAdapter = new SongAdapter(SongByCatActivity.this, songs, new AdapterListener() {
                @Override
                public void onPlayClick(int position) {
                    playerController.playSong(position, "");
                }

                @Override
                public void onDataChanged() {

                }

            }, "online");
            songList.setAdapter(songAdapter);
            showEmptyState();
        } else {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void fetchSongs() {
        // With no connection no request is made. The internet error view is shown instead, or the
        // list stays visible if songs already has items.
        if (playerController.isConnected()) {

            String url = "";
            SongLoadTask songLoadTask = new SongLoadTask(new LoadListener() {
                @Override
                public void onLoadStart() {
                    // The full-screen spinner appears only while the list is empty, so later pages
                    // load while the current list stays visible.
                    if (songs.size() == 0) {
                        songs.clear();
                        emptyContainer.setVisibility(View.GONE);
                        songList.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadResult(String result, ArrayList<Song> jsonSongs) {

                    // "1" is treated as success. For example, if page 1 returns 20 songs,
                    // pageNumber becomes 2 and the adapter is built. A later page with no songs
                    // sets reachedEnd, and because songs is no longer empty, showEmptyState keeps
                    // the list on screen. Any other result shows the server error view when the
                    // list is empty.
                    if (result.equals("1")) {
                        if (jsonSongs.size() != 0) {
                            pageNumber++;
                            songs.addAll(jsonSongs);
                            refreshAdapter();
                        } else {
                            errorMessage = getString(R.string.err_no_songs_found);
                            reachedEnd = true;
                            showEmptyState();
                        }
                    } else {
                        errorMessage = getString(R.string.err_server);
                        showEmptyState();
                    }

                    // Reset in every result branch so the next scroll can start a load.
                    loadingBar.setVisibility(View.GONE);
                    loadingMore = false;
                }
            });

            // Each URL appends the id and the current page to a base URL from ApiUrls; a type
            // matching none of these branches leaves url empty.
            if (listType.equals(getString(R.string.categories))) {
                url = ApiUrls.categoriesUrl + categoryId + "&page=" + pageNumber;
            } else if (listType.equals(getString(R.string.albums))) {
                url = ApiUrls.albumsUrl + categoryId + "&page=" + pageNumber;
            } else if (listType.equals(getString(R.string.artist))) {
                // The name is percent-encoded, so "Some Artist" becomes "Some%20Artist".
                url = ApiUrls.artistUrl + Uri.encode(itemName) + "&page=" + pageNumber;
            } else if (listType.equals(getString(R.string.playlist))) {
                url = ApiUrls.playlistUrl + categoryId + "&page=" + pageNumber;
            }
            songLoadTask.execute(url);
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            showEmptyState();
        }
    }

    /**
     * Chooses between the list and an error view by whether songs has items. The error layout is
     * picked by comparing errorMessage with the three error strings, so errorMessage must be set
     * to one of them before an empty call.
     */
    public void showEmptyState() {
        if (songs.size() > 0) {
            songList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            songList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking error views.
            emptyContainer.removeAllViews();

            View holder = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (errorMessage.equals(getString(R.string.err_no_songs_found))) {
                holder = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                holder = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                holder = inflater.inflate(R.layout.layout_err_server, null);
            }

            TextView textView = holder.findViewById(R.id.tv_empty_msg);
            textView.setText(errorMessage);

            View button = holder.findViewById(R.id.btn_empty_try);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry requests the current pageNumber again, which is the same page that
                    // failed or came back empty.
                    fetchSongs();
                }
            });
            emptyContainer.addView(holder);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The search item collapses back to an icon, a state that onQueryTextChange checks through
        // isIconified.
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        return super.onCreateOptionsMenu(menu);
    }

    {
        // Created in an instance initializer, which runs before the constructor body, so the
        // listener already exists when onCreateOptionsMenu attaches it.
        queryListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs only once the adapter exists and the search view is expanded.
                // Returning true marks the change as handled.
                if (songAdapter != null && !searchView.isIconified()) {
                    songAdapter.getFilter().filter(newText);
                    songAdapter.notifyDataSetChanged();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back acts in steps: it first collapses an expanded player panel, then closes an open
        // dialog, and only then leaves. A screen opened with the isPush extra starts MainActivity
        // and finishes rather than going back to whatever was behind it.
        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                if (fromPush) {
                    Intent intent = new Intent(SongByCatActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Because the event is sticky, it is delivered even if it was posted before this subscriber
     * registered. The rows are redrawn on the main thread, and the event is then removed so it
     * isn't delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEqualizerChange(EqualizerEvent event) {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
        GlobalBus.getBus().removeStickyEvent(event);
    }
}
