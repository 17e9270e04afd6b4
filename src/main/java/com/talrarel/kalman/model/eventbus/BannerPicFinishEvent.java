/*
 * Empty event type with no fields, so its class alone is the signal.
 */
package com.talrarel.kalman.model.eventbus;

public class BannerPicFinishEvent {
}
