/*
 * Collects a new contact's name, phone, email and notes, plus one or more campaigns to add it to.
 * On create it starts a campaigns request with the "token" extra, and when that returns,
 * handleCampaignsResult builds one checkbox per campaign, kept index-aligned with mCampaignList.
 * Save validates the form, sends the fields and the checked campaign ids through
 * AddContactDetailTask, and closes the screen, after which the result handler reports the outcome.
 * The get and put task subclasses route their results into handlers that match a contact by form
 * values or report a status code.
 */
package com.syvefen.android_alpha;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.syvefen.models.Campaign;
import com.syvefen.models.Contact;
import com.syvefen.services.AddContactsTask;
import com.syvefen.services.CampaignsTask;
import com.syvefen.services.GetContactsTask;
import com.syvefen.services.PutContactsTask;
import com.syvefen.services.ServiceHelpers;
import com.syvefen.utility.Logging;
import com.syvefen.utility.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddContactDetails extends ParentSherlockActivity {
    EditText FirstName;
    EditText LastName;
    EditText Phone;
    EditText edtEmail;
    EditText Notes;
    Button Save;
    Button Cancel;
    LinearLayout CheckBoxLayout;
    /**
     * Campaigns from the last successful load. It stays null until then, so a Save before loading
     * finishes finds no checked campaign.
     */
    private List<Campaign> mCampaignList;
    /**
     * Set by handleGetContactsResult to the id of the first returned contact whose fields equal
     * the form's.
     */
    private String contactId;
    /**
     * Parallel to mCampaignList: checkbox[i] belongs to mCampaignList.get(i), and updateCheckbox
     * builds both in the same order.
     */
    CheckBox[] checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_details);
        FirstName = (EditText)findViewById(R.id.editTextFirstname);
        LastName = (EditText)findViewById(R.id.editTextLastname);
        Phone = (EditText)findViewById(R.id.editTextPhone);
        edtEmail = (EditText)findViewById(R.id.editTextCompany);
        Notes = (EditText)findViewById(R.id.editTextNotes);
        CheckBoxLayout = (LinearLayout)findViewById(R.id.linearLayoutCheckbox);
        Save = (Button)findViewById(R.id.buttonSave);
        Cancel = (Button)findViewById(R.id.buttonCancel);
        setTitleActionBar();
        navTitle = (TextView) findViewById(R.id.tvTitle);
        navTitle.setText("Add Contact");
        // Requires the launching intent to carry a "token" extra, which CampaignsActivity
        // supplies; the campaign list arrives later through CampaignsActivityTask.
        new CampaignsActivityTask().start(getIntent().getExtras().getString("token"));
        InputFilter inputFilter= new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text the box would hold after the edit: the kept prefix, the new
                // input, then the kept suffix. For "+1234" with "5" typed at the end, checkMe is
                // "+12345".
                String checkMe= dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());
                // Rejects any edit that would leave more than 13 characters. Returning an empty
                // string drops the inserted text, while returning null accepts it unchanged.
                if(checkMe.length()>13){
                    return "";
                } else if (source.length() == 0){
                    return null;
                }else if(source.toString().matches("[0-9+]+")){
                    return null;
                }
                return "";
            }
        };
        // LengthFilter repeats the 13-character cap as a second guard.
        Phone.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(13)});
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String authToken = getIntent().getExtras().getString("token");
                Boolean anyCampaignChecked = false;
                Boolean hasPhone = false;
                Boolean allFieldsEmpty = false;
                List<String> updatedCampaignIDs = new ArrayList<>();
                try {
                    // Email is checked only when it is non-blank after trimming, and an invalid
                    // address stops the save before any other check runs.
                    if (!edtEmail.getText().toString().trim().isEmpty()) {
                        String email = edtEmail.getText().toString().trim();
                        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            Util.showCenteredToast(getApplicationContext(), "Enter valid email address", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                //Check for empty fields and show a alert
                if (FirstName.getText().toString().isEmpty() && LastName.getText().toString().isEmpty() && Phone.getText().toString().isEmpty()
                        && edtEmail.getText().toString().isEmpty() && Notes.getText().toString().isEmpty()) {
                    // This flag blocks the send below, and the phone and campaign checks are
                    // skipped, so only this toast appears.
                    allFieldsEmpty = true;
                    Util.showCenteredToast(getApplicationContext(), "All the input fields are empty", Toast.LENGTH_SHORT);
                } else {
                    // Each failing check below shows its own toast but does not return, so a form
                    // missing both a phone and a campaign shows two toasts.
                    if (!TextUtils.isEmpty(Phone.getText())) {
                        hasPhone = true;
                    } else {
                        Util.showCenteredToast(getApplicationContext(), "Phone field cannot be empty", Toast.LENGTH_SHORT);
                    }

                    Boolean isAnyChecked = false;
                    if (mCampaignList != null) {
                        // Walks the campaigns by position and collects the id of each checked one.
                        // With campaigns A, B and C and only C checked, updatedCampaignIDs is
                        // [C.id].
                        for (int i = 0; i < mCampaignList.size(); i++) {
                            if (checkbox[i].isChecked()) {
                                String updatedCampaignID = mCampaignList.get(i).id;
                                isAnyChecked = true;
                                updatedCampaignIDs.add(updatedCampaignID);
                            }
                        }
                    }
                    if (!isAnyChecked) {
                        Util.showCenteredToast(getApplicationContext(), "Select atleast one check box", Toast.LENGTH_SHORT);
                    }
                    anyCampaignChecked = isAnyChecked;

                }
                }catch(NumberFormatException num){
                    Util.showCenteredToast(getApplicationContext(), "The entered phone number contains non numeric characters \n Please try again", Toast.LENGTH_LONG);
                }
                // The contact is sent only when all three checks passed. The screen then closes at
                // once, without waiting for the server reply that handleAddContactResult reports.
                if (anyCampaignChecked && hasPhone && !allFieldsEmpty){
                    new AddContactDetailTask().start(authToken, FirstName.getText().toString(),
                            LastName.getText().toString(), Phone.getText().toString(), edtEmail.getText().toString(), Notes.getText().toString(), updatedCampaignIDs);
                    AddContactDetails.this.finish();
                }
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddContactDetails.this.finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Adds one tinted checkbox per loaded campaign to the layout and fills the checkbox array in
     * the same order. Each call appends new boxes rather than replacing existing ones.
     */
    public void updateCheckbox() {
        CheckBoxLayout = (LinearLayout)findViewById(R.id.linearLayoutCheckbox);
        checkbox = new CheckBox[mCampaignList.size()];
        for(int i=0; i<mCampaignList.size();i++){
            checkbox[i] =new CheckBox(this);
            Campaign campaign= mCampaignList.get(i);
            // Uses the campaign id as the view id, so a non-numeric id throws
            // NumberFormatException here.
            checkbox[i].setId(Integer.parseInt(campaign.id));
            checkbox[i].setText(campaign.name);
            // The empty state set matches every state, so with both colors equal the box keeps
            // text_color whether or not it is checked.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(this, R.color.text_color),
                    ContextCompat.getColor(this, R.color.text_color)
            };
            CompoundButtonCompat.setButtonTintList(checkbox[i],new ColorStateList(states, colors));
            CheckBoxLayout.addView(checkbox[i]);
        }
    }

	/**
	 * Builds the checkboxes only for a successful, non-empty campaign list. An expired token logs
	 * the user out, and any other error shows a toast.
	 */
	private void handleCampaignsResult(CampaignsTask.CampaignsTaskResult results) {
		if (results.campaigns != null && !results.hadError) {
			if (results.campaigns.size() > 0) {
                // Copies the list so later changes to the result do not alter mCampaignList.
                mCampaignList = new ArrayList<Campaign>(results.campaigns);
                updateCheckbox();
			} else {
                Util.showCenteredToast(getApplicationContext(), "No campaigns present",Toast.LENGTH_SHORT);
            }
		} else {
            if (results.hadTokenExpire) {
                Logging.i( "Campaigns result token expire");
                Util.logOut(this, true);
            } else {
                Logging.i( "Campaigns result error");
                Util.showCenteredToast(this, getString(R.string.toast_error_getting_campaigns), Toast.LENGTH_SHORT);
            }
        }
	}

    /**
     * Handles the reply to the add request. If the reply's first name, last name, number, email
     * and notes all equal the form text, it shows one success message, and any other non-null
     * reply shows the other. Both cases log an analytics event, and a null reply means the add
     * failed.
     */
    private void handleAddContactResult(JSONObject result) {

        try {
            if (result != null) {
                JSONObject contact = result;
                // optString yields an empty string for a missing key, so a reply lacking a field
                // matches only an empty form field.
                if (contact.optString("first_name").equals(FirstName.getText().toString())&&
                        contact.optString("last_name").equals(LastName.getText().toString())&&
                        contact.optString("number").equals(Phone.getText().toString())&&
                        contact.optString("email").equals(edtEmail.getText().toString())&&
                        contact.optString("notes").equals(Notes.getText().toString())){
                    Util.showCenteredToast(getApplicationContext(), "Added the contact to All Contacts Campaign Successfully",Toast.LENGTH_SHORT);
                }else{
                    Util.showCenteredToast(getApplicationContext(), "Contact added successfully",Toast.LENGTH_SHORT);
                }
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                firebaseAnalytics.logEvent("after_a_contact_was_created_successfully",null);
            } else {
                Util.showCenteredToast(getApplicationContext(), "Could not add the contact", Toast.LENGTH_SHORT);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        }

    /**
     * Searches the returned contacts for the first whose first name, last name, number, company
     * and notes equal the first-name, last-name, phone, email and notes boxes, and stores its id.
     * An empty list shows a toast, while errors and expired tokens are only logged.
     */
    private void handleGetContactsResult(GetContactsTask.GetContactsTaskResult results){
        if (results.contacts != null && !results.hadError) {
            if (results.contacts.size() > 0) {
                for(Contact contact : results.contacts) {
                    if (contact.first.equals(FirstName.getText().toString()) &&
                            contact.last.equals(LastName.getText().toString()) &&
                            contact.number.equals(Phone.getText().toString()) &&
                            contact.company.equals(edtEmail.getText().toString()) &&
                            contact.notes.equals(Notes.getText().toString())) {
                        contactId = contact.id;
                        break;
                    }
                }
            } else {
                Util.showCenteredToast(getApplicationContext(), "No such contacts present",Toast.LENGTH_SHORT);
            }
        } else {
            if (results.hadTokenExpire) {
                Logging.i( "Contacts result token expire");
            } else {
                Logging.i( "Contacts result error");
            }
        }
    }

    public void handlePutContactsResult(ServiceHelpers.ServiceCallResult<JSONObject> result){
        // Only status 200 counts as success. Every other status shows the same message, whatever
        // the actual code.
        if (result.statusCode == 200) {
            if (result.result != null) {
                Util.showCenteredToast(getApplicationContext(), " Put request has updated the contact ",Toast.LENGTH_SHORT);
            } else {
                Util.showCenteredToast(getApplicationContext(), " The returned result is null ",Toast.LENGTH_SHORT);
            }
        } else {
            Util.showCenteredToast(getApplicationContext(), " Encountered a 404 error while making PUT request ",Toast.LENGTH_SHORT);
        }
    }

	/**
	 * Each task subclass below only forwards its onPostExecute result to the matching handler of
	 * this activity.
	 */
	private class CampaignsActivityTask extends CampaignsTask {
		@Override
		protected void onPostExecute(CampaignsTask.CampaignsTaskResult results) {
			handleCampaignsResult(results);
		}
	}

	public class AddContactDetailTask extends AddContactsTask {
		@Override
		protected void onPostExecute(JSONObject result) {
			handleAddContactResult(result);
		}
	}

    private class GetContactDetailTask extends GetContactsTask {
        @Override
        protected void onPostExecute(GetContactsTaskResult results) {
            handleGetContactsResult(results);
        }
    }
    private class PutContactDetailTask extends PutContactsTask {
        @Override
        protected void onPostExecute(ServiceHelpers.ServiceCallResult<JSONObject> results) {
            handlePutContactsResult(results);
        }
    }

}
