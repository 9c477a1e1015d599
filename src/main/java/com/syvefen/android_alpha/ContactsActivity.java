/*
 * Lists the contacts of one group or campaign and drives an auto-dial loop over them, with an SMS
 * web page that can be shown inside the activity in a WebView. Contacts come from a ContactsTask.
 * handleContactsResult merges them with locally persisted call results and picks the next contact.
 * startCall and startNextCall choose a contact, and makeCall fires a phone-call intent. onResume
 * then reads the finished call from shared preferences, persists it and posts it with a
 * CallRecordTask, whose result reloads the contacts and resumes the loop. mInCallLoop, mPause,
 * mReturningFromCall, mHighLight and mPreviousCallInfo carry the loop's state between these steps.
 */
package com.syvefen.android_alpha;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.syvefen.SyveFen;
import com.syvefen.adapter.ContactsArrayAdapter;
import com.syvefen.android_alpha.databinding.ActivityContactsBinding;
import com.syvefen.controller.NotificationController;
import com.syvefen.models.CallInfo;
import com.syvefen.models.Contact;
import com.syvefen.models.ContactCall;
import com.syvefen.phonecalls.CallListenerService;
import com.syvefen.phonecalls.CallResultPersister;
import com.syvefen.service_access_objects.AutologinResult;
import com.syvefen.services.CallRecordTask;
import com.syvefen.services.ContactsTask;
import com.syvefen.services.DeleteContactsTask;
import com.syvefen.services.MsgPlatformAutologinTask;
import com.syvefen.utility.LogUtils;
import com.syvefen.utility.Logging;
import com.syvefen.utility.Logr;
import com.syvefen.utility.MessageEvent;
import com.syvefen.utility.Util;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;

/**
 * Registers itself as a notification listener in onCreate and removes itself in onDestroy. It
 * receives per-row call taps through onClickButtonCall and SMS page requests through
 * onWebContentLoaded.
 */
