/*
 * Runs a home-screen widget whose single button toggles sound playback. Each start rebuilds the
 * widget's RemoteViews with a click PendingIntent that restarts this service with
 * SOUND_PLAY_ACTION. When that action arrives, the service plays or stops sound, then pushes the
 * views to the provider's widgets. The playing flag records what the service last did, and it is
 * reset when the service is destroyed or memory runs low.
 */
package jp.velrorio.sound.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import jp.velrorio.sound.R;
import jp.velrorio.sound.player.SoundPlayer;
import jp.velrorio.sound.provider.SoundProvider;

public class WidgetService extends Service {

	// サウンド再生状態を保持
	private boolean playing = false;
	// サウンドプレイヤークラス
	private SoundPlayer soundPlayer = null;

	// 独自アクション
	private static final String SOUND_PLAY_ACTION = "SOUND_PLAY_ACTION";

	/**
	 * バインド
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}
	
	/**
	 * 生成処理
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.soundPlayer = new SoundPlayer(this); 
		playing = false;
	}

	/**
	 * 開始処理
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent,startId);
		
		// RemoteViewを生成
		RemoteViews views = createRemoteViews();
		
		// システムが再起動したサービスにはintentがnullで渡される
		String action = (intent != null) ? intent.getAction() : null;
		if (SOUND_PLAY_ACTION.equals(action)) {
			// ボタンアクションの場合、音を再生・停止する
			controlSound(views);
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Passing the provider's ComponentName updates every widget instance of SoundProvider with
		// these views.
		appWidgetManager.updateAppWidget(new ComponentName(this, SoundProvider.class), views);
	}
	
	/**
	 * RemoteViewの生成
	 * @return 生成したRemoteViews
	 */
	private RemoteViews createRemoteViews() {
		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget);
		// ボタン設定
		PendingIntent btnintent = createButtonIntent();
		views.setOnClickPendingIntent(R.id.widgetButton, btnintent);
		return views;
	}
	
	/**
	 * ボタンイベント用のIntentを生成
	 * @return ボタン押下時に本サービスを起動するPendingIntent
	 */
	private PendingIntent createButtonIntent() {
		Intent intent = new Intent();
		intent.setAction(SOUND_PLAY_ACTION);
		// Request code 0 with the same action means repeated calls match the same PendingIntent,
		// and each tap re-delivers onStart.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		return pendingIntent;
	}
	
	/**
	 * 音の再生・停止
	 * @param views 音を制御するView
	 */
	private void controlSound(RemoteViews views) {
		// Toggles only when the flag agrees with the player's actual state; otherwise it returns
		// with both the flag and the button image unchanged.
		if (playing == true) {
			if (soundPlayer.isPlaying() == false) {
				return;
			}
			stopSound(views);
		} else {
			if (soundPlayer.isPlaying() == true) {
				return;
			}
			startSound(views);
		}
		// Flipped only after a start or stop actually ran, so the next tap does the opposite.
		playing = !playing;
	}
	
	/**
	 * 音を再生
	 * @param views 音を制御するView
	 */
	private void startSound(RemoteViews views) {
		views.setImageViewResource(R.id.widgetButton, R.drawable.widget_start);
		// サウンドの再生
		soundPlayer.playSound();
	}

	/**
	 * 音を停止
	 * @param views 音を制御するView
	 */
	private void stopSound(RemoteViews views) {
		views.setImageViewResource(R.id.widgetButton, R.drawable.widget_stop);
		// サウンドを停止
		soundPlayer.stopSound();
	}
	
	/**
	 * サービス終了時に音を停止する。
	 */
	@Override
	public void onDestroy() {
		// サウンドを停止させる。
		terminateSound();
		super.onDestroy();
	}
	
	/**
	 * 音を停止する。
	 */
	private void terminateSound() {
		RemoteViews views = createRemoteViews();
		this.stopSound(views);
		// Cleared so that a later tap is treated as a start.
		playing = false;
	}

	/**
	 * メモリが足りなくなった場合は音を停止
	 */
	@Override
	public void onLowMemory() {
		terminateSound();
		super.onLowMemory();
	}
}
