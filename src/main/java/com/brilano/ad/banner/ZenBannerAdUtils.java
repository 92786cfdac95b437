/*
 * Prefixes a tag string with "banner_" for banner code here.
 */
package com.brilano.ad.banner;

class ZenBannerAdUtils {
    static String getBannerAdTag(String tag) {
        return "banner_" + tag;
    }
}
