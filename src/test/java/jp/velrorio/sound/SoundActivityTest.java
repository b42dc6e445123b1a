/*
 * Robolectric tests that drive SoundActivity through its lifecycle: the play button's
 * start-clip-to-loop switch and fading stop, stopping on onStop, the volume bar and keys tied to
 * the music stream, the timer, and the About dialog. Each test relies on SoundTestSupport having
 * registered fake durations, reads the private player by reflection, and moves time forward by
 * running the main looper, waiting on the fade thread where a stop is involved.
 */
package jp.velrorio.sound;

import static jp.velrorio.sound.SoundTestSupport.awaitFadeEnd;
import static jp.velrorio.sound.SoundTestSupport.playing;
import static jp.velrorio.sound.SoundTestSupport.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import jp.velrorio.sound.activity.SoundActivity;
import jp.velrorio.sound.player.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {
	private ActivityController<SoundActivity> controller;
	private SoundActivity activity;
	private AudioManager audio;
	private ToggleButton button;

	@Before
	public void setUp() {
		// Runs before create so that media info already exists for any MediaPlayer the activity
		// sets up.
		SoundTestSupport.addSounds();
		controller = Robolectric.buildActivity(SoundActivity.class).create();
		activity = controller.get();
		// The controller reads the stream in onStart.
		audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// With a maximum of 15 and a volume of 6, the label reads 6 * 100 / 15 = 40%, which
		// startShowsStreamVolumeAsPercentage checks.
		shadowOf(audio).setStreamMaxVolume(15);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		controller.start().postCreate(null).resume().visible();
		button = activity.findViewById(R.id.controlButton);
	}

	/**
	 * Reads the private field by name, so renaming "player" in SoundActivity breaks every test
	 * that uses this.
	 */
	private SoundPlayer player() {
		return ReflectionHelpers.getField(activity, "player");
	}

	/**
	 * Moves the main looper's clock forward and runs every delayed message that falls due within
	 * that time.
	 */
	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void startShowsStreamVolumeAsPercentage() {
		assertEquals("40%", ((TextView) activity.findViewById(R.id.volValueView)).getText().toString());
		assertEquals(15, ((SeekBar) activity.findViewById(R.id.volumeBar)).getMax());
		assertEquals(145, activity.findViewById(R.id.upperSpace).getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void upperSpaceFollowsHighDensity() {
		assertEquals(240, activity.findViewById(R.id.upperSpace).getLayoutParams().height);
	}

	@Test
	public void playSwitchesToLoopAndStopFades() throws Exception {
		button.performClick();
		assertTrue(player().isPlaying());
		assertEquals(sound(R.raw.start_mono), playing(player()));
		MediaPlayer startUp = player().getMediaPlayer();

		// START_MS is also the start clip's registered length, so its completion fires and the
		// player switches to the looping source.
		advance(SoundTestSupport.START_MS);
		assertEquals(sound(R.raw.loop_mono), playing(player()));
		// The start-up MediaPlayer has to be released, not just paused, once the loop takes over.
		assertEquals(State.END, shadowOf(startUp).getState());
		MediaPlayer loop = player().getMediaPlayer();
		assertTrue(loop.isLooping());
		assertTrue(player().isPlaying());

		button.performClick();
		assertTrue(activity.isFading());
		// 鳴り終わるまで再生は拒否される
		button.performClick();
		assertFalse(button.isChecked());

		// After the fade, the player is rebuilt at full volume and set back to the start clip, so
		// the next click plays again from the beginning.
		awaitFadeEnd(player());
		assertFalse(player().isPlaying());
		assertEquals(State.END, shadowOf(loop).getState());
		assertEquals(100, player().getVolume());
		assertEquals(sound(R.raw.start_mono), playing(player()));
		button.performClick();
		assertTrue(player().isPlaying());
	}

	@Test
	public void stopFadesSoundAndReleasesButton() throws Exception {
		button.performClick();
		// onStop alone must both uncheck the button and begin the fade.
		controller.pause().stop();
		assertFalse(button.isChecked());
		assertTrue(activity.isFading());
		awaitFadeEnd(player());
		assertFalse(player().isPlaying());
	}

	@Test
	public void volumeBarAndKeysFollowMusicStream() {
		SeekBar bar = activity.findViewById(R.id.volumeBar);
		// 7 / 15 is 46.67%, and the label shows "46%", so the percentage is truncated, not
		// rounded.
		bar.setProgress(7);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("46%", ((TextView) activity.findViewById(R.id.volValueView)).getText().toString());

		// The stream changes outside the bar, and only a volume-key release makes the bar read it
		// again.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(9, bar.getProgress());

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// A key other than a volume key leaves the bar at 9 even though the stream is now 3.
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(9, bar.getProgress());
	}

	@Test
	public void timerStopsOnlyWhenNotLooping() throws Exception {
		// While looping, 30 s passes with no stop; after setLoop(false), the next 30 s is enough
		// for the timer to uncheck the button and fade.
		button.performClick();
		advance(30_000);
		assertTrue(player().isPlaying());
		assertTrue(button.isChecked());

		activity.setLoop(false);
		advance(30_000);
		assertFalse(button.isChecked());
		assertTrue(activity.isFading());
		awaitFadeEnd(player());
		assertFalse(player().isPlaying());
	}

	@Test
	public void aboutMenuShowsCopyrightDialog() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem about = menu.getItem(0);
		assertEquals(activity.getString(R.string.about), about.getTitle().toString());

		activity.onOptionsItemSelected(about);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.copyright_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.copyright), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dismissal after the click runs through the main looper, so it has to be idled before
		// isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
