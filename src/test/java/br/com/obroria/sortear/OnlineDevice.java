/*
 * Test helper that replaces Robolectric's connectivity state. connect builds a Wi-Fi and a mobile
 * NetworkInfo with the shadow factory, sets their type names by reflection, registers both on the
 * shadow ConnectivityManager and chooses which one is active. Tests call it before building an
 * activity, so that the activity sees this state from the start.
 */
package br.com.obroria.sortear;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's default networks carry no type name, which a real device always
 * gives; this sets a connected Wi-Fi and a disconnected mobile network as a device has them.
 */
public final class OnlineDevice {
    private OnlineDevice() {
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // mTypeName is the private field that getTypeName returns; newInstance takes no name, so
        // the field is written by reflection.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    public static void connect() {
        connect(true);
    }

    /** Online on Wi-Fi, or with both networks disconnected. */
    public static void connect(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", online);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // Offline leaves no active network, so getActiveNetworkInfo reports null, as on a device
        // with no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
    }
}
