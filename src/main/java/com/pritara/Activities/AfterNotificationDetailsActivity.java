/*
 * Shows one group's title and image, taken from the launching intent's grp_title and grp_img
 * extras, and loads a native ad placed in the layout. The join button reads grp_id and
 * grp_join_url. It reports the join to the backend for this device and, without waiting for the
 * reply, opens the join link in an app the user picks. The Up button acts like back.
 */
package com.pritara.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.pritara.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class AfterNotificationDetailsActivity extends AppCompatActivity {
    String SET_JOIN_GROUP_HISTORY_URL = "http://appbackend.example/Whatsapp/API/1.4/setJoinGroupHistory.php";
    ProgressDialog pd;
    JSONObject jo_set_join_grp_history;

    TextView tvGrpTitle;
    ImageView ivGrpImg;
    NativeExpressAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_after_notification_details_activity);

        // Turns on the Up arrow; its android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Group Detail");
        prepare_vars();
        // prepare_vars must run first, because set_data and load_ad use the views it looks up.
        set_data();

        load_ad();
    }

    private void load_ad() {
        String DEVICE_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.v("mye", "DEVICE_ID ==>> " + DEVICE_ID);

        // The emulator is registered as a test device so it gets test ads; the device ID logged
        // above is not part of the request.
        AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR) .build();
        adView.loadAd(request);
    }


    private void set_data() {
        tvGrpTitle.setText(getIntent().getStringExtra("grp_title"));
        // Picasso loads the image URL asynchronously into ivGrpImg and shows R.drawable.logo if
        // loading fails.
        Picasso.with(getApplicationContext())
                .load(getIntent().getStringExtra("grp_img"))
                .error(R.drawable.logo)
                .into(ivGrpImg);
    }

    /**
     * Both steps start at once: the history request is asynchronous, so the link opens before any
     * reply, and a failed report does not block the join.
     */
    public void btnJoinGrp_after_notif_details_Click(View v)
    {
        setJoinGroupHistory(getIntent().getStringExtra("grp_id"));
        shareTextUrl(getIntent().getStringExtra("grp_join_url"));
    }

    private void setJoinGroupHistory(String grp_id)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // Sends typ set, this device's ANDROID_ID as dId and the group ID as gId. A reply that is
        // not JSON is only logged.
        params.put("typ", "set");
        params.put("dId", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("gId", grp_id);

            client.get(SET_JOIN_GROUP_HISTORY_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    show_progress();
                }

                @Override
                public void onFinish() {
                    hide_progress();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        jo_set_join_grp_history = new JSONObject(new String(responseBody));

                    } catch (Exception e) {
                        Log.v("mye", "setJoinGroupHistory() :: oNSuccess() :: AFTER NOTIFICATION DETAILS ACTIVITY = " + e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
    }

    private void shareTextUrl(String wtsapp_link) {
        Uri uri = Uri.parse(wtsapp_link);
        // Wraps ACTION_VIEW on the raw link in a chooser, so the user picks the handling app every
        // time.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(Intent.createChooser(sendIntent, "Open With !"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home goes to the default back handling, which finishes this screen; super is
                // still called afterwards.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void prepare_vars() {
        tvGrpTitle = (TextView) findViewById(R.id.tvGrpTitle_notif_details_activity);
        ivGrpImg = (ImageView) findViewById(R.id.ivGrpImg_notif_details_activity);

        adView = (NativeExpressAdView) findViewById(R.id.adView_after_notif_details);
    }

    // progress related
    private void show_progress() {
        // The dialog cannot be cancelled, so the user waits until onFinish dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
    }

    private void hide_progress() {
        pd.dismiss();
    }
}
