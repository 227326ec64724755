/*
 * Checks what AndroidDeviceInfo, built in AppActivity.onCreate, reports to the native side by
 * reading NativeSide.calls after start(). The device-ID call comes first and the device-info call
 * next, unless an extra ID call falls between them.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import host.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidDeviceInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void amazonAdvertisingIdIsSentAloneUnlessAllZero() {
        ShadowBuild.setManufacturer("Amazon");
        // With an Amazon manufacturer and this advertising id, call 1 is an extra ID call carrying
        // only that id, in its fifth slot.
        Settings.Secure.putString(resolver, "advertising_id", "5f1c8a2e-0000-4a5b-9c3d-112233445566");
        start(null);
        assertEquals("updateOurDeviceID[, , , , 5f1c8a2e-0000-4a5b-9c3d-112233445566]", NativeSide.calls.get(1));

        // With this id instead no extra call is made, so call 1 is the device-info one.
        Settings.Secure.putString(resolver, "advertising_id", "00000000-0000-0000-0000-000000000000");
        start(null);
        assertTrue(NativeSide.calls.get(1).startsWith("updateOurDeviceInfo["));
    }

    @Test
    public void excludedIdsArriveEmpty() {
        // These three values are each expected to arrive as an empty slot rather than as
        // themselves.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "0123456789ABCDEF");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
        start(null);
        assertEquals("updateOurDeviceID[, , , , ]", NativeSide.calls.get(0));
    }

    @Test
    public void chinaSimAndTestKeysAreReported() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        ShadowBuild.setTags("release-keys");
        // Must be false with release-keys, so the later true flag comes from the tags.
        assertFalse(RootUtil.isDeviceRooted());
        ShadowBuild.setTags("test-keys");
        start(null);
        // Compared with the defaults the app-start test expects, the last two flags turn true.
        assertTrue(NativeSide.calls.get(1).endsWith(", 1, true, true]"));
    }
}
