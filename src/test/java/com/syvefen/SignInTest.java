/*
 * Tests the way into the app and back out: the launcher splash waits before routing to the sign-in
 * screen or the campaigns screen, and from the sign-in screen users sign in, register or use
 * Google sign-in, each ending in a first-time dialog and the campaigns screen. Log-out from the
 * menu and the drawer returns to the splash, and an install-referrer broadcast must be reported
 * once across two sign-ins. The splash timer runs on a real thread, so helpers idle the main
 * looper in a loop with real sleeps instead of only advancing the looper clock. Results are
 * confirmed at the server through http, and, for the push token, by reading the server object's
 * fields with reflection.
 */
package com.syvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvefen.android_alpha.CampaignsActivity;
import com.syvefen.android_alpha.ChooseActivity;
import com.syvefen.android_alpha.R;
import com.syvefen.android_alpha.TermsOfServiceActivity;
import com.syvefen.android_alpha.WelcomeActivity;
import com.syvefen.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Splash routing, sign-in / register / Google, the sign-in screen's links, log-out, referral. */
public class SignInTest extends AppTestBase {

    /**
     * Set fresh by setUpApp before each test, because every test gets a new application instance.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void splashRoutesByTokenAndShowsSessionExpired() throws Exception {
        // The splash waits 2 s before routing, so nothing has been started right after setup.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNull("nothing before the 2 s", shadowOf(app).getNextStartedActivity());
        splash();
        // With no token stored, the splash routes to the sign-in screen.
        startedIntent(ChooseActivity.class);

        signIn(DEMO, DEMO_PASSWORD);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash();
        // Once signed in, the same splash routes to the campaigns screen instead.
        startedIntent(CampaignsActivity.class);

        // With true as the second argument, this path ends with the session-expired toast on the
        // sign-in screen, whose user name field still holds the last user.
        Util.logOut(app, true);
        assertFalse(prefs.contains("token"));
        startedActivity(WelcomeActivity.class);
        splash();
        ChooseActivity choose = startedActivity(ChooseActivity.class);
        assertEquals(app.getString(R.string.toast_session_expired), toast());
        assertEquals(DEMO, text(choose, R.id.userName));
    }

    @Test
    public void signInWithEmail() throws Exception {
        ChooseActivity choose = choose();
        fill(choose, DEMO, DEMO_PASSWORD, true);
        // The click is not followed by an idle here; okFirstTimeDialog waits for the outcome
        // instead.
        choose.findViewById(R.id.loginButton).performClick();
        okFirstTimeDialog(choose);
        assertEquals(DEMO, prefs.getString("username", null));
        // The stored token is accepted by the server, which answers /lists with a JSON array.
        assertTrue(http("GET", "/lists", prefs.getString("token", null), null) instanceof JSONArray);
        startedIntent(CampaignsActivity.class);
    }

    @Test
    public void signInChecksInputAndShowsServerMessage() throws Exception {
        ChooseActivity choose = choose();
        fill(choose, DEMO, DEMO_PASSWORD, false);
        choose.findViewById(R.id.loginButton).performClick();
        // The agreement check comes first: with the box unchecked, even valid input stops at the
        // terms toast.
        assertEquals(app.getString(R.string.toast_termsofuse), toast());

        fill(choose, "", DEMO_PASSWORD, true);
        choose.findViewById(R.id.loginButton).performClick();
        assertEquals(app.getString(R.string.nousername), toast());

        // A 7-character password is rejected locally with the same toast as an empty one.
        fill(choose, DEMO, "passwor", true);
        choose.findViewById(R.id.loginButton).performClick();
        assertEquals(app.getString(R.string.nopassword), toast());
        // The sleep and idle give any request started by mistake time to answer; the toast count
        // stays at 3, one for each failed check.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("no request after a failed check", 3, ShadowToast.shownToastCount());
        assertNull("no first-time dialog without a sign-in", ShadowDialog.getLatestDialog());

        fill(choose, DEMO, "wrongpassword", true);
        choose.findViewById(R.id.loginButton).performClick();
        // A wrong password passes the local checks and reaches the server, whose own message is
        // shown.
        await("server message", () -> "Wrong e-mail or password".equals(toast()));
        assertFalse(prefs.contains("token"));
    }

    @Test
    public void registerCreatesAccountAndSendsPushToken() throws Exception {
        ChooseActivity choose = choose();
        fill(choose, DEMO, "anything1", true);
        choose.findViewById(R.id.registerButton).performClick();
        await("server message", () -> "This e-mail is already registered".equals(toast()));
        assertFalse(prefs.contains("token"));

        fill(choose, "new@example.com", "secret123", true);
        choose.findViewById(R.id.registerButton).performClick();
        okFirstTimeDialog(choose);
        String token = prefs.getString("token", null);
        assertEquals(0, ((JSONArray) http("GET", "/lists", token, null)).length());
        assertTrue(((JSONObject) http("POST", "/user/login", null, "email=new@example.com&password=secret123"))
                .optBoolean("success"));
        // The push token FirebaseMessaging gives is awaited at the server for the new user, since
        // it is sent separately from registering.
        String pushToken = FirebaseMessaging.getInstance().getToken().getResult();
        await("push token at the server", () -> pushToken.equals(serverPushToken("new@example.com")));
        startedIntent(CampaignsActivity.class);
    }

    @Test
    public void googleSignInCreatesUser() throws Exception {
        ChooseActivity choose = choose();
        ((CheckBox) choose.findViewById(R.id.agreeCbx)).setChecked(true);
        choose.findViewById(R.id.googleSignInBtn).performClick();
        // The Google button starts its sign-in for a result; the test completes it by delivering
        // RESULT_OK with account fields as extras against the same request intent.
        ShadowActivity.IntentForResult signIn = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.SIGN_IN_ACTION, signIn.intent.getAction());

        Intent account = new Intent().putExtra("id", "g-42").putExtra("email", "g@example.com")
                .putExtra("idToken", "id-token").putExtra("displayName", "Gee User");
        shadowOf(choose).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        okFirstTimeDialog(choose);
        assertEquals("g@example.com", prefs.getString("username", null));
        assertEquals("Gee User", prefs.getString("displayName", null));
        assertEquals(0, ((JSONArray) http("GET", "/lists", prefs.getString("token", null), null)).length());
        // Registering the same address with a password is refused, which shows that Google sign-in
        // created the account.
        assertEquals("This e-mail is already registered", ((JSONObject) http("POST", "/user/register", null,
                "email=g@example.com&password=whatever1")).getString("message"));
        startedIntent(CampaignsActivity.class);
    }

    @Test
    public void forgotPasswordEyeToggleAndTermsLink() throws Exception {
        ChooseActivity choose = choose();
        choose.findViewById(R.id.forgotPass).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Forgot password opens a browser on Util.urlForgotPassword.
        assertEquals(Util.urlForgotPassword, browser.getDataString());

        EditText password = choose.findViewById(R.id.password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap on the field's right-hand drawable toggles between hidden and shown password
        // text.
        tapRightDrawable(password);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tapRightDrawable(password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        TextView terms = choose.findViewById(R.id.tv_tos);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Terms of Use",
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(terms);
        startedIntent(TermsOfServiceActivity.class);
    }

    @Test
    public void logOutFromMenuAndDrawer() throws Exception {
        signIn(DEMO, DEMO_PASSWORD);
        ActivityController<CampaignsActivity> menu = campaigns();
        // The menu path removes the token, and the welcome screen it starts routes to sign-in
        // after the splash delay.
        shadowOf(menu.get()).clickMenuItem(R.id.menu_logout);
        assertFalse(prefs.contains("token"));
        startedActivity(WelcomeActivity.class);
        splash();
        startedIntent(ChooseActivity.class);
        // Each controller is destroyed so the first campaigns screen cannot react while the second
        // test part runs.
        menu.destroy();

        signIn(DEMO, DEMO_PASSWORD);
        ActivityController<CampaignsActivity> drawer = campaigns();
        RecyclerView items = drawer.get().findViewById(R.id.rclMenuLeft);
        // Adapter position 4 of the left drawer is the "Log Out" entry; the view holder only
        // exists because setup already laid the list out.
        RecyclerView.ViewHolder logOut = items.findViewHolderForAdapterPosition(4);
        assertEquals("Log Out", ((TextView) logOut.itemView.findViewById(R.id.tvMenuLeft)).getText().toString());
        logOut.itemView.performClick();
        assertFalse(prefs.contains("token"));
        // The drawer path starts the welcome screen with the "Logout" extra set to true.
        assertTrue(startedIntent(WelcomeActivity.class).getBooleanExtra("Logout", false));
        drawer.destroy();
    }

    @Test
    public void installReferralReportedOnceOnSignIn() throws Exception {
        // A copy-on-write list, because the accept thread adds to it while the test thread reads
        // it.
        List<String> requests = new CopyOnWriteArrayList<>();
        String oldPort = System.getProperty("https.proxyPort");
        // Port 0 lets the system choose a free port; the socket listens only on the loopback
        // address with a backlog of 5.
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread accept = new Thread(() -> {
                while (true) {
                    // Only the first line of each connection is kept, which for a proxied HTTPS
                    // request is the CONNECT line naming host and port; the thread ends when
                    // accept throws, as it does once the socket is closed.
                    try (Socket s = proxy.accept()) {
                        requests.add(new BufferedReader(new InputStreamReader(s.getInputStream(),
                                StandardCharsets.US_ASCII)).readLine());
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            accept.start();
            // Setting https.proxyPort to the local socket makes HTTPS connections that go through
            // a proxy on this machine land here, where they can be counted.
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));

            // The install-referrer broadcast must store the referrer in the "reffererPrefs" file
            // under "refferer".
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .putExtra("referrer", "utm_source=flyer"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("utm_source=flyer",
                    app.getSharedPreferences("reffererPrefs", Context.MODE_PRIVATE).getString("refferer", null));

            // Two full sign-in and log-out rounds, so a second report would show up if the
            // referral were sent on every sign-in.
            for (int i = 0; i < 2; i++) {
                ChooseActivity choose = choose();
                fill(choose, DEMO, DEMO_PASSWORD, true);
                choose.findViewById(R.id.loginButton).performClick();
                okFirstTimeDialog(choose);
                startedIntent(CampaignsActivity.class);
                await("report", () -> !requests.isEmpty());
                // The extra half second leaves time for a duplicate report to arrive before the
                // count is checked.
                Thread.sleep(500);
                Util.logOut(app, false);
                startedIntent(WelcomeActivity.class);
            }
            // Exactly one connection was made, to the reporting host on port 443; the referrer was
            // also copied into default preferences and the analytics event was logged once.
            assertEquals(1, requests.size());
            assertTrue(requests.get(0), requests.get(0).startsWith("CONNECT hooks.zapier.com:443 "));
            assertEquals("utm_source=flyer", prefs.getString("refferer", null));
            assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l ->
                    l.msg.contains("after_a_campaign_refferal_attribution_found") && l.msg.contains("utm_source=flyer"))
                    .count());
        } finally {
            // The previous proxy port is put back so later tests connect normally.
            System.setProperty("https.proxyPort", oldPort);
        }
    }

    // ---- helpers -------------------------------------------------------------------------

    /** The sign-in screen as the user reaches it: through the launcher's splash. */
    private ChooseActivity choose() throws InterruptedException {
        // Reaching the sign-in screen through the splash, as a user does, instead of building it
        // directly.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash();
        return startedActivity(ChooseActivity.class);
    }

