/*
 * Loads the user's lists from "/lists" and returns them as Campaign models sorted by name,
 * ignoring case. start executes the task with the token. doInBackground fetches a JSON array, maps
 * it through Gson into ListResult objects, and copies the name, id and contact count into each
 * Campaign. A 401 reply also sets hadTokenExpire.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.models.Campaign;
import com.syvefen.service_access_objects.ListResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class CampaignsTask extends AsyncTask<CampaignsTask.CampaignsTaskParms, Void, CampaignsTask.CampaignsTaskResult>{

	public class CampaignsTaskParms
	{
		public String token;
	}
	
	public class CampaignsTaskResult extends ServiceTaskResult
	{
		public List<Campaign>		campaigns;
		
		public CampaignsTaskResult()
		{
			campaigns = new ArrayList<Campaign>();
		}
		
		public CampaignsTaskResult(Collection<Campaign> collection)
		{
			campaigns = new ArrayList<Campaign>(collection);
		}
	}

	public void start(String token)
	{
		CampaignsTaskParms params = new CampaignsTaskParms();
		params.token = token;
		
		this.execute(params);
	}

	protected CampaignsTaskResult doInBackground(CampaignsTaskParms... params)
	{
		CampaignsTaskParms p = params[0];
		
		CampaignsTaskResult result = new CampaignsTaskResult();
		
		ServiceHelpers helpers = new ServiceHelpers();
		ServiceHelpers.ServiceCallResult sr = helpers.getDataArray(ServiceHelpers.makeServiceURL("/lists"), p.token);
		
		if (sr.hadError)
		{
			result.hadError = true;
			if (sr.statusCode == 401)
				result.hadTokenExpire = true;
		}
		else
		{
			try
			{
                Gson gson = new Gson();
				Type listType = new TypeToken<List<ListResult>>(){}.getType();
				// Gson parses the array's text against the List<ListResult> type token. The
				// anonymous TypeToken subclass is what keeps the generic element type available at
				// run time.
				List<ListResult> campaigns = gson.fromJson(((JSONArray)sr.result).toString(), listType);
				
				if (campaigns != null)
				{
					for(ListResult campaign : campaigns)
					{
						Campaign res = new Campaign();
						res.name = campaign.name;
						// Concatenation with "" turns the id into its string form, so 42 becomes
						// "42".
						res.id = "" + campaign.id;
						res.contactCount = campaign.contactSize ;
						
						result.campaigns.add(res);
					}
				}
			}
			catch(Exception e)
			{
				// A parse failure is only printed. Campaigns added before it stay in the list, and
				// hadError stays unset.
				e.printStackTrace();
			}
		}
		
		// Sorting also runs on the error path, where the list is empty.
		Collections.sort(result.campaigns, CampaignNameComparator);
		
		return result;
	}

    public static final Comparator<Campaign> CampaignNameComparator = new Comparator<Campaign>() {
        @Override
        public int compare(Campaign lhs, Campaign rhs) {
            // compareToIgnoreCase puts "apple" before "Banana"; a null name on either side throws.
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    };
}
