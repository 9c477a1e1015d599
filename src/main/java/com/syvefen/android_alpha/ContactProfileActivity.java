/*
 * Shows one contact's name, phone, email and notes, and offers call, text and email actions plus a
 * Done action that saves and returns the edited fields. init reads the "contact" extra, the group
 * and campaign extras and the previous call id from preferences, then wires each button. Done
 * hides the keyboard and, after a delay, shows a progress dialog and starts an UpdateContactsTask
 * subclass. handleUpdateContactResult shows a toast or logs out, then finishScreen returns notes,
 * phone, email and list position. Back closes the screen without saving or setting a result.
 */
package com.syvefen.android_alpha;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.syvefen.android_alpha.databinding.ActivityContactProfileBinding;
import com.syvefen.models.ContactCall;
import com.syvefen.phonecalls.CallListenerService;
import com.syvefen.services.UpdateContactsTask;
import com.syvefen.utility.Logging;
import com.syvefen.utility.MessageEvent;
import com.syvefen.utility.Util;

import org.greenrobot.eventbus.EventBus;

public class ContactProfileActivity extends AppCompatActivity {
    private static final String SAVING_NOTES = "Saving notes..";
    private ContactCall contact;
    private ActivityContactProfileBinding binding;
    private SharedPreferences mSharedPreferences;
    private String mCachedToken;
    /**
     * The group and campaign values and prevCallId are read once in init and passed only to
     * CallListenerService.startCall.
     */
    private int mGroupContactsCount;
    private String mGroupId;
    private String mGroupName;
    private String mCampaignId;
    private String prevCallId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContactProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        contact = getIntent().getParcelableExtra("contact");
        // With no contact the views keep their layout text, and the call, text, email and save
        // paths all return early.
        if (contact != null) {
            // A stored email of "null" in any case, such as "NULL", shows as empty, matching the
            // check in sendEmail.
            binding.tvEmail.setText(contact.email != null && !contact.email.equalsIgnoreCase("null") ? contact.email : "");
            binding.tvPhoneNumber.setText(contact.number != null ? contact.number : "");
            binding.tvNote.setText(contact.notes != null ? contact.notes : "");
            // When both names are null the result is a lone space.
            binding.tvName.setText((contact.first != null ? contact.first : "")
                    + " " + (contact.last != null ? contact.last : ""));
        }

        mGroupId = getIntent().getStringExtra("group.id");
        mGroupName = getIntent().getStringExtra("group.name");
        mGroupContactsCount = getIntent().getIntExtra("group.contactsCount", 0);
        mCampaignId = getIntent().getStringExtra("campaign.id");
        // An absent value gives "".
        prevCallId = mSharedPreferences.getString("call.prevCallId", "");

        binding.ivBack.setOnClickListener(view -> {
            onBackPressed();
        });

        binding.tvDone.setOnClickListener(view -> {
            onSaveAndExit();
        });

        binding.btnCall.setOnClickListener(view -> {
            makeCall();
        });

        binding.btnSMS.setOnClickListener(view -> {
            sendSMS();
        });

