/*
 * Shows a compact window with the contact being called and lets the user edit its notes during the
 * call, saving them when the window goes away. It reads the contact from the static
 * ContactsActivity.mCallingContactCall, not from its intent. While alive it is registered on the
 * default EventBus, and it finishes itself when an EventCallStateMessage reports HUNG_UP. On
 * destroy it unregisters and, if the trimmed notes differ, starts an UpdateNoteTask. That task
 * posts EventUpdateNoteMessage when the server reports success.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.syvefen.android_alpha.databinding.ActivityDialogContactInfoBinding;
import com.syvefen.models.ContactCall;
import com.syvefen.phonecalls.CallListenerService;
import com.syvefen.services.UpdateContactsTask;
import com.syvefen.utility.Logging;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactInformationActivity extends Activity {

    private ActivityDialogContactInfoBinding binding;
    /**
     * Holds the same object as the static field, so notes written in saveNoteIfNeed are also seen
     * through ContactsActivity.mCallingContactCall.
     */
    private ContactCall mCallingContactCall;
    private String mCachedToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_anim);
        binding = ActivityDialogContactInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Pairs with unregister in onDestroy; between the two, onCallStateChange receives
        // call-state events.
        EventBus.getDefault().register(this);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        // Clearing FLAG_DIM_BEHIND keeps the screen behind undimmed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setupDialogFitScreen();
        showContactInfo();
    }


    private void setupDialogFitScreen() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void showContactInfo() {
        mCallingContactCall = ContactsActivity.mCallingContactCall;
        if (mCallingContactCall != null) {
            binding.tvContact.setText(getFormattedTextContact(mCallingContactCall));
            if (!TextUtils.isEmpty(mCallingContactCall.notes)) {
                binding.edtNotes.setText(mCallingContactCall.notes);
                // Puts the cursor after the existing text.
                binding.edtNotes.setSelection(mCallingContactCall.notes.length());
            }
        } else {
            binding.tvContact.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Saving happens on every destroy, after the activity has stopped listening for events.
        saveNoteIfNeed();
        super.onDestroy();
    }

    private int getScreenWidth() {
        WindowManager wm = getWindowManager();
        Point size = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        return size.x;
    }

    private void saveNoteIfNeed() {
        if (binding.edtNotes.getText() == null) {
            return;
        }
        String notes = binding.edtNotes.getText().toString().trim();
        // The field is trimmed before comparing, so "call back " against a stored "call back"
        // sends nothing. A null stored note counts as changed even when the field is empty, and ""
        // is sent.
        if (mCallingContactCall != null && !notes.equals(mCallingContactCall.notes)) {
            // The in-memory contact takes the new text before the request, whatever the request's
            // outcome.
            mCallingContactCall.notes = notes;
            new UpdateNoteTask(mCallingContactCall).start(getAuthToken(), mCallingContactCall.id, notes);
        }
    }

    private String getAuthToken() {
        if (mCachedToken == null || mCachedToken.equals("")) {
            mCachedToken = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
        }
        return mCachedToken;
    }

    /**
     * Static and holding only the contact, so the task keeps no reference to an activity that is
     * already being destroyed.
     */
    private static class UpdateNoteTask extends UpdateContactsTask {

        private ContactCall contactCall;

        public UpdateNoteTask(ContactCall contactCall) {
            this.contactCall = contactCall;
        }

        @Override
        protected void onPostExecute(UpdateContactsTaskResult result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            if (result.success) {
                // Posted only on success, carrying the contact with its new notes.
                EventBus.getDefault().post(new EventUpdateNoteMessage(contactCall));
            }
            Logging.i("update contact task status: " + result.success);
        }
    }

    private String getFormattedTextContact(ContactCall contactCall) {
        StringBuilder sb = new StringBuilder();
        if (contactCall != null) {
            sb.append(getString(R.string.first_name) + ": " + getTextOrEmptyString(contactCall.first) + "\n");
            sb.append(getString(R.string.last_name) + ": " + getTextOrEmptyString(contactCall.last) + "\n");
            sb.append(getString(R.string.company) + ": " + getTextOrEmptyString(contactCall.company) + "\n");
            // The number is concatenated as it is, so a null number appears as "null". The other
            // three fields fall back to empty text.
            sb.append(getString(R.string.number) + ": " + contactCall.number);
        }
        Logging.i("Text: \n" + sb.toString());
        return sb.toString();
    }

    private String getTextOrEmptyString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public static class EventUpdateNoteMessage {
        ContactCall contactCall;

        public EventUpdateNoteMessage(ContactCall contactCall) {
            this.contactCall = contactCall;
        }
    }

    public static class EventCallStateMessage {
        CallListenerService.CallState callState;

        public EventCallStateMessage(CallListenerService.CallState callState) {
            this.callState = callState;
        }
    }

    /**
     * With EventBus's default thread mode, this runs on the thread that posts the event.
     */
    @Subscribe
    public void onCallStateChange(EventCallStateMessage eventMessage) {
        if (eventMessage.callState == CallListenerService.CallState.HUNG_UP) {
            finish();
        }
    }
}
