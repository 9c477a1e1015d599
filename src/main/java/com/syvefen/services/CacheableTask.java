/*
 * Base for background tasks that may answer from a short-lived copy kept in the default
 * SharedPreferences. doInBackground takes the first parameter. If hasCachedVersion says the stored
 * copy is fresh, it passes the stored text through convertResponseToResult; otherwise it calls
 * getAPIVersion, stores that call's raw Response and returns its Result. Each entry uses three
 * keys built from getCacheKey: the flag itself, "-data" and "-expire". Subclasses choose the key,
 * the expiry and the conversion.
 */
package com.syvefen.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.Date;

public abstract class CacheableTask<TParms, TProgress, TResult> extends AsyncTask<TParms, TProgress, TResult> {

	protected SharedPreferences mSharedPreferences;
	
	protected ServiceHelpers mHelpers = new ServiceHelpers();
		
    public CacheableTask(Context context)
    {
    	mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // meant to be override-able
    protected long getExpireTime()
    {
    	// Expiry is one minute after the write: a response stored at time t is served until t +
    	// 60000 ms.
    	Date nowTime = new Date();
    	long nowTimeLong = nowTime.getTime();
    	nowTimeLong += 60000;
    	return nowTimeLong;
    }
    
    // meant to be override-able
    protected String getCacheKey(TParms params)
    {
    	// The default key is the same for every parameter, so subclasses that keep it share one
    	// entry.
    	return "Cache-";
    }

    protected String getDataKey(TParms params)
    {
    	return getCacheKey(params) + "-data";
    }
    
    protected String getExpireKey(TParms params)
    {
    	return getCacheKey(params) + "-expire";
    }

    // tests for simple expire, derived classes may override
    protected Boolean hasCachedVersion(TParms params)
    {
    	// A missing expire key reads as 0, the epoch, which is before now, so nothing is served
    	// before the first write.
    	long expire = mSharedPreferences.getLong(getExpireKey(params), 0);
    	Date expireTime = new Date(expire);
    	Date nowTime = new Date();
    	
    	if (expireTime.before(nowTime))
    		return false;
    	
    	// Both a future expiry and the true flag written by setCachedVersion are needed for a hit.
    	return mSharedPreferences.getBoolean(getCacheKey(params), false);
    }
    
    protected String getCachedResponse(TParms params)
    {
    	String key = getDataKey(params);
    	return mSharedPreferences.getString(key, "");    	
    }    
    
    protected TResult getCachedVersion(TParms params)
    {
    	String cachedResp = getCachedResponse(params);
    	return convertResponseToResult(cachedResp, params);    	
    }

    // derived classes may override
    protected void setCachedVersion(TParms params, String response)
    {
    	String key = getCacheKey(params);
    	String dataKey = getDataKey(params);
    	String expireKey = getExpireKey(params);
    	long expire = getExpireTime();
    	
    	SharedPreferences.Editor editor = mSharedPreferences.edit();
    	// Flag, data and expiry go into one editor and are written together by a synchronous
    	// commit.
    	editor	.putBoolean(key, true)
    			.putString(dataKey, response)
		    	.putLong(expireKey, expire)
		    	.commit();
    }
    
    public class CacheableResult<TCacheableResult>
    {
    	public TCacheableResult			Result;
    	public String					Response;
    }
    
    // derived classes should override
    protected CacheableResult<TResult> getAPIVersion(TParms params)
    {
    	return null;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected TResult doInBackground(TParms... params)
    {
    	TParms parms = params[0];
    	
    	if (hasCachedVersion(parms))
    		return getCachedVersion(parms);
    	
    	CacheableResult<TResult> fresh = getAPIVersion(parms);
    	
    	// cache this version if we can
        setCachedVersion(parms, fresh.Response);

    	return fresh.Result;
    }
    
    // derived classes should override
    protected TResult convertResponseToResult(String response, TParms p)
    {
    	return null;
    }

}
