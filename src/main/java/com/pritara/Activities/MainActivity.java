/*
 * Shows the backend's page for this device in a WebView and swaps it for a tap-to-retry image
 * whenever loading fails. On creation it also sends the device's push token and build details to
 * the server and loads a banner ad. onResume starts two timers, a one-shot banner refresh and a
 * self-repeating interstitial, and onPause cancels both, so ads rotate only while the screen is in
 * front. Back walks the WebView history before asking to quit.
 */
package com.pritara.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritara.NetworkClasses.NetworkConnectivityCheck;
import com.pritara.NotificationServices.MyFirebaseInstanceIdService;
import com.pritara.R;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
    public ImageView ivNoConnection;
    public WebView wvData;

    NetworkConnectivityCheck networkConnectivityCheck;

    MyFirebaseInstanceIdService firebaseService;
    String SEND_TOKEN_URL = "http://appbackend.example/Whatsapp/API/1.4/registerDevice.php";

    Context context;

//    ads work
    private InterstitialAd interstitial;
    AdRequest adRequest;
    AdView mAdView;
    /**
     * First delays in ms for the banner refresh and the interstitial; the timers replace them with
     * random values for later cycles.
     */
    int rndBnr = 50000;
    int rndIns = 60000;
    Handler bnrHandler, insHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_activity);
        context = this;

        firebaseService = new MyFirebaseInstanceIdService();
        networkConnectivityCheck = new NetworkConnectivityCheck(this);

        wvData = (WebView) findViewById(R.id.wvData);
        ivNoConnection = (ImageView) findViewById(R.id.ivNoConnection);

        ivNoConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_data();
            }
        });

        load_data();
        sendDeviceTokenToServer();

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs; long clicks and haptic feedback are also turned off.
        wvData.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        wvData.setLongClickable(false);
        wvData.setHapticFeedbackEnabled(false);

//        Enable javascript
        wvData.getSettings().setJavaScriptEnabled(true);


        wvData.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // banner ads work

        mAdView = (AdView) findViewById(R.id.adView);

        adRequest = new AdRequest.Builder().build();
        // The banner loads once here; later reloads come only from the onResume timer.
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        // To refresh the banner ad.
        bnrHandler = new Handler();
        // Fires once per resume after rndBnr ms (50000 on the first resume) and does not repost
        // itself. It then draws the next delay: nextInt(70000) + 50000 gives 50000 to 119999 ms,
        // used on the following resume.
        bnrHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                Random r = new Random();
                rndBnr = r.nextInt(120000 - 50000) + 50000;
                Log.v("mye", "rndBnr ==>> " + rndBnr);

            }
        }, rndBnr);      //   <-- time in miliseconds here

        // To refresh the interstitial ad.
        insHandler = new Handler();
        // Repeats while the screen is resumed. The first run waits rndIns ms (60000 at first,
        // later the last value drawn), and each run reposts itself after nextInt(150000) + 150000,
        // which is 150000 to 299999 ms.
        insHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                interstitalAds();

                Random r = new Random();
                rndIns = r.nextInt(300000 - 150000) + 150000;
                insHandler.postDelayed(this, rndIns);
            }
        }, rndIns);      //   <-- time in miliseconds here

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops both ad timers; onResume starts them again.
        bnrHandler.removeCallbacksAndMessages(null);
        insHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Builds a new InterstitialAd on every call and shows it as soon as it loads; only onAdLoaded
     * is handled, so if loading fails nothing appears.
     */
    private void interstitalAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void load_data()
    {
        // Installs the client again on every call, including each retry from the no-connection
        // image.
        wvData.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("whatsapp://chat")) {
                    wvData.goBack();
                    shareTextUrl(url);

                } else {
                    view.loadUrl(url);
                }

                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                view.loadUrl("about:blank");    // if error occurs then clear the page
                // Tapping ivNoConnection calls load_data, which brings the WebView back.
                wvData.setVisibility(View.GONE);
                ivNoConnection.setVisibility(View.VISIBLE);

            }
        });

        // ANDROID_ID is appended as dId, so the page request carries this device's identity.
        wvData.loadUrl("http://appbackend.example/Whatsapp/app/1.4/index.php?authKey=YOUR_AUTH_KEY&dId=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));

        // Clears the error state as soon as a new load starts; onReceivedError hides the WebView
        // again if this load also fails.
        if(ivNoConnection.getVisibility() == View.VISIBLE)
        {
            ivNoConnection.setVisibility(View.GONE);
            wvData.setVisibility(View.VISIBLE);
        }

    }

    private void sendDeviceTokenToServer()
    {
        firebaseService.onTokenRefresh();

        String DEVICE_NAME = Build.MODEL;
        Log.v("mye", "DEVICE_NAME ==>> " + DEVICE_NAME);

        String DEVICE_BRAND = Build.BRAND;
        Log.v("mye", "DEVICE_BRAND ==>> " + DEVICE_BRAND);

        String DEVICE_VERSION = Build.VERSION.RELEASE;
        Log.v("mye", "DEVICE_VERSION ==>> " + DEVICE_VERSION);

        String DEVICE_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.v("mye", "DEVICE_ID ==>> " + DEVICE_ID);

        // recent_token is read right after onTokenRefresh; if it is null, the request below is
        // skipped and is tried again only on a later onCreate.
        String DEVICE_TOKEN = firebaseService.recent_token;
        Log.v("mye", "DEVICE_TOKEN ==>> " + DEVICE_TOKEN);

        // send device info to it's server
        if(DEVICE_TOKEN != null)
        {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            params.put("typ", "set");
            // Field mapping: dvcId is ANDROID_ID, dvcTkn the token, dvcNm Build.MODEL, dvcMdl
            // Build.BRAND and dvcVrsn the Android release string.
            params.put("dvcId", DEVICE_ID);
            params.put("dvcTkn", DEVICE_TOKEN);
            params.put("dvcNm", DEVICE_NAME);
            params.put("dvcMdl", DEVICE_BRAND);
            params.put("dvcVrsn", DEVICE_VERSION);

            // Sent as a POST; success and failure are both ignored.
            client.post(SEND_TOKEN_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }

    }


    private void shareTextUrl(String wtsapp_link) {
        Uri uri = Uri.parse(wtsapp_link);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(Intent.createChooser(sendIntent, "Open With !"));
    }

    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView's own history; the quit dialog appears only when there is
        // no earlier page.
        if (wvData.canGoBack()) {
            wvData.goBack();
        } else {

            new AlertDialog.Builder(this)
                    .setMessage("Want to quit ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // finish() followed by System.exit(0) ends the whole process, not just
                            // this screen; No, or dismissing the cancelable dialog, only closes
                            // the dialog.
                            finish();
                            System.exit(0);

                        }
                    })
                    .setNegativeButton("No", null)
                    .setCancelable(true)
                    .show();
        }
    }

}
