/*
 * Keeps WidgetService running only while at least one widget instance exists: every update
 * broadcast sends a start request, and the disable broadcast sends the matching stop request.
 */
package jp.velrorio.sound.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import jp.velrorio.sound.service.WidgetService;

/**
 * ウィジェットプロバイダークラス
 *
 */
public class SoundProvider extends AppWidgetProvider {

	/**
	 * 更新処理
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Starting a service that is already running only delivers another onStartCommand, so
		// repeated updates never create a second instance.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// サービスを起動し、ウィジェットにボタンのViewを設定させる
		context.startService(new Intent(context, WidgetService.class));
	}

	/**
	 * 最後のウィジェット削除時の処理
	 */
	@Override
	public void onDisabled(Context context) {
		// サービスを停止(音も停止する)
		context.stopService(new Intent(context, WidgetService.class));
		super.onDisabled(context);
	}
}
