package com.pritara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.pritara.Activities.AfterNotificationActivity;
import com.pritara.Activities.AfterNotificationDetailsActivity;
import com.pritara.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class AfterNotificationActivityTest extends AppTest {

    private AfterNotificationActivity open() {
        return Robolectric.buildActivity(AfterNotificationActivity.class).setup().get();
    }

    private RecyclerView listOf(AfterNotificationActivity activity) throws InterruptedException {
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage());
        until(() -> !loading.isShowing());
        return activity.findViewById(R.id.rvExtraThings_after_notification_activity);
    }

    @Test
    public void listsTheLatestGroupsWithAnAdAtTen() throws Exception {
        AfterNotificationActivity activity = open();
        RecyclerView list = listOf(activity);
        assertEquals(Backend.groups.size() + 1, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Morning Quotes", ((TextView) first.itemView.findViewById(R.id.tvNotifTitle)).getText());
        assertEquals("Quotes", ((TextView) first.itemView.findViewById(R.id.tvNotifDesc)).getText());
        ImageView icon = first.itemView.findViewById(R.id.ivNotifImg);
        ImageView failed = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivNotifImg);
        until(() -> icon.getDrawable() != null && failed.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.logo, shadowOf(failed.getDrawable()).getCreatedFromResId());

        list.scrollToPosition(10);
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        RecyclerView.ViewHolder ad = list.findViewHolderForAdapterPosition(10);
        assertTrue(((android.view.ViewGroup) ad.itemView).getChildAt(0) instanceof NativeExpressAdView);
    }

    @Test
    public void noListWhenTheBackendHasNoGroups() throws Exception {
        List<String[]> groups = new ArrayList<>(Backend.groups);
        Backend.groups.clear();
        try {
            assertNull(listOf(open()).getAdapter());
        } finally {
            Backend.groups.addAll(groups);
        }
    }

    @Test
    public void rowTapOpensTheGroupAndRecordsTheView() throws Exception {
        Backend.views.clear();
        RecyclerView list = listOf(open());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AfterNotificationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("grp_id"));
        assertEquals("Daily Jokes", detail.getStringExtra("grp_title"));
        assertEquals("http://appbackend.example/Whatsapp/icon.png", detail.getStringExtra("grp_img"));
        assertEquals("whatsapp://chat?code=daily-jokes", detail.getStringExtra("grp_join_url"));
        until(() -> Backend.views.contains(DEVICE_ID + " 3"));
    }

    @Test
    public void closeAndBackReturnToMainActivity() throws Exception {
        AfterNotificationActivity activity = open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        RoboMenuItem close = (RoboMenuItem) menu.findItem(1);
        assertEquals("Close", close.getTitle());
        close.click();
        assertReturnedToMain(activity);

        activity = open();
        activity.onBackPressed();
        assertReturnedToMain(activity);
    }

    private static void assertReturnedToMain(AfterNotificationActivity activity) {
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(activity.isFinishing());
    }
}
