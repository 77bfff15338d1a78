/*
 * Card showing a remote device's display name and address. It takes the same pressed background
 * color as the item cards through drawableStateChanged.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;

public class IHotRemoteCardView extends CardView
{
    //设备名称,地址
    @BindView(R.id.ihot_remote_item_name)
    TextView iRemoteNameView;

    @BindView(R.id.ihot_remote_item_address)
    TextView iRemoteAddressView;

    public IHotRemoteCardView(Context context)
    {
        super(context);
    }

    public IHotRemoteCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IHotRemoteCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void updateCardBackground()
    {
        // 0 is a transparent background when the card is not pressed.
        setCardBackgroundColor(isPressed() ? getContext().getResources().getColor(R.color.ihot_item_card_view_background) : 0);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        updateCardBackground();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The two text fields stay null until this binding runs, so setItem must come after
        // inflation.
        ButterKnife.bind(this);
    }

    public void setItem(IHotRemoteDevice remoteDevice)
    {
        // A null device throws here, because both getters are called on it.
        iRemoteNameView.setText(remoteDevice.getDisplayName());
        iRemoteAddressView.setText(remoteDevice.getAddress());
    }
}
