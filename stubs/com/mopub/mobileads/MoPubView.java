// Stand-in for MoPub's MoPubView banner (not served by any registry): a plain empty view, nothing ever fills it.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
