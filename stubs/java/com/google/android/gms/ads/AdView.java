// Stand-in for AdMob's AdView (Google Mobile Ads SDK, not served by any registry): a plain,
// empty view that can be inflated from a layout. loadAd loads nothing; no ad service is rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