    /** Runs the main looper as a device does while the splash's 2 s timer (a real thread) passes. */
    private static void splash() throws InterruptedException {
        // 50 rounds of 50 ms give 2.5 s, more than the 2 s timer; each round idles so a start the
        // timer posts is run promptly.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private ActivityController<CampaignsActivity> campaigns() throws InterruptedException {
        // The campaigns list's adapter is set only after its data loads, so callers get a screen
        // that is ready to use.
        ActivityController<CampaignsActivity> c = Robolectric.buildActivity(CampaignsActivity.class).setup();
        ListView list = c.get().findViewById(android.R.id.list);
        await("campaigns", () -> list.getAdapter() != null);
        return c;
    }

    private static void fill(Activity a, String user, String password, boolean agree) {
        ((EditText) a.findViewById(R.id.userName)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((CheckBox) a.findViewById(R.id.agreeCbx)).setChecked(agree);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest centred toast (Util.showCenteredToast). */
    private static String toast() {
        // Returns null before any toast; otherwise it expects the custom view used by the centred
        // toast.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** Waits for the first-time dialog, checks the token is stored, and presses OK. */
    private void okFirstTimeDialog(Activity a) throws InterruptedException {
        // Waits until the latest dialog is a showing AlertDialog with the first-time message,
        // which appears only after a successful sign-in has stored the token.
        String message = a.getString(R.string.first_time_popup);
        await("first-time dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        });
        // The neutral button closes the dialog, after which the app goes on to the campaigns
        // screen.
        assertNotNull(prefs.getString("token", null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /** The next started activity's intent, checked to be for the given class (not created). */
    private Intent startedIntent(Class<? extends Activity> expected) {
        // Idles first so a start posted to the main looper is recorded; the intent is taken from
        // the queue, and the activity itself is never built.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tapRightDrawable(EditText view) {
        // The touch lands one pixel inside the right padding, where the drawable sits, halfway
        // down the field.
        float x = view.getWidth() - view.getPaddingRight() - 1;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The push token the backend stand-in keeps for a user: it has no HTTP route that answers it. */
    private String serverPushToken(String email) {
        try {
            // Reads the server object's private usersByEmail map by reflection, then the matching
            // user's pushToken field, since no request returns it.
            Field users = server.getClass().getDeclaredField("usersByEmail");
            users.setAccessible(true);
            Object user = ((Map<?, ?>) users.get(server)).get(email);
            Field push = user.getClass().getDeclaredField("pushToken");
            push.setAccessible(true);
            return (String) push.get(user);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
