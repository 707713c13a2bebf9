// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager (CarGuo/GSYVideoPlayer):
// the one app-wide playback slot. A player that starts takes it over (the previous one stops);
// releaseAllVideos stops whichever is playing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public final class GSYVideoManager {

    private static WeakReference<StandardGSYVideoPlayer> current;

    private GSYVideoManager() {
    }

    /** Called by a player as it starts. */
    public static void playing(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer previous = current != null ? current.get() : null;
        if (previous != null && previous != player) {
            previous.release();
        }
        current = new WeakReference<>(player);
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = current != null ? current.get() : null;
        current = null;
        if (player != null) {
            player.release();
        }
    }
}
