// Stands in for the phone's side of the app under Robolectric: starts the app's activities from the
// intents it sends, keeps their back stack, waits for background loading, and does the
// touchscreen's part (taps, long presses, typing, keys, the menu and back) on what is shown.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class Host {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents started for other apps, and broadcasts, in the order sent. */
    public final List<Intent> sent = new ArrayList<>();
    int broadcasts;

    /** Starts an activity as the launcher would, then settles. */
    public Activity start(Intent intent) {
        launch(intent);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog shown by the top activity, or null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == top() ? d : null;
    }

    void launch(Intent intent) {
        // Every in-app intent pushes a new activity with its flags ignored, and the one below is
        // paused and stopped before the new one is created, whereas Android resumes the new
        // activity before stopping the old one.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the UI thread until the background loads are done, then routes intents and finishes. */
    public void settle() {
        // After 500 rounds, settle returns even if work or intents remain.
        for (int round = 0; round < 500; round++) {
            boolean busy = busy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (busy) {
                sleep();
                continue;
            }
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ComponentName c = intent.getComponent();
                if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    launch(intent);
                } else {
                    sent.add(intent);
                }
                changed = true;
            }
            List<Intent> b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            while (broadcasts < b.size()) sent.add(b.get(broadcasts++));
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> c = stack.remove(i);
                    if (wasTop) c.pause();
                    c.stop().destroy();
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only live threads with the default Thread- name count as background loading; work on
            // other threads is not waited for.
            if (t.isAlive() && t.getName().startsWith("Thread-")) return true;
        }
        return false;
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The texts shown, in the order of the screen. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static TextView find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the dialog item or button, or the view, list row or grid cell with this text. */
    public void tap(String text) {
        press(text, false);
    }

    public void longTap(String text) {
        press(text, true);
    }

    void press(String text, boolean longPress) {
        Dialog d = dialog();
        if (d instanceof AlertDialog && !longPress) {
            ListView list = ((AlertDialog) d).getListView();
            ListAdapter items = list == null ? null : list.getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                if (text.equals(String.valueOf(items.getItem(i)))) {
                    list.performItemClick(list.getChildAt(i), i, items.getItemId(i));
                    settle();
                    return;
                }
            }
        }
        View root = root();
        View found = find(root, text);
        if (found == null) throw new IllegalArgumentException("not on screen: " + text);
        View v = found;
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> parent = (AdapterView<?>) v.getParent();
                int position = parent.getPositionForView(v);
                long id = parent.getItemIdAtPosition(position);
                if (!longPress) {
                    parent.performItemClick(v, position, id);
                } else if (parent.getOnItemLongClickListener() != null) {
                    parent.getOnItemLongClickListener().onItemLongClick(parent, v, position, id);
                }
                break;
            }
            if (longPress ? v.isLongClickable() && v.performLongClick() : v.isClickable() && v.performClick()) break;
        }
        if (v == null) {
            // Nothing above the text takes the press: touch its centre, as a finger would.
            int[] at = new int[2];
            found.getLocationInWindow(at);
            float x = at[0] + found.getWidth() / 2f, y = at[1] + found.getHeight() / 2f;
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
    }

    /** Types into the text field of the dialog, or else of the screen. */
    public void type(String text) {
        EditText e = editText(root());
        e.setText(text);
        settle();
    }

    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    public void key(String name) {
        int code = KeyEvent.keyCodeFromString(name);
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    /** Selects the options-menu item with this id, as the menu key and a tap would. */
    public void menu(int id) {
        Menu menu = new RoboMenu(top());
        // The menu is built afresh on each call and onPrepareOptionsMenu is never called, while a
        // phone prepares the menu before showing it.
        top().onCreateOptionsMenu(menu);
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        settle();
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) {
            // cancel() closes even a dialog made not cancelable, which the back key on a phone
            // would leave open.
            d.cancel();
        } else {
            top().onBackPressed();
        }
        settle();
    }
}
