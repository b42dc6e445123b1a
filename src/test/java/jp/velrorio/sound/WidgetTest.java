/*
 * Drives the widget path end to end: creating a widget runs the provider's update, which records a
 * start request for WidgetService. The test then builds that service itself and sends commands:
 * the update intent, a null intent, and two play-action presses that toggle the player between
 * playing and a fade. A disable broadcast has to produce a stop request.
 */
package jp.velrorio.sound;

import static jp.velrorio.sound.SoundTestSupport.awaitFadeEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import jp.velrorio.sound.player.SoundPlayer;
import jp.velrorio.sound.provider.SoundProvider;
import jp.velrorio.sound.service.WidgetService;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void widgetButtonPlaysAndStopsThroughService() throws Exception {
		SoundTestSupport.addSounds();
		Application app = RuntimeEnvironment.getApplication();
		// Adding the widget calls SoundProvider.onUpdate, and the shadow application records the
		// service it starts without running it.
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(SoundProvider.class, R.layout.widget);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());

		// Built by hand from the recorded intent, because the shadow only records a start request
		// and creates no service.
		ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class, started).create();
		// The update intent has no action, so it must leave the player idle.
		service.startCommand(0, 1);
		// The service keeps its player in "soundPlayer", not "player" as the activity does.
		SoundPlayer player = ReflectionHelpers.getField(service.get(), "soundPlayer");
		assertFalse(player.isPlaying());
		// 再起動されたstickyサービスにはnullが渡される
		service.get().onStartCommand(null, 0, 2);
		assertFalse(player.isPlaying());

		// The same action toggles: the first press plays and the second begins a fade.
		Intent press = new Intent("SOUND_PLAY_ACTION");
		service.withIntent(press).startCommand(0, 3);
		assertTrue(player.isPlaying());
		service.withIntent(press).startCommand(0, 4);
		assertTrue(player.isFading());
		awaitFadeEnd(player);
		assertFalse(player.isPlaying());

		// onReceive sends the disable action to onDisabled, and the shadow records its
		// stopService.
		new SoundProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
