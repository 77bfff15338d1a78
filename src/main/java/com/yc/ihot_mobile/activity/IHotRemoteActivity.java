/*
 * Drives a karaoke remote screen: it polls the player's state, mirrors it onto the controls, and
 * shows the current song's lyrics in step with the remote playback. Responses arrive through
 * onResponse, which sends player-state packets to onResult, position and speed packets into
 * playbackPosition and playbackSpeed, and lyric transfers into either a file or a JSON line list
 * before playLyric starts the display. onResult watches for the move into and out of the playback
 * state, and requests or stops the lyric accordingly. syncLyricTask asks for a position update
 * every second, and getCurrentTime extrapolates between updates. Listeners are registered in
 * onResume and removed in onPause, which also stops the lyric polling.
 */
package com.yc.ihot_mobile.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sz.yc.lyric.LyricController;
import com.sz.yc.lyric.LyricView;
import com.sz.yc.lyric.decode.LyricDecoder;
import com.sz.yc.lyric.decode.SlashTextReader;
import com.sz.yc.lyric.decode.TextReader;
import com.yc.codec.Packet;
import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.FadeOverlay;
import com.yc.ihot_mobile.IHotApplication;
import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.connection.RemoteConnection.ConnectionState;
import com.yc.ihot_mobile.listener.Listeners;
import com.yc.ihot_mobile.remote.callback.RequestCallback;
import com.yc.ihot_mobile.remote.gson.SystemInformation;
import com.yc.ihot_mobile.remote.method.RemotePlayer;
import com.yc.ihot_mobile.remote.method.RequestMethod;
import com.yc.ihot_mobile.util.Logger;
import com.yc.ihot_mobile.widget.IHotRemoteInformationView;
import com.yc.ihot_mobile.widget.IHotRotateView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own listener for the drawer, lyric host, connection state, request responses and
 * rotary controls, so all of these callbacks share the fields below.
 */
