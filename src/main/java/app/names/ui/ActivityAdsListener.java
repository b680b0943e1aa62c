package app.names.ui;

/**
 * Marks the screen whose interstitial slots the ad callbacks of this package fill.
 */
public interface ActivityAdsListener {
}
