/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): the AdChoices badge. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A plain, empty layout standing for the AdChoices badge of a native ad. */
public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setContentDescription("AdChoices");
    }
}
