/*
 * Shows the device's contacts as a list that narrows as the user types, styled by saved
 * preferences. Each onResume reloads contacts on a background thread, filtered by the saved
 * display target through getDisplayTargetSelection. The result is posted to the main thread, which
 * stores it in mContactListAll and mContactList and reapplies any typed text through search. It
 * also reapplies text sizes and colors when a stored style differs from the cached one.
 * ContactsAdapter draws rows from mContactList, so search only replaces that list and notifies the
 * adapter. A row tap opens the contact or, when the activity was started to create a shortcut,
 * broadcasts a home-screen shortcut for it.
 */
package jp.minozo.largecontacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.minozo.largecontacts.helper.ContactsHelper;
import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.Contact;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

public class SearchActivity extends BaseActivity {

	/**
	 * Created on the first resume that shows ads and reused on later resumes; released in
	 * onDestroy.
	 */
	AdLayout mAdLayout;
	EditText mEditTextSearch;
	ListView mListViewContacts;
	/**
	 * Last text handed to search; null until the first edit, which lets a reload skip filtering
	 * when nothing was typed.
	 */
	String mSearchText;
	/**
	 * Rows the adapter shows: the full list after a load, or a new filtered list built by search.
	 */
	ArrayList<Contact> mContactList;
	ArrayList<Contact> mContactListAll;
	ContactsAdapter mContactsAdapter;
	SPHandler mSP;
	/**
	 * Text sizes in pixels, derived from the chosen size index and the screen density.
	 */
	int LABEL_TEXT_SIZE;
	int BUTTON_TEXT_SIZE;
	int DETAIL_TEXT_SIZE;
	float SCALE;
	/**
	 * Cached style values compared with the preferences on each load. The size index is used as an
	 * array index, so it can never be -1, and the first comparison always fails, forcing the style
	 * to be applied once.
	 */
	int mCharSize = -1;
	int mLabelBColor = -1;
	int mLabelCColor = -1;
	int mBColor = -1;
	int mCColor = -1;
	int mFont = -1;
	int mTextStyle = -1;

