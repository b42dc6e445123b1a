/*
 * Fades a SoundPlayer out on a worker thread by stepping down both its stored volume and its
 * MediaPlayer's volume, then signals a PlayerHandler wrapping the same player. The handler is
 * created in the constructor, so its message is handled on the constructing thread's looper, not
 * on the thread running the fade.
 */
package jp.velrorio.sound.runnable;

import android.os.Handler;

import jp.velrorio.sound.handler.PlayerHandler;
import jp.velrorio.sound.player.SoundPlayer;

public class FadeRunnable implements Runnable {
	// サウンドプレイヤー
	private SoundPlayer soundPlayer = null;
	// ハンドラ
	private Handler handler = null;
	
	/**
	 * コンストラクタ
	 */
	public FadeRunnable(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
		// Built here rather than in run() so the handler binds to the creating thread's looper.
		this.handler = new PlayerHandler(soundPlayer);
	}
	
	/**
	 * 実行処理
	 */
	public void run() {
		try {
			fadeOut();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * フェードアウト処理
	 * 50ミリ秒ごとに音量を2ずつ減らしながら音をフェードアウトする。
	 * FadeRunnableが終了するタイミングで、UI操作をするためのメッセージを送る。
	 * @throws InterruptedException スレッドの終了を伝える例外
	 */
	private synchronized void fadeOut() throws InterruptedException { 
		// From a stored volume of 10 this loops five times (8, 6, 4, 2, 0), taking about 250 ms;
		// stopping playback ends it early.
		while (soundPlayer.getVolume() > 0 && soundPlayer.isPlaying()) {
			int newVol = soundPlayer.getVolume() - 2;
			float toVol = newVol / (float)SoundPlayer.MAX_VOLUME;
			soundPlayer.getMediaPlayer().setVolume(toVol, toVol);
			soundPlayer.setVolume(newVol);
			Thread.sleep(50);
		}
		
		// No message is sent only when playback stopped before the volume reached zero.
		if (soundPlayer.isPlaying() || soundPlayer.getVolume() <= 0) {
			handler.sendEmptyMessage(0);
		}
	}
}
