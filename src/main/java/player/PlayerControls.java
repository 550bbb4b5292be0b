/*
 * Declares the contract for controlling a media player's playback settings and reporting its
 * progress.
 */
package player;

public interface PlayerControls {
    void setLooping(boolean isLooping);

    void setAutoPlay(boolean isAutoPlay);

    void setMuted(boolean isMuted);

    void reset();

    void pause();

    void setFullscreen(boolean enable);

    void setProgressListener(ProgressListener progressListener);

}
