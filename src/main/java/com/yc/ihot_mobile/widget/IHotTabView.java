/*
 * Shows a tab label made of a title and an optional subtitle from an inflated layout. The
 * constructor inflates and binds the two text views. The setters change their text, and each
 * returns early if its view is null. Setting a subtitle also tightens the title's line spacing and
 * reveals a subtitle that was GONE.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yc.ihot_mobile.R;

public final class IHotTabView extends FrameLayout {

    @BindView(R.id.i_hot_tab_title)
    TextView iTitleView;

    @BindView(R.id.i_hot_tab_sub)
    TextView iSubView;

    public IHotTabView(Context context) {
        this(context, null);
    }

    public IHotTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IHotTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.ihot_tab_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onFinishInflate() {
        // Only delegates to the superclass. Binding has already happened in the constructor.
        super.onFinishInflate();
    }

    public void setSubTitle(String subTitle) {
        if (iSubView == null) {
            return;
        }
        iSubView.setText(subTitle);
        // A multiplier of 0.6 with no extra spacing packs the title lines closer once a subtitle
        // shares the space. Nothing here restores the original spacing.
        iTitleView.setLineSpacing(0.0F, 0.6F);
        // Only GONE is switched to VISIBLE. A subtitle that was set INVISIBLE stays hidden.
        if (iSubView.getVisibility() == GONE) {
            iSubView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (iTitleView == null) {
            return;
        }
        iTitleView.setText(title);
    }
}
