// Stand-in for Appodeal's com.appodeal.ads.BannerView (Appodeal SDK 3.x): the view a banner is shown in; it stays
// empty, as no ad is fetched.
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }
}
