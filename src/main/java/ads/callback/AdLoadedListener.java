/*
 * Callback with one no-argument notification that an ad has loaded.
 */
package ads.callback;

public interface AdLoadedListener {
    void onAdLoaded();
}
