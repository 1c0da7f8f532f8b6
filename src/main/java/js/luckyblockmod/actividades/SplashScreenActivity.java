/*
 * Launch screen that fetches a remote configuration, loads interstitials from several ad networks,
 * shows the first that loads, then opens the main screen. onCreate decodes the configuration URL
 * and starts BlogDownloadTask, or offers a retry button when offline. The task parses the page
 * into blogEntity, may show a cross-promotion frame, and calls onDownloadFinished, which builds
 * group 0 and loads each entry. Provider callbacks record each ad's state in the shared
 * interstitials list. The first onLoaded schedules showNextInterstitial, while close, failure and
 * init callbacks decide when to leave.
 */
package js.luckyblockmod.actividades;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import adsdk.core.networks.AdListener;
import adsdk.core.networks.AdNetwork;
import adsdk.core.networks.AdProvider;
import adsdk.core.networks.AdmobProvider;
import adsdk.core.networks.AppnextProvider;
import adsdk.core.networks.FacebookProvider;
import adsdk.core.networks.StartAppProvider;
import adsdk.core.utils.NetworkUtils;
import adsdk.core.utils.StringDecoder;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import js.luckyblockmod.R;
import js.luckyblockmod.modelodatos.BlogDownloadCallback;
import js.luckyblockmod.modelodatos.BlogEntity;
import js.luckyblockmod.modelodatos.Interstitial;
import js.luckyblockmod.modelodatos.InterstitialState;

public class SplashScreenActivity extends Activity implements AdListener, BlogDownloadCallback {

    /**
     * Milliseconds between the first onLoaded and the call to showNextInterstitial.
     */
    private static final Integer splashDelayMs = 2000;

    /**
     * Ads of the chosen group in configured order. The callbacks update states in this list, and
     * showNextInterstitial scans it.
     */
    private List<Interstitial> interstitials;
    private Map<Integer, Interstitial> interstitialsById;

    /**
     * Group 0 of interstitialOrder is the only group this screen builds.
     */
    private static final Integer initialIndex=0;

    private BlogEntity blogEntity;

    /**
     * Each field holds the latest provider loadAd created for its network. showNextInterstitial
     * uses these fields.
     */
    private AdProvider admobProvider, facebookProvider, startAppProvider, appnextProvider;
    private RelativeLayout loadingRelativeLayout;
    private Button retryButton;
    private RelativeLayout loadingLayout;
    private TextView titleTextView;
    private ImageView logoImageView;

    /**
     * Only the first onLoaded schedules a display. Later loads only update state, so the delay
     * task runs once.
     */
    private boolean firstLoadPending = true;


