/*
 * Shows the preferences from R.xml.pref_char under the shared custom title bar, with a back view
 * that closes the screen.
 */
package jp.minozo.largecontacts;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsCharActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Requested before super.onCreate, because that call sets the PreferenceActivity's content
		// view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_char);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.char_setting);
	}

	/**
	 * Back finishes this screen; the setting view starts another instance of it.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.textViewBack) {
			finish();
		} else if (v.getId() == R.id.textViewSetting) { // 設定ボタンをタップした場合
			Intent settings = new Intent(this, SettingsCharActivity.class);
			startActivity(settings);
		}
	}
}
