/*
 * Robolectric tests drive the DJ mixer screen through touches, clicks and lifecycle steps, then
 * check the players, icons, sound pools and files it leaves behind. Each test opens the mixer from
 * the start screen's start button, so it gets the same intent a user would send, and reads deck
 * and loop players through the activity's static arrays. Nested shadow classes replace the
 * platform equalizer and recorder when a test needs other band counts, two-byte band levels or a
 * prepare that fails.
 */
package media.dev.djmusicmixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.Optional;

import media.dev.djmusicmixer.R;
import media.dev.djmusicmixer.SplashExit.StartingActivity;

@RunWith(RobolectricTestRunner.class)
public class DjMixerActivityTest {

    /**
     * Kept so a test can drive later lifecycle steps, such as pause, resume and destroy, on the
     * same mixer.
     */
    private ActivityController<DjMixerActivity> controller;
    private DjMixerActivity mixer;

    @Before
    public void openMixerFromStartScreen() {
        // Every media player reports a 60-second duration, so players can seek and move forward;
        // the zero is the preparation delay in milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // The start button may start other activities first, so started intents are drained until
        // the mixer's appears; if none does, open becomes null and the loop throws.
        start.findViewById(R.id.ivstart).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        while (!DjMixerActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(start).getNextStartedActivity();
        }
        // Drives the mixer to a resumed, visible state, so touch dispatch and animations behave as
        // on a shown screen.
        controller = Robolectric.buildActivity(DjMixerActivity.class, open).setup().visible();
        mixer = controller.get();
    }

