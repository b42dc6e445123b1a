/*
 * Plays a one-shot startup clip, then swaps in a looping clip with the stored volume applied.
 * playSound starts playback and posts a RepeatRunnable on the handler after RepeatRunnable.PERIOD.
 * stopSound removes that callback, sets fading and runs a FadeRunnable on a new thread.
 * terminateSound stops the current player, releases it and replaces it with a fresh startup player
 * at full volume. The mediaPlayer field is swapped by both the completion listener and
 * terminateSound.
 */
package jp.velrorio.sound.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;

import jp.velrorio.sound.R;
import jp.velrorio.sound.activity.SoundActivity;
import jp.velrorio.sound.runnable.FadeRunnable;
import jp.velrorio.sound.runnable.RepeatRunnable;

public class SoundPlayer{
	private MediaPlayer mediaPlayer;
	private RepeatRunnable repeatRunnable;
	private Context context;
	private boolean fading;
	private boolean loop;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * this player.
	 */
	private Handler handler;
	/** 最大ボリューム */
	public static int MAX_VOLUME = 100;
	/** ボリューム */
	private int volume;

	/**
	 * プレイヤー生成
	 * @param c コンテキスト
	 */
	public SoundPlayer(Context c){
		context = c;
		// Defaults to true; this class only stores and returns it.
		loop = true;
		fading = false;
		handler = new Handler();

		createMediaPlayer();

	}
	
	/**
	 * メディアプレイヤー生成
	 */
	private void createMediaPlayer(){
		// Reset to full on every rebuild, including from terminateSound, so an earlier setVolume
		// value does not carry over.
		volume = MAX_VOLUME;
		
		createStartUpPlayer();
	}
	
	/**
	 * 開始プレイヤー生成
	 */
	private void createStartUpPlayer(){
		// The startup clip plays once. Only the loop player gets setPlayerVolume, so this clip
		// plays at the MediaPlayer default level.
		mediaPlayer = MediaPlayer.create(context, R.raw.start_mono);
		mediaPlayer.setLooping(false);
		// On completion the listener creates and starts the loop player before releasing the
		// finished one. If fading was set meanwhile, it runs stopSound against the new loop
		// player.
		mediaPlayer.setOnCompletionListener(createStartUpCompletionListener());
	}

	/**
	 * 開始終了リスナー生成
	 * @return リスナーオブジェクト
	 */
	private OnCompletionListener createStartUpCompletionListener(){
		//リスナー
		OnCompletionListener listener = new OnCompletionListener() {
			/**
			 * 終了イベント
			 * @param mp メディアプレイヤー
			 */
			@Override
			public void onCompletion(MediaPlayer mp) {
				//繰り返しプレイヤー生成
				createLoopPlayer();
				// 置き換えた開始プレイヤーを開放
				mp.release();

				//フェードする場合
				if(fading){
					//サウンド停止
					stopSound();
				}
			}
		};

		return listener;
	}
	
	/**
	 * 繰り返しプレイヤー生成
	 */
	private void createLoopPlayer(){
		// Started here directly rather than through playSound, so no repeat timer is posted for
		// the loop player.
		mediaPlayer = MediaPlayer.create(context, R.raw.loop_mono);
		mediaPlayer.setLooping(true);
		//プレイヤーボリューム設定
		setPlayerVolume();
    	//音楽開始
    	mediaPlayer.start();
	}

	
	/**
	 * メディアプレイヤーを取得する
	 * @return メディアプレイヤー
	 */
	public MediaPlayer getMediaPlayer(){
		return this.mediaPlayer;
	}
	

	/**
	 * コンテキストを返す
	 * @return コンテキスト
	 */
	public Context getContext(){
		return context;
	}
	
	/**
	 * ボリュームを取得する
	 * @return ボリューム値
	 */
	public int getVolume(){
		return volume;
	}
	
	/**
	 * ボリュームを設定する
	 * @param volume ボリューム
	 */
	public void setVolume(int volume){
		this.volume = volume;
		//プレイヤーボリューム設定
		setPlayerVolume();
	}
	
	/**
	 * プレイヤーボリューム設定
	 */
	private void setPlayerVolume(){
		//ボリューム設定
		float value = (float)volume / MAX_VOLUME;
		// For example, volume 50 gives 50/100 = 0.5 on both channels.
		mediaPlayer.setVolume(value, value);
	}

	/**
	 * フェード判定
	 * @return 判定値 フェードする場合はtrue
	 */
	public boolean isFading(){
		return this.fading;
	}

	/**
	 * フェードを設定する
	 * @param fading フェード判定
	 */
	public void setFading(boolean fading){
		this.fading = fading;
	}
	
	/**
	 * ループ判定
	 * @return ループ値
	 */
	public boolean isLoop(){
		return loop;
	}
	
	/**
	 * ループを設定する
	 * @param loop ループ値
	 */
	public void setLoop(boolean loop){
		this.loop = loop;
	}
	
	/**
	 * 音再生中か返す
	 * @return 再生判定 再生中ならtrueを返す
	 */
	public boolean isPlaying(){
		// Reflects only the current field, which changes when the startup clip hands over to the
		// loop clip.
		return mediaPlayer.isPlaying();
	}
	
	/**
	 * サウンドを再生する
	 */
	public void playSound(){
		if(!mediaPlayer.isPlaying()){
			// Cleared before starting, so a fade left over from an earlier stop does not apply to
			// the new playback.
			fading = false;
			mediaPlayer.start();
			startTimer(RepeatRunnable.PERIOD);
		}
	}
	
	/**
	 * タイマーをセットする
	 * @param milSecond ミリ秒値
	 */
	public void startTimer(long milSecond){
		//リピートランナブルを生成
		if(context instanceof SoundActivity){
			// Each call builds a new runnable and overwrites the field, so stopSound can remove
			// only the most recently posted one.
			repeatRunnable = new RepeatRunnable(this, (SoundActivity)context);
		}
		else{
	        repeatRunnable = new RepeatRunnable(this);
		}
        
		//ハンドラにセット
        handler.postDelayed(repeatRunnable, milSecond);
	}
	
	/**
	 * サウンドを止める
	 */
	public void stopSound(){
		//ハンドラーに登録した処理を削除
		handler.removeCallbacks(repeatRunnable);
		//ランアブルを開放
	    repeatRunnable = null;
	    //フェードするに設定
		fading = true;

		//別スレッド生成
		Thread thread = new Thread(new FadeRunnable(this));
		//別スレッド開始
		thread.start();
	}
	
	/**
	 * サウンド終了
	 */
	public void terminateSound(){
		// Kept before createMediaPlayer replaces the field, so the old instance can still be
		// released afterwards.
		MediaPlayer oldPlayer = mediaPlayer;
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		//フェード・解除
		fading = false;
		//メディアプレイヤーを再生成
		createMediaPlayer();
		// 置き換えた古いプレイヤーを開放
		oldPlayer.release();
	}
	

	/**
	 * リリース
	 */
	public void release(){
		// Null before any playSound and after stopSound, so the removal is skipped then.
		if(repeatRunnable != null){
			handler.removeCallbacks(repeatRunnable);
		}
		mediaPlayer.stop();
		mediaPlayer.release();
	}


}
