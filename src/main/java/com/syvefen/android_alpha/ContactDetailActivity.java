/*
 * Shows one contact's details, lets the user edit and save its notes, then hands the notes and the
 * list position back to the caller. onCreate fills the views from the "contact" extra. It also
 * installs a layout listener that guesses whether the soft keyboard is open and retitles the
 * edit-notes menu item to match. The Done view, that menu item, the editor's done action and the
 * back key each call saveNotes, which after a delay shows a progress dialog and starts an
 * UpdateContactsTask subclass. handleUpdateContactResult then dismisses the dialog, shows a toast
 * or logs out, and closes the screen through finishScreen.
 */
package com.syvefen.android_alpha;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvefen.models.ContactCall;
import com.syvefen.services.UpdateContactsTask;
import com.syvefen.utility.Logging;
import com.syvefen.utility.Util;

public class ContactDetailActivity extends ParentSherlockActivity {
    /**
     * Set once in onCreate from the "contact" extra. The fill-in methods and saveNotes read its
     * fields without a null check, so the caller must supply it.
     */
    private ContactCall contact;
    private EditText notesEditText;
    /**
     * Serves as both the progress dialog's title and its key in DialogManager. saveNotes and
     * handleUpdateContactResult must pass this same string to show the dialog and to dismiss it.
     */
    private static final String SAVING_NOTES = "Saving notes..";
    /**
     * Null until onCreateOptionsMenu runs, so layout passes that come earlier skip the retitling.
     */
    private Menu mainMenu;
    private boolean keyboardVisible;
    /**
     * Filled on first use by getAuthToken.
     */
    private String mCachedToken;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logging.i("Contact Detail");
        setContentView(R.layout.activity_contactdetail);
        contact = getIntent().getParcelableExtra("contact");
        setContactInformation();
        setLastConversation();
        setNotes();
        final View activityRootView = findViewById(R.id.contactDetailView);
        // The height is read once here, and every later layout pass is compared against this fixed
        // value.
        final int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The listener is never removed, so it runs on every layout pass of the root view for the
        // life of the screen.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(rect);
                // Keyboard heuristic: the keyboard counts as open when the visible frame's bottom
                // plus 50 px is still above the screen's bottom. For example, on a 1920 px screen a
                // frame ending at 1200 px gives 1250 < 1920, so it is open; one ending at 1880 px
                // gives 1930, so it is closed. The bottom leaves the status bar out.
                int visibleBottomPlusMargin = rect.bottom + 50;
                if (visibleBottomPlusMargin < screenHeight) {
                    if (mainMenu != null) {
                        setEditNotesTitle(R.string.action_done);
                    }
                    keyboardVisible = true;
                } else {
                    keyboardVisible = false;
                    if (mainMenu != null) {
                        setEditNotesTitle(R.string.action_editnotes);
                    }
                }
            }
        });
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("EditText", "You clicked edit!");
                // Each save path in this class sets this static flag on ContactsActivity before
                // saving.
                ContactsActivity.returningFromSavingNotes = true;
                hideKeyboard();
                // The save runs 500 ms later on this thread's looper, and its outcome closes the
                // screen.
                saveNotes(500);
            }

        });
    }

    // Setting a title lays the action bar out again, which calls the layout listener again: set it
    // only when it changes, or the listener never stops.
    private void setEditNotesTitle(int title) {
        MenuItem item = mainMenu.findItem(R.id.menu_editnotes);
        // getTitle returns a CharSequence, so both sides are compared as strings. String.valueOf
        // turns a null title into "null", which never matches a real title and so forces a set.
        if (!getString(title).equals(String.valueOf(item.getTitle()))) {
            item.setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The value is cached only once it is non-empty. While the stored "token" is empty or absent,
     * each call reads the preferences again. mSharedPreferences comes from the parent class.
     */
    private String getAuthToken() {
        if (mCachedToken == null || mCachedToken.equals("")) {
            mCachedToken = mSharedPreferences.getString("token", "");
        }
        return mCachedToken;
    }

    private void setContactInformation() {
        TextView nameTextView = (TextView) findViewById(R.id.contactRowName);
        TextView companyTextView = (TextView) findViewById(R.id.contactRowCompany);
        TextView numberTextView = (TextView) findViewById(R.id.contactRowNumber);
        // A null field shows as empty text. The name always keeps its joining space, so a contact
        // with neither name shows a single space.
        numberTextView.setText(contact.number != null ? contact.number : "");
        companyTextView.setText(contact.company != null ? contact.company : "");
        nameTextView.setText((contact.first != null ? contact.first : "")
                + " " + (contact.last != null ? contact.last : ""));
    }

    private void setLastConversation() {
        TextView lastConversationTextView = (TextView) findViewById(R.id.lastConversationInfo);
        // Shows the text between the first and second hyphen. For example "Called-Busy-Later"
        // gives "Busy". Both "Called" and "Called-" give "None", because split drops trailing
        // empty strings and leaves a single part.
        String[] callResultParts = contact.callResult.split("-");
        lastConversationTextView.setText((callResultParts.length > 1) ? (callResultParts[1]) : "None");
    }

    private void setNotes() {
        notesEditText = (EditText) findViewById(R.id.notesEditText);
        notesEditText.setText(contact.notes != null ? contact.notes : "");
        // The focus listener is attached only after this, so clearing focus here does not call
        // hideKeyboard.
        notesEditText.clearFocus();
        Log.d("EditText", "tempString=" + notesEditText.getText().toString());
        Log.d("EditText", "CNotes=" + contact.notes);
        notesEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });
        notesEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE saves. Any other action id closes the screen at once with
                // the current text and no save, and returns false so the event is not marked
                // handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveNotes(500);
                    return true;
                }
                finishScreen();
                return false;
            }
        });
    }

    // return the edited notes and list position to the caller
    public void finishScreen() {
        Intent data = new Intent();
        data.putExtra("CONTACT_NOTES", notesEditText.getText().toString());
        // getExtras is non-null here because the intent carries "contact". A missing "Position"
        // gives index 0.
        data.putExtra("INDEX", getIntent().getExtras().getInt("Position", 0));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showKeyboard() {
        keyboardVisible = true;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as an implicit request rather than one forced by the user.
        inputMethodManager.showSoftInput(notesEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        keyboardVisible = false;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only when the user did not open it explicitly, so
        // a keyboard the user opened may stay up.
        inputMethodManager.hideSoftInputFromWindow(notesEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_contactdetail, menu);
        // Kept for the layout listener's retitling; onPrepareOptionsMenu refreshes the same
        // reference.
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_editnotes) {
            Log.d("EditText", "You clicked edit!");
            // The title goes back to edit notes at once, before the layout listener runs again.
            item.setTitle(R.string.action_editnotes);
            ContactsActivity.returningFromSavingNotes = true;
            hideKeyboard();
            saveNotes(500);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, here the main thread. Each call posts
     * its own runnable, so two quick taps start two tasks. The shared dialog key limits them to
     * one progress dialog while it is showing.
     */
    private void saveNotes(long delay) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogManager.getSharedInstance().showProgressDialog(SAVING_NOTES, ContactDetailActivity.this);
                UpdateContactDetailTask updateTask = new UpdateContactDetailTask();
                // The notes are read when the runnable runs, not when the save was requested, so
                // typing during the delay is included.
                updateTask.start(getAuthToken(), contact.id, notesEditText.getText().toString());
                Logging.i("Edit notes");
            }
        }, delay);
    }

    /**
     * As an inner class it can reach this activity's handleUpdateContactResult from onPostExecute.
     */
    public class UpdateContactDetailTask extends UpdateContactsTask {
        @Override
        protected void onPostExecute(UpdateContactsTaskResult result) {
            handleUpdateContactResult(result);
        }
    }

    private void handleUpdateContactResult(UpdateContactsTask.UpdateContactsTaskResult result) {
        // The dialog is dismissed first, so it is gone before any toast, logout or finish.
        DialogManager.getSharedInstance().dismissDialog(SAVING_NOTES);
        // A save counts as good only when success is true and hadError is false. hadTokenExpire is
        // checked only on the failure branch, where it logs the user out in place of the error
        // toast.
        if (result.success && !result.hadError) {
            Util.showCenteredToast(ContactDetailActivity.this,
                    getString(R.string.toast_notes_saved), Toast.LENGTH_SHORT);
        } else {
            if (result.hadTokenExpire) {
                Util.logOut(ContactDetailActivity.this, true);
            } else {
                Util.showCenteredToast(ContactDetailActivity.this,
                        getString(R.string.toast_error_saving_notes));
            }
        }
        // Runs on every outcome, so the screen also closes after a failed save.
        finishScreen();
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only views get onKeyPreIme, so this is never called; onKeyUp saves on back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ContactsActivity.returningFromSavingNotes = true;
            saveNotes(500);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ContactsActivity.returningFromSavingNotes = true;
                // Back saves as Done does, and the save's outcome closes the screen.
                saveNotes(500);
                // Returning true stops the superclass's default back handling, which would
                // otherwise close the screen before the save finishes.
                return true;
            }
        }
        // Every other key gets the default handling.
        return super.onKeyUp(keyCode, event);
    }
}
