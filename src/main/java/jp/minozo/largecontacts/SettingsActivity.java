/*
 * Preference screen for display settings, loaded from R.xml.pref. Each of the four color entries
 * opens a color picker seeded with the stored color and writes every change straight to SPHandler,
 * where SearchActivity's next resume picks it up. Two entries open further screens, and a footer
 * with the app name and version sits under the list. On leaving, onPause enables or disables the
 * dialer and history activities to match the stored switches.
 */
package jp.minozo.largecontacts;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaren.widget.ColorPickerDialog;
import com.milaren.widget.OnColorChangedListener;

import jp.minozo.largecontacts.metaps.MetapsActivity;
import jp.minozo.largecontacts.util.SPHandler;

public class SettingsActivity extends PreferenceActivity {

	SPHandler mSP;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// PreferenceActivity's onCreate sets up its own content view, so the custom title must be
		// requested before super.onCreate.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.setting);

		mSP = SPHandler.getInstance(this);

		// ラベル背景色
		PreferenceScreen labelBColor = (PreferenceScreen) findPreference("label_b_color");
		// Both picker callbacks store the color, so the value is saved while the user is still
		// choosing and not only when a color is picked. The other three color entries follow the
		// same pattern with their own keys.
		labelBColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new ColorPickerDialog(SettingsActivity.this, new OnColorChangedListener() {
					@Override
					public void onColorPicked(View view, int color) {
						mSP.setLabelBColor(color);
					}

					@Override
					public void onColorChanged(View view, int color) {
						mSP.setLabelBColor(color);
					}
				}, mSP.getLabelBColor(), R.string.label_b_color).show();
				return true;
			}
		});

		// ラベル文字色
		PreferenceScreen labelCColor = (PreferenceScreen) findPreference("label_c_color");
		labelCColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new ColorPickerDialog(SettingsActivity.this, new OnColorChangedListener() {
					@Override
					public void onColorPicked(View view, int color) {
						mSP.setLabelCColor(color);
					}

					@Override
					public void onColorChanged(View view, int color) {
						mSP.setLabelCColor(color);
					}
				}, mSP.getLabelCColor(), R.string.label_c_color).show();
				return true;
			}
		});

		// 背景色
		PreferenceScreen bColor = (PreferenceScreen) findPreference("b_color");
		bColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new ColorPickerDialog(SettingsActivity.this, new OnColorChangedListener() {
					@Override
					public void onColorPicked(View view, int color) {
						mSP.setBColor(color);
					}

					@Override
					public void onColorChanged(View view, int color) {
						mSP.setBColor(color);
					}
				}, mSP.getBColor(), R.string.b_color).show();
				return true;
			}
		});

		// 文字色
		PreferenceScreen cColor = (PreferenceScreen) findPreference("c_color");
		cColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new ColorPickerDialog(SettingsActivity.this, new OnColorChangedListener() {
					@Override
					public void onColorPicked(View view, int color) {
						mSP.setCColor(color);
					}

					@Override
					public void onColorChanged(View view, int color) {
						mSP.setCColor(color);
					}
				}, mSP.getCColor(), R.string.c_color).show();
				return true;
			}
		});

		/*
		 * 文字の区切り設定
		 */
		PreferenceScreen psCharSeparate = (PreferenceScreen) findPreference("char_separate");
		psCharSeparate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingsActivity.this, SettingsCharActivity.class);
				startActivity(intent);

				return true;
			}
		});
		/*
		 * 広告非表示設定(メタップス)
		 */
		PreferenceScreen psHideAd = (PreferenceScreen) findPreference("hide_ad");
		psHideAd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingsActivity.this, MetapsActivity.class);
				startActivity(intent);

				return true;
			}
		});

		// アプリ情報の表示
		PackageManager pm = getPackageManager();
		// Fallback name and version, shown if the package lookup fails; the catch block only
		// prints the stack trace.
		String appName = "大きな電話帳";
		String version = "1.9";

		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			ApplicationInfo applicationInfo = getApplicationInfo();
			appName = (String) pm.getApplicationLabel(applicationInfo);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LayoutInflater factory = LayoutInflater.from(this);
		View v = factory.inflate(R.layout.view_appinfo, null);
		TextView textViewAppinfo = (TextView) v.findViewById(R.id.textViewAppInfo);
		// The footer reads as the label followed by ' ver.' and the version name.
		textViewAppinfo.setText(new StringBuilder().append(appName).append(" ver.").append(version).toString());

		// Added as a footer of the preference list, so it scrolls below the last entry.
		getListView().addFooterView(v);
	}

	/**
	 * Back finishes this screen; the setting view opens a new SettingsActivity on top.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.textViewBack) {
			finish();
		} else if (v.getId() == R.id.textViewSetting) { // 設定ボタンをタップした場合
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		PackageManager pm = this.getPackageManager();
		// Runs on every pause, so the dialer and history switches take effect as soon as the user
		// leaves. A disabled component cannot be started, and DONT_KILL_APP keeps the running
		// process alive during the change.
		if (mSP.useDialer()) {
			// ダイアラーを使用する場合
			pm.setComponentEnabledSetting(new ComponentName(this, DialerActivity.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			// ダイアラーを使用しない場合
			pm.setComponentEnabledSetting(new ComponentName(this, DialerActivity.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}

		if (mSP.useHistory()) {
			// 履歴を使用する場合
			pm.setComponentEnabledSetting(new ComponentName(this, HistoryActivity.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			// 履歴を使用しない場合
			pm.setComponentEnabledSetting(new ComponentName(this, HistoryActivity.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}
}
