/*
 * The start's session (not a test): Robolectric launches Main, then each line of standard input is either a
 * static entry point the game calls, "Class.method arg...", or a host verb (see README.md). After each line
 * the main looper is idled and the app's background work waited for, started activities are delivered or
 * shown, and the game's received calls and the stand-ins' log lines are printed. "Class.getInstance().method
 * arg..." calls a method of what a static no-argument method returns. Assignments: "$name = new Class arg..."
 * builds an object through its constructor (private too, as the game does over JNI), which "$name.method arg..."
 * then calls; "Class.field = value" sets a static field (a stand-in's switch).
 */
package org.cocos2dx.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.norrolix.cookingmadness.Main;
import com.norrolix.remotenotification.MyFirebaseInstanceIDService;
import com.norrolix.remotenotification.MyFirebaseMessagingService;

import org.cocos2dx.lib.GameRecorder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class StartSession {
    private static final List<String> FRAMEWORK_TAGS = Arrays.asList("OverlayConfig", "WindowOnBackDispatcher");
    private ActivityController<Main> main;
    /** The app's own activities that it started over Main, the front one last. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
    private Application app;
    private PlayBillingService billing;
    private long passedMillis = 0;
    private int shownLogs = 0;
    /** The app's background work (AsyncTasks) runs here, and each line waits for it. */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /** The objects built by "$name = new Class arg...", by name. */
    private final HashMap<String, Object> objects = new HashMap<String, Object>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The device's id, as every device has one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // The Play Store's billing service, as the device offers it.
        billing = new PlayBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayBillingService.class.getName()), billing);
        // The device's Google account, as most devices have one.
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.org", "com.google"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(Main.class, launch).setup();
        afterLine();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                List<String> words = split(line);
                boolean isCall = words.get(0).contains(".") || words.get(0).startsWith("$");
                if (!isCall) {
                    for (int i = 1; i < words.size(); i++) {
                        if (words.get(i).startsWith("\"")) words.set(i, (String) new JSONTokener(words.get(i)).nextValue());
                    }
                }
                if (isCall) {
                    call(words);
                } else {
                    verb(words);
                }
            } catch (Throwable t) {
                Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
            afterLine();
        }
    }

    private void verb(List<String> w) throws Exception {
        switch (w.get(0)) {
            case "open":      // open <url>: the link opens the app
                deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(w.get(1))));
                break;
            case "wait":      // wait <seconds>: time passes
                passTime((long) (Double.parseDouble(w.get(1)) * 1000));
                break;
            case "push":      // push <title> <body>: a push message arrives
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
                push.putExtra("gcm.notification.title", w.get(1));
                push.putExtra("gcm.notification.body", w.size() > 2 ? w.get(2) : "");
                Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
                break;
            case "token":     // token: the push token is refreshed
                FirebaseInstanceId.getInstance().refresh();
                Robolectric.buildService(MyFirebaseInstanceIDService.class,
                        new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
                break;
            case "product":   // product <sku> <inapp|subs> <price> <title> <description>: Play lists a product
                billing.addProduct(w.get(1), w.get(2), w.get(3), w.get(4), w.get(5));
                break;
            case "screen":    // screen: what is showing
                screen();
                break;
            case "tap":       // tap <text>: a button of the showing dialog, else a posted notification
                tap(w.get(1));
                break;
            case "result":    // result <ok|canceled|code> [uri or file]: the activity last started for a result returns it
                result(w);
                break;
            case "serve":     // serve <dir> [port]: an HTTP server on the loopback address serves the folder's files
                serve(new File(w.get(1)), w.size() > 2 ? Integer.parseInt(w.get(2)) : 0);
                break;
            case "back":
                front().onBackPressed();
                break;
            case "pause":
                // Only Main is paused and stopped, even when one of the app's own activities is in
                // front; Android would pause and stop the front activity, and the one over Main is
                // left running here.
                main.pause().stop();
                break;
            case "resume":
                // As with pause, only Main is restarted and resumed, not the activity in front of
                // it.
                main.restart().start().resume();
                break;
            default:
                System.out.println("unknown verb: " + w.get(0));
        }
    }

    /** Delivers an intent to the running Main, as Android does for a singleTop activity. */
    private void deliver(Intent intent) {
        main.pause();
        main.newIntent(intent);
        main.resume();
    }

    private void result(List<String> w) {
        ShadowActivity.IntentForResult started;   // the latest start that asked for a result
        do {
            started = shadowOf(main.get()).getNextStartedActivityForResult();
        } while (started != null && started.requestCode < 0);
        if (started == null) {
            System.out.println("no activity was started for a result");
            return;
        }
        int code = w.get(1).equals("ok") ? Activity.RESULT_OK : w.get(1).equals("canceled") ? Activity.RESULT_CANCELED : Integer.parseInt(w.get(1));
        Intent data = null;
        if (w.size() > 2) {
            data = new Intent().setData(w.get(2).contains(":") ? Uri.parse(w.get(2)) : Uri.fromFile(new File(w.get(2)).getAbsoluteFile()));
        }
        shadowOf(main.get()).callOnActivityResult(started.requestCode, code, data);
    }

    private void serve(final File dir, int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(dir, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("serving " + dir + " at http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }

    private void passTime(long millis) throws Exception {
        long end = passedMillis + millis;
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        while (true) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (next == null || alarm.getTriggerAtMs() < next.getTriggerAtMs()) next = alarm;
            }
            // The app sets wall-clock alarms; the start's clock is the real one plus the time passed.
            long due = next == null ? Long.MAX_VALUE : next.getTriggerAtMs() - System.currentTimeMillis();
            if (due > end) break;
            long step = Math.max(0, due - passedMillis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            passedMillis += step;
            // The alarm is cancelled before it is sent. A repeating alarm, which Android would
            // keep firing at its interval, therefore fires once here and is gone unless the app
            // sets it again. A due time already in the past gives a step of zero, so a late alarm
            // fires at once.
            alarms.cancel(next.operation);
            next.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - passedMillis));
        passedMillis = end;
    }

    private List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) showing.add(0, dialog);
        }
        return showing;
    }

    private Activity front() {
        return opened.isEmpty() ? main.get() : opened.get(opened.size() - 1).get();
    }

    private PopupWindow showingPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private void screen() {
        List<String> texts = new ArrayList<String>();
        texts(front().getWindow().getDecorView(), texts);
        System.out.println("activity: " + front().getClass().getSimpleName() + (texts.isEmpty() ? "" : " | " + String.join(" | ", texts)));
        if (showingPopup() != null) {
            texts.clear();
            texts(showingPopup().getContentView(), texts);
            System.out.println("popup: " + String.join(" | ", texts));
        }
        for (Dialog dialog : showingDialogs()) {
            texts.clear();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog: " + String.join(" | ", texts));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " (channel " + n.getChannelId() + ")");
        }
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            String path = shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromPath();
            if (path != null) out.add("(image " + new File(path).getName() + ")");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((view.isClickable() ? "[" : "") + ((TextView) view).getText() + (view.isClickable() ? "]" : ""));
        } else if (view.isClickable() && view.getContentDescription() != null) {
            out.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view.isClickable() && ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.equals(String.valueOf(view.getContentDescription())))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(String text) throws Exception {
        List<View> windows = new ArrayList<View>();
        if (showingPopup() != null) windows.add(showingPopup().getContentView());
        for (Dialog dialog : showingDialogs()) windows.add(dialog.getWindow().getDecorView());
        windows.add(front().getWindow().getDecorView());
        for (View window : windows) {
            View button = find(window, text);
            if (button != null) {
                button.performClick();
                return;
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // Only the content intent is sent. The notification stays in the list printed by
                // "screen", even when it was built to cancel itself on tap, which Android would
                // remove.
                n.contentIntent.send();
                return;
            }
        }
        System.out.println("nothing to tap: " + text);
    }

    /**
     * Idles the main looper (waiting for background work), hands Main the intents started for it, answers Play's
     * purchase screen, shows the others, and prints the logs.
     */
    private void afterLine() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        background.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            if (component != null && component.getClassName().equals(Main.class.getName())) {
                deliver(started);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (PlayBillingService.ACTION_PURCHASE.equals(started.getAction())) {
                // Play's purchase screen answers; its result goes to Main, which started it for a result.
                try {
                    Instrumentation.ActivityResult result = billing.purchaseScreen(started);
                    shadowOf(main.get()).internalCallDispatchActivityResult(null,
                            shadowOf(main.get()).getLastIntentSenderRequest().requestCode, result.getResultCode(), result.getResultData());
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } else if (component != null && component.getPackageName().equals(app.getPackageName())) {
                // One of the app's own activities opens over Main.
                try {
                    // Unlike Android, Main is not paused or stopped while another activity opens
                    // over it. When that activity later finishes and is torn down below, Main gets
                    // no restart or resume.
                    opened.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started).setup());
                    System.out.println("opened: " + component.getShortClassName());
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                System.out.println("started: " + (started.getAction() != null ? started.getAction() : component.getClassName())
                        + " " + started.getDataString() + (started.getExtras() != null ? " " + started.getExtras() : ""));
                Intent chosen = started.getParcelableExtra(Intent.EXTRA_INTENT);   // what a chooser offers
                if (chosen != null) System.out.println("  choosing for: " + chosen.getAction() + " " + chosen.getExtras());
            }
        }
        while (!opened.isEmpty() && front().isFinishing()) {
            ActivityController<? extends Activity> closed = opened.remove(opened.size() - 1);
            closed.pause().stop().destroy();
            System.out.println("closed: " + closed.get().getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = shownLogs; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (item.type >= android.util.Log.INFO && !FRAMEWORK_TAGS.contains(item.tag)) System.out.println("log " + item.tag + ": " + item.msg);
        }
        shownLogs = logs.size();
        GameRecorder.take();
    }

    // ---- static entry points --------------------------------------------------------------------

    private void call(List<String> words) throws Exception {
        String name = words.get(0);
        int argc = words.size() - 1;
        Object target = null;
        Method method;
        int chained = name.indexOf("().");
        if (argc >= 3 && words.get(1).equals("=") && words.get(2).equals("new")) {
            // $name = new Class args: the object built through the constructor with that many parameters.
            argc -= 3;
            for (Constructor<?> c : findClass(words.get(3)).getDeclaredConstructors()) {
                if (c.getParameterCount() != argc) continue;
                Object[] args = new Object[argc];
                for (int i = 0; i < argc; i++) args[i] = convert(new JSONTokener(quoteBare(words.get(i + 4))).nextValue(), c.getParameterTypes()[i]);
                c.setAccessible(true);
                objects.put(name, c.newInstance(args));
                return;
            }
            throw new NoSuchMethodException(words.get(3) + " constructor with " + argc + " arguments");
        } else if (argc == 2 && words.get(1).equals("=")) {
            // Class.field = value: a static field, such as a stand-in's switch.
            Field field = findClass(name.substring(0, name.lastIndexOf('.'))).getDeclaredField(name.substring(name.lastIndexOf('.') + 1));
            field.setAccessible(true);
            field.set(null, convert(new JSONTokener(quoteBare(words.get(2))).nextValue(), field.getType()));
            return;
        } else if (name.startsWith("$")) {
            // $name.method args: the instance method on the object built under that name.
            target = objects.get(name.substring(0, name.indexOf('.')));
            if (target == null) throw new IllegalStateException("nothing built as " + name.substring(0, name.indexOf('.')));
            method = method(name.substring(name.indexOf('.') + 1), target.getClass(), argc);
        } else if (chained >= 0) {
            // Class.staticNoArg().method args: the instance method on what the static no-arg method returns.
            target = method(name.substring(0, chained), null, 0).invoke(null);
            method = method(name.substring(chained + 3), target.getClass(), argc);
        } else {
            method = method(name, null, argc);
        }
        Object[] args = new Object[argc];
        for (int i = 0; i < argc; i++) args[i] = convert(new JSONTokener(quoteBare(words.get(i + 1))).nextValue(), method.getParameterTypes()[i]);
        Object result = method.invoke(target, args);
        if (method.getReturnType() != void.class) System.out.println("=> " + describe(result));
        for (int i = 0; i < argc; i++) {
            if (args[i] instanceof List) System.out.println("arg " + (i + 1) + " => " + describe(args[i]));
        }
    }

    /** The static method "Class.method" (cls null), or the instance method "method" of cls, with argc parameters. */
    private Method method(String name, Class<?> cls, int argc) throws Exception {
        String methodName = name;
        boolean isStatic = cls == null;
        if (isStatic) {
            int dot = name.lastIndexOf('.');
            cls = findClass(name.substring(0, dot));
            methodName = name.substring(dot + 1);
        }
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers()) == isStatic && m.getParameterCount() == argc) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new NoSuchMethodException(name + " with " + argc + " arguments");
    }

    private Class<?> findClass(String name) throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        if (name.contains(".")) return Class.forName(name, true, loader);
        String mainClass = Main.class.getName().replace('.', '/') + ".class";
        File root = new File(loader.getResource(mainClass).toURI().getPath().replace(mainClass, ""));
        String found = search(root, root, name + ".class");
        if (found == null) throw new ClassNotFoundException(name);
        return Class.forName(found, true, loader);
    }

    private static String search(File root, File dir, String fileName) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isDirectory()) {
                String found = search(root, f, fileName);
                if (found != null) return found;
            } else if (f.getName().equals(fileName)) {
                String rel = root.toURI().relativize(f.toURI()).getPath();
                return rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
            }
        }
        return null;
    }

    /** A bare word is a string; numbers, booleans, "quoted strings", JSON arrays and objects are read as JSON. */
    private static String quoteBare(String word) {
        if (word.startsWith("\"") || word.startsWith("[") || word.startsWith("{") || word.equals("true")
                || word.equals("false") || word.equals("null") || word.matches("-?[0-9.]+")) return word;
        return JSONObject.quote(word);
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (type == Object.class) return value;
        if (type == String.class) return String.valueOf(value);
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == boolean.class || type == Boolean.class) return value;
        if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), (String) value);
        if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            Object out = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) Array.set(out, i, convert(array.get(i), type.getComponentType()));
            return out;
        }
        if (type.isAssignableFrom(ArrayList.class)) {
            ArrayList<Object> list = new ArrayList<Object>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) list.add(array.get(i));
            return list;
        }
        JSONObject json = (JSONObject) value;
        if (type.isAssignableFrom(HashMap.class)) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        }
        Object object = type.getDeclaredConstructor().newInstance();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field = type.getField(key);
            field.set(object, convert(json.get(key), field.getType()));
        }
        return object;
    }

    private static String describe(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) return String.valueOf(value);
        if (value.getClass().isArray() || value instanceof List) {
            JSONArray array = new JSONArray();
            int n = value instanceof List ? ((List<?>) value).size() : Array.getLength(value);
            for (int i = 0; i < n; i++) array.put(value instanceof List ? ((List<?>) value).get(i) : Array.get(value, i));
            return array.toString();
        }
        JSONObject json = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) json.put(field.getName(), field.get(value));
        }
        return json.toString();
    }

    /** Words split at spaces; a "quoted string" or a bracketed JSON value is one word. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
                continue;
            }
            int start = i;
            int depth = 0;
            boolean quoted = false;
            while (i < line.length()) {
                c = line.charAt(i);
                if (quoted) {
                    if (c == '\\') i++;
                    else if (c == '"') quoted = false;
                } else if (c == '"') {
                    quoted = true;
                } else if (c == '[' || c == '{') {
                    depth++;
                } else if (c == ']' || c == '}') {
                    depth--;
                } else if (c == ' ' && depth == 0) {
                    break;
                }
                i++;
            }
            words.add(line.substring(start, i));
        }
        return words;
    }
}
