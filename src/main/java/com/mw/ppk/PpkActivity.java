/*
 * Computes a price per kilogram from a price and a weight per item, treating the weight as grams,
 * and can also show that price converted between a local and a foreign currency. Changes from the
 * two number selectors, the currency radio buttons and the shared preferences all end in
 * updatePriceAndWeight and updatePricePerKg, which read the same m-fields for the current inputs,
 * currency names and conversion flag. onCreate reads the preferences, wires the listeners and
 * draws the first result. If the stored exchange rates need a refresh, it starts a background task
 * that fetches rates and currency names and, on success, stores them and redraws.
 */
package com.mw.ppk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mw.about.AboutActivity;
import com.mw.about.HelpActivity;
import com.mw.admob.Admob;
import com.mw.numberselectwidget.NumberSelectWidget;
import com.mw.numberselectwidget.OnSelectedValueListener;
import com.mw.openexchangerates.Currencies;
import com.mw.openexchangerates.ExchangeInfo;
import com.mw.openexchangerates.InvalidAmountException;
import com.mw.openexchangerates.InvalidCurrencyException;
import com.mw.openexchangerates.OpenExchangeRates;

import java.io.IOException;
import java.text.DecimalFormat;

/**
 * The price per kilogram activity.
 */
public class PpkActivity extends Activity implements UpdateItem {
	/** Number formatter */
	private final DecimalFormat mDecimalNumberFormatter = new DecimalFormat(
			"#.##");
	/**
	 * Seed values used until a selector reports a value; with 10 and 100 the first result is 1000
	 * * 10 / 100 = 100.
	 */
	private final int mDefaultPricePerItem = 10;
	private final int mDefaultWeightPerItem = 100;
	private float mCurrentWeightPerItem;
	private float mCurrentPricePerItem;
	/**
	 * Last computed price per kilogram; each path in updatePricePerKg overwrites it before
	 * formatting.
	 */
	private double mCurrentPricePerKg;
	private NumberSelectWidget mItemPriceSeekBar;
	private NumberSelectWidget mItemWeightSeekBar;
	private String mLocalCurrencyName;
	private String mForeignCurrencyName;
	/**
	 * Chooses between the plain and the converting calculation, and whether the second-currency
	 * views are shown.
	 */
	private boolean mConvertToForeignCurrency;
	private TextView mPricePerItemLabel;
	private TextView mPricePerItemLabel2;
	private TextView mWeightPerItemLabel;
	private TextView mPricePerKg;
	private TextView mInOtherCurrency;
	private TextView mCurrencySelectionLabel;
	private RadioButton mLocalCurrency;
	private RadioButton mForeignCurrency;

	/**
	 * One span object, applied to each freshly built SpannableString so the whole price per
	 * kilogram text is underlined.
	 */
	private UnderlineSpan mLocalCurrencySpan;
	private OpenExchangeRates mOpenExchangeRates;
	/**
	 * Kept so onDestroy can dismiss a dialog from a refresh that is still running.
	 */
	private ProgressDialog mUpdateProgressDialog;

	/**
	 * Carries the fetch outcome from the worker thread to onPostExecute; mDone turns true only
	 * after both fetches return without an IOException.
	 */
	private class UpdateResult {
		public boolean mDone;
		public ExchangeInfo mRates;
		public Currencies mCurrencies;

		public UpdateResult() {
			mDone = false;
			mRates = null;
			mCurrencies = null;
		}
	};

	/**
	 * Loaded once in onCreate and shown as a toast on every preference change.
	 */
	private String mSettingsChangedStr;

