/*
 * Exercises CampaignsActivity and AddContactDetails under Robolectric against the per-test server
 * from AppTestBase. It checks what the screens show and, where data is written, asks the server
 * directly what it stored. Background results reach the screens through the main looper, so every
 * check first idles it, either directly or through await, nextStarted, dialog or click. The
 * subscription tests use reflection to swap the activity's IASHelper billingClient for
 * FakeBilling, whose lists record what the helper acknowledged and launched. Campaign screens are
 * built through campaigns(), which records each controller so destroyActivities can end it.
 */
package com.syvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.syvefen.android_alpha.AddContactDetails;
import com.syvefen.android_alpha.CampaignsActivity;
import com.syvefen.android_alpha.HelpActivity;
import com.syvefen.android_alpha.R;
import com.syvefen.android_alpha.SettingsActivity;
import com.syvefen.android_alpha.TermsOfServiceActivity;
import com.syvefen.android_alpha.WelcomeActivity;
import com.syvefen.utility.IASHelper;
import com.syvefen.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The campaign list, the subscription check, the drawer and options menu, and adding a contact. */
public class CampaignsTest extends AppTestBase {

    /**
     * Controllers of every CampaignsActivity built in the current test, in build order; JUnit
     * creates a new test instance per test method, so the list starts empty each time.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** The activities register on the process-wide EventBus: end them so the next test's clicks reach only its own. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> c : controllers) {
            // setup() left each activity resumed, so pause, stop and destroy take it back down in
            // lifecycle order.
            c.pause().stop().destroy();
        }
    }

    private CampaignsActivity campaigns() throws Exception {
        // setup() runs create, start and resume, so the work the screen begins on creation, such
        // as its list request and billing check, is already under way when this returns.
        ActivityController<CampaignsActivity> c = Robolectric.buildActivity(CampaignsActivity.class).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * The latest toast stays the answer until a newer one shows, so checks in sequence work only
     * because each expected message differs from the one before it.
     */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Util.showCenteredToast gives each toast a custom view, so the text is read from its
        // toastText view; null means no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toastText)).getText().toString();
    }

    private static Intent nextStarted() {
        // Idling first lets startActivity calls posted to the main thread run before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when none is queued,
        // so each call consumes one start; tests call it once after opening a screen to clear what
        // the screen started on its own.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The last subscription dialog shown (the progress dialog, shown after it in onCreate, is skipped). */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The list keeps dismissed dialogs too, so the returned dialog may no longer be showing;
        // tests use this to see that no newer dialog appeared.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog extends AlertDialog, so the second check is what skips it.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    // The user's lists as rows sorted by name (case ignored) with their contact counts (1 is singular).
    @Test
    public void campaignListShowsTheListsSortedWithCounts() throws Exception {
        String token = signIn(DEMO, DEMO_PASSWORD);
        // The new list's server id is needed to attach a contact to it in the next request.
        long id = ((JSONObject) http("POST", "/lists", token, "name=b-list&description=lower+case")).getLong("id");
        // %2B is the form encoding of a plus, so the stored number is +4670999; this single
        // contact gives the singular count.
        http("POST", "/contacts", token, "list_ids[]=" + id + "&first_name=Bo&last_name=Ek&number=%2B4670999&email=&notes=");
        CampaignsActivity activity = campaigns();
        ListView list = activity.findViewById(android.R.id.list);
        await("the campaign rows", () -> list.getAdapter() != null);
        // b-list comes first only because case is ignored: in plain string order the capital F of
        // Follow-ups (70) sorts before lower-case b (98). The other three lists and their counts
        // come from the seed data.
        String[][] expected = {{"b-list", "1 Contact"}, {"Follow-ups", "3 Contacts"},
                {"Partners", "3 Contacts"}, {"Spring customers", "4 Contacts"}};
        // Equal counts mean there is no row beyond the four expected ones.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // A null convertView makes the adapter build each row fresh, so no row reuses another
            // row's text.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.campaignRowName)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.campaignRowDescription)).getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.empty_list_view).getVisibility());
    }

    // A user without lists gets the empty view, whose button opens the web login.
    @Test
    public void userWithoutListsGetsTheEmptyViewWithWebLogin() throws Exception {
        // A newly registered account has no lists, unlike the seeded one.
        http("POST", "/user/register", null, "email=new@example.com&password=newpass123");
        signIn("new@example.com", "newpass123");
        CampaignsActivity activity = campaigns();
        View empty = activity.findViewById(R.id.empty_list_view);
        await("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // Clears whatever the screen started while opening, so the next read is the intent from
        // the button click.
        nextStarted();
        activity.findViewById(R.id.btn_login_via_web).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Util.urlLogin, browser.getDataString());
    }

    // A token the server does not know logs out with TokenExpired; any other failure is a toast.
    @Test
    public void campaignListErrors() throws Exception {
        // Written straight into preferences without signIn, this token was never issued by the
        // server, so the server turns down the list request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "not-a-known-token").putString("username", DEMO).commit();
        campaigns();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // logout intent read on the next line.
        await("the logout", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra("Logout", false));
        assertTrue(welcome.getBooleanExtra("TokenExpired", false));
        // Util.logOut removed the stored token before restarting at WelcomeActivity.
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", null));

        // A valid token again, so the next failure cannot take the expired-token path.
        signIn(DEMO, DEMO_PASSWORD);
        // With the server stopped, the request fails to connect, which is the other kind of
        // failure and should only show a toast.
        server.stop();
        campaigns();
        await("the error toast", () -> "Error getting your call lists".equals(toast()));
        assertNull(nextStarted());
    }

    // No Play Store here: the failed check shows Try Again / Cancel over the loaded list.
    @Test
    public void unavailableBillingShowsTryAgainOverTheList() throws Exception {
        signIn(DEMO, DEMO_PASSWORD);
        CampaignsActivity activity = campaigns();
        ListView list = activity.findViewById(android.R.id.list);
        // Waits for the three seed lists, so the billing dialog is checked over a loaded list.
        await("the campaign rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        AlertDialog failed = dialog();
        assertTrue(failed.isShowing());
        assertEquals("Error!", shadowOf(failed).getTitle().toString());
        assertEquals("Try Again", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Try Again dismisses this dialog and retries the check, which fails the same way.
        click(failed, DialogInterface.BUTTON_POSITIVE);
        assertFalse(failed.isShowing());
        AlertDialog again = dialog();
        // A different instance shows that the retry built a new dialog rather than showing the old
        // one again.
        assertNotSame(failed, again);
        assertTrue(again.isShowing());
        assertEquals("Cancel", again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel on the repeated dialog finishes the whole screen.
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    // Test-only paid path: an owned, unacknowledged subscription is acknowledged once and no dialog shows.
    @Test
    public void paidSubscriptionIsAcknowledgedWithoutDialog() throws Exception {
        signIn(DEMO, DEMO_PASSWORD);
        CampaignsActivity activity = campaigns();
        // Swapped in only after the creation-time check has already failed on the real client, so
        // the error dialog is up and its retry is what reaches FakeBilling.
        FakeBilling fake = fakeBilling(activity);
        fake.purchases.add(purchase("tok-1", false));
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // Try Again: connect() on the fake
        shadowOf(Looper.getMainLooper()).idle();
        // dialog() still returns the dismissed error dialog, so no subscription dialog was shown
        // after the retry.
        assertFalse(dialog().isShowing());
        // The helper acknowledged the purchase exactly once, by its token.
        assertEquals(Collections.singletonList("tok-1"), fake.acknowledged);

        // Same token, now marked acknowledged.
        fake.purchases.set(0, purchase("tok-1", true));
        // Calling connect() directly repeats the whole check without a dialog click.
        iasHelper(activity).connect();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one entry, so an already acknowledged purchase is not acknowledged again.
        assertEquals(1, fake.acknowledged.size());
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    // SKU details but no purchase -> Subscription Required; Subscribe launches the flow, a cancelled flow
    // brings the dialog back and its Cancel ends the screen.
    @Test
    public void noPurchaseAsksForSubscription() throws Exception {
        signIn(DEMO, DEMO_PASSWORD);
        CampaignsActivity activity = campaigns();
        // No purchases are added, so the purchase query answers an empty list while the SKU
        // details still arrive.
        FakeBilling fake = fakeBilling(activity);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog required = dialog();
        assertTrue(required.isShowing());
        assertEquals("Subscription Required", shadowOf(required).getTitle().toString());
        click(required, DialogInterface.BUTTON_POSITIVE);
        // FakeBilling echoes back the SKU it was asked about, so this shows that the flow was
        // launched for the monthly SKU the helper requested.
        assertEquals(Collections.singletonList("cotg_monthly"), fake.launched);

        // The listener is private to IASHelper. The test calls it itself with a cancelled result,
        // because FakeBilling's launch never answers on its own.
        Field updated = IASHelper.class.getDeclaredField("purchasesUpdatedListener");
        updated.setAccessible(true);
        ((PurchasesUpdatedListener) updated.get(iasHelper(activity))).onPurchasesUpdated(
                result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog back = dialog();
        // This is a new Subscription Required dialog, not the earlier one.
        assertNotSame(required, back);
        assertEquals("Subscription Required", shadowOf(back).getTitle().toString());
        // Cancel here finishes the screen, as it does on the error dialog.
        click(back, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    // Each drawer row and the options menu start their screens; Log Out goes to WelcomeActivity.
    @Test
    public void drawerAndMenuRoutes() throws Exception {
        signIn(DEMO, DEMO_PASSWORD);
        CampaignsActivity activity = campaigns();
        RecyclerView menu = activity.findViewById(R.id.rclMenuLeft);
        // Lets the drawer RecyclerView lay out its rows, which findViewHolderForAdapterPosition
        // needs; a row that is not laid out gives null.
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted();
        // Titles and targets pair by index, and null marks the row that opens the web dashboard in
        // a browser. Log Out is last; it finishes the activity, which is checked after the loop.
        String[] titles = {"Settings", "Terms and Conditions", "Help", "Web Dashboard", "Log Out"};
        String[] targets = {SettingsActivity.class.getName(), TermsOfServiceActivity.class.getName(),
                HelpActivity.class.getName(), null, WelcomeActivity.class.getName()};
        assertEquals(titles.length, menu.getAdapter().getItemCount());
        Intent started = null;
        for (int i = 0; i < titles.length; i++) {
            View row = menu.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tvMenuLeft)).getText().toString());
            row.performClick();
            // Reads and clears the intent this row started, so the next row's intent is the one
            // read next.
            started = nextStarted();
            assertNotNull(titles[i], started);
            if (targets[i] == null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("https://my.syvefen.com/", started.getDataString());
            } else {
                assertEquals(targets[i], started.getComponent().getClassName());
            }
        }
        // started now holds Log Out's intent.
        assertTrue(activity.isFinishing());
        assertTrue(started.getBooleanExtra("Logout", false));
        // The default is true, so reading false shows the extra was set to false.
        assertFalse(started.getBooleanExtra("TokenExpired", true));

        String token = signIn(DEMO, DEMO_PASSWORD); // Log Out removed the stored one
        CampaignsActivity again = campaigns();
        // Clears the start-up intent of the second screen.
        nextStarted();
        // The call interval menu item opens Settings.
        shadowOf(again).clickMenuItem(R.id.menu_call_interval);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(again).clickMenuItem(R.id.menu_add_contact);
        Intent add = nextStarted();
        assertEquals(AddContactDetails.class.getName(), add.getComponent().getClassName());
        // The add-contact form receives the stored token as an intent extra.
        assertEquals(token, add.getStringExtra("token"));
    }

    // The add button opens the form with the user's lists; the checks stop a bad form with their toasts;
    // a valid contact is posted to the two ticked lists.
    @Test
    public void addContactToTwoLists() throws Exception {
        String token = signIn(DEMO, DEMO_PASSWORD);
        CampaignsActivity activity = campaigns();
        nextStarted();
        activity.findViewById(R.id.btnAddContact).performClick();
        // Builds AddContactDetails from the very intent the click produced, so its extras reach
        // it.
        AddContactDetails add = startedActivity(AddContactDetails.class);
        LinearLayout boxes = add.findViewById(R.id.linearLayoutCheckbox);
        // One check box per seed list, added once the form's list request returns.
        await("the list check boxes", () -> boxes.getChildCount() == 3);
        assertEquals("Follow-ups", ((CheckBox) boxes.getChildAt(0)).getText().toString());
        // Boxes follow name order; the first and last are checked here.
        assertEquals("Spring customers", ((CheckBox) boxes.getChildAt(2)).getText().toString());

        View save = add.findViewById(R.id.buttonSave);
        // Each step fixes the previous failure and expects the next check's message; every message
        // differs from the one before, which toast() relies on.
        save.performClick();
        assertEquals("All the input fields are empty", toast());
        set(add, R.id.editTextFirstname, "Nina");
        set(add, R.id.editTextCompany, "not-an-email");
        save.performClick();
        // editTextCompany is the field checked as an email address.
        assertEquals("Enter valid email address", toast());
        set(add, R.id.editTextCompany, "nina@ny.example");
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        save.performClick();
        // A ticked list with no phone gives the phone message.
        assertEquals("Phone field cannot be empty", toast());
        ((CheckBox) boxes.getChildAt(0)).setChecked(false);
        set(add, R.id.editTextPhone, "+46701112233");
        save.performClick();
        // A phone with no list ticked gives the list message.
        assertEquals("Select atleast one check box", toast());
        // None of the rejected saves closed the form.
        assertFalse(add.isFinishing());

        set(add, R.id.editTextLastname, "Ny");
        set(add, R.id.editTextNotes, "Met at the fair");
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(2)).setChecked(true);
        save.performClick();
        // The form finishes as soon as the save is accepted, but the toast shows only after the
        // server answers, hence the wait.
        assertTrue(add.isFinishing());
        await("the added toast", () -> "Added the contact to All Contacts Campaign Successfully".equals(toast()));
        for (int i : new int[]{0, 2}) {
            // Each check box's view id is its list's server id, used here to ask the server for
            // that list's contacts.
            JSONObject contacts = (JSONObject) http("GET", "/lists/" + boxes.getChildAt(i).getId() + "/contacts", token, null);
            // The quoted number must appear among the contacts; the whole response serves as the
            // failure message.
            assertTrue(contacts.toString(), contacts.getJSONArray("contacts").toString().contains("\"+46701112233\""));
        }
        JSONArray middle = ((JSONObject) http("GET", "/lists/" + boxes.getChildAt(1).getId() + "/contacts", token, null))
                .getJSONArray("contacts");
        // The unticked middle list must not hold the number.
        assertFalse(middle.toString().contains("+46701112233"));
    }

    /** A dialog button's listener runs from the dialog's handler: click, then run the looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // --- the test-only Play Billing client ---

    private static IASHelper iasHelper(CampaignsActivity activity) throws Exception {
        // The helper is a private field of the activity, read by reflection so tests can call
        // connect() and reach its client and listener.
        Field f = CampaignsActivity.class.getDeclaredField("iasHelper");
        f.setAccessible(true);
        return (IASHelper) f.get(activity);
    }

    private static FakeBilling fakeBilling(CampaignsActivity activity) throws Exception {
        FakeBilling fake = new FakeBilling();
        // Replacing the private billingClient affects only calls the helper makes afterwards; the
        // check already run at creation used the real client.
        Field f = IASHelper.class.getDeclaredField("billingClient");
        f.setAccessible(true);
        f.set(iasHelper(activity), fake);
        return fake;
    }

    private static Purchase purchase(String token, boolean acknowledged) throws Exception {
        // Purchase parses its fields from this JSON, so the token and acknowledged flag set here
        // are what the helper sees.
        return new Purchase(new JSONObject().put("orderId", "GPA.1").put("packageName", "com.syvefen.android_alpha")
                .put("productId", "cotg_monthly").put("purchaseState", 0).put("purchaseToken", token)
                .put("acknowledged", acknowledged).toString(), "signature");
    }

    private static BillingResult result(int code) {
        // Only the response code is set, which is all FakeBilling's answers vary by.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Play answering as for a user who can pay: connected, the monthly SKU known, the given purchases owned. */
    private static class FakeBilling extends BillingClient {
        /**
         * Purchases reported by every purchase query; tests add or replace entries between checks.
         */
        final List<Purchase> purchases = new ArrayList<>();
        /**
         * Tokens in the order acknowledgePurchase received them.
         */
        final List<String> acknowledged = new ArrayList<>();
        /**
         * SKU of each launched flow.
         */
        final List<String> launched = new ArrayList<>();

        @Override public void startConnection(BillingClientStateListener l) {
            // Answers synchronously, so the helper's check continues within the call that started
            // it.
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        }

        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
            // Echoes the first requested SKU and its type back as the one known product, at a
            // fixed price.
            try {
                l.onSkuDetailsResponse(result(BillingResponseCode.OK), Collections.singletonList(new SkuDetails(
                        new JSONObject().put("productId", p.getSkusList().get(0)).put("type", p.getSkuType())
                                .put("title", "Monthly").put("price", "$9.99").toString())));
            } catch (Exception e) {
                // JSONException is checked and the listener method cannot throw it, so it is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
            // A copy, so later edits by the test do not change a list already handed to the
            // helper.
            l.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(purchases));
        }

        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
            acknowledged.add(p.getPurchaseToken());
            // Records the token before reporting success.
            l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
        }

        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
            launched.add(p.zzj().get(0).getSku()); // zzj(): the flow's SkuDetails in Play Billing 4.0.0
            // Answers OK without showing any UI or calling the purchases-updated listener; a test
            // must deliver the purchase result itself.
            return result(BillingResponseCode.OK);
        }

        /**
         * Reports connected and ready; the remaining calls answer OK, null or nothing.
         */
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String f) { return result(BillingResponseCode.OK); }
        @Override public Purchase.PurchasesResult queryPurchases(String t) { return null; }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }
        @Override public boolean isReady() { return true; }
    }
}
