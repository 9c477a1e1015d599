/*
 * Exercises the app's screens under Robolectric: each test builds an activity with setup(), drives
 * its views by typing, clicking, tapping list rows and sending editor or key events, then checks
 * toasts, preference files, started intents, result intents and, through the base class's http
 * helper, what the server now holds. After every click the main looper is idled, so posted work,
 * preference writes and activity starts are visible before any assertion. Tests that talk to the
 * server sign in first and use await for results that arrive off the main thread. All tests share
 * the application's default preferences and the separate "CallInterval" file, which is why some of
 * them seed a value before checking it.
 */
package com.syvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.syvefen.android_alpha.AddListActivity;
import com.syvefen.android_alpha.ContactDetailActivity;
import com.syvefen.android_alpha.ContactsActivity;
import com.syvefen.android_alpha.GroupsActivity;
import com.syvefen.android_alpha.HelpActivity;
import com.syvefen.android_alpha.LoginActivity;
import com.syvefen.android_alpha.NotSubscribeActivity;
import com.syvefen.android_alpha.R;
import com.syvefen.android_alpha.RegisterActivity;
import com.syvefen.android_alpha.SettingsActivity;
import com.syvefen.android_alpha.TabbedGroupsActivity;
import com.syvefen.android_alpha.TermsOfServiceActivity;
import com.syvefen.android_alpha.WelcomeActivity;
import com.syvefen.models.ContactCall;
import com.syvefen.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Terms, Help and Settings screens and the older screens opened directly. */
public class ScreensTest extends AppTestBase {