	/**
	 * Background task for updating the exchange rates.
	 */
	private class BackgroundUpdateExchangeRatesTask extends
			AsyncTask<OpenExchangeRates, Integer, UpdateResult> {

		/**
		 * Created and given its message by onCreate; shown, advanced and dismissed only from the
		 * UI-thread callbacks below.
		 */
		private ProgressDialog mProgressDialog;

		public BackgroundUpdateExchangeRatesTask(ProgressDialog d) {
			mProgressDialog = d;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		protected UpdateResult doInBackground(OpenExchangeRates... params) {
			// Only the first argument is used; onCreate passes the activity's own
			// OpenExchangeRates.
			OpenExchangeRates oer = params[0];
			UpdateResult ur = new UpdateResult();

			// Progress goes 0, then 50 after the rates, then 100 after the names, and reaches the
			// dialog through onProgressUpdate.
			publishProgress(0);
			try {
				ur.mRates = oer.fetchInfo();
				publishProgress(50);
				ur.mCurrencies = oer.fetchNames();
				publishProgress(100);
				ur.mDone = true;
				Log.d(PpkApp.LOGTAG, "Updated exchange rates.");
			} catch (IOException e) {
				Log.d(PpkApp.LOGTAG, "Unable to fetch exchange rates from: "
						+ OpenExchangeRates.mDefaultRateSource);
				Log.d(PpkApp.LOGTAG, e.toString());
				ur.mDone = false;

			}
			return ur;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(UpdateResult result) {
			// The store is updated and the display redrawn only when both fetches succeeded; the
			// dialog is dismissed either way.
			if (result.mDone) {
				mOpenExchangeRates.update(result.mRates, result.mCurrencies);
				Log.d(PpkApp.LOGTAG,
						"BackgroundUpdateExchangeRatesTask: updated exchange rates.");
				updatePricePerKg();
			}
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The callback for notification about changes to the sharedpreferences
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			Log.d(PpkApp.LOGTAG, "Preference: " + key);

			// Each known key refreshes its cached field, with an empty string or false when the
			// key has been removed; any other key still raises the toast and a redraw.
			if (key.equals("LocalCurrency_Name")) {
				Log.d(PpkApp.LOGTAG, "Changed: LocalCurrency_Name"
						+ " to "
						+ sharedPreferences.getString(
								"LocalCurrency_Name",
								""));
				mLocalCurrencyName = sharedPreferences.getString(
						"LocalCurrency_Name",
						"");
			} else if (key.equals("ForeignCurrency_Convert")) {
				Log.d(PpkApp.LOGTAG, "Changed: ForeignCurrency_Convert");
				mConvertToForeignCurrency = sharedPreferences.getBoolean(
						"ForeignCurrency_Convert",
						false);
				// Turning conversion on or off also shows or hides the second-currency views
				// straight away.
				setOtherCurrencyVisibility(mConvertToForeignCurrency);
			} else if (key.equals("ForeignCurrency_Name")) {
				Log.d(PpkApp.LOGTAG, "Changed: ForeignCurrency_Name"
						+ " to "
						+ sharedPreferences.getString(
								"ForeignCurrency_Name",
								""));
				mForeignCurrencyName = sharedPreferences.getString(
						"ForeignCurrency_Name",
						"");			
			}

			Toast msg = Toast.makeText(PpkActivity.this, mSettingsChangedStr,
					Toast.LENGTH_SHORT);
			// Centres the toast, with its default offsets halved.
			msg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
					msg.getXOffset() / 2, msg.getYOffset() / 2);
			msg.show();

			// Both redraws are needed so that new currency names reach the price per kilogram text
			// and the unit label.
			updatePricePerKg();
			updatePriceAndWeight();

		}
	};

	/**
	 * set whether the other currency is visible or not.
	 */
	private void setOtherCurrencyVisibility(boolean visible) {

		// INVISIBLE hides the views but keeps their layout space, so the screen does not shift
		// when conversion is toggled.
		for (View v : new View[] { mInOtherCurrency, mCurrencySelectionLabel,
				mLocalCurrency, mForeignCurrency }) {
			if (visible) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Listener for changes to the local currency/foreign currency Radiobuttons
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Either button may fire this; the redraw reads each button's checked state itself, so
			// the argument is only logged.
			Log.d(PpkApp.LOGTAG, "Local Currency: " + isChecked);
			updatePriceAndWeight();
			updatePricePerKg();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.main);

		mSettingsChangedStr = getString(R.string.settings_changed);

		Admob.add(this, R.id.adView);

		// exchange rates are refreshed once a day
		mOpenExchangeRates = new OpenExchangeRates(this,
				((PpkApp) getApplicationContext()).getSettings(),
				SettingsActivity.OpenexchangeRatesAppid, SettingsActivity.OpenExchangeRefreshInMs);

		mLocalCurrencySpan = new UnderlineSpan();

		mItemPriceSeekBar = (NumberSelectWidget) this
				.findViewById(R.id.mItemPriceSeekBar);
		mItemPriceSeekBar.registerSelectedValueListener(new OnSelectedValueListener() {

			// Fixes which input this selector updates; both selectors send their values through
			// update().
			private final Item mId = Item.PRICE;

			@Override
			public void onSelectedValueChanged(float value) {
				update(mId, value);

			}
		});

		mItemWeightSeekBar = (NumberSelectWidget) this
				.findViewById(R.id.ItemWeightSeekBar);
		mItemWeightSeekBar
				.registerSelectedValueListener(new OnSelectedValueListener() {

					private final Item mId = Item.WEIGHT;

					@Override
					public void onSelectedValueChanged(float value) {
						update(mId, value);

					}
				});

		// Currency names fall back to the defaults in the string resources when the preferences
		// hold no value yet.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		mLocalCurrencyName = sp.getString(
				"LocalCurrency_Name",
				getString(R.string.defaultLocalCurrency));
		mForeignCurrencyName = sp.getString(
				"ForeignCurrency_Name",
				getString(R.string.defaultForeignCurrency));

		sp.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
		mConvertToForeignCurrency = sp.getBoolean("ForeignCurrency_Convert", false);

		mPricePerItemLabel = (TextView) this.findViewById(R.id.mPricePerItemLabel);
		mPricePerItemLabel2 = (TextView) this
				.findViewById(R.id.mPricePerItemLabel2);
		mWeightPerItemLabel = (TextView) this
				.findViewById(R.id.mWeightPerItemLabel);
		mPricePerKg = (TextView) this.findViewById(R.id.mPrisPrKg);
		mInOtherCurrency = (TextView) this.findViewById(R.id.mInOtherCurrency);

		// Starts from the default inputs, so the first result does not depend on any selector
		// having reported.
		mCurrentWeightPerItem = mDefaultWeightPerItem;
		mCurrentPricePerItem = mDefaultPricePerItem;

		mCurrencySelectionLabel = (TextView) findViewById(R.id.mCurrencySelectionLabel);
		mLocalCurrency = (RadioButton) findViewById(R.id.mLocalCurrency);
		mForeignCurrency = (RadioButton) findViewById(R.id.mForeignCurrency);

		setOtherCurrencyVisibility(mConvertToForeignCurrency);
		// Checked before the listeners are attached, so this initial state does not trigger a
		// redraw.
		mLocalCurrency.setChecked(true);
		mLocalCurrency.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mForeignCurrency.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// Draws the first result and labels from the default inputs and the stored preferences.
		updatePricePerKg(); // Init price in your currency
		updatePriceAndWeight();

		// check if currency rate needs update
		if (mOpenExchangeRates.needsUpdate()) {
			// The dialog is kept in a field so onDestroy can close it if the refresh outlives the
			// activity.
			ProgressDialog d = new ProgressDialog(PpkActivity.this);
			d.setMessage(getString(R.string.updateExchangeRatesProgressDialogText));
			mUpdateProgressDialog = d;
			new BackgroundUpdateExchangeRatesTask(d).execute(mOpenExchangeRates);
		}
	}

