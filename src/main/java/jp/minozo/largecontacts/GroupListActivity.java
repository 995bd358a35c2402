/*
 * Shows the device's contact groups as a list and lets the user open, create, rename, delete and
 * reorder them, or install a launcher shortcut to one. getGroups reads undeleted rows from the
 * Groups provider. It gives built-in titles their localized names and merges rows that share a
 * title into one Group that carries all their row ids. It then appends a "no group" entry and
 * orders the list by a comma-joined title list kept in SPHandler. onResume rebuilds mGroupList
 * every time and rebuilds the adapter when display preferences change; GroupsAdapter reads
 * mGroupList directly. Item ids equal indexes into mGroupList, so every click handler and move use
 * them to find the Group.
 */
package jp.minozo.largecontacts;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.Group;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

public class GroupListActivity extends BaseActivity {
	
	/**
	 * Pixel text sizes for rows and the add button, derived from the chosen character-size index
	 * and screen density.
	 */
	int DETAIL_TEXT_SIZE;
	int BUTTON_TEXT_SIZE;

	/**
	 * Cached preference values; the -1 start never equals a valid size index, so the first
	 * onResume always builds the adapter and applies styling.
	 */
	int mCharSize = -1;
	int mLabelBColor = -1;
	int mLabelCColor = -1;
	int mBColor = -1;
	int mCColor = -1;
	int mFont = -1;
	int mTextStyle = -1;
	Typeface mTypeface;
	
	ListView mListViewGroups;
	GroupsAdapter mAdapter;
	/**
	 * Replaced by a new list on every getGroups call; the adapter and click handlers read the
	 * field, never a stored copy.
	 */
	ArrayList<Group> mGroupList;
	/**
	 * One entry per account name/type pair seen in group rows, with a row count; createGroup uses
	 * the first entry after sorting.
	 */
	ArrayList<Account> mAcountList;
	
	/**
	 * Holds the text field of the name dialog shown most recently; the dialog's positive button
	 * reads it when pressed.
	 */
	EditText editTextGroupName;
	
	AdLayout mAdLayout;
	
