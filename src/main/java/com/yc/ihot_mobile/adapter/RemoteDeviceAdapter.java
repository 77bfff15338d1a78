/*
 * Lists discovered remote devices as IHotRemoteCardView rows and reports a tapped device to an
 * OnDeviceClickListener. Devices are added with equals-based deduplication and removed by
 * position. Each add or remove refreshes the whole list with notifyDataSetChanged.
 */
package com.yc.ihot_mobile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;
import com.yc.ihot_mobile.widget.IHotRemoteCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接设备列表
 */
public class RemoteDeviceAdapter extends RecyclerView.Adapter {

    private List<IHotRemoteDevice> devices;
    private OnDeviceClickListener listener;

    public RemoteDeviceAdapter(OnDeviceClickListener listener) {
        this.listener = listener;
        devices = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public RemoteDeviceHolder createHolder(ViewGroup parent, int viewType) {
        IHotRemoteCardView view = (IHotRemoteCardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ihot_remote_item_view, parent, false);
        return new RemoteDeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((RemoteDeviceHolder) holder, position);
    }

    public void bindItem(RemoteDeviceHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position the row was bound with to look up the device at click time. A
                // null listener makes taps do nothing.
                if (listener != null) listener.onDeviceClick(devices.get(position));
            }
        });
        holder.bind(devices.get(position));
    }

    public void addDevice(IHotRemoteDevice device) {
        // A device equal to one already listed is ignored. Example: if an equal device sits at
        // index 2, addDevice returns without changing the list or notifying.
        if (indexOfDevice(device) >= 0) return;
        devices.add(device);
        notifyDataSetChanged();
    }

    public int indexOfDevice(IHotRemoteDevice device) {
        for (int i = 0; i < devices.size(); i++) {
            IHotRemoteDevice other = devices.get(i);
            // Null entries are skipped, and matching uses the stored device's equals, not
            // identity.
            if (other != null && other.equals(device)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void removeDevice(int index) {
        // An index at or beyond the current size is ignored without error.
        if (devices == null || devices.size() <= index) return;
        devices.remove(index);
        notifyDataSetChanged();
    }

    class RemoteDeviceHolder extends RecyclerView.ViewHolder {

        RemoteDeviceHolder(IHotRemoteCardView v) {
            super(v);
        }

        void bind(IHotRemoteDevice device) {
            ((IHotRemoteCardView) itemView).setItem(device);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(IHotRemoteDevice device);
    }
}