	@Override
	public void onDestroy() {
		Admob.remove(this, R.id.adView);
		// A refresh still running finishes and stores its rates, without this screen's dialog.
		if (mUpdateProgressDialog != null)
			mUpdateProgressDialog.dismiss();
		// Stops preference callbacks from reaching this activity after it is destroyed.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the three items handled here and leaves any other item to the
		// superclass.
		boolean res = true;

		switch (item.getItemId()) {
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}

		return res;
	}

	/**
	 * Update the price and weight labels.
	 */
	public void updatePriceAndWeight() {
		// The unit label names the currency the price is typed in: the foreign one only when
		// conversion is on and the foreign button is checked.
		if (mConvertToForeignCurrency) {
			if (mLocalCurrency.isChecked()) {
				mPricePerItemLabel2.setText(mLocalCurrencyName);
			} else {
				mPricePerItemLabel2.setText(mForeignCurrencyName);
			}
		} else {
			mPricePerItemLabel2.setText(mLocalCurrencyName);
		}

		// Price shows at most two decimals; weight uses the plain float text, such as 100.0.
		mPricePerItemLabel.setText(""
				+ mDecimalNumberFormatter.format(mCurrentPricePerItem));
		mWeightPerItemLabel.setText("" + mCurrentWeightPerItem);
	}

