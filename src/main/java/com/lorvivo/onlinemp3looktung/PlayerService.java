/*
 * Plays the current queue song when started with the "action.ACTION_PLAY" action. It reads
 * ApiUrls.queueSongs at queueIndex, prepares a fresh MediaPlayer asynchronously and starts it once
 * prepared. A sticky EqualizerEvent tells started BaseActivity screens to refresh their
 * now-playing title.
 */
package com.lorvivo.onlinemp3looktung;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

import lib.music.app.item.EqualizerEvent;
import lib.music.app.utils.ApiUrls;
import lib.music.app.utils.GlobalBus;

public class PlayerService extends Service {

    MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("action.ACTION_PLAY".equals(intent.getAction())) {
            play();
        }
        // If the process is killed, the system does not recreate the service to replay the song.
        return START_NOT_STICKY;
    }

    private void play() {
        // Releasing the previous player stops its song first, so a second play command never
        // leaves two players sounding.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        try {
            mediaPlayer.setDataSource(ApiUrls.queueSongs.get(ApiUrls.queueIndex).url);
            // This returns at once, and the prepared listener above starts playback when
            // preparation ends.
            mediaPlayer.prepareAsync();
            // The event is posted as soon as preparation is requested, before playback actually
            // starts.
            GlobalBus.getBus().postSticky(new EqualizerEvent());
        } catch (IOException e) {
            // When the data source cannot be set, the service stops itself.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
