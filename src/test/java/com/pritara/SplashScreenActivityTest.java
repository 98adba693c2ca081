package com.pritara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.pritara.Activities.AfterNotificationActivity;
import com.pritara.Activities.MainActivity;
import com.pritara.Activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Backend;

public class SplashScreenActivityTest extends AppTest {

    private final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.pritara");

    @Before
    public void clearBackend() {
        Backend.devices.clear();
        Backend.log.clear();
    }

    private SplashScreenActivity open() {
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    private static boolean registrationSent() {
        return Backend.log.stream().anyMatch(line -> line.contains("registerSDevice.php"));
    }

    /** The splash goes on to the given screen. */
    private static void assertOpens(SplashScreenActivity splash, Class<?> screen) throws InterruptedException {
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(screen.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registersTheDeviceThenOpensMainActivity() throws Exception {
        SplashScreenActivity splash = open();
        until(() -> Backend.devices.containsKey(DEVICE_ID));
        Map<String, String> device = Backend.devices.get(DEVICE_ID);
        assertEquals(Build.MODEL, device.get("dvcNm"));
        assertEquals(Build.BRAND, device.get("dvcMdl"));
        assertEquals(Build.VERSION.RELEASE, device.get("dvcVrsn"));
        assertOpens(splash, MainActivity.class);
    }

    @Test
    public void failedRegistrationStillOpensMainActivity() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, null);
        SplashScreenActivity splash = open();
        assertOpens(splash, MainActivity.class);
        assertTrue(registrationSent());
        assertTrue(Backend.devices.isEmpty());
    }

    @Test
    public void fromANotificationOpensLatestUpdatesWithoutRegistering() throws Exception {
        launch.putExtra("disp", "true");
        SplashScreenActivity splash = open();
        assertOpens(splash, AfterNotificationActivity.class);
        assertFalse(registrationSent());
    }
}