	/**
	 * Typeface read together with mFont; stays null until the first style pass.
	 */
	Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout is set through
		// setFeatureInt only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Together with requestFocus below, asks for the keyboard to be open when the screen
		// appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_search);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		TextView textViewBack = (TextView) findViewById(R.id.textViewBack);
		textViewBack.setText(R.string.switch_mode);
		LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.search);

		mEditTextSearch = (EditText) findViewById(R.id.editTextSearch);
		mEditTextSearch.requestFocus();
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs search only when the text really changed, so a callback carrying the same
				// text does no extra filtering.
				if (!mEditTextSearch.getText().toString().equals(mSearchText)) {
					mSearchText = mEditTextSearch.getText().toString();
					search();
				}
			}
		});
		mEditTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard follows focus: it is shown while the search field has focus and
				// hidden from that field's window when focus leaves.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				} else {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		// データ表示の準備
		mContactList = new ArrayList<Contact>();

		mSP = SPHandler.getInstance(this);

		SCALE = getResources().getDisplayMetrics().density;
		// Rounds dp to pixels. A table value of 20 at density 1.5 gives 20 * 1.5 + 0.5 = 30.5,
		// cast to 30. The same formula runs again after each load in case the size preference
		// changed.
		LABEL_TEXT_SIZE = (int) (Constants.LABEL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
		BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE
				+ 0.5f);
		DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE
				+ 0.5f);

		View.OnClickListener addListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startInsertContactActivity(SearchActivity.this);
			}
		};
		Button buttonAddEmpty = (Button) findViewById(R.id.buttonAddEmpty);
		buttonAddEmpty.setOnClickListener(addListener);

		// データ一覧
		mListViewContacts = (ListView) findViewById(R.id.listViewResult);
		// The empty layout, which holds the add button, replaces the list whenever the adapter has
		// no rows.
		mListViewContacts.setEmptyView(findViewById(R.id.linearLayoutEmpty));
		mListViewContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A CREATE_SHORTCUT launch means the caller wants a shortcut, so a tap builds one
				// instead of opening the contact; otherwise id is the ContactId returned by
				// getItemId.
				if (getIntent().getAction() != null
						&& getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")) {
					// ショートカットを作成する場合
					createShortCut(mContactList.get(position));
				} else {
					Intents.startShowContactActivity(SearchActivity.this, id);
				}
			}
		});
		mContactsAdapter = new ContactsAdapter();
		mListViewContacts.setAdapter(mContactsAdapter);

		// The dial and history buttons hand over to another screen and finish this one.
		findViewById(R.id.buttonDial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startDialerActivity(SearchActivity.this);
				finish();
			}
		});
		findViewById(R.id.buttonHistroy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startHistoryActivity(SearchActivity.this);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The bottom navigation is hidden while ads are shown and shown when they are not, so only
		// one of the two bars occupies the bottom.
		if (MetapsUtils.showAd(this)) {
			// The ad view is added to the layout only once, so repeated resumes do not stack
			// views.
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

		mSP.setFavoriteActivity(5);

		// 端末の連絡帳を取得
		final Handler handler = new Handler();
		// The contacts query runs off the main thread. The Handler, created here on the main
		// thread, posts the result back, so list fields and views change only on that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Contact> contactList = getContacts();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Both fields share one list until a typed search filters it again.
						mContactList = contactList;
						mContactListAll = contactList;
						// Reapplies text typed before or during the load to the fresh list.
						if (mSearchText != null) {
							search();
						}
						// Style is reapplied only when a cached value differs from the stored
						// preference, for example after a change made in SettingsActivity.
						if (mCharSize != mSP.getContactsCharSize()
								|| mLabelBColor != mSP.getLabelBColor()
								|| mLabelCColor != mSP.getLabelCColor()
								|| mBColor != mSP.getBColor()
								|| mCColor != mSP.getCColor() || mFont != mSP.getContactsFont()
								|| mTextStyle != mSP.getContactsTextStyle()) {
							mFont = mSP.getContactsFont();
							mTypeface = mSP.getContactsTypeface(SearchActivity.this);
							mCharSize = mSP.getContactsCharSize();
							mLabelBColor = mSP.getLabelBColor();
							mLabelCColor = mSP.getLabelCColor();
							mBColor = mSP.getBColor();
							mCColor = mSP.getCColor();
							mTextStyle = mSP.getContactsTextStyle();

							LABEL_TEXT_SIZE = (int) (Constants.LABEL_TEXT_SIZE[mSP
									.getContactsCharSize()]
									* SCALE + 0.5f);
							BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP
									.getContactsCharSize()]
									* SCALE + 0.5f);
							DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP
									.getContactsCharSize()]
									* SCALE + 0.5f);

							mContactsAdapter.notifyDataSetChanged();
							setButtonSize();
							setColor();
						}

						// Always notified, because the list was reloaded even when no style
						// changed.
						mContactsAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The ad view is released before the activity is torn down.
		if (mAdLayout != null)
			mAdLayout.destroy();
		super.onDestroy();
	}

	/**
	 * Handles taps on the title bar views by id: the setting view opens SettingsActivity, and the
	 * back view opens the function dialog with argument 5.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.textViewSetting) { // 設定ボタンをタップした場合
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		} else if (v.getId() == R.id.textViewBack) {
			Intents.showFunctionDialog(this, 5);
		}
	}

	/**
	 * アドレス帳に登録している連絡先の一覧を取得する
	 */
	private ArrayList<Contact> getContacts() {
		// Contacts取得用のデータを設定
		String[] args = {
			StructuredName.CONTENT_ITEM_TYPE
		};
		// The base filter keeps structured-name data rows. The appended clause further limits them
		// to contact ids that hold the required phone or email rows.
		String selection = ContactsContract.Data.MIMETYPE + " = ?"
				+ getDisplayTargetSelection(mSP.getDisplayTarget());
		// Rows arrive ordered by contact id; Contact.sort then sets the display order of the
		// converted list.
		Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection,
				args,
				ContactsContract.Data.CONTACT_ID);
		ArrayList<Contact> contactList = ContactsHelper.cursorToList(c);
		c.close();

		Contact.sort(contactList);

		// search() always builds a new list for mContactList, so the full list is never changed by
		// filtering.
		return contactList;
	}

	/**
	 * 検索
	 */
	private void search() {
		// Before the first load finishes there is nothing to filter; the load then applies the
		// typed text.
		if (mContactListAll != null) {
			// Case-sensitive substring match on the display or phonetic name. Text 'na' keeps a
			// contact named 'Banana Shop' but 'NA' does not, and an empty string matches every
			// contact.
			mContactList = new ArrayList<Contact>();
			for (Contact contact : mContactListAll) {
				if (contact.DisplayName.indexOf(mSearchText) >= 0
						|| contact.PhoneticName.indexOf(mSearchText) >= 0) {
					mContactList.add(contact);
				}
			}
			// Both the adapter data and the visible rows are refreshed. The empty layout and the
			// list are then swapped by hand, depending on whether anything matched.
			mContactsAdapter.notifyDataSetChanged();
			mListViewContacts.invalidateViews();
			if (mContactList.size() == 0) {
				findViewById(R.id.linearLayoutEmpty).setVisibility(View.VISIBLE);
				mListViewContacts.setVisibility(View.GONE);
			} else {
				findViewById(R.id.linearLayoutEmpty).setVisibility(View.GONE);
				mListViewContacts.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * データがないときに表示する連絡先を追加ボタンのフォントサイズを設定する
	 */
	private void setButtonSize() {
		// Called only when the style changes, so the add button in the empty layout takes the same
		// size and text color as the list.
		Button buttonAddEmpty = (Button) findViewById(R.id.buttonAddEmpty);
		buttonAddEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		buttonAddEmpty.setTextColor(mCColor);
		buttonAddEmpty.invalidate();
	}

	/**
	 * 設定した色に変更する
	 */
	private void setColor() {
		// The background and the no-data text take the stored colors.
		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);

		TextView textViewNoData = (TextView) findViewById(R.id.textViewNoData);
		textViewNoData.setTextColor(mCColor);
	}

	/**
	 * 表示対象になる連絡先を取得する
	 * 
	 * @param target 0・・・すべて、1・・・電話番号かメールアドレスがある、2・・・電話番号がある、3・・・メールアドレスがある
	 * @return 選択条件
	 */
	private String getDisplayTargetSelection(int target) {
		// Target 0 adds nothing. Targets 1 to 3 first query the ids of contacts holding phone
		// rows, email rows or either, then return ' and contact_id in (...)' listing those ids.
		StringBuilder selection = new StringBuilder();

		if (target == 0) {
			selection.append("");
		} else {
			String[] args = null;

			if (target == 1) {
				selection.append(ContactsContract.Data.MIMETYPE + " = ? or "
						+ ContactsContract.Data.MIMETYPE + " = ?");
				args = new String[] {
						Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE
				};
			} else if (target == 2) {
				selection.append(ContactsContract.Data.MIMETYPE + " = ?");
				args = new String[] {
					Phone.CONTENT_ITEM_TYPE
				};
			} else if (target == 3) {
				selection.append(ContactsContract.Data.MIMETYPE + " = ?");
				args = new String[] {
					Email.CONTENT_ITEM_TYPE
				};
			}

			// Only CONTACT_ID is read, sorted so that equal ids arrive next to each other.
			Cursor contactCursor = getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, new String[] {
						ContactsContract.Data.CONTACT_ID
					},
					selection.toString(),
					args, ContactsContract.Data.CONTACT_ID);
			selection = new StringBuilder();
			selection.append(" and ").append(ContactsContract.Data.CONTACT_ID).append(" in (");
			// Because rows are sorted, comparing with the previous id drops duplicates: ids 3, 3,
			// 7 give ' and contact_id in (3,7)'. With no rows the clause ends as ' in ()'.
			String contactId = "";
			if (contactCursor.moveToFirst()) {
				contactId = contactCursor.getString(0);
				selection.append(contactId);
			}
			while (contactCursor.moveToNext()) {
				if (!contactId.equals(contactCursor.getString(0))) {
					contactId = contactCursor.getString(0);
					selection.append(",").append(contactId);
				}
			}
			contactCursor.close();
			selection.append(")");
		}

		return selection.toString();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean ret = false;

		// Menu item 0 opens the function dialog with argument 4; any other item goes to the
		// default handling.
		if (item.getItemId() == 0) {
			Intents.showFunctionDialog(this, 4);
			ret = true;
		} else {
			ret = super.onMenuItemSelected(featureId, item);
		}

		return ret;
	}

	/**
	 * ショートカット作成
	 * 
	 * @param contact 連絡先情報
	 */
	private void createShortCut(Contact contact) {
		// リターンするIntentの生成
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The shortcut launches ShowContactActivity directly and carries the contact id as a
		// string in EXTRA_UID.
		shortcutIntent.setClass(this, ShowContactActivity.class);
		shortcutIntent.putExtra(Intent.EXTRA_UID, String.valueOf(contact.ContactId));

		// ショートカットを作るためのIntentの生成
		Intent intent = new Intent();
		// 設定するIntentを追加
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// アイコンの名前を追加
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contact.DisplayName);
		// アイコンの追加
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// ブロードキャストでホームアプリに通知
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);
		// The screen closes once the shortcut request is broadcast.
		finish();
	}

	/**
	 * データリスト用のアダプタ
	 */
	class ContactsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Every method reads mContactList at call time, so replacing that field and calling
			// notifyDataSetChanged is enough to show new rows.
			return mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the ContactId, which the item click listener passes on to open the
			// contact.
			return mContactList.get(position).ContactId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused, and each property is set on every call, so no value from
			// an earlier row carries over.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_contact, null);
			}

			Contact contact = (Contact) getItem(position);

			TextView textViewFirst = (TextView) v.findViewById(R.id.textViewFirst);
			textViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, LABEL_TEXT_SIZE);
			textViewFirst.setBackgroundColor(mLabelBColor);
			textViewFirst.setTextColor(mLabelCColor);
			textViewFirst.setTypeface(mTypeface, mTextStyle);
			if (mEditTextSearch.getText().length() == 0) {
				textViewFirst.setText(R.string.search_no_input);
			} else {
				textViewFirst.setText(mEditTextSearch.getText().toString());
			}
			// The label acts as a heading that shows the typed text, or a placeholder, and appears
			// only above the first row.
			if (position == 0) {
				textViewFirst.setVisibility(View.VISIBLE);
			} else {
				textViewFirst.setVisibility(View.GONE);
			}
			TextView textViewName = (TextView) v.findViewById(R.id.textViewName);
			textViewName.setTextColor(mCColor);
			textViewName.setTypeface(mTypeface, mTextStyle);
			// Display names are trimmed before display; a null name clears the text.
			if (contact.DisplayName != null) {
				textViewName.setText(contact.DisplayName.trim());
			} else {
				textViewName.setText(null);
			}
			textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);

			return v;
		}
	}
}
