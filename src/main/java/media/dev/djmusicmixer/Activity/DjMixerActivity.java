/*
 * Runs a two-deck DJ mixer screen. It drives two looping deck MediaPlayers, six looping sample
 * players, three single-stream SoundPools for scratch and effect sounds, and a microphone
 * MediaRecorder. init() builds the players, pools, views and listeners. After that, button touches
 * go through onTouch and seek bar moves go through onProgressChanged to the play, stop, load, sync
 * and volume helpers. Each deck's volume is its level bar's share of the stream maximum, scaled by
 * the crossfader fraction: deck A by one minus the fraction, deck B by the fraction. The player
 * arrays and resume flags are static, so init() first releases any players still held in them, and
 * onPause/onResume pause and restart players through the flags.
 */
package media.dev.djmusicmixer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pesonal.adsdk.AppManage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import media.dev.djmusicmixer.R;

public class DjMixerActivity extends Activity implements SoundPool.OnLoadCompleteListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
    /**
     * Set by onPause for each loop player it paused, and read then cleared by onResume after it
     * restarts that player; init() resets all six to false.
     */
    static boolean[] loopResumeFlags = new boolean[6];
    /**
     * Six looping sample players in loopResIds order, one per loop button. They are held in static
     * slots, so they outlive one activity instance until releaseMP() or releaseMPLoops() nulls
     * them.
     */
    static MediaPlayer[] loopPlayers = new MediaPlayer[6];
    private static final String TAG = "DJ Mix InApp";
    /**
     * Slot 0 is deck A and slot 1 is deck B. loadMusic and onActivityResult replace the player in
     * a slot, so code must read the slot each time instead of keeping a reference.
     */
    static MediaPlayer[] deckPlayers = new MediaPlayer[2];
    /**
     * Same pause-and-resume bookkeeping as loopResumeFlags, but for the two deck players.
     */
    static boolean[] deckResumeFlags = new boolean[2];
    public static String pack;
    SoundPool scratchPoolA;
    SoundPool scratchPoolB;
    SoundPool fxPool;
    Animation spinAnimB;
    Animation spinAnimA;
    ImageView discA;
    ImageView discB;
    /**
     * Maximum index of STREAM_MUSIC from AudioManager. It is also the max of both level bars and
     * the divisor that turns a level into a 0 to 1 player volume.
     */
    int maxVolume;
    int crossRange;
    ImageView loadButtonA;
    ImageView loadButtonB;
    ImageView playButtonA;
    ImageView playButtonB;
    ImageView stopButtonA;
    ImageView stopButtonB;
    ImageView fxLeftButton;
    ImageView fxRightButton;
    ImageView syncButton;
    SeekBar crossfaderBar;
    SeekBar levelBarA;
    SeekBar levelBarB;
    SeekBar pitchBar;
    Button fxButton;
    /**
     * Sound id of the currently selected effect in fxPool; each effect change loads a new sound
     * and overwrites it.
     */
    int fxSoundId;
    int scratchSoundA;
    int scratchSoundB;
    /**
     * Stream id returned by the latest fxPool.play; setRate on pitch changes targets only this
     * stream.
     */
    int fxStreamId;
    MediaPlayer effectPlayer;
    LinearLayout backLayout;
    public Dialog dialog;
    /**
     * Finishes the activity on the positive button and cancels the dialog on the negative one.
     */
    DialogInterface.OnClickListener dialogListener = new ExitDialogListener(this);
    /**
     * Posted by onResume with a 2 second delay; its run() body is empty.
     */
    Runnable resumeRunnable = new NoopRunnable(this);
    Handler handler = new Handler();
    public Handler mHandler = new Handler();
    int eqBandCount;
    /**
     * Built-in beat for each deck, by deck index. Decks start on these, and onActivityResult falls
     * back to them when a picked file fails to prepare.
     */
    final int[] beatResIds = {R.raw.record1_beat, R.raw.record2_beat};
    final int[] loopResIds = {R.raw.loop10, R.raw.loop11, R.raw.loop12,
            R.raw.loop7, R.raw.loop8, R.raw.loop9};

    AudioManager audioManager;
    String[] fxNames;
    int fxIndex = 0;
    String[] musicNames;
    /**
     * Per-deck index into beatResIds chosen in the loadMusic dialog; it is also the dialog's
     * preselected item.
     */
    int[] musicIndexes = new int[2];
    /**
     * True while a screen started for result is open. While it is true, onPause leaves the players
     * running, and onActivityResult clears it.
     */
    boolean pickingFile;
    /**
     * Deck that receives the next file returned to onActivityResult; loadSD sets it.
     */
    int pendingDeck = 0;
    boolean ready = true;
    boolean initialised = true;
    /**
     * Effect sounds cycled by the fx arrows; fxIndex indexes both this array and fxNames.
     */
    final int[] fxResIds = {R.raw.fx1, R.raw.fx2, R.raw.fx3, R.raw.fx4,
            R.raw.fx5, R.raw.fx6, R.raw.fx7, R.raw.fx8, R.raw.fx9,
            R.raw.fx10, R.raw.fx11, R.raw.fx12, R.raw.fx13, R.raw.fx14};
    final int[] recordViewIds = {R.id.iv_record1, R.id.iv_record2};
    final int[] loopViewIds = {R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3, R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6};
    ImageView[] loopViews = new ImageView[6];
    private String url;
    final int[] deckDrawableIds = {R.drawable.record1, R.drawable.record2, R.drawable.bg};
    ImageView[] deckViews = new ImageView[2];
    ImageView[] recordViews = new ImageView[2];
    private Equalizer mEqualizer;
    private final String LOG_TAG = "myLogs";
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2000;
    private TextView mTimerTextView;
    public MediaRecorder mRecorder;
    private String mFileName;
    public long mStartTime = 0;
    public File mOutputFile;
    private ImageView start, stop;
    /**
     * Ring buffer of the last 100 recorder amplitudes. At one sample per 100 ms tick it covers
     * about ten seconds; amplitudeIndex is the next slot to write.
     */
    private int[] amplitudes = new int[100];
    private int amplitudeIndex = 0;
    private String outputFile = null;


    /**
     * Called every 100 ms by mTickExecutor. It formats elapsed time since mStartTime as m:ss.t,
     * e.g. 83450 ms gives minutes 1, seconds 83 % 60 = 23, tenths 834 % 10 = 4, shown as "1:23.4".
     * Seconds under ten get a leading zero.
     */
    public void tick() {
        long time = mStartTime < 0 ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
        int minutes = (int) (time / 60000);
        int seconds = (int) (time / 1000) % 60;
        int tenths = (int) (time / 100) % 10;
        mTimerTextView.setText(minutes + ":" + (seconds < 10 ? "0" + seconds : seconds)
                + "." + tenths);

        // The amplitude is sampled only while a recorder exists. After writing slot 99 the index
        // wraps to 0, so the buffer keeps overwriting its oldest value.
        if (mRecorder != null) {
            amplitudes[amplitudeIndex] = mRecorder.getMaxAmplitude();
            if (amplitudeIndex >= amplitudes.length - 1) {
                amplitudeIndex = 0;
            } else {
                amplitudeIndex++;
            }
        }
    }


    /**
     * Builds a unique file path per call from a millisecond timestamp. Locale.US keeps the date
     * digits in ASCII whatever the device language. The folder may not exist yet, so the start
     * handler calls mkdirs() on the parent.
     */
    public File getOutputFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS",
                Locale.US);
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DJ Name Mixer/" + "recordiong_" + dateFormat.format(new Date())
                + ".mp3");
    }

    /**
     * Stops and frees the recorder if one runs, resets the start time and cancels the tick loop. A
     * false saveFile deletes the output file; the only caller in this class passes true.
     */
    public void stopRecording(boolean saveFile) {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        mStartTime = 0;
        // Without removing the callback, mTickExecutor would keep re-posting itself every 100 ms
        // after recording ends.
        mHandler.removeCallbacks(mTickExecutor);
        if (!saveFile && mOutputFile != null) {
            mOutputFile.delete();
        }
        // If a recording was ever started, its path goes into Glob.recordingPath and
        // MyCreationActivity opens after a 2-second progress dialog. Otherwise only a toast shows.
        if (mOutputFile != null) {
            final ProgressDialog progressDialog = new ProgressDialog(DjMixerActivity.this);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            Glob.recordingPath = mOutputFile.getAbsolutePath();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    startActivity(new Intent(DjMixerActivity.this, MyCreationActivity.class));
                }
            }, 2000);
        } else {
            Toast.makeText(getApplicationContext(), "Please first start recording", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-posts itself before calling tick(), so it repeats about every 100 ms until stopRecording
     * or onDestroy removes it from mHandler.
     */
    public Runnable mTickExecutor = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mTickExecutor, 100);
            tick();
        }
    };

    /**
     * Reports true only when an active network exists and is connected or connecting. With no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Stops and releases a player and ignores null. Looping is turned off first when it is
     * playing. Any exception from stop or release is printed and swallowed, so the caller always
     * goes on to replace the slot.
     */
    private void MPrelease(MediaPlayer player) {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.setLooping(false);
                }
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a stroke paint (blue, alpha 88, width 5) and a shadow paint (white, alpha 188, width
     * 0.1) and hands both to a new LineRenderer; linePosition is not read.
     */
    private void addLineRenderer(int linePosition) {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(5F);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineShadow = new Paint();
        lineShadow.setStrokeWidth(0.1f);
        lineShadow.setAntiAlias(true);
        lineShadow.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer mline = new LineRenderer(linePaint, lineShadow, true);
    }

    /**
     * Re-applies STREAM_MUSIC to both decks after the system volume changes. A playing deck is
     * paused around the call and then started again, keeping its position.
     */
    private void changeVolume() {
        for (int id = 0; id < deckPlayers.length; id++) {
            if (deckPlayers[id].isPlaying()) {
                deckPlayers[id].pause();
                deckPlayers[id].setAudioStreamType(AudioManager.STREAM_MUSIC);
                deckPlayers[id].start();
            } else {
                deckPlayers[id].setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * Applies a crossfader value from 0 to 100 to both decks. Example: value 50, level A 13 of max
     * 15 gives 0.5 × 0.867 ≈ 0.43 for deck A, and level B 2 of 15 gives 0.5 × 0.133 ≈ 0.067 for
     * deck B.
     */
    private void cross_volume(int value) {
        float trackAVolume = (float) levelBarA.getProgress() / maxVolume;
        float trackBVolume = (float) levelBarB.getProgress() / maxVolume;
        float crossPercent = (float) value / 100;
        float volume;
        for (int id = 0; id < deckPlayers.length; id++) {
            // A stopped deck just takes the new volume and keeps its stopped state.
            if (!deckPlayers[id].isPlaying()) {
                switch (id) {
                    case 0:
                        volume = (1 - crossPercent) * trackAVolume;
                        deckPlayers[id].setVolume(volume, volume);
                        break;
                    case 1:
                        volume = crossPercent * trackBVolume;
                        deckPlayers[id].setVolume(volume, volume);
                        break;
                }
                continue;
            }
            // A playing deck is paused, gets its new volume and is started again from the same
            // position.
            deckPlayers[id].pause();

            switch (id) {
                case 0:
                    volume = (1 - crossPercent) * trackAVolume;
                    deckPlayers[id].setVolume(volume, volume);
                    break;
                case 1:
                    volume = crossPercent * trackBVolume;
                    deckPlayers[id].setVolume(volume, volume);
                    break;
            }

            deckPlayers[id].start();
        }
    }

    /**
     * Applies a level bar value to one deck, keeping the current crossfader split. Example: value
     * 12, fader 50, max 15 gives 12 × 0.5 = 6, then 6 / 15 = 0.4 for both channels.
     */
    private void level_volume(int value, int id) {
        float crossPercent = (float) crossfaderBar.getProgress() / 100;
        if (deckPlayers[id].isPlaying()) {
            deckPlayers[id].pause();
            switch (id) {
                case 0:
                    float volume = value * (1 - crossPercent);
                    deckPlayers[id].setVolume(volume / maxVolume, volume / maxVolume);
                    break;
                case 1:
                    volume = value * crossPercent;
                    deckPlayers[id].setVolume(volume / maxVolume, volume / maxVolume);
                    break;
            }
            deckPlayers[id].start();
            return;
        }
        switch (id) {
            case 0:
                float volume = value * (1 - crossPercent);
                deckPlayers[id].setVolume(volume / maxVolume, volume / maxVolume);
                break;
            case 1:
                volume = value * crossPercent;
                deckPlayers[id].setVolume(volume / maxVolume, volume / maxVolume);
                break;
        }
    }


    /**
     * Shows a single-choice dialog of built-in beats for one deck. Ticking an item only records it
     * in musicIndexes; OK swaps the player, and Back cancels with no change.
     */
    private void loadMusic(int viewId, final int musicId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.music).setCancelable(false).setNeutralButton(R.string.back, (new CancelClickListener(this))).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The replacement player keeps the deck's playing state and current volume, and it
                // loops like the original.
                boolean playing = deckPlayers[musicId].isPlaying();
                deckPlayers[musicId].release();
                deckPlayers[musicId] = MediaPlayer.create(DjMixerActivity.this, beatResIds[musicIndexes[musicId]]);
                deckPlayers[musicId].setLooping(true);
                setCurrentVolume(musicId);
                if (playing)
                    deckPlayers[musicId].start();
                dialog.cancel();
            }
        }).setSingleChoiceItems(musicNames, musicIndexes[musicId], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Deck A stores the ticked item as is. Deck B adds beatResIds.length / 2, which is
                // 1, so ticking item 0 for deck B selects index 1.
                if (musicId == 0)
                    musicIndexes[musicId] = item;
                else
                    musicIndexes[musicId] = item + beatResIds.length / 2;
            }
        });
        builder.show();
    }

    /**
     * Opens ListViewActivity for a file pick. pendingDeck is set after the start call, but the
     * result arrives later on the main thread, so it is set by the time onActivityResult reads it.
     */
    private void loadSD(int index) {
        pickingFile = true;
        startActivityForResult(new Intent(this, ListViewActivity.class), 1);
        pendingDeck = index;
    }

    /**
     * Sets the system music volume without showing the volume UI, then re-applies the stream type
     * to both decks.
     */
    private void master_volume(int value) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        changeVolume();
    }

    /**
     * Toggles one deck. Pausing shows the play icon and cancels that deck's disc spin; starting
     * shows the pause icon and starts the spin. viewId is the play button whose icon is changed.
     */
    private void play(int viewId, int id) {
        ImageView button = findViewById(viewId);
        if (deckPlayers[id].isPlaying()) {
            deckPlayers[id].pause();
            button.setImageResource(R.drawable.pl);
            switch (id) {
                case 0:
                    spinAnimA.cancel();
                    return;
                case 1:
                    spinAnimB.cancel();
                    return;
            }
            return;
        }
        deckPlayers[id].start();
        button.setImageResource(R.drawable.s_pause);
        switch (id) {
            case 0:
                discA.startAnimation(spinAnimA);
                return;
            case 1:
                discB.startAnimation(spinAnimB);
                return;
        }
    }

    /**
     * Releases both decks, the effect player and all six loop players, and nulls each slot. A
     * failure on one player is printed and the loop goes on to the rest.
     */
    private void releaseMP() {
        for (int id = 0; id < deckPlayers.length; id++) {
            if (deckPlayers[id] != null) {
                try {
                    deckPlayers[id].release();
                    deckPlayers[id] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (effectPlayer != null) {
            try {
                effectPlayer.release();
                effectPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int id = 0; id < loopPlayers.length; id++) {
            if (loopPlayers[id] != null) {
                try {
                    loopPlayers[id].release();
                    loopPlayers[id] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same release-and-null pass as releaseMP, limited to the six loop players.
     */
    private void releaseMPLoops() {
        for (int id = 0; id < loopPlayers.length; id++) {
            if (loopPlayers[id] != null) {
                try {
                    loopPlayers[id].release();
                    loopPlayers[id] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recomputes one deck's volume from its level bar and the crossfader; the result matches
     * cross_volume for that deck. The deck is paused and restarted around the change only if it
     * was playing.
     */
    public void setCurrentVolume(int id) {
        float crossPercent = (float) crossfaderBar.getProgress() / 100;
        float trackAVolume = (float) levelBarA.getProgress() / maxVolume;
        float trackBVolume = (float) levelBarB.getProgress() / maxVolume;
        float volume;
        if (deckPlayers[id].isPlaying()) {
            deckPlayers[id].pause();

            switch (id) {
                case 0:
                    volume = (1 - crossPercent) * trackAVolume;
                    deckPlayers[id].setVolume(volume, volume);
                    break;
                case 1:
                    volume = crossPercent * trackBVolume;
                    deckPlayers[id].setVolume(volume, volume);
                    break;
            }
            deckPlayers[id].start();
            return;
        }
        switch (id) {
            case 0:
                volume = (1 - crossPercent) * trackAVolume;
                deckPlayers[id].setVolume(volume, volume);
                break;
            case 1:
                volume = crossPercent * trackBVolume;
                deckPlayers[id].setVolume(volume, volume);
                break;
        }
    }

    /**
     * Rewinds a playing deck to its start and shows the play icon on the button passed in. A deck
     * that is not playing is left as it is, position included.
     */
    private void stop(int viewId, int id) {
        ImageView button = findViewById(viewId);
        if (deckPlayers[id].isPlaying()) {
            deckPlayers[id].pause();
            deckPlayers[id].seekTo(0);
            button.setImageResource(R.drawable.pl);
            switch (id) {
                case 0:
                    spinAnimA.cancel();
                    return;
                case 1:
                    spinAnimB.cancel();
                    return;
            }
            return;
        }
    }

    /**
     * Puts every playing deck and loop back to its start. Only players that were playing are
     * restarted, so stopped ones stay stopped.
     */
    private void sync() {
        boolean[] wasPlaying = new boolean[deckPlayers.length];
        boolean[] loopWasPlaying = new boolean[loopPlayers.length];
        Arrays.fill(loopWasPlaying, false);
        for (int id = 0; id < deckPlayers.length; id++) {
            if (deckPlayers[id].isPlaying()) {
                deckPlayers[id].pause();
                deckPlayers[id].seekTo(0);
                wasPlaying[id] = true;
            }
        }
        for (int id = 0; id < loopPlayers.length; id++) {
            if (loopPlayers[id].isPlaying()) {
                loopPlayers[id].pause();
                loopPlayers[id].seekTo(0);
                loopWasPlaying[id] = true;
            }
        }
        // All players are paused and rewound first, and only then restarted back to back, so they
        // begin from position 0 at nearly the same moment.
        for (int id = 0; id < loopPlayers.length; id++) {
            if (loopWasPlaying[id])
                loopPlayers[id].start();
        }
        for (int id = 0; id < deckPlayers.length; id++) {
            if (wasPlaying[id])
                deckPlayers[id].start();
        }
    }

    public void clearPressed(View view) {
    }

    /**
     * Opens EqualizerView with deck A's audio session id under the key pack + "audioSessionId".
     * pickingFile keeps the decks playing while that screen is open.
     */
    public void eqA(View view) {
        Intent i = new Intent(this, EqualizerView.class);
        i.putExtra(pack + "audioSessionId", deckPlayers[0].getAudioSessionId());
        pickingFile = true;
        Log.d(LOG_TAG, "id = " + deckPlayers[0].getAudioSessionId());
        startActivityForResult(i, 1);
    }

    /**
     * Same as eqA, for deck B's audio session.
     */
    public void eqB(View view) {
        Intent i = new Intent(this, EqualizerView.class);
        i.putExtra(pack + "audioSessionId", deckPlayers[1].getAudioSessionId());
        pickingFile = true;
        Log.d(LOG_TAG, "id = " + deckPlayers[1].getAudioSessionId());
        startActivityForResult(i, 1);
    }

    /**
     * Must run after setContentView, since it looks up views and sets the seek bars. It creates
     * all audio objects, wires listeners and applies initial volumes.
     */
    public void init() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The static player slots may still hold players from an earlier instance; they are
        // released before new ones are created.
        releaseMP();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Each pool allows one stream at a time, so a new play on the same pool replaces the sound
        // it is playing.
        scratchPoolA = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratchPoolA.setOnLoadCompleteListener(this);
        scratchPoolB = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratchPoolB.setOnLoadCompleteListener(this);
        fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        fxPool.setOnLoadCompleteListener(this);

        // These ids are only valid once loading completes; onLoadComplete ignores the signal, so a
        // tap made before then may play nothing.
        fxSoundId = fxPool.load(this, R.raw.fx1, 1);
        scratchSoundA = scratchPoolA.load(this, R.raw.scratch3, 1);
        scratchSoundB = scratchPoolB.load(this, R.raw.scratch4, 1);

        spinAnimA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        spinAnimB = AnimationUtils.loadAnimation(this, R.anim.rotate);

        effectPlayer = MediaPlayer.create(this, fxResIds[0]);

        fxNames = getResources().getStringArray(R.array.fx_array);
        musicNames = getResources().getStringArray(R.array.music_array);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For a maximum of 15 this gives 31.
        crossRange = (maxVolume * 2) + 1;
        Arrays.fill(loopResumeFlags, false);

        // Each deck starts on its built-in beat, looping on the music stream.
        for (int id = 0; id < deckPlayers.length; id++) {
            deckPlayers[id] = MediaPlayer.create(this, beatResIds[id]);
            deckPlayers[id].setAudioStreamType(AudioManager.STREAM_MUSIC);
            deckPlayers[id].setLooping(true);
        }
        for (int id = 0; id < loopPlayers.length; id++) {
            loopPlayers[id] = MediaPlayer.create(this,
                    loopResIds[id]);
            loopPlayers[id].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[id].setLooping(true);
        }

        //EQ
        mEqualizer = new Equalizer(0, deckPlayers[0].getAudioSessionId());
        // The equalizer is attached to deck A's session only. Both EQ buttons are hidden unless it
        // reports exactly five bands.
        eqBandCount = mEqualizer.getNumberOfBands();
        Log.d(LOG_TAG, "mn " + eqBandCount);
        if (eqBandCount != 5) {
            ImageView eqButtonB = findViewById(R.id.btn_eqB);
            ImageView eqButtonA = findViewById(R.id.btn_eqA);
            eqButtonA.setVisibility(View.INVISIBLE);
            eqButtonB.setVisibility(View.INVISIBLE);
        }


        // Every loop button shares onTouch, which matches it against loopViewIds by index.
        for (int index = 0; index < loopViews.length; index++) {
            loopViews[index] = findViewById(loopViewIds[index]);
            loopViews[index].setOnTouchListener(this);
        }
        fxLeftButton = findViewById(R.id.iv_fx_left);
        fxRightButton = findViewById(R.id.iv_fx_right);
        loadButtonA = findViewById(R.id.iv_loadA);
        loadButtonB = findViewById(R.id.iv_loadB);
        playButtonA = findViewById(R.id.iv_playA);
        playButtonB = findViewById(R.id.iv_playB);
        stopButtonA = findViewById(R.id.iv_stopA);
        stopButtonB = findViewById(R.id.iv_stopB);
        discA = findViewById(R.id.iv_record1);
        discB = findViewById(R.id.iv_record2);
        fxButton = findViewById(R.id.btn_fx);
        syncButton = findViewById(R.id.btn_sync);
        mTimerTextView = findViewById(R.id.timer);
        start = findViewById(R.id.start);
        stop = findViewById(R.id.stop);


        fxLeftButton.setOnTouchListener(this);
        fxRightButton.setOnTouchListener(this);
        loadButtonA.setOnTouchListener(this);
        loadButtonB.setOnTouchListener(this);
        playButtonA.setOnTouchListener(this);
        playButtonB.setOnTouchListener(this);
        stopButtonA.setOnTouchListener(this);
        stopButtonB.setOnTouchListener(this);
        discA.setOnTouchListener(this);
        discB.setOnTouchListener(this);
        fxButton.setOnTouchListener(this);
        syncButton.setOnTouchListener(this);


        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Recording starts only when none is running and all four permissions are already
                // granted. Otherwise they are requested and the user has to tap start again.
                if (mRecorder == null && checkAndRequestPermissions()) {
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    // From API 16, HE-AAC at 48 kbps is used; older devices use AAC at 64 kbps.
                    // Both sample at 16 kHz.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
                        mRecorder.setAudioEncodingBitRate(48000);
                    } else {
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mRecorder.setAudioEncodingBitRate(64000);
                    }
                    mRecorder.setAudioSamplingRate(16000);
                    mOutputFile = getOutputFile();
                    mOutputFile.getParentFile().mkdirs();
                    mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
                    try {
                        // The timer is started only after prepare() and start() succeed. If
                        // prepare() throws, neither the tick nor mStartTime is set, and the recorder
                        // is released so that stop shows nothing was recorded.
                        if (mRecorder != null) {
                            mRecorder.prepare();
                            mRecorder.start();
                            mHandler.postDelayed(mTickExecutor, 100);
                        }
                        mStartTime = SystemClock.elapsedRealtime();
                        Toast.makeText(DjMixerActivity.this, "Start Recording... ", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Log.e("DJ Name Mixer", "prepare() failed " + e.getMessage());
                        mRecorder.release();
                        mRecorder = null;
                        mOutputFile = null;
                    }
                }
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopRecording(true);
            }
        });
        crossfaderBar = findViewById(R.id.sb_AB_volume);
        levelBarA = findViewById(R.id.sb_levelA_volume);
        levelBarB = findViewById(R.id.sb_levelB_volume);
        pitchBar = findViewById(R.id.sb_pitch_fx);
        // Level bars span 0 to maxVolume. With a maximum of 15, deck A starts at (int) 12.75 = 12
        // and deck B at (int) 2.25 = 2, with the crossfader at the middle.
        levelBarA.setMax(maxVolume);
        levelBarB.setMax(maxVolume);
        crossfaderBar.setMax(100);
        crossfaderBar.setProgress(50);
        levelBarA.setProgress((int) (maxVolume * .85f));
        levelBarB.setProgress((int) (maxVolume * .15f));
        crossfaderBar.setOnSeekBarChangeListener(this);
        levelBarA.setOnSeekBarChangeListener(this);
        levelBarB.setOnSeekBarChangeListener(this);
        pitchBar.setOnSeekBarChangeListener(this);
        // Runs after the bars are set, so both decks start with volumes derived from these
        // starting positions.
        setCurrentVolume(0);
        setCurrentVolume(1);
        Arrays.fill(deckResumeFlags, false);
        backLayout = findViewById(R.id.back_layout);
        for (int i = 0; i < recordViews.length; i++) {
            recordViews[i] = findViewById(recordViewIds[i]);
        }
    }

    public void linePressed(View view) {
        addLineRenderer(1);
        addLineRenderer(2);
    }

    /**
     * Returns true only if all four permissions are already granted. Otherwise it requests just
     * the missing ones and returns false, and the outcome arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        int WExpermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int RExpermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int mRexpermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int mEXexpermission = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (WExpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (RExpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (mRexpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (mEXexpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Every result with data is taken as a file pick for pendingDeck, whatever the request code.
     * Null data, such as from backing out, only clears pickingFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            pickingFile = false;
            return;
        }
        pickingFile = false;
        url = data.getStringExtra("url");
        // The old player's playing state is read before release so the new one can resume playing.
        boolean playing = deckPlayers[pendingDeck].isPlaying();
        MPrelease(deckPlayers[pendingDeck]);
        deckPlayers[pendingDeck] = new MediaPlayer();
        try {
            deckPlayers[pendingDeck].setDataSource(url);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        deckPlayers[pendingDeck].setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // If prepare fails, the slot is refilled with the deck's built-in beat, so the lines
            // below always have a usable player.
            deckPlayers[pendingDeck].prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            // A file that can't be played leaves the deck on its built-in beat.
            deckPlayers[pendingDeck].release();
            deckPlayers[pendingDeck] = MediaPlayer.create(this, beatResIds[pendingDeck]);
            Toast.makeText(this, "Cannot play this file", Toast.LENGTH_SHORT).show();
        }
        deckPlayers[pendingDeck].setLooping(true);
        setCurrentVolume(pendingDeck);
        if (playing) {
            deckPlayers[pendingDeck].start();
        }
    }

    /**
     * Hands a callback to AppManage.showInterstitialAd. The activity sets RESULT_CANCELED and
     * finishes only when that callback runs.
     */
    @Override
    public void onBackPressed() {
        AppManage.getInstance(DjMixerActivity.this).showInterstitialAd(DjMixerActivity.this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, "", AppManage.app_mainClickCntSwAd);
    }


    /**
     * The window feature and flags must be set before setContentView, and init() must come after
     * it so its view lookups find the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dj_mixer);

        AppManage.getInstance(this).loadInterstitialAd(DjMixerActivity.this, AppManage.ADMOB_I1, AppManage.FACEBOOK_I1);

        init();
    }

    @Override
    public void onDestroy() {
        // Players, sound pools, the equalizer and a running recording are released, and the
        // static slots nulled, before super.onDestroy().
        releaseMP();
        scratchPoolA.release();
        scratchPoolB.release();
        fxPool.release();
        mEqualizer.release();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        mHandler.removeCallbacks(mTickExecutor);
        super.onDestroy();
    }

    /**
     * Pauses playing decks and loops and sets their resume flags, but leaves everything running
     * while pickingFile is true.
     */
    @Override
    public void onPause() {
        for (int i = 0; i < deckPlayers.length; i++) {
            if (!pickingFile && deckPlayers[i].isPlaying()) {
                deckPlayers[i].pause();
                deckResumeFlags[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (!pickingFile && loopPlayers[i].isPlaying()) {
                loopPlayers[i].pause();
                loopResumeFlags[i] = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
    }

    /**
     * Routes each seek bar to its handler. On the pitch bar, progress p sets the effect stream
     * rate to 2p/100, so 50 gives 1.0 and 75 gives 1.5.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.sb_AB_volume:
                cross_volume(progress);
                return;

            case R.id.sb_levelA_volume:
                level_volume(progress, 0);
                return;

            case R.id.sb_levelB_volume:
                level_volume(progress, 1);
                return;

            case R.id.sb_pitch_fx:
                fxPool.setRate(fxStreamId, (float) 2 * progress / 100);
                return;

            default:
        }
    }

    /**
     * Restarts only the players that onPause flagged, and clears each flag so a later resume does
     * not restart them again.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(resumeRunnable, 2000);
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckResumeFlags[i]) {
                deckPlayers[i].start();
                deckResumeFlags[i] = false;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopResumeFlags[i]) {
                loopPlayers[i].start();
                loopResumeFlags[i] = false;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
    }

    /**
     * Acts only on ACTION_DOWN and always returns false. Loop buttons are matched through
     * loopViewIds; every other control is dispatched by view id in the switch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        for (int index = 0; index < loopViews.length; index++) {
            if (view.getId() == loopViewIds[index]) {
                // A playing loop is stopped and rewound and shows the off image; a stopped loop is
                // started and shows the on image.
                boolean playing = loopPlayers[index].isPlaying();
                if (playing) {
                    loopViews[index].setImageResource(R.drawable.btn_loop_off);
                    if (loopPlayers[index].isPlaying()) {
                        loopPlayers[index].pause();
                        loopPlayers[index].seekTo(0);
                    }
                } else {
                    loopViews[index].setImageResource(R.drawable.btn_loop_on);
                    if (!loopPlayers[index].isPlaying())
                        loopPlayers[index].start();
                }

            }
        }


        switch (view.getId()) {
            case R.id.btn_fx:
                // Plays the current effect once at 0.01 + 2p/100 speed, so pitch 0 gives 0.01 and
                // pitch 50 gives 1.01. The returned stream id is kept for later pitch changes.
                fxStreamId = fxPool.play(fxSoundId, 1f, 1f, 0, 0,
                        0.01f + (float) 2 * pitchBar.getProgress() / 100);
                return false;

            case R.id.btn_sync:
                sync();
                return false;

            // Steps to the next effect and wraps from the last index to 0. The new sound is
            // loaded, and the pitch is re-applied to the last stream id.
            case R.id.iv_fx_right:
                if (fxIndex < fxNames.length - 1)
                    fxIndex++;
                else {
                    fxIndex = 0;
                }
                fxButton.setText(fxNames[fxIndex]);
                fxSoundId = fxPool.load(this, fxResIds[fxIndex], 1);
                fxPool.setRate(fxStreamId, (float) 2 * pitchBar.getProgress() / 100);
                return false;

            // Steps to the previous effect and wraps from 0 to the last index of fxNames.
            case R.id.iv_fx_left:
                if (fxIndex > 0)
                    fxIndex--;
                else
                    fxIndex = fxNames.length - 1;
                fxButton.setText(fxNames[fxIndex]);
                fxSoundId = fxPool.load(this, fxResIds[fxIndex], 1);
                fxPool.setRate(fxStreamId, (float) 2 * pitchBar.getProgress() / 100);
                return false;

            case R.id.iv_playA:
                play(R.id.iv_playA, 0);
                return false;

            case R.id.iv_playB:
                play(R.id.iv_playB, 1);
                return false;

            case R.id.iv_stopA:
                stop(R.id.iv_playA, 0);
                return false;

            case R.id.iv_stopB:
                stop(R.id.iv_playB, 1);
                return false;

            case R.id.iv_loadA:
                loadSD(0);
                return false;

            case R.id.iv_loadB:
                loadSD(1);
                return false;

            // A tap on a deck's disc plays its scratch sound only while that deck is playing.
            case R.id.iv_record1:
                if (deckPlayers[0].isPlaying())
                    scratchPoolA.play(scratchSoundA, 1f, 1f, 0, 0, 1f);
                return false;

            case R.id.iv_record2:
                if (deckPlayers[1].isPlaying())
                    scratchPoolB.play(scratchSoundB, 1f, 1f, 0, 0, 1f);
                return false;

            default:
        }
        return false;
    }

    /**
     * Request code 4 is ignored. For the recording request, each permission is taken as granted
     * unless the result reports it otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                return;
        }
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.MODIFY_AUDIO_SETTINGS, PackageManager.PERMISSION_GRANTED);
            // If any of the four is still denied and the system allows a rationale, a dialog
            // offers to ask again. Otherwise only a toast points to settings.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
                        showDialogOK("Permission required for this app", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkAndRequestPermissions();
                                }
                            }
                        });
                        return;
                    }
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument; only the
     * positive one asks again in the caller.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener).create().show();
    }

    /**
     * Runnable whose run() does nothing; it keeps a reference to the activity passed in.
     */
    static class NoopRunnable implements Runnable {
        final DjMixerActivity activity;

        NoopRunnable(DjMixerActivity activity) {
            this.activity = activity;
        }

        public void run() {
        }
    }

    /**
     * Finishes the enclosing activity on click.
     */
    class FinishClickListener implements View.OnClickListener {
        public void onClick(View v) {
            DjMixerActivity.this.finish();
        }
    }

    /**
     * Dismisses the activity's dialog field on click.
     */
    class DismissClickListener implements View.OnClickListener {
        public void onClick(View v) {
            DjMixerActivity.this.dialog.dismiss();
        }
    }

    /**
     * Dialog listener that maps the two standard buttons to closing the dialog or finishing the
     * activity it was given.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        final DjMixerActivity activity;

        ExitDialogListener(DjMixerActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Negative closes the dialog and positive finishes the activity.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    return;
                case DialogInterface.BUTTON_POSITIVE:
                    this.activity.finish();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Used as the Back button in loadMusic; it cancels the dialog without touching the decks.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        final DjMixerActivity activity;

        CancelClickListener(DjMixerActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }
}
