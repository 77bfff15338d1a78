/*
 * Connects the remote activity's layout to its fields and click handlers, and undoes that on
 * unbind. The constructor looks up each required view by id and assigns it to the activity field.
 * For clickable views it installs a DebouncingOnClickListener that forwards to the matching
 * activity method, and it keeps each such view in a private field. unbind clears the activity
 * fields, detaches every listener through those saved views, and may run only once.
 */
package com.yc.ihot_mobile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.yc.lyric.LyricView;
import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.widget.IHotRemoteInformationView;
import com.yc.ihot_mobile.widget.IHotRotateView;

public class IHotRemoteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private IHotRemoteActivity target;

  /**
   * Views that received click listeners, kept only so that unbind can remove them.
   */
  private View viewMelody;

  private View viewGender;

  private View viewKey;

  private View viewNext;

  private View viewPlay;

  private View viewMale;

  private View viewFemale;

  private View viewDismiss;

  private View viewTempo;

  /**
   * Runs on the UI thread. Each lookup fails if the id is absent from source, and the quoted text
   * names the field or method in the error.
   */
  @UiThread
  public IHotRemoteActivity_ViewBinding(final IHotRemoteActivity target, View source) {
    this.target = target;

    View view;
    target.iKaraokeNameView = Utils.findRequiredViewAsType(source, R.id.ihot_activity_remote_karaoke_name, "field 'iKaraokeNameView'", TextView.class);
    target.iVideoView = Utils.findRequiredViewAsType(source, R.id.ihot_activity_remote_video_view, "field 'iVideoView'", VideoView.class);
    target.iLyricView = Utils.findRequiredViewAsType(source, R.id.ihot_activity_remote_lyric_view, "field 'iLyricView'", LyricView.class);
    // The play button is both a field and a click target, so it is looked up once and then cast to
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.i_hot_option_player_play, "field 'iPlayPauseButton' and method 'OnOptionsClick'");
    target.iPlayPauseButton = Utils.castView(view, R.id.i_hot_option_player_play, "field 'iPlayPauseButton'", ImageButton.class);
    viewPlay = view;
    // The debouncing listener filters out repeated rapid clicks, so a quick double tap sends one
    // play or pause request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnOptionsClick(v);
      }
    });
    target.iHotRemoteInformationView = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_information, "field 'iHotRemoteInformationView'", IHotRemoteInformationView.class);
    target.iDrawerLayout = Utils.findRequiredViewAsType(source, R.id.ihot_activity_main_drawer_layout, "field 'iDrawerLayout'", DrawerLayout.class);
    target.iNavigationRightView = Utils.findRequiredViewAsType(source, R.id.ihot_activity_main_navigation_right, "field 'iNavigationRightView'", NavigationView.class);
    target.iHotVolumeRangeView = Utils.findRequiredViewAsType(source, R.id.ihot_option_player_volume, "field 'iHotVolumeRangeView'", IHotRotateView.class);
    target.iHotTempoRangeView = Utils.findRequiredViewAsType(source, R.id.ihot_option_player_tempo, "field 'iHotTempoRangeView'", IHotRotateView.class);
    target.iHotKeyRangeView = Utils.findRequiredViewAsType(source, R.id.ihot_option_player_key, "field 'iHotKeyRangeView'", IHotRotateView.class);
    target.iHotMelodyRangeView = Utils.findRequiredViewAsType(source, R.id.ihot_option_player_melody, "field 'iHotMelodyRangeView'", IHotRotateView.class);
    // The male and female buttons both go to onOptionsClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.ihot_option_player_male, "field 'iMaleView' and method 'onOptionsClick'");
    target.iMaleView = Utils.castView(view, R.id.ihot_option_player_male, "field 'iMaleView'", ImageButton.class);
    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ihot_option_player_female, "field 'iFemaleView' and method 'onOptionsClick'");
    target.iFemaleView = Utils.castView(view, R.id.ihot_option_player_female, "field 'iFemaleView'", ImageButton.class);
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClick(v);
      }
    });
    // Next has no activity field; it only forwards to OnOptionsClick, the same handler the play
    // button uses.
    view = Utils.findRequiredView(source, R.id.i_hot_option_player_next, "method 'OnOptionsClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnOptionsClick(v);
      }
    });
    // The dismiss view closes the right drawer through onOptionsClick.
    view = Utils.findRequiredView(source, R.id.ihot_dismiss_option_view, "method 'onOptionsClick'");
    viewDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClick(v);
      }
    });
    // The four information tiles for gender, key, tempo and melody all open the right drawer
    // through doShowNavigationView.
    view = Utils.findRequiredView(source, R.id.i_hot_remote_gender, "method 'doShowNavigationView'");
    viewGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShowNavigationView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.i_hot_remote_key, "method 'doShowNavigationView'");
    viewKey = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShowNavigationView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.i_hot_remote_tempo, "method 'doShowNavigationView'");
    viewTempo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShowNavigationView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.i_hot_remote_melody, "method 'doShowNavigationView'");
    viewMelody = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShowNavigationView(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, because the first call set target to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    IHotRemoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding views after unbind.
    target.iKaraokeNameView = null;
    target.iVideoView = null;
    target.iLyricView = null;
    target.iPlayPauseButton = null;
    target.iHotRemoteInformationView = null;
    target.iDrawerLayout = null;
    target.iNavigationRightView = null;
    target.iHotVolumeRangeView = null;
    target.iHotTempoRangeView = null;
    target.iHotKeyRangeView = null;
    target.iHotMelodyRangeView = null;
    target.iMaleView = null;
    target.iFemaleView = null;

    // Each saved view has its listener removed, which drops the anonymous listener's reference to
    // the activity, and then the saved reference is cleared.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewMale.setOnClickListener(null);
    viewMale = null;
    viewFemale.setOnClickListener(null);
    viewFemale = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
    viewGender.setOnClickListener(null);
    viewGender = null;
    viewKey.setOnClickListener(null);
    viewKey = null;
    viewTempo.setOnClickListener(null);
    viewTempo = null;
    viewMelody.setOnClickListener(null);
    viewMelody = null;
  }
}
