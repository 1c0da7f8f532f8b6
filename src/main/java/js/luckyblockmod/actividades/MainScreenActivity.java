/*
 * First walkthrough screen after the splash: it starts the StartApp SDK, shows a local HTML page
 * with a styled Next button, and leads to the find screen. Next shows a loaded interstitial when
 * there is one and otherwise opens the find screen at once. After an ad closes, onClosed reloads
 * it and then opens the find screen, so both paths end at the same screen.
 */
package js.luckyblockmod.actividades;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import js.luckyblockmod.R;
import js.luckyblockmod.modelodatos.Interstitial;

public class MainScreenActivity extends BaseInterstitialActivity {

    /**
     * Screen index 1 marks this as the first walkthrough step for initActivity.
     */
    private static final Integer screenIndex=1;

    private void openFindScreen(){
        Intent intent = new Intent(this, FindModActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClosed(Interstitial interstitial) {
        super.onClosed(interstitial);
        loadInterstitial(interstitial);
        openFindScreen();
    }

    @Override
    public void onBackPressed() {
        // Gives the StartApp SDK its back-press hook before the default back handling runs.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initActivity takes the saved state in place of super.onCreate, which is why the
        // missing-super lint check is suppressed. The same layout is then set again.
        super.initActivity(savedInstanceState, R.layout.maining_activity, screenIndex);
        setContentView(R.layout.maining_activity);
        StartAppSDK.init(this, getString(R.string.startapp), true);
        // Turns off the StartApp splash ad so it does not cover this screen.
        StartAppAd.disableSplash();
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        WebView wbdesc = findViewById(R.id.wbdesc);
        wbdesc.loadUrl("file:///android_asset/main.html");
        Button nextButton = findViewById(R.id.btnNext);
        nextButton.setTypeface(face);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(isAnyLoaded()){
                   showLoadedInterstitial();
               } else {
                   openFindScreen();
               }
            }
        });

        // The banner is added only when the layout has an ad container, and any exception while
        // adding it is ignored.
        bannerContainer = findViewById(R.id.ad);
        if (bannerContainer != null)
            try {
                super.addBanner(blogEntity.getFirstBannerNetwork(), blogEntity.getFirstBannerPlacementId());
            } catch (Exception ignored) {
            }

    }
}
