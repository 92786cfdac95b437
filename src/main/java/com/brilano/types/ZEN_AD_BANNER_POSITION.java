package com.brilano.types;

/**
 * Where the banner sits. The game passes the position as an int: the declaration order from 0 (TOP 0, BOTTOM 1);
 * any other int gives the default, the bottom.
 */
public enum ZEN_AD_BANNER_POSITION {
    ZEN_BANNER_POS_TOP,
    ZEN_BANNER_POS_BOTTOM;

    public static ZEN_AD_BANNER_POSITION valueOf(int value) {
        if (value == ZEN_BANNER_POS_TOP.ordinal()) {
            return ZEN_BANNER_POS_TOP;
        }
        return ZEN_BANNER_POS_BOTTOM;
    }
}