public class IHotRemoteActivity extends AppCompatActivity implements DrawerLayout.DrawerListener,
        LyricController.LyricHost,
        Listeners.ItemListener,
        Listeners.ResultListener,
        RequestCallback, IHotRotateView.RangeListener {
    private static final String TAG = "IHotRemoteActivity";
    /**
     * One fixed download location, reused for every file-mode lyric transfer; each new transfer
     * deletes and recreates it.
     */
    private static final File lyricFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "lyric.kmc");
    /**
     * Open only between a file-mode transfer's start and end packets, and null otherwise.
     */
    private FileOutputStream lyricOutput;
    private LyricController lyricPresenter;
    private Handler handler = new Handler();

    /**
     * Both are written under lock from sync responses and read by getCurrentTime; they are stored
     * with the offsets added in onResponse.
     */
    private int playbackSpeed;
    private int playbackPosition;

    @BindView(R.id.ihot_activity_remote_lyric_view)
    LyricView iLyricView;
    @BindView(R.id.ihot_activity_remote_karaoke_name)
    TextView iKaraokeNameView;
    @BindView(R.id.i_hot_option_player_play)
    ImageButton iPlayPauseButton;
    @BindView(R.id.ihot_activity_remote_video_view)
    VideoView iVideoView;
    @BindView(R.id.ihot_activity_main_drawer_layout)
    DrawerLayout iDrawerLayout;
    @BindView(R.id.ihot_activity_main_navigation_right)
    NavigationView iNavigationRightView;
    private IHotApplication app;
    @BindView(R.id.ihot_option_player_volume)
    IHotRotateView iHotVolumeRangeView;
    @BindView(R.id.ihot_option_player_tempo)
    IHotRotateView iHotTempoRangeView;
    @BindView(R.id.ihot_option_player_key)
    IHotRotateView iHotKeyRangeView;
    @BindView(R.id.ihot_option_player_melody)
    IHotRotateView iHotMelodyRangeView;
    @BindView(R.id.ihot_option_player_male)
    ImageButton iMaleView;
    @BindView(R.id.ihot_option_player_female)
    ImageButton iFemaleView;
    private int responseListenerId;
    private int stateListenerId;
    private SystemInformation systemInformation;
    private Karaoke currentKaraoke;
    /**
     * Filled from the JSON text collected in lyricBuilder once a text-mode transfer ends.
     */
    private List<String> lyricLines = new ArrayList<>();
    private StringBuilder lyricBuilder = new StringBuilder();
    /**
     * Guards playbackPosition and playbackSpeed, which onResponse and getCurrentTime both touch.
     */
    private final Object lock = new Object();
    private FadeOverlay overlay;

    /**
     * A self-rescheduling poll: each run sends one SyncLyric request and re-posts itself after
     * 1000 ms, so one chain asks for the lyric position once a second until it is removed or the
     * activity is finishing.
     */
    private Runnable syncLyricTask = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            app.sendRequest(new RemotePlayer.SyncLyric(), IHotRemoteActivity.this);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * With flag 1 the lyric is loaded from lyricFile; otherwise it is parsed from lyricLines.
     * Either way the sync poll then restarts. Removing pending callbacks before posting keeps only
     * one chain of syncLyricTask alive, so repeated lyric loads do not multiply the requests.
     */
    private void playLyric(byte flag) {
        if (flag == 1) {
            if (!lyricFile.exists()) return;
            lyricPresenter.loadLyric(iLyricView, lyricFile);
            Logger.log(TAG, "play lyric -> " + lyricFile.getAbsolutePath());
        } else {
            if (lyricLines == null) return;
            lyricPresenter.parseLyric(iLyricView, lyricLines);
            Logger.log(TAG, "play lyric -> " + lyricLines.size());
        }
        handler.removeCallbacks(syncLyricTask);
        handler.post(syncLyricTask);
    }

    /**
     * Cancels the poll at once but defers clearing the lyric and the position to the handler, so
     * that work runs after anything already queued there.
     */
    private void stopLyric() {
        handler.removeCallbacks(syncLyricTask);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lyricPresenter != null) {
                    lyricPresenter.stopLyric();
                    lyricPresenter.hideLyric();
                }
                playbackPosition = 0;
            }
        });
    }

    /**
     * True when the remote is in a playback state but reports that it is not playing, as when a
     * song is paused; getCurrentTime stops advancing the position in that case.
     */
    private boolean isPlaybackPaused() {
        return isPlaying() && systemInformation != null && !systemInformation.isPlaying();
    }

    private void startBackgroundVideo() {
        // Returning true marks the error as handled, so VideoView shows no error dialog for the
        // background clip.
        iVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        // Starts the clip again from a new random point when it ends, which gives a looping
        // background.
        iVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startBackgroundVideo();
            }
        });
        iVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The clip is muted and starts at a random offset in [0, duration), so each start
                // shows a different part of it.
                mp.setVolume(0, 0);
                mp.seekTo(new Random().nextInt(mp.getDuration()));
            }
        });
        // Builds an android.resource URI from the package name and the raw resource id.
        String videoUrl = String.format(Locale.US, "android.resource://%s/%d", getPackageName(),
                R.raw.bgm);
        iVideoView.setVideoURI(Uri.parse(videoUrl));
        iVideoView.start();
    }

    /**
     * The view binding attaches this handler to the play and next buttons.
     */
    @OnClick
    public void OnOptionsClick(View v) {
        switch (v.getId()) {
            case R.id.i_hot_option_player_play:
                app.sendRequest(new RemotePlayer.PlayPause(), this);
                break;
            case R.id.i_hot_option_player_next:
                app.sendRequest(new RemotePlayer.Next(), this);
                // Next clears the title and stops the lyric right away instead of waiting for the
                // player state to change.
                iKaraokeNameView.setText("");
                lyricPresenter.stopLyric();
                break;
        }
    }

    @Override
    public void onDrawerStateChanged(int value) {
    }

    @Override
    public void onDrawerSlide(View view, float value) {

    }

    @Override
    public void onRangeChanged(int value) {

    }

    @Override
    public void onRangeScroll(View view, float offsetInDegree) {

    }

    /**
     * Called when a rotary control is released at a value. The view id picks which setting is
     * sent, and an unmatched id sends nothing.
     */
    @Override
    public void onRangeSet(View view, int value) {
        RequestMethod method = null;
        Logger.log(TAG, "-> " + value + "View -> " + view);
        switch (view.getId()) {
            case R.id.ihot_option_player_tempo:
                method = new RemotePlayer.SetTempo(value);
                break;
            case R.id.ihot_option_player_volume:
                method = new RemotePlayer.SetVolume(value);
                break;
            case R.id.ihot_option_player_key:
                method = new RemotePlayer.SetKey(value);
                break;
            case R.id.ihot_option_player_melody:
                method = new RemotePlayer.SetMelody(value);
                break;
        }
        if (method != null) app.sendRequest(method, null);
    }

    @BindView(R.id.i_hot_remote_information)
    IHotRemoteInformationView iHotRemoteInformationView;

    /**
     * Decodes the player state from the packet and applies it on the handler. The comparison with
     * the previous systemInformation must happen before that field is overwritten. Entering
     * playback requests the lyric; leaving playback stops the lyric and the poll and clears
     * position, speed and title. Staying in playback triggers neither. Any decoding exception is
     * printed and the packet is dropped.
     */
    @Override
    public void onResult(Packet packet) {
        try {
            final SystemInformation information = RemotePlayer.getSystemInformation(packet.getPayload());
            if (information == null) return;
            Logger.log(TAG, "receive -> " + new String(packet.getPayload()));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (information.isInPlaybackState()) {
                        if (systemInformation == null ||
                                !systemInformation.isInPlaybackState()) {
                            app.sendRequest(new RemotePlayer.GetLyric(), IHotRemoteActivity.this);
                        }
                    } else if (systemInformation != null &&
                            systemInformation.isInPlaybackState()) {
                        lyricPresenter.stopLyric();
                        Logger.log(TAG, "Stop Lyric");
                        handler.removeCallbacks(syncLyricTask);
                        playbackPosition = 0;
                        playbackSpeed = 0;
                        iKaraokeNameView.setText("");
                    }

                    systemInformation = information;
                    if (information.getPlaying() != 0) {
                        // A zero playing code skips the database lookup, and a code with no match
                        // also leaves the previous title in place.
                        currentKaraoke = app.getDatabase().findByCode(information.getPlaying());
                        if (currentKaraoke != null) {
                            iKaraokeNameView.setText(currentKaraoke.getName());
                        }
                    }
                    iPlayPauseButton.setImageResource(information.isPlaying() ?
                            R.drawable.ihot_option_player_pause : R.drawable.ihot_option_player_play);
                    iHotRemoteInformationView.showInformation(information);
                    // Pushes the remote's current values back onto the rotary controls so they
                    // match the player after each sync.
                    iHotVolumeRangeView.setValue(information.getSystemVolume());
                    iHotMelodyRangeView.setValue(information.getPlayerMelody());
                    iHotKeyRangeView.setValue(information.getPlayerKey());
                    iHotTempoRangeView.setValue(information.getPlayerTempo());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemEvent(ConnectionState state) {
        if (state != ConnectionState.Connected) {
            lyricPresenter.stopLyric();
            Logger.log(TAG, "Stop Lyric");
            handler.removeCallbacks(syncLyricTask);
            finish();
        }
    }

    @Override
    public boolean isLyricVisible() {
        return true;
    }

    @Override
    public void setGender(int gender) {

    }

    /**
     * True for any playback state, paused included; isPlaybackPaused separates out the paused
     * case.
     */
    @Override
    public boolean isPlaying() {
        return systemInformation != null && systemInformation.isInPlaybackState();
    }

    /**
     * Each call advances playbackPosition by speed / 10 * 20 while in playback and not paused, so
     * the lyric keeps moving between sync responses. For example, a stored speed of 30 adds 60 per
     * call and a speed of 10 adds 20. Because the advance happens once per call, how fast the
     * estimate grows depends on how often the lyric view asks for the time.
     */
    @Override
    public int getCurrentTime() {
        synchronized (lock) {
            float increment;
            if (isPlaying()) {
                // estimate the position between two sync responses from the last known speed
                int ups = 20;
                increment = (this.playbackSpeed / 10f) * ups;
                playbackPosition += isPlaybackPaused() ? 0 : increment;
            }
        }
        return this.playbackPosition;
    }

    /**
     * Picks the decoder from the current song's language locale: VN uses LyricDecoder, CN uses
     * SlashTextReader, and any other locale, or no current song, uses plain TextReader.
     */
    @Override
    public TextReader getLyricReader() {
        if (currentKaraoke != null) {
            String language = currentKaraoke.getLanguage().getLocale();
            if (language.equals("VN")) return new LyricDecoder();
            if (language.equals("CN")) return new SlashTextReader();
        }
        return new TextReader();
    }

    @OnClick
    public void doShowNavigationView(View view) {
        iDrawerLayout.openDrawer(iNavigationRightView);
    }

    @Override
    public void onConnectCancelled() {

    }

    /**
     * Window flags are added before the content view is set. ButterKnife.bind must run before any
     * bound view is used, so the controller and the rotary listeners are set up after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ihot_activity_remote);
        ButterKnife.bind(this);
        lyricPresenter = new LyricController(this);
        app = IHotApplication.getInstance();
        iDrawerLayout.addDrawerListener(this);
        iHotVolumeRangeView.setOnRotateValueChangeListener(this);
        iHotTempoRangeView.setOnRotateValueChangeListener(this);
        iHotKeyRangeView.setOnRotateValueChangeListener(this);
        iHotMelodyRangeView.setOnRotateValueChangeListener(this);
    }

    /**
     * Restores normal swipe behaviour once the right drawer closes.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerView == iNavigationRightView) {
            iDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                    iNavigationRightView);
        }
    }

    /**
     * Locks the right drawer open while it is shown, so it cannot be swiped shut; it closes
     * through the dismiss button.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        if (drawerView == iNavigationRightView) {
            iDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN,
                    iNavigationRightView);
        }
    }


    /**
     * Hardware volume keys become remote volume steps of one, based on the last synced volume. For
     * example, a synced volume of 7 sends 8 for up and 6 for down. With no synced state yet, the
     * key is consumed and nothing is sent. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int volume;
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (systemInformation == null) return true;
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        volume = systemInformation.getSystemVolume() + 1;
                    } else {
                        volume = systemInformation.getSystemVolume() - 1;
                    }
                    app.sendRequest(new RemotePlayer.SetVolume(volume), null);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The female and male buttons toggle the key. Female sends 5 unless the key is already 5, in
     * which case it sends 0; male does the same with -5. For example, key 5 plus a female tap
     * gives 0, and key -5 plus a female tap gives 5.
     */
    @OnClick
    public void onOptionsClick(View view) {
        int gender;
        switch (view.getId()) {
            case R.id.ihot_dismiss_option_view:
                iDrawerLayout.closeDrawer(iNavigationRightView);
                break;
            case R.id.ihot_option_player_female:
                gender = 5;
                if (systemInformation != null && systemInformation.getPlayerKey() == 5) {
                    gender = 0;
                }
                app.sendRequest(new RemotePlayer.SetKey(gender), this);
                break;
            case R.id.ihot_option_player_male:
                gender = -5;
                if (systemInformation != null && systemInformation.getPlayerKey() == -5) {
                    gender = 0;
                }
                app.sendRequest(new RemotePlayer.SetKey(gender), this);
                break;
        }
    }

    /**
     * Undoes onResume: it removes both listeners by the ids stored there, stops the background
     * clip, hides any overlay and halts the lyric poll.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause ...............");
        app.getCallbackHandler().removeDeviceListener(responseListenerId);
        app.getCallbackHandler().removeActionListener(stateListenerId);
        iVideoView.stopPlayback();
        if (overlay != null) {
            overlay.hide();
            overlay = null;
        }
        stopLyric();
    }

    /**
     * Dispatches each response by packet code. Any exception while parsing or writing the file is
     * printed, and that packet is ignored.
     */
    @Override
    public void onResponse(Packet packet) {
        try {
            switch (packet.getCode()) {
                case RemotePlayer.REQUEST_METHOD_SYNC_PLAYER: // system information
                    onResult(packet);
                    break;
                case RemotePlayer.REQUEST_METHOD_PLAYER_SYNC_LYRIC: // lyric position and speed
                    if (packet.getLength() <= 0) return;
                    Map<String, String> resultObject = new Gson().fromJson(new String(packet.getPayload()),
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    // The server values are offset by 100 and 10 before they are stored. A new
                    // pair is accepted when the position moves forward or the speed changes; a
                    // same-speed position that is not ahead of the local estimate is only logged,
                    // so the estimate never steps back. For example, position "5000" with speed
                    // "20" is stored as 5100 and 30.
                    synchronized (lock) {
                        int currentPosition = Integer.valueOf(resultObject.get("position")) + 100;
                        int currentSpeed = Integer.valueOf(resultObject.get("speed")) + 10;
                        if (currentPosition > playbackPosition || currentSpeed != playbackSpeed) {
                            this.playbackPosition = currentPosition;
                            this.playbackSpeed = currentSpeed;
                        } else {
                            Logger.log(TAG, "Received Error Position -> " + currentPosition);
                        }
                    }

                    break;
                case RemotePlayer.REQUEST_METHOD_GET_LYRIC: // lyric transfer: flag1 == 1 is a file, otherwise a JSON list of lines
                    Logger.log(TAG, "Response For Lyric -> " + packet.getFlag2());
                    // flag2 marks the transfer phase: 1 opens a new file or clears the text
                    // buffers, 2 appends a chunk, and 3 closes the transfer and starts the lyric.
                    if (packet.getFlag2() == 1) {
                        if (packet.getFlag1() == 1) {
                            // A stream still open from an earlier transfer is closed before the
                            // file is replaced.
                            if (lyricOutput != null) lyricOutput.close();
                            if (lyricFile.exists()) lyricFile.delete();
                            lyricFile.createNewFile();
                            lyricOutput = new FileOutputStream(lyricFile);
                        } else {
                            lyricLines.clear();
                            lyricBuilder.delete(0, lyricBuilder.length());
                        }
                    } else if (packet.getFlag2() == 2) {
                        if (packet.getFlag1() == 1) {
                            synchronized (this) {
                                if (packet.getLength() > 0 && lyricOutput != null) {
                                    lyricOutput.write(packet.getPayload());
                                }
                            }
                        } else if (packet.getLength() > 0) {
                            lyricBuilder.append(new String(packet.getPayload()));
                        }
                    } else if (packet.getFlag2() == 3) {
                        if (packet.getFlag1() == 1) {
                            if (lyricOutput != null) {
                                lyricOutput.flush();
                                lyricOutput.close();
                                lyricOutput = null;
                            }
                            // A missing or empty file means nothing usable arrived, so the lyric
                            // is not started.
                            if (!lyricFile.exists() || lyricFile.length() <= 0) return;
                            playLyric(packet.getFlag1());
                        } else {
                            if (lyricBuilder.length() <= 0) return;
                            // The collected chunks must form one JSON array of strings; a parse
                            // failure is caught by the handler below.
                            lyricLines = new Gson().fromJson(lyricBuilder.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            if (lyricLines == null) return;
                            for (String line : lyricLines) {
                                Logger.log(TAG, line);
                            }
                            playLyric(packet.getFlag1());
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * systemInformation is cleared so the first sync response counts as a fresh entry into
     * playback and requests the lyric. The listener ids are kept for onPause to remove.
     */
    @Override
    protected void onResume() {
        super.onResume();
        systemInformation = null;
        stateListenerId = app.getCallbackHandler().addActionListener(this);
        responseListenerId = app.getCallbackHandler().addDeviceListener(this);
        app.sendRequest(new RemotePlayer.SyncPlayer(), this);
        startBackgroundVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
