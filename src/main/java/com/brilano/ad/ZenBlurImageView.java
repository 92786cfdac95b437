package com.brilano.ad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that hands every bitmap it is given (setImageBitmap ends here too) to its listener,
 * e.g. to make a blurred background from an image that arrives later.
 */
public class ZenBlurImageView extends ImageView {
    public ZenBlurImageViewListener listener = null;

    public ZenBlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (listener != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            listener.onSetBitMap(((BitmapDrawable) drawable).getBitmap());
        }
    }
}
