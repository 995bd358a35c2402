/*
 * Picks size, font and style in SettingsCharActivity and checks both the stored codes and the look
 * of a name in AllContactsActivity. It then checks that per-screen keys take over once separate
 * settings are enabled.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;

public class Job16CharSettingsTest extends AppTest {
    @Test // chosen size/font/style are stored and applied to list rows; per-screen keys when separate
    public void charSettingsApply() {
        contact(1, "山田太郎", "ヤマダ");
        start(SettingsCharActivity.class);
        host.tap("文字の大きさ");
        host.tap("特大");
        host.tap("フォント");
        host.tap("フォント1");
        host.tap("文字のスタイル");
        host.tap("太字");
        assertEquals("3", prefs().getString("char_size", null));
        assertEquals("1", prefs().getString("font_type", null));
        assertEquals("1", prefs().getString("text_style", null));
        start(AllContactsActivity.class);
        TextView name = ((ListView) host.top().findViewById(R.id.listViewResult)).getChildAt(1).findViewById(R.id.textViewName);
        assertEquals("山田太郎", name.getText().toString());
        // At the default density, 特大 renders the name at 30 px, and 太字 makes it bold.
        assertEquals(30f, name.getTextSize(), 0.1f);
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
        assertEquals("1", prefs().getString("font_type", null));
        // With enable_char_separate_setting on, the _contacts keys win over the shared ones: size
        // code 0 gives 13 px, and style code 2 gives italic.
        prefs().edit().putBoolean("enable_char_separate_setting", true).putString("char_size_contacts", "0")
                .putString("text_style_contacts", "2").commit();
        start(AllContactsActivity.class);
        name = ((ListView) host.top().findViewById(R.id.listViewResult)).getChildAt(1).findViewById(R.id.textViewName);
        assertEquals(13f, name.getTextSize(), 0.1f);
        assertEquals(Typeface.ITALIC, name.getTypeface().getStyle());
    }
}
