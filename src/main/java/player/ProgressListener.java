/*
 * Callback that receives a player's playback progress as a float.
 */
package player;

public interface ProgressListener {
    void onProgress(float progress);
}