	/**
	 * Handle update events from the number selectors: @SEE UpdateItem
	 */
	@Override
	public void update(Item what, float f) {
		// The stored input changes first, then both redraws read it.
		switch (what) {
		case WEIGHT:
			mCurrentWeightPerItem = f;
			break;
		case PRICE:
			mCurrentPricePerItem = f;
			break;
		}
		updatePriceAndWeight();
		updatePricePerKg();
	}

	/**
	 * Update the price per kilogram.
	 */
	private synchronized void updatePricePerKg() {
		// The branch follows the cached preference flag, not the visibility of the views.
		if (mConvertToForeignCurrency) {
			updatePricePerKgWithConversion();
		} else {
			updatePricePerKgWithoutConversion();
		}
	}

	private void updatePricePerKgWithoutConversion() {
		// Float division, so a weight of 0 gives infinity or NaN instead of throwing; for example
		// price 25 and weight 400 give 62.5.
		mCurrentPricePerKg = 1000.0f * mCurrentPricePerItem
				/ mCurrentWeightPerItem;

		String ppkg = mDecimalNumberFormatter.format(mCurrentPricePerKg) + " " + mLocalCurrencyName;
		SpannableString content = new SpannableString(ppkg);
		content.setSpan(mLocalCurrencySpan, 0, ppkg.length(), 0);
		mPricePerKg.setText(content);
	}

	private void updatePricePerKgWithConversion() {
		SpannableString content = new SpannableString("");
		content.removeSpan(mLocalCurrencySpan);
		mPricePerKg.setText(content);

		// The checked radio button decides which currency the input price is in.
		if (mLocalCurrency.isChecked()) {
			updatePricePerKgWithInputInLocalCurrency();
		} else {
			updatePricePerKgWithInputInForeignCurrency();
		}
	}

	private void updatePricePerKgWithInputInLocalCurrency() {
		mCurrentPricePerKg = 1000.0f * mCurrentPricePerItem
				/ mCurrentWeightPerItem;

		String ppkg = mDecimalNumberFormatter.format(mCurrentPricePerKg) + " " + mLocalCurrencyName;
		SpannableString content = new SpannableString(ppkg);
		content.setSpan(mLocalCurrencySpan, 0, ppkg.length(), 0);
		mPricePerKg.setText(content);

		// Shows 0 in the foreign currency when the conversion fails.
		double currentPricePerKgInForeignCurrency = convertLocalCurrencyToForeignCurrency(mCurrentPricePerKg);
		mInOtherCurrency.setText(mDecimalNumberFormatter.format(currentPricePerKgInForeignCurrency) + " " + mForeignCurrencyName);
	}

	private void updatePricePerKgWithInputInForeignCurrency() {
		mCurrentPricePerKg = 1000.0f * mCurrentPricePerItem
				/ mCurrentWeightPerItem;

		// Rounds half up to whole foreign units, for example 62.5 becomes 63 and 62.4 becomes 62;
		// the conversion below uses this rounded figure.
		int price = (int) Math.floor(mCurrentPricePerKg + 0.5);
		String ppkg = price + " " + mForeignCurrencyName;
		SpannableString content = new SpannableString(ppkg);
		content.setSpan(mLocalCurrencySpan, 0, ppkg.length(), 0);
		mPricePerKg.setText(content);

		double currentPricePerKgInForeignCurrency = convertForeignCurrencyToLocalCurrency(price);
		mInOtherCurrency.setText(mDecimalNumberFormatter.format(currentPricePerKgInForeignCurrency) + " " + mLocalCurrencyName);
	}

	/**
	 * An unknown currency or an invalid amount makes the conversion return 0 instead of throwing.
	 */
	private double convertLocalCurrencyToForeignCurrency(double n) {
		double converted = 0;
		try {
			converted = mOpenExchangeRates.convert(mLocalCurrencyName,
					mForeignCurrencyName, n);
		} catch (InvalidCurrencyException e) {
			// ignore
		} catch (InvalidAmountException e) {
			// ignore
		}
		return converted;
	}

	/**
	 * Same fallback to 0 as above, with source and target currencies swapped.
	 */
	private double convertForeignCurrencyToLocalCurrency(double n) {
		double converted = 0;
		try {
			converted = mOpenExchangeRates.convert(mForeignCurrencyName,
					mLocalCurrencyName, n);
		} catch (InvalidCurrencyException e) {
			// ignore
		} catch (InvalidAmountException e) {
			// ignore
		}
		return converted;
	}
}
