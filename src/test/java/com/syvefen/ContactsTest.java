/*
 * Drives one campaign's contact list end to end under Robolectric, against the server reached
 * through the signIn and http helpers of AppTestBase. It covers list rows, the auto-dialer loop,
 * single calls, deletion, the profile and in-call screens, and the call-length thresholds. A test
 * opens the list with open(), which also builds the CallListenerService the activity starts. It
 * then simulates calls with talk(), which flips the shadow telephony state and backdates the
 * stored call start. Checks on launched screens read the application's started-activity queue
 * through lastStarted(), which idles the main looper first and consumes one intent per call.
 */
package com.syvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.Manifest.permission.CALL_PHONE;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvefen.android_alpha.ContactInformationActivity;
import com.syvefen.android_alpha.ContactProfileActivity;
import com.syvefen.android_alpha.ContactsActivity;
import com.syvefen.android_alpha.LoginActivity;
import com.syvefen.android_alpha.R;
import com.syvefen.controller.NotificationController;
import com.syvefen.models.CallInfo;
import com.syvefen.phonecalls.CallListenerService;
import com.syvefen.phonecalls.CallResultPersister;
import com.syvefen.services.CallRecordTask;
import com.syvefen.services.ContactsTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** A campaign's contacts (list 1 of the seed: Anna Berg, Johan Lind, Maria Ek, Peter Sand). */
public class ContactsTest extends AppTestBase {
    /**
     * Numbers of contacts 2, 3 and 4 of list 1; assertDialled compares them with the tel: URI of
     * an ACTION_CALL intent.
     */
    private static final String JOHAN = "+46702345678", MARIA = "+46703456789", PETER = "+46704567890";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, where the tests read and write "username", "campaign.1.lastcalled" and
     * "call.began".
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Activity controllers built by the tests, so closeScreens can destroy them after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by open(); most helpers below dereference controller and contacts, so open() must run
     * first.
     */
    private ActivityController<ContactsActivity> controller;
    private ContactsActivity contacts;
    /**
     * Also set by open(); phone is the service's TelephonyManager, whose shadow call state the
     * tests flip.
     */
    private ServiceController<CallListenerService> service;
    private TelephonyManager phone;
    /**
     * Sign-in token for the direct http calls that read or change the server's data.
     */
    private String token;

    @Before
    public void signInDemo() throws Exception {
        // These statics outlive any activity instance, so a value left by an earlier test would
        // otherwise carry into this one.
        ContactsActivity.returningFromSavingNotes = false;
        ContactsActivity.mCallingContactCall = null;
        NotificationController.getInstance().removeAllListeners();
        // Stored so that list(), callsOf() and the direct PUT, POST and DELETE requests can act as
        // the demo user.
        token = signIn(DEMO, DEMO_PASSWORD);
        // The app dials with ACTION_CALL, so the permission is granted by default;
        // callOneContactFromRowIconAndContextMenu withdraws it again.
        shadowOf(app).grantPermissions(CALL_PHONE);
    }

    @After
    public void closeScreens() {
        // Destroys every screen a test built, then the service if open() created one.
        opened.forEach(ActivityController::destroy);
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void contactRowsWithMergedCallResults() throws Exception {
        open();
        // Row 0's status comes only from a call the server holds, so this checks that server calls
        // are merged into the rows.
        assertEquals("Spring customers", text(contacts, R.id.tvTitle));
        assertEquals("Anna Berg", text(row(0), R.id.contactRowName));
        assertEquals("Berg Bygg AB", text(row(0), R.id.contactRowCompany));
        // the seed's 210 s call to Anna, known by the server only
        assertEquals(View.VISIBLE, shown(row(0), R.id.layoutStatus));
        assertEquals("ANSWER", text(row(0), R.id.tvStatus));
        assertEquals(View.GONE, shown(row(1), R.id.layoutStatus));
        assertEquals("Peter Sand", text(row(3), R.id.contactRowName));
        // Row 3's contact has no company, so its company view is hidden rather than left blank.
        assertEquals(View.GONE, shown(row(3), R.id.contactRowCompany));
        // the contacts' data stays out of the log
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("anna@bergbygg.example")));

