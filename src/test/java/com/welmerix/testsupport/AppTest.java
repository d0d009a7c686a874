package com.welmerix.testsupport;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welmerix.shopserver.ShopServer;
import com.welmerix.yhdz.LoginActivity;
import com.welmerix.yhdz.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the shop server stand-in runs in-process, fresh from its data file for
 * each test, and the app's replies arrive through the main Looper, which the test idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        TestServer.get();
    }

    protected ShopServer server;

    @Before
    public void resetServer() {
        server = TestServer.reset();
    }

    /** Idles the main Looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on the login screen, as a person would; returns once MainActivity is asked for. */
    protected LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_user)).setText(user);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_apply).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asks the stand-in directly, as the app would, to see what it now holds. */
    protected JSONObject ask(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }
}
