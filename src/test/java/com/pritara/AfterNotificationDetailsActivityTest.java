package com.pritara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.pritara.Activities.AfterNotificationDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class AfterNotificationDetailsActivityTest extends AppTest {

    private static AfterNotificationDetailsActivity open(String img) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterNotificationDetailsActivity.class)
                .putExtra("grp_id", "5")
                .putExtra("grp_title", "Tech News")
                .putExtra("grp_img", img)
                .putExtra("grp_join_url", "whatsapp://chat?code=tech-news");
        return Robolectric.buildActivity(AfterNotificationDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGroupAndJoinRecordsAndOpensTheLink() throws Exception {
        Backend.joins.clear();
        AfterNotificationDetailsActivity activity = open("http://appbackend.example/Whatsapp/icon.png");
        assertEquals("Tech News", ((TextView) activity.findViewById(R.id.tvGrpTitle_notif_details_activity)).getText());
        ImageView img = activity.findViewById(R.id.ivGrpImg_notif_details_activity);
        until(() -> img.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        assertTrue(((NativeExpressAdView) activity.findViewById(R.id.adView_after_notif_details)).isLoading());

        activity.findViewById(R.id.btnJoin_after_notif_details).performClick();
        assertChooserFor(activity, "whatsapp://chat?code=tech-news");
        until(() -> Backend.joins.contains(DEVICE_ID + " 5"));
    }

    @Test
    public void imageErrorShowsTheLogoAndUpGoesBack() throws Exception {
        AfterNotificationDetailsActivity activity = open("http://appbackend.example/Whatsapp/missing.png");
        ImageView img = activity.findViewById(R.id.ivGrpImg_notif_details_activity);
        until(() -> img.getDrawable() != null);
        assertEquals(R.drawable.logo, shadowOf(img.getDrawable()).getCreatedFromResId());

        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
