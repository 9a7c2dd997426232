package learnto.draw.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads on each connectivity change whether the device is connected and tells the listener that
 * MyApplication handed in, if any.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(isConnected);
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
