/*
 * Shows contacts filed by the first letter of their reading, under tabs for the ten kana row heads
 * followed by the remaining tabs of R.array.akasatana. onResume and each tab tap call
 * loadContacts, which runs getContacts on a worker thread and hands the result back to the UI
 * thread. The result is shown only if the same tab is still chosen. The display settings from
 * SPHandler are cached in fields. Sizes, colours and a new adapter are applied only when one of
 * those settings differs from its cached value, and the tab colours are refreshed on every load.
 */
package jp.minozo.largecontacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.minozo.largecontacts.helper.ContactsHelper;
import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.Contact;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

/**
 * ふりがな mode: one tab for each entry of R.array.akasatana above the list of the contacts filed
 * under the chosen tab.
 */
public class FuriganaActivity extends BaseActivity {

    // The kana of each row head, in the order of R.array.akasatana, as AkasatanaDetailActivity
    // lists them.
    static final String[] ROW_KANA = { "あいうえお", "かきくけこ", "さしすせそ", "たちつてと", "なにぬねの",
            "はひふへほ", "まみむめも", "やゐゆゑよ", "らりるれろ", "わをん" };

    /**
     * Replaced by each finished load, and read by ContactsAdapter at every getCount and getView.
     */
    ArrayList<Contact> mContactList;
    /**
     * The tab labels, in tab order: an index below ROW_KANA.length is a kana row head, and
     * getContacts matches the later tabs by their label text.
     */
    String[] TAB_ARRAY;
    int mTab = 0;
    Typeface mTypeface;
    /**
     * Cached settings, starting at -1: loadContacts compares each one with the stored value and,
     * on any difference, rebuilds the styles and the adapter.
     */
    int mCharSize = -1;
    int mLabelBColor = -1;
    int mLabelCColor = -1;
    int mBColor = -1;
    int mCColor = -1;
    int mFont = -1;
    int mTextStyle = -1;
    /**
     * Screen density, used to turn the sizes in Constants into pixels.
     */
    float SCALE;
    int BUTTON_TEXT_SIZE;
    int DETAIL_TEXT_SIZE;

    ListView mListViewContacts;
    LinearLayout mLinearLayoutTabs;
    View mHeaderView;
    ContactsAdapter mAdapter;

