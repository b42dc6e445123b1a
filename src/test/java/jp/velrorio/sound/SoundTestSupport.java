/*
 * Shared fixtures: sound builds the same resource URI that the player uses, so ShadowMediaPlayer
 * finds the registered lengths and data-source comparisons in the tests match. awaitFadeEnd
 * alternates real sleeps, which let the fade thread work, with idling the main looper, which
 * delivers that thread's message.
 */
package jp.velrorio.sound;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import jp.velrorio.sound.player.SoundPlayer;

/**
 * Robolectric can't decode sound: gives ShadowMediaPlayer the two raw sounds, and waits for the
 * fade thread.
 */
final class SoundTestSupport {
	static final int START_MS = 1000;

	static DataSource sound(int rawId) {
		// Must equal the player's URI exactly, or lookups and equality checks fail.
		return DataSource.toDataSource("android.resource://jp.velrorio.sound/" + rawId);
	}

	static void addSounds() {
		// Doubles as the step tests advance to reach the clip's end.
		ShadowMediaPlayer.addMediaInfo(sound(R.raw.start_mono), new MediaInfo(START_MS, 0));
		// Longer than any time a test advances, so the looping player never wraps.
		ShadowMediaPlayer.addMediaInfo(sound(R.raw.loop_mono), new MediaInfo(600_000, 0));
	}

	static DataSource playing(SoundPlayer player) {
		return shadowOf(player.getMediaPlayer()).getDataSource();
	}

	/** Runs the main looper until the fade thread's message has rebuilt the player. */
	static void awaitFadeEnd(SoundPlayer player) throws InterruptedException {
		// Gives up after 200 × 50 ms = 10 s.
		for (int i = 0; i < 200 && player.isFading(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("fade did not end", player.isFading());
	}
}