    private void touch(int id) {
        // Sends only an ACTION_DOWN, so only views that act on press are expected to respond, with
        // no click following.
        mixer.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs whatever the touch posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private int imageOf(int id) {
        // Returns the resource id the ImageView's current drawable was created from, so a test can
        // check which icon a button shows.
        return shadowOf(((ImageView) mixer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static DataSource resource(int id) {
        // Builds the data source a player gets for a raw resource: the android.resource scheme,
        // the package and the numeric id.
        return DataSource.toDataSource("android.resource://media.dev.djmusicmixer/" + id);
    }

    private static float volumeOf(MediaPlayer player) {
        // Reads only the left channel; the assertions treat it as the player's volume.
        return shadowOf(player).getLeftVolume();
    }

    @Test
    public void opensTwoDecksSixLoopsEffectsAndStartingVolumes() {
        int max = ((AudioManager) mixer.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(50, ((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).getProgress());
        // Deck levels start at 85% and 15% of the music stream's max, truncated to int.
        assertEquals((int) (max * .85f), ((SeekBar) mixer.findViewById(R.id.sb_levelA_volume)).getProgress());
        assertEquals((int) (max * .15f), ((SeekBar) mixer.findViewById(R.id.sb_levelB_volume)).getProgress());
        // Each deck's volume is its crossfader share times its level over max; with a max of 15,
        // level A is (int) 12.75 = 12, so deck A plays at 0.5 * 12 / 15 = 0.4.
        assertEquals(0.5f * (int) (max * .85f) / max, volumeOf(DjMixerActivity.deckPlayers[0]), 1e-6);
        assertEquals(0.5f * (int) (max * .15f) / max, volumeOf(DjMixerActivity.deckPlayers[1]), 1e-6);
        // Every loop pad player is set to loop but stays silent until its pad is touched.
        for (MediaPlayer loop : DjMixerActivity.loopPlayers) {
            assertTrue(loop.isLooping());
            assertFalse(loop.isPlaying());
        }
        assertEquals(resource(R.raw.record1_beat), shadowOf(DjMixerActivity.deckPlayers[0]).getDataSource());
        assertEquals(resource(R.raw.record2_beat), shadowOf(DjMixerActivity.deckPlayers[1]).getDataSource());
        assertEquals(resource(R.raw.loop10), shadowOf(DjMixerActivity.loopPlayers[0]).getDataSource());
        assertEquals(resource(R.raw.loop9), shadowOf(DjMixerActivity.loopPlayers[5]).getDataSource());
        // The effect list has 14 names; the effect test wraps between index 0 and index 13.
        assertEquals(14, mixer.fxNames.length);
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqB).getVisibility());
    }

    @Test
    @Config(shadows = ThreeBandEqualizer.class)
    public void equalizerWithoutFiveBandsHidesEqButtons() {
        // With the three-band shadow, the mixer finds fewer than five bands and hides both
        // equalizer buttons.
        assertEquals(View.INVISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
        assertEquals(View.INVISIBLE, mixer.findViewById(R.id.btn_eqB).getVisibility());
    }

    @Test
    public void playPauseAndStopFollowButtonAndDisc() {
        MediaPlayer deckA = DjMixerActivity.deckPlayers[0];
        // Taken before the touch so the test can check that this very animation ends up on the
        // record view.
        Animation spin = mixer.spinAnimA;
        touch(R.id.iv_playA);
        assertTrue(deckA.isPlaying());
        assertEquals(R.drawable.s_pause, imageOf(R.id.iv_playA));
        assertEquals(spin, mixer.findViewById(R.id.iv_record1).getAnimation());
        // Any start time other than Long.MIN_VALUE shows the spin was started.
        assertNotEquals(Long.MIN_VALUE, spin.getStartTime());

        touch(R.id.iv_playA);
        assertFalse(deckA.isPlaying());
        assertEquals(R.drawable.pl, imageOf(R.id.iv_playA));
        // Pausing puts the start time back to Long.MIN_VALUE, the value an animation gets when
        // cancelled.
        assertEquals(Long.MIN_VALUE, spin.getStartTime());

        touch(R.id.iv_playA);
        // Three seconds of simulated time move the shadow player's position forward, so the zero
        // after stop shows that stop rewinds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(deckA.getCurrentPosition() > 0);
        touch(R.id.iv_stopA);
        assertFalse(deckA.isPlaying());
        assertEquals(0, deckA.getCurrentPosition());
        assertEquals(R.drawable.pl, imageOf(R.id.iv_playA));
    }

    @Test
    public void crossfaderAndLevelsSetVolumesAndLeaveStoppedDecksStopped() {
        touch(R.id.iv_playA);
        ((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).setProgress(30);
        // Level bars are read back as fractions of max, so the expected volumes hold whatever max
        // the stream reports.
        float levelA = (float) mixer.levelBarA.getProgress() / mixer.maxVolume;
        float levelB = (float) mixer.levelBarB.getProgress() / mixer.maxVolume;
        // A crossfader at 30 gives deck A a 0.7 share and deck B 0.3, each times its level
        // fraction; with level 12 of 15, deck A plays at 0.7 * 0.8 = 0.56.
        assertEquals(0.7f * levelA, volumeOf(DjMixerActivity.deckPlayers[0]), 1e-6);
        assertEquals(0.3f * levelB, volumeOf(DjMixerActivity.deckPlayers[1]), 1e-6);
        // Moving the crossfader changes only volume: deck A keeps playing and deck B stays
        // stopped.
        assertTrue(DjMixerActivity.deckPlayers[0].isPlaying());
        assertFalse(DjMixerActivity.deckPlayers[1].isPlaying());

        mixer.levelBarB.setProgress(10);
        // Level 10 with the crossfader still at 30 gives deck B 10 * 0.3 / max, set even though
        // deck B is stopped.
        assertEquals(10 * 0.3f / mixer.maxVolume, volumeOf(DjMixerActivity.deckPlayers[1]), 1e-6);
        assertFalse(DjMixerActivity.deckPlayers[1].isPlaying());
        mixer.levelBarA.setProgress(5);
        // Level 5 gives deck A 5 * 0.7 / max, and it keeps playing.
        assertEquals(5 * 0.7f / mixer.maxVolume, volumeOf(DjMixerActivity.deckPlayers[0]), 1e-6);
        assertTrue(DjMixerActivity.deckPlayers[0].isPlaying());
    }

    @Test
    public void loopPadsToggleTheirLoops() {
        touch(R.id.iv_loop3);
        assertTrue(DjMixerActivity.loopPlayers[2].isPlaying());
        assertEquals(R.drawable.btn_loop_on, imageOf(R.id.iv_loop3));
        // Two seconds of play move the loop forward, so the zero after the second touch shows that
        // turning a pad off rewinds its loop.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        touch(R.id.iv_loop3);
        assertFalse(DjMixerActivity.loopPlayers[2].isPlaying());
        assertEquals(0, DjMixerActivity.loopPlayers[2].getCurrentPosition());
        assertEquals(R.drawable.btn_loop_off, imageOf(R.id.iv_loop3));
    }

    @Test
    public void effectsCycleBothWaysAndFxPlaysTheLoadedSound() {
        Button fx = mixer.findViewById(R.id.btn_fx);
        // Stepping left from the first effect wraps to the last, index 13, and the fx button then
        // plays its sound, fx14.
        touch(R.id.iv_fx_left);
        assertEquals(mixer.fxNames[13], fx.getText().toString());
        touch(R.id.btn_fx);
        assertTrue(shadowOf(mixer.fxPool).wasResourcePlayed(R.raw.fx14));
        // Stepping right from the last effect wraps back to index 0, and one more step gives index
        // 1, whose sound is fx2.
        touch(R.id.iv_fx_right);
        assertEquals(mixer.fxNames[0], fx.getText().toString());
        touch(R.id.iv_fx_right);
        assertEquals(mixer.fxNames[1], fx.getText().toString());
        touch(R.id.btn_fx);
        assertTrue(shadowOf(mixer.fxPool).wasResourcePlayed(R.raw.fx2));
    }

    @Test
    public void syncRestartsWhatPlaysFromTheStart() {
        touch(R.id.iv_playB);
        touch(R.id.iv_loop1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Sync rewinds only the players already playing, deck B and loop 1, to zero and keeps them
        // playing; deck A and loop 2 stay stopped.
        touch(R.id.btn_sync);
        assertTrue(DjMixerActivity.deckPlayers[1].isPlaying());
        assertTrue(DjMixerActivity.loopPlayers[0].isPlaying());
        assertEquals(0, DjMixerActivity.deckPlayers[1].getCurrentPosition());
        assertEquals(0, DjMixerActivity.loopPlayers[0].getCurrentPosition());
        assertFalse(DjMixerActivity.deckPlayers[0].isPlaying());
        assertFalse(DjMixerActivity.loopPlayers[1].isPlaying());
    }

    @Test
    public void scratchPlaysOnlyOnAPlayingDeck() {
        // With deck B stopped, touching its record plays nothing; once it plays, the same touch
        // plays scratch4 from deck B's scratch pool.
        touch(R.id.iv_record2);
        assertFalse(shadowOf(mixer.scratchPoolB).wasResourcePlayed(R.raw.scratch4));
        touch(R.id.iv_playB);
        touch(R.id.iv_record2);
        assertTrue(shadowOf(mixer.scratchPoolB).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void loadPicksAnMp3FromTheMediaStoreForTheDeck() {
        touch(R.id.iv_playB);
        touch(R.id.iv_loadB);
        // The load button starts the picker for a result; the songs are inserted after that but
        // before the picker is built, so its query sees them.
        Intent pick = shadowOf(mixer).getNextStartedActivityForResult().intent;
        for (String name : new String[]{"one.mp3", "three.wav", "two.mp3"}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            song.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
            // One entry is a wav, to check that the picker lists only mp3 files.
            song.put(MediaStore.MediaColumns.MIME_TYPE, name.endsWith("mp3") ? "audio/mpeg" : "audio/x-wav");
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            mixer.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        ListViewActivity picker = Robolectric.buildActivity(ListViewActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.listView1);
        // Every listed row is an mp3, and its path ends in the Music folder plus its display name.
        assertEquals(picker.mediaPaths.size(), list.getCount());
        for (int i = 0; i < picker.mediaPaths.size(); i++) {
            assertTrue(picker.displayNames.get(i).endsWith(".mp3"));
            assertTrue(picker.mediaPaths.get(i).endsWith("/Music/" + picker.displayNames.get(i)));
        }

        // With the wav left out, position 1 is expected to be two.mp3; the picker returns its path
        // in the url extra and finishes.
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        String two = result.getStringExtra("url");
        assertTrue(two.contains("/Music/two"));

        // Delivering the result to the original request loads the file on deck B, which was
        // started earlier and is playing the new file afterwards.
        shadowOf(mixer).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(DataSource.toDataSource(two), shadowOf(DjMixerActivity.deckPlayers[1]).getDataSource());
        assertTrue(DjMixerActivity.deckPlayers[1].isPlaying());
    }

    @Test
    public void loadOfAFileThatCannotPlayKeepsTheDeckOnItsBeat() {
        // Registers an IOException for this path, so setting it as a source fails like a missing
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/gone.mp3"), new IOException("missing"));
        touch(R.id.iv_playB);
        touch(R.id.iv_loadB);
        Intent pick = shadowOf(mixer).getNextStartedActivityForResult().intent;
        // The picked file's player acts as on a phone: prepare() of a player with no source throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // The listener removes itself after the first new player, so only the picked file's
            // player emulates invalid states.
            ShadowMediaPlayer.setCreateListener(null);
        });
        shadowOf(mixer).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("url", "/gone.mp3"));
        // The load fails, so deck B keeps its beat source and keeps playing, and a toast reports
        // the failure.
        assertEquals(resource(R.raw.record2_beat), shadowOf(DjMixerActivity.deckPlayers[1]).getDataSource());
        assertTrue(DjMixerActivity.deckPlayers[1].isPlaying());
        assertEquals("Cannot play this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadWithNoMediaShowsToast() {
        // Opened directly with no songs in the media store, the picker reports the empty result
        // with a toast.
        Robolectric.buildActivity(ListViewActivity.class).setup();
        assertEquals("no media found", ShadowToast.getTextOfLatestToast());
    }

    /** ShadowEqualizer answers a band level in 4 bytes where Equalizer reads 2; this answers 2. */
    @Implements(Equalizer.class)
    public static class TwoByteEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The byte order is set before reading because the request holds the parameter id at
            // offset 0 and the band index at offset 4 in native order.
            parameter.order(ByteOrder.nativeOrder());
            if (parameter.getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
                // Band levels answer -300 + 100 * band millibels: band 0 gives -300, band 4 gives
                // 100.
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) (-300 + 100 * parameter.getInt(4))));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Implements(Equalizer.class)
    public static class ThreeBandEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Answers three for the band count; every other query falls through to the stock
            // shadow.
            if (parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_NUM_BANDS) {
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 3));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    @Config(shadows = TwoByteEqualizer.class)
    public void equalizerShowsAndSetsTheDecksBands() {
        // The equalizer button starts the equalizer screen for a result with deck A's audio
        // session id under the package-prefixed extra name.
        mixer.findViewById(R.id.btn_eqA).performClick();
        Intent eq = shadowOf(mixer).getNextStartedActivityForResult().intent;
        assertEquals(DjMixerActivity.deckPlayers[0].getAudioSessionId(), eq.getIntExtra(DjMixerActivity.pack + "audioSessionId", -1));
        EqualizerView view = Robolectric.buildActivity(EqualizerView.class, eq).setup().get();
        int[] bars = {R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5};
        for (int band = 0; band < 5; band++) {
            // Each bar shows its band level plus 1500: band 0 at -300 shows 1200 and band 4 at 100
            // shows 1600.
            assertEquals(1200 + 100 * band, ((SeekBar) view.findViewById(bars[band])).getProgress());
        }
        ((SeekBar) view.findViewById(R.id.sb_band4)).setProgress(1800);
        assertEquals(300, ((Equalizer) ReflectionHelpers.getField(view, "mEqualizer")).getBandLevel((short) 3));

        ((ViewGroup) view.findViewById(R.id.sb_band5).getParent()).getChildAt(5).performClick();
        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
    }

    @Test
    public void equalizerWithoutSessionCloses() {
        // With no session id extra, the equalizer screen finishes at once.
        assertTrue(Robolectric.buildActivity(EqualizerView.class).setup().get().isFinishing());
    }

    private void grantAndStartRecording() {
        // Grants all four permissions the record button asks for, so start records instead of
        // requesting them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        mixer.findViewById(R.id.start).performClick();
    }

    @Test
    public void recordWritesIntoTheAppFolderWithTimerThenOpensMyCreation() {
        grantAndStartRecording();
        File take = mixer.mOutputFile;
        // The take goes into a DJ Name Mixer folder on external storage, which start creates when
        // it is missing.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer"), take.getParentFile());
        assertTrue(take.getParentFile().isDirectory());
        // The file name is recordiong_, eight digits, an underscore, nine digits and .mp3.
        assertTrue(take.getName().matches("recordiong_\\d{8}_\\d{9}\\.mp3"));
        // After 1550 ms of simulated time the timer reads 0:01.5: minutes, two-digit seconds and
        // one digit of tenths.
        ShadowLooper.idleMainLooper(1550, TimeUnit.MILLISECONDS);
        assertEquals("0:01.5", ((TextView) mixer.findViewById(R.id.timer)).getText().toString());

        mixer.findViewById(R.id.stop).performClick();
        // Stop stores the take's path in the shared Glob.recordingPath and, after a delay of under
        // two seconds, opens the creations screen.
        assertEquals(take.getAbsolutePath(), Glob.recordingPath);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartKeepsTheRunningRecordingAndClosingReleasesIt() {
        grantAndStartRecording();
        MediaRecorder recorder = mixer.mRecorder;
        File take = mixer.mOutputFile;
        // A second start while recording keeps the same recorder and the same output file.
        mixer.findViewById(R.id.start).performClick();
        assertSame(recorder, mixer.mRecorder);
        assertSame(take, mixer.mOutputFile);
        // Taking the mixer through pause, stop and destroy releases the recorder and clears the
        // field.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(mixer.mRecorder);
    }

    /** A recorder whose prepare fails, as when the microphone or the file can't be opened. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // The shadow prepare declares no exception, so the checked IOException is thrown
            // through an unchecked type parameter.
            FailingRecorder.<RuntimeException>sneak(new IOException("no microphone"));
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneak(Throwable checked) throws T {
            // The cast to T is erased at run time, so the original IOException reaches the caller
            // unchanged.
            throw (T) checked;
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void recordThatCannotPrepareLeavesNothingToStop() {
        grantAndStartRecording();
        // The failed prepare leaves no recording, so stop shows the same toast as when none was
        // started.
        mixer.findViewById(R.id.stop).performClick();
        assertEquals("Please first start recording", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordWithoutPermissionsAsksAndStopWithoutRecordingToasts() {
        mixer.findViewById(R.id.start).performClick();
        // Without grants, start requests these four permissions in this order and records nothing,
        // so stop then toasts.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS),
                Arrays.asList(shadowOf(mixer).getLastRequestedPermission().requestedPermissions));
        mixer.findViewById(R.id.stop).performClick();
        assertEquals("Please first start recording", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingPausesWhatPlaysAndComingBackResumesIt() {
        touch(R.id.iv_playA);
        touch(R.id.iv_loop2);
        // Pausing the mixer stops what plays; resuming restarts only those players, so deck B,
        // never started, stays stopped.
        controller.pause();
        assertFalse(DjMixerActivity.deckPlayers[0].isPlaying());
        assertFalse(DjMixerActivity.loopPlayers[1].isPlaying());
        controller.resume();
        assertTrue(DjMixerActivity.deckPlayers[0].isPlaying());
        assertTrue(DjMixerActivity.loopPlayers[1].isPlaying());
        assertFalse(DjMixerActivity.deckPlayers[1].isPlaying());

        // After the load button starts the picker, pausing the mixer leaves deck A playing, so the
        // track keeps going while the user picks.
        touch(R.id.iv_loadA);
        controller.pause();
        assertTrue(DjMixerActivity.deckPlayers[0].isPlaying());
    }

    @Test
    public void backClosesTheMixer() {
        // Back finishes the mixer without setting a result, so the caller sees RESULT_CANCELED.
        mixer.onBackPressed();
        assertTrue(mixer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mixer).getResultCode());
    }
}
