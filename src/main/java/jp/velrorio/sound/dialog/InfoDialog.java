/*
 * Shows an alert whose title and body come from string resource ids, with one OK button whose null
 * listener leaves only the default dismissal; the stored context must be able to host a dialog
 * window, such as an Activity.
 */
package jp.velrorio.sound.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 情報ダイアログクラス
 *
 */
public class InfoDialog {
	private Context context;

	/**
	 * 生成処理
	 * @param context コンテキスト
	 */
	public InfoDialog(Context context){
		this.context = context;
	}

	/**
	 * ダイアログ表示
	 * @param titleId タイトルの文字列ID
	 * @param messageId 本文の文字列ID
	 */
	public void showDialog(int titleId, int messageId){
		new AlertDialog.Builder(context)
		.setTitle(titleId)
		.setMessage(messageId)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
}
