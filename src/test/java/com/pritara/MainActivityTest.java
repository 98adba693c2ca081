package com.pritara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritara.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import backend.Backend;

public class MainActivityTest extends AppTest {

    private static final String INDEX =
            "http://appbackend.example/Whatsapp/app/1.4/index.php?authKey=YOUR_AUTH_KEY&dId=" + DEVICE_ID;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;
    private WebViewClient client;
    /** The clock before and after setup: the ad library sleeps a little while the screen opens. */
    private long opened, resumed;

    @Before
    public void open() {
        Backend.devices.clear();
        opened = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        resumed = SystemClock.uptimeMillis();
        web = activity.findViewById(R.id.wvData);
        client = shadowOf(web).getWebViewClient();
    }

    @Test
    public void loadsTheCatalogueWithJavaScriptAndNoLongPress() {
        assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.isLongClickable());
        assertFalse(web.isHapticFeedbackEnabled());
    }

    @Test
    public void whatsappLinkGoesBackAndOffersAChooser() {
        shadowOf(web).setCanGoBack(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "http://appbackend.example/other.php"));
        assertEquals("http://appbackend.example/other.php", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, "whatsapp://chat?code=daily-jokes"));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertChooserFor(activity, "whatsapp://chat?code=daily-jokes");
    }

    @Test
    public void loadErrorShowsNoConnectionAndTapReloads() {
        View noConnection = activity.findViewById(R.id.ivNoConnection);
        assertEquals(View.GONE, noConnection.getVisibility());

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", INDEX);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, noConnection.getVisibility());

        noConnection.performClick();
        assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, noConnection.getVisibility());
    }

    @Test
    public void sendsTheTokenAndDeviceToTheBackend() throws Exception {
        until(() -> Backend.devices.containsKey(DEVICE_ID));
        Map<String, String> device = Backend.devices.get(DEVICE_ID);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("dvcTkn"));
        assertEquals(Build.MODEL, device.get("dvcNm"));
        assertEquals(Build.BRAND, device.get("dvcMdl"));
        assertEquals(Build.VERSION.RELEASE, device.get("dvcVrsn"));
    }

    @Test
    public void refreshesTheBannerAndLoadsInterstitials() throws Exception {
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        Object banner = field("adRequest");
        idleUntil(opened + 49999);
        assertSame(banner, field("adRequest"));
        idleUntil(resumed + 50000);
        assertNotSame(banner, field("adRequest"));

        idleUntil(opened + 59999);
        assertNull(field("interstitial"));
        idleUntil(resumed + 60000);
        InterstitialAd first = (InterstitialAd) field("interstitial");
        assertTrue(first.isLoading());
        assertEquals(activity.getString(R.string.interstitial_ad_unit_id), first.getAdUnitId());
        idleUntil(opened + 60000 + 149999);
        assertSame(first, field("interstitial"));
        idleUntil(resumed + 60000 + 300000);
        assertNotSame(first, field("interstitial"));
    }

    @Test
    public void pausedScreenLoadsNoAdsAndResumeStartsThemAgain() throws Exception {
        controller.pause();
        Object banner = field("adRequest");
        idleUntil(resumed + 400000);
        assertSame(banner, field("adRequest"));
        assertNull(field("interstitial"));

        controller.resume();
        idleUntil(SystemClock.uptimeMillis() + 60000);
        assertNotNull(field("interstitial"));
    }

    private Object field(String name) throws ReflectiveOperationException {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void backGoesBackInHistoryElseAsksToQuit() {
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    private static void idleUntil(long uptime) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }
}
