/*
 * Fills IHotCardView's five view fields from a source view by id and clears them again on unbind.
 * It follows the ButterKnife Unbinder pattern.
 */
package com.yc.ihot_mobile.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;

public class IHotCardView_ViewBinding implements Unbinder
{
    private IHotCardView target;

    public IHotCardView_ViewBinding(IHotCardView target, View source)
    {
        this.target = target;

        // findRequiredViewAsType fails when a view is missing or of the wrong type; the quoted
        // field name is used in that failure message.
        target.iMimeView = Utils.findRequiredViewAsType(source, R.id.ihot_karaoke_item_mime, "field 'iMimeView'", ImageView.class);
        target.iNameView = Utils.findRequiredViewAsType(source, R.id.ihot_karaoke_item_name, "field 'iNameView'", TextView.class);
        target.iCodeView = Utils.findRequiredViewAsType(source, R.id.ihot_karaoke_item_code, "field 'iCodeView'", TextView.class);
        target.iArtistView = Utils.findRequiredViewAsType(source, R.id.ihot_karaoke_item_artist, "field 'iArtistView'", TextView.class);
        target.iOptionLayout = Utils.findRequiredViewAsType(source, R.id.ihot_karaoke_item_option_view, "field 'iOptionLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        IHotCardView target = this.target;
        if (target == null)
            return;

        // Clearing target first makes a second unbind call return early at the null check.
        this.target = null;

        target.iMimeView = null;
        target.iNameView = null;
        target.iCodeView = null;
        target.iArtistView = null;
        target.iOptionLayout = null;
    }
}
