package com.selbetor;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.room.RoomDatabase;

import com.selbetor.dao.NoteDao;
import com.selbetor.dao.TodoItemDao;
import com.selbetor.db.NoteDatabase;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.TodoItem;
import com.selbetor.mydialog.PickerView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does and drives it as a user would; the app's background work
 * (AsyncTasks, threads) runs for real, so the tests wait for what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Turns the phone: the activity is made anew from its saved state, and so are its fragments. */
    protected void rotate() {
        controller.recreate();
        activity = controller.get();
        settle();
    }

    @After
    public void closeApp() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        settle();
        // The databases are one instance each for the app's life; each test is a new install.
        for (Class<?> db : new Class<?>[]{TodoItemDatabase.class, NoteDatabase.class}) {
            Field instance = db.getDeclaredField("instance");
            instance.setAccessible(true);
            RoomDatabase open = (RoomDatabase) instance.get(null);
            if (open != null) {
                open.close();
            }
            instance.set(null, null);
        }
    }

    /** Lets the main thread and the app's background work run for a moment. */
    protected void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    /** Runs a database call off the main thread, as the app's own calls run. */
    protected <T> T query(Callable<T> call) throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            return background.submit(call).get();
        } finally {
            background.shutdown();
        }
    }

    protected TodoItemDao todoItemDao() {
        return TodoItemDatabase.getInstance(RuntimeEnvironment.getApplication()).getTodoItemDao();
    }

    protected NoteDao noteDao() {
        return NoteDatabase.getInstance(RuntimeEnvironment.getApplication()).getNoteDao();
    }

    /** Stores items as if made earlier on this install; the same time stands for all its times. */
    protected void store(TodoItem... items) throws Exception {
        query(() -> todoItemDao().insertTodoItems(items));
    }

    protected static TodoItem item(String text, int quadrant, int state, String time) {
        TodoItem item = new TodoItem();
        item.setTimeSec(String.valueOf(text.hashCode() & 0x7fffffffL));
        item.setItem(text);
        item.setDetail("");
        item.setQuadrant(quadrant);
        item.setState(state);
        item.setAlertTime(time);
        item.setFinishTime(state == 2 ? time : null);
        item.setCreateTime(time);
        item.setUpdateTime(time);
        return item;
    }

    /** Now moved by the given days, as the app writes times. */
    protected static String daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(c.getTime());
    }

    protected <T extends Fragment> T shownFragment(Class<T> type) {
        T found = shownFragment(type, activity.getSupportFragmentManager());
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " is not shown");
        }
        return found;
    }

    /** Looks among the manager's fragments and, below them, their own fragments. */
    private static <T extends Fragment> T shownFragment(Class<T> type, FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : shownFragment(type, f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the wheel up or down until the wanted entry stands in its middle. */
    protected void pick(PickerView wheel, String entry) {
        int target = Arrays.asList(wheel.getDisplayedValues()).indexOf(entry);
        assertNotEquals(entry + " is not on the wheel", -1, target);
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float step = wheel.getValue() < target ? -2 : 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 5000 && wheel.getValue() != target; i++) {
            t += 100;
            y += step;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