        binding.btnEmail.setOnClickListener(view -> {
            sendEmail();
        });
    }

    @Override
    public void onBackPressed() {
        // Back (the key or ivBack) returns to ContactsActivity as Done does.
        ContactsActivity.returningFromSavingNotes = true;
        // No result is set before finishing, so the caller gets RESULT_CANCELED with no data.
        super.onBackPressed();
    }

    private void makeCall() {
        if (contact == null || TextUtils.isEmpty(contact.number)) {
            return;
        }
        // Posted before the permission check, so it is sent even when this tap only asks for the
        // permission.
        EventBus.getDefault().post(new MessageEvent("STOP_CALL_LOOP", null));
        // ACTION_CALL needs CALL_PHONE. Without the grant this asks for it and returns, so the
        // user taps call again once it is granted.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            return;
        }
        // The service is told about the call before the dialer starts. It is still told when no
        // dialer can be found below. The in-call overlay reads this contact.
        ContactsActivity.mCallingContactCall = contact;
        CallListenerService.startCall(
                contact.id,
                prevCallId,
                mGroupId,
                mGroupName,
                mGroupContactsCount,
                mCampaignId,
                getApplicationContext()
        );
        // start call
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.number));
        try {
            startActivity(intent);
        } catch (Exception ex) {
            // startActivity throws when no app handles the intent; any exception here only shows
            // the toast.
            Toast.makeText(this, "No application found to make a call", Toast.LENGTH_SHORT).show();

        }
    }

    private void sendSMS() {
        if (contact == null || TextUtils.isEmpty(contact.number)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.number));
        // The body extra is empty, so the messaging app opens with only the recipient filled in.
        sendIntent.putExtra("sms_body", "");
        try {
            startActivity(sendIntent);
        } catch (Exception ex) {
            Toast.makeText(this, "No application found to send text", Toast.LENGTH_SHORT).show();

        }
    }

    private void sendEmail() {
        if (contact == null || TextUtils.isEmpty(contact.email) || contact.email.equalsIgnoreCase("null")) {
            return;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.email});
        // The intent is limited to this one package. When that app is not installed, startActivity
        // throws and the toast shows, even if another mail app exists.
        emailIntent.setPackage("com.google.android.gm");
        // message/rfc822 marks the content as an email message.
        emailIntent.setType("message/rfc822");
        try {
            startActivity(emailIntent);
        } catch (Exception ex) {
            Toast.makeText(this, "No application found to send email", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSaveAndExit() {
        ContactsActivity.returningFromSavingNotes = true;
        hideKeyboard();
        // The save is delayed 500 ms, and its outcome closes the screen.
        saveNotes(500);
    }

    private void saveNotes(long delay) {
        // The Handler binds to the calling thread's looper, here the main thread. The fields are
        // read when the runnable runs, so edits made during the delay are saved.
        new Handler().postDelayed(() -> {
            DialogManager.getSharedInstance().showProgressDialog(SAVING_NOTES, this);
            if (contact == null) {
                return;
            }
            UpdateContactDetailTask updateTask = new UpdateContactDetailTask();
            // Notes go as typed, while phone and email are trimmed first; for example " 555 " is
            // sent as "555".
            updateTask.start(getAuthToken(), contact.id,
                    binding.tvNote.getText().toString(),
                    binding.tvPhoneNumber.getText().toString().trim(),
                    binding.tvEmail.getText().toString().trim()
            );
            Logging.i("Edit notes");
        }, delay);
    }

    private String getAuthToken() {
        // While the cached token is empty it is re-read from preferences on each call.
        if (mCachedToken == null || mCachedToken.isEmpty()) {
            mCachedToken = mSharedPreferences.getString("token", "");
        }
        return mCachedToken;
    }

    /**
     * Inner, not static, so onPostExecute can call this activity's handleUpdateContactResult.
     */
    private class UpdateContactDetailTask extends UpdateContactsTask {
        @Override
        protected void onPostExecute(UpdateContactsTaskResult result) {
            handleUpdateContactResult(result);
        }
    }

    private void handleUpdateContactResult(UpdateContactsTask.UpdateContactsTaskResult result) {
        // The key must match the SAVING_NOTES passed to showProgressDialog in saveNotes.
        DialogManager.getSharedInstance().dismissDialog(SAVING_NOTES);
        // Success needs success true and hadError false. On failure, an expired token logs the
        // user out instead of showing the error toast.
        if (result.success && !result.hadError) {
            Util.showCenteredToast(ContactProfileActivity.this,
                    getString(R.string.toast_notes_saved), Toast.LENGTH_SHORT);
        } else {
            if (result.hadTokenExpire) {
                Util.logOut(ContactProfileActivity.this, true);
            } else {
                Util.showCenteredToast(ContactProfileActivity.this,
                        getString(R.string.toast_error_saving_notes));
            }
        }
        // Called on every outcome, so the screen closes whether or not the save succeeded.
        finishScreen();
    }

    // return the edited fields and list position to the caller
    private void finishScreen() {
        Intent data = new Intent();
        // These values are not trimmed, so the caller can get " 555 " while the server got "555".
        data.putExtra("CONTACT_NOTES", binding.tvNote.getText().toString());
        data.putExtra("phone", binding.tvPhoneNumber.getText().toString());
        data.putExtra("email", binding.tvEmail.getText().toString());
        // A missing "Position" gives index 0.
        data.putExtra("INDEX", getIntent().getIntExtra("Position", 0));
        setResult(RESULT_OK, data);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown; the root view's token identifies this
        // window.
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
    }
}
