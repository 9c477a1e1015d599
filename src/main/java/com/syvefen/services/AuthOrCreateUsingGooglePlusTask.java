/*
 * Exchanges Google sign-in details for the service's own auth token. start copies the token,
 * refresh token, email and id from the chooser's UserInfo and executes the task. doInBackground
 * posts them to "/user/google/authorcreate" and reads the nested "authToken" object from the reply
 * into the result.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.android_alpha.ChooseActivity;
import com.syvefen.utility.Logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AuthOrCreateUsingGooglePlusTask extends AsyncTask<AuthOrCreateUsingGooglePlusTask.Parms, Void, AuthOrCreateUsingGooglePlusTask.Result>{

    public class Parms
    {
        public String token;
        public String refreshToken;
        public String emailAddress;
        public String userId;
    }

	public class Result extends ServiceTaskResult
	{
        public String token;
        public String tokenExpire;
	}

	private ServiceHelpers mServiceHelpers = new ServiceHelpers();

	public void start(ChooseActivity.UserInfo userInfo) {
		Parms parms = new Parms();
		parms.token = userInfo.token;
		parms.emailAddress = userInfo.email;
        parms.refreshToken = userInfo.refreshtoken;
        parms.userId = userInfo.id;
		this.execute(parms);
	}

	protected Result doInBackground(Parms... params) {
		Result result = new Result();
		Parms p = params[0];

		String url = ServiceHelpers.makeServiceURL("/user/google/authorcreate");

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("token", p.token));
		pairs.add(new BasicNameValuePair("refreshToken", p.refreshToken));
		pairs.add(new BasicNameValuePair("email", p.emailAddress));
        pairs.add(new BasicNameValuePair("id", p.userId));

		// This postData overload is called without a token argument, unlike the calls that send
		// the user's service token.
		ServiceHelpers.ServiceCallResult sr = mServiceHelpers.postData(url, "POST",
				pairs.toArray(new BasicNameValuePair[pairs.size()]));

        JSONObject res = (JSONObject)sr.result;
        try {

            // Any failure here is logged and leaves both result fields null: a null reply, a
            // missing "authToken" or a non-numeric "tokenExpire".
            JSONObject authTokenJSON = res.getJSONObject("authToken");
            result.token = authTokenJSON.getString("token");
            // tokenExpire is read as a number and turned into its decimal string, so 1500 becomes
            // "1500".
            result.tokenExpire = authTokenJSON.getLong("tokenExpire") + "";
        } catch (Exception e) {
            Logging.e("Google+AuthResult response parsing error: %s", e.getMessage());
            e.printStackTrace();
        }
		return result;
	}
}
