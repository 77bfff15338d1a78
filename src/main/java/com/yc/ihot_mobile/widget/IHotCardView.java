/*
 * Card for one list item that is either a Karaoke or a PlayOrder wrapping one. bind fills the
 * code, name, artist and format icon, then rebuilds a row of option buttons. A press changes the
 * card background through drawableStateChanged. showOptionLayout slides the row in, and each
 * button click reports its view id and this card to the CardActionListener, then hides the row
 * again. Views are injected by ButterKnife in onFinishInflate, so they are null until the card is
 * inflated from layout.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.PlayOrder;
import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.listener.CardActionListener;

//音乐卡片视图
public class IHotCardView<T> extends CardView implements View.OnClickListener
{
    //音频文件格式,名称,编号,艺人
    @BindView(R.id.ihot_karaoke_item_mime)
    ImageView iMimeView;

    @BindView(R.id.ihot_karaoke_item_name)
    TextView iNameView;

    @BindView(R.id.ihot_karaoke_item_code)
    TextView iCodeView;

    @BindView(R.id.ihot_karaoke_item_artist)
    TextView iArtistView;

    //操作区域布局
    @BindView(R.id.ihot_karaoke_item_option_view)
    LinearLayout iOptionLayout;

    //音乐项
    private T item;

    private CardActionListener listener;

    public IHotCardView(Context context)
    {
        super(context);
    }

    public IHotCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IHotCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private ImageButton createOptionButton(int id, int background)
    {
        // Inflated with no parent, so the button gets its layout params only when addView supplies
        // them.
        ImageButton btn = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.ihot_karaoke_option_button, null);

        // 如果背景不为空
        if (background != 0)
            btn.setBackgroundResource(background);

        // The id set here is what onClick passes to the listener, which is how callers tell the
        // buttons apart.
        btn.setId(id);
        return btn;
    }


    private void updateCardBackground()
    {
        // A pressed card gets the item background color; otherwise 0, which is fully transparent.
        setCardBackgroundColor(isPressed() ? getContext().getResources().getColor(R.color.ihot_item_card_view_background) : 0);
    }

    private LinearLayout.LayoutParams getOptionButtonLayoutParams()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The raw value 5 is in pixels, not density independent units.
        params.setMarginStart(5);
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    //显示操作布局
    public void showOptionLayout()
    {
        //如果操作布局已经显示
        if (iOptionLayout.getVisibility() == View.VISIBLE)
            return;

        // Shown only at animation start, so the row is never visible before it slides in.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ihot_anim_slide_in_right);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                iOptionLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        iOptionLayout.startAnimation(anim);
    }

    public void bind(T item, CardActionListener listener)
    {
        this.item = item;

        // Karaoke data is read directly or from inside a PlayOrder; any other item type leaves
        // karaoke null.
        Karaoke karaoke = null;
        if (item instanceof Karaoke)
            karaoke = ((Karaoke) item);
        else if (item instanceof PlayOrder)
            karaoke = ((PlayOrder) item).getKaraoke();

        // For unknown item types the text views keep whatever values they showed before.
        if (karaoke == null)
            return;

        iCodeView.setText(String.valueOf(karaoke.getCode()));
        iNameView.setText(karaoke.getName());
        // Video entries show the artist's name; every other format shows the composer.
        iArtistView.setText(karaoke.getMeta().equals("video/x-video") ? karaoke.getArtist().getName() : karaoke.getComposer());
        // The icon is chosen from the mime string: "audio/x-midi" gets the midi icon,
        // "audio/x-mpeg" the mp3 icon, and anything else the mtv icon.
        iMimeView.setImageResource(karaoke.getMeta().equals("audio/x-midi") ? R.mipmap.ihot_option_player_list_midi : (karaoke.getMeta().equals("audio/x-mpeg") ? R.mipmap.ihot_option_player_list_mp3 : R.mipmap.ihot_option_player_list_mtv));
        this.listener = listener;

        // A recycled card rebuilds the buttons left by its previous item.
        updateOptions(true);
    }

    //更新操作
    public void updateOptions(boolean force)
    {
        // The row is always hidden first, so a rebuilt or kept row starts out of view.
        hideOptionLayout();

        // Without force, an existing set of buttons is kept untouched; with force, it is cleared
        // and rebuilt for the current item.
        if (iOptionLayout.getChildCount() > 0)
        {
            if (!force) return;
            iOptionLayout.removeAllViews();
        }

        // A plain Karaoke always gets three buttons: add, first, and favorite, with the favorite
        // icon reflecting the current flag.
        if (item instanceof Karaoke)
        {
            Karaoke karaoke = (Karaoke) item;

            //添加
            ImageButton btnAdd = createOptionButton(R.id.ihot_option_karaoke_add, R.drawable.ihot_option_player_add_song);
            btnAdd.setOnClickListener(this);
            iOptionLayout.addView(btnAdd, getOptionButtonLayoutParams());

            //1st
            ImageButton btn1st = createOptionButton(R.id.ihot_option_karaoke_1st, R.drawable.ihot_option_player_1st_song);
            btn1st.setOnClickListener(this);
            iOptionLayout.addView(btn1st, getOptionButtonLayoutParams());

            //收藏
            ImageButton btnCollect = createOptionButton(R.id.ihot_option_karaoke_collect,
                    karaoke.getFavorite() ? R.drawable.ihot_option_player_favorited_song : R.drawable.ihot_option_player_favorite_song);
            btnCollect.setOnClickListener(this);
            iOptionLayout.addView(btnCollect, getOptionButtonLayoutParams());
        }
        else if (item instanceof PlayOrder)
        {
            PlayOrder playOrder = (PlayOrder) item;

            // Index 0 uses the playing color, index 1 the next color, and index 2 or more the
            // order color.
            iNameView.setTextColor(playOrder.getIndex() == 0 ? getResources().getColor(R.color.ihot_playlist_playing_color) : (playOrder.getIndex() > 1 ? getResources().getColor(R.color.ihot_playlist_order_color) : getResources().getColor(R.color.ihot_playlist_next_color)));

            // Example: index 0 gets only favorite; index 1 gets delete and favorite; index 3 gets
            // first, delete and favorite.
            if (playOrder.getIndex() > 0)
            {
                //1ST,优先为下一首播放
                if (playOrder.getIndex() > 1)
                {
                    ImageButton btn1st = createOptionButton(R.id.ihot_option_order_1st, R.drawable.ihot_option_player_1st_song);
                    btn1st.setOnClickListener(this);
                    iOptionLayout.addView(btn1st, getOptionButtonLayoutParams());
                }

                //删除
                ImageButton btnDelete = createOptionButton(R.id.ihot_option_order_del, R.drawable.ihot_option_player_playlist_delete);
                btnDelete.setOnClickListener(this);
                iOptionLayout.addView(btnDelete, getOptionButtonLayoutParams());
            }

            //收藏
            ImageButton btnCollect = createOptionButton(R.id.ihot_option_karaoke_collect,
                    playOrder.getKaraoke().getFavorite() ? R.drawable.ihot_option_player_favorited_song : R.drawable.ihot_option_player_favorite_song);
            btnCollect.setOnClickListener(this);
            iOptionLayout.addView(btnCollect, getOptionButtonLayoutParams());
        }
    }

    //隐藏操作布局
    public void hideOptionLayout()
    {
        // INVISIBLE rather than GONE, so the row keeps its space and the card does not change
        // size.
        if (iOptionLayout.getVisibility() == View.INVISIBLE)
            return;

        iOptionLayout.setVisibility(INVISIBLE);
    }

    //操作布局是否可见
    public boolean isOptionLayoutVisible()
    {
        return iOptionLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void drawableStateChanged()
    {
        // The super call updates the pressed state first, so updateCardBackground reads the new
        // isPressed value.
        super.drawableStateChanged();
        updateCardBackground();
    }

    public T getItem()
    {
        return item;
    }

    @Override
    public void onClick(View v)
    {
        // The listener is told even when the click came from an option button it did not create,
        // since it receives only the view id.
        if (listener != null)
            listener.onCardAction(v.getId(), this);

        hideOptionLayout();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Fields annotated with BindView are filled here; showing or binding the card before
        // inflation finishes would hit null views.
        ButterKnife.bind(this);
    }
}
