package com.evvatec.lrtravel;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.WindowManagerGlobal;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.wxapi.WXPayEntryActivity;

import com.melmemex.all.baselib.network.ApiUtil;
import com.melsavo.mylibrary.okhttp.OkHttpUtils;

import com.tencent.mm.opensdk.modelpay.PayResp;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), started once for the
 * whole run and reached through the lrtravel.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * One server for the whole run, shared by every test class.
     */
    private static StandInServer server;

    /**
     * Synchronized so that simultaneous first calls start only one server.
     */
    protected static synchronized StandInServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port.
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // Both hosts point at this server. The update host uses the same port with a fixed
            // loopback address.
            System.setProperty("lrtravel.host", server.baseUrl());
            System.setProperty("lrtravel.update.host", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    static {
        // Started when the class loads, so the hosts are set before any test builds an activity.
        server();
    }

    /** Each test starts as a new process would: no trip being booked. */
    @Before
    public void newProcess() {
        // These statics outlive a test. If left set, one test's trip would carry into the next.
        UserApplication.driverDetailBean = null;
        UserApplication.startTime = null;
        UserApplication.tripId = null;
        UserApplication.tripType = null;
    }

    /** Lets the requests still running end inside this test, so no late answer reaches the next one. */
    @After
    public void finishRequests() {
        final Dispatcher retrofit;
        try {
            // ApiUtil keeps its OkHttp builder in the private field CLIENT. Clients built from one
            // builder share its Dispatcher, so this one counts the app's Retrofit calls.
            java.lang.reflect.Field field = ApiUtil.class.getDeclaredField("CLIENT");
            field.setAccessible(true);
            retrofit = ((OkHttpClient.Builder) field.get(null)).build().dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        final Dispatcher okHttp = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        final List<java.util.concurrent.ThreadPoolExecutor> images = imageLoads();
        // Waits until both HTTP clients and Glide's pools have nothing running or queued.
        waitUntil(() -> retrofit.runningCallsCount() == 0 && okHttp.runningCallsCount() == 0
                && images.stream().allMatch(e -> e.getActiveCount() == 0 && e.getQueue().isEmpty()));
        // An answer hands itself to the main thread just after its call ends.
        long end = System.currentTimeMillis() + 200;
        while (System.currentTimeMillis() < end) waitUntil(() -> true);
    }

    /**
     * Takes down the windows this test opened: the app's timers (banners, SMS countdowns) go on
     * after it, and what they change must not lay out a window in the next test.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // true removes the view at once rather than on a later pass.
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Glide's thread pools, whose loads end by handing the image to the main thread. */
    private static List<java.util.concurrent.ThreadPoolExecutor> imageLoads() {
        List<java.util.concurrent.ThreadPoolExecutor> out = new ArrayList<>();
        try {
            // Follows Glide's private fields engine, engineJobFactory and each GlideExecutor's
            // delegate. If any of these is renamed, the test fails with an AssertionError.
            Object engine = field(com.bumptech.glide.Glide.get(UserApplication.application), "engine");
            Object jobs = field(engine, "engineJobFactory");
            for (java.lang.reflect.Field f : jobs.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object executor = f.get(jobs);
                if (executor instanceof com.bumptech.glide.load.engine.executor.GlideExecutor) {
                    out.add((java.util.concurrent.ThreadPoolExecutor) field(executor, "delegate"));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the main looper until the condition holds, so answers from the server arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds. Each round runs 20 ms of main-looper time, then sleeps 10 ms
        // of real time so background threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the change that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays WeChat's part after a payment: starts the app's WXPayEntryActivity and hands it the answer. */
    protected static void weChatAnswers(int errCode) {
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        // setup() runs the activity's lifecycle before onResp receives the answer.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the login the way the app does after a successful mobile login. */
    protected static UserLoginBean login(String mobile) {
        JsonObject user = server().login(mobile);
        UserLoginBean bean = new Gson().fromJson(user, UserLoginBean.class);
        UserApplication.application.setUserLoginBean(bean);
        return bean;
    }

    /** Class names of the activities started from this one, oldest first; the queue is emptied. */
    protected static List<String> started(Activity activity) {
        List<String> out = new ArrayList<>();
        android.content.Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // The queue yields the newest first, so each one is put at the front. Intents without
            // a component are skipped.
            if (intent.getComponent() != null) out.add(0, intent.getComponent().getClassName());
        }
        return out;
    }

    /** The visible texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The wheels of the picker dialog shown last. */
    protected static List<NumberPicker> wheels() {
        List<NumberPicker> out = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, out);
        return out;
    }

    /** Turns a wheel to the value, as a user's scroll does (the wheel tells its listener). */
    protected static void turn(NumberPicker wheel, int value) {
        // The old value is read first because the listener is told both values.
        int old = wheel.getValue();
        wheel.setValue(value);
        try {
            // setValue does not notify the listener, so it is called by hand through
            // NumberPicker's private field.
            Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
            f.setAccessible(true);
            NumberPicker.OnValueChangeListener l = (NumberPicker.OnValueChangeListener) f.get(wheel);
            if (l != null) l.onValueChange(wheel, old, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The view with this text in the dialog shown last. */
    protected static View dialogText(String s) {
        List<TextView> all = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, all);
        for (TextView t : all) if (s.equals(t.getText().toString())) return t;
        // The failure message names the text that was not found.
        throw new AssertionError("no " + s + " in the dialog");
    }

    /** Every view of the type in the tree, in order. */
    protected static <T extends View> void find(View v, Class<T> type, List<? super T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), type, out);
        }
    }

}
