/*
 * Shows the contacts that belong to a set of groups, or to no group at all, as named in the
 * starting intent, styled by stored display settings. onCreate builds the title bar, an optional
 * ad strip, and a header row and empty view whose buttons open contact insertion. onResume loads
 * contacts on a background thread and posts the result to the UI thread through a Handler.
 * getContacts chains content resolver queries into id-list selections, narrowed further by
 * getDisplayTargetSelection. The inner adapter reads mContactList and the cached style fields on
 * every call, so these fields are the state shared between loading and drawing.
 */
package jp.minozo.largecontacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.minozo.largecontacts.helper.ContactsHelper;
import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.Contact;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

public class MemberListActivity extends Activity {

	SPHandler mSP;

	ListView mListViewContacts;
	ContactsAdapter mAdapter;
	View mHeaderView;

	ArrayList<Contact> mContactList;

	/**
	 * Style values last applied to the views. The char size is used as an array index, so a valid
	 * stored value is never -1. That makes the first onResume always take the rebuild branch and
	 * create mAdapter before notifyDataSetChanged is called on it.
	 */
	int mCharSize = -1;
	int mLabelBColor = -1;
	int mLabelCColor = -1;
	int mBColor = -1;
	int mCColor = -1;
	int mFont = -1;
	int mTextStyle = -1;

	Typeface mTypeface;

	float SCALE;
	/**
	 * Pixel sizes from a density-independent table entry times density, rounded by adding 0.5
	 * before the int cast. For example, an entry of 18 at density 1.5 gives 27.0 + 0.5 = 27.5,
	 * truncated to 27.
	 */
	int BUTTON_TEXT_SIZE;
	int DETAIL_TEXT_SIZE;

	AdLayout mAdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//=== Title Bar ===
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title must be requested before setContentView and filled in after it, so
		// these three calls keep this order.
		setContentView(R.layout.activity_member_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);

		LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);

		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.group);
		//=================

		//=== Ads ===
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads_low);
		// When ads are off, the strip is collapsed with GONE so it takes no space.
		if(MetapsUtils.showAd(this)){
			mAdLayout = new AdLayout(this);
			layout.addView(mAdLayout);
		}else{
			layout.setVisibility(View.GONE);
		}
		//=============

		mContactList = new ArrayList<Contact>();
		mSP = SPHandler.getInstance(this);
		SCALE = this.getResources().getDisplayMetrics().density;
		BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
		DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One listener is shared by the header row button and the empty-view button, so both open
		// the same insert screen.
		OnClickListener addListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startInsertContactActivity(MemberListActivity.this);
			}
		};

		mHeaderView = vi.inflate(R.layout.row_new, null);
		Button buttonAdd = (Button) mHeaderView.findViewById(R.id.buttonAdd);
		buttonAdd.setOnClickListener(addListener);

		Button buttonAddEmpty = (Button) findViewById(R.id.buttonAddEmpty);
		buttonAddEmpty.setOnClickListener(addListener);

		mListViewContacts = (ListView) findViewById(R.id.listViewResult);
		mListViewContacts.setEmptyView(findViewById(R.id.linearLayoutEmpty));
		// The header is added here, before onResume sets any adapter, as older ListView versions
		// require.
		mListViewContacts.addHeaderView(mHeaderView);
		mListViewContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The header row has a negative id
				if (id < 0) {
					Intents.startInsertContactActivity(MemberListActivity.this);
				} else {
					Intents.startShowContactActivity(MemberListActivity.this, id);
				}
			}
		});


	}

	@Override
	protected void onResume() {
		super.onResume();

		//=== Ads ===
		if(MetapsUtils.showAd(this)){
			// mAdLayout is only created in onCreate, so a later change to the ad setting may find
			// it null.
			if(mAdLayout != null) mAdLayout.start();
		}else{
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads_low);
			layout.setVisibility(View.GONE);
		}
		//=============

		TextView textViewGroupName = (TextView) findViewById(R.id.textViewGroupName);
		// The group name comes from EXTRA_TEXT; the group ids come from EXTRA_UID, read in
		// getContacts.
		textViewGroupName.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));

		// Hidden while loading so the no-data text does not flash before results arrive; the
		// posted runnable shows it again.
		findViewById(R.id.textViewNoData).setVisibility(View.INVISIBLE);
		// Created on the UI thread, so runnables posted to it may touch views and mAdapter.
		final Handler handler = new Handler();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Contact> contactList = getContacts();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The list is swapped only on the UI thread, where the adapter reads it,
						// never from the loader thread.
						mContactList = contactList;
						findViewById(R.id.textViewNoData).setVisibility(View.VISIBLE);

						// Rebuild the adapter only when display settings changed
						if (mCharSize != mSP.getContactsCharSize()
								|| mLabelBColor != mSP.getLabelBColor()
								|| mLabelCColor != mSP.getLabelCColor()
								|| mBColor != mSP.getBColor()
								|| mCColor != mSP.getCColor()
								|| mFont != mSP.getContactsFont()
								|| mTextStyle != mSP.getContactsTextStyle()) {

							mFont = mSP.getContactsFont();
							mTypeface = mSP.getContactsTypeface(MemberListActivity.this);
							mCharSize = mSP.getContactsCharSize();
							mLabelBColor = mSP.getLabelBColor();
							mLabelCColor = mSP.getLabelCColor();
							mBColor = mSP.getBColor();
							mCColor = mSP.getCColor();
							mTextStyle = mSP.getContactsTextStyle();

							// Recomputed because the char size index may have changed since
							// onCreate.
							BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
							DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);

							// The adapter reads mContactList on each call, so replacing the list
							// above needs no new adapter. A new one is made only for changed
							// settings.
							mAdapter = new ContactsAdapter();
							mListViewContacts.setAdapter(mAdapter);
							setButtonSize();
							setColor();
						}
						// This runs every time so the list takes the freshly loaded contacts
						// even when the adapter was kept.
						mAdapter.notifyDataSetChanged();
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
		if(mAdLayout != null) mAdLayout.destroy();
		super.onDestroy();
	}

	/**
	 * Dispatches clicks from the title bar's back and setting views by id; other ids do nothing.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.textViewBack) {
			finish();
		} else if (v.getId() == R.id.textViewSetting) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the id matched in onMenuItemSelected.
		menu.add(0, 0, 0, R.string.setting)
		.setIcon(android.R.drawable.ic_menu_preferences);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private ArrayList<Contact> getContacts() {
		Intent intent = getIntent();
		// EXTRA_UID holds comma-separated group row ids; for example, "3,7" splits into ["3",
		// "7"]. An empty string selects the no-group branch.
		String[] ids = null;

		if (intent.getStringExtra(Intent.EXTRA_UID) != null) ids = intent.getStringExtra(Intent.EXTRA_UID).split(",");

		StringBuilder sb = new StringBuilder();

		String selection;
		String[] selectionArgs;
		Cursor c;

		if (intent.getStringExtra(Intent.EXTRA_UID).length() > 0) {
			// Contacts belonging to any of the given groups
			selection = Data.MIMETYPE + " = ? and (1=2";
			List<String> args = new ArrayList<String>();
			args.add(GroupMembership.CONTENT_ITEM_TYPE);
			if (ids != null) {
				for (String id : ids) {
					selection += " or " + GroupMembership.GROUP_ROW_ID + " = ?";
					args.add(id);
				}
			}
			selection += ")";
			selectionArgs = args.toArray(new String[args.size()]);

			// Sorting by contact id puts repeats next to each other, which the dedupe loop below
			// relies on.
			c = this.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID}, selection, selectionArgs, Data.CONTACT_ID);

			// The matched ids are inlined as literals; the one "?" left here is bound to the name
			// mime type at the final query. Rows 5, 5, 9 yield "in (5,9)".
			sb.append(Data.MIMETYPE + " = ? and ");
			sb.append(Data.CONTACT_ID + " in (");

			String prevId = "";
			if (c.moveToFirst()) {
				prevId = c.getString(0);
				sb.append(prevId);
			}

			// Rows are sorted by contact id, so skipping repeats removes duplicates
			while (c.moveToNext()) {
				if (!prevId.equals(c.getString(0))) {
					prevId = c.getString(0);
					sb.append(",");
					sb.append(prevId);
				}
			}
			c.close();
			sb.append(")");
		}else {
			// Contacts not belonging to any group
			selection = Data.MIMETYPE + " = ?";
			selectionArgs = new String[]{GroupMembership.CONTENT_ITEM_TYPE};

			Cursor notMemberCursor = this.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID}, selection, selectionArgs, Data.CONTACT_ID);

			sb.append(Data.MIMETYPE + " = ? and ");
			sb.append(Data.CONTACT_ID + " not in (");

			String prevId = "";
			if (notMemberCursor.moveToFirst()) {
				prevId = notMemberCursor.getString(0);
				sb.append(prevId);
			}

			while (notMemberCursor.moveToNext()) {
				if (!prevId.equals(notMemberCursor.getString(0))) {
					prevId = notMemberCursor.getString(0);
					sb.append(",");
					sb.append(prevId);
				}
			}
			notMemberCursor.close();
			sb.append(")");
		}

		// The display-target clause adds no placeholders, so a single bound arg still matches this
		// selection.
		selection = sb.toString() + getDisplayTargetSelection(mSP.getDisplayTarget());
		// Restricting to StructuredName rows gives one data row per name to build each Contact
		// from.
		selectionArgs = new String[]{StructuredName.CONTENT_ITEM_TYPE};

		c = this.getContentResolver().query(Data.CONTENT_URI, null, selection, selectionArgs, Data.CONTACT_ID);
		ArrayList<Contact> contactList = ContactsHelper.cursorToList(c);
		c.close();

		Contact.sort(contactList);
		return contactList;
	}


	private void setButtonSize() {
		Button button = (Button) mHeaderView.findViewById(R.id.buttonAdd);
		// The size is already in pixels, hence COMPLEX_UNIT_PX and not the default sp.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		button.setTextColor(mCColor);
		button.invalidate();

		Button buttonAddEmpty = (Button) findViewById(R.id.buttonAddEmpty);
		buttonAddEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		buttonAddEmpty.setTextColor(mCColor);
		buttonAddEmpty.invalidate();
	}

	/**
	 * Applies the cached colors and typeface to the background, the group label and the no-data
	 * text. It runs only from the rebuild branch in onResume.
	 */
	private void setColor() {
		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);

		TextView textViewGroupName = (TextView) findViewById(R.id.textViewGroupName);
		textViewGroupName.setBackgroundColor(mLabelBColor);
		textViewGroupName.setTextColor(mLabelCColor);
		textViewGroupName.setTypeface(mTypeface, mTextStyle);

		TextView textViewNoData = (TextView) findViewById(R.id.textViewNoData);
		textViewNoData.setTextColor(mCColor);
		textViewNoData.setTypeface(mTypeface, mTextStyle);
	}


	// Builds an extra condition restricting contacts to those having a phone and/or e-mail
	private String getDisplayTargetSelection(int displayTarget) {
		// displayTarget 0 adds no restriction; 1 means phone or e-mail, 2 phone only, 3 e-mail
		// only.
		String selection = null;
		String[] selectionArgs = null;
		String targetSelection = "";

		if(displayTarget == 0) return targetSelection;
		if(displayTarget == 1){
			selection = Data.MIMETYPE + " = ? or " + Data.MIMETYPE + " = ?";
			selectionArgs = new String[]{Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE};
		}else if(displayTarget == 2){
			selection = Data.MIMETYPE + " = ?";
			selectionArgs = new String[]{Phone.CONTENT_ITEM_TYPE};
		}else if(displayTarget == 3){
			selection = Data.MIMETYPE + " = ?";
			selectionArgs = new String[]{Email.CONTENT_ITEM_TYPE};
		}

		// Ids of contacts that have a matching data row, sorted so the loop below can drop
		// repeats.
		Cursor c = this.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID}, selection, selectionArgs, Data.CONTACT_ID);

		StringBuilder sb = new StringBuilder();
		// The result starts with " and " so it can be appended directly to the group selection,
		// giving for example " and contact_id in (5,9)".
		sb.append(" and ");
		sb.append(Data.CONTACT_ID + " in (");

		String prevId = "";
		if (c.moveToFirst()) {
			prevId = c.getString(0);
			sb.append(prevId);
		}

		while (c.moveToNext()) {
			if (!prevId.equals(c.getString(0))) {
				prevId = c.getString(0);
				sb.append(",");
				sb.append(prevId);
			}
		}
		c.close();
		sb.append(")");
		targetSelection = sb.toString();

		return targetSelection;
	}

	class ContactsAdapter extends BaseAdapter {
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
			// ListView passes this id to onItemClick for contact rows, which hands it to
			// startShowContactActivity.
			return mContactList.get(position).ContactId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused, so size, color and typeface are set on every call and not
			// only on inflation; otherwise a row could keep an old style.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_contact, null);
			}
			Contact contact = (Contact) getItem(position);

			TextView textViewName = (TextView) v.findViewById(R.id.textViewName);
			textViewName.setText(contact.DisplayName);
			textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
			textViewName.setTextColor(mCColor);
			textViewName.setTypeface(mTypeface, mTextStyle);

			return v;
		}
	}
}
