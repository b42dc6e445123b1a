/*
 * Handler that, on any message, makes its SoundPlayer stop and rebuild its media player, ignoring
 * the message's content.
 */
package jp.velrorio.sound.handler;

import android.os.Handler;
import android.os.Message;

import jp.velrorio.sound.player.SoundPlayer;

/**
 * プレイヤー用ハンドラークラス
 *
 */
public class PlayerHandler extends Handler{
	private SoundPlayer soundPlayer;

	/**
	 * プレイヤー終了
	 */
	@Override
	public void handleMessage(Message msg) {
		soundPlayer.terminateSound();
	}
	
	/**
	 * 生成処理
	 * @param soundPlayer サウンドプレイヤー
	 */
    public PlayerHandler(SoundPlayer soundPlayer){
    	this.soundPlayer = soundPlayer;
    }

}
