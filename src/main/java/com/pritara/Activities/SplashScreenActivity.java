/*
 * Shows a splash layout, then takes one of two paths based on the launching intent. If the extra
 * "disp" is "true", it waits three seconds and opens AfterNotificationActivity. Otherwise it posts
 * the device's model, brand, release version and Android ID to a registration endpoint and opens
 * MainActivity from the response callbacks. A successful post adds another three-second pause on a
 * background thread first, while a failed post opens MainActivity at once.
 */
package com.pritara.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritara.R;

import cz.msebera.android.httpclient.Header;

public class SplashScreenActivity extends AppCompatActivity{

    /**
     * Endpoint that receives the device registration as a form post.
     */
    String SEND_DATA_URL = "http://registry.example/Whatsapp/API/1.4/registerSDevice.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_screen_activity);

        openNotificationActivity();
    }

    private void openNotificationActivity(){
                // The null check comes first so equals is never called on a missing extra. A
                // missing extra and any value other than "true" (for example "false") both lead to
                // registration.
                if (getIntent().getStringExtra("disp")!=null){

                    if (getIntent().getStringExtra("disp").equals("true")) {

                        // The pause runs on a new thread so the UI thread stays free to draw the
                        // splash layout for those three seconds.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception e) {
                                    Log.v("mye", "Thread.sleep() :: SPLASH SCREEN ACTIVITY" + e.toString());
                                }
                                Intent i = new Intent(SplashScreenActivity.this, AfterNotificationActivity.class);
                                startActivity(i);
                                // Clears "disp" from this activity's intent after the next screen
                                // is started, so a later read of the extra on this intent finds
                                // null.
                                getIntent().removeExtra("disp");
                            }
                        });
                        thread.start();

                    }else {
                        register_device_and_do_reguler_work();
                    }


                }else {
                    register_device_and_do_reguler_work();
                }


    }


    /**
     * Reads device fields from Build and Settings.Secure, logs each one, and sends them as a form
     * post. Navigation happens only inside the response callbacks, so nothing opens until the post
     * either finishes or fails.
     */
    private void register_device_and_do_reguler_work(){
        /* GET DEVICE NAME*/
        String DEVICE_NAME = Build.MODEL;
        Log.v("mye", "DEVICE_NAME ==>> " + DEVICE_NAME);

        /* GET DEVICE BRAND*/
        String DEVICE_BRAND = Build.BRAND;
        Log.v("mye", "DEVICE_BRAND ==>> " + DEVICE_BRAND);

        /* GET DEVICE VERSION*/
        String DEVICE_VERSION = Build.VERSION.RELEASE;
        Log.v("mye", "DEVICE_VERSION ==>> " + DEVICE_VERSION);

        /* GET ANDROID ID*/
        final String DEVICE_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.v("mye","DEVICE_ID ==>> "+DEVICE_ID);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The "typ" value "set" travels with the four device fields in one request; the server's
        // reply body is only logged.
        params.put("typ", "set");
        params.put("dvcId", DEVICE_ID);
        params.put("dvcNm", DEVICE_NAME);
        params.put("dvcMdl", DEVICE_BRAND);
        params.put("dvcVrsn", DEVICE_VERSION);
        // MainActivity opens after a failed post too, where its own no-connection image offers a
        // reload.
        client.post(SEND_DATA_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The response bytes are turned into text with the platform default charset, for
                // logging only.
                Log.v("mye", "response ==>> " + new String(responseBody));


                /*DO SPLASH SCREEN WORK*/
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            Log.v("mye", "Thread.sleep() :: SPLASH SCREEN ACTIVITY" + e.toString());
                        }
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                });
                thread.start();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failure path skips the splash delay and opens MainActivity immediately.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }



}
