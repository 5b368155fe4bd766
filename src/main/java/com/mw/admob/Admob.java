/*
 * Loads banner ads into an AdView found by id in an activity's layout, marking the emulator and
 * any device ids listed in a string-array resource as test devices, and destroys that view on
 * request.
 */
package com.mw.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.com.mw.generic_admob.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public abstract class Admob
{
	private static final String TAG = "GenericAdmob";
	
	public static final void add(Activity activity, int id)
    {
    		AdView adView = (AdView) activity.findViewById(id);        
    		AdRequest request = new AdRequest();
    		addTestEquipment(activity, request);
    		adView.loadAd(request);      		
    }	
    
    /**
     * Does nothing when no view has that id.
     */
    public static final void remove(Activity activity, int id)
    {
    		AdView adView = (AdView) activity.findViewById(id);
        if (adView != null)
        {
        		adView.destroy();
        }
    }  
    
    private static final void addTestEquipment(Context context, AdRequest request)
    {
    		/**
    		 * Include the emulator as a test device so that ads are
    		 * populated when running on the emulator.
    		 */
    		request.addTestDevice(AdRequest.TEST_EMULATOR); 		

    		// Each listed id is added in array order; an empty array leaves only the emulator
    		// registered.
    		String[] ids = context.getResources().getStringArray(R.array.admob_equipment_ids);
        for (String id : ids)
        {
	        	Log.d(TAG, "Adding test equipment: " + id);
	        request.addTestDevice(id); 
        }
    }  
}
