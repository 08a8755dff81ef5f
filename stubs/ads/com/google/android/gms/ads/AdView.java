// Stand-in for the ads SDK's banner view, which is not served here: a plain view that a layout can
// hold; loadAd loads nothing, since no ad network can be reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs; the SDK's loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        Log.d("AdView", "no ad network: nothing loaded");
    }
}
