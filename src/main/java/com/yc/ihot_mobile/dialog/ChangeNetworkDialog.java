/*
 * Builds an AlertDialog that lists the Wi-Fi networks the phone has scanned, with a password
 * field, and reports the chosen network to its activity. scanNetworks reduces the scan results to
 * one security label per SSID. onCreateDialog fills a single-choice list from those names and
 * checks the first one. The OK button reads the checked row and the typed password. The map and
 * the name list are built once, when the dialog is created, so the dialog shows the scan as it was
 * at that moment. Cancel only closes the dialog.
 */
package com.yc.ihot_mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.yc.ihot_mobile.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the Wi-Fi network the device should join: lists the networks this phone scanned, takes a
 * password, and on OK hands name, password and security ("WPA", "WEP" or "NONE") to the activity,
 * which must implement NetworkSelectionListener.
 */
public class ChangeNetworkDialog extends DialogFragment
{
    public interface NetworkSelectionListener
    {
        void onNetworkChosen(String name, String password, String security);
    }

    /**
     * SSID to security of each scanned network, in scan order; a name seen on several access
     * points is listed once, and hidden networks (empty SSID) are skipped.
     */
    private static Map<String, String> scanNetworks(Context context)
    {
        Map<String, String> networks = new LinkedHashMap<>();
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Stays null when there is no WifiManager or the call is refused, and the empty map is
        // then returned.
        List<ScanResult> results = null;
        try
        {
            if (wifi != null) results = wifi.getScanResults();
        }
        catch (SecurityException e)
        {
            // Without the location permission the list stays empty.
        }
        if (results == null) return networks;

        for (ScanResult result : results)
        {
            // The first result for an SSID decides its security label; later results with the same
            // name are skipped.
            if (result.SSID == null || result.SSID.isEmpty() || networks.containsKey(result.SSID)) continue;
            String capabilities = result.capabilities == null ? "" : result.capabilities;
            // WPA is tested first, so a capabilities string naming both gives "WPA". For example,
            // "[WPA2-PSK-CCMP][ESS]" gives "WPA", "[WEP][ESS]" gives "WEP", and "[ESS]" gives
            // "NONE".
            networks.put(result.SSID, capabilities.contains("WPA") ? "WPA" : (capabilities.contains("WEP") ? "WEP" : "NONE"));
        }
        return networks;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Map<String, String> networks = scanNetworks(getActivity());
        // The name list keeps the map's scan order, so a list position names the same SSID that
        // the map is looked up with on OK.
        final List<String> names = new ArrayList<>(networks.keySet());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ihot_dialog_change_network, null);
        final ListView listView = view.findViewById(R.id.ihot_dialog_network_list);
        final EditText passwordView = view.findViewById(R.id.ihot_dialog_network_password);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        listView.setEmptyView(view.findViewById(R.id.ihot_dialog_network_empty));
        // With no networks nothing is checked and the empty view shows instead of the list.
        if (!names.isEmpty()) listView.setItemChecked(0, true);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ihot_dialog_network_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // INVALID_POSITION means nothing is checked, for example because the list
                        // is empty; the dialog then just closes without reporting a network.
                        int position = listView.getCheckedItemPosition();
                        if (position == ListView.INVALID_POSITION || position >= names.size()) return;
                        // An activity that does not implement the listener is told nothing.
                        if (!(getActivity() instanceof NetworkSelectionListener)) return;

                        // The password is passed as typed, which is an empty string when left
                        // blank, even for a "NONE" network.
                        String ssid = names.get(position);
                        ((NetworkSelectionListener) getActivity())
                                .onNetworkChosen(ssid, passwordView.getText().toString(), networks.get(ssid));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
