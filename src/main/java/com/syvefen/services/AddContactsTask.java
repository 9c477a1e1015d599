/*
 * Adds one contact on a background thread. start copies the values into a params object and
 * executes the task. doInBackground first checks the phone length, then builds form pairs with the
 * list ids ahead of the contact fields, posts them with the token, and returns the parsed reply.
 * The AddContactsTaskResult records success and an error message, but the value handed to
 * onPostExecute is only the JSON object or null.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Creates a contact on "/contacts", links it to every list id given, and returns the raw JSON
 * reply, or null when the post fails.
 */
public class AddContactsTask extends AsyncTask<AddContactsTask.AddContactsTaskParams, Void, JSONObject>{

	public class AddContactsTaskParams
	{
		public String token;
		public String firstName;
		public String lastName;
		public String company;
		public String phone;
		public String email;
		public String notes;
		public List<String> listIds;
	}
	
	public class AddContactsTaskResult extends ServiceTaskResult
	{
		public Boolean success = false;
		public String errorMessage = null;
	}
	
	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public AddContactsTask()
	{
		
	}
	
	public void start(String token, String firstName, String lastName, String phone, String email, String notes, List<String> listIds)
	{
		AddContactsTaskParams params = new AddContactsTaskParams();
		params.token = token;
		params.firstName = firstName;
		params.lastName = lastName;
		params.phone = phone;
		params.email = email;
		params.notes = notes;
		params.listIds = listIds;

		this.execute(params);
	}

	protected JSONObject doInBackground(AddContactsTaskParams... params)
	{
		AddContactsTaskResult result = new AddContactsTaskResult();
		Boolean fail = false;
		AddContactsTaskParams p = params[0];
		
		String url = ServiceHelpers.makeServiceURL("/contacts");
		
		// A null or empty phone skips the digit check and is still sent as "number".
		if (p.phone != null && !p.phone.isEmpty())
		{
			// only the digits count towards the limit; the number is sent as entered
			if (p.phone.replaceAll("[^0-9]", "").length() > 13)
			{
				// Example: "+1 (555) 123-4567-8901" keeps 15 digits, which is over 13, so the task
				// returns null and nothing is posted.
				result.success = fail;
				result.errorMessage = "Phone number cannot exceed 13 digits.";
				
				return null;
			}
		}
		
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		
		// A null listIds throws here; an empty list sends no "list_ids[]" pair at all.
		for(String id : p.listIds)
		{
			// Each id becomes its own pair, so two ids give two "list_ids[]" pairs with the same
			// name.
			pairs.add(new BasicNameValuePair("list_ids[]", id));
		}

		pairs.add(new BasicNameValuePair("first_name", p.firstName));
		pairs.add(new BasicNameValuePair("last_name", p.lastName));
		pairs.add(new BasicNameValuePair("number", p.phone));
		pairs.add(new BasicNameValuePair("email", p.email));
		pairs.add(new BasicNameValuePair("notes", p.notes));
		
		ServiceHelpers.ServiceCallResult sr = mServiceHelpers.postData(url, "POST", p.token, pairs.toArray(new BasicNameValuePair[pairs.size()]));
		
		JSONObject res = (JSONObject)sr.result;
		
		// On a helper-reported error the reply is dropped, so the caller sees null just as for a
		// rejected phone number; the status code goes only into the error message.
		if (sr.hadError)
		{
			result.success = fail;
			result.errorMessage = "Failed to add contact: " + sr.statusCode;
			res = null;
		}
		else
		{
			result.success = true;
		}	
		
		return res;
	}

	

	@Override
	protected void onPostExecute(JSONObject json)
	{
		super.onPostExecute(json);

	}	
}
