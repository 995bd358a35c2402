/*
 * Base of the screen tests. It runs under Robolectric with Japanese qualifiers and the Japanese
 * default locale. Before each test, phone clears the SPHandler singleton, registers Device and
 * creates a new Host, so every test starts with fresh settings. The helpers write contacts, data
 * rows, groups and call log entries through the content resolver. start and sent route activities
 * and outgoing intents through host.
 */
package jp.minozo.largecontacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import device.Device;
import java.lang.reflect.Field;
import java.util.Locale;
import jp.minozo.largecontacts.util.SPHandler;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.Host;

/** A ja_JP phone with empty contacts and call log, fresh settings, and the host that drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public abstract class AppTest {
    /**
     * The Robolectric application, which every helper uses for its preferences and its content
     * resolver.
     */
    protected Context app;
    protected Host host;

    @Before
    public void phone() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        // Clearing the static mInstance by reflection makes the next SPHandler.getInstance build a
        // new handler, so no settings cached by an earlier test carry over.
        Field f = SPHandler.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        Device.register();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected Activity start(Class<? extends Activity> cls) {
        return host.start(new Intent(app, cls));
    }

    /** A contact's name row; reading may be null. */
    protected void contact(long id, String name, String reading) {
        // The name row is written first, and the reading is then set on that row, matched by
        // contact id and the name MIME type.
        row(id, name, StructuredName.CONTENT_ITEM_TYPE, null, null);
        if (reading != null) {
            ContentValues v = new ContentValues();
            v.put(StructuredName.PHONETIC_FAMILY_NAME, reading);
            app.getContentResolver().update(Data.CONTENT_URI, v, "contact_id = ? and mimetype = ?",
                    new String[] { String.valueOf(id), StructuredName.CONTENT_ITEM_TYPE });
        }
    }

    protected void row(long id, String name, String mimetype, String data1, String data2) {
        ContentValues v = new ContentValues();
        v.put(Data.CONTACT_ID, id);
        v.put(Data.DISPLAY_NAME, name);
        // Every row is written as not starred.
        v.put(Data.STARRED, 0);
        v.put(Data.MIMETYPE, mimetype);
        v.put(Data.DATA1, data1);
        v.put(Data.DATA2, data2);
        app.getContentResolver().insert(Data.CONTENT_URI, v);
    }

    protected long group(String title, String account) {
        ContentValues v = new ContentValues();
        v.put(Groups.TITLE, title);
        v.put(Groups.ACCOUNT_NAME, account);
        // Every group is created with the com.google account type, and only the account name
        // varies.
        v.put(Groups.ACCOUNT_TYPE, "com.google");
        // The new group's id is taken from the last path segment of the URI that insert returns.
        return Long.parseLong(app.getContentResolver().insert(Groups.CONTENT_URI, v).getLastPathSegment());
    }

    protected void call(String number, long date, int type, String name, int isNew) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.NEW, isNew);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** The last intent sent to another app or broadcast. */
    protected Intent sent() {
        // Returns null when nothing has been sent yet, instead of failing on an empty list.
        return host.sent.isEmpty() ? null : host.sent.get(host.sent.size() - 1);
    }
}
