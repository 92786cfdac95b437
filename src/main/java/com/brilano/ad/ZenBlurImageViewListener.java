package com.brilano.ad;

import android.graphics.Bitmap;

/**
 * Told each bitmap a ZenBlurImageView is given.
 */
public interface ZenBlurImageViewListener {
    void onSetBitMap(Bitmap bitmap);
}
