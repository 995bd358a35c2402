/*
 * Shows every contact as a scrolling list with a letter label at the start of each letter group,
 * styled from stored display settings, plus a floating letter overlay while the user scrolls.
 * onCreate builds the title bar, the "add" header row and the overlay view, and posts the
 * overlay's attachment to the window manager. Each onResume loads contacts on a background thread,
 * then on the UI thread swaps mContactList and rebuilds the adapter and colours only when a
 * setting changed. onScroll and RemoveWindow share mShowing, mReady and mHandler to show the
 * current letter and hide it half a second after the last scroll event.
 */
package jp.minozo.largecontacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class AllContactsActivity extends BaseActivity implements OnScrollListener {
    
    /**
     * Sorted contacts backing the adapter; replaced as a whole on the UI thread after each load,
     * never edited in place. Adapter index equals list position minus one because of the header
     * row.
     */
    ArrayList<Contact> mContactList;
    Typeface mTypeface;
    /**
     * The value -1 means "not yet applied"; onResume compares these against the stored settings
     * and copies all of them when any one differs, and getView reads them for every row.
     */
    int mCharSize = -1;
    int mLabelBColor = -1;
    int mLabelCColor = -1;
    int mBColor = -1;
    int mCColor = -1;
    int mFont = -1;
    int mTextStyle = -1;
    /**
     * Screen density used to turn the settings tables into pixel sizes, rounded to nearest: a
     * table value of 18 at density 1.5 gives (int)(27.0 + 0.5) = 27 px.
     */
    float SCALE;
    int LABEL_TEXT_SIZE;
    int DETAIL_TEXT_SIZE;
    int BUTTON_TEXT_SIZE;

    ListView mListViewContacts;
    ContactsAdapter mAdapter;
    View mHeaderView;

    SPHandler mSP;

    private WindowManager mWindowManager;
    private TextView mDialogText;
    /**
     * True while the letter overlay is visible; lets removeWindow and onScroll skip redundant
     * visibility changes.
     */
    private boolean mShowing;
    /**
     * Gates onScroll: false until the overlay is attached and again between onPause and the end of
     * the next contact load.
     */
    private boolean mReady;
    /**
     * One shared instance so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();
    private Handler mHandler = new Handler();
    
    AdLayout mAdLayout;

    /**
     * Only hides the overlay; the view stays attached to the window manager until onDestroy
     * removes it.
     */
    private void removeWindow() {
        if (mShowing) {
            mShowing = false;
            if (mDialogText != null) {
                mDialogText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Letter shown most recently; starts empty so the first letter seen always differs and makes
     * the overlay visible.
     */
    private String mPrevLetter = "";

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem counts the header row as well, so the top contact is at
        // firstVisibleItem - 1; the checks keep that a valid index into mContactList.
        if (mReady && firstVisibleItem > 0 && mContactList.size() >= firstVisibleItem) {
            String firstLetter = mContactList.get(firstVisibleItem - 1).FirstLetter;
            // A hidden overlay reappears only when the top letter changes, so a small scroll
            // within the same letter group updates the text without showing it again.
            if (!mShowing && !firstLetter.equals(mPrevLetter)) {
                mShowing = true;
                mDialogText.setVisibility(View.VISIBLE);
            }
            mDialogText.setText(firstLetter);
            // Each scroll event moves the hide 500 ms further out, so the overlay stays while
            // scrolling continues and disappears half a second after it stops.
            mHandler.removeCallbacks(mRemoveWindow);
            mHandler.postDelayed(mRemoveWindow, 500);
            mPrevLetter = firstLetter;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView and its layout set with
        // setFeatureInt afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_all_contacts);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);
        LinearLayout linearLayoutBack = (LinearLayout)findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setVisibility(View.VISIBLE);
        TextView backTextView = (TextView)findViewById(R.id.textViewBack);
        backTextView.setText(R.string.switch_mode);
        
        LinearLayout linearLayoutSetting = (LinearLayout)findViewById(R.id.linearLayoutSetting);
        linearLayoutSetting.setVisibility(View.VISIBLE);
        TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
        textViewTitle.setText(R.string.all_contacts);

        mContactList = new ArrayList<Contact>();

        mSP = SPHandler.getInstance(this);
        SCALE = getResources().getDisplayMetrics().density;
        // Initial pixel sizes from the stored size index; onResume recomputes them whenever that
        // index changes.
        LABEL_TEXT_SIZE = (int) (Constants.LABEL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
        BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
        DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OnClickListener addListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.startInsertContactActivity(AllContactsActivity.this);
            }
        };
        // Inflated without a parent and added as the list header, which makes the header list
        // position 0 and shifts every contact down by one.
        mHeaderView = vi.inflate(R.layout.row_new, null);
        Button buttonAdd = (Button)mHeaderView.findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(addListener);
        
        Button buttonAddEmpty = (Button)findViewById(R.id.buttonAddEmpty);
        buttonAddEmpty.setOnClickListener(addListener);

        mListViewContacts = (ListView) findViewById(R.id.listViewResult);
        // Shown instead of the list when the adapter has no rows; its own add button shares the
        // header's listener.
        mListViewContacts.setEmptyView(findViewById(R.id.linearLayoutEmpty));
        mListViewContacts.addHeaderView(mHeaderView);
        mListViewContacts.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // ListView reports header rows with id -1, so a negative id means the add row was
                // tapped; otherwise id is the ContactId from getItemId.
                if (id < 0) {
                    Intents.startInsertContactActivity(AllContactsActivity.this);
                } else {
                    // When launched to create a shortcut, choosing a contact makes a home-screen
                    // shortcut instead of opening it; position - 1 removes the header offset.
                    if(getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")) {
                        createShortCut(mContactList.get(position - 1));
                    }
                    else
                        Intents.startShowContactActivity(AllContactsActivity.this, id);
                }
            }
        });
        mListViewContacts.setOnScrollListener(this);

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The overlay TextView has no parent; it is attached as its own window in the posted
        // runnable below, which runs on a later pass of the UI loop after onCreate returns.
        mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        mHandler.post(new Runnable() {
            public void run() {
                mReady = true;
                // Not focusable and not touchable, so the floating letter never takes key or touch
                // input away from the list under it.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                mWindowManager.addView(mDialogText, lp);
            }
        });
        
        // The dial and history buttons start the other screen and finish this one instead of
        // stacking it.
        findViewById(R.id.buttonDial).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.startDialerActivity(AllContactsActivity.this);
                finish();
            }
        });
        
        findViewById(R.id.buttonHistroy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.startHistoryActivity(AllContactsActivity.this);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad row and the bottom navigation replace each other; the AdLayout is created once,
        // then restarted on every resume.
        if(MetapsUtils.showAd(this)) {
            if(mAdLayout == null) {
                mAdLayout = new AdLayout(this);
                ((LinearLayout)findViewById(R.id.layout_ads_low)).addView(mAdLayout);                
            }
            mAdLayout.start();
            findViewById(R.id.layout_ads_low).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bottom_navi).setVisibility(View.GONE);
        }else {
            findViewById(R.id.layout_ads_low).setVisibility(View.GONE);
            findViewById(R.id.layout_bottom_navi).setVisibility(View.VISIBLE);
        }
        
        mSP.setFavoriteActivity(4);
        
        // Created on the UI thread, so its posts run there; only the content-provider query runs
        // on the background thread, and all view and field updates happen in the posted runnable.
        final Handler handler = new Handler();
        Thread t = new Thread(new Runnable() {
            public void run() {
                final ArrayList<Contact> contactList = getContacts();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mContactList = contactList;
                        // Rebuild the adapter and restyle only when a display setting changed.
                        // Otherwise the notification below picks up the new list. mCharSize
                        // starts at -1 and getContactsCharSize is used as an array index, so the
                        // first resume always rebuilds.
                        if(mCharSize != mSP.getContactsCharSize() ||
                           mLabelBColor != mSP.getLabelBColor() ||
                           mLabelCColor != mSP.getLabelCColor() ||
                           mBColor != mSP.getBColor() ||
                           mCColor != mSP.getCColor() ||
                           mFont != mSP.getContactsFont() ||
                           mTextStyle != mSP.getContactsTextStyle()) {

                            mFont = mSP.getContactsFont();
                            mTypeface = mSP.getContactsTypeface(AllContactsActivity.this);
                            mCharSize = mSP.getContactsCharSize();
                            mLabelBColor = mSP.getLabelBColor();
                            mLabelCColor = mSP.getLabelCColor();
                            mBColor = mSP.getBColor();
                            mCColor = mSP.getCColor();
                            mTextStyle = mSP.getContactsTextStyle();
                            LABEL_TEXT_SIZE = (int)(Constants.LABEL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
                            BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
                            DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
                            mAdapter = new ContactsAdapter();
                            mListViewContacts.setAdapter(mAdapter);
                            setButtonSize();
                            setColor();
                        }
                        // mContactList was replaced above, so the list is told its rows changed.
                        mAdapter.notifyDataSetChanged();
                        // Set only after the new list is in place, so onScroll never indexes a
                        // list that is about to be swapped.
                        mReady = true;
                    }
                });
            }
        });
        t.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the overlay and turns off scroll updates until the next load finishes.
        removeWindow();
        mReady = false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the overlay window added in onCreate's posted runnable.
        mWindowManager.removeView(mDialogText);
        mReady = false;
        if(mAdLayout != null) {
            mAdLayout.destroy();            
        }
    }
    
    /**
     * Dispatches on view id: the setting label opens SettingsActivity, the back label shows the
     * same function dialog as menu item 0.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.textViewSetting) {
            Intent settings = new Intent(this, SettingsActivity.class);
            startActivity(settings);
        }
        else if(v.getId() == R.id.textViewBack){
            Intents.showFunctionDialog(this, 4);
        }
    }

    private ArrayList<Contact> getContacts() {
        // Selects only structured-name rows, one per named contact, and appends the contact-id
        // filter for the chosen display target; display target 2 with phones on contacts 5 and 9
        // gives "mimetype = ? and contact_id in (5,9)".
        String selection = Data.MIMETYPE + " = ?" + getDisplayTargetSelection(mSP.getDisplayTarget());
        String[] selectionArgs = new String[] { StructuredName.CONTENT_ITEM_TYPE };
        Cursor c = getContentResolver().query(Data.CONTENT_URI, null, selection, selectionArgs, Data.CONTACT_ID);
        // Rows come back ordered by contact id; Contact.sort then puts them in display order
        // before the list is handed to the UI thread.
        ArrayList<Contact> contactList = ContactsHelper.cursorToList(c);
        c.close();
        Contact.sort(contactList);
        // The UI thread swaps the field to the finished, sorted list.
        return contactList;
    }

    /**
     * Reads mContactList at call time, so replacing that field and calling notifyDataSetChanged is
     * enough to show new data; getItemId returns ContactId, which the click handler opens.
     */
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
            return mContactList.get(position).ContactId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Rows are recycled, so every property below is set on each call rather than only when
            // a row is inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_contact, null);
            }
            Contact data = (Contact) getItem(position);

            TextView textViewFirst = (TextView) v.findViewById(R.id.textViewFirst);
            textViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, LABEL_TEXT_SIZE);
            textViewFirst.setBackgroundColor(mLabelBColor);
            textViewFirst.setTextColor(mLabelCColor);
            textViewFirst.setTypeface(mTypeface, mTextStyle);
            if (data.FirstLetter != null) {
                textViewFirst.setText(data.FirstLetter);
            }
            // The letter label shows only on the first row of each letter group: letters A, A, B
            // give visible, gone, visible.
            if (position == 0) {
                textViewFirst.setVisibility(View.VISIBLE);
            } else if (data.FirstLetter.equals(((Contact) getItem(position - 1)).FirstLetter)) {
                textViewFirst.setVisibility(View.GONE);
            } else {
                textViewFirst.setVisibility(View.VISIBLE);
            }

            TextView textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewName.setTextColor(mCColor);
            textViewName.setTypeface(mTypeface, mTextStyle);
            if (data.DisplayName != null) {
                textViewName.setText(data.DisplayName.trim());
            } else {
                textViewName.setText(null);
            }
            textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);

            return v;
        }
    }
    
    /**
     * Applies the current button size and text colour to both add buttons, the list header and the
     * empty-view one.
     */
    private void setButtonSize() {
        Button button = (Button)mHeaderView.findViewById(R.id.buttonAdd);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        button.setTextColor(mCColor);
        button.invalidate();
        
        Button buttonAddEmpty = (Button)findViewById(R.id.buttonAddEmpty);
        buttonAddEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        buttonAddEmpty.setTextColor(mCColor);
        buttonAddEmpty.invalidate();
    }
    
    /**
     * Applies the background colour to the whole screen and the text colour to the empty-list
     * message.
     */
    private void setColor() {
        LinearLayout linearLayoutBackground = (LinearLayout)findViewById(R.id.linearLayoutBackground);
        linearLayoutBackground.setBackgroundColor(mBColor);
        
        TextView textViewNoData = (TextView)findViewById(R.id.textViewNoData);
        textViewNoData.setTextColor(mCColor);
    }
    
    /**
     * For target 0 returns an empty string, so no filter applies; for 1 to 3 it collects ids of
     * contacts having a phone, email or either, and builds an " and contact_id in (...)" clause
     * from them.
     */
    private String getDisplayTargetSelection(int displayTarget) {
        String selection = null;
        String[] selectionArgs = null;
        if(displayTarget == 0) {
            return "";
        } else if(displayTarget == 1) {
            selection = Data.MIMETYPE + " = ? or " + Data.MIMETYPE + " = ?";
            selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE };
        } else if(displayTarget == 2) {
            selection = Data.MIMETYPE + " = ?";
            selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE};
        } else if(displayTarget == 3) {
            selection = Data.MIMETYPE + " = ?";
            selectionArgs = new String[] { Email.CONTENT_ITEM_TYPE};
        }
        
        // Ordered by contact id so rows of the same contact come out next to each other, which the
        // loop below relies on to drop repeats.
        Cursor c = getContentResolver().query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID}, selection, selectionArgs, Data.CONTACT_ID);
        StringBuilder sb = new StringBuilder();
        sb.append(" and ").append(Data.CONTACT_ID).append(" in (");
        String contactId = "";
        if(c.moveToFirst()) {
            contactId = c.getString(0);
            sb.append(contactId);
        }
        while(c.moveToNext()) {
            // Skips a row whose id matches the previous one: ids 3, 3, 7 produce " and contact_id
            // in (3,7)".
            if(contactId.equals(c.getString(0)))
                continue;
            
            contactId = c.getString(0);
            sb.append(",").append(contactId);
        }
        c.close();
        sb.append(")");
        return sb.toString();
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu item id 0 opens the same function dialog as the back label.
        if (item.getItemId() == 0) {
            Intents.showFunctionDialog(this, 4);
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
    /**
     * ホーム画面に連絡先のショートカットを作る
     * @param contact
     */
    private void createShortCut(Contact contact) {
        // The shortcut opens ShowContactActivity with the contact id passed as a string in
        // EXTRA_UID; the launcher is asked to install it by broadcast, and the activity then
        // finishes.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(this, ShowContactActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_UID, String.valueOf(contact.ContactId));

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contact.DisplayName);

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                this, R.drawable.ic_launcher);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
        finish();    
    }

    /**
     * Posted by onScroll with a 500 ms delay to hide the letter overlay through removeWindow.
     */
    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }
}
