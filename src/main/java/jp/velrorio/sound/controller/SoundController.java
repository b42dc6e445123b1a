/*
 * Binds the activity's toggle button and volume seek bar and attaches listeners built by
 * ListenerUtil. It seeds the bar with the music stream's max and current level. From that level it
 * computes a whole percentage, which it shows once in a text view. The constructor's call order
 * matters: createVolumeBar sets volume before createVolumeText reads it. Construct only after the
 * activity has inflated its layout.
 */
package jp.velrorio.sound.controller;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.velrorio.sound.R;
import jp.velrorio.sound.activity.SoundActivity;
import jp.velrorio.sound.util.ListenerUtil;

public class SoundController {
	/**
	 * Scale factor turning a stream index into a whole percent.
	 */
	public static final int PERCENTAGE = 100;
	private ToggleButton controlButton;
	private SoundActivity activity;
	private SeekBar volumeBar;
	/**
	 * Percentage of the music stream's max; set only by createVolume during construction.
	 */
	private int volume;
	private TextView volumeText;
	
	/**
	 * コントローラー生成
	 * @param activity サウンドアクティビティー
	 */
	public SoundController(SoundActivity activity){
		// Stored first, because each create method looks up views through it.
		this.activity = activity;
		//ボタン生成
		createButton();
		//ボリュームバー生成
		createVolumeBar();
		//ボリュームリテラル生成
		createVolumeText();
	}
	
	/**
	 * ボタンを生成
	 */
	private void createButton(){
		//ボタンを取得
		controlButton = (ToggleButton)activity.findViewById(R.id.controlButton);
		//ボタン変更リスナー設定
		controlButton.setOnCheckedChangeListener(ListenerUtil.createPlayerChangeListener(activity));
	}
	
	/**
	 * ボリュームバー生成
	 */
	private void createVolumeBar(){
		//ボリュームバーを取得
		volumeBar = (SeekBar)activity.findViewById(R.id.volumeBar);
		
		//オーディオマネージャーを取得
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		//システムの最大ボリュームを取得
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //プログレスバー最大値設定 
        volumeBar.setMax(max);
		//システムの現在ボリュームを取得
        int soundVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		//プログレスバー設定
        volumeBar.setProgress(soundVol);
        //プログレスバーのチェンジリスナー設定
        volumeBar.setOnSeekBarChangeListener(ListenerUtil.createSeekBarChangeListener(activity));
        
        
        // Called with the same values just pushed onto the bar.
        createVolume(soundVol, max);
	}
	
	
	/**
	 * ボリュームを計算
	 * @param nowVolume 現在のシステムのボリューム
	 * @param maxVolume 最大のシステムのボリューム
	 */
	private void createVolume(int nowVolume, int maxVolume){
		// Integer division floors the result, e.g. 7*100/15 = 700/15 = 46. A max of zero would
		// throw ArithmeticException.
		volume = (nowVolume * PERCENTAGE) / maxVolume;
	}
	
	
	/**
	 * ボリュームリテラルを生成
	 */
	private void createVolumeText(){
		//ボリュームリテラルを取得
		volumeText = (TextView)activity.findViewById(R.id.volValueView);
	    // Written once at construction; nothing in this class refreshes it later.
	    volumeText.setText(Integer.toString(volume) + "%");
	}

	/**
	 * コントロールボタン取得
	 * @return コントロールボタン
	 */
	public ToggleButton getControlButton(){
		return controlButton;
	}
	
	/**
	 * ボリュームバー取得
	 * @return ボリュームバー
	 */
	public SeekBar getVolumeBar(){
		return volumeBar;
	}

}
