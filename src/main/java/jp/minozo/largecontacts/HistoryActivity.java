/*
 * Shows the device call log as two swipeable pages: one lists every entry that is not outgoing,
 * the other lists outgoing calls, and each page has its own cursor and CursorAdapter. onCreate
 * sets up the custom title bar, the tab radio group and the page switcher. onResume compares the
 * stored history display preferences with cached copies, and when any differs it requeries both
 * lists, rebuilds the adapters and restyles the tabs and background. Tapping a row dials its
 * number, while tapping its detail area looks the number up in contacts and offers a menu for a
 * known or an unknown caller.
 */
package jp.minozo.largecontacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;

import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;
import jp.tomorrowkey.android.realviewswitcher.widget.RealViewSwitcher;

public class HistoryActivity extends BaseActivity {
	SPHandler	mSP;
	/**
	 * Display density from the resource metrics, used to turn dp entries of the text-size tables
	 * into pixels.
	 */
	float		SCALE;
	/**
	 * Text sizes in pixels, read by setButtonSize and by the row binder for dates, names and bare
	 * numbers.
	 */
	int			BUTTON_TEXT_SIZE;
	int			DETAIL_TEXT_SIZE;
	int			NUMBER_TEXT_SIZE;
	/**
	 * Cached copies of the display preferences last applied. mCharSize starts at -1, which can
	 * never equal a char size that indexes the size tables, so the first onResume always takes the
	 * reload branch that creates the adapters it then uses unconditionally.
	 */
	int			mCharSize		= -1;
	int			mLabelBColor	= -1;
	int			mLabelCColor	= -1;
	int			mBColor			= -1;
	int			mCColor			= -1;
	int			mFont			= -1;
	int			mTextStyle		= -1;
	Typeface	mTypeface;

	AdLayout			mAdLayout;
	RadioGroup			mRadioGroup;
	RealViewSwitcher	mRealViewSwitcher;
	/**
	 * Owned by this activity and always assigned, replaced and closed as a pair, so code that
	 * checks one for null treats the other the same way.
	 */
	Cursor				mIncomingCursor;
	Cursor				mOutgoingCursor;

	/**
	 * Rebuilt by getCallHistory whenever the preferences change, while deleteCallLog only swaps
	 * their cursors.
	 */
	HistoryCursorAdapter	mIncomingAdapter;
	HistoryCursorAdapter	mOutgoingAdapter;

