/*
 * Fetches the latest groups for this device from the backend and turns each JSON item into a
 * GroupList row. It then splices native ad views into the same list and shows it in a vertical
 * RecyclerView. onCreate sets up the views and the list through prepare_vars before the request
 * starts, because the response callback fills grp_list and attaches the adapter to rvGroupList.
 * Both requests here show a blocking progress dialog from onStart to onFinish. Back, or the close
 * action, always leads to MainActivity.
 */
package com.pritara.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritara.Adapters.GroupListAdapter;
import com.pritara.HelperClasses.GroupList;
import com.pritara.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterNotificationActivity extends AppCompatActivity {
    String URL = "http://appbackend.example/Whatsapp/API/1.4/getLatestGroup.php";
    String SET_GROUP_HISTORY_URL = "http://appbackend.example/Whatsapp/API/1.4/setGroupHistory.php";
    ProgressDialog pd;
    /**
     * Hold the last parsed reply of each request; each callback overwrites its own field.
     */
    JSONObject jo, jo_set_grp_history;
    JSONArray ja;
    AfterNotificationActivity activity;

    GroupList gl;
    GroupListAdapter glad;
    /**
     * Holds both GroupList rows and NativeExpressAdView objects, hence Object; once ads are added
     * they sit at indexes 10, 20, 30 and so on.
     */
    List<Object> grp_list;

    RecyclerView rvGroupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_after_notification_activity);

        setTitle("Latest Updates");
        prepare_vars();

        getLatestGroupsFromServer();
    }

    /**
     * Adds one close action with id 1 and order 1 that is always shown in the action bar; its
     * click goes through onBackPressed, so it acts exactly like the back key.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mi = menu.add(Menu.NONE, 1, 1, "Close");
        mi.setIcon(R.drawable.ic_close_after_notification);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                onBackPressed();

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    private void getLatestGroupsFromServer() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("typ", "get");
        // ANDROID_ID is sent as dId, so the group list the server returns is tied to this device.
        params.put("dId", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));

        client.get(URL, params, new AsyncHttpResponseHandler() {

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
                Log.v("mye", "after notification response = " + new String(responseBody));

                try {
                    jo = new JSONObject(new String(responseBody));

                    // Only the string "true" counts as success; any other res value logs the
                    // server's msg and leaves the list empty.
                    if(jo.getString("res").equals("true"))
                    {
                        ja = jo.getJSONArray("item");
                        // Every item must carry id, title, category, icon and link. A missing key
                        // throws and is logged below, and because the adapter is set only after
                        // the loop, nothing is shown.
                        for(int i = 0; i < ja.length(); i++)
                        {
                            gl = new GroupList();
                            gl.setGrpId(ja.getJSONObject(i).getString("id"));
                            gl.setGrpTitle(ja.getJSONObject(i).getString("title"));
                            gl.setGrpCat(ja.getJSONObject(i).getString("category"));
                            gl.setImgUrl(ja.getJSONObject(i).getString("icon"));
                            gl.setJoinUrl(ja.getJSONObject(i).getString("link"));

                            grp_list.add(gl);
                        }

                        // Ads are inserted before the adapter is built, so the adapter receives
                        // the final mixed list.
                        addingNativeAds();

                        glad = new GroupListAdapter(activity, getApplicationContext(), grp_list);
                        rvGroupList.setAdapter(glad);

                    } else {
                        Log.v("mye", jo.getString("msg"));
                    }

                } catch (Exception e) {
                    Log.v("mye", "getLatestGroupsFromServer() :: oNSuccess() :: AFTER NOTIFICATION  ACTIVITY = " + e.toString());
                }
            }

            // A failed request leaves the screen empty; onFinish still closes the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Walks the growing list in steps of 10 and inserts an ad at each index from 10 on. Example
     * with 25 groups: an ad goes in at 10 (size 26), then at 20 (size 27), and 30 ends the loop,
     * so the first block holds ten groups and later blocks nine.
     */
    private void addingNativeAds() {
        // Add one native ad for every 10 items in the list.
        for (int i = 0; i < grp_list.size(); i += 10) {

            // no ad before the first item
            if(i>0)
            {
                NativeExpressAdView adView = new NativeExpressAdView(this);
                adView.setAdUnitId(this.getResources().getString(R.string.nativ_ad_unit_id));

                grp_list.add(i, adView);
            }
        }

        // Ad sizes depend on the list's width, so set them once the layout has been done.
        rvGroupList.post(new Runnable() {
            @Override
            public void run() {
                // Converts the list's pixel width to dp. For example, 1080 px at density 3.0 gives
                // 360, so each ad is requested at 360 by 80 dp.
                float scale = getResources().getDisplayMetrics().density;

                int adWidth = (int) (rvGroupList.getWidth() / scale);
                AdSize adSize = new AdSize(adWidth, 80);
                // Revisits the same indexes as the insertion loop over the finished list, so every
                // index visited holds an ad and the cast holds; changing one loop's step without
                // the other breaks this.
                for (int i = 0; i < grp_list.size(); i += 10) {

                    if(i > 0)
                    {
                        NativeExpressAdView adView = (NativeExpressAdView)grp_list.get(i);
                        adView.setAdSize(adSize);

                        AdRequest request = new AdRequest.Builder().build();
                        adView.loadAd(request);
                    }

                }
            }
        });
    }

    /**
     * Sends typ set, this device's ANDROID_ID as dId and grp_id as gId to the group-history
     * endpoint. The reply is parsed into jo_set_grp_history; a body that is not JSON is only
     * logged.
     */
    public void setGroupHistory(String grp_id)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("typ", "set");
        params.put("dId", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("gId", grp_id);

        client.get(SET_GROUP_HISTORY_URL, params, new AsyncHttpResponseHandler() {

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
                    jo_set_grp_history = new JSONObject(new String(responseBody));

                } catch (Exception e) {
                    Log.v("mye", "setGroupHistory() :: oNSuccess() :: AFTER NOTIFICATION  ACTIVITY = " + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Starts MainActivity with NEW_TASK and CLEAR_TOP instead of the default back handling, so any
     * screens above an existing MainActivity in the task are cleared, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void prepare_vars() {
        // The adapter is given this reference from inside the anonymous response handler, where
        // this would mean the handler itself.
        this.activity = this;
        this.grp_list = new ArrayList<>();

        rvGroupList = (RecyclerView)findViewById(R.id.rvExtraThings_after_notification_activity);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvGroupList.setLayoutManager(layoutManager);
        rvGroupList.setItemAnimator(new DefaultItemAnimator());

    }

    // progress related
    private void show_progress() {
        // Each request makes a new dialog and pd points at the latest one; hide_progress dismisses
        // whatever pd holds, so it must follow a show_progress.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
    }

    private void hide_progress() {
        pd.dismiss();
    }

}
