// Stands in for the device's contacts provider (authority com.android.contacts): tables data and
// groups, phone_lookup/NUMBER matching phone rows with PhoneNumberUtils.compare, and contacts/ID,
// whose delete removes the contact's data rows.
package device;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContactsProvider extends SqlProvider {
    public ContactsProvider() {
        super("create table data(_id integer primary key autoincrement, contact_id integer, mimetype text,"
                + " display_name text, starred integer, data1 text, data2 text, data3 text, data4 text,"
                + " data5 text, data6 text, data7 text, data8 text, data9 text)",
            "create table groups(_id integer primary key autoincrement, title text, account_name text,"
                + " account_type text, deleted integer default 0, notes text)");
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (!table(uri).equals("phone_lookup")) return super.query(uri, projection, selection, args, sort);
        String number = uri.getLastPathSegment();
        Set<Long> ids = new LinkedHashSet<>();
        try (Cursor c = db.query("data", new String[] {"contact_id", "data1"}, "mimetype = ?",
                new String[] {"vnd.android.cursor.item/phone_v2"}, null, null, "contact_id")) {
            while (c.moveToNext()) if (PhoneNumberUtils.compare(number, c.getString(1))) ids.add(c.getLong(0));
        }
        // The lookup cursor carries only an _id column for each matching contact, whereas the
        // platform's phone_lookup rows also carry columns such as the display name and number.
        MatrixCursor m = new MatrixCursor(new String[] {"_id"});
        for (long id : ids) m.addRow(new Object[] {id});
        return m;
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        if (!table(uri).equals("contacts")) return super.delete(uri, selection, args);
        return db.delete("data", "contact_id = ?", new String[] {uri.getLastPathSegment()});
    }
}