	/**
	 * Row layout chosen from the char size and handed to each new adapter at construction, so a
	 * change only shows once the adapters are recreated.
	 */
	int						mRowLayoutId	= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_history);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);
		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		TextView textViewBack = (TextView) findViewById(R.id.textViewBack);
		textViewBack.setText(R.string.switch_mode);
		LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.history);

		mSP = SPHandler.getInstance(this);
		SCALE = getResources().getDisplayMetrics().density;
		// Converts the dp size at the stored char-size index to pixels, rounding to nearest: a
		// table entry of 20 at density 1.5 gives 20*1.5+0.5 = 30.5, truncated to 30. The first
		// onResume replaces these values with its own.
		BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getHistoryCharSize()] * SCALE + 0.5f);
		DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getHistoryCharSize()] * SCALE + 0.5f);
		NUMBER_TEXT_SIZE = (int) (Constants.NUMBER_TEXT_SIZE[mSP.getHistoryCharSize()] * SCALE + 0.5f);

		// The two smallest character sizes use the compact row layout
		if (mSP.getHistoryCharSize() == 0 || mSP.getHistoryCharSize() == 1) {
			mRowLayoutId = R.layout.row_history_small;
		} else {
			mRowLayoutId = R.layout.row_history_large;
		}

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroupTabs);
		mRealViewSwitcher = (RealViewSwitcher) findViewById(R.id.viewSwitcher);
		// Keeps the tab radio group in step with swipes: page 0 checks the incoming tab, and any
		// other page checks the outgoing tab.
		mRealViewSwitcher.setOnViewSwitchListener(new RealViewSwitcher.OnViewSwitchListener() {
			@Override
			public void onSwitched(int page, int pageCount) {}

			@Override
			public void onRequestSwitch(int page, int pageCount) {
				if (page == 0) {
					mRadioGroup.check(R.id.radioButtonIncoming);
				} else {
					mRadioGroup.check(R.id.radioButtonOutgoing);
				}
			}
		});

		// Both bottom buttons open another screen and finish this activity so it does not stay on
		// the back stack.
		findViewById(R.id.buttonDial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intents.startDialerActivity(HistoryActivity.this);
				finish();
			}
		});
		findViewById(R.id.buttonContacts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intents.startMainActivity(HistoryActivity.this);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When ads are shown the ad strip replaces the bottom navigation; the AdLayout is created
		// and added only once, then restarted on every resume.
		if (MetapsUtils.showAd(this)) {
			if (mAdLayout == null) {
				mAdLayout = new AdLayout(this);
				((LinearLayout) findViewById(R.id.layout_ads_low)).addView(mAdLayout);
			}
			mAdLayout.start();
			findViewById(R.id.layout_ads_low).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_bottom_navi).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_ads_low).setVisibility(View.GONE);
			findViewById(R.id.layout_bottom_navi).setVisibility(View.VISIBLE);
		}

		// Reloads only when some history display preference differs from the last applied set, for
		// example after returning from SettingsActivity; otherwise the existing adapters are kept.
		if (mCharSize != mSP.getHistoryCharSize() || mLabelBColor != mSP.getLabelBColor() || mLabelCColor != mSP.getLabelCColor() || mBColor != mSP.getBColor()
				|| mCColor != mSP.getCColor() || mFont != mSP.getHistoryFont() || mTextStyle != mSP.getHistoryTextStyle()) {
			mFont = mSP.getHistoryFont();
			mTypeface = mSP.getHistoryTypeface(this);
			mCharSize = mSP.getHistoryCharSize();
			mLabelBColor = mSP.getLabelBColor();
			mLabelCColor = mSP.getLabelCColor();
			mBColor = mSP.getBColor();
			mCColor = mSP.getCColor();
			mTextStyle = mSP.getHistoryTextStyle();
			// Same dp-to-pixel rounding as onCreate, minus 4 pixels: the example entry of 20 at
			// density 1.5 gives 30 - 4 = 26.
			BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getHistoryCharSize()] * SCALE + 0.5f) - 4;
			DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getHistoryCharSize()] * SCALE + 0.5f) - 4;
			NUMBER_TEXT_SIZE = (int) (Constants.NUMBER_TEXT_SIZE[mSP.getHistoryCharSize()] * SCALE + 0.5f) - 4;

			if (mSP.getHistoryCharSize() == 0 || mSP.getHistoryCharSize() == 1) {
				mRowLayoutId = R.layout.row_history_small;
			} else {
				mRowLayoutId = R.layout.row_history_large;
			}

			// Must run after mRowLayoutId is updated above, because the new adapters take the
			// layout id when they are constructed.
			getCallHistory();
			setButtonSize();
			setColor();
		}
		// Redraws both lists and the switcher pages on every resume, whether or not a reload
		// happened.
		mIncomingAdapter.notifyDataSetChanged();
		mOutgoingAdapter.notifyDataSetChanged();
		mRealViewSwitcher.reload();

		// Runs on every resume, so missed calls count as seen as soon as this screen is shown.
		resetNewCallsFlag();
	}

	/**
	 * Dispatches by view id: settings, the back text that opens the function dialog, and the two
	 * tab radio buttons, which move the switcher to page 0 or 1.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.textViewSetting) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		} else if (v.getId() == R.id.textViewBack) {
			Intents.showFunctionDialog(this, 7);
		} else if (v.getId() == R.id.radioButtonIncoming) {
			mRealViewSwitcher.switchPage(0);
		} else if (v.getId() == R.id.radioButtonOutgoing) {
			mRealViewSwitcher.switchPage(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAdLayout != null) {
			mAdLayout.destroy();
		}
		// Only the incoming cursor is tested because both cursors are assigned together.
		if (mIncomingCursor != null) {
			mIncomingCursor.close();
			mOutgoingCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Marks every unread missed call as read by setting the new column to 0 where the type is
	 * missed and new is 1; other entries are left as they are.
	 */
	private void resetNewCallsFlag() {
		StringBuilder where = new StringBuilder("type=");
		where.append(CallLog.Calls.MISSED_TYPE).append(" AND ").append(CallLog.Calls.NEW).append("=1");
		ContentValues values = new ContentValues(1);
		values.put(CallLog.Calls.NEW, "0");
		getContentResolver().update(CallLog.Calls.CONTENT_URI, values, where.toString(), null);
	}

	private void getCallHistory() {
		// The cursors of the adapters replaced below are closed first.
		if (mIncomingCursor != null) {
			mIncomingCursor.close();
			mOutgoingCursor.close();
		}
		// The first list takes every type other than outgoing, so incoming, missed and any other
		// type all land there; both lists are ordered newest first.
		mIncomingCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + " <> ?", new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE) },
				"date desc");
		mOutgoingCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + " = ?", new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE) },
				"date desc");

		mIncomingAdapter = new HistoryCursorAdapter(this, mIncomingCursor, mRowLayoutId);
		mOutgoingAdapter = new HistoryCursorAdapter(this, mOutgoingCursor, mRowLayoutId);

		// One listener serves both lists: the list positions the row's cursor at the tapped item,
		// and that row's number is dialled.
		AdapterView.OnItemClickListener callListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ListView listView = (ListView) parent;
				Cursor c = (Cursor) listView.getItemAtPosition(position);
				String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
				Intents.startCallActivity(HistoryActivity.this, number);
			}
		};
		ListView listViewIncoming = (ListView) findViewById(R.id.listViewIncoming);
		listViewIncoming.setAdapter(mIncomingAdapter);
		listViewIncoming.setOnItemClickListener(callListener);
		ListView listViewOutgoing = (ListView) findViewById(R.id.listViewOutgoing);
		listViewOutgoing.setAdapter(mOutgoingAdapter);
		listViewOutgoing.setOnItemClickListener(callListener);
	}

	/**
	 * Applies the current button text size and text color to both tab buttons.
	 */
	private void setButtonSize() {
		RadioButton radioButtonIncoming = (RadioButton) findViewById(R.id.radioButtonIncoming);
		radioButtonIncoming.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		radioButtonIncoming.setTextColor(mCColor);
		radioButtonIncoming.invalidate();
		RadioButton radioButtonOutgoing = (RadioButton) findViewById(R.id.radioButtonOutgoing);
		radioButtonOutgoing.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		radioButtonOutgoing.setTextColor(mCColor);
		radioButtonOutgoing.invalidate();
	}

	private void setColor() {
		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);
	}

	/**
	 * Looks the number up through the phone-lookup filter URI; a match with a row id above 0 opens
	 * the known-contact menu, otherwise the unknown-number menu. The id passed along is the
	 * call-log row id, used only for deletion.
	 */
	private void showDetailDialog(final String number, final String id) {
		long personId = 0;
		Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = getContentResolver().query(phoneUri, null, null, null, null);
		if (c.moveToFirst()) {
			personId = c.getLong(c.getColumnIndex(ContactsContract.PhoneLookup._ID));
		}
		c.close();
		if (personId > 0) {
			showKnowDialog(number, id, personId);
		} else {
			showUnknowDialog(number, id);
		}
	}

	private void showKnowDialog(final String number, final String id, final long personId) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The switch below acts on indices 0 to 3 of this array; the last entry, cancel, has no
		// case, so picking it only closes the dialog.
		CharSequence[] menu = { getString(R.string.call), getString(R.string.send_message), getString(R.string.delete_history), getString(R.string.show_detail),
				getString(R.string.cancel) };
		alertDialogBuilder.setTitle(R.string.choice_action).setItems(menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0: // Call
						Intents.startCallActivity(HistoryActivity.this, number);
						break;
					case 1: // Message
						Intents.startMessageActivity(HistoryActivity.this, number);
						break;
					case 2: // Delete
						deleteCallLog(id);
						break;
					case 3: // Show Contact
						Intents.startShowContactActivity(HistoryActivity.this, personId);
						break;
				}
			}
		});
		alertDialogBuilder.create().show();
	}

	private void showUnknowDialog(final String number, final String id) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Indices 0 to 5 map to the switch below; index 6, cancel, has no case and only closes the
		// dialog.
		CharSequence[] menu = { getString(R.string.call), getString(R.string.send_message), getString(R.string.delete_history), getString(R.string.add_contact), getString(R.string.update_contact),
				getString(R.string.search_web), getString(R.string.cancel) };
		alertDialogBuilder.setTitle(R.string.choice_action).setItems(menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0: // Call
						Intents.startCallActivity(HistoryActivity.this, number);
						break;
					case 1: // Message
						Intents.startMessageActivity(HistoryActivity.this, number);
						break;
					case 2: // Delete
						deleteCallLog(id);
						break;
					case 3: // Add Contact
						Intents.startInsertContactActivity(HistoryActivity.this, number);
						break;
					case 4: // Update Contact
						Intents.startUpdateContactActivity(HistoryActivity.this, number);
						break;
					// Starts a web search that uses the raw number as the query.
					case 5: {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_WEB_SEARCH);
						intent.putExtra(SearchManager.QUERY, number);
						startActivity(intent);
					}
						break;
				}
			}
		});
		alertDialogBuilder.create().show();
	}

	/**
	 * Deletes the call-log row by id, then requeries both lists with the same selections as
	 * getCallHistory; changeCursor closes the previous cursor, so the fields keep holding the open
	 * pair.
	 */
	private void deleteCallLog(String id) {
		getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[] { id });

		mIncomingCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + " <> ?", new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE) },
				"date desc");
		mIncomingAdapter.changeCursor(mIncomingCursor);
		mIncomingAdapter.notifyDataSetChanged();
		mOutgoingCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + " = ?", new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE) },
				"date desc");
		mOutgoingAdapter.changeCursor(mOutgoingCursor);
		mOutgoingAdapter.notifyDataSetChanged();
		mRealViewSwitcher.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The d-pad right and left keys page the switcher and consume the event; other keys go to
		// the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					mRealViewSwitcher.switchRightPage();
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					mRealViewSwitcher.switchLeftPage();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// Menu item id 0 opens the function dialog; every other item goes to the default
			// handling.
			case 0:
				Intents.showFunctionDialog(this, 6);
				result = true;
				break;
			default:
				result = super.onMenuItemSelected(featureId, item);
		}
		return result;
	}

	/**
	 * Binds one call-log row per view. The row layout is fixed at construction, while bindView
	 * reads the activity's current sizes, colors and typeface on every bind.
	 */
	class HistoryCursorAdapter extends CursorAdapter {
		LayoutInflater	mLayoutInflater;
		int				mLayoutId;

		public HistoryCursorAdapter(Context context, Cursor c, int layoutId) {
			super(context, c);
			mLayoutId = layoutId;
			mLayoutInflater = ((Activity) context).getLayoutInflater();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
			// Calendar months start at 0, hence the +1; hours and minutes are not padded, so a
			// call at 9:05 on 7 March reads 3月7日 9時5分.
			String date = String.valueOf(cal.get(Calendar.MONTH) + 1) + "月" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "日";
			String time = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + "時" + String.valueOf(cal.get(Calendar.MINUTE)) + "分";
			textViewDate.setText(date  + " " + time);
			// The date uses the button size less 3 pixels, for example 23 with the 26-pixel size
			// from the example above.
			textViewDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE - 3);
			textViewDate.setTextColor(mCColor);
			textViewDate.setTypeface(mTypeface, mTextStyle);

			int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
			// Outgoing is the default icon, so a type other than incoming, outgoing or missed also
			// shows it.
			int imageId = R.drawable.outgoing;
			if (type == CallLog.Calls.INCOMING_TYPE) {
				imageId = R.drawable.incoming;
			} else if (type == CallLog.Calls.OUTGOING_TYPE) {
				imageId = R.drawable.outgoing;
			} else if (type == CallLog.Calls.MISSED_TYPE) {
				imageId = R.drawable.missed;
			}
			ImageView imageViewType = (ImageView) view.findViewById(R.id.imageViewType);
			imageViewType.setImageResource(imageId);

			final String id = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
			final String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
			final String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
			TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
			// With no cached contact name the formatted number is shown at the number size; a
			// named row uses the detail size.
			if (name == null || name.length() <= 0) {
				textViewName.setText(PhoneNumberUtils.formatNumber(number));
				textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, NUMBER_TEXT_SIZE);
			} else {
				textViewName.setText(name);
				textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
			}
			textViewName.setTextColor(mCColor);
			textViewName.setTypeface(mTypeface, mTextStyle);

			LinearLayout linearLayoutDetail = (LinearLayout) view.findViewById(R.id.linearLayoutDetail);
			// A new listener is set on every bind because views are recycled, and each listener
			// must capture this row's number and id.
			linearLayoutDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDetailDialog(number, id);
				}
			});
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates without a parent; bindView fills in the row afterwards.
			return mLayoutInflater.inflate(mLayoutId, null);
		}
	}
}
