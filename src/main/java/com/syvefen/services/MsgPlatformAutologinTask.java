package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.service_access_objects.AutologinResult;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Asks the service at "/user/autologin" for a session on the SMS platform for the given user and
 * returns the reply's "response" text and "session_id".
 */
public class MsgPlatformAutologinTask extends AsyncTask<MsgPlatformAutologinTask.MsgPlatformAutologinTaskParms, Void, AutologinResult>{

	public class MsgPlatformAutologinTaskParms
	{
		public String token;
		public String username;
	}

	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public MsgPlatformAutologinTask()
	{

	}

	public void start(String token, String username)
	{
		MsgPlatformAutologinTaskParms params = new MsgPlatformAutologinTaskParms();
		params.token = token;
		params.username = username;

		this.execute(params);
	}

	protected AutologinResult doInBackground(MsgPlatformAutologinTaskParms... params)
	{
		MsgPlatformAutologinTaskParms p = params[0];
		AutologinResult result = new AutologinResult();

		String url = ServiceHelpers.makeServiceURL("/user/autologin");

		ServiceHelpers.ServiceCallResult<JSONObject> sr = mServiceHelpers.postData(url, "POST", p.token,
				new BasicNameValuePair("username", p.username));

		// Both stay null on an error or a reply that is not JSON, which the caller treats as a
		// failed login.
		if (!sr.hadError && sr.result != null)
		{
			result.response = sr.result.optString("response", null);
			result.sessionId = sr.result.optString("session_id", null);
		}

		return result;
	}
}
