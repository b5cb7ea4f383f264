// Stand-in for the outside library interface com.facebook.ads.Ad, written from this library's callers.
package com.facebook.ads;

/**
 * An ad of this network, as handed to the AdListener callbacks. Callers only pass it on, so it has
 * no members.
 */
public interface Ad {
}
