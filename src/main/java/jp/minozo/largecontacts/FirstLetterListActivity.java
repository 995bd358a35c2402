/*
 * Shows the device contacts whose first letter matches the group label passed in the launching
 * intent's EXTRA_TEXT, with an add-contact header row, an optional ad strip and colours, fonts and
 * sizes taken from SPHandler settings. onCreate builds the views once; each onResume reloads the
 * contacts on a background thread and posts the result back to the UI thread through a Handler.
 * There, the list field is swapped, and the adapter and styling are rebuilt only when a stored
 * display setting differs from the copy held in the fields. getContacts narrows the contacts
 * provider query with an ID list built by getDisplayTargetSelection, then filters by first letter.
 */
package jp.minozo.largecontacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

/**
 * The fields from mCharSize to mTextStyle cache the settings last applied, so onResume can tell
 * whether a restyle is needed.
 */
public class FirstLetterListActivity extends Activity {

	AdLayout mAdLayout;
	
	SPHandler mSP;
	ArrayList<Contact> mContactList;
	
	ListView mListViewContacts;
	ContactsAdapter mAdapter;
	View mHeaderView;
	
	/**
	 * The value -1 marks "nothing applied yet". The stored char size is used as an array index at
	 * startup, so it can never be -1, which makes the first onResume always create the adapter.
	 */
	int mCharSize = -1;
	int mLabelBColor = -1;
	int mLabelCColor = -1;
	int mBColor = -1;
	int mCColor = -1;
	int mFont = -1;
	int mTextStyle = -1;
	
	Typeface mTypeface;
	
	/**
	 * Screen density, used to turn the per-size constants into pixel sizes.
	 */
	float SCALE;
	int BUTTON_TEXT_SIZE;
	int DETAIL_TEXT_SIZE;
	
