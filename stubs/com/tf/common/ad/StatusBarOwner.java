/*
 * Stand-in for the owner side of the ad/promotion status bar service, an outside service that is
 * not part of this build. A window that can carry the bar implements this marker.
 */
package com.tf.common.ad;

/**
 * Marks a window that can carry the status bar of {@link StatusBarManager}.
 */
public interface StatusBarOwner {
}
