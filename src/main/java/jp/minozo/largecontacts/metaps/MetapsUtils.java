/*
 * Keeps two values in SharedPreferences: a random per-install id, and the date until which ads
 * stay hidden, stored in milliseconds under PERIOD with 0 meaning never set. period() formats that
 * date, extend() pushes it one month out, and showAd() reports whether it has lapsed. Each of
 * these reloads the value into the shared static field and compares whole days by resetting the
 * hours, minutes and seconds of both the stored date and now. All methods are synchronized on the
 * class.
 */
package jp.minozo.largecontacts.metaps;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import jp.minozo.largecontacts.R;

public class MetapsUtils {

	private static final String PREF_UNIQUE_ID = "UNIQUE_ID";
	private static final String PREF_PERIOD = "PERIOD";

	/**
	 * Cached after the first id() call, so later calls skip the preferences read.
	 */
	private static String uniqueID = null;
	private static long period = 0;

	/**
	 * アプリ利用者を特定するIDを返す。
	 * アプリ削除時のみ再取得される
	 */
	synchronized public static String id(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				editor.commit();
			}
		}
		return uniqueID;
	}

	/**
	 * 広告有効期間を表示させる
	 */
	synchronized public static String period(Context context){
		String str;

		SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_PERIOD, Context.MODE_PRIVATE);
		period = sharedPrefs.getLong(PREF_PERIOD, 0);

		//広告の有効期間が登録されていなければ広告を表示する
		if(period == 0){
			str = context.getString(R.string.show_ad);
		} else {

			Date current = new Date();
			current.setHours(0);
			current.setMinutes(0);
			current.setSeconds(0);

			Date date = new Date(period);
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);

			// An expiry that falls on today still counts as valid; only dates before today show
			// the ad text.
			if(date.getTime() < current.getTime()){
				//期限切れの場合
				str = context.getString(R.string.show_ad);
			} else {
				// Date.getYear counts from 1900 and getMonth counts from 0, hence the adjustments.
				str = "〜 "+ (date.getYear() + 1900) + "/" + (date.getMonth() +1) + "/" + date.getDate();
			}

		}
		return str;
	}

	/**
	 * 1ヶ月延長する
	 */
	synchronized public static void extend(Context context){
		SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_PERIOD, Context.MODE_PRIVATE);
		Date current = new Date();
		current.setHours(0);
		current.setMinutes(0);
		current.setSeconds(0);
		period = sharedPrefs.getLong(PREF_PERIOD, 0);


		// With no stored date, or a lapsed one, the month is added to today; otherwise it is added
		// to the current expiry, so extensions stack.
		if(period == 0){
			//現在の年月日を起点にする

			period = current.getTime();
		} else {
			//日付をチェックして、期限切れなら本日の日付にする
			Date date = new Date(period);
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			if(date.getTime() < current.getTime()){
				period = current.getTime();
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(period);
		// Calendar clamps the day of the month, so the 31st moves to the last day of a shorter
		// month.
		calendar.add(Calendar.MONTH, 1);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong(PREF_PERIOD, calendar.getTimeInMillis());
		editor.commit();
	}

	/**
	 * 広告を表示させるか否かをBoolで返す
	 * true:表示する
	 * false:表示しないい
	 */
	synchronized public static boolean showAd(Context context){
		boolean flg;

		SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_PERIOD, Context.MODE_PRIVATE);
		period = sharedPrefs.getLong(PREF_PERIOD, 0);

		if(period == 0){
			flg = true;
		} else {

			Date current = new Date();
			current.setHours(0);
			current.setMinutes(0);
			current.setSeconds(0);
			Date date = new Date(period);
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			if(date.getTime() < current.getTime()){
				//期限切れの場合
				flg = true;
			}else{
				flg = false;
			}
		}
		return flg;
	}
}
