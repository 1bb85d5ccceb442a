package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.webkit.WebView;

import app.chat3.AppGlobals;
import app.chat4.AppState;

import com.mirolio.mobile.LoginActivity;
import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import standin.ChatServer;
import standin.QueryServer;
import standin.WebStandIn;

/**
 * The host: plays Android's part for the app under Robolectric. It runs the stand-in servers,
 * launches SplashActivity as the launcher would (or from a mirolio:// link), starts each Activity
 * and Service the app starts, and prints each screen's visible texts as it comes up, then the
 * chat lines, toasts and dialogs that follow. A user drives it with lines on standard input:
 * tap TEXT|ID|ROW / ID, long TEXT|ID, type ID|- TEXT, menu TITLE, back, wait SECONDS, show, and
 * js NAME.method [ARG ...], which calls what the shown web page's script would call on its bridge NAME.
 * The main looper's clock moves with the time that passes; an intent for another app is printed;
 * a web page shows its words and the text its latest script was handed, and a page handed as data
 * has loaded (onPageFinished) by the next time the host runs.
 * Tests use the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static ChatServer chat;
    public static QueryServer query;
    public static WebStandIn web;
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static Dialog shownDialog;
    private static CharSequence shownToast;
    private static int shownLines;
    private static final Map<View, Object> loadedPages = new java.util.WeakHashMap<>();

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("host.link", args[0]);
        org.junit.runner.Result result = new JUnitCore().run(Request.method(AppHost.class, "run"));
        result.getFailures().forEach(f -> System.out.println("! " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @Config(shadows = MediaDevice.class)
    public void run() throws Exception {
        startServers();
        startWeb();
        String link = System.getProperty("host.link");
        launch(link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)));
        pump(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                command(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
            }
            pump(1500);
        }
        chat.stop();
        query.stop();
        web.stop();
    }

    /** Runs the stand-in servers on free ports of this machine and points the app at them. */
    public static void startServers() throws Exception {
        // a device has an id of its own
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
        microphone();
        chat = new ChatServer(0, null);
        chat.start();
        query = new QueryServer(0, chat);
        query.start();
        AppGlobals.serverUrls = new String[]{"http://127.0.0.1:" + query.getPort() + "/query"};
        // the user has let the app draw over others and read the phone's music
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        MediaDevice.install();
    }

    /** Runs the stand-in of the add-on's HTTPS hosts (animations, updates, YouTube) on 127.0.0.1:443. */
    public static void startWeb() throws Exception {
        web = new WebStandIn(443);
        web.start();
    }

    /** The user lets the app use the microphone, which hears a 440 Hz tone of peak 8000. */
    public static void microphone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    buf[i] = (byte) s;
                    buf[i + 1] = (byte) (s >> 8);
                }
                LockSupport.parkNanos(size * 31_250L); // 16 kHz, 2 bytes a sample: in real time
                return size;
            }
        });
    }

    /** From a mirolio:// link to the chat screen of the demo site, with the nick and no password. */
    public static void login(String nick) {
        stack.clear();
        launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mirolio://mirolio-demo-000001&0&" + nick + "&")));
        pump(1500);
        command("tap Log in");
        // until the room's users are listed (or another screen asks)
        pumpUntil(() -> !(top() instanceof LoginActivity)
                && !(top() instanceof MainActivity && ((ListView) MainActivity.userListView).getCount() == 0));
        pump(1000);
    }

    /** For tests: starts the servers and the app, and logs in on a site as a user would. */
    public static void login(String site, String nick, String password) throws Exception {
        stack.clear();
        startServers();
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        for (String c : new String[]{"wait 2", "tap Anladım", "tap " + site, "type usernameField " + nick, "type passwordField " + password, "tap Log in"}) {
            command(c);
            pump(1000);
        }
        pump(2000);
    }

    /** For tests: closes the app's connection quietly and stops the servers. */
    public static void shutdown() {
        AppGlobals.socketClient.stop(false);
        chat.stop();
        query.stop();
    }

    /** Whether a chat line holds the text. */
    public static boolean chatHas(String text) {
        for (Object line : AppState.chatLines) if (Html.fromHtml(String.valueOf(line)).toString().contains(text)) return true;
        return false;
    }

    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        print();
        return top();
    }

    /** Lets the app run for the given time: the main looper, started activities and services. */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis, last = System.currentTimeMillis();
        do {
            // the looper's clock moves with the time that passes, as a device's does
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) System.out.println("(" + next.getAction() + " " + (next.getData() != null ? next.getData() : next.getType()) + ": not on this device)");
                else if (next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) launch(next);
                else System.out.println("(" + next.getComponent().getClassName() + ": not on this device)");
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(next);
            }
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    changed |= i == stack.size() - 1;
                    if (i > 0) deliverResult(stack.get(i - 1).get(), stack.get(i).get());
                    stack.remove(i).pause().stop().destroy();
                }
            }
            if (changed && !stack.isEmpty()) {
                stack.get(stack.size() - 1).resume();
                print();
            }
            if (stack.isEmpty()) {
                System.out.println("== (the app has closed its last screen) ==");
                return;
            }
            finishPageLoads();
            printNews();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** A page handed to a shown web view as data has loaded by now, as on a device: its client hears onPageFinished once. */
    static void finishPageLoads() {
        List<View> views = new ArrayList<>();
        collect(top().getWindow().getDecorView(), views);
        for (View v : views) {
            ShadowWebView page = v instanceof WebView ? shadowOf((WebView) v) : null;
            if (page != null && page.getLastLoadDataWithBaseURL() != null && page.getWebViewClient() != null
                    && loadedPages.put(v, page.getLastLoadDataWithBaseURL()) != page.getLastLoadDataWithBaseURL()) {
                page.getWebViewClient().onPageFinished((WebView) v, page.getLastLoadDataWithBaseURL().baseUrl);
            }
        }
    }

    /** Pumps until the condition holds, for at most half a minute; false when it never did. */
    public static boolean pumpUntil(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; pump(100)) {
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** Hands a finished activity's result to the one below it, when that one started it for a result. */
    static void deliverResult(Activity caller, Activity done) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (NullPointerException notForResult) {
            // started without a result wanted
        }
    }

    @SuppressWarnings("unchecked")
    static void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // a started service keeps running and gets each later start, as on a device
            ServiceController<? extends Service> running = services.get(type);
            if (running == null || running.get().getApplication() != RuntimeEnvironment.getApplication()) {
                services.put(type, running = Robolectric.buildService(type, intent).create());
            }
            running.withIntent(intent).startCommand(0, 1);
            System.out.println("(service " + type.getSimpleName() + " " + intent.getAction() + ")");
        } catch (Exception e) {
            System.out.println("! service " + intent + ": " + e);
        }
    }

    public static void command(String line) {
        String[] w = line.split(" ", 3);
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (w[0]) {
            case "tap": click(rest, false); break;
            case "long": click(rest, true); break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "menu": menu(rest); break;
            case "back": top().onBackPressed(); break;
            case "wait": pump((long) (Double.parseDouble(rest) * 1000)); break;
            case "show": print(); break;
            case "js": System.out.println("= " + js(w[1], w.length > 2 ? w[2] : null)); break;
            default: System.out.println("! commands: tap, long, type, menu, back, wait, show, js");
        }
    }

    /** The dialog on top: the last shown that still shows. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    static View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Calls bridge.method with the words of args on the shown page (the last parameter takes the rest), as its script would. */
    public static Object js(String call, String args) {
        List<View> views = new ArrayList<>();
        collect(top().getWindow().getDecorView(), views);
        for (View v : views) {
            Object bridge = v instanceof WebView ? shadowOf((WebView) v).getJavascriptInterface(call.split("\\.")[0]) : null;
            for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                String[] words = args == null ? new String[0] : args.split(" ", Math.max(m.getParameterCount(), 1));
                if (!m.getName().equals(call.split("\\.")[1]) || m.getParameterCount() != words.length) continue;
                Object[] values = new Object[words.length];
                for (int i = 0; i < words.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    values[i] = t == int.class ? Integer.valueOf(words[i]) : t == float.class ? Float.valueOf(words[i]) : words[i];
                }
                try {
                    return m.invoke(bridge, values);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        throw new IllegalArgumentException("no page bridge for " + call);
    }

    public static void type(String id, String text) {
        View v = id.equals("-") ? null : find(root(), id);
        List<View> views = new ArrayList<>();
        if (id.equals("-")) collect(root(), views); // "-": the first text box, e.g. a dialog's
        for (View e : views) if (e instanceof EditText && v == null) v = e;
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text box " + id);
        ((EditText) v).setText(text);
    }

    public static void click(String what, boolean longPress) {
        View root = root();
        String[] rowControl = what.split(" / ", 2); // "ROW TEXT / ID": a control in a list row
        String control = rowControl.length > 1 ? rowControl[1] : null;
        // a row whose whole text is the words, else one that holds them
        if (clickItem(root, rowControl[0], longPress, control, true) || clickItem(root, rowControl[0], longPress, control, false)) return;
        View v = find(root, what);
        if (v == null) throw new IllegalArgumentException("nothing to tap: " + what);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (longPress) v.performLongClick();
        else v.performClick();
    }

    public static void menu(String title) {
        Activity a = top();
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (item.isVisible() && title.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                a.onOptionsItemSelected(item);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** A list row whose text is (or, unless whole, holds) the words: taps it through its list. */
    static boolean clickItem(View v, String what, boolean longPress, String control, boolean whole) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                String rowText = text(row).trim().toLowerCase();
                // a spinner's entry (picked by a tap) only by its whole text, so that a tab or button of the same word wins
                if (rowText.equals(what.toLowerCase()) || !whole && !(list instanceof AbsSpinner) && rowText.contains(what.toLowerCase())) {
                    long id = list.getAdapter().getItemId(i);
                    if (control != null) find(row, control).performClick();
                    else if (list instanceof AbsSpinner) ((AbsSpinner) list).setSelection(i, false);
                    else if (!longPress) list.performItemClick(row, i, id);
                    else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, row, i, id);
                    else contextMenu(list, i);
                    return true;
                }
            }
            return false;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickItem(((ViewGroup) v).getChildAt(i), what, longPress, control, whole)) return true;
            }
        }
        return false;
    }

    /** Long-presses a list row that has a context menu: the menu comes up as a dialog. */
    static void contextMenu(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
    }

    /** The shown view whose id name or description is the word, or else whose text is (or holds) it. */
    public static View find(View root, String what) {
        View exact = null, part = null;
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            if (what.equals(idName(v)) || what.equalsIgnoreCase(String.valueOf(v.getContentDescription()))) return v;
            if (v instanceof TextView) {
                String t = label((TextView) v);
                if (exact == null && t.equalsIgnoreCase(what)) exact = v;
                if (part == null && t.toLowerCase().contains(what.toLowerCase())) part = v;
            }
        }
        return exact != null ? exact : part;
    }

    static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String idName(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    static String label(TextView v) {
        String t = v.getText().toString();
        return t.isEmpty() && v.getHint() != null ? v.getHint().toString() : t;
    }

    /** The visible texts below a view, a line each; list rows come from their adapter. */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            if (v instanceof EditText) {
                out.append('[').append(idName(v)).append(": ").append(label((TextView) v)).append("]\n");
            } else if (v instanceof TextView && label((TextView) v).length() > 0) {
                String t = label((TextView) v);
                if (v instanceof Checkable) t = (((Checkable) v).isChecked() ? "[x] " : "[ ] ") + t;
                out.append(v.isClickable() ? "(" + t + ")" : t).append('\n');
            } else if (v instanceof WebView && !page((WebView) v).isEmpty()) {
                out.append("[page: ").append(page((WebView) v)).append("]\n");
            } else if (v instanceof AbsSpinner && ((AbsSpinner) v).getSelectedItemPosition() >= 0) {
                AbsSpinner spinner = (AbsSpinner) v;
                View picked = spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner);
                out.append('{').append(idName(v)).append(": ").append(text(picked).trim()).append("}\n");
            } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                AdapterView<?> list = (AdapterView<?>) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    out.append("  - ").append(text(list.getAdapter().getView(i, null, list)).trim().replace("\n", " | ")).append('\n');
                }
            }
        }
        return out.toString();
    }

    /** A web page's words (its data without tags and scripts, then the text its latest script hands it) or else its address. */
    public static String page(WebView v) {
        String url = String.valueOf(shadowOf(v).getLastLoadedUrl());
        if (shadowOf(v).getLastLoadDataWithBaseURL() == null) return url.replace("null", "");
        String handed = url.startsWith("javascript:") ? url.replaceAll("(?s)^[^']*'?|'?[^']*$", "") : "";
        String words = (shadowOf(v).getLastLoadDataWithBaseURL().data + " " + handed).replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ");
        words = words.replaceAll("\\s+", " ").trim();
        return words.length() > 300 ? words.substring(0, 300) + " …" : words;
    }

    public static void print() {
        Activity a = top();
        System.out.println("== " + a.getClass().getSimpleName() + " ==");
        System.out.print(text(a.getWindow().getDecorView()));
    }

    /** Prints what came up since the last look: a dialog, a toast, chat lines. */
    static void printNews() {
        Dialog d = dialog();
        if (d != null && d != shownDialog) {
            shownDialog = d;
            System.out.println("-- dialog --");
            System.out.print(text(d.getWindow().getDecorView()));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("(toast) " + toast);
        }
        if (AppState.chatLines.size() < shownLines) shownLines = 0;
        for (; shownLines < AppState.chatLines.size(); shownLines++) {
            System.out.println("chat: " + Html.fromHtml(String.valueOf(AppState.chatLines.get(shownLines))).toString().trim());
        }
    }
}
