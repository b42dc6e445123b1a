/*
 * Runs the app's single screen. On create it inflates the layout and, on displays no taller than
 * 800 pixels, sizes a top spacer by screen density. The first onStart builds one SoundPlayer and
 * one SoundController and reuses them on later starts; every onStart also clears fading when idle
 * and requests an ad. The play and stop methods keep the toggle button's checked state in step
 * with the player. The volume keys copy the music stream level onto the seek bar. Every method
 * that delegates to the player or controller needs the first onStart to have run.
 */
package jp.velrorio.sound.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import jp.velrorio.sound.R;
import jp.velrorio.sound.controller.SoundController;
import jp.velrorio.sound.dialog.InfoDialog;
import jp.velrorio.sound.player.SoundPlayer;

/**
 * サウンドアクティビティークラス
 * 
 *
 */
public class SoundActivity extends Activity {
	/** 小解像度  */
	private static final int LOW_DPI = 140;
	/** 中解像度 */
	private static final int MIDDLE_DPI = 160;
	/** 大解像度 */
	private static final int HIGH_DPI = 240;
	/** 中解像度の広告配置時の上部余白の高さ */
	private static final int HVGA_UPPER_SPACE = 145;
	/** 小解像度の広告配置時の上部余白の高さ */
	private static final int QVGA_UPPER_SPACE = 97;
	/** WGAの画面縦幅 */
	private static final double WGA_HEIGHT = 800;
	/** WGAで広告配置時の上部余白の高さ */
	private static final int WGA_UPPER_SPACE = 240;
	/**
	 * Item id given to the about entry in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private static final int ABOUT_ID = 0;
	private SoundPlayer player;
	private SoundController controller;
	/**
	 * Set true once the player and controller exist, so returning from onStop to onStart keeps the
	 * same instances instead of building new ones.
	 */
	private boolean loaded;
	
	/**
	 * アクティビティ生成処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Must follow setContentView, because createLayoutParams looks up the spacer view by id in
		// the inflated layout.
		createUpperSpace();

		// Forces the first onStart to build the player and controller.
		loaded = false;
	}
	
	/**
	 * 上部余白生成
	 */
	private void createUpperSpace(){
		//画面情報オブジェクトを生成
		DisplayMetrics dm = new DisplayMetrics();
		//現在のウィンドオブジェクトから表示領域の情報を取得
		Display dis = this.getWindowManager().getDefaultDisplay();
		
		//縦幅が800を超えた場合
		if(dis.getHeight() > WGA_HEIGHT){
			//何もしない
		}
		else{
			//画面の解像度を取得
			dis.getMetrics(dm);
			
			// Reached only when the display height is at most 800 pixels, e.g. 480x800; taller
			// displays keep the spacer height from the layout.
			createLayoutParams(dm);
		}
	}
	
	/**
	 * 表示レイアウト調整
	 * @param dm 表示オブジェクト
	 */
	private void createLayoutParams(DisplayMetrics dm){
		//見出しレイアウトを取得
		final View upperSpace = findViewById(R.id.upperSpace);
		//現在のレイアウトを取得
		ViewGroup.LayoutParams lp = upperSpace.getLayoutParams();
		//解像度ごとに設定
		switch(dm.densityDpi){
		// Matches densityDpi exactly. Any other value, e.g. 320, leaves lp.height unchanged,
		// though setLayoutParams is still applied. Heights are raw pixels.
		case LOW_DPI:
			lp.height = QVGA_UPPER_SPACE;
			break;
		case MIDDLE_DPI:
			lp.height = HVGA_UPPER_SPACE;
			break;
		case HIGH_DPI:
			lp.height = WGA_UPPER_SPACE;
			break;
		}
		//設定適用
		upperSpace.setLayoutParams(lp);
	}
	
	/**
	 * オプションメニュー作成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses ABOUT_ID so the selection handler can tell this entry apart.
		menu.add(Menu.NONE, ABOUT_ID, Menu.NONE, R.string.about)
		.setIcon(android.R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * オプションメニュー選択処理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case ABOUT_ID:
				InfoDialog info = new InfoDialog(this);
				info.showDialog(R.string.copyright_title, R.string.copyright);
				break;
			default:
				break;
		}
		// Returns the superclass result even when the about item was handled here.
		return super.onOptionsItemSelected(item);
	}


	/**
	 * 起動処理
	 */
	@Override
	public void onStart() {
		super.onStart();

		//一度目のみ実行
		if(!loaded){
			//サウンドプレイヤー生成
			player = new SoundPlayer(this);
			
			//コントローラ生成
			controller = new SoundController(this);

			// Marked after both objects exist. Later onStart calls skip construction but still run
			// the fading reset and the ad request below.
			loaded = true;
		}

		//プレイヤーが停止中の場合
		if(!player.isPlaying()){
			//フェードしない
			player.setFading(false);
		}
		
		//広告生成
		createAdView();
	}

