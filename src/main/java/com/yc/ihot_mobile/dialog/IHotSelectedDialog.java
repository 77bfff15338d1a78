/*
 * Shows the device's play queue in a dialog and keeps it in step with the device. onResume sends
 * GetPlaylist through the host activity's MethodDispatcher. The reply is turned into PlayOrder
 * items on the thread that delivers it and then posted to the main thread, where a new
 * KaraokeAdapter replaces the list. A card action sends AddPlayOrderFirst, DeletePlayOrder or
 * CollectKaraoke, and the reply to it sends GetPlaylist again, so every change ends with a fresh
 * list. Nothing is sent unless the dialog is added and its activity is a MethodDispatcher, and
 * replies that arrive after the view is gone are dropped.
 */
package com.yc.ihot_mobile.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.yc.codec.Packet;
import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.IHotApplication;
import com.yc.ihot_mobile.PlayOrder;
import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.adapter.KaraokeAdapter;
import com.yc.ihot_mobile.data.KaraokeDatabase;
import com.yc.ihot_mobile.listener.CardActionListener;
import com.yc.ihot_mobile.listener.MethodDispatcher;
import com.yc.ihot_mobile.remote.callback.RequestCallback;
import com.yc.ihot_mobile.remote.method.RemotePlayer;
import com.yc.ihot_mobile.remote.method.RequestMethod;
import com.yc.ihot_mobile.util.Logger;
import com.yc.ihot_mobile.widget.IHotCardView;
import com.yc.ihot_mobile.widget.IHotRecyclerView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's playlist. Each time it shows it asks the device for the queue (GetPlaylist, via
 * the host's MethodDispatcher) and lists it in cards; the cards' actions move a song first,
 * delete it or toggle its favourite, and every reply to them reloads the list.
 */
public class IHotSelectedDialog extends DialogFragment implements CardActionListener
{
    private static final String TAG = IHotSelectedDialog.class.getSimpleName();

    // Replies come on a network thread; views are touched only on the main thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set in onCreateView and cleared in onDestroyView; posted updates check it, because a reply
     * can arrive after the view is gone.
     */
    private IHotRecyclerView recyclerView;

    /**
     * The reply to GetPlaylist: a JSON array of song codes, the playing one first.
     */
    private final RequestCallback playlistCallback = new RequestCallback()
    {
        @Override
        public void onResponse(Packet responsePacket)
        {
            // JSON decoding and database lookups run on the reply's thread; only the finished list
            // is posted to the main thread.
            final List<PlayOrder> orders = toPlayOrders(responsePacket.getPayload());
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // isAdded is false once the dialog has been dismissed, so a late reply leaves
                    // everything unchanged.
                    if (isAdded() && recyclerView != null)
                        recyclerView.setAdapter(new KaraokeAdapter<>(orders, IHotSelectedDialog.this));
                }
            });
        }
    };

    /**
     * Any reply to a card action means the queue may have changed, so it is asked for again.
     */
    private final RequestCallback actionCallback = new RequestCallback()
    {
        @Override
        public void onResponse(Packet responsePacket)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Posted to the main thread so that isAdded and getActivity in send are read
                    // there.
                    requestPlaylist();
                }
            });
        }
    };

    public static IHotSelectedDialog newInstance()
    {
        return new IHotSelectedDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.ihot_dialog_selected, container, false);
        recyclerView = root.findViewById(R.id.ihot_dialog_selected_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(root.findViewById(R.id.ihot_dialog_selected_empty));
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Asks on every resume, so the list is reloaded each time the dialog returns to the front.
        requestPlaylist();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        recyclerView = null;
    }

    private void send(RequestMethod method, RequestCallback callback)
    {
        // When the dialog is detached or the activity cannot dispatch, the request is dropped and
        // its callback never runs.
        if (isAdded() && getActivity() instanceof MethodDispatcher)
            ((MethodDispatcher) getActivity()).dispatch(method, callback);
    }

    private void requestPlaylist()
    {
        send(new RemotePlayer.GetPlaylist(), playlistCallback);
    }

    /**
     * Codes the local database does not know are left out, since a card needs the song; the
     * index stays the code's position in the device's queue.
     */
    private static List<PlayOrder> toPlayOrders(byte[] payload)
    {
        List<PlayOrder> orders = new ArrayList<>();
        int[] codes;
        try
        {
            // For example, the payload [12,7,30] gives codes {12, 7, 30}; a JSON null gives null,
            // which the check below handles.
            codes = new Gson().fromJson(new String(payload, StandardCharsets.UTF_8), int[].class);
        }
        catch (JsonParseException e)
        {
            Logger.error(TAG, "bad playlist -> " + e.getMessage());
            return orders;
        }
        if (codes == null) return orders;

        KaraokeDatabase database = IHotApplication.getInstance().getDatabase();
        for (int i = 0; i < codes.length; i++)
        {
            // With codes {12, 7, 30} and code 7 not found, the items carry indexes 0 and 2, so an
            // index names a slot in the device's queue, not a row in the list.
            Karaoke karaoke = database.findByCode(codes[i]);
            if (karaoke == null) continue;
            PlayOrder order = new PlayOrder();
            order.setIndex(i);
            order.setKaraokeCode(codes[i]);
            order.setKaraoke(karaoke);
            orders.add(order);
        }
        return orders;
    }

    @Override
    public void onCardAction(int what, IHotCardView sender)
    {
        Object item = sender.getItem();
        // Only PlayOrder cards are handled; any other item is ignored.
        if (!(item instanceof PlayOrder)) return;

        PlayOrder order = (PlayOrder) item;
        RequestMethod method = null;
        switch (what)
        {
            case R.id.ihot_option_order_1st:
                // Uses the queue index taken from the last GetPlaylist reply.
                method = new RemotePlayer.AddPlayOrderFirst(order.getIndex());
                break;
            case R.id.ihot_option_order_del:
                method = new RemotePlayer.DeletePlayOrder(order.getIndex());
                break;
            case R.id.ihot_option_karaoke_collect:
                // The local favourite flag is toggled here whether or not send manages to deliver
                // the request to the device.
                IHotApplication.getInstance().getDatabase().toggleFavorite(order.getKaraoke());
                method = new RemotePlayer.CollectKaraoke(order.getKaraokeCode());
                break;
        }
        // An action id matching no case leaves method null, and nothing is sent.
        if (method != null) send(method, actionCallback);
    }
}
