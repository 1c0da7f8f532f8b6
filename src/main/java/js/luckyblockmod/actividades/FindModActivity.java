/*
 * Second screen of a three-step walkthrough: it shows a local HTML description and a Next button
 * that leads to the install screen. When an interstitial is loaded, Next shows it, and onClosed
 * opens the install screen after the ad is dismissed. With no ad ready, Next opens the install
 * screen at once.
 */
package js.luckyblockmod.actividades;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.startapp.android.publish.adsCommon.StartAppAd;

import js.luckyblockmod.R;
import js.luckyblockmod.modelodatos.Interstitial;

public class FindModActivity extends BaseInterstitialActivity {

    /**
     * Passed to initActivity with the layout. The main screen uses 1 and the install screen uses
     * 3.
     */
    private static final Integer screenIndex=2;

    private void openInstallScreen(){
        Intent intent = new Intent(this, InstallModActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClosed(Interstitial interstitial) {
        super.onClosed(interstitial);
        // Asks for a fresh load of the ad that just closed before moving on to the install screen.
        loadInterstitial(interstitial);
        openInstallScreen();
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initActivity receives the saved state in place of a direct super.onCreate call, which is
        // why the missing-super lint check is suppressed.
        super.initActivity(savedInstanceState, R.layout.finding_activity, screenIndex);
        setContentView(R.layout.finding_activity);
        WebView wbdesc = findViewById(R.id.wbdesc);
        wbdesc.loadUrl("file:///android_asset/finding.html");
        Button btnNext = findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(isAnyLoaded()){
                   showLoadedInterstitial();
               } else {
                   openInstallScreen();
               }
            }
        });
        // The banner is optional. With no ad container in the layout nothing is added, and any
        // exception while adding it is swallowed so the screen still opens.
        bannerContainer = findViewById(R.id.ad);
        if (bannerContainer != null)
            try {
                super.addBanner(blogEntity.getFirstBannerNetwork(), blogEntity.getFirstBannerPlacementId());
            } catch (Exception e) {
            }
    }
}