public class ContactsActivity extends AppCompatActivity implements
        NotificationController.NotificationListener, AdapterView.OnItemClickListener, ContactsArrayAdapter.Listener, ContactsArrayAdapter.WebContentListener {
    /**
     * Used as the DialogManager key; the same title is dismissed before each contacts fetch and
     * again when its result arrives.
     */
    private static final String RETRIEVING_CONTACTS_TITLE = "Retrieving Contacts";

    /**
     * Request code for ContactProfileActivity. onActivityResult matches it to apply the edited
     * notes, phone and email.
     */
    public static final int ACTIVITY_CONTACT_RESULT = 100;

    /**
     * Contact and list index chosen by the latest startNextCall or startNextSelectedCall. When
     * notes-after-call is on and the loop is running, startContactsTask opens this contact's
     * profile instead of dialling.
     */
    private ContactCall mContactShowNotesAfterCallEnds;
    private int mContactIndexShowNotesAfterCallEnds;
    private ActivityContactsBinding binding;
    private WebView webView;

    /**
     * Drives onBackPressed: SEND_TEXT goes back to the list and CONTACT_LIST finishes the
     * activity. onWebContentLoaded switches to SEND_TEXT once the page loads without a login
     * title.
     */
    private enum ScreenState {
        GROUP_LIST, // You're on the main page with the list of groups
        CONTACT_LIST, // You're inside a campaign, viewing contacts
        SEND_TEXT // You're showing the SMS webview
    }


    /**
     * Shows the group name as the title; onBackPressed puts the same title back when leaving the
     * SMS page.
     */
    private void setActionBar() {
        binding.tvTitle.setText(mGroupName);
    }
    /**
     * Snapshot of the last call, rebuilt from shared preferences by getPreviousCallInfo. callId is
     * filled in later from the call-record reply, and makeCall passes it on with the next call
     * when returning from a call.
     */
    private static class PreviousCallInfo {
        public String groupId;
        public String contactId;
        public String prevCallId;
        public String callId;
        public long began;
        public long ended;
        public String callLength;
        public String campaignId;
    }

    /**
     * Static, so it outlives this activity instance; it is set to each contact chosen for a call.
     */
    private static ContactCall sPreviousContact;



    /**
     * Delayed call used by the loop. It is scheduled on a java.util.Timer after mCallInterval ms,
     * so run() executes on the timer's own thread. It must hop back to the UI thread before
     * makeCall touches views and starts activities.
     */
    private class MakeCallTask extends TimerTask {
        private ContactCall contactToCall;

        public MakeCallTask(ContactCall toCall) {
            contactToCall = toCall;
        }

        @Override
        public void run() {

            Logging.e("MakeCallTask makecall");

            runOnUiThread(() -> ContactsActivity.this.makeCall(contactToCall));
        }
    }

    /**
     * Identity of the group, taken from the launching extras. mGroupId keys every
     * CallResultPersister lookup. mCampaignId is sent to the server tasks and keys the last-called
     * preference.
     */
    private String mGroupId;
    private String mGroupName;
    private String mCampaignId;
    private int mGroupContactsCount;
    private LinearLayout mContactsPauseStopLayout;
    private Button mPauseButton;
    private View mEmptyListView;
    private PreviousCallInfo mPreviousCallInfo;
    private SharedPreferences mSharedPreferences;
    /**
     * Backing list handed to the adapter in onCreate and onActivityResult. handleContactsResult
     * clears and refills it in place. When it is empty, startContactsTask and startNextCall fetch
     * contacts from the server instead of dialling.
     */
    private ArrayList<ContactCall> mContactArray = new ArrayList<>();
    public ContactsArrayAdapter mContactsAdapter = null;
    private ListView lvList;
    /**
     * Row chosen by hand: onClickButtonCall stores the tapped position, and
     * getSelectedContactToCall stores that index plus one. getNextContactToCall then anchors on
     * row mHighLight-1. A value of -1 means unset and is restored after each use; 0 means start
     * from the top.
     */
    int mHighLight = -1;
    private boolean mShowNotesAfterCallEnds;
    public TextToSpeech mTextToSpeech;
    /**
     * Filled lazily by getAuthToken from the token preference.
     */
    private String mCachedToken;
    /**
     * While true, startNextCall and startNextSelectedCall return at once without dialling.
     */
    private boolean mPause;

    /**
     * One-shot flag set by makeCall, so showLayoutPause reveals the pause/stop bar once per placed
     * call and then clears it.
     */
    private boolean mShouldShowPauseLayout;
    private Button mCampaignButton;

    public CountDownTimer mTextToSpeechTimer;
    private CountDownTimer mToastTimer;

    /**
     * The pending MakeCallTask. Pause and stop cancel it, and it is also cancelled before each
     * reschedule.
     */
    private MakeCallTask mNextCallTimer;
    private boolean mInCallLoop;
    /**
     * Delay between loop calls in milliseconds; for example, a stored interval of 3 gives 3000.
     */
    private int mCallInterval;

    /**
     * Public and static, so it can be reached without this activity instance; makeCall sets it to
     * the contact whose call is starting.
     */
    public static ContactCall mCallingContactCall;
    /**
     * Public static flag that onResume tests and clears. When it is set on a return from a call,
     * onResume only restarts the loop and does not persist the call again.
     */
    public static boolean returningFromSavingNotes;

    /**
     * One listener serves the call, pause and stop buttons, told apart by view id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.contacts_callBtn) {
                FirebaseAnalytics fba = FirebaseAnalytics.getInstance(getApplicationContext());
                fba.logEvent("StartCalling", null);
                AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                logger.logEvent("StartCalling");
                startCall();
            } else if (id == R.id.contacts_pauseBtn) {
                // The pause button doubles as a resume button, told apart only by its current
                // label. When the label reads anything other than Pause, the controls are reset
                // and the next call starts.
                if (mPauseButton.getText().toString().trim().equals("Pause")) {
                    pauseCallLoop();
                } else{
                    startControls();
                    startNextCall();
                }
            } else if (id == R.id.contacts_stopBtn) {
                stopCallLoop();
            }
        }
    };
    /**
     * Set from the fromCall extra or by notifyBackFromCall. In onResume it chooses between
     * persisting a finished call and resetting the campaign. In getNextContactToCall it chooses
     * between the saved last-called contact and the previous call's contact.
     */
    private boolean mReturningFromCall = false;

    /**
     * Read from the SPEAK preference in onCreate; makeCall only announces the contact by voice
     * when it is true.
     */
    public boolean mShouldSpeakContactInfo = false;

    private boolean isSendTextActive = false;

    /**
     * Starts at CONTACT_LIST, so a back press before any SMS page is shown finishes the activity.
     */
    private ScreenState currentScreen = ScreenState.CONTACT_LIST; // Start on contact list

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContactsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        lvList = binding.list;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String userEmail = sharedPreferences.getString("username", null);
        sharedPreferences.getString("session_id", null);

        // Without a stored username the activity hands off to LoginActivity and stops setup here,
        // before any listener, service or EventBus registration.
        if (userEmail == null || userEmail.isEmpty()) {
            Log.e("ContactsActivity", "User email not found for SMS, defaulting to null");
            Toast.makeText(this, "Please log in to continue", Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
            return;
        }
        lvList.setOnItemClickListener(this);

        // Initialize WebView
        webView = binding.webview;
        // The WebView stays hidden until onWebContentLoaded sees a page that is not a login page.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setVisibility(android.view.View.GONE); // Initially hidden
        } else {
            Log.e("ContactsActivity", "WebView not found in layout");
        }

        // Reset on activity creation
        mContactShowNotesAfterCallEnds = null;
        mContactIndexShowNotesAfterCallEnds = 0;
        // Registers for call notifications such as notifyBackFromCall; onDestroy removes the same
        // listener.
        SyveFen app = (SyveFen) getApplication();
        app.getNotificationController().addListener(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Extras must be read before the contacts task starts, because that task sends mGroupId
        // and mCampaignId.
        populateFromExtras(getIntent().getExtras());
        mContactsAdapter = new ContactsArrayAdapter(ContactsActivity.this, mContactArray, this);
        lvList.setAdapter(mContactsAdapter);
        // The list is still empty here, so this always fetches contacts from the server.
        startContactsTask();
        registerForContextMenu(lvList);
        setActionBar();
        getWindow().setBackgroundDrawable(null);
        binding.ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mContactsPauseStopLayout = binding.contactsPauseStopLayout;
        //init pause button
        mPauseButton = binding.contactsPauseBtn;
        mPauseButton.setOnClickListener(mOnClickListener);
        // The interval is stored in seconds under CallIntervalkey and defaults to 1, giving a 1000
        // ms wait between loop calls.
        SharedPreferences callIntervalPreferences = this.getSharedPreferences(
                "CallInterval", Context.MODE_PRIVATE);
        int interval = callIntervalPreferences.getInt("CallIntervalkey", 1);
        mCallInterval = interval * 1000;
        // The notes-after-call and speak flags live in the same CallInterval preferences file, and
        // both default to false.
        mShowNotesAfterCallEnds = this.getSharedPreferences("CallInterval",
                Context.MODE_PRIVATE).getBoolean("NOTES_KEY", false);
        mShouldSpeakContactInfo = this.getSharedPreferences("CallInterval",
                Context.MODE_PRIVATE).getBoolean("SPEAK", false);
        binding.contactsStopBtn.setOnClickListener(mOnClickListener);
        binding.contactsCallBtn.setOnClickListener(mOnClickListener);
        mCampaignButton = binding.campaignBtn;
        // Shows a dialog whose button opens an external download page in a browser; the close icon
        // only dismisses it.
        mCampaignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ContactsActivity", "Campaign button clicked, showing modal for: " + userEmail);

                LayoutInflater inflater = LayoutInflater.from(ContactsActivity.this);
                View dialogView = inflater.inflate(R.layout.dialog_web_link, null);

                final AlertDialog dialog = new AlertDialog.Builder(ContactsActivity.this)
                        .setView(dialogView)
                        .create();

                Button openLinkButton = dialogView.findViewById(R.id.open_link_button);
                ImageView closeIcon = dialogView.findViewById(R.id.close_icon);

                openLinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.dialer-app.example/downloadpage"));
                        startActivity(webIntent);
                    }
                });

                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // The engine initialises asynchronously. The callback selects US English and only shows a
        // toast when initialisation or the language fails.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                int result = mTextToSpeech.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Util.showCenteredToast(getApplicationContext(),
                            "Language Not Supported", Toast.LENGTH_SHORT);
                }
            } else {
                Util.showCenteredToast(getApplicationContext(), "TTS Initialization failure");
            }
        });
        // Starts the call listener service and subscribes to EventBus for onContactNoteSaved and
        // onMessageEvent; onDestroy undoes both. The permission dispatcher then asks for
        // CALL_PHONE up front.
        startService(new Intent(getApplicationContext(), CallListenerService.class));
        EventBus.getDefault().register(this);
        ContactsActivityPermissionsDispatcher.selfCheckMakeCallPermissionsWithPermissionCheck(ContactsActivity.this);
    }

    // Implementation of WebContentListener
    @Override
    public void onWebContentLoaded(String url, String sessionId) {
        // Bad input sends the user to LoginActivity. Unlike the autologin failure path, this
        // activity is kept alive.
        if (webView == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(sessionId)) {
            Log.e("ContactsActivity", "WebView or parameters invalid: WebView=" + webView + ", URL=" + url + ", SessionID present=" + !TextUtils.isEmpty(sessionId));
            Toast.makeText(this, "Unable to load website, please try again", Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            return;
        }

        Log.d("ContactsActivity", "Loading URL: " + url);

        // Configure WebView settings
        webView.getSettings().setJavaScriptEnabled(true); // Enable JavaScript
        // Enables DOM storage, sets a mobile browser user agent and turns caching off, so each
        // load fetches fresh pages.
        webView.getSettings().setDomStorageEnabled(true); // Enable DOM storage
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.114 Mobile Safari/537.36"); // Chrome mobile user agent
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE); // Disable caching

        // Set cookies explicitly
        CookieManager cookieManager = CookieManager.getInstance();
        // The autologin session id is planted as a cookie for the SMS domain before loading, so
        // the page can open already logged in. flush writes it to storage before loadUrl runs.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true); // Allow third-party cookies
        String domain = "https://app.sms-platform.example";
        String cookieValue = "PHPSESSID=" + sessionId + "; path=/; domain=.sms-platform.example; secure";
        cookieManager.setCookie(domain, cookieValue);
        cookieManager.flush(); // Ensure cookies are persisted immediately
        Log.d("ContactsActivity", "Cookie set: " + (cookieManager.getCookie(domain) != null));

        // Set WebViewClient to handle redirects, errors, and session issues
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("ContactsActivity", "Page started: " + url);
                // Log whether cookies are present at page start
                String cookies = cookieManager.getCookie(url);
                Log.d("ContactsActivity", "Cookies at start: " + (cookies != null));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("ContactsActivity", "Page finished loading: " + url);
                // Verify session integrity
                String cookies = cookieManager.getCookie(url);
                Log.d("ContactsActivity", "Cookies after load: " + (cookies != null));
                // This check only logs. A missing cookie does not stop the flow; the title check
                // below decides.
                if (cookies != null && cookies.contains("PHPSESSID=" + sessionId)) {
                    Log.d("ContactsActivity", "Session cookie is present after load");
                } else {
                    Log.w("ContactsActivity", "Session cookie missing or changed after load");
                }

                // Removes the first element with class navbar-static-top from the loaded page,
                // leaving the SMS content without its navigation bar.
                String javascript = "javascript:(function() {" +
                        "var nav = document.getElementsByClassName('navbar-static-top')[0];" +
                        "if (nav) { nav.parentNode.removeChild(nav); } else { console.log('Navigation bar not found'); }" +
                        "})()";
                view.evaluateJavascript(javascript, result -> {
                    Log.d("ContactsActivity", "JavaScript injection result: " + result);
                });

                // Check if redirected to login page (indicating session failure)
                view.evaluateJavascript("document.title", title -> {
                    // evaluateJavascript returns the title JSON-encoded, with surrounding quotes,
                    // which the contains test tolerates. Any title containing login counts as a
                    // failed autologin.
                    Log.d("ContactsActivity", "Page title: " + title);
                    if (title != null && title.toLowerCase().contains("login")) {
                        Log.e("ContactsActivity", "Redirected to login page - Auto-login failed");
                        Toast.makeText(ContactsActivity.this, "Session expired, please log in again", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(ContactsActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        Log.d("ContactsActivity", "Auto-login appears successful");
                        // Show WebView with SMS interface
                        runOnUiThread(() -> {
                            // Swaps the list and the call buttons for the WebView and records
                            // SEND_TEXT, so a back press restores the list.
                            binding.contactsCallBtn.setVisibility(View.GONE);
                            mCampaignButton.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            lvList.setVisibility(View.GONE);
                            isSendTextActive = true;
                            currentScreen = ScreenState.SEND_TEXT; // Set new state
                            binding.tvTitle.setText("Send SMS");
                        });
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including redirects, is loaded inside this WebView instead of
                // being handed to an external browser.
                Log.d("ContactsActivity", "Redirecting to: " + url);
                // Load the redirect URL inside the WebView
                view.loadUrl(url);
                return true; // Indicate that the app handles the URL loading
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("ContactsActivity", "WebView error - Code: " + errorCode + ", Description: " + description + ", URL: " + failingUrl);
                // Only reports the error; the screen state stays as it was.
                Toast.makeText(ContactsActivity.this, "Error loading page: " + description, Toast.LENGTH_SHORT).show();
            }
        });

        Log.d("ContactsActivity", "Initiating WebView load for URL: " + url);
        webView.loadUrl(url); // Load the URL
    }

    @Override
    public void onBackPressed() {
        // Each case sets currentScreen itself; SEND_TEXT undoes exactly the view changes made when
        // the SMS page appeared.
        switch (currentScreen) {
            case SEND_TEXT:
                // Case 1: In WebView (Send Text) -> Back to Contact List
                webView.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);
                if (binding.contactsCallBtn != null) {
                    binding.contactsCallBtn.setVisibility(View.VISIBLE);
                    Log.d("ContactsActivity", "Restored START AUTO DIALER button");
                }
                if (mCampaignButton != null) {
                    mCampaignButton.setVisibility(View.VISIBLE);
                    Log.d("ContactsActivity", "Restored Campaign button");
                }
                isSendTextActive = false;
                currentScreen = ScreenState.CONTACT_LIST;

                // Update title
                binding.tvTitle.setText(mGroupName);
                break;

            case CONTACT_LIST:
                // Case 2: On Contact List -> Back to Group List
                finish();
                currentScreen = ScreenState.GROUP_LIST;
                break;

            case GROUP_LIST:
                // Case 3: On Group List
                super.onBackPressed(); // Default behavior
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("ContactsActivity", "onResume: mReturningFromCall=" + mReturningFromCall + ", mInCallLoop=" + mInCallLoop + ", callState=" + (CallListenerService.callState != null ? CallListenerService.callState.name() : "null"));
        // There are three cases. A fresh visit resets this group's stored call results and stops
        // any loop. A return from the notes screen only restarts the loop. A return from a call
        // whose state is NO_CALL persists the call and posts it to the server, and the reply later
        // resumes the loop through handleCallRecordResult.
        if (!mReturningFromCall) {
            // No call to return to: a notes screen left before any call (a row tap) does not count.
            returningFromSavingNotes = false;
            Log.d("ContactsActivity", "Not returning from call and not in call loop, resetting call results for groupId=" + mGroupId);
            // lastGroupId records the group most recently opened without a call to return to.
            mSharedPreferences.edit().putString("lastGroupId", mGroupId).apply();
            CallResultPersister callResultPersister = new CallResultPersister(this);
            callResultPersister.resetCallResultsForCampaign(mGroupId);
            stopCallLoop();
        } else {
            if (returningFromSavingNotes) {
                Log.d("ContactsActivity", "Returning from saving notes, mInCallLoop=" + mInCallLoop);
                // Cleared first so that a later resume follows the normal paths.
                returningFromSavingNotes = false;
                if (mInCallLoop) {
                    startNextCall();
                }
            } else {
                Log.d("ContactsActivity", "Returning from call, callState=" + (CallListenerService.callState != null ? CallListenerService.callState.name() : "null"));
                // Only acts once the listener service reports no call; in any other state nothing
                // is persisted or posted on this resume.
                if (CallListenerService.callState == CallListenerService.CallState.NO_CALL) {
                    mPreviousCallInfo = getPreviousCallInfo();
                    Log.d("ContactsActivity", "Call ended, persisting call: contactId=" + mPreviousCallInfo.contactId + ", callLength=" + mPreviousCallInfo.callLength);
                    CallResultPersister callResultPersister = new CallResultPersister(this);
                    // Stored locally first, so the next-contact search already sees this call
                    // before the server reply arrives.
                    callResultPersister.persistCall(mGroupId, mPreviousCallInfo.contactId, mPreviousCallInfo.callLength);
                    startCallRecordTask();
                }
            }
        }
        // While the loop runs, the call and campaign buttons stay hidden, and a paused loop shows
        // Call on the toggle.
        if (mInCallLoop) {
            showLayoutPause();
            showLayoutPause();
            binding.contactsCallBtn.setVisibility(View.GONE);
            binding.campaignBtn.setVisibility(View.GONE);
            if (mPause) {
                mPauseButton.setText(R.string.call);
            }
        }
    }

    /**
     * Reveals the pause/stop bar only when makeCall has flagged a placed call, and consumes the
     * flag.
     */
    private void showLayoutPause() {
        if (mShouldShowPauseLayout) {
            mContactsPauseStopLayout.setVisibility(View.VISIBLE);
            mShouldShowPauseLayout = false;
        }
    }

    @Subscribe()
    public void onContactNoteSaved(ContactInformationActivity.EventUpdateNoteMessage event) {
        // Updates the note on the row whose id matches; events that arrive before the adapter
        // exists are ignored.
        if (event != null && mContactsAdapter != null && event.contactCall != null) {
            mContactsAdapter.updateContactNote(event.contactCall.id, event.contactCall.notes);
        }
    }

    @Subscribe()
    public void onMessageEvent(MessageEvent event) {
        // Lets other components end the loop through EventBus with the action STOP_CALL_LOOP; any
        // other action is ignored.
        if (event.action.equals("STOP_CALL_LOOP")) {
            stopCallLoop();
        }
    }

    /**
     * Puts the UI in the running-loop state: clears the pause flag, shows the pause/stop bar if a
     * call flagged it, hides the call button and labels the toggle Pause.
     */
    private void startControls() {
        mPause = false;
        showLayoutPause();
        View contactsCallBtn = findViewById(R.id.contacts_callBtn);
        contactsCallBtn.setVisibility(View.GONE);
        mPauseButton.setText(R.string.pause);
    }

    /**
     * Returns the UI to idle and clears mInCallLoop, which is what makes startNextCall dial
     * directly rather than schedule.
     */
    private void stopControls() {
        LogUtils.i("stopControls");
        mPause = false;
        mContactsPauseStopLayout.setVisibility(View.GONE);
        binding.contactsCallBtn.setVisibility(View.VISIBLE);
        binding.campaignBtn.setVisibility(View.VISIBLE);
        mInCallLoop = false;
    }

    /**
     * Also called from notifyBackFromCall with the call's extras. A fromCall key marks a return
     * from a call and turns the loop on. Missing keys leave the ids null and the count 0, while
     * campaign.id is only overwritten when present.
     */
    private void populateFromExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        mReturningFromCall = extras.containsKey("fromCall");
        LogUtils.e("populateFromExtras, returningFromCall: " + mReturningFromCall);
        if (mReturningFromCall) {
            mInCallLoop = true;
        }
        mGroupId = extras.getString("group.id");
        mGroupName = extras.getString("group.name");
        mGroupContactsCount = extras.getInt("group.contactsCount");
        if (extras.containsKey("campaign.id")) {
            mCampaignId = extras.getString("campaign.id");
        }
    }

    @Override
    protected void onPause() {
        Logging.i("Pausing contacts activity");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes the registrations made in onCreate: notification listener, text-to-speech engine,
     * call listener service and EventBus.
     */
    @Override
    protected void onDestroy() {
        SyveFen app = (SyveFen) getApplication();
        app.getNotificationController().removeListener(this);

        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }

        stopService(new Intent(this, CallListenerService.class));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the token preference only while the cache is null or empty; after that, the cached
     * token is reused for the activity's lifetime. An absent preference gives an empty string.
     */
    private String getAuthToken() {
        if (mCachedToken == null || mCachedToken.equals("")) {
            mCachedToken = mSharedPreferences.getString("token", "");
        }
        return mCachedToken;
    }

    /**
     * Autologin handler. When the response is exactly Autologin successful and a non-empty session
     * id comes back, the id is stored under session_id and the send-SMS page is loaded with it.
     * Any other outcome returns to LoginActivity and finishes this activity.
     */
    private class AutologinActivityTask extends MsgPlatformAutologinTask {
        @Override
        protected void onPostExecute(AutologinResult result) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ContactsActivity.this);
            String userEmail = sharedPreferences.getString("username", null);

            if (result.response != null && result.response.equals("Autologin successful")) {
                String sessionId = result.sessionId;
                if (sessionId != null && !sessionId.isEmpty()) {
                    sharedPreferences.edit().putString("session_id", sessionId).apply();
                    Log.d("ContactsActivity", "New session ID stored for " + userEmail);
                    onWebContentLoaded("https://app.sms-platform.example/?sendsms", sessionId);
                } else {
                    Log.e("ContactsActivity", "Session ID is null or empty for " + userEmail);
                    Toast.makeText(ContactsActivity.this, "Unable to log in, please try again", Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(ContactsActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            } else {
                Log.e("ContactsActivity", "Failed to fetch session ID for " + userEmail);
                Toast.makeText(ContactsActivity.this, "Error loading campaign", Toast.LENGTH_SHORT).show();
                Intent loginIntent = new Intent(ContactsActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
        }
    }

    /**
     * Runs after onCreate and after each call record. An empty list triggers a server fetch whose
     * handler continues the loop. With contacts loaded and the loop on, it either opens the last
     * chosen contact's profile for notes or dials the next contact.
     */
    private void startContactsTask() {
        if (mContactArray.isEmpty()) {
            DialogManager.getSharedInstance().dismissDialog(RETRIEVING_CONTACTS_TITLE);
            ContactsActivityTask task = new ContactsActivityTask(ContactsActivity.this);
            task.start(getAuthToken(), mGroupId, mCampaignId);
        } else if (mInCallLoop) {
            if (mShowNotesAfterCallEnds && mContactShowNotesAfterCallEnds != null) {
                showContactDetailActivity(mContactShowNotesAfterCallEnds, mContactIndexShowNotesAfterCallEnds);
                return;
            }
            startNextCall();
        }
    }

    /**
     * Needs mPreviousCallInfo set, as onResume does just before. Sends the called contact, the
     * previous call id, the campaign and the begin and end times; the reply arrives in
     * handleCallRecordResult.
     */
    private void startCallRecordTask() {
        Logging.i("Saving Call Record");
        CallRecordActivityTask task = new CallRecordActivityTask();
        task.start(getAuthToken(), mPreviousCallInfo.contactId, mPreviousCallInfo.prevCallId,
                mCampaignId, mPreviousCallInfo.began, mPreviousCallInfo.ended
        );
    }

    /**
     * Rebuilds the last call from the call.* preferences. Absent keys give empty ids and zero
     * times. callLength is derived from began and ended by CallInfo.calculateCallLength, and
     * callId is left null.
     */
    private PreviousCallInfo getPreviousCallInfo() {
        PreviousCallInfo info = new PreviousCallInfo();
        info.groupId = mGroupId;
        info.campaignId = mCampaignId;
        info.prevCallId = mSharedPreferences.getString("call.prevCallId", "");
        info.contactId = mSharedPreferences.getString("call.contactId", "");
        info.began = mSharedPreferences.getLong("call.began", 0);
        info.ended = mSharedPreferences.getLong("call.ended", 0);
        info.callLength = CallInfo.calculateCallLength(info.began, info.ended);
        return info;
    }

    /**
     * Scans every running service for one whose class name equals CallListenerService's.
     */
    private boolean isCallListenerServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String serviceClassName = CallListenerService.class.getName();
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Start button entry: snapshots the last call so getNextContactToCall can resume after it when
     * returning from a call, then picks and dials the next contact.
     */
    void startCall() {
        Log.d("ContactsActivity", "startCall: Initiating auto-dial loop");
        mPreviousCallInfo = getPreviousCallInfo();
        startNextCall();
    }

    /**
     * The pending call is cancelled at once, and the controls reset is posted to the main thread.
     */
    private void stopCallLoop() {
        Log.d("ContactsActivity", "stopCallLoop: Stopping auto-dial loop");
        if (mNextCallTimer != null) {
            mNextCallTimer.cancel();
        }
        // stopControls touches views, so it is posted to the main looper and does not depend on
        // the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stopControls();
            }
        });
    }

    /**
     * Only cancels the pending timer; a call already placed is unaffected. The toggle then reads
     * Call, so the next tap resumes through startControls and startNextCall.
     */
    private void pauseCallLoop() {
        Log.d("ContactsActivity", "pauseCallLoop: Pausing auto-dial loop");
        mPause = true;
        showLayoutPause();
        binding.contactsCallBtn.setVisibility(View.GONE);
        binding.campaignBtn.setVisibility(View.GONE);
        mPauseButton.setText(R.string.call);
        if (mNextCallTimer != null) {
            mNextCallTimer.cancel();
        }
    }

    /**
     * One loop step. When paused, it does nothing. With an empty list it fetches contacts, and
     * handleContactsResult calls back here if the loop is on. Otherwise it picks the next contact.
     * With none left, the loop ends, the saved last-called contact is cleared and a toast appears.
     * Inside the loop, the call is scheduled after mCallInterval; outside it, the call is placed
     * at once.
     */
    public void startNextCall() {
        if (mPause) {
            Logging.i("Paused before next call");
            return;
        }
        Logging.i("Getting next contact to call-startNextCall");

        startControls();
        if (mContactArray.isEmpty()) {
            Logging.i("Getting contacts");
            DialogManager.getSharedInstance().dismissDialog(RETRIEVING_CONTACTS_TITLE);
            ContactsActivityTask task = new ContactsActivityTask(ContactsActivity.this);
            task.start(getAuthToken(), mGroupId, mCampaignId);
            return;
        }
        ContactCall nextContact = getNextContactToCall(mContactsAdapter.getContacts());
        Logging.e("Contact to call: " + (nextContact != null ? nextContact.toString() : null));
        // Remembered so startContactsTask can show this contact's notes after the call ends.
        mContactShowNotesAfterCallEnds = nextContact;
        mContactIndexShowNotesAfterCallEnds = nextContact == null ? 0 : getContactIndexOnListView(nextContact);
        if (nextContact == null) {
            Logging.i("No contact to call");
            stopCallLoop();
            clearLastCampaignContacted();
            mPreviousCallInfo = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Util.showCenteredToast(getApplicationContext(), getString(R.string.toast_all_calls_made), Toast.LENGTH_SHORT);
                }
            });
        } else if (mInCallLoop) {
            Logging.e("Starting next loop call");
            // Cancelling the old task first leaves only the newest call pending.
            if (mNextCallTimer != null) {
                mNextCallTimer.cancel();
            }
            updateListViewSelection(getContactIndexOnListView(nextContact));
            mNextCallTimer = new MakeCallTask(nextContact);
            sPreviousContact = nextContact;
            // Each schedule creates a new Timer, which runs on its own background thread.
            new Timer().schedule(mNextCallTimer, mCallInterval);
        } else {
            updateListViewSelection(getContactIndexOnListView(nextContact));
            sPreviousContact = nextContact;
            Logging.e("Starting call not in Call Loop");
            makeCall(nextContact);

        }
    }

    /**
     * Linear search by id. When no id matches, it returns the list size rather than -1, for
     * example 5 for a five-item list; nextContact must not be null.
     */
    private int getContactIndexOnListView(ContactCall nextContact) {
        int count = 0;
        if (mContactArray != null) {
            for (ContactCall call : mContactArray) {
                if (nextContact.id.equals(call.id)) {
                    break;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Moves the checked row to position. The row losing the check gets the previous call's length
     * as its callResult. Then each ContactCall's currentCall flag and the adapter's current call
     * are set to position, and the list scrolls there. Nothing happens when position is already
     * checked.
     */
    private void updateListViewSelection(int position) {
        int checkedItem = lvList.getCheckedItemPosition();
        if (checkedItem != position) {
            if (!(((ContactsArrayAdapter) lvList.getAdapter()).getContacts().isEmpty())) {
                // getCheckedItemPosition is -1 when nothing is checked, so only a real previously
                // checked row receives the call length.
                if ((checkedItem >= 0) && (mPreviousCallInfo != null)) {
                    ContactCall c = (((ContactsArrayAdapter) lvList.getAdapter()).getItem(checkedItem));
                    if(c != null) {
                        c.callResult = mPreviousCallInfo.callLength;
                    }
                    lvList.setItemChecked(checkedItem, false);
                }
            }
            lvList.setItemChecked(checkedItem, false);
            lvList.setItemChecked(position, true);

            // Update mContactArray to set currentCall
            for (int i = 0; i < mContactArray.size(); i++) {
                ContactCall contact = mContactArray.get(i);
                contact.currentCall = (i == position);
            }

            // Update the adapter's currentCall and refresh UI
            ((ContactsArrayAdapter) lvList.getAdapter()).setCurrentCall(position);
            ((ContactsArrayAdapter) lvList.getAdapter()).notifyDataSetChanged();

            lvList.setSelection(position);
        }
    }

    /**
     * Without CALL_PHONE it requests the permission and returns without scheduling another call.
     * Otherwise it registers the call with CallListenerService, marks the loop active and dials.
     * Empty numbers and failed launches move on to the next contact.
     */
    private void makeCall(ContactCall contact) {
        Log.d("ContactsActivity", "makeCall: Calling " + contact.first + " " + contact.last + ", number=" + contact.number);
        if (ActivityCompat.checkSelfPermission(ContactsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Log.e("ContactsActivity", "CALL_PHONE permission not granted, requesting");
            ContactsActivityPermissionsDispatcher.selfCheckMakeCallPermissionsWithPermissionCheck(ContactsActivity.this);
            return;
        }
        // Lets the next showLayoutPause reveal the pause/stop bar.
        mShouldShowPauseLayout = true;
        String callId = null;
        // The server call id of the previous call is passed only when coming back from one.
        if (mReturningFromCall && mPreviousCallInfo != null) {
            callId = mPreviousCallInfo.callId;
        }
        mCallingContactCall = contact;
        CallListenerService.startCall(contact.id, callId, mGroupId, mGroupName, mGroupContactsCount, mCampaignId, getApplicationContext());
        // Set before dialling, so each failure branch below takes the startNextCall path.
        mInCallLoop = true;
        try {
            FirebaseAnalytics fba = FirebaseAnalytics.getInstance(this);
            fba.logEvent("after_a_phone_call_made_successfully", null);
            // Keeps only digits and plus signs; for example, (555) 010-2030 becomes 5550102030. A
            // null number throws here and is handled by the generic catch below.
            String phn = contact.number.trim().replaceAll("[^0-9+]", "");
            if (TextUtils.isEmpty(phn)) {
                Log.e("ContactsActivity", "Invalid phone number for contact: " + contact.first + " " + contact.last);
                Toast.makeText(this, "Invalid phone number", Toast.LENGTH_SHORT).show();
                if (mInCallLoop) {
                    Log.d("ContactsActivity", "Invalid number, scheduling next call");
                    startNextCall();
                }
                return;
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phn));
            // NEW_TASK together with CLEAR_TASK launches the call screen in a fresh task.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Log.d("ContactsActivity", "Starting call intent: " + callIntent.toString());
            startActivity(callIntent);
        } catch (SecurityException e) {
            Log.e("ContactsActivity", "Security exception: " + e.getMessage(), e);
            Toast.makeText(this, "Call failed: Permission issue", Toast.LENGTH_SHORT).show();
            if (mInCallLoop) {
                Log.d("ContactsActivity", "Permission error, scheduling next call");
                startNextCall();
            }
        } catch (Exception e) {
            Log.e("ContactsActivity", "Failed to start call: " + e.getMessage(), e);
            Toast.makeText(this, "Failed to initiate call: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            if (mInCallLoop) {
                Log.d("ContactsActivity", "Call error, scheduling next call");
                startNextCall();
            }
        }

        // Reached after a caught exception, but not after an empty number, because of the early
        // return above.
        String msgToSpeak = "Calling " + contact.first + " " + contact.last;
        runOnUiThread(() -> {

            // Created on the UI thread because CountDownTimer posts to the looper of the thread
            // that creates it. It speaks 2.5 s after dialling; notifyBackFromCall cancels it if
            // the call comes back first.
            mTextToSpeechTimer = new CountDownTimer(2500, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    if (mShouldSpeakContactInfo) {
                        // QUEUE_FLUSH drops anything still queued, so only the latest announcement
                        // plays.
                        mTextToSpeech.speak(msgToSpeak, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            };
            mTextToSpeechTimer.start();
        });
    }

    /**
     * Picks an anchor contact and returns the first later contact without a Conversation result. A
     * hand-picked mHighLight wins, and 0 means start from the top. Otherwise, when not returning
     * from a call, the campaign's saved last-called contact is used; when returning with
     * mPreviousCallInfo, that call's contact is used. mHighLight is reset to -1 after use.
     */
    private ContactCall getNextContactToCall(ArrayList<ContactCall> contacts) {
        String lastContact = null;
        if (!mReturningFromCall) {
            // Keep mHighLight > 0 check to avoid underflow
            if (mHighLight > 0 && (mHighLight - 1) < mContactsAdapter.getCount()) {
                lastContact = mContactsAdapter.getItem(mHighLight - 1).id;
            } else if (mHighLight == 0) {
                // If mHighLight is 0, start from the beginning
                lastContact = null;
            } else {
                // Fall back to last campaign contacted
                lastContact = getLastCampaignContacted();
            }
            mHighLight = -1;
            Logging.i("nextContactToCall: mHasCampaign contact[" + lastContact + "]");
        } else if (mPreviousCallInfo != null) {
            // Keep mHighLight > 0 check to avoid underflow
            if (mHighLight > 0 && mContactsAdapter.getItem(mHighLight - 1) != null) {
                lastContact = mContactsAdapter.getItem(mHighLight - 1).id;
            } else if (mHighLight == 0) {
                // If mHighLight is 0, start from the beginning
                lastContact = null;
            } else {
                // Fall back to the previous contact
                lastContact = mPreviousCallInfo.contactId;
            }
            mHighLight = -1;
            Logging.i("getNextContactToCall: mPreviousCallInfo contact[" + lastContact + "]");
        }
        boolean afterLastContact = false;
        // With no anchor, every row qualifies from the first one on.
        if (lastContact == null) {
            Logging.i("nextContactToCall: no last contact");
            afterLastContact = true;
        }

        // Maps each contact id with a stored result for this group to whether that result is
        // exactly Conversation.
        HashMap<String, Boolean> contactCallResults = new HashMap<>();
        CallResultPersister callResultPersister = new CallResultPersister(this);
        for (String contactId : callResultPersister.getCampaignCalledContactIds(mGroupId)) {
            String callResult = callResultPersister.getCallResult(mGroupId, contactId);
            Boolean conversationOccurred = (callResult != null && callResult.equals("Conversation")) ? Boolean.TRUE : Boolean.FALSE;
            contactCallResults.put(contactId, conversationOccurred);
            Logging.d("Contact " + contactId + " call result: " + callResult + ", isConversation: " + conversationOccurred);
        }

        // Iterate the contacts to find the next contact
        for (int i = 0; i < contacts.size(); i++) {
            ContactCall curr = contacts.get(i);
            Logging.d("Checking contact: " + curr.first + " " + curr.last + ", id: " + curr.id + ", pastLast: " + afterLastContact);
            // The anchor itself is never returned, even when it is uncalled.
            if (!afterLastContact && curr.id.equals(lastContact)) {
                afterLastContact = true;
            } else if (shouldSkipCalledContact(curr)) {
                Logging.d("Skipping contact " + curr.id + " due to call result: " + curr.callResult);
            } else if (afterLastContact) { // iterating through the list after the last contact
                // Skip if the contact has had a prior conversation
                if (!contactCallResults.containsKey(curr.id) || !contactCallResults.get(curr.id)) {
                    Logging.i("Selected next contact: " + curr.first + " " + curr.last);
                    return curr;
                }
                Logging.d("Skipping contact " + curr.id + " due to prior conversation");
            }
        }
        return null;
    }
    /**
     * Manual counterpart of startNextCall for a chosen contact; it never fetches contacts. Inside
     * the loop the chosen contact is scheduled after mCallInterval, and outside it the call is
     * placed at once.
     */
    private void startNextSelectedCall(ContactCall contact ) {
        if (mPause) {
            Logging.i("Paused before next call");
            return;
        }
        Logging.i("Getting next contact to call-startNextSelectedCall");

        startControls();

        // getSelectedContactToCall hands back its argument after moving the selection and setting
        // mHighLight.
        ContactCall nextContact = getSelectedContactToCall(contact);
        mContactShowNotesAfterCallEnds = nextContact;
        mContactIndexShowNotesAfterCallEnds = nextContact == null ? 0 : getContactIndexOnListView(nextContact);
        if (nextContact == null) {
            Logging.i("No contact to call");
            stopCallLoop();
            clearLastCampaignContacted();
            mPreviousCallInfo = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Util.showCenteredToast(getApplicationContext(), getString(R.string.toast_all_calls_made), Toast.LENGTH_SHORT);
                }
            });
        } else if (mInCallLoop) {
            Logging.i("Starting next loop call");
            if (mNextCallTimer != null) {
                mNextCallTimer.cancel();
            }
            mNextCallTimer = new MakeCallTask(nextContact);
            new Timer().schedule(mNextCallTimer, mCallInterval);
        } else {
            sPreviousContact = nextContact;
            makeCall(nextContact);
        }
    }

    /**
     * Highlights the chosen row and sets mHighLight to its index plus one, so getNextContactToCall
     * next anchors on this contact. For example, choosing row 2 sets mHighLight to 3, and the loop
     * later continues after row 2. Returns the contact it was given.
     */
    private ContactCall getSelectedContactToCall( ContactCall nextContact) {
        ArrayList<ContactCall> contacts = mContactArray;
        String lastContact = null;
        if (!mReturningFromCall) {
            int startIndex = getContactIndexOnListView(nextContact);
            if (startIndex > 0) {
                lastContact = contacts.get(startIndex - 1).id;
            } else {
                lastContact = getLastCampaignContacted();
            }
            Logging.i("nextContactToCall: mHasCampaign contact[" + lastContact + "]");
        } else if (mPreviousCallInfo != null) {
            lastContact = mPreviousCallInfo.contactId;
            Logging.i("nextContactToCall: mPreviousCallInfo contact[" + lastContact + "]");
        }

        if (lastContact == null) {
            Logging.i("nextContactToCall: no last contact");

        }

        HashMap<String, Boolean> contactCallResults = new HashMap<>();
        CallResultPersister callResultPersister = new CallResultPersister(this);
        for (String contactId : callResultPersister.getCampaignCalledContactIds(mGroupId)) {
            String callResult = callResultPersister.getCallResult(mGroupId, contactId);
            Boolean conversationOccurred = (callResult != null && callResult.equals("Conversation")) ? Boolean.TRUE : Boolean.FALSE;
            contactCallResults.put(contactId, conversationOccurred);
            Logging.d("Contact " + contactId + " call result: " + callResult + ", isConversation: " + conversationOccurred);
        }
        updateListViewSelection(getContactIndexOnListView(nextContact));
        mHighLight = getContactIndexOnListView(nextContact) + 1;

        {
            // The selected contact is the one to call
            Logging.i("nextSelectedContactToCall: name["+nextContact.first+" "+nextContact.last+"]");
            return nextContact;
        }


    }
    /**
     * Compares the text before the first hyphen of callResult with Conversation; for example,
     * Conversation-abc is skipped while Voicemail is kept. callResult must not be null.
     */
    private boolean shouldSkipCalledContact(ContactCall contact) {
        String[] parts = contact.callResult.split("-");
        return parts[0].contentEquals("Conversation");
    }

    /**
     * Token expiry logs the user out; other errors show a toast and do not continue the loop. On
     * success it keeps the server call id for the next call, saves this contact as the campaign's
     * last-called contact and persists any returned call history. It then continues through
     * startContactsTask.
     */
    void handleCallRecordResult(CallRecordTask.CallRecordTaskResult result) {
        if (result.hadError) {
            if (result.hadTokenExpire) {
                Util.logOut(this, true);
            } else {
                Logging.i("Error saving call result");
                Util.showCenteredToast(getApplicationContext(), getString(R.string.toast_error_call_result), Toast.LENGTH_SHORT);
            }
        } else {
            // Rebuilt from the call.* preferences when null, so the contact id used below is
            // available.
            if (mPreviousCallInfo == null) {
                mPreviousCallInfo = getPreviousCallInfo();
            }
            mPreviousCallInfo.callId = result.callId;
            saveLastCampaignContacted(mPreviousCallInfo.contactId);
            if (result.callInfo != null && result.callInfo.size() > 0) {
                CallResultPersister callResultPersister = new CallResultPersister(this);
                callResultPersister.persistCampaignCalls(mGroupId, result.callInfo);
            }
            Logging.i("Saved call result");
            Logr.d("handle call record result - starting contacts task");
            startContactsTask();
        }
    }

    /**
     * For example, campaign id 42 gives campaign.42.lastcalled; a null campaign id gives
     * campaign.null.lastcalled.
     */
    private String lastCampaignContactedKey() {
        return "campaign." + mCampaignId + ".lastcalled";
    }

    private void saveLastCampaignContacted(String contact) {
        Logging.i("Saving last Campaign Contact: contact[%s], campaign[%s]", contact, mCampaignId);
        mSharedPreferences.edit().putString(lastCampaignContactedKey(), contact).apply();
    }

    /**
     * Returns null when the value was never saved or has been cleared, and getNextContactToCall
     * treats null as start from the top.
     */
    private String getLastCampaignContacted() {
        return mSharedPreferences.getString(lastCampaignContactedKey(), null);
    }

    /**
     * Called when no contact is left, so the next run starts from the top instead of after the
     * last contact.
     */
    private void clearLastCampaignContacted() {
        Logging.i("Clearing last campaign contacted");
        mSharedPreferences.edit().remove(lastCampaignContactedKey()).apply();
    }

    /**
     * Rebuilds the list. Server call history is stored first, so getCallResult reflects it, and
     * each contact is wrapped with its stored last result. The shared list is then swapped in
     * place and the adapter updated. Finally the next contact is preselected, and the call button
     * is enabled only when contacts exist.
     */
    private void handleContactsResult(ContactsTask.ContactsTaskResult result) {
        Logging.i("Handling contacts result");

        DialogManager.getSharedInstance().dismissDialog(RETRIEVING_CONTACTS_TITLE);
        // An error or missing contact list returns here without continuing the loop.
        if (result.hadError || result.contacts == null) {
            if (result.hadTokenExpire) {
                Util.logOut(this, true);
            } else {
                Logging.i("Error getting contacts");
                Util.showCenteredToast(getApplicationContext(), getString(R.string.toast_error_getting_contacts), Toast.LENGTH_SHORT);
            }
            return;
        }

        ArrayList<ContactCall> contactCalls = new ArrayList<>(result.contacts.size());

        CallResultPersister callResultPersister = new CallResultPersister(this);
        if (result.calls != null && result.calls.size() > 0) {
            callResultPersister.persistCampaignCalls(mGroupId, result.calls);
        }
        for (int i = 0; i < result.contacts.size(); ++i) {
            Contact contact = result.contacts.get(i);
            String lastCallResult = callResultPersister.getCallResult(mGroupId, contact.id);
            contactCalls.add(new ContactCall(contact, lastCallResult));
        }

        mContactArray.clear();
        mContactArray.addAll(contactCalls);
        ((ContactsArrayAdapter) lvList.getAdapter()).updateContactsList(contactCalls);

        lvList.invalidate();

        // This preselection consumes mHighLight by resetting it to -1, so the startNextCall below
        // picks again from the saved or previous contact.
        ContactCall nextContact = getNextContactToCall(mContactArray);
        if (nextContact != null) {
            int position = 0;
            for (int i = 0; i < mContactArray.size(); ++i) {
                ContactCall curr = mContactArray.get(i);
                if (nextContact.id.equals(curr.id)) {
                    position = i;
                    break;
                }
            }
            updateListViewSelection(position);
        } else if (mContactArray.size() > 0) {
            ((ContactsArrayAdapter) lvList.getAdapter()).setCurrentCall(0);
        }

        View callBtn = findViewById(R.id.contacts_callBtn);
        callBtn.setEnabled(mContactArray.size() > 0);

        // This is where a loop waiting on a fetch continues.
        if (mInCallLoop) {
            Logging.i("Resuming auto-dial loop after contacts loaded");
            startNextCall();
        }
    }

    @Override
    public void notifyBackFromCall(Bundle extras) {
        Log.d("ContactsActivity", "notifyBackFromCall: Setting mReturningFromCall=true");
        populateFromExtras(extras);
        mReturningFromCall = true;
        if (mTextToSpeechTimer != null) {
            mTextToSpeechTimer.cancel();
        }
        if (mToastTimer != null) {
            mToastTimer.cancel();
        }
    }

    /**
     * Records the row in mHighLight and pauses any loop, so its timer cannot dial over this call.
     * Then it marks only this row as current and clears the loop and pause flags.
     * startNextSelectedCall therefore dials at once through makeCall, which turns the loop back
     * on.
     */
    @Override
    public void onClickButtonCall(int position, ContactCall contactCall) {
        Log.d("ContactsActivity", "onClickButtonCall: position=" + position + ", contact=" + contactCall.first + " " + contactCall.last + ", number=" + contactCall.number);

        mHighLight = position;
        // Pause any active call loop to prevent interference
        if (mInCallLoop) {
            pauseCallLoop();
        }

        // Mark only the selected contact as the current call
        for (int i = 0; i < mContactArray.size(); i++) {
            ContactCall contact = mContactArray.get(i);
            contact.currentCall =  i == position;
        }
        mContactsAdapter.notifyDataSetChanged(); // Refresh ListView


        mInCallLoop = false;
        mPause = false;
        // Proceed with the manual call
        startNextSelectedCall(contactCall);
    }

    /**
     * Only reports the outcome; the row was already removed when the delete was confirmed.
     */
    private void handleDeleteContactResult(DeleteContactsTask.DeleteContactsTaskResult result) {
        if (result.success) {
            Util.showCenteredToast(getApplicationContext(), "Deleted the contact successfully", Toast.LENGTH_LONG);
        } else {
            Util.showCenteredToast(getApplicationContext(), "Could not delete the contact", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A menuInfo that is not adapter info ends here without adding items.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        ContactCall contact = mContactsAdapter.getItem(info.position);
        menu.setHeaderTitle(contact.first + " " + contact.last);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contextmenu_contact, menu);
    }

    /**
     * Start call dials this contact through startNextSelectedCall, view details opens the profile
     * and delete asks for confirmation; every item is reported as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ContactCall contact = mContactsAdapter.getItem(info.position);

        int itemId = item.getItemId();
        if (itemId == R.id.contact_startcall) {
            startNextSelectedCall(contact);
        } else if (itemId == R.id.contact_viewdetails) {
            showContactDetailActivity(contact, info.position);
        } else if (itemId == R.id.contact_deletecall) {
            deleteContact(info.position);
        }
        return true;
    }

    public class DeleteContactDetailTask extends DeleteContactsTask {
        @Override
        protected void onPostExecute(DeleteContactsTaskResult result) {
            handleDeleteContactResult(result);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Confirming sends the delete to the
     * server and removes the row from the adapter at once, without waiting for the reply.
     */
    public void deleteContact(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Delete Contact")
                .setCancelable(false)
                .setPositiveButton("Cancel", (dialog, id) -> {
                    dialog.cancel();
                })
                .setNegativeButton("Delete", (dialog, id) -> {
                    // The id is read before the row is removed from the adapter.
                    String contactId = mContactsAdapter.getContactID(position);
                    DeleteContactDetailTask contactDetailTask = new DeleteContactDetailTask();
                    contactDetailTask.start(getAuthToken(), contactId);
                    mContactsAdapter.deleteContact(position);
                });

        builder.show();
    }

    /**
     * Passes the contact and its list position, plus the group and campaign extras;
     * onActivityResult reads the row to update from the INDEX extra.
     */
    private void showContactDetailActivity(ContactCall contact, int position) {
        Intent myIntent = new Intent(ContactsActivity.this, ContactProfileActivity.class);

        myIntent.putExtra("Position", position);
        myIntent.putExtra("contact", contact);

        myIntent.putExtra("group.id", mGroupId);
        myIntent.putExtra("group.name", mGroupName);
        myIntent.putExtra("group.contactsCount", mGroupContactsCount);
        myIntent.putExtra("campaign.id", mCampaignId);
        startActivityForResult(myIntent, ACTIVITY_CONTACT_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent intentData) {
        // On RESULT_OK it copies notes, phone and email into the row at INDEX, builds a new
        // adapter over the same list and registers the context menu again. An out-of-range index
        // changes nothing, and a missing INDEX means row 0.
        super.onActivityResult(requestCode, resultCode, intentData);
        if (requestCode == ACTIVITY_CONTACT_RESULT) {
            if (resultCode == RESULT_OK) {
                String notes = intentData.getStringExtra("CONTACT_NOTES");
                String email = intentData.getStringExtra("email");
                String phone = intentData.getStringExtra("phone");
                int position = intentData.getIntExtra("INDEX", 0);

                if (mContactArray != null && position >= 0 && position < mContactArray.size()) {
                    ContactCall contact = mContactArray.get(position);
                    contact.notes = notes;
                    contact.number = phone;
                    contact.email = email;

                    mContactsAdapter = new ContactsArrayAdapter(ContactsActivity.this, mContactArray, this);
                    lvList.setAdapter(mContactsAdapter);
                    registerForContextMenu(lvList);
                }
            }
        }
    }

    /**
     * Opens the profile with the group and campaign extras, which its call button hands on to
     * CallListenerService and so back to this activity.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // Only taps on the contacts list open the profile.
        if (parent == lvList) {
            showContactDetailActivity(mContactArray.get(position), position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to the generated dispatcher, which then calls selfCheckMakeCallPermissions
        // or onMakeCallPermissionDenied.
        ContactsActivityPermissionsDispatcher.onRequestPermissionsResult(ContactsActivity.this, requestCode, grantResults);
    }

    /**
     * Empty body: the annotation makes the dispatcher generate the CALL_PHONE check, and a grant
     * needs no further action here.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void selfCheckMakeCallPermissions() {
    }

    /**
     * A denial only shows a toast; makeCall asks again the next time it runs without the
     * permission.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void onMakeCallPermissionDenied() {
        Toast.makeText(ContactsActivity.this, "Permission denied! Cannot make call!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes the server's call-record reply to handleCallRecordResult.
     */
    private class CallRecordActivityTask extends CallRecordTask {
        @Override
        protected void onPostExecute(CallRecordTaskResult result) {
            handleCallRecordResult(result);
        }
    }

    /**
     * Routes fetched contacts to handleContactsResult.
     */
    private class ContactsActivityTask extends ContactsTask {
        public ContactsActivityTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(ContactsTaskResult result) {
            handleContactsResult(result);
        }
    }
}