	/**
	 * 広告生成処理
	 */
	private void createAdView(){
		//viewを取得
		final AdView adView = (AdView)findViewById(R.id.adView);
		//リクエスト
		final AdRequest adRequest = new AdRequest();
		//リクエストを渡す
		adView.loadAd(adRequest);
	}
	
	/**
	 * 終了処理
	 */
	@Override
	public void onStop() {
		//音を停止
		player.stopSound();
		//ボタン状態を変更
		setControlButton(false);
		
		// The sound is stopped and the button unchecked before the superclass stop, while player
		// and controller are still usable.
		super.onStop();
	}

	/**
	 * 破棄処理
	 */
	@Override
	protected void onDestroy() {
		//未読み込み状態とする
		loaded = false;
		// Calls finish() even though the activity is already being destroyed.
		finish();
		
		super.onDestroy();
	}
	
	/**
	 * キー押下
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handling runs first, and its result is returned unchanged, so reading the
		// bar never consumes the key.
		boolean returnValue = super.onKeyDown(keyCode, event);
		
		// Reading on key down and again on key up means the bar also picks up a stream change that
		// lands after the down event.
		progressVolumeBar(keyCode);
		
		return returnValue;
	}

	/**
	 * キー押下解除
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnValue = super.onKeyUp(keyCode, event);
		
		progressVolumeBar(keyCode);
		
		return returnValue;
	}
	
	/**
	 * ボリュームバーの進み調整
	 * @param keyCode キーコード
	 */
	private void progressVolumeBar(int keyCode){
		switch(keyCode){
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				// The bar's max was set to the stream's max index in SoundController, so the raw
				// index maps straight onto progress, e.g. index 7 gives progress 7.
				AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				//システムの現在ボリュームを取得
				int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				//プログレスバー設定
				controller.getVolumeBar().setProgress(vol);
				break;
			default:
				break;
		}
	}
	

	/**
	 * サウンド開始
	 */
	public void playSound(){
		// The button is checked before playback starts. The guard makes repeated calls while
		// playing do nothing.
		if(!player.isPlaying()){
			//ボタン状態を変更(押下状態に)
			setControlButton(true);
			//サウンドを再生
			player.playSound();
		}
	}
	
	/**
	 * サウンド停止
	 */
	public void stopSound(){
		// Stopping only when playing avoids starting a fade on a player that is already silent.
		if(player.isPlaying()){
			//ボタン状態を変更(解除状態に)
			setControlButton(false);
			//サウンドを停止
			player.stopSound();
		}
	}

	/**
	 * サウンド終了
	 */
	public void completeSound(){
		// Delegates to terminateSound, which stops playback and rebuilds the player with the
		// startup clip.
		player.terminateSound();
	}
	
	
	
	/**
	 * 音をフェードするがどうかを取得する
	 * @return 判定値 フェードする場合はtrue
	 */
	public boolean isFading(){
		return player.isFading();
	}
	
	/**
	 * ループと再生モードを取得
	 * @return ループモード
	 */
	public boolean isLoop(){
		return player.isLoop();
	}
	
	/**
	 * ループと再生モードの設定
	 * @param loop ループモード
	 */
	public void setLoop(boolean loop){
		player.setLoop(loop);
	}
	
	
	/**
	 * ボリュームを取得する
	 * @return ボリューム値
	 */
	public Integer getVolume(){
		// Autoboxes the player's int value.
		return player.getVolume();
	}
	
	/**
	 * ボリュームを設定する
	 * @param volume ボリューム値
	 */
	public void setVolume(Integer volume){
		// Unboxes the argument, so passing null throws NullPointerException.
		player.setVolume(volume);
	}
	
	/**
	 * コントロールボタンの設定
	 * @param isPressed 押下判定　押下ならtrue
	 */
	public void setControlButton(boolean isPressed){
		//取得
		final ToggleButton controlButton = controller.getControlButton();
		// CompoundButton calls the listener attached by SoundController only when the checked
		// state actually changes.
		controlButton.setChecked(isPressed);
	}
	
}
