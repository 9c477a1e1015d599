/*
 * Posts the push token with the user's bearer token on a background thread and reduces the reply
 * to the shared error flags. start fills the parameters and executes the task once.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the device's push token to "/user/pushtoken" for the signed-in user.
 */
public class RegisterResultTask extends AsyncTask<RegisterResultTask.RegisterResultTaskParms, Void, ServiceTaskResult>{

	public class RegisterResultTaskParms
	{
		public String pushToken;
		public String token;
	}

	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public RegisterResultTask()
	{

	}

	public void start(String pushToken, String authToken)
	{
		RegisterResultTaskParms params = new RegisterResultTaskParms();
		params.pushToken = pushToken;
		params.token = authToken;

		this.execute(params);
	}

	protected ServiceTaskResult doInBackground(RegisterResultTaskParms... params)
	{
		RegisterResultTaskParms p = params[0];
		ServiceTaskResult result = new ServiceTaskResult();

		String url = ServiceHelpers.makeServiceURL("/user/pushtoken");

		ServiceHelpers.ServiceCallResult sr = mServiceHelpers.postData(url, "POST", p.token,
				new BasicNameValuePair("push_token", p.pushToken));

		// The reply body is ignored: any 2xx status is success. A failed connection keeps
		// statusCode 0, so only a real 401 sets hadTokenExpire.
		if (sr.hadError)
		{
			result.hadError = true;
			if (sr.statusCode == 401)
				result.hadTokenExpire = true;
		}

		return result;
	}
}
