/*
 * Callback with no arguments, run once a blog download has finished.
 */
package js.luckyblockmod.modelodatos;

public interface BlogDownloadCallback {
    void onDownloadFinished();
}