    SPHandler mSP;
    AdLayout mAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_furigana);

        // The custom title layout can be set only after setContentView has run with the feature
        // requested.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);
        ((LinearLayout)findViewById(R.id.linearLayoutBack)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewBack)).setText(R.string.switch_mode);
        ((LinearLayout)findViewById(R.id.linearLayoutSetting)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewTitle)).setText(R.string.furigana);

        mContactList = new ArrayList<Contact>();
        mSP = SPHandler.getInstance(this);
        SCALE = getResources().getDisplayMetrics().density;

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One listener serves both the list header's add button and the add button shown when the
        // list is empty.
        OnClickListener addListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.startInsertContactActivity(FuriganaActivity.this);
            }
        };
        mHeaderView = vi.inflate(R.layout.row_new, null);
        ((Button)mHeaderView.findViewById(R.id.buttonAdd)).setOnClickListener(addListener);
        ((Button)findViewById(R.id.buttonAddEmpty)).setOnClickListener(addListener);

        mListViewContacts = (ListView) findViewById(R.id.listViewResult);
        mListViewContacts.setEmptyView(findViewById(R.id.linearLayoutEmpty));
        // The header is added here, before loadContacts sets any adapter on the list.
        mListViewContacts.addHeaderView(mHeaderView);
        mListViewContacts.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The header row reports a negative id.
                if (id < 0) {
                    Intents.startInsertContactActivity(FuriganaActivity.this);
                } else {
                    // The id comes from ContactsAdapter.getItemId, so it is the contact's
                    // ContactId.
                    Intents.startShowContactActivity(FuriganaActivity.this, id);
                }
            }
        });

        // One tab for each row head; a tap picks it and reloads the list.
        TAB_ARRAY = getResources().getStringArray(R.array.akasatana);
        mLinearLayoutTabs = (LinearLayout) findViewById(R.id.linearLayoutTabs);
        for (int i = 0; i < TAB_ARRAY.length; i++) {
            // A final copy for the listener, because the loop index itself cannot be captured.
            final int tab = i;
            TextView textViewTab = new TextView(this);
            textViewTab.setText(TAB_ARRAY[i]);
            // These padding values are raw pixels and are not scaled by density.
            textViewTab.setPadding(20, 10, 20, 10);
            textViewTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTab = tab;
                    setTabColor();
                    loadContacts();
                }
            });
            mLinearLayoutTabs.addView(textViewTab);
        }

        findViewById(R.id.buttonDial).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.startDialerActivity(FuriganaActivity.this);
                // Finishing this screen keeps it from staying under the dialer on the back stack;
                // the history button below does the same.
                finish();
            }
        });
        findViewById(R.id.buttonHistroy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.startHistoryActivity(FuriganaActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (MetapsUtils.showAd(this)) {
            // The ad view is created and added only once, and it is started again on every resume.
            if (mAdLayout == null) {
                mAdLayout = new AdLayout(this);
                ((LinearLayout)findViewById(R.id.layout_ads_low)).addView(mAdLayout);
            }
            mAdLayout.start();
            findViewById(R.id.layout_ads_low).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bottom_navi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_ads_low).setVisibility(View.GONE);
            findViewById(R.id.layout_bottom_navi).setVisibility(View.VISIBLE);
        }

        // Stores 1 as the favourite activity, the value under which MainActivity reopens this
        // screen, as Job01StartTest checks.
        mSP.setFavoriteActivity(1);
        // Reloading on every resume picks up contacts and settings that changed while another
        // screen was open.
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdLayout != null) {
            mAdLayout.destroy();
        }
    }

    public void onClick(View v) {
        // Dispatches on the title bar texts: the setting text opens SettingsActivity, and the back
        // text opens the same function dialog as menu item 0.
        if (v.getId() == R.id.textViewSetting) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (v.getId() == R.id.textViewBack) {
            Intents.showFunctionDialog(this, 1);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Item 0 is the only item that BaseActivity adds to the menu.
        if (item.getItemId() == 0) {
            Intents.showFunctionDialog(this, 1);
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Queries off the UI thread, then shows the list, restyling only when a display setting
     * changed.
     */
    private void loadContacts() {
        // The Handler is bound to the thread that calls loadContacts, which is the UI thread for
        // both callers, so the posted Runnable updates views there.
        final Handler handler = new Handler();
        // The tab is taken before the thread starts, so the query and the stale check below both
        // use the tab that was chosen when this load began.
        final int tab = mTab;
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<Contact> contactList = getContacts(tab);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later tap chose another tab: that tab's own load shows its list.
                        if (tab != mTab) return;
                        mContactList = contactList;
                        // Any single changed setting causes all of them to be read again, together
                        // with the typeface.
                        if (mCharSize != mSP.getContactsCharSize() || mLabelBColor != mSP.getLabelBColor()
                                || mLabelCColor != mSP.getLabelCColor() || mBColor != mSP.getBColor()
                                || mCColor != mSP.getCColor() || mFont != mSP.getContactsFont()
                                || mTextStyle != mSP.getContactsTextStyle()) {
                            mFont = mSP.getContactsFont();
                            mTypeface = mSP.getContactsTypeface(FuriganaActivity.this);
                            mCharSize = mSP.getContactsCharSize();
                            mLabelBColor = mSP.getLabelBColor();
                            mLabelCColor = mSP.getLabelCColor();
                            mBColor = mSP.getBColor();
                            mCColor = mSP.getCColor();
                            mTextStyle = mSP.getContactsTextStyle();
                            // The size is scaled and rounded to the nearest pixel: a base of 20 at
                            // density 1.5 gives 30.5, which truncates to 30.
                            BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mCharSize] * SCALE + 0.5f);
                            DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mCharSize] * SCALE + 0.5f);
                            // A fresh adapter makes the list rebuild every row with the new sizes
                            // and colours; mAdapter is first set here.
                            mAdapter = new ContactsAdapter();
                            mListViewContacts.setAdapter(mAdapter);
                            setColor();
                        }
                        // The chosen tab's colours change with every tab tap, so they are
                        // refreshed even when no setting changed.
                        setTabColor();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * The contacts of one tab: a row head keeps the contacts filed under one of its kana; 英, 数
     * and 他 follow FirstLetterListActivity's rule.
     */
    private ArrayList<Contact> getContacts(int tab) {
        // The argument list starts with the name MIME type, and getDisplayTargetSelection appends
        // contact ids after it in the same order as its placeholders.
        ArrayList<String> selectionArgs = new ArrayList<String>(Arrays.asList(StructuredName.CONTENT_ITEM_TYPE));
        String selection = Data.MIMETYPE + " = ?" + getDisplayTargetSelection(mSP.getDisplayTarget(), selectionArgs);
        Cursor c = getContentResolver().query(Data.CONTENT_URI, null, selection,
                selectionArgs.toArray(new String[0]), Data.CONTACT_ID);
        ArrayList<Contact> contactList = ContactsHelper.cursorToList(c);
        c.close();
        // The list is sorted here, so every tab shows its contacts in Contact.sort order, such as
        // 阿部 before 伊藤 in the あ tab.
        Contact.sort(contactList);

        List<String> letters;
        boolean others = false;
        if (tab < ROW_KANA.length) {
            // split("") cuts the row into single kana: "かきくけこ" becomes か, き, く, け and こ.
            letters = Arrays.asList(ROW_KANA[tab].split(""));
        } else if (TAB_ARRAY[tab].equals("英")) {
            letters = Arrays.asList(getResources().getStringArray(R.array.alpha));
        } else if (TAB_ARRAY[tab].equals("数")) {
            letters = Arrays.asList(getResources().getStringArray(R.array.number));
        } else {
            letters = Arrays.asList(getResources().getStringArray(R.array.other));
            // For this tab the test below is inverted, so it keeps the contacts whose first letter
            // is not in R.array.other.
            others = true;
        }
        ArrayList<Contact> result = new ArrayList<Contact>();
        for (Contact contact : contactList) {
            // Keeps a contact when its membership in letters differs from others: for a row head,
            // ご filed as ご is dropped unless it is among the row's kana.
            if (letters.contains(contact.FirstLetter) != others) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Returns " and contact_id in (?,...)" for the contacts that have the data the display target
     * asks for, adding their ids to args, or "" for target 0.
     */
    private String getDisplayTargetSelection(int displayTarget, List<String> args) {
        // Target 0 adds no filter, so every named contact stays.
        if (displayTarget == 0) {
            return "";
        }
        String selection = Data.MIMETYPE + " = ?";
        // Target 3 matches e-mail rows; every target other than 0, 1 and 3 matches phone rows.
        String[] selectionArgs = new String[] { displayTarget == 3 ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE };
        if (displayTarget == 1) {
            selection = Data.MIMETYPE + " = ? or " + Data.MIMETYPE + " = ?";
            selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE };
        }
        // The rows are sorted by contact id, so the duplicate check below only has to look at the
        // last id that was added.
        Cursor c = getContentResolver().query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID }, selection, selectionArgs, Data.CONTACT_ID);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // Rows come by contact id, so a contact's repeated id follows its first one.
            if (!args.get(args.size() - 1).equals(c.getString(0))) {
                // For ids 1, 1, 2, the first 1 differs from the MIME type at the end of args and
                // adds "?", the second 1 is skipped, and 2 adds ",?", giving " and contact_id in
                // (?,?)".
                sb.append(sb.length() == 0 ? "?" : ",?");
                args.add(c.getString(0));
            }
        }
        c.close();
        return " and " + Data.CONTACT_ID + " in (" + sb + ")";
    }

    private void setTabColor() {
        // Every tab gets the current size and typeface too, because these can change between
        // loads.
        for (int i = 0; i < mLinearLayoutTabs.getChildCount(); i++) {
            TextView textViewTab = (TextView) mLinearLayoutTabs.getChildAt(i);
            textViewTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
            textViewTab.setTypeface(mTypeface, mTextStyle);
            // The chosen tab takes the label colours, the others the list colours.
            textViewTab.setBackgroundColor(i == mTab ? mLabelBColor : mBColor);
            textViewTab.setTextColor(i == mTab ? mLabelCColor : mCColor);
        }
    }

    private void setColor() {
        ((LinearLayout)findViewById(R.id.linearLayoutBackground)).setBackgroundColor(mBColor);
        ((TextView)findViewById(R.id.textViewNoData)).setTextColor(mCColor);
        // The header's add button and the empty-view add button get the same button size and text
        // colour.
        for (Button button : new Button[] { (Button)mHeaderView.findViewById(R.id.buttonAdd), (Button)findViewById(R.id.buttonAddEmpty) }) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
            button.setTextColor(mCColor);
        }
    }

    /**
     * Rows are built from mContactList, which is swapped on the UI thread before
     * notifyDataSetChanged is called.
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
            // The contact id is returned as the row id, and onItemClick opens the contact with it.
            return mContactList.get(position).ContactId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused, and every view in it is set again below, so no value from
            // the earlier contact is left.
            if (v == null) {
                v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_contact, null);
            }
            Contact contact = (Contact) getItem(position);
            // The first-letter label of the shared row layout is hidden, because the chosen tab
            // already names the letter.
            v.findViewById(R.id.textViewFirst).setVisibility(View.GONE);
            TextView textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewName.setText(contact.DisplayName);
            textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
            textViewName.setTextColor(mCColor);
            textViewName.setTypeface(mTypeface, mTextStyle);
            return v;
        }
    }
}
