/*
 * Sets the active network on the ConnectivityManager shadow and checks the code from
 * AdNetUtil.getNetType and the name from TAdNetUtil.getCurrentNetworkTypeName: Wi-Fi gives 1 and
 * "Wi-Fi", LTE mobile gives 5 and "4G", and no active network gives 0.
 */
package com.zero.iad.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdNetUtilTest {

    @Test
    public void networkTypesMapToTheTrackerCodes() {
        Context context = RuntimeEnvironment.getApplication();
        // Done before any lookup, because the calls below are not passed a context.
        CoreUtil.init(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The arguments are the detailed state, network type, subtype (0 here, unused for Wi-Fi),
        // availability and state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, AdNetUtil.getNetType());
        assertEquals("Wi-Fi", TAdNetUtil.getCurrentNetworkTypeName());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(5, AdNetUtil.getNetType());
        assertEquals("4G", TAdNetUtil.getCurrentNetworkTypeName());

        // Null means no active connection at all, as opposed to a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, AdNetUtil.getNetType());
    }
}
