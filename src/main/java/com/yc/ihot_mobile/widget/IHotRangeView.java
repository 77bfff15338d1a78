/*
 * Stepper view that keeps an integer between minValue and maxValue. The up and down buttons call
 * onRangeButtonClick, which moves the value by one and clamps it. The value is drawn as a
 * percentage on the circular progress bar and then reported to the listener. setSelectedValue
 * changes the value from code without notifying the listener.
 */
package com.yc.ihot_mobile.widget;

import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yc.ihot_mobile.R;

//增减视图
public final class IHotRangeView extends FrameLayout
{
    @BindView(R.id.ihot_circle_probress_bar)
    IHotCircleProgressBar iHotCircleProgressBar;

    @BindView(R.id.ihot_range_title)
    TextView iViewTitle;

    private int maxValue;
    private int minValue;
    private int currentValue;
    private OnRangeValueChangedListener valueChangedListener;

    protected IHotRangeView()
    {
        super(null);
    }

    private void updateProgress()
    {
        // Progress is relative to the range: min 10, max 30 and current 15 give 5 / 20 * 100 = 25
        // percent.
        float current = currentValue - minValue;
        float max = maxValue - minValue;
        float percent = current / max * 100;
        iHotCircleProgressBar.setProgress(percent, currentValue);
    }

    @OnClick
    public void onRangeButtonClick(View src)
    {
        playSoundEffect(SoundEffectConstants.CLICK);

        switch (src.getId())
        {
            case R.id.ihot_range_down:
                // Clamped at the ends, so a click at minValue leaves the value at minValue.
                if (--currentValue < minValue)
                    currentValue = minValue;
                break;

            case R.id.ihot_range_up:
                if (++currentValue > maxValue)
                    currentValue = maxValue;
                break;
        }

        updateProgress();

        // Fires on every click, even when clamping left the value unchanged.
        if (valueChangedListener != null)
            valueChangedListener.onValueChanged(this, currentValue);
    }

    public void setOnRangeValueChangedListener(OnRangeValueChangedListener listener)
    {
        this.valueChangedListener = listener;
    }

    public void setSelectedValue(int value)
    {
        // Equal or out-of-range values are ignored, so the value is never set beyond the limits
        // from code.
        if (currentValue != value && value <= maxValue && value >= minValue)
        {
            this.currentValue = value;
            updateProgress();
        }
    }

    public interface OnRangeValueChangedListener
    {
        void onValueChanged(View view, int value);
    }
}
