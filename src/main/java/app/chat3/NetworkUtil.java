package app.chat3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Tells whether traffic goes through a VPN, for the server's VPN block at login.
 */
public abstract class NetworkUtil {

    /** True when the active network is a VPN. */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        return isVpn(cm, cm.getActiveNetwork());
    }

    /** True when any network of the device is a VPN, active or not. */
    public static boolean isVpnActiveAllNetworks(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        for (Network network : cm.getAllNetworks()) {
            if (isVpn(cm, network)) return true;
        }
        return false;
    }

    private static boolean isVpn(ConnectivityManager cm, Network network) {
        if (network == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
