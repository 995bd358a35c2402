// The start: plays the phone under Robolectric. Registers the device stand-ins, loads the data file
// named by -Ddata, starts MainActivity on a ja_JP phone, then plays the steps file named by -Dsteps
// (tap TEXT, long TEXT, type TEXT, key NAME, menu N, back) and prints each screen.
package start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import device.Device;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import jp.minozo.largecontacts.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class AppStart {
    final Host host = new Host();
    int toasts;
    int sent;

    @Test
    public void start() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        Device.register();
        if (System.getProperty("data") != null) Device.load(System.getProperty("data"));
        System.out.println("== start");
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        print();
        if (System.getProperty("steps") == null) return;
        for (String step : Files.readAllLines(Paths.get(System.getProperty("steps")), StandardCharsets.UTF_8)) {
            if (step.isBlank() || step.startsWith("#")) continue;
            if (host.top() == null) break;
            System.out.println("== " + step);
            String arg = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
            switch (step.split(" ")[0]) {
                case "tap": host.tap(arg); break;
                case "long": host.longTap(arg); break;
                case "type": host.type(arg); break;
                case "key": host.key(arg); break;
                case "menu": host.menu(Integer.parseInt(arg)); break;
                case "back": host.back(); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            print();
        }
    }

    void print() {
        while (sent < host.sent.size()) {
            Intent i = host.sent.get(sent++);
            System.out.println("intent: " + i.getAction() + " " + (i.getData() != null ? i.getData() : "")
                    + (i.getExtras() != null ? " " + i.getExtras() : ""));
        }
        // Only the latest toast is printed even when several were shown since the last print,
        // whereas a phone would show each in turn.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (host.top() == null) {
            System.out.println("(app closed)");
            return;
        }
        System.out.println("activity: " + host.top().getClass().getSimpleName());
        System.out.println("screen: " + String.join(" | ", host.texts()));
        Dialog d = host.dialog();
        if (d instanceof AlertDialog) {
            List<String> items = new ArrayList<>();
            ListAdapter a = ((AlertDialog) d).getListView() == null ? null : ((AlertDialog) d).getListView().getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) items.add(String.valueOf(a.getItem(i)));
            List<String> buttons = new ArrayList<>();
            for (int b = -3; b <= -1; b++) {
                Button button = ((AlertDialog) d).getButton(b);
                if (button != null && button.isShown()) buttons.add(button.getText().toString());
            }
            ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf((AlertDialog) d);
            System.out.println("dialog: " + shadow.getTitle() + " | items: " + String.join(", ", items)
                    + " | buttons: " + String.join(", ", buttons));
        }
    }
}
