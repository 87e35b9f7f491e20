/*
 * Empty callback type that AdvertisementBase stores through setListener.
 */
package com.syletra.plunk.ads;

public interface AdsListener {
}