	String[] ALPHA_ARRAY;
	String[] NUM_ARRAY;
	String[] OTHER_ARRAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_member_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);
		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textViewTitle)).setText(R.string.firstletter);
		
		// 広告
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads_low);
		boolean showAd = MetapsUtils.showAd(this);
		if (showAd) {// 広告を表示する
			mAdLayout = new AdLayout(this);
			layout.addView(mAdLayout);
		} else {// 広告を表示しない
			layout.setVisibility(View.GONE);
		}
		
		mContactList = new ArrayList<Contact>();
		
		mSP = SPHandler.getInstance(this);
		SCALE = this.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: an entry of 15 at density 1.5 gives 22.5 + 0.5 = 23.
		BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
		DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
		
		// 新規追加ボタンのヘッダー作成
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View.OnClickListener addListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intents.startInsertContactActivity(FirstLetterListActivity.this);
			}
		};
		mHeaderView = vi.inflate(R.layout.row_new, null);
		Button buttonAdd = (Button) mHeaderView.findViewById(R.id.buttonAdd);
		buttonAdd.setOnClickListener(addListener);
		
		// 連絡先なしリスト作成
		Button buttonAddEmpty = (Button) findViewById(R.id.buttonAddEmpty);
		buttonAddEmpty.setOnClickListener(addListener);
		
		// 連絡先リスト準備
		mListViewContacts = (ListView) findViewById(R.id.listViewResult);
		mListViewContacts.setEmptyView(findViewById(R.id.linearLayoutEmpty));
		// Adding the header before any adapter is set keeps this working on older ListView
		// versions that reject headers added later.
		mListViewContacts.addHeaderView(mHeaderView);
		mListViewContacts.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The header row reports a negative id, so tapping it opens contact insertion,
				// while contact rows carry their ContactId.
				if(id < 0){
					Intents.startInsertContactActivity(FirstLetterListActivity.this);
				}else{
					Intents.startShowContactActivity(FirstLetterListActivity.this, id);
				}
			}
		});
		
		ALPHA_ARRAY = getResources().getStringArray(R.array.alpha);
		NUM_ARRAY = getResources().getStringArray(R.array.number);
		OTHER_ARRAY = getResources().getStringArray(R.array.other);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 広告
		boolean showAd = MetapsUtils.showAd(this);
		if (showAd) {// 広告を表示する
			if (mAdLayout != null) {
				mAdLayout.start();
			}
		} else {// 広告を表示しない
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads_low);
			layout.setVisibility(View.GONE);
		}
		
		// 連絡先表示
		final TextView textViewGroupName = (TextView) findViewById(R.id.textViewGroupName);
		// The group label doubles as the filter key read again in getContacts.
		textViewGroupName.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
		// Hides the empty-list message while the load runs; it is shown again once results arrive.
		findViewById(R.id.textViewNoData).setVisibility(View.INVISIBLE);
		
		// Created on the UI thread, so the posted Runnable runs there and may touch views and
		// mContactList.
		final Handler handler = new Handler();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Contact> contactList = getContacts();
				handler.post(new Runnable() {
					@Override
					public void run() {
						mContactList = contactList;
						findViewById(R.id.textViewNoData).setVisibility(View.VISIBLE);
						// The adapter is rebuilt only when a display setting differs from what was
						// last applied; otherwise the list is only told of the reloaded rows.
						if(mCharSize != mSP.getContactsCharSize() ||
								 mLabelBColor != mSP.getLabelBColor() ||
								 mLabelCColor != mSP.getLabelCColor() ||
								 mBColor != mSP.getBColor() ||
								 mCColor != mSP.getCColor() ||
								 mFont != mSP.getContactsFont() ||
								 mTextStyle != mSP.getContactsTextStyle()){
							mFont = mSP.getContactsFont();
							mTypeface = mSP.getContactsTypeface(FirstLetterListActivity.this);
							mCharSize = mSP.getContactsCharSize();
							mLabelBColor = mSP.getLabelBColor();
							mLabelCColor = mSP.getLabelCColor();
							mBColor = mSP.getBColor();
							mCColor = mSP.getCColor();
							mTextStyle = mSP.getContactsTextStyle();
							BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
							DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
							mAdapter = new ContactsAdapter();
							mListViewContacts.setAdapter(mAdapter);
							setButtonSize();
							setColor();
						}
						// Needed even without a new adapter, because mContactList was replaced
						// above.
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mAdLayout != null){
			mAdLayout.destroy();			
		}
	}
	
	/**
	 * Matches the back and settings views by id; any other view is ignored.
	 */
	public void onClick(View v){
		if(v.getId() == R.id.textViewBack){
			finish();
		}else if(v.getId() == R.id.textViewSetting){
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		}
	}
	
	// 設定画面開く
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the one onMenuItemSelected opens settings for.
		menu.add(0, 0, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
		return super.onCreateOptionsMenu(menu);
	}

	// メニュー選択
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:// 設定画面開く
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private ArrayList<Contact> getContacts(){
		// 表示対象
		final String selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?" + getDisplayTargetSelection(mSP.getDisplayTarget());
		// Only structured-name data rows are fetched, so each contact normally yields one row
		// carrying its name.
		final String[] selectionArgs = { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
		 
		// Rows are ordered by contact ID, and Contact.sort then puts the list in display order.
		Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI , null, selection, selectionArgs,  ContactsContract.Data.CONTACT_ID );
		ArrayList<Contact> contactList = ContactsHelper.cursorToList(c);
		c.close();
		Contact.sort(contactList);
		
		// Label values 英, 数 and 他 select whole character sets; any other label must equal a
		// contact's FirstLetter exactly.
		String firstLetter = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		 
		// Filled on the worker thread; the UI thread then swaps mContactList to it.
		ArrayList<Contact> result = new ArrayList<Contact>();
		for(Contact contact : contactList){
			if(firstLetter.equals("英")){
				for(String v : ALPHA_ARRAY){
					if(contact.FirstLetter.equals(v)){
						result.add(contact);
					}
				}
			}else if(firstLetter.equals("数")){
				for(String v : NUM_ARRAY){
					if(contact.FirstLetter.equals(v)){
						result.add(contact);
					}
				}
			}else if(firstLetter.equals("他")){
				// This branch is inverted: it keeps contacts whose first letter is missing from
				// OTHER_ARRAY.
				boolean exist = false;
				for(String v : OTHER_ARRAY){
					if(contact.FirstLetter.equals(v)){
						exist = true;
					}
				}
				if(!exist){
					result.add(contact);
				}
			}else{
				if(contact.FirstLetter.equals(firstLetter)){
					result.add(contact);
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads mContactList on every call, so replacing that field and notifying the adapter is
	 * enough to show new data.
	 */
	class ContactsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id becomes the contact ID passed to the detail screen by the item click
			// listener.
			return mContactList.get(position).ContactId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Recycled rows still get every text attribute set below, so a style change reaches
			// old rows too.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_contact, null);
			}

			Contact contact = (Contact) this.getItem(position);
			
			TextView textViewName = (TextView) v.findViewById(R.id.textViewName);
			textViewName.setText(contact.DisplayName);
			// The size is already in pixels, so COMPLEX_UNIT_PX stops Android from scaling it a
			// second time.
			textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
			textViewName.setTextColor(mCColor);
			textViewName.setTypeface(mTypeface, mTextStyle);
			
			return v;
		}

	}
	
	/**
	 * Applies the current size and text colour to both add buttons: the list header and the one in
	 * the empty view.
	 */
	private void setButtonSize(){
		Button button = (Button)mHeaderView.findViewById(R.id.buttonAdd);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		button.setTextColor(mCColor);
		button.invalidate();
		
		Button buttonAddEmpty = (Button) findViewById(R.id.buttonAddEmpty);
		buttonAddEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		buttonAddEmpty.setTextColor(mCColor);
		buttonAddEmpty.invalidate();
	}
	
	/**
	 * Applies the cached colours and typeface to the background, the group label and the no-data
	 * text; it must run after the fields are refreshed in onResume.
	 */
	private void setColor(){
		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);
		TextView textViewGroupName = (TextView)findViewById(R.id.textViewGroupName);
		textViewGroupName.setBackgroundColor(mLabelBColor);
		textViewGroupName.setTextColor(mLabelCColor);
		textViewGroupName.setTypeface(mTypeface, mTextStyle);
		
		TextView textViewNoData = (TextView)findViewById(R.id.textViewNoData);
		textViewNoData.setTextColor(mCColor);
		textViewNoData.setTypeface(mTypeface, mTextStyle);
	}
	
	/**
	 * Returns an extra clause for the selection in getContacts that limits rows to contacts having
	 * the chosen kind of data.
	 */
	private String getDisplayTargetSelection(int displayTarget){
		StringBuilder sb = new StringBuilder();
		// Value 0 adds no clause, so every contact with a name row is listed.
		if(displayTarget == 0){//制限なし
			return "";
		}else{
			String[] selectionArgs = null;
			String selection = null;
			if(displayTarget == 1){// 電話番号またはメール
				selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? or " + ContactsContract.CommonDataKinds.Email.MIMETYPE + " = ?";
				selectionArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
			}else if(displayTarget == 2){// 電話番号のみ
				selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?";
				selectionArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
			}else if(displayTarget == 3){// メールのみ
				selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?";
				selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
			}
			// Sorting by contact ID puts repeated IDs next to each other, so the loop below can
			// skip duplicates by comparing with the previous one only.
			Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI , new String[]{ContactsContract.Data.CONTACT_ID}, selection, selectionArgs,  ContactsContract.Data.CONTACT_ID );
			sb.append(" and ");
			sb.append(ContactsContract.Data.CONTACT_ID);
			sb.append(" in (");
			String contactId = "";
			// For rows with IDs 3, 3 and 5 the result is " and contact_id in (3,5)"; the first ID
			// gets no leading comma.
			if(c.moveToFirst()){
				contactId = c.getString(0);
				sb.append(contactId);
			}
			// Starts from the second row, because moveToFirst already consumed the first.
			while(c.moveToNext()){
				if(!contactId.equals(c.getString(0))){
					contactId = c.getString(0);
					sb.append(",");
					sb.append(contactId);
				}
			}
			c.close();
			sb.append(")");
		}
		return sb.toString();
	}
}
