package com.syvefen.services;

import android.content.Context;
import android.os.AsyncTask;

import com.syvefen.service_access_objects.UserResult;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Logs in with e-mail and password on "/user/login" and returns the session token, or the
 * server's message when the login is refused.
 */
public class LoginTask extends AsyncTask<LoginTask.LoginTaskParms, Void, UserResult>{

	public class LoginTaskParms
	{
		public String email;
		public String password;
	}

	protected Context mContext;

	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public LoginTask(Context context)
	{
		mContext = context;
	}

	public void start(String email, String password)
	{
		LoginTaskParms params = new LoginTaskParms();
		params.email = email;
		params.password = password;

		this.execute(params);
	}

	protected UserResult doInBackground(LoginTaskParms... params)
	{
		return postCredentials(mServiceHelpers, "/user/login", params[0].email, params[0].password);
	}

	/** Posts e-mail and password to path (login or register) and reads the token or the server's message. */
	static UserResult postCredentials(ServiceHelpers serviceHelpers, String path, String email, String password)
	{
		UserResult result = new UserResult();

		String url = ServiceHelpers.makeServiceURL(path);

		// No service token yet: this overload sends none.
		ServiceHelpers.ServiceCallResult<JSONObject> sr = serviceHelpers.postData(url, "POST",
				new BasicNameValuePair("email", email),
				new BasicNameValuePair("password", password));

		// A reply that could not be read leaves message null, and the caller shows its own text.
		if (sr.result != null)
		{
			result.success = !sr.hadError && sr.result.optBoolean("success");
			result.token = sr.result.optString("token", null);
			result.message = sr.result.optString("message", null);
		}

		return result;
	}
}
