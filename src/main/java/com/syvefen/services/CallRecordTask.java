/*
 * Records a finished call by posting the contact, list, previous call id and begin and end times
 * to "/calls", then turns the reply into a single CallInfo. start packs the values and executes
 * the task. doInBackground logs the fields and posts them. On success it fills callId and
 * callInfo; otherwise it sets hadError, plus hadTokenExpire on status 401.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.android_alpha.BuildConfig;
import com.syvefen.models.CallInfo;
import com.syvefen.utility.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordTask extends AsyncTask<CallRecordTask.CallRecordTaskParms, Void, CallRecordTask.CallRecordTaskResult>{

	public class CallRecordTaskParms
	{
		public String token;
		public String contactId;
		public String prevCallId;
		public String campaignId;
		public long beganTimestamp;
		public long endedTimestamp;
    }
	
	public class CallRecordTaskResult extends ServiceTaskResult
	{
		public ArrayList<CallInfo> callInfo = new ArrayList<CallInfo>();		
		public String callId;
	}

	public void start(String token, String contactId, String prevCallId, String campaignId, long beganTimestamp, long endedTimestamp)
	{
		CallRecordTaskParms params = new CallRecordTaskParms();
		
		params.token = token;
		params.contactId = contactId;
		params.prevCallId = prevCallId;
		params.campaignId = campaignId;
		params.beganTimestamp = beganTimestamp;
		params.endedTimestamp = endedTimestamp;
		
		this.execute(params);
	}

	protected CallRecordTaskResult doInBackground(CallRecordTaskParms... params)
	{
		CallRecordTaskParms p = params[0];

		CallRecordTaskResult result = new CallRecordTaskResult(); 
		
		// Starts as no error; each failure path below switches it to true.
		result.hadError = false;
		
		String url = ServiceHelpers.makeServiceURL("/calls");
		
		LogUtils.e("prevCallId: " + p.prevCallId);
		LogUtils.e("list_id: " + p.campaignId);
		LogUtils.e("contact_id: " + p.contactId);
		// Timestamps are sent as plain decimal strings, so 90000 goes out as "90000".
		LogUtils.e("began: " + String.valueOf(p.beganTimestamp));
		LogUtils.e("ended: " + String.valueOf(p.endedTimestamp));		

		ServiceHelpers helpers = new ServiceHelpers();
		ServiceHelpers.ServiceCallResult serviceResult = helpers.postData(url, "POST", p.token, 
				new BasicNameValuePair("prevCallId", p.prevCallId),
				new BasicNameValuePair("list_id", p.campaignId),
				new BasicNameValuePair("contact_id", p.contactId),
				new BasicNameValuePair("began", String.valueOf(p.beganTimestamp)),
				new BasicNameValuePair("ended", String.valueOf(p.endedTimestamp)));
		
		JSONObject results = (JSONObject)serviceResult.result;
				
		try
		{
			// A null reply counts as failure even when the helper reports no error.
			if (!serviceResult.hadError && results != null) {

                // Reply times are UTC strings with milliseconds. The 'Z' is matched only as
                // literal text, so the zone must be set here or the device zone would shift the
                // parsed values.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                result.callId = results.getString("id");
				CallInfo info = new CallInfo();
                String startTime = results.getString("start_time");
                String endTime = results.getString("end_time");
                // An unparseable time stops that timestamp and any after it from being set, but
                // the call id, contact and interval are still recorded.
                try {
                    info.beginTimestamp = simpleDateFormat.parse(startTime).getTime();
                    info.endTimestamp = simpleDateFormat.parse(endTime).getTime();
                } catch (Exception e) {
                    if (BuildConfig.DEBUG) e.printStackTrace();
                }
				info.contactId = results.getString("contact_id");
				info.callInterval = results.getLong("call_time");

				// The CallInfo takes the same id as the result, both read from the reply's "id".
				info.callId = result.callId;
				result.callInfo.add(info);

			} else {
				result.hadError = true;
                if (serviceResult.statusCode == 401) {
                    result.hadTokenExpire = true;
                }
			}
		}
		catch (JSONException je)
		{
			je.printStackTrace();
			result.hadError = true;
		}   	
		
		return result;
	}
}
