// Stand-in for the ConvenientBanner library's holder factory, written from this app's calls.
package com.bigkoo.convenientbanner.holder;

/**
 * Gives a new holder for every page of the banner.
 */
public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}
