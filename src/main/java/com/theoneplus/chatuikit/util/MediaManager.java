/*
 * Plays sound files through one shared MediaPlayer that is created on first use. Each new call
 * resets the player, which stops whatever was playing before. If any setup step fails, the
 * completion listener is called at once, so a caller gets the same end signal whether the sound
 * played or not.
 */
package com.theoneplus.chatuikit.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one sound file at a time.
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed.
        mediaPlayer.reset();
        try {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so the calling thread waits until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }
}
