/*
 * Displays a playback-status snapshot taken from a SystemInformation object. The constructor
 * inflates a layout into this RelativeLayout and then binds its child views. showInformation maps
 * each value of the snapshot onto those views, covering playlist size, gender, key, tempo, play
 * state and melody. It then stores the snapshot in a field. Each call rewrites every view except
 * the tempo text, which is only set when the tempo is non-zero.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.remote.gson.SystemInformation;

import java.util.Locale;

public final class IHotRemoteInformationView extends RelativeLayout {

    @BindView(R.id.i_hot_remote_s_k_t_m)
    LinearLayout iSKTMLayout;

    @BindView(R.id.i_hot_remote_reserve)
    TextView iReserveView;

    @BindView(R.id.i_hot_remote_gender)
    ImageButton iGenderView;

    @BindView(R.id.i_hot_remote_key)
    TextView iKeyView;

    @BindView(R.id.i_hot_remote_is_playing)
    ImageView iPlayingView;

    @BindView(R.id.i_hot_remote_tempo)
    TextView iTempoView;

    @BindView(R.id.i_hot_remote_melody)
    ImageButton iMelodyView;

    private SystemInformation systemInformation;

    public IHotRemoteInformationView(Context context) {
        this(context, null);
    }

    public IHotRemoteInformationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IHotRemoteInformationView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching the inflated children to this view must happen before ButterKnife.bind,
        // because binding looks the ids up inside this view's own hierarchy.
        LayoutInflater.from(context).inflate(R.layout.ihot_activity_remote_information, this, true);
        ButterKnife.bind(this);
    }

    public void showInformation(SystemInformation systemInformation) {
        // A playlist size of 3 shows as "R 3". Locale.US keeps the digits ASCII whatever the
        // device locale is.
        iReserveView.setText(String.format(Locale.US, "R %d", systemInformation.getPlaylistSize()));
        // INVISIBLE rather than GONE keeps the layout's space reserved while playback is stopped.
        iSKTMLayout.setVisibility(systemInformation.isInPlaybackState() ? VISIBLE : INVISIBLE);

        // Code 1 selects the male icon and 2 the female icon. Any other value, including 0, falls
        // through to the combo icon.
        iGenderView.setImageResource(systemInformation.getGender() == 1 ? R.mipmap.ic_karaoke_gender_male : systemInformation.getGender() == 2 ? R.mipmap.ic_karaoke_gender_female : R.mipmap.ic_karaoke_gender_combo);
        iKeyView.setText(systemInformation.getPlayerKeyString());

        // Exactly one of the play icon and the tempo text is visible. A zero tempo shows the
        // play/pause icon, and any other tempo shows the number.
        iPlayingView.setVisibility(systemInformation.getPlayerTempo() == 0 ? VISIBLE : INVISIBLE);
        iTempoView.setVisibility(systemInformation.getPlayerTempo() == 0 ? INVISIBLE : VISIBLE);
        iPlayingView.setImageResource(systemInformation.isPlaying() ? R.mipmap.ic_karaoke_play : R.mipmap.ic_karaoke_pause);

        int tempo = systemInformation.getPlayerTempo();
        String tempoText = String.valueOf(tempo);
        // With tempo 0 the text view is hidden, so its old text is left in place.
        if (tempo != 0) {
            // A tempo of 2 becomes "+2". A tempo of -3 already reads "-3" from String.valueOf.
            tempoText = tempo > 0 ? String.format(Locale.US, "+%s", tempoText) : tempoText;
            SpannableString spannableString = new SpannableString(tempoText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(tempo < 0 ? Color.BLUE : Color.RED);
            // The span covers only the first character, which is the sign. A tempo of -3 gets a
            // blue minus, and +2 gets a red plus.
            spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            iTempoView.setText(spannableString);
        }

        // This default stays for any melody value outside 1 to 4, including 0 and negatives.
        int melodyResource = R.mipmap.ic_karaoke_melody_0;
        switch (systemInformation.getPlayerMelody()) {
            case 1:
                melodyResource = R.mipmap.ic_karaoke_melody_1;
                break;
            case 2:
                melodyResource = R.mipmap.ic_karaoke_melody_2;
                break;
            case 3:
                melodyResource = R.mipmap.ic_karaoke_melody_3;
                break;
            case 4:
                melodyResource = R.mipmap.ic_karaoke_melody_4;
                break;
            default:
                break;
        }
        iMelodyView.setImageResource(melodyResource);

        this.systemInformation = systemInformation;
    }
}
