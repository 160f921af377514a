// Stand-in for Google Mobile Ads' AdActivity (not served by any registry): no ad to show, so it finishes at once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
