/*
 * Answers whether a network is currently connected by asking the system connectivity service for
 * its active network. Callers get one shared instance that is created lazily.
 */
package fortune.camera.splitcamera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {

    private static NetworkChecker instance;

    /**
     * Synchronized so two threads calling this for the first time cannot each create an instance.
     */
    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable, and so does a network that is
        // still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }
}
