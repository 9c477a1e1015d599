package com.syvefen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvefen.android_alpha.R;
import com.syvefen.android_alpha.WelcomeActivity;
import com.syvefen.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

/**
 * The start (README): plays the host's part only. Starts the backend stand-in with the seed, launches the
 * launcher activity as a user would, lets the splash pass and prints the screen shown with its texts;
 * with -Dstart.login=E-MAIL:PASSWORD it signs in on that screen and prints the next one.
 * Not a test: surefire runs it only when asked for by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0, Paths.get("stubs/seed.txt"));
        System.setProperty("service.url", server.url());
        System.out.println("Backend stand-in: " + server.url());
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            Thread.sleep(2500); // the splash's two seconds
            Activity screen = next();
            print(screen);

            String login = System.getProperty("start.login");
            if (login != null && screen.findViewById(R.id.loginButton) != null) {
                String[] parts = login.split(":", 2);
                ((EditText) screen.findViewById(R.id.userName)).setText(parts[0]);
                ((EditText) screen.findViewById(R.id.password)).setText(parts[1]);
                ((CheckBox) screen.findViewById(R.id.agreeCbx)).setChecked(true);
                screen.findViewById(R.id.loginButton).performClick();
                for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                    settle(50);
                }
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                if (dialog == null) {
                    // the text of the toast's own view, as Util.showCenteredToast shows it
                    android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                    System.out.println("No first-time dialog; toast: " + (toast == null ? null
                            : ((TextView) toast.getView().findViewById(R.id.toastText)).getText()));
                    return;
                }
                System.out.println("Dialog: " + shadowOf(dialog).getMessage());
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                Activity campaigns = next();
                for (int i = 0; i < 40; i++) {
                    settle(50);
                }
                print(campaigns);
            }
        } finally {
            server.stop();
        }
    }

    private static void settle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity next() throws InterruptedException {
        settle(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return (Activity) Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), "  ");
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            if (text.isEmpty() && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}
