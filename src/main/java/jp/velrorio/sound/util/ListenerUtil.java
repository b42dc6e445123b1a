/*
 * Static factories for the sound screen's listeners. One listener turns a toggle into play and
 * stop calls on SoundActivity, and another maps a seek bar onto the system music-stream volume and
 * shows that volume as a percentage.
 */
package jp.velrorio.sound.util;

import android.content.Context;
import android.media.AudioManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.velrorio.sound.R;
import jp.velrorio.sound.activity.SoundActivity;
import jp.velrorio.sound.controller.SoundController;

public class ListenerUtil {

	/**
	 * プレイヤーの動作を制御するリスナの作成
	 * @return 再生・停止を切り替えるリスナ
	 */
	public static CompoundButton.OnCheckedChangeListener createPlayerChangeListener(final SoundActivity activity) {
		return new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true && activity.isFading()) {
					// Unchecking here fires this listener again with isChecked false, which calls
					// activity.stopSound(), so a toggle pressed during a fade ends in the stopped
					// state.
					buttonView.setChecked(false);
				} else {
					if (isChecked == true) {
						activity.playSound();
					} else {
						activity.stopSound();
					}
				}
			}
		};
	}

	/**
	 * シークバーを制御するリスナの作成
	 * @return 音量を変更するリスナ
	 */
	public static SeekBar.OnSeekBarChangeListener createSeekBarChangeListener(final SoundActivity activity) {
		return new SeekBar.OnSeekBarChangeListener() {
			// Looked up once when the listener is created, so the activity's layout must already
			// be set.
			private TextView volumeText = (TextView) activity.findViewById(R.id.volValueView);
	
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
				// progress is used directly as the stream volume index; flags 0 shows no system
				// volume UI.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Multiplying before dividing avoids truncation to zero: progress 7 of a maximum
				// of 15 would give 7 / 15 = 0 if the integer division came first.
				int vol = (progress * SoundController.PERCENTAGE) / maxVolume;
				volumeText.setText(Integer.toString(vol) + "%");
			}
		};
	}
}
