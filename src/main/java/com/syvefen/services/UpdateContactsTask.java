/*
 * Sends an authenticated PUT for one contact on a background thread and reports whether the
 * service confirmed it. Both start overloads end in the five-argument one, which fills the
 * parameters and executes the task; doInBackground builds the form pairs, calls
 * ServiceHelpers.postData and turns its result into flags.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Changes one contact at "/contacts/{id}": its notes, and with the five-argument start also its
 * number and e-mail. Fields not sent stay as they are.
 */
public class UpdateContactsTask extends AsyncTask<UpdateContactsTask.UpdateContactsTaskParams, Void, UpdateContactsTask.UpdateContactsTaskResult>{

	public class UpdateContactsTaskParams
	{
		public String token;
		public String contactId;
		public String notes;
		public String phone;
		public String email;
	}

	public class UpdateContactsTaskResult extends ServiceTaskResult
	{
		public boolean success = false;
	}

	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public UpdateContactsTask()
	{

	}

	public void start(String token, String contactId, String notes)
	{
		start(token, contactId, notes, null, null);
	}

	public void start(String token, String contactId, String notes, String phone, String email)
	{
		UpdateContactsTaskParams params = new UpdateContactsTaskParams();
		params.token = token;
		params.contactId = contactId;
		params.notes = notes;
		params.phone = phone;
		params.email = email;

		// An AsyncTask executes only once, so each update needs a new instance.
		this.execute(params);
	}

	protected UpdateContactsTaskResult doInBackground(UpdateContactsTaskParams... params)
	{
		UpdateContactsTaskResult result = new UpdateContactsTaskResult();
		UpdateContactsTaskParams p = params[0];

		String url = ServiceHelpers.makeServiceURL(String.format("/contacts/%s", p.contactId));

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("notes", p.notes));
		// The three-argument start leaves phone and e-mail null, and they are not sent.
		if (p.phone != null)
			pairs.add(new BasicNameValuePair("number", p.phone));
		if (p.email != null)
			pairs.add(new BasicNameValuePair("email", p.email));

		ServiceHelpers.ServiceCallResult<JSONObject> sr = mServiceHelpers.postData(url, "PUT", p.token,
				pairs.toArray(new BasicNameValuePair[pairs.size()]));

		if (sr.hadError)
		{
			result.hadError = true;
			if (sr.statusCode == 401)
				result.hadTokenExpire = true;
		}
		else
		{
			// A 2xx reply counts as success only if its body is a JSON object with "success" true;
			// an empty body leaves both success and hadError false.
			result.success = sr.result != null && sr.result.optBoolean("success");
		}

		return result;
	}

	@Override
	protected void onPostExecute(UpdateContactsTaskResult result)
	{
		super.onPostExecute(result);
	}
}