    /**
     * The Robolectric application, used for preference lookups and for the shadow that records
     * which activities were started.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Default shared preferences, where the login and register flows are checked for the "token"
     * and "username" keys.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The text of the latest toast: a plain one, or Util.showCenteredToast's custom view. */
    private static String toast() {
        // Util.showCenteredToast sets a custom view, so the shadow's recorded text is empty for it
        // and the words are read from the view's toastText child instead; a plain toast has a null
        // view, and its recorded text is returned.
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) v.findViewById(R.id.toastText)).getText().toString();
    }

    private static void click(View v) {
        // Some click handlers post their work, such as a toast or startActivity, to the main
        // looper instead of running it inline.
        v.performClick();
        // Idling runs those posted messages now, so the caller can assert on their effects right
        // after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idles first so that a start posted from a handler has been recorded; getNextStartedActivity
     * removes the intent it returns, so repeated calls walk through the starts in order and return
     * null once none are left.
     */
    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        assertNotNull("no activity started", intent);
        // Only the target class name is compared, because the extras differ from test to test and
        // are checked by the callers.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Taps row {@code position} of a list view as the user does. */
    private static void tapRow(ListView list, int position) {
        // The row is built from the adapter because Robolectric does not lay out the list;
        // performItemClick then calls the item-click listener with the same position and id the
        // framework would pass.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static String rowText(ListAdapter adapter, int position, int textId) {
        // Passing a null convertView and parent makes the adapter inflate a fresh row on each
        // call, so the text read belongs to exactly this position.
        View row = adapter.getView(position, null, null);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void termsOfUseLoadsThePageAndHidesTheBarWhenItFinishes() {
        // setup() takes the activity through create, start and resume, so the page load issued
        // while creating has already happened.
        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        WebView web = terms.findViewById(R.id.web_view);
        View bar = terms.findViewById(R.id.progressBar);
        // The shadow records the last URL given to loadUrl; no page is actually fetched.
        assertEquals(Util.urlTermsOfUse, shadowOf(web).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.title_termsofuse),
                ((TextView) terms.findViewById(R.id.navTextView)).getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Because no page really loads, the client's onPageFinished is called by hand to simulate
        // the end of the load, after which the progress bar must be gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, Util.urlTermsOfUse);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void helpOpensMailAndVideoLinksShowsThePageAndGoesBack() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(Util.urlHelp, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());

        click(help.findViewById(R.id.tvEmail));
        Intent mail = nextStarted();
        // The e-mail link builds a SENDTO intent whose data is a mailto URI, and the video link a
        // VIEW intent with the video page as its data.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@syvefen.com", mail.getDataString());

        click(help.findViewById(R.id.tvYoutube));
        Intent video = nextStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://my.syvefen.com/video", video.getDataString());

        // Checked false first so the later true can only come from the back arrow's click.
        assertFalse(help.isFinishing());
        click(help.findViewById(R.id.ivBack));
        assertTrue(help.isFinishing());
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static SharedPreferences intervalPrefs() {
        // The call interval and the two toggles live in their own preferences file named
        // "CallInterval", not in the default preferences.
        return app().getSharedPreferences("CallInterval", Context.MODE_PRIVATE);
    }

    @Test
    public void settingsSavesAnIntervalFrom1To90AndTheToggles() {
        SettingsActivity s = settings();
        // With nothing saved, the field shows 1.
        assertEquals("1", ((EditText) s.findViewById(R.id.setting_call_interval)).getText().toString());
        type(s, R.id.setting_call_interval, "45");
        click(s.findViewById(R.id.setting_ok_button));
        // OK stores the typed number as an int under "CallIntervalkey", shows the saved toast and
        // finishes the screen.
        assertEquals(45, intervalPrefs().getInt("CallIntervalkey", -1));
        assertEquals(s.getString(R.string.toast_saved_successfully), toast());
        assertTrue(s.isFinishing());

        s = settings();
        // A new instance reads the stored 45 back into the field.
        assertEquals("45", ((EditText) s.findViewById(R.id.setting_call_interval)).getText().toString());
        // Each click flips the checkbox and writes its key at once, with no OK press; the second
        // click on notes turns NOTES_KEY back to false.
        click(s.findViewById(R.id.notesCheckBox));
        click(s.findViewById(R.id.speakInfo));
        assertTrue(intervalPrefs().getBoolean("NOTES_KEY", false));
        assertTrue(intervalPrefs().getBoolean("SPEAK", false));
        click(s.findViewById(R.id.notesCheckBox));
        assertFalse(intervalPrefs().getBoolean("NOTES_KEY", true));

        // the notes and speak settings are shown again when the screen reopens
        click(s.findViewById(R.id.notesCheckBox));
        // The screen is rebuilt after notes was turned on again, so both boxes must come back
        // checked from the preferences file.
        s = settings();
        assertTrue(((android.widget.CheckBox) s.findViewById(R.id.notesCheckBox)).isChecked());
        assertTrue(((android.widget.CheckBox) s.findViewById(R.id.speakInfo)).isChecked());
    }

    @Test
    public void settingsRejectsEmptyZeroAndOver90WithTheHint() {
        // Seeding 30 lets each rejected input be checked as leaving the stored value unchanged;
        // commit() writes synchronously before the screen reads it.
        intervalPrefs().edit().putInt("CallIntervalkey", 30).commit();
        // Accepted values run from 1 to 90: the empty string cannot be parsed, 0 falls below the
        // range and 95 above it, and each of them shows the field's label text as a hint toast.
        for (String bad : new String[] {"", "0", "95"}) {
            SettingsActivity s = settings();
            type(s, R.id.setting_call_interval, bad);
            click(s.findViewById(R.id.setting_ok_button));
            // The quoted input is the assertion message, so a failure names the value that slipped
            // through.
            assertEquals("'" + bad + "'", s.getString(R.string.setting_call_interval_lbl), toast());
            assertEquals("'" + bad + "'", 30, intervalPrefs().getInt("CallIntervalkey", -1));
        }
    }

    @Test
    public void loginActivityLogsInStoresTokenAndUsernameAndOpensContacts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName, DEMO);
        type(login, R.id.password, "wrong-password");
        click(login.findViewById(R.id.loginButton));
        // The failed login answer arrives from the server off the main thread, so the toast is
        // awaited instead of checked right after the click.
        await("login failure toast", () -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().contains("token"));

        type(login, R.id.password, DEMO_PASSWORD);
        click(login.findViewById(R.id.loginButton));
        await("token stored", () -> prefs().contains("token"));
        assertEquals(DEMO, prefs().getString("username", null));
        String token = prefs().getString("token", null);
        // The stored token is proved real by using it: GET /lists with it returns the demo
        // account's 3 lists.
        assertEquals(3, ((JSONArray) http("GET", "/lists", token, null)).length());
        Intent next = nextStarted();
        assertStarted(ContactsActivity.class, next);
        // The token also travels to the next screen as the "token" extra, and the login screen
        // finishes so back does not return to it.
        assertEquals(token, next.getStringExtra("token"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerActivityCreatesTheAccountStoresTheTokenAndOpensTheTabs() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        TextView tos = reg.findViewById(R.id.tv_tos);
        // The terms text must hold exactly one clickable span, and that span must cover only the
        // words "Terms of Use".
        ClickableSpan[] spans = ((Spanned) tos.getText()).getSpans(0, tos.getText().length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Terms of Use", tos.getText().subSequence(((Spanned) tos.getText()).getSpanStart(spans[0]),
                ((Spanned) tos.getText()).getSpanEnd(spans[0])).toString());
        // The span's onClick is called directly, as a tap on the link would, and must open the
        // terms screen.
        spans[0].onClick(tos);
        assertStarted(TermsOfServiceActivity.class, nextStarted());

        type(reg, R.id.newUserName, DEMO);
        type(reg, R.id.newPassword, "newpassword1");
        click(reg.findViewById(R.id.registerButton));
        // The agreement check happens before any request is sent, so its toast is there right
        // after the click, with no await.
        assertEquals("Please agree to the Terms of Use", ShadowToast.getTextOfLatestToast());

        reg.<android.widget.CheckBox>findViewById(R.id.agreeCbx).setChecked(true);
        click(reg.findViewById(R.id.registerButton));
        // The demo address already has an account, so the server refuses it and no token is
        // stored.
        await("taken e-mail message",
                () -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().contains("token"));

        type(reg, R.id.newUserName, "new@example.com");
        click(reg.findViewById(R.id.registerButton));
        await("token stored", () -> prefs().contains("token"));
        assertStarted(TabbedGroupsActivity.class, nextStarted());
        String token = prefs().getString("token", null);
        // A new account starts with no lists, and logging in with the same password succeeds,
        // which shows the password was stored by registering.
        assertEquals(0, ((JSONArray) http("GET", "/lists", token, null)).length());
        JSONObject login = (JSONObject) http("POST", "/user/login", null, "email=new@example.com&password=newpassword1");
        assertTrue(login.getBoolean("success"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends ListFragment> T fragment(AppCompatActivity a, String tag) {
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabbedGroupsListsGroupsAndCampaignsAndOpensContacts() throws Exception {
        signIn(DEMO, DEMO_PASSWORD);
        TabbedGroupsActivity tabs = Robolectric.buildActivity(TabbedGroupsActivity.class).setup().get();
        ListFragment groups = fragment(tabs, "groups");
        assertTrue(groups instanceof TabbedGroupsActivity.GroupsListFragment);
        // The list adapter is set only once the groups have loaded from the server.
        await("groups listed", () -> groups.getListAdapter() != null);
        ListAdapter g = groups.getListAdapter();
        assertEquals(3, g.getCount());
        assertEquals("Spring customers", rowText(g, 0, R.id.groupRowName));
        // The row's description is the group's contact count followed by "Contacts".
        assertEquals("4 Contacts", rowText(g, 0, R.id.groupRowDescription));
        // Row 1 is "Follow-ups" with 3 contacts, and the tap carries its name and count as the
        // "group.name" and "group.contactsCount" extras.
        tapRow(groups.getListView(), 1);
        Intent open = nextStarted();
        assertStarted(ContactsActivity.class, open);
        assertEquals("Follow-ups", open.getStringExtra("group.name"));
        assertEquals(3, open.getIntExtra("group.contactsCount", -1));

        // Selecting tab 1 runs a fragment transaction on the main looper; after idling, the
        // campaigns fragment is shown and the groups fragment is detached rather than removed, so
        // it can be reattached later.
        tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment campaigns = fragment(tabs, "contacts");
        assertTrue(campaigns instanceof TabbedGroupsActivity.CampaignsListFragment);
        assertTrue(groups.isDetached());
        await("campaigns listed", () -> campaigns.getListAdapter() != null);
        ListAdapter c = campaigns.getListAdapter();
        // The campaigns list orders the same three names differently: "Follow-ups" first and
        // "Spring customers" third.
        assertEquals(3, c.getCount());
        assertEquals("Follow-ups", rowText(c, 0, R.id.campaignRowName));
        assertEquals("Spring customers", rowText(c, 2, R.id.campaignRowName));
        tapRow(campaigns.getListView(), 2);
        open = nextStarted();
        assertStarted(ContactsActivity.class, open);
        assertEquals("Spring customers", open.getStringExtra("group.name"));
        // A campaign row carries a "campaign.id" extra in addition to the group name.
        assertNotNull(open.getStringExtra("campaign.id"));

        // Going back to tab 0 reattaches the same groups fragment object and detaches the
        // campaigns one.
        tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(groups.isDetached());
        assertTrue(campaigns.isDetached());
    }

    @Test
    public void groupsActivityListsGroupsOpensContactsAndLogsOut() throws Exception {
        signIn(DEMO, DEMO_PASSWORD);
        // The older ListActivity version of the groups screen, which loads the same three groups.
        ListActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        await("groups listed", () -> groups.getListAdapter() != null);
        assertEquals(3, groups.getListAdapter().getCount());
        assertEquals("3 Contacts", rowText(groups.getListAdapter(), 2, R.id.groupRowDescription));
        tapRow(groups.getListView(), 2);
        Intent open = nextStarted();
        assertStarted(ContactsActivity.class, open);
        assertEquals("Partners", open.getStringExtra("group.name"));
        // The intent from the tap is used to build ContactsActivity, so it loads that group's 3
        // contacts; the controller is destroyed afterwards so its work does not outlive this part
        // of the test.
        var list = Robolectric.buildActivity(ContactsActivity.class, open).setup();
        await("the group's contacts", () -> list.get().mContactsAdapter.getCount() == 3);
        list.destroy();

        // clickMenuItem returns true only when the activity handled the item; logging out starts
        // the welcome screen and removes the token.
        assertTrue(shadowOf(groups).clickMenuItem(R.id.menu_logout));
        assertStarted(WelcomeActivity.class, nextStarted());
        assertFalse(prefs().contains("token"));
    }

    @Test
    public void contactDetailShowsTheContactAndDoneSavesTheNotes() throws Exception {
        String token = signIn(DEMO, DEMO_PASSWORD);
        // The server's first contact is Anna, and her id is copied into the local contact so that
        // saving notes updates her record.
        JSONObject anna = ((JSONObject) http("GET", "/contacts", token, null)).getJSONArray("contacts").getJSONObject(0);
        assertEquals("Anna", anna.getString("first_name"));
        // The last constructor argument "1-Conversation" is expected to show as just
        // "Conversation" in lastConversationInfo.
        ContactCall contact = new ContactCall("Anna", "Berg", null, "+46701234567", false, "1-Conversation");
        contact.id = anna.getString("id");
        contact.company = "Berg Bygg AB";
        contact.notes = "Prefers calls before lunch";
        // The "Position" extra of 2 comes back as "INDEX" in the result, so the caller knows which
        // row to update.
        Intent intent = new Intent(app(), ContactDetailActivity.class).putExtra("contact", contact).putExtra("Position", 2);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();

        assertEquals("Anna Berg", ((TextView) detail.findViewById(R.id.contactRowName)).getText().toString());
        assertEquals("Berg Bygg AB", ((TextView) detail.findViewById(R.id.contactRowCompany)).getText().toString());
        assertEquals("+46701234567", ((TextView) detail.findViewById(R.id.contactRowNumber)).getText().toString());
        assertEquals("Conversation", ((TextView) detail.findViewById(R.id.lastConversationInfo)).getText().toString());
        assertEquals(contact.notes, ((EditText) detail.findViewById(R.id.notesEditText)).getText().toString());

        // The static flag is reset first, so the assertion after Done proves the tap itself set
        // it.
        ContactsActivity.returningFromSavingNotes = false;
        type(detail, R.id.notesEditText, "Call on Monday");
        click(detail.findViewById(R.id.tvDone));
        assertTrue(ContactsActivity.returningFromSavingNotes);
        assertFalse(detail.isFinishing()); // the save's outcome closes the screen
        // idleFor advances the looper's clock by 500 ms, so messages posted with a delay run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("notes saved toast", () -> ShadowToast.getLatestToast() != null
                && detail.getString(R.string.toast_notes_saved).equals(toast()));
        assertTrue(detail.isFinishing());
        // On success the screen returns RESULT_OK with the new notes and the original index as
        // extras.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("Call on Monday", shadowOf(detail).getResultIntent().getStringExtra("CONTACT_NOTES"));
        assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("INDEX", -1));
        assertEquals("Call on Monday", annaNotes(token));

        // the keyboard's Done action and the back key save as well
        ContactDetailActivity typed = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        type(typed, R.id.notesEditText, "Call on Tuesday");
        ((EditText) typed.findViewById(R.id.notesEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("notes saved by the keyboard", () -> typed.isFinishing() && "Call on Tuesday".equals(annaNotes(token)));
        ContactDetailActivity back = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        type(back, R.id.notesEditText, "Call on Wednesday");
        // A full down and up pair is sent, as a real back press delivers.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("notes saved on back", () -> back.isFinishing() && "Call on Wednesday".equals(annaNotes(token)));
    }

    /**
     * Reads the notes of the server's first contact, expected to be Anna, so each save can be
     * checked where it matters, at the server.
     */
    private String annaNotes(String token) {
        try {
            return ((JSONObject) http("GET", "/contacts", token, null)).getJSONArray("contacts").getJSONObject(0).getString("notes");
        } catch (Exception e) {
            // Any failure of the request is wrapped in an AssertionError, so the caller needs no
            // throws clause and the failure reads as a failed test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void addListAndNotSubscribeShowTheirLayouts() {
        Activity add = Robolectric.buildActivity(AddListActivity.class).setup().get();
        // AddListActivity is only checked for its layout: two text fields and the save and cancel
        // buttons.
        assertTrue(add.findViewById(R.id.editTextName) instanceof EditText);
        assertTrue(add.findViewById(R.id.editTextDescription) instanceof EditText);
        assertNotNull(add.findViewById(R.id.buttonSaveList));
        assertNotNull(add.findViewById(R.id.buttonCancelList));

        Activity not = Robolectric.buildActivity(NotSubscribeActivity.class).setup().get();
        View content = not.findViewById(android.R.id.content);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The string id is looked up by name at run time with getIdentifier, and findViewsWithText
        // must find exactly one view showing that text, and it must be visible.
        content.findViewsWithText(found, not.getString(not.getResources().getIdentifier("not_subscribed", "string", not.getPackageName())), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
    }
}