        // Without a stored username, the screen hands over to LoginActivity instead of showing the
        // list.
        prefs.edit().remove("username").commit();
        // finish() in onCreate: the host goes straight on to onDestroy
        var noUser = Robolectric.buildActivity(ContactsActivity.class, intent()).create();
        // Only create() is run on this controller, because the activity finishes during create.
        assertOpens(LoginActivity.class, lastStarted());
        assertTrue(noUser.get().isFinishing());
        noUser.destroy();
    }

    @Test
    public void autoDialerLoopPauseResumeStopAndSpeak() throws Exception {
        // The "CallInterval" settings set a 2 s pause between loop calls and turn on spoken
        // announcements.
        settings().putInt("CallIntervalkey", 2).putBoolean("SPEAK", true).commit();
        open();
        click(R.id.contacts_callBtn);
        assertDialled(JOHAN); // Anna had a conversation: skipped
        // Advances the looper clock by 3 s, so the delayed announcement has run before the spoken
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Calling Johan Lind", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // A 20 s call is 20000 ms, which falls in the 1000–30999 ms NoAnswer band of
        // callLengthOutcomeBounds, so the row reads "NO ANSWER".
        talk(20);
        // The key appears only once the call has been recorded.
        await("call recorded", () -> prefs.contains("campaign.1.lastcalled"));
        assertEquals(1, callsOf("2").size());
        assertEquals(20, callsOf("2").get(0).getLong("call_time"));
        assertEquals("NoAnswer", new CallResultPersister(app).getCallResult(null, "2"));
        assertEquals("NO ANSWER", text(row(1), R.id.tvStatus));

        TextView pause = contacts.findViewById(R.id.contacts_pauseBtn);
        assertEquals(View.VISIBLE, shown(contacts, R.id.contacts_pause_stop_layout));
        assertEquals("Pause", pause.getText().toString());
        pause.performClick();
        // While paused, no call may start within 2.5 s, which is longer than the 2 s interval.
        assertNoCallWithin(2500);
        pause.performClick(); // now "Call": resumes
        assertEquals("Pause", pause.getText().toString());
        // Waits real time just past the 2 s interval; the looper idle in lastStarted then lets the
        // due call start.
        Thread.sleep(2300);
        assertDialled(MARIA);

        talk(5);
        // Waits until the loop's progress key names contact 3, so that call is stored before the
        // loop is stopped.
        await("second call recorded", () -> "3".equals(prefs.getString("campaign.1.lastcalled", null)));
        click(R.id.contacts_stopBtn);
        // After Stop, no further call starts, and the call button replaces the pause/stop bar.
        assertNoCallWithin(2500);
        assertEquals(View.VISIBLE, shown(contacts, R.id.contacts_callBtn));
        assertEquals(View.GONE, shown(contacts, R.id.contacts_pause_stop_layout));
    }

    @Test
    public void notesAfterCallOpensProfileAndLoopGoesOn() throws Exception {
        // With notes on, a profile screen opens after every loop call, and the loop waits until
        // that screen is closed.
        settings().putBoolean("NOTES_KEY", true).commit();
        open();
        // a profile opened by a row tap before any call, closed with Done
        listView().performItemClick(row(3), 3, 3);
        closeProfile(true);

        click(R.id.contacts_callBtn);
        assertDialled(JOHAN);
        talk(40);
        await("profile after the call", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, callsOf("2").size()); // the first call is recorded
        assertEquals("Johan Lind", text(closeProfile(true), R.id.tvName));
        // Gives the loop time to place its next call after the profile result comes back.
        Thread.sleep(1300);
        assertDialled(MARIA);
        assertEquals(1, callsOf("2").size()); // not recorded again

        talk(10);
        await("profile after the second call", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Leaving with Back also lets the loop go on to the next contact, and the 10 s call is
        // still recorded.
        assertEquals("Maria Ek", text(closeProfile(false), R.id.tvName)); // left with Back
        Thread.sleep(1300);
        assertDialled(PETER);
        assertEquals(1, callsOf("3").size());
    }

    @Test
    public void callOneContactFromRowIconAndContextMenu() throws Exception {
        // Denying CALL_PHONE makes the row icon request the permission instead of dialling.
        shadowOf(app).denyPermissions(CALL_PHONE);
        open();
        row(2).findViewById(R.id.icCall).performClick();
        var asked = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(CALL_PHONE, asked.requestedPermissions[0]);
        contacts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied! Cannot make call!", ShadowToast.getTextOfLatestToast());
        // lastStarted pops one intent per call, so this drains the queue and checks that none of
        // the queued intents was a call.
        for (Intent i = lastStarted(); i != null; i = lastStarted()) {
            assertFalse(Intent.ACTION_CALL.equals(i.getAction()));
        }

        shadowOf(app).grantPermissions(CALL_PHONE);
        // Picks the "Start call" entry of row 3's long-press menu; see contextMenu.
        contextMenu(3, "Start call");
        assertDialled(PETER);
        row(2).findViewById(R.id.icCall).performClick();
        assertDialled(MARIA);
        // The single tap on row 2's icon queued exactly one call intent.
        assertNull(lastStarted()); // one tap, one call
    }

    /** The loop's timed call runs on the main thread, so a contact with no number gets its toast. */
    @Test
    public void loopPassesOverAContactWithNoNumber() throws Exception {
        // Clears contact 4's number on the server, so the list loads it without a number.
        http("PUT", "/contacts/4", token, "number=");
        settings().putInt("CallIntervalkey", 1).commit();
        // Marks contact 2 as the last one called, so the loop resumes at contact 3 and then
        // reaches contact 4.
        prefs.edit().putString("campaign.1.lastcalled", "2").commit();
        open();
        click(R.id.contacts_callBtn);
        assertDialled(MARIA);
        talk(5);
        // After contact 3's call, the loop comes to contact 4, which has no number, and shows this
        // toast.
        await("Peter's toast", () -> "Invalid phone number".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.contacts_stopBtn);
    }

    @Test
    public void deleteContactFromContextMenu() throws Exception {
        open();
        // Marks row 3 as the current call; after the delete shifts the rows, that position lies
        // past the end of the list.
        contacts.mContactsAdapter.setCurrentCall(3);
        contextMenu(1, "Delete contact");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Contact", shadowOf(confirm).getTitle().toString());
        // In this dialog, the negative button is the one that confirms the delete.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The row is removed locally at once: 3 rows remain and contact 3 moves up to position 1.
        assertEquals(3, contacts.mContactsAdapter.getCount());
        assertEquals("Maria Ek", text(row(1), R.id.contactRowName));
        // Peter, marked before the delete, is now past the end: Maria can still be marked
        contacts.mContactsAdapter.setCurrentCall(1);
        assertTrue(contacts.mContactsAdapter.getItem(1).currentCall);
        // The toast is a custom layout, so centeredToast reads its text view once the server has
        // answered.
        await("delete answered", () -> "Deleted the contact successfully".equals(centeredToast()));
        assertEquals(3, contacts().length());
        assertFalse(contacts().toString().contains("Johan"));

        // the server no longer knows Maria: its answer is shown
        http("DELETE", "/contacts/3", token, null);
        // Deleting contact 3 again, after the server has already deleted it, must show the failure
        // text.
        contextMenu(1, "Delete contact");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("failed delete answered", () -> "Could not delete the contact".equals(centeredToast()));
    }

    @Test
    public void profileShowsSavesAndReturnsTheContact() throws Exception {
        open();
        listView().performItemClick(row(1), 1, 1);
        Intent request = lastStarted();
        ContactProfileActivity profile = Robolectric.buildActivity(ContactProfileActivity.class, request).setup().get();
        assertEquals("Johan Lind", text(profile, R.id.tvName));
        assertEquals(JOHAN, text(profile, R.id.tvPhoneNumber));
        assertEquals("johan@lindco.example", text(profile, R.id.tvEmail));
        assertEquals("Asked for a price list", text(profile, R.id.tvNote));

        // The profile's own call button dials, and the call is recorded under the list's campaign.
        profile.findViewById(R.id.btnCall).performClick();
        assertDialled(JOHAN);
        // the in-call overlay shows the profile's contact; the call is recorded in the list's campaign
        var overlay = Robolectric.buildActivity(ContactInformationActivity.class, talk(15)).setup();
        opened.add(overlay);
        assertTrue(text(overlay.get(), R.id.tvContact).contains("Johan"));
        // Once this call is recorded, the campaign's last-called key names contact 2.
        await("call recorded", () -> "2".equals(prefs.getString("campaign.1.lastcalled", null)));
        assertEquals(1, callsOf("2").size());
        click(R.id.contacts_stopBtn);
        profile.findViewById(R.id.btnSMS).performClick();
        // SMS goes out as a smsto: URI, and mail as ACTION_SEND with the address in EXTRA_EMAIL.
        assertEquals("smsto:" + JOHAN, lastStarted().getDataString());
        profile.findViewById(R.id.btnEmail).performClick();
        Intent mail = lastStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("johan@lindco.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        ((EditText) profile.findViewById(R.id.tvNote)).setText("Send the price list in May");
        ((EditText) profile.findViewById(R.id.tvPhoneNumber)).setText("+46701112233");
        ((EditText) profile.findViewById(R.id.tvEmail)).setText("johan@lind.example");
        // Done sends the edited fields to the server; the screen finishes only when the save
        // returns.
        profile.findViewById(R.id.tvDone).performClick();
        assertFalse(profile.isFinishing()); // the save's outcome closes the screen
        // Advances 600 ms of looper time, so any delayed step of the save can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await("contact saved", () -> profile.isFinishing() && contacts().toString().contains("Send the price list in May"));
        JSONObject saved = contacts().getJSONObject(1);
        assertEquals("+46701112233", saved.getString("number"));
        assertEquals("johan@lind.example", saved.getString("email"));

        // Hands the profile's result to the list, which updates row 1's notes and number from it
        // without reloading.
        shadowOf(contacts).receiveResult(request, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals("Send the price list in May", contacts.mContactsAdapter.getItem(1).notes);
        assertEquals("+46701112233", contacts.mContactsAdapter.getItem(1).number);
    }

    @Test
    public void inCallOverlayShowsContactSavesNotesAndClosesOnHangUp() throws Exception {
        open();
        click(R.id.contacts_callBtn);
        assertDialled(JOHAN);
        // The dialer comes to the front, so the list is paused before the call goes off-hook.
        controller.pause();
        // Going off-hook makes the call listener start the ContactInformationActivity overlay for
        // the contact being called.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Intent up = lastStarted();
        assertOpens(ContactInformationActivity.class, up);
        var overlayController = Robolectric.buildActivity(ContactInformationActivity.class, up).setup();
        ContactInformationActivity overlay = overlayController.get();
        assertTrue(text(overlay, R.id.tvContact).contains("Johan"));
        assertTrue(text(overlay, R.id.tvContact).contains("Lind & Co"));
        assertEquals("Asked for a price list", text(overlay, R.id.edtNotes));
        ((EditText) overlay.findViewById(R.id.edtNotes)).setText("Call again on Friday");
        // Counts adapter change notifications, proving that the row is refreshed after the overlay
        // saves the notes.
        int[] rowUpdates = new int[1];
        contacts.mContactsAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() {
                rowUpdates[0]++;
            }
        });

        // Hanging up finishes the overlay, which saves the edited notes.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(overlay.isFinishing());
        // Runs the rest of the overlay's lifecycle, so any work done on pause, stop or destroy
        // happens too.
        overlayController.pause().stop().destroy();
        await("notes saved", () -> contacts().toString().contains("Call again on Friday") && rowUpdates[0] > 0);
        assertEquals("Call again on Friday", contacts.mContactsAdapter.getItem(1).notes);
    }

    @Test
    public void campaignLinkDialog() throws Exception {
        open();
        // The campaign button opens a dialog with a web link and a close icon.
        click(R.id.campaignBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.open_link_button).performClick();
        Intent web = lastStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://my.dialer-app.example/downloadpage", web.getDataString());
        dialog.findViewById(R.id.close_icon).performClick();
        assertFalse(dialog.isShowing());
    }

    /** getNextContactToCall and CallResultPersister's merge of the server's calls. */
    @Test
    public void nextContactChoiceAndMergedServerCalls() throws Exception {
        // Johan: a long call, then (posted first) a later 20.9 s one: the later one counts
        long later = java.time.Instant.parse("2024-03-02T11:00:00.123Z").toEpochMilli();
        // Switches to a non-UTC default zone, so a timestamp that went through local-time
        // conversion would no longer match; the finally block restores the zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm")); // the server's times are UTC all the same
        try {
            CallRecordTask record = new CallRecordTask();
            // Records a call of 20900 ms for contact 2 in list 1, through the same task the app
            // uses.
            record.start(token, "2", "", "1", later, later + 20_900);
            // The begin time comes back unchanged, both from the record response and in the loaded
            // list's calls.
            assertEquals(later, record.get().callInfo.get(0).beginTimestamp);
            ContactsTask load = new ContactsTask(app);
            load.start(token, null, "1");
            assertTrue(load.get().calls.stream().anyMatch(call -> call.beginTimestamp == later));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Posts an earlier call from 3,600,000 to 3,400,000 ms before the later one. That is 200
        // s, a Conversation (at least 61000 ms), yet the later 20.9 s call, a NoAnswer, is the one
        // that counts.
        http("POST", "/calls", token, "list_id=1&contact_id=2&began=" + (later - 3_600_000) + "&ended=" + (later - 3_400_000));
        // With contact 3 as the last called, the list checks position 3, the next contact.
        prefs.edit().putString("campaign.1.lastcalled", "3").commit();
        open();
        assertEquals("NoAnswer", new CallResultPersister(app).getCallResult(null, "2"));
        assertEquals("NO ANSWER", text(row(1), R.id.tvStatus));
        // resumes after the last contact called (Maria)
        assertEquals(3, listView().getCheckedItemPosition());

        // Contact 4 is the last contact, so the loop has nobody left to call; it shows the toast,
        // dials nothing and clears the key.
        prefs.edit().putString("campaign.1.lastcalled", "4").commit();
        click(R.id.contacts_callBtn);
        idle();
        assertEquals("All calls have been made", centeredToast());
        assertNull(lastStarted());
        assertFalse(prefs.contains("campaign.1.lastcalled"));
        // With the key cleared, the loop starts again from the top, skipping contact 1, which had
        // a conversation.
        click(R.id.contacts_callBtn);
        assertDialled(JOHAN); // Anna (conversation) skipped, Johan (no answer) not
    }

    @Test
    public void callLengthOutcomeBounds() {
        // Length is end minus begin in ms. 999 ms gives "None" and 1000 ms gives NoAnswer;
        // NoAnswer runs up to 30999 ms, Voicemail from 31000 to 60999 ms, and Conversation from
        // 61000 ms.
        assertEquals("None", CallInfo.calculateCallLength(5000, 5999));
        assertEquals("NoAnswer", CallInfo.calculateCallLength(0, 1000));
        assertEquals("NoAnswer", CallInfo.calculateCallLength(0, 30_999));
        assertEquals("Voicemail", CallInfo.calculateCallLength(0, 31_000));
        assertEquals("Voicemail", CallInfo.calculateCallLength(0, 60_999));
        assertEquals("Conversation", CallInfo.calculateCallLength(0, 61_000));
    }

    /** The extras CampaignsActivity puts for list 1. */
    private Intent intent() {
        // The group id is an explicit null, and the campaign id "1" makes the activity load list
        // 1.
        return new Intent(app, ContactsActivity.class).putExtra("group.id", (String) null)
                .putExtra("group.name", "Spring customers").putExtra("group.contactsCount", 0)
                .putExtra("campaign.id", "1");
    }

    /** Opens the list as CampaignsActivity does and starts the call listener the activity asks for. */
    private void open() throws Exception {
        // setup() runs create, start, resume and the first layout.
        controller = Robolectric.buildActivity(ContactsActivity.class, intent()).setup();
        opened.add(controller);
        contacts = controller.get();
        // Rows arrive from the server asynchronously, so the helper waits until the adapter has
        // rows.
        await("contacts", () -> contacts.mContactsAdapter.getCount() > 0);
        Intent started = shadowOf(app).getNextStartedService();
        assertOpens(CallListenerService.class, started);
        // The service is only created, not started; its TelephonyManager shadow drives the call
        // states.
        service = Robolectric.buildService(CallListenerService.class, started).create();
        phone = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The dialer takes the call, it lasts the given seconds, hangs up, and the list is back in front; gives the overlay's intent. */
    private Intent talk(int seconds) throws Exception {
        // Pauses the list, as it would be when the dialer is in front.
        controller.pause();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Intent overlay = lastStarted();
        assertOpens(ContactInformationActivity.class, overlay);
        // Moves the stored call start back by the given seconds, so end minus begin measures that
        // length; talk(20) subtracts 20000 ms.
        prefs.edit().putLong("call.began", prefs.getLong("call.began", 0) - seconds * 1000L).commit();
        // On hang-up, the listener brings the list back with a "fromCall" extra, and the list is
        // then resumed.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent back = lastStarted();
        assertOpens(ContactsActivity.class, back);
        assertTrue(back.hasExtra("fromCall"));
        controller.resume();
        return overlay;
    }

    /** Done (or Back) on the profile the list opened; its result goes back to the list, which comes to the front. */
    private ContactProfileActivity closeProfile(boolean done) throws Exception {
        controller.pause();
        Intent request = lastStarted();
        assertOpens(ContactProfileActivity.class, request);
        var c = Robolectric.buildActivity(ContactProfileActivity.class, request).setup();
        opened.add(c);
        if (done) {
            // Done saves through the server; looper time is advanced, then the helper waits until
            // the save finishes the screen.
            c.get().findViewById(R.id.tvDone).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            await("profile saved", () -> c.get().isFinishing());
        } else {
            c.get().onBackPressed();
        }
        // Passes the profile's result code and intent back to the list, as the system would.
        shadowOf(contacts).receiveResult(request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        controller.resume();
        return c.get();
    }

    private void contextMenu(int position, String title) {
        // A long press opens the row's menu as an AlertDialog with a list; the helper clicks the
        // entry whose text matches the title.
        row(position).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (menu.getListView().getAdapter().getItem(i).toString().equals(title)) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static View find(Object root, int id) {
        // Root is either a View (a row) or an Activity; any other type fails the cast.
        return root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
    }

    private static int shown(Object root, int id) {
        return find(root, id).getVisibility();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void click(int id) {
        contacts.findViewById(id).performClick();
    }

    private SharedPreferences.Editor settings() {
        // A separate preferences file from the default one; the tests put the interval, speech and
        // notes switches in it.
        return app.getSharedPreferences("CallInterval", Context.MODE_PRIVATE).edit();
    }

    private ListView listView() {
        return contacts.findViewById(android.R.id.list);
    }

    private View row(int position) {
        ListView list = listView();
        // Idles and then lays the list out at 480 by 2000 px, so the ListView has created child
        // views for the rows.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Children exist only for visible rows, so the position is taken relative to the first
        // visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private Intent lastStarted() {
        idle();
        // Pops the next started activity, so successive calls see successive intents, and null
        // when the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertDialled(String number) {
        Intent call = lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private void assertNoCallWithin(long ms) throws InterruptedException {
        // Sleeps real time, so the loop's timers can come due, then checks that nothing was
        // launched.
        Thread.sleep(ms);
        assertNull(lastStarted());
    }

    private static String centeredToast() {
        // Null when no toast was shown; otherwise the text of the custom view's toastText.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    private JSONArray contacts() {
        // The server's own view of list 1, for comparing with what the screen shows.
        return list().optJSONArray("contacts");
    }

    private List<JSONObject> callsOf(String contactId) {
        JSONArray calls = list().optJSONArray("calls");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < calls.length(); i++) {
            // Contact ids are compared as strings, matching the ids the tests pass.
            if (calls.optJSONObject(i).optString("contact_id").equals(contactId)) found.add(calls.optJSONObject(i));
        }
        return found;
    }

    private JSONObject list() {
        try {
            // The checked exception is wrapped so that list() can be used inside await lambdas.
            return (JSONObject) http("GET", "/lists/1/contacts", token, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
