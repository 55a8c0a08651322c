package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the phone's screen, touch and launcher: runs the app on Robolectric from its
 * launcher activity and reads commands from standard input. After each command it prints the
 * screen. The main looper's time follows the wall clock while it waits. Started by stubs/start
 * with the device file (Device) as its argument; the app's own data folder (its preferences,
 * databases and files) is the folder the property stubs.data names, and the SD card the folder
 * stubs.sdcard names, both kept between starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Device.Microphone.class, Device.Retriever.class, Device.Network.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Console {
    static final String HELP = "commands: tap <id|text>[#n], long <id|text>[#n], hold <id|text> <seconds>,"
            + " type <id|text> <text>, row [list id] <n>, scroll [list id] top|bottom, back, menu, wait <seconds>, shot <file.png>, quit;"
            + " an empty line shows the screen again";

    public static void main(String[] args) {
        System.setProperty("stubs.device", args.length > 0 ? args[0] : "stubs/device-1.txt");
        // The phone's own last handler, set before the app starts: an uncaught exception on any
        // thread, once the app's handler (if it set one) passes it on, ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace(System.out);
            System.out.println("(the app has crashed)");
            System.exit(1);
        });
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A command the screen can't carry out (no such view, a bad number): the console says so and goes on. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** An activity on the back stack, with whom it answers when started for a result. */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private final Set<SurfaceView> surfaces = new HashSet<>();
    private Application app;
    private Device device;
    private long wallTime;
    private int toasts;
    private boolean closed;

    @Test
    public void run() throws Exception {
        // The application, made on first use, takes the folder of that name in Robolectric's
        // temporary directory as its data folder: here a link to the kept one.
        if (System.getProperty("stubs.data") != null) {
            Path kept = Files.createDirectories(Paths.get(System.getProperty("stubs.data"))).toAbsolutePath();
            Files.createSymbolicLink(RuntimeEnvironment.getTempDirectory().getBasePath()
                    .resolve("com.garvera.ht.android.phone-dataDir"), kept);
        }
        if (System.getProperty("stubs.sdcard") != null) {
            Device.keepSdCard(System.getProperty("stubs.sdcard"));
        }
        app = RuntimeEnvironment.getApplication();
        device = Device.install(app, System.getProperty("stubs.device"));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.put(line);
                }
                input.put("quit");
            } catch (Exception e) {
                input.add("quit");
            }
        });
        reader.setDaemon(true);
        reader.start();
        wallTime = System.nanoTime();
        System.out.println(HELP);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        live(1000);
        boolean echo = System.console() == null;
        while (!closed) {
            show();
            System.out.print("> ");
            System.out.flush();
            String line = null;
            while (line == null && !closed) {
                line = input.poll(50, TimeUnit.MILLISECONDS);
                step();
            }
            if (line == null || line.trim().equals("quit")) {
                break;
            }
            if (echo) {
                System.out.println(line);
            }
            try {
                command(line.trim());
            } catch (Refused e) {
                System.out.println("error: " + e.getMessage());
            } catch (Throwable e) {
                crash(e);
            }
            live(500);
        }
        System.out.println(closed ? "(the app has closed)" : "(quit)");
    }

    /** Lets the given wall-clock milliseconds pass with the app running. */
    private void live(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!closed && System.currentTimeMillis() < end) {
            step();
            Thread.sleep(20);
        }
    }

    /** Moves the main looper on by the wall time since the last step and runs what the app asked Android for. */
    private void step() {
        long now = System.nanoTime();
        long elapsed = (now - wallTime) / 1_000_000;
        wallTime += elapsed * 1_000_000;
        try {
            ShadowLooper.shadowMainLooper().idleFor(elapsed, TimeUnit.MILLISECONDS);
            manage();
            surfaces();
        } catch (Throwable e) {
            crash(e);
        }
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        if (shown.size() > toasts) {
            toasts = shown.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * An exception the app's main thread didn't catch ends the app, as on a phone: the thread's
     * uncaught-exception handler runs (the app's, if it set one, then the phone's in main, which
     * prints the trace and ends the process); if the app's handler neither passed it on nor ended
     * the process, the main thread is still gone, so the console prints the trace and quits.
     */
    private void crash(Throwable e) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
        e.printStackTrace(System.out);
        closed = true;
    }

    /** Gives each shown SurfaceView a surface as the phone's screen does: created, then changed to its size; destroyed when it goes. */
    private void surfaces() {
        Set<SurfaceView> shown = new HashSet<>();
        for (View window : windows()) {
            findSurfaces(window, shown);
        }
        for (SurfaceView view : shown) {
            if (surfaces.add(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
                holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
            }
        }
        for (SurfaceView view : new ArrayList<>(surfaces)) {
            if (!shown.contains(view)) {
                surfaces.remove(view);
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
        }
    }

    private void findSurfaces(View view, Set<SurfaceView> found) {
        if (view instanceof SurfaceView && view.isShown() && view.isLaidOut()) {
            found.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSurfaces(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Starts, stops and finishes the activities and services the app asked for. */
    private void manage() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            ComponentName name = service.getComponent();
            ServiceController<? extends Service> controller = services.get(name.getClassName());
            if (controller == null) {
                controller = Robolectric.buildService(appClass(name, Service.class), service).create();
                services.put(name.getClassName(), controller);
            }
            controller.withIntent(service).startCommand(0, services.size());
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(service.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        // Robolectric logs every start, with its request code, in one list for the whole app; the
        // activity on top is the one that asked.
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(stack.peek().controller.get()).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            start(started.intent, stack.peek().controller.get(), started.requestCode);
        }
        for (Screen screen : new ArrayList<>(stack)) {
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                boolean top = screen == stack.peek();
                stack.remove(screen);
                if (top) {
                    screen.controller.pause().stop();
                }
                screen.controller.destroy();
                if (screen.caller != null && screen.requestCode >= 0) {
                    shadowOf(screen.caller).receiveResult(screen.controller.getIntent(),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (top && !stack.isEmpty()) {
                    stack.peek().controller.restart().resume().windowFocusChanged(true);
                }
            }
        }
        if (stack.isEmpty() || ShadowProcess.wasKilled(android.os.Process.myPid())) {
            closed = true;
        }
    }

    /** Opens an app activity, or lets the device answer an intent meant for the system. */
    private void start(Intent intent, Activity caller, int requestCode) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (name == null || !app.getPackageName().equals(name.getPackageName())) {
            Intent answer = device.answer(intent);
            System.out.println("(system: " + intent + (answer != null ? " answered" : "") + ")");
            if (caller != null && requestCode >= 0) {
                shadowOf(caller).receiveResult(intent,
                        answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
            }
            return;
        }
        intent.setComponent(name);
        Screen screen = new Screen();
        screen.caller = caller;
        screen.requestCode = requestCode;
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        screen.controller = Robolectric.buildActivity(appClass(name, Activity.class), intent);
        stack.push(screen);
        screen.controller.setup();
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> appClass(ComponentName name, Class<T> type) {
        try {
            return (Class<? extends T>) Class.forName(name.getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void command(String line) throws Exception {
        String[] word = line.split("\\s+", 2);
        String rest = word.length > 1 ? word[1] : "";
        switch (word[0]) {
            case "":
                break;
            case "tap":
                tap(find(rest));
                break;
            case "long":
                longPress(find(rest));
                break;
            case "hold": {
                int space = rest.lastIndexOf(' ');
                if (space < 0) {
                    throw new Refused("hold <id|text> <seconds>");
                }
                View view = find(rest.substring(0, space));
                long millis = (long) (number(rest.substring(space + 1)) * 1000);
                touch(view, MotionEvent.ACTION_DOWN);
                live(millis);
                touch(view, MotionEvent.ACTION_UP);
                break;
            }
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                View view = find(parts[0]);
                if (!(view instanceof EditText)) {
                    throw new Refused(parts[0] + " is no text field");
                }
                EditText field = (EditText) view;
                field.requestFocus();
                field.setText(parts.length > 1 ? parts[1] : "");
                field.setSelection(field.length());
                break;
            }
            case "row":
                row(rest);
                break;
            case "scroll": {
                String[] parts = rest.split("\\s+");
                AbsListView list = list(parts);
                String end = parts[parts.length - 1];
                if (!end.equals("top") && !end.equals("bottom")) {
                    throw new Refused("scroll [list id] top|bottom");
                }
                scroll(list, end.equals("top") ? 0 : list.getCount() - 1);
                break;
            }
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                break;
            case "menu":
                key(KeyEvent.KEYCODE_MENU);
                break;
            case "wait":
                live((long) (number(rest) * 1000));
                break;
            case "shot":
                shot(rest);
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** The windows on screen, bottom first: the top activity's, then dialogs and popups. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (stack.isEmpty()) {
            return windows;
        }
        View decor = stack.peek().controller.get().getWindow().getDecorView();
        windows.add(decor);
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (View root : new ArrayList<>(roots)) {
            if (root != decor && root.isShown() && !isActivityWindow(root)) {
                windows.add(root);
            }
        }
        return windows;
    }

    private boolean isActivityWindow(View root) {
        for (Screen screen : stack) {
            if (screen.controller.get().getWindow().peekDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    private void show() {
        if (stack.isEmpty()) {
            return;
        }
        System.out.println("== " + stack.peek().controller.get().getClass().getSimpleName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  notification \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                System.out.println(windows.get(i).getClass().getSimpleName().contains("Popup") ? "-- popup" : "-- dialog");
            }
            print(windows.get(i));
        }
    }


    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = describe(view);
        if (line != null) {
            System.out.println("  " + line);
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                System.out.println("    row " + (list.getFirstVisiblePosition() + i) + ": " + String.join(" | ", texts));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** A row's texts, and the ids of its parts that show no text (pictures, icons). */
    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (!(view instanceof ViewGroup) && view.getId() != View.NO_ID && !idName(view).startsWith("android:")) {
            texts.add("[" + idName(view) + (view instanceof Checkable ? ((Checkable) view).isChecked() ? " checked]" : " unchecked]" : "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** One line for a view that has an id or a text: id, class, text and state. */
    private String describe(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean named = view.getId() != View.NO_ID
                && (!idName(view).startsWith("android:") || view instanceof EditText || view instanceof AdapterView);
        if (!named && (text == null || text.length() == 0)) {
            return null;
        }
        StringBuilder line = new StringBuilder(view.getId() == View.NO_ID ? "-" : idName(view).replace("android:", ""));
        line.append(' ').append(view.getClass().getSimpleName());
        if (text != null && text.length() > 0) {
            line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            line.append(" hint \"").append(((TextView) view).getHint()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        return line.toString();
    }

    private String idName(View view) {
        try {
            String name = view.getResources().getResourceEntryName(view.getId());
            return "android".equals(view.getResources().getResourcePackageName(view.getId())) ? "android:" + name : name;
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    /** The view named by id or text (the nth match with "#n"), topmost window first, controls first. */
    private View find(String target) {
        int nth = 1;
        int hash = target.lastIndexOf('#');
        if (hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(target.substring(hash + 1));
            target = target.substring(0, hash);
        }
        List<View> windows = windows();
        for (int pass = 0; pass < 3; pass++) {
            List<View> found = new ArrayList<>();
            for (int i = windows.size() - 1; i >= 0; i--) {
                match(windows.get(i), target, pass, found);
            }
            // A control before a label with the same text.
            found.sort((a, b) -> Boolean.compare(!a.isClickable(), !b.isClickable()));
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
        }
        throw new Refused("no view " + target + " on screen");
    }

    /** Pass 0 matches the id, pass 1 the whole text, pass 2 a part of the text. */
    private void match(View view, String target, int pass, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (pass == 0 ? view.getId() != View.NO_ID && idName(view).replace("android:", "").equals(target)
                : pass == 1 ? text.equalsIgnoreCase(target)
                : !text.isEmpty() && text.toLowerCase().contains(target.toLowerCase())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                match(((ViewGroup) view).getChildAt(i), target, pass, found);
            }
        }
    }

    /** A finger's tap: down and up on the view, or on the first view under it that takes it; in a list, on its row. */
    private void tap(View view) {
        while (!touch(view, MotionEvent.ACTION_DOWN)) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(view.getParent() instanceof View)) {
                return;
            }
            view = (View) view.getParent();
        }
        touch(view, MotionEvent.ACTION_UP);
    }

    private boolean touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** A finger held on the view past the long-press time, as tap; in a list, a long-press of its row, then its click unless taken. */
    private void longPress(View view) throws InterruptedException {
        while (!touch(view, MotionEvent.ACTION_DOWN)) {
            if (view.getParent() instanceof AdapterView) {
                // As a list does, a long-press that nothing takes is followed by the row's click when the finger lifts.
                if (!((AdapterView<?>) view.getParent()).showContextMenuForChild(view)) {
                    tap(view);
                }
                return;
            }
            if (!(view.getParent() instanceof View)) {
                return;
            }
            view = (View) view.getParent();
        }
        live(ViewConfiguration.getLongPressTimeout() + 100);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Taps row n of the topmost list, or of the list with the given id, scrolling it into view first. */
    private void row(String args) throws InterruptedException {
        String[] parts = args.split("\\s+");
        AbsListView list = list(parts);
        int position = (int) number(parts[parts.length - 1]);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            scroll(list, position);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new Refused("no row " + position + " on screen");
        }
        tap(row);
    }

    /** A finger's flick towards the row at position, until the list comes to rest. */
    private void scroll(AbsListView list, int position) throws InterruptedException {
        list.smoothScrollToPosition(position);
        int first;
        do {
            first = list.getFirstVisiblePosition();
            live(150);
        } while (list.getFirstVisiblePosition() != first);
    }

    /** The list with the given id when two words are given, else the topmost list. */
    private AbsListView list(String[] parts) {
        View list = null;
        if (parts.length > 1) {
            list = find(parts[0]);
        } else {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0 && list == null; i--) {
                list = firstList(windows.get(i));
            }
        }
        if (!(list instanceof AbsListView)) {
            throw new Refused("no list on screen");
        }
        return (AbsListView) list;
    }

    private double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refused("not a number: " + text);
        }
    }

    private AdapterView<?> firstList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Presses and lets go of a key on the topmost window. */
    private void key(int code) {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Draws the windows on screen, dialogs centred and popups where they were dropped, into a PNG. */
    private void shot(String file) throws Exception {
        List<View> windows = windows();
        View decor = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int x = 0;
            int y = 0;
            if (window != decor && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                boolean centred = (params.gravity & Gravity.CENTER) == Gravity.CENTER || params.gravity == 0;
                x = centred ? (bitmap.getWidth() - window.getWidth()) / 2 : params.x;
                y = centred ? (bitmap.getHeight() - window.getHeight()) / 2 : params.y;
            }
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
