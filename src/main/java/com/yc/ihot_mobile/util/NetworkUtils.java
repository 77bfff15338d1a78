/*
 * Static helpers that read this phone's network state. One scans the network interfaces for an
 * IPv4 address; the others ask ConnectivityManager for the active network and give it a display
 * name. getNetworkName builds on getNetworkInfo, prefers the Wi-Fi SSID, and never returns null.
 */
package com.yc.ihot_mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Looks up this phone's network: its IPv4 address, the active network and that network's name.
 */
public final class NetworkUtils
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private NetworkUtils()
    {
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null.
     */
    public static InetAddress getLocalAddress() throws SocketException
    {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // getNetworkInterfaces can return null when no interfaces are found, and null is then
        // returned here as well.
        if (interfaces == null) return null;

        for (NetworkInterface ni : Collections.list(interfaces))
        {
            if (ni.isLoopback() || !ni.isUp()) continue;
            for (InetAddress address : Collections.list(ni.getInetAddresses()))
            {
                // IPv6 addresses are skipped; when several interfaces are up, the first one listed
                // decides the result.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) return address;
            }
        }
        return null;
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getNetworkInfo(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The Wi-Fi SSID without its quotes when on Wi-Fi, else the active network's type name (such as
     * "MOBILE"), else "".
     */
    public static String getNetworkName(Context context)
    {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null) return "";

        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            // Android quotes UTF-8 names and answers "<unknown ssid>" when it may not tell.
            if (ssid != null && !ssid.isEmpty() && !WifiManager.UNKNOWN_SSID.equals(ssid))
            {
                // For example, "\"Home\"" becomes "Home". The length check stops a lone quote
                // character from being stripped to an empty name, and a name without quotes on
                // both ends is returned unchanged.
                if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
                    ssid = ssid.substring(1, ssid.length() - 1);
                return ssid;
            }
        }

        // Also reached when Wi-Fi gives no usable SSID, in which case the type name, such as
        // "WIFI", is returned.
        String type = info.getTypeName();
        return type == null ? "" : type;
    }
}
