/*
 * Watches for networks that offer internet capability and runs a caller-supplied Runnable when
 * connectivity appears. registerNetworkCallback builds the request and the callback and registers
 * them. The callback keeps the wasConnected flag so that the Runnable fires once per connect
 * cycle. unregisterNetworkCallback removes the callback if one was created.
 */
package com.gartaro.schoolcam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class NetworkMonitor {
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * True between a notified onAvailable and the next onLost. Losing any single network resets
     * it, so another available network can then trigger the Runnable again.
     */
    private boolean wasConnected = false;

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void registerNetworkCallback(final Runnable onInternetConnected) {
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(network);

                if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {

                    // Notify only once until the connection is lost
                    if (!wasConnected) {
                        wasConnected = true;
                        onInternetConnected.run();
                    }
                }
            }

            @Override
            public void onLost(Network network) {
                wasConnected = false;
            }
        };

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    public void unregisterNetworkCallback() {
        // Does nothing if registerNetworkCallback was never called, since no callback exists yet.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }
}