	float SCALE;
	SPHandler mSP;
	boolean mShowSystemGroup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_group_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.textViewBack)).setText(R.string.switch_mode);

		LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.textViewTitle)).setText(R.string.group);

		mAcountList = new ArrayList<Account>();

		mGroupList = new ArrayList<Group>();

		mSP = SPHandler.getInstance(this);

		SCALE = getResources().getDisplayMetrics().density;

		// Dp-to-pixel conversion rounded to the nearest pixel, e.g. 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23.
		DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);

		BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		OnClickListener addListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddGroupDialog();
			}
		};

		// Header row holding the add button; its list id is negative, which the item click handler
		// uses to tell it apart from groups.
		mHeaderView = vi.inflate(R.layout.row_add_group, null);

		Button buttonAdd = (Button) mHeaderView.findViewById(R.id.buttonAdd);
		buttonAdd.setOnClickListener(addListener);

		mListViewGroups = (ListView) findViewById(R.id.listViewGroups);

		mListViewGroups.addHeaderView(mHeaderView);

		mListViewGroups.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The header's id is -1 because the header wrapper adapter only passes real rows
				// to GroupsAdapter.getItemId.
				if (id < 0) {
					showAddGroupDialog();
				} else if (getIntent().getAction() != null
						&& getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {

					// When started to pick a shortcut, a tap installs a shortcut instead of
					// opening the group.
					createShortCut((int) id);

				} else {

					Intent i = new Intent(GroupListActivity.this, MemberListActivity.class);

					Group g = mGroupList.get((int) id);

					// Joins every provider row id of the merged group, e.g. ["3","7"] becomes
					// "3,7"; the "no group" entry has no ids and sends an empty string.
					String ids = "";
					for (String s : g.IdList) {
						ids += s + ",";
					}
					if (ids.length() > 0) {
						ids = ids.substring(0, ids.length() - 1);
					}
					i.putExtra(Intent.EXTRA_UID, ids);
					i.putExtra(Intent.EXTRA_TEXT, g.Title);

					startActivity(i);
				}
			}
		});

		// Dial and history buttons switch screens and finish this one, so it is not kept on the
		// back stack.
		findViewById(R.id.buttonDial).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startDialerActivity(GroupListActivity.this);
				finish();
			}

		});

		findViewById(R.id.buttonHistroy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startHistoryActivity(GroupListActivity.this);
				finish();
			}

		});
	};

	@Override
	protected void onResume() {

		// The listener is set on every resume so a change to the long-click setting applies on
		// return from settings; returning false leaves the long press unconsumed.
		if (mSP.disableLongClick()) {

			mListViewGroups.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {

					return false;
				}
			});
		} else {
			mListViewGroups.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {

					// A negative id means the header row, which gets no menu.
					if (id >= 0) {

						final Group g = mGroupList.get((int) id);

						// Compares with the localized names that getGroups substitutes for
						// built-in titles, plus the "no group" entry; these get only move up and
						// down.
						if (g.Title.equals(getString(R.string.my_contact))
								|| g.Title.equals(getString(R.string.starred))
								|| g.Title.equals(getString(R.string.family))
								|| g.Title.equals(getString(R.string.friends))
								|| g.Title.equals(getString(R.string.coworkers))
								|| g.Title.equals(getString(R.string.no_group))) {

							// システムグループの場合
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GroupListActivity.this);

							// ダイアログの設定
							CharSequence[] menu = {
									getString(R.string.up),
									getString(R.string.down)
									};

							alertDialogBuilder.setItems(menu, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// Positions here include the header row, which move accounts
									// for.
									switch (which) {
									case 0:
										move(position, 0);
										break;

									case 1:
										move(position, 1);
										break;
									}
								}
							});

							alertDialogBuilder.create().show();
						} else {

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GroupListActivity.this);

							// ダイアログの設定
							CharSequence[] menu = {
									getString(R.string.change_group_name),
									getString(R.string.delete_group),
									"１つ上へ",
									"１つ下へ",
									getString(R.string.cancel)};

							alertDialogBuilder.setItems(menu, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// Menu indexes follow the array above: 0 rename, 1 delete, 2
									// up, 3 down, 4 cancel (falls to default).
									switch (which) {
									case 0:
										editTextGroupName = new EditText(GroupListActivity.this);
										editTextGroupName.setText(g.Title);
										new AlertDialog.Builder(GroupListActivity.this)
												.setIcon(R.drawable.ic_launcher)
												.setTitle(R.string.change_group_name)
												.setView(editTextGroupName)
												.setPositiveButton(R.string.change,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {

																// An empty name is ignored and the dialog just
																// closes.
																if (editTextGroupName.getText().length() > 0) {
																	renameGroup(g.Title, editTextGroupName.getText()
																			.toString());
																}
															}
														}).setNegativeButton(R.string.cancel,
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,
																	int whichButton) {
																	// 何もしない。
																}
														}).show();
										break;

									case 1:
										new AlertDialog.Builder(GroupListActivity.this)
												.setIcon(R.drawable.ic_launcher)
												.setTitle(R.string.delete_group)
												.setMessage(R.string.delete_group_message)
												.setPositiveButton(R.string.do_delete,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																// Passes the whole Group so that memberships of
																// every merged row id are removed.
																deleteGroup(g);
															}
														}).setNegativeButton(R.string.cancel,
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,
																	int whichButton) {
																	// 何もしない。
																}
														}).show();
										break;

									case 2:
										move(position, 0);
										break;

									case 3:
										move(position, 1);
										break;

									default:
										break;

									}
								}
							});

							// ダイアログの作成＆表示
							alertDialogBuilder.create().show();
						}

					}

					return true;
				}
			});
		}

		super.onResume();

		// The ad view is created once and reused on later resumes; while ads show, they take the
		// place of the bottom navigation bar.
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
		
		// The same value 2 is passed to Intents.showFunctionDialog by the back control and menu
		// item.
		mSP.setFavoriteActivity(2);

		mShowSystemGroup = mSP.showSystemGroup();

		// Runs before the adapter check so the first adapter created already sees the loaded list.
		getGroups();

		if (mCharSize != mSP.getContactsCharSize() || mLabelBColor != mSP.getLabelBColor()
				|| mLabelCColor != mSP.getLabelCColor() || mBColor != mSP.getBColor() || mCColor != mSP.getCColor()
				|| mFont != mSP.getContactsFont() || mShowSystemGroup != mSP.showSystemGroup()
				|| mTextStyle != mSP.getContactsTextStyle()) {

			// Each cached value is refreshed so the next resume rebuilds only after another
			// preference change.
			mFont = mSP.getContactsFont();
			mTypeface = mSP.getContactsTypeface(this);
			mCharSize = mSP.getContactsCharSize();
			mLabelBColor = mSP.getLabelBColor();
			mLabelCColor = mSP.getLabelCColor();
			mBColor = mSP.getBColor();
			mCColor = mSP.getCColor();
			mTextStyle = mSP.getContactsTextStyle();

			DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
			BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);

			// A new adapter makes the list redraw every row with the new font, size and colors.
			mAdapter = new GroupsAdapter();
			mListViewGroups.setAdapter(mAdapter);

			setButtonSize();

			setColor();
		}

		// getGroups replaced mGroupList, and the adapter reads the field on every call, so a
		// notification is enough to show the new list.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view only if an earlier resume created it.
		if (mAdLayout != null) {
			mAdLayout.destroy();
		}
		super.onDestroy();
	}

	public void onClick(View v) {

		// Dispatches by view id between the title bar's setting and back controls.
		if (v.getId() == R.id.textViewSetting) {

			Intent settings = new Intent(GroupListActivity.this, SettingsActivity.class);
			startActivity(settings);

		} else if (v.getId() == R.id.textViewBack) {

			Intents.showFunctionDialog(this, 2);
		}

	}

	private void getGroups() {

		mGroupList = new ArrayList<Group>();

		// Passing null selects every column; rows come sorted by raw title, before localization
		// and merging.
		Cursor c = getContentResolver().query(Groups.CONTENT_URI, null, ContactsContract.Groups.DELETED + "=0", null,
				Groups.TITLE);

		while (c.moveToNext()) {

			boolean exist = false;
			// Null account fields become empty strings so that equals comparisons below never see
			// null.
			String accountName = c.getString(c.getColumnIndex(Groups.ACCOUNT_NAME));
			if (accountName == null) {
				accountName = "";
			}
			String accountType = c.getString(c.getColumnIndex(Groups.ACCOUNT_TYPE));
			if (accountType == null) {
				accountType = "";
			}

			// Counts group rows per account; the first match ends the search.
			for (Account a : mAcountList) {
				if (a.Name.equals(accountName) && a.Type.equals(accountType)) {

					a.Count++;
					exist = true;
					break;
				}
			}

			if (!exist) {

				Account account = new Account();
				account.Name = accountName;
				account.Type = accountType;
				account.Count = 1;

				mAcountList.add(account);
			}

			String title = c.getString(c.getColumnIndex(Groups.TITLE));

			// A null title counts as an untitled user group; known built-in titles are replaced by
			// localized names so they merge with each other and match the strings checked on
			// long-click.
			boolean isSystemGroup = true;

			if (title == null) {

				title = "";
				isSystemGroup = false;
			} else	if (title.equals("System Group: My Contacts") || title.equals("My Contacts")) {
				title = getString(R.string.my_contact);
			} else if (title.equals("Starred in Android")) {
				title = getString(R.string.starred);
			} else if (title.equals("System Group: Coworkers") || title.equals("Coworkers")) {
				title = getString(R.string.coworkers);
			} else if (title.equals("System Group: Family") || title.equals("Family")) {
				title = getString(R.string.family);
			} else if (title.equals("System Group: Friends") || title.equals("Friends")) {
				title = getString(R.string.friends);
			} else {
				isSystemGroup = false;
			}

			// With system groups hidden, built-in groups are skipped, while user groups and
			// untitled rows are always kept.
			if (mShowSystemGroup || !isSystemGroup) {

				Group group = null;
				// Rows with equal titles after localization merge into one entry, e.g. "Family"
				// and "System Group: Family" across two accounts give one Group with both ids.
				for (Group g : mGroupList) {
					if (g.Title.equals(title)) {
						group = g;
						break;
					}
				}
				if (group == null) {
					group = new Group();
					mGroupList.add(group);
				}

				group.Title = title;

				group.IdList.add(c.getString(c.getColumnIndex(Groups._ID)));
			}
		}

		c.close();

		// The "no group" entry is appended with no row ids, after the provider rows have been
		// read.
		Group group = new Group();
		group.Title = getString(R.string.no_group);
		mGroupList.add(group);

		// The saved order string ends with a comma; split drops the trailing empty piece.
		String[] groupSort = mSP.getGroupSort().split(",");

		for (Group g : mGroupList) {

			// Order is the 1-based position of the first matching saved title, e.g. with
			// "Friends,Work,", Work gets 2; titles not in the list keep the Group's default Order.
			int i = 0;
			for (String t : groupSort) {
				i++;
				if (g.Title.equals(t)) {
					g.Order = i;
					break;
				}
			}
		}

		Group.sort(mGroupList);

		// Puts the account with the most group rows first, which createGroup relies on.
		sortAccountList(mAcountList);
	}

	private void showAddGroupDialog() {

		editTextGroupName = new EditText(GroupListActivity.this);

		new AlertDialog.Builder(GroupListActivity.this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.add_new_group)
				.setView(editTextGroupName)
				.setPositiveButton(R.string.do_create, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (editTextGroupName.getText().length() > 0) {
							createGroup(editTextGroupName.getText().toString());
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 何もしない。
					}
				}).show();

	}

	/**
	 * Adds the group to the first account after sortAccountList, i.e. the one with the most
	 * groups; with no group rows yet, the group gets no account.
	 */
	private void createGroup(String name) {

		Account account = mAcountList.isEmpty() ? new Account() : mAcountList.get(0);

		ContentValues values = new ContentValues();

		values.put(Groups.TITLE, name);
		values.put(Groups.ACCOUNT_NAME, account.Name);
		values.put(Groups.ACCOUNT_TYPE, account.Type);
		values.put(Groups.NOTES, name);

		getContentResolver().insert(Groups.CONTENT_URI, values);

		Toast.makeText(this, R.string.created_group, Toast.LENGTH_SHORT).show();

		// Reloads from the provider so the new row appears merged and ordered, then tells the
		// adapter.
		getGroups();
		mAdapter.notifyDataSetChanged();
	}

	private void renameGroup(String oldName, String newName) {

		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, newName);
		values.put(Groups.NOTES, newName);

		// Matches raw provider titles, so every row with the old title is renamed across all
		// accounts.
		getContentResolver().update(Groups.CONTENT_URI, values, Groups.TITLE + "= ?", new String[] { oldName });

		Toast.makeText(this, R.string.updated_group, Toast.LENGTH_SHORT).show();

		getGroups();
		mAdapter.notifyDataSetChanged();
	}

	private void deleteGroup(Group group) {

		// Remove memberships of every group row sharing this title
		String selection = Data.MIMETYPE + " = ? and (1=2";
		// A selection for ids 3 and 7 reads "mimetype = ? and (1=2 or group_row_id = 3 or
		// group_row_id = 7)"; the false 1=2 lets each id start with "or", and an empty list
		// matches nothing.
		for (String id : group.IdList) {
			selection += " or " + GroupMembership.GROUP_ROW_ID + " = " + id;
		}
		selection += ")";

		String[] selectionArgs = { GroupMembership.CONTENT_ITEM_TYPE };

		getContentResolver().delete(Data.CONTENT_URI, selection, selectionArgs);

		// Deletes the group rows by title after their membership rows, covering every account that
		// has the title.
		getContentResolver().delete(Groups.CONTENT_URI, Groups.TITLE + "= ?", new String[] { group.Title });

		Toast.makeText(this, R.string.deleted_group, Toast.LENGTH_SHORT).show();

		getGroups();

		mAdapter.notifyDataSetChanged();
	}

	class GroupsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returning the position makes item ids equal indexes into mGroupList, which click,
			// long-click and shortcut handlers depend on.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Recycled rows are restyled fully below, so a row inflated under old preferences
			// still shows the current ones.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_group, null);
			}

			Group group = (Group) getItem(position);

			TextView textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);

			textViewTitle.setText(group.Title);
			textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
			textViewTitle.setTextColor(mCColor);
			// Font, size and colors come from the fields cached in onResume.
			textViewTitle.setTypeface(mTypeface, mTextStyle);

			return v;
		}

	}
	
	/**
	 * Styles the header's add button, which the adapter does not draw.
	 */
	private void setButtonSize() {

		Button button = (Button) mHeaderView.findViewById(R.id.buttonAdd);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
		button.setTextColor(mCColor);
		button.invalidate();
	}

	private void setColor() {

		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);
	}

	class Account {
		String Name;
		String Type;
		int Count = 0;
	}

	public static void sortAccountList(ArrayList<Account> list) {

		// Descending by group count
		Collections.sort(list, new Comparator<Account>() {

			@Override
			public int compare(Account object1, Account object2) {

				// Descending by count: for counts 2 and 5, compare(a2, a5) returns 1, so the
				// account with 5 sorts first.
				return (object2.Count < object1.Count) ? -1 : (object2.Count == object1.Count) ? 0 : 1;
			}
		});

	}

	/**
	 * Position counts the header row, so the tapped group sits at index position - 1; mode 0 moves
	 * it up and mode 1 moves it down.
	 */
	public void move(int position, int mode) {

		// Up swaps indexes position-1 and position-2; position 1 is the first group, which cannot
		// move up.
		if (mode == 0 && position > 1) {

			Group a = mGroupList.get(position - 1);
			Group b = mGroupList.get(position - 2);

			mGroupList.set(position - 2, a);
			mGroupList.set(position - 1, b);

			mListViewGroups.invalidateViews();
		}

		// Down swaps indexes position-1 and position; the check requires a following group.
		if (mode == 1 && position < mGroupList.size()) {

			Group a = mGroupList.get(position);
			Group b = mGroupList.get(position - 1);

			mGroupList.set(position - 1, a);
			mGroupList.set(position, b);

			mListViewGroups.invalidateViews();
		}

		// Saves every current title in list order, e.g. "Family,Friends,Work,", which getGroups
		// reads back into Order values.
		StringBuilder sb = new StringBuilder();
		for (Group g : mGroupList) {
			sb.append(g.Title);
			sb.append(",");
		}

		mSP.setGroupSort(sb.toString());
	}

	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Item id 0 opens the same function dialog as the title bar's back control.
		if (item.getItemId() == 0) {

			Intents.showFunctionDialog(this, 2);

			return true;
		}

		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Builds the same extras as opening the group, wraps them in a launcher install broadcast with
	 * the app icon and closes this screen.
	 */
	private void createShortCut(int id) {

		// Intent to be send, when shortcut is pressed by user
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClass(GroupListActivity.this, MemberListActivity.class);

		Group g = mGroupList.get(id);

		String ids = "";
		for (String i : g.IdList) {
			ids += i + ",";
		}
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}

		shortcutIntent.putExtra(Intent.EXTRA_UID, ids);
		shortcutIntent.putExtra(Intent.EXTRA_TEXT, g.Title);

		// Create shortcut intent
		Intent resultIntent = new Intent();
		resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// Shortcut title
		resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, g.Title);

		// Resource icon in resources
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);

		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// The launcher listens for this broadcast action to add the shortcut to the home screen.
		resultIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		sendBroadcast(resultIntent);

		finish();
	}

	/**
	 * Set in onCreate before any resume, so setButtonSize can always find the add button through
	 * it.
	 */
	View mHeaderView;

}
