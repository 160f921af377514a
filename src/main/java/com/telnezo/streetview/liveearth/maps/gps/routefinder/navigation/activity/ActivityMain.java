/*
 * Main menu that opens the level, compass, settings and premium screens, shares the app, and
 * offers rate and exit dialogs built as ExitDialog. canClick is a one-second debounce used by each
 * menu item and by the back key inside the exit dialog. An interstitial from
 * ApplicationClass_AppDelegatex is shown behind a loading overlay after a two-second delay, or on
 * the first resume after a pause if the delay found the activity paused; adShown limits it to one
 * showing. Premium status from PremiumPrefs hides the overlay, the native ad container and the
 * premium entry.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dev.bytes.adsmanager.ADUnitPlacements;
import com.dev.bytes.adsmanager.NativeAdViewFactory;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.dialog.ExitDialog;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper;
import prefs.data.store.premium.PremiumPrefs;

public class ActivityMain extends ActivityBase{

    public ConstraintLayout rateItem;
    public FrameLayout adContainer;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds; 0 lets the first tap through.
     */
    public long lastClickTime = 0;

    private ConstraintLayout adLoading;
    private ConstraintLayout levelItem;
    private ConstraintLayout compassItem;
    private ConstraintLayout premiumItem;
    private ImageView settingButton;

    private Dialog levelDialog;
    private Dialog exitDialog;

    private boolean adShown = false;
    /**
     * Set in onPause; the delayed ad task skips when it is true, and onResume then shows the ad
     * instead.
     */
    private boolean paused = false;

    /**
     * Returns true for every key-down so the dialog consumes it, and false for other actions. On
     * back, an accepted press shows a toast and records the time; a second press within one second
     * fails canClick and finishes the activity.
     */
    private boolean onBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if( keyEvent.getAction() == KeyEvent.ACTION_DOWN ) {
            if( keyCode == KeyEvent.KEYCODE_BACK) {
                if(canClick())
                {
                    Toast.makeText(this, getResources().getString(R.string.backpressmessge), Toast.LENGTH_SHORT).show();
                }
                else
                    finish();
            }
            return true;
        } else {
            return false;
        }
    }


    private void onRateClick(View view) {
        if( canClick()) {
            // Builds a fresh ExitDialog in rate mode on each accepted tap.
            levelDialog = createDialog(this, true);
            if(levelDialog.isShowing()) {
                if(isFinishing()) {

                } else {
                    levelDialog.show();
                }
            } else {
                levelDialog.show();
            }
        }
    }

    private Dialog createDialog(ActivityMain activityMain, boolean rateMode) {
        return new ExitDialog(this, activityMain, rateMode, R.style.CustomDialogTheme);
    }



    public Boolean canClick() {
        // A rejected tap does not move lastClickTime: after a tap accepted at 5000 ms, one at 5600
        // is refused, and one at 6000 passes because 1000 is not below 1000.
        if(SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
            return false;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onBackPressed() {
      // Builds a new exit-mode dialog on each back press; the key listener attached after show
      // still governs later key presses.
      exitDialog = createDialog(this, false);
        if(exitDialog.isShowing()) {

        } else {
            exitDialog.show();

        }
        exitDialog.setOnKeyListener((dialog, keyCode, event) -> onBackKey( dialog, keyCode, event));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);

        // The navigation bar colour can only be set from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationColor));
        }

        adLoading = findViewById(R.id.adLoading);

        // With no interstitial available, the loading overlay is hidden straight away.
        if(((ApplicationClass_AppDelegatex)getApplication()).getInterstitialAd() == null) {
            adLoading.setVisibility(View.GONE);
        }


        // After two seconds, if the activity has not been paused, this removes the overlay and
        // shows the interstitial if one exists; otherwise onResume takes over.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (! paused) {
                             adLoading.setVisibility(View.GONE);
                    if (((ApplicationClass_AppDelegatex) getApplication()).getInterstitialAd() != null) {
                        adShown = true;
                        ((ApplicationClass_AppDelegatex) getApplication()).getInterstitialAd().showAd(ActivityMain.this, false);
                    }
                }
            }
        }, 2000);

        if(PremiumPrefs.getInstance(this).getBoolean("is_premium")) {
            adLoading.setVisibility(View.GONE);
        }


        // An empty listener makes the overlay clickable, so taps on it are swallowed instead of
        // reaching the menu beneath.
        adLoading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


            }
        });

        levelItem = findViewById(R.id.btn_level);
        compassItem = findViewById(R.id.btn_compassLayout);
        settingButton = findViewById(R.id.btn_setting);
        adContainer = findViewById(R.id.adContainer);
        premiumItem = findViewById(R.id.premiumItem);
        premiumItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(canClick()) {
                    startActivity(new Intent(ActivityMain.this, ActivityPremiumScreen.class));
                }
            }
        });

        if(PremiumPrefs.getInstance(this).getBoolean("is_premium")) {
            premiumItem.setVisibility(View.GONE);
        } else {
            premiumItem.setVisibility(View.VISIBLE);

        }
        // Loads a native ad into adContainer with the given layout and placement; the remaining
        // arguments are null.
        NativeAdViewFactory.loadNativeAd(this, adContainer, R.layout.dialogadlayout, ADUnitPlacements.MAIN_MM_NATIVE_AD, true, null, null, null, null);

        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if( canClick()){
                    startActivity(new Intent( ActivityMain.this, ActivitySettings.class));
                }
            }
        });

        levelItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if( canClick()){
                    startActivity(new Intent( ActivityMain.this, ActivityLeveler.class ));
                }
            }
        });

        compassItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if( canClick()){
                    startActivity(new Intent( ActivityMain.this, ActivityCompass.class ));
                }
            }
        });

        // Returning false leaves long presses unconsumed.
        compassItem.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return false;
            }
        });
        levelItem.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return false;
            }
        });

        ((ConstraintLayout) findViewById(R.id.shareItem)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if( canClick()) {
                    PreferenceHelper.AppActions.shareApp(ActivityMain.this);
                }
            }
        });

        rateItem = findViewById(R.id.rateItem);
        // The rate entry is hidden once the "hide_rating" preference is true; onResume repeats
        // this check after returning from other screens.
        boolean hide = PreferenceHelper.AppActions.getPreferences(this).getBoolean("hide_rating", false);
        if(hide) {
            rateItem.setVisibility(View.GONE);
        }
        rateItem.setOnClickListener(view -> onRateClick( view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ApplicationClass_AppDelegatex)getApplication()).setInterstitialAd(null);

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Premium is checked again on each resume, so a change made on the premium screen hides
        // the ad container and premium entry on return; an exit dialog is also built here.
        if(PremiumPrefs.getInstance(this).getBoolean("is_premium")) {
            adContainer.setVisibility(View.GONE);
            premiumItem.setVisibility(View.GONE);
            exitDialog = createDialog(this, false);

        } else {
            premiumItem.setVisibility(View.VISIBLE);

        }

        boolean hide = PreferenceHelper.AppActions.getPreferences(this).getBoolean("hide_rating", false);
        if( hide ) {
            rateItem.setVisibility(View.GONE);
        }

        // Shows the interstitial on return when the delayed task skipped it because the activity
        // was paused, provided it has not been shown yet.
        if (!this.adShown && ((ApplicationClass_AppDelegatex) getApplication()).getInterstitialAd() != null &&  paused ) {
            adLoading.setVisibility(View.GONE);
            if (((ApplicationClass_AppDelegatex) getApplication()).getInterstitialAd() != null) {
                adShown = true;
                ((ApplicationClass_AppDelegatex) getApplication()).getInterstitialAd().showAd(this, false);
            }
        }
    }
}
