// Stands in for the SQLite storage of the device's contacts and call-log providers: the URI's first
// path segment names the table; selection, arguments and sort order go to SQLite as given.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class SqlProvider extends ContentProvider {
    private final String[] schema;
    protected SQLiteDatabase db;

    protected SqlProvider(String... schema) { this.schema = schema; }

    @Override public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String s : schema) db.execSQL(s);
        return true;
    }

    static String table(Uri uri) { return uri.getPathSegments().get(0); }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override public String getType(Uri uri) { return null; }
}
