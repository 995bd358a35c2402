// Stands in for the device's own contacts and call log: registers the two stand-in providers and
// fills them from a tab-separated file (table, then column=value pairs; # comments, blank lines).
package device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Device {
    private Device() {}

    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    public static void load(String path) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            ContentValues values = new ContentValues();
            for (int i = 1; i < f.length; i++) {
                int eq = f[i].indexOf('=');
                values.put(f[i].substring(0, eq), f[i].substring(eq + 1));
            }
            String authority = f[0].equals("calls") ? CallLog.AUTHORITY : ContactsContract.AUTHORITY;
            resolver.insert(Uri.parse("content://" + authority + "/" + f[0]), values);
        }
    }
}
