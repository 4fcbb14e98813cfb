/*
 * Receives a tapped item's position, the list's type, and the item's id and title.
 */
package com.dranevia.mobile.InterFace;

/**
 * Callback the list adapters call when an item is tapped. No ad is shown: the tap goes straight
 * to the screen that handles it.
 */
public interface InterstitialAdView {

    void position(int pos, String type, String id, String title);

}
