/*
 * Runs when a SoundPlayer timer fires and either ends playback or, if looping is on, re-arms the
 * timer for another period.
 */
package jp.velrorio.sound.runnable;

import jp.velrorio.sound.activity.SoundActivity;
import jp.velrorio.sound.player.SoundPlayer;

public class RepeatRunnable implements Runnable {
	// 繰り返し実行する間隔。
	public static final long PERIOD = 30*1000;
	// プレイヤークラス
	private SoundPlayer soundPlayer = null;
	private SoundActivity activity = null;
	
	/**
	 * コンストラクタ
	 */
	public RepeatRunnable(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
	}

	/**
	 * コンストラクタ
	 */
	public RepeatRunnable(SoundPlayer soundPlayer, SoundActivity activity) {
		this.soundPlayer = soundPlayer;
		this.activity = activity;
	}

	public void run() {
		// ループが設定されていたら停止せずに一定間隔で繰り返す
		if(soundPlayer.isLoop() == false) {
			// The one-argument constructor leaves activity null, so that path stops the sound
			// without touching any screen controls.
			if (activity != null) {
				// サウンドインターフェースを変更
				activity.setControlButton(false);
			}
			soundPlayer.stopSound();
		} else {
			// Re-arming each time keeps looping playback alive in 30-second steps until loop is
			// turned off.
			soundPlayer.startTimer(PERIOD);
		}
	}
}
