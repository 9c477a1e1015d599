package com.syvefen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.syvefen.backend.BackendServer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in (seeded with stubs/seed.txt) on a free loopback port,
 * with the app's service.url pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DEMO = "demo@example.com";
    protected static final String DEMO_PASSWORD = "password123";

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0, Paths.get("stubs/seed.txt"));
        System.setProperty("service.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in at the server and stores the token and username as the sign-in screen does. */
    protected String signIn(String email, String password) throws Exception {
        String token = ((JSONObject) http("POST", "/user/login", null,
                "email=" + email + "&password=" + password)).getString("token");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", token).putString("username", email).commit();
        return token;
    }

    /** A request straight to the server, to check what the app did there; answers the parsed JSON. */
    protected Object http(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return new JSONTokener(body.toString(StandardCharsets.UTF_8)).nextValue();
    }

    /** Runs the main looper (and so the AsyncTasks' results) until the condition holds, 10 s at most. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The activity the app started last, checked to be of the given class, created and resumed. */
    protected static <T extends Activity> T startedActivity(Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
