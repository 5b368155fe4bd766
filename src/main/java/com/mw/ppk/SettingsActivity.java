/*
 * Sets up the currency settings screen: onCreate loads the preference layout from XML, fetches one
 * currency list through OpenExchangeRates and gives it to both the local and the foreign currency
 * lists, then attaches a single shared click listener to three preferences. The listener only logs
 * which preference was clicked and, for the two currency lists, the value stored at that moment.
 */
package com.mw.ppk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mw.openexchangerates.OpenExchangeRates;

public class SettingsActivity extends PreferenceActivity {

	public final static String LocalCurrencyName = "LocalCurrency_Name";
	public final static String ForeignCurrencyName = "ForeignCurrency_Name";
	public final static String ConvertToForeignCurrency = "ForeignCurrency_Convert";
	
	public final static String CurrencyNames = "Private_CurrencyNames";
	public final static String CurrencyExchangeRates = "Private_CurrencyExchangeRates";

	public final static String OpenexchangeRatesAppid = "YOUR_OPENEXCHANGERATES_APP_ID";
	/**
	 * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms, computed in int arithmetic, which still fits
	 * below Integer.MAX_VALUE before it is widened to long.
	 */
	public final static long OpenExchangeRefreshInMs = 24 * 60 * 60 * 1000;
	
	SharedPreferences mSharedPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call below, which would otherwise return null and
		// throw on the later setEntries and listener calls.
		addPreferencesFromResource(R.xml.preferences);
		Log.d(PpkApp.LOGTAG, "Added preferences from XML.");

		// Kept in a field because the click listener reads current values from it, and it is
		// assigned before any click can arrive.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Exchange rate list
		ListPreference listpref = (ListPreference) findPreference(LocalCurrencyName);
		
		// Get the list of currencies
		OpenExchangeRates oer = new OpenExchangeRates(SettingsActivity.this, ((PpkApp) getApplicationContext()).getSettings(),
				OpenexchangeRatesAppid, OpenExchangeRefreshInMs);

		// Values are shown as entries, labels are stored as entry values
		CharSequence[] entries = oer.getValues();
		CharSequence[] entryvalues = oer.getLabels();
		
		listpref.setEntries(entries);
		listpref.setEntryValues(entryvalues);
		
		{
			// Foreign Currency list, same currencies as above
			ListPreference foreignListpref = (ListPreference) findPreference(ForeignCurrencyName);
			
			// Both lists share the same arrays, so their entries and stored values stay in
			// matching order.
			foreignListpref.setEntries(entries);
			foreignListpref.setEntryValues(entryvalues);
		}
		
		// Set callbacks for the different preferences
		{
			Preference pref = findPreference(LocalCurrencyName);
			pref.setOnPreferenceClickListener(mOnPreferenceClickListener);
		}

		{
			Preference pref = findPreference(ConvertToForeignCurrency);
			pref.setOnPreferenceClickListener(mOnPreferenceClickListener);
		}
		
		{
			Preference pref = findPreference(ForeignCurrencyName);
			pref.setOnPreferenceClickListener(mOnPreferenceClickListener);
		}
		Log.d(PpkApp.LOGTAG, "Added on click listener ..");
	}
	
	private Preference.OnPreferenceClickListener mOnPreferenceClickListener = new Preference.OnPreferenceClickListener() {
	    @Override
	    public boolean onPreferenceClick(Preference preference) 
	    {
	    	Log.d(PpkApp.LOGTAG, "Preference clicked: " + preference.getKey());
	    	if (preference.getKey().equals(LocalCurrencyName)) {
	    		Log.d(PpkApp.LOGTAG, "Changed: LocalCurrency_Name to " + mSharedPreferences.getString(LocalCurrencyName, ""));
	    	}
	    	else if (preference.getKey().equals(ConvertToForeignCurrency)) {
	    		Log.d(PpkApp.LOGTAG, "Changed: ForeignCurrency_Convert");
	    	}
	    	else if (preference.getKey().equals(ForeignCurrencyName)) {
	    		Log.d(PpkApp.LOGTAG, "Changed: ForeignCurrency_Name to " + mSharedPreferences.getString(ForeignCurrencyName, ""));
	    	}
	        // Returning false leaves the click unhandled, so the preference's own behaviour, such
	        // as opening the list dialog, still runs.
	        return false;
	    }
	};
}