    /**
     * indexOf relies on Interstitial.equals to find the stored entry. If nothing matches, it
     * returns -1 and set throws IndexOutOfBoundsException.
     */
    private void replaceInterstitial(Interstitial ad) {
        int i = interstitials.indexOf(ad);
        interstitials.set(i, ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading_activity);
        retryButton = findViewById(R.id.buttonRetryConnection);
        loadingRelativeLayout=findViewById(R.id.relativeLayoutLoading);
        titleTextView=findViewById(R.id.titleSplashTextView);
        logoImageView=findViewById(R.id.imageViewLogo);
        loadingLayout=findViewById(R.id.layoutLoading);

        try {
            // The URL is stored encoded in resources and decoded with a key from another resource.
            // Any exception here skips all ads and opens the main screen.
            StringDecoder decoder = new StringDecoder(getString(R.string.oldmanhash));
            final String blogUrl = decoder.decode(getString(R.string.myHouseAds));

            if (NetworkUtils.isNetworkAvailable(this)) {
                BlogDownloadTask task=new BlogDownloadTask();
                task.callback=this;
                task.execute(blogUrl);
            } else {
                Toast.makeText(this,getString(R.string.noInternetConnection),Toast.LENGTH_LONG).show();
                retryButton.setVisibility(View.VISIBLE);
                // Retry restarts the download only when a network is back. Otherwise it repeats
                // the toast and the button stays visible.
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(SplashScreenActivity.this)) {
                            retryButton.setVisibility(View.INVISIBLE);
                            BlogDownloadTask task=new BlogDownloadTask();
                            task.callback=SplashScreenActivity.this;
                            task.execute(blogUrl);
                        } else {
                            Toast.makeText(SplashScreenActivity.this, getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            openMainScreen();
        }
    }


    private void openMainScreen() {
        Intent intent = new Intent(getApplicationContext(), MainScreenActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
    }

    /**
     * Shows the first LOADED entry in list order and returns. The network name selects which
     * provider shows it. When no entry is LOADED when the delay ends, the main screen opens
     * instead.
     */
    protected void showNextInterstitial() {

        for (Interstitial loadedInterstitial : interstitials) {
            if (loadedInterstitial.getState().equals(InterstitialState.LOADED)) {
                AdNetwork adNetwork = AdNetwork.valueOf(loadedInterstitial.getNetworkType());
                switch (adNetwork) {
                    case ADMOB:
                        admobProvider.showInterstitial(loadedInterstitial);
                        break;
                    case FACEBOOK:
                        facebookProvider.showInterstitial(loadedInterstitial);
                        break;
                    case APPNEXT:
                        appnextProvider.showInterstitial(loadedInterstitial);
                        break;
                    case STARTAPP:
                        startAppProvider.showInterstitial(loadedInterstitial);
                        break;
                    default:
                        break;
                }
                return;
            }
        }
        openMainScreen();
    }

    @Override
    public void onClosed(Interstitial ad) {
        ad.setState(InterstitialState.CLOSED);
        replaceInterstitial(ad);
        // After a close, the main screen opens here only when no cross-promotion package is set.
        // Otherwise the promo frame's close button opens it.
        if(blogEntity.getCrossPromotionPackage().length()==0) openMainScreen();
    }

    @Override
    public void onFailed(Interstitial ad) {
        ad.setState(InterstitialState.FAILED);
        replaceInterstitial(ad);
        try {
            // A one-entry order moves on here, and so does a longer one once all its entries have
            // failed, unless the promo frame is up: its close button opens the main screen. Else the
            // flow waits for another ad's callbacks.
            boolean allFailed = true;
            for (Interstitial current : interstitials) {
                allFailed &= current.getState().equals(InterstitialState.FAILED);
            }
            // && binds tighter than ||. Example: three entries all FAILED with an empty package
            // gives true. With one entry, a single failure is enough even when the promo frame is
            // up.
            if (interstitials.size() == 1 || allFailed && blogEntity.getCrossPromotionPackage().length() == 0) {
                openMainScreen();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onOpened(Interstitial ad) {
        // Only records the state. Leaving the screen waits for the close callback.
        ad.setState(InterstitialState.OPENED);
        replaceInterstitial(ad);
    }


    /**
     * Unknown network names become DUMMY, load nothing and count as failed. Each call makes a new
     * provider for its network and replaces the field, so showing uses the last provider created
     * for that network.
     */
    protected void loadAd(Interstitial interstitial) {
        // An unknown network name throws from valueOf and is mapped to DUMMY, which lands in the
        // default branch.
        AdNetwork adNetwork;
        try {
            adNetwork = AdNetwork.valueOf(interstitial.getNetworkType());
        } catch (IllegalArgumentException e) {
            adNetwork = AdNetwork.DUMMY;
        }
        switch (adNetwork) {
            case ADMOB:
                admobProvider = new AdmobProvider();
                admobProvider.listener = this;
                admobProvider.loadInterstitial(this, interstitial);
                break;
            case FACEBOOK:
                facebookProvider = new FacebookProvider();
                facebookProvider.listener = this;
                facebookProvider.loadInterstitial(this, interstitial);
                break;
            case APPNEXT:
                appnextProvider = new AppnextProvider();
                appnextProvider.listener = this;
                appnextProvider.loadInterstitial(this, interstitial);
                break;
            case STARTAPP:
                startAppProvider = new StartAppProvider();
                startAppProvider.listener = this;
                startAppProvider.loadInterstitial(this, interstitial);
                break;
            default:
                onFailed(interstitial);
                break;
        }
    }

    @Override
    public void onDownloadFinished() {
                // Builds group 0 and starts loading every entry at once. An empty group sends the
                // user straight to the main screen, and a null configuration also leaves the group
                // empty.
                loadInterstitialGroup(initialIndex);
                if(interstitials.size()>0) {
                    for (Interstitial interstitial : interstitials) {
                        loadAd(interstitial);
                    }
                } else {
                   openMainScreen();
                }
    }

    @Override
    public void onShowed(Interstitial ad) {
        ad.setState(InterstitialState.SHOWED);
        replaceInterstitial(ad);
    }

    /**
     * Maps every configured interstitial by id, then lists the ids of the chosen group in order.
     * An id missing from the map is skipped. An exception leaves the lists empty or partly filled.
     */
    private void loadInterstitialGroup(int currentFlow) {
        // Fresh collections on each call, so a rerun keeps no entries from an earlier
        // configuration.
        interstitialsById=new HashMap<>();
        interstitials=new ArrayList<>();
        try {
            for(Interstitial interstitial:blogEntity.getInterstitials()){
                interstitialsById.put(interstitial.getId(), interstitial);
            }
            // An out-of-range group index falls back to 0. Example: with two groups, index 5
            // becomes 0. A negative index throws instead and is caught, leaving the list empty.
            if (currentFlow>=blogEntity.getInterstitialOrder().length) currentFlow=0;
            int[] currentOrder = blogEntity.getInterstitialOrder()[currentFlow];
            for (Integer currentId : currentOrder) {
                // An id listed twice adds the same object twice.
                if (interstitialsById.containsKey(currentId)) interstitials.add(interstitialsById.get(currentId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onInit(Interstitial ad) {
        ad.setState(InterstitialState.INIT);
        replaceInterstitial(ad);
        try {
            // A single-entry group leaves the splash as soon as INIT is reported. Larger groups
            // wait for load or failure callbacks.
            if (interstitials.size() == 1) {
                openMainScreen();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoaded(Interstitial ad) {
        ad.setState(InterstitialState.LOADED);
        replaceInterstitial(ad);
        if (firstLoadPending) {
            firstLoadPending = false;
            new SplashDelayTask().execute(splashDelayMs);
        }
    }

    @Override
    public void onNoAdsAvailable() {
    }

    /**
     * doInBackground starts a separate thread that sleeps and then posts showNextInterstitial to
     * the UI thread, so the task itself returns at once. The ad shown is whichever is LOADED when
     * the delay ends, not necessarily the one that triggered it.
     */
    class SplashDelayTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(final Integer... params) {
            final int delay = params[0];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep still goes on to show the ad.
                        Thread.sleep(delay);
                    } catch (Exception e) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNextInterstitial();
                        }
                    });

                }
            }).start();
            return null;
        }
    }




    /**
     * Fetches the page with Jsoup, using a 10 s timeout and accepting any content type. It takes
     * the text after the first "#OLDMAN#" marker, up to any next marker, as JSON for BlogEntity.
     * Any failure, including a missing marker, returns null.
     */
    class BlogDownloadTask extends AsyncTask<String, String, BlogEntity> {

        private BlogDownloadCallback callback;

        @Override
        protected BlogEntity doInBackground(String... params) {
            try {
                Connection connection = Jsoup.connect(params[0]);
                connection.ignoreContentType(true);
                connection.timeout(10000);
                String content = connection.get().text().split("#OLDMAN#")[1];
                Type type = new TypeToken<BlogEntity>() {}.getType();
                Gson gson = new Gson();
                // Also written to the activity field from the background thread, because
                // onDownloadFinished and the callbacks read blogEntity rather than the task
                // result.
                blogEntity = gson.fromJson(content, type);
                return blogEntity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BlogEntity blog) {
            super.onPostExecute(blog);
            try {
                Gson gson = new Gson();
                // Saves the configuration as JSON. A null result is stored as the text "null" by
                // Gson.
                NetworkUtils.savePreference(SplashScreenActivity.this, "app_preferences", gson.toJson(blog));
            } catch (Exception e) {

            }
            loadingRelativeLayout.setVisibility(View.VISIBLE);
            // The promo frame appears only when the configuration names a package. It hides the
            // logo, the loading indicator and the title, and Picasso loads the promo image.
            if (blog!=null&&blog.getCrossPromotionPackage().length()>0){
                      logoImageView.setVisibility(View.INVISIBLE);

                      final LinearLayout layout = findViewById(R.id.frameClose);
                      final RelativeLayout crossFrame = findViewById(R.id.frameCrossPromotion);
                      ImageView closeView = findViewById(R.id.closeCrossPromotion);
                      Button crossButton = findViewById(R.id.buttonCross);
                      final ImageView crossImage = findViewById(R.id.imageCross);

                    loadingLayout.setVisibility(View.INVISIBLE);
                    titleTextView.setVisibility(View.INVISIBLE);
                    Picasso.with(getApplicationContext()).load(blog.getCrossPromotionImage()).into(crossImage);

                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Uri uri = Uri.parse("market://details?id="+blog.getCrossPromotionPackage());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        }catch (Exception e){
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+blog.getCrossPromotionPackage());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(goToMarket);
                        }
                    }
                });

                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.GONE);
                        crossFrame.setVisibility(View.GONE);
                        // Swaps the promo image back to the loading image before leaving.
                        Picasso.with(getApplicationContext()).load(R.drawable.loading_splash).into(crossImage);
                        loadingRelativeLayout.setVisibility(View.VISIBLE);
                        openMainScreen();
                    }
                });
                layout.setVisibility(View.VISIBLE);
                crossFrame.setVisibility(View.VISIBLE);
            }

                // Also runs for a null result. Loading then finds an empty group and opens the
                // main screen.
                callback.onDownloadFinished();
        }
    }
}
