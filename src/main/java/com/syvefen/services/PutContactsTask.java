/*
 * Sends one authenticated PUT of a contact's fields on a background thread. start fills the
 * parameter object and executes the task; doInBackground returns ServiceHelpers' result unchanged,
 * so the caller reads hadError, statusCode and the parsed reply itself.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Puts a contact's notes, number and e-mail to "/contacts/{id}" and hands the call result on
 * as it came.
 */
public class PutContactsTask extends AsyncTask<PutContactsTask.PutContactsTaskParams, Void, ServiceHelpers.ServiceCallResult<JSONObject>>{

	public class PutContactsTaskParams
	{
		public String token;
		public String contactId;
		public String notes;
		public String phone;
		public String email;
	}

	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public PutContactsTask()
	{

	}

	public void start(String token, String contactId, String notes, String phone, String email)
	{
		PutContactsTaskParams params = new PutContactsTaskParams();
		params.token = token;
		params.contactId = contactId;
		params.notes = notes;
		params.phone = phone;
		params.email = email;

		this.execute(params);
	}

	protected ServiceHelpers.ServiceCallResult<JSONObject> doInBackground(PutContactsTaskParams... params)
	{
		PutContactsTaskParams p = params[0];

		String url = ServiceHelpers.makeServiceURL(String.format("/contacts/%s", p.contactId));

		// All three fields are always sent; a null one goes out as an empty value, unlike
		// UpdateContactsTask, which leaves a null number and e-mail out.
		return mServiceHelpers.postData(url, "PUT", p.token,
				new BasicNameValuePair("notes", p.notes),
				new BasicNameValuePair("number", p.phone),
				new BasicNameValuePair("email", p.email));
	}
}
