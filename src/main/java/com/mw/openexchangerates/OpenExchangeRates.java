package com.mw.openexchangerates;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.openstackexchange.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ceci est une simple classe facade pour  openexchangerates.org.
 * Elle permet d'effectuer des requêtes et de mettre à jour les taux de change et les noms de devises.
 *
 *
 * Exemple d'utilisation:
 * <p>
 * If you do not have a saved rate set to SharedPreferences, first you need to fetch data. Currency information
 * needs to be fetched separately and both pieces of data then need to be stored in OpenExchangeRates using
 * {@link #update(ExchangeInfo info, Currencies currencies)}.
 * After that, you can check every time if the rates need
 * updating with {@link #needsUpdate()}. If these methods return true, you can re-fetch data and then store
 * it into your instance using {@link #update(ExchangeInfo info, Currencies currencies)} so that it persists everytime an
 * instance for this class is created. That is the exchange rates and currency name maps are saved when you call
 * {@link #update(ExchangeInfo info, Currencies currencies)} on your instance.
 *
 * <p>
 * Once you have an up-to-date exchange rate set, you can perform conversions using {@link #convert(String, String, double)}.
 *
 *
 */
public class OpenExchangeRates {

  // Currency exchange rate stuff
  // api endpoint
  public static final String mDefaultRateSource = "http://openexchangerates.org/api/latest.json";
  // Essentiel pour obtenir les noms de devises
  public static final String mDefaultCurrenciesSource = "http://openexchangerates.org/api/currencies.json";

  // Currently set rates
  private ExchangeInfo mExchangeInfo;
  // Currently set currency names
  private Currencies mCurrencies;
  /**
   * Kept so that update() can write to the default SharedPreferences after construction.
   */
  private final Context mContext;
  // OpenExchangeSettings contentant des informations sur cette bibliotheque OpenExchangeRates
  private final OpenExchangeSettings mSettings;
  private final String mFetchRatesFrom;
  private final String mFetchCurrenciesFrom;
  private final String mAppkey;
  private final long mRefreshTimeoutInMs;
  private final boolean mAlwaysUpdate = false;

  /**
   * @param c un Context utilisé pour acceder aux sharedpreferences et d'autres ressources.
   * @param settings un OpenExchangeSettings impléementer à votre classe, Généralement vous pouvez utilisé this.
   * @param rates_from un URL string de l'endroit où ont dois pouvoir récupperer les taux de change
   * @param currencies_from un URL string de l'endroit où ont dois pouvoir récupperer les noms des devises
   * @param appkey un String où se trouve la propriété app_id de  openexchangerates.org.
   * @param refreshTimeoutInMs durée ajoutée au timestamp sauvegardé avant qu'une mise à jour soit nécessaire.
   *
   */
  public OpenExchangeRates(Context c, OpenExchangeSettings settings, String rates_from, String currencies_from, String appkey, long refreshTimeoutInMs) {
    mContext = c;
    mSettings = settings;
    mFetchRatesFrom = rates_from;
    mFetchCurrenciesFrom = currencies_from;
    mAppkey = appkey;
    mRefreshTimeoutInMs = refreshTimeoutInMs;
    // Must run last: init() reads mSettings to find the preference keys and the log level.
    init(c);
  }

  /**
   * Utilise les URL par défaut de openexchangerates.org.
   * @param context un Context utilisé pour acceder aux sharedpreferences et d'autres ressources.
   * @param settings un OpenExchangeSettings impléementer à votre classe, Généralement vous pouvez utilisé this.
   * @param appkey un String où se trouve la propriété app_id de  openexchangerates.org.
   * @param refreshTimeoutInMs durée ajoutée au timestamp sauvegardé avant qu'une mise à jour soit nécessaire.
   *
   */
  public OpenExchangeRates(Context context, OpenExchangeSettings settings, String appkey, long refreshTimeoutInMs) {
    // The default sources are queried over plain http with the app_id appended as a query
    // parameter.
    this(context, settings, OpenExchangeRates.mDefaultRateSource, OpenExchangeRates.mDefaultCurrenciesSource, appkey, refreshTimeoutInMs);
  }

  /**
   * Charge les taux de change et les noms de devises sauvegardés, ou les valeurs par défaut s'il n'y en a pas.
   */
  private void init(Context c) {
    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "init");
    String savedExchangeRates;
    // Charge les taux de change
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
    // An empty saved string counts as "nothing saved", the same as a missing key.
    savedExchangeRates = sp.getString(mSettings.getCurrencyExchangeRates(), "");
    if (savedExchangeRates.length() == 0) {
      if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
        Log.d(mSettings.getLogtag(), "No saved exchange rates. Using defaults.");
      savedExchangeRates = c.getString(R.string.defaultCurrencyExchangeRates);
      if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
        Log.d(mSettings.getLogtag(), "Defaults (rates): " + savedExchangeRates);
      // The defaults are written back, so later instances read them from preferences instead of
      // the resource.
      saveRate(c, savedExchangeRates);
    }

    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "Using: " + savedExchangeRates);
    // Saved rates are the JSON written by update(), so the timestamp used by needsUpdate()
    // survives restarts.
    mExchangeInfo = (new Gson()).fromJson(savedExchangeRates, ExchangeInfo.class);
    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "Got saved exchange rates, timestamp: " + mExchangeInfo.getTimestamp());

    // Charge les Devises
    String savedCurrencyNames;
    savedCurrencyNames = sp.getString(mSettings.getCurrencyNames(), "");
    if (savedCurrencyNames.length() == 0) {
      if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
        Log.d(mSettings.getLogtag(), "No saved currency names. Using defaults.");
      savedCurrencyNames = c.getString(R.string.defaultCurrencyNames);
      if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
        Log.d(mSettings.getLogtag(), "Defaults (currency): " + savedCurrencyNames);
      saveCurrencies(c, savedCurrencyNames);
    }

    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "Using: " + savedCurrencyNames);
    // Must match the format update() saves: a bare symbol-to-name JSON object, not a Currencies
    // object.
    Type type = new TypeToken<HashMap<String, String> >(){}.getType();

    HashMap<String, String> curr;
    curr = (new Gson()).fromJson(savedCurrencyNames, type);
    mCurrencies = new Currencies(curr);

  }

  private void saveCurrencies(Context c, String s) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
    SharedPreferences.Editor editor = sp.edit();
    // commit() writes synchronously, so the calling thread blocks until the preferences file is
    // written.
    editor
      .putString(mSettings.getCurrencyNames(), s)
      .commit();
  }

  private void saveRate(Context c, String s) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
    SharedPreferences.Editor editor = sp.edit();
    // commit() writes synchronously, so the calling thread blocks until the preferences file is
    // written.
    editor
      .putString(mSettings.getCurrencyExchangeRates(), s)
      .commit();
  }

  /** Télécharges les devises en tant que {@link Currencies} objet depuis l'url utilisé
   * pour initialiser cette instance
   * @return devise obtenu comme la symbole et le mapping de nom .
   * @throws IOException si la requette a échoué.
   */
  public Currencies fetchNames() throws IOException {
    // The key travels as the app_id query parameter; the debug log below prints only the base URL.
    URL u = new URL(mFetchCurrenciesFrom + "?app_id=" + mAppkey );

    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "fetching from " + mFetchCurrenciesFrom);
    HttpURLConnection conn = (HttpURLConnection) u.openConnection();

    conn.setRequestMethod("GET");
    conn.setDoOutput(false);

    conn.connect();

    // For an HTTP error status this throws IOException before the try block is reached.
    InputStream in = conn.getInputStream();
    InputStreamReader reader = new InputStreamReader(in);
    Gson gson = new Gson();
    Type type = new TypeToken<HashMap<String, String> >(){}.getType();
    HashMap<String, String> names;
    try {
      // Expects a flat JSON object of symbol to full name, e.g. {"EUR":"Euro"}.
      names = gson.fromJson(reader, type);
    } finally {
      // Runs even when parsing throws, so the stream and the connection are released either way.
      reader.close();
      conn.disconnect();
    }
    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "fetched " + names.size() + " currencies");
    return new Currencies(names);
  }

  /**
   * Télécharge le taux de change comme un {@link ExchangeInfo}
   * 
   * @return les taux de change obtenus.
   * @throws IOException si la requette a échoué.
   */
  public ExchangeInfo fetchInfo() throws IOException {
    URL u = new URL(mFetchRatesFrom + "?app_id=" + mAppkey  );
    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "fetching from " + mFetchRatesFrom);
    HttpURLConnection conn = (HttpURLConnection) u.openConnection();

    conn.setRequestMethod("GET");
    conn.setDoOutput(false);

    conn.connect();

    InputStream in = conn.getInputStream();

    InputStreamReader reader = new InputStreamReader(in);
    Gson gson = new Gson();
    ExchangeInfo ei;
    try {
      // Field names in the JSON must match ExchangeInfo's fields for Gson to fill them.
      ei = gson.fromJson(reader, ExchangeInfo.class);
    } finally {
      reader.close();
      conn.disconnect();
    }
    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "fetched ExchangeInfo, timestamp: " + ei.getTimestamp());
    return ei;

  }

  
  /**
   * Mise à jour de l'instance courante; les données sont aussi sauvegardées dans les préférences.
   * @param ei un {@link ExchangeInfo} contenant les taux de change
   * @param c un {@link Currencies} contenant un mapping symbole --> nom de devise.
   */
  synchronized public void update(ExchangeInfo ei, Currencies c) {
   // On rejection, both the in-memory data and the saved data stay as they were.
   if(! sanityCheck( ei,  c)) {
     Log.e(mSettings.getLogtag(), "Downloaded data is incorrect. Not using it.");
     return;
   }
    
    // Mis à jour de ces infos
    // Enregistrement en tant que JSON (afin d'inclure timestamp
    String json = (new Gson()).toJson(ei);
    // Rates are stored as the whole ExchangeInfo so that init() can restore the timestamp with
    // them.
    saveRate(mContext, json);
   

    json = (new Gson()).toJson(c.getMapping());
    // Only the map is stored, matching the HashMap type that init() parses back.
    saveCurrencies(mContext, json);
    
    // Mis à jour la structure en mémoire
    mExchangeInfo = ei;
    // Memory is replaced only after both saves, so memory never holds data that was not written.
    mCurrencies = c;
  }

  /**
   * Contrôle des données téléchargées; refuse les données absentes, vides ou dont un taux n'est pas un nombre positif.
   */
  private boolean sanityCheck(ExchangeInfo ei, Currencies c) {
    // Rejects missing data, an empty rate map, a null name map, and any rate that is null, NaN,
    // infinite, zero or negative. An empty name map still passes.
    if (ei == null || c == null)
      return false;
    Map<String, Double> rates = ei.getRates();
    if (rates == null || rates.isEmpty() || c.getMapping() == null)
      return false;
    for (Double rate : rates.values()) {
      if (rate == null || rate.isNaN() || rate.isInfinite() || rate.doubleValue() <= 0)
        return false;
    }
    return true;
  }
  
  private void sanityCheck( String fromCurrency, String toCurrency, double amount)
		  	throws InvalidCurrencyException, InvalidAmountException{
	  // A symbol must be present in both the names and the rates. This keeps the rates.get() calls
	  // in convert() from returning null.
	  if (!mCurrencies.exists(fromCurrency) || !mExchangeInfo.getRates().containsKey(fromCurrency))
	      throw new InvalidCurrencyException("'" + fromCurrency + "' does not denote a currency. Invalid parameter: fromCurrency.");
	    if (!mCurrencies.exists(toCurrency) || !mExchangeInfo.getRates().containsKey(toCurrency))
	    	throw new InvalidCurrencyException("'" + toCurrency + "' does not denote a currency. Invalid parameter: toCurrency.");
	    // Zero is accepted. Checks run from, then to, then amount, and the first failure is the
	    // one thrown.
	    if (amount < 0)
	    	throw new InvalidAmountException("Negative amount.");  
  }

  /**
   * Convertir pour une monnaie différentes
   * @param fromCurrency String identifiant la monnaie de départ, i.g. "EUR"
   * @param toCurrency String identifiant la monnaie finale, i.g. "JPY"
   * @param amount le   montant dans les anciennes devises.
   * @return montant obtenu dans les nouvelles devises avec les taux de change courants.
   * @throws InvalidCurrencyException si la monnaie n'est pas valide.
   * @throws InvalidAmountException si le montant est négatif.
   */
  synchronized public double convert(String fromCurrency, String toCurrency, double amount) throws InvalidCurrencyException, InvalidAmountException {

	  if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
		  Log.d(mSettings.getLogtag(), "Converting " + amount + " " + fromCurrency + " to " + toCurrency);

	  sanityCheck( fromCurrency,  toCurrency,  amount);

	  // le cross-multiplaying
	  Map<String,Double> rates = mExchangeInfo.getRates();
	  // Rates are expressed per unit of a common base currency, so dividing by this factor yields
	  // base units.
	  double fromLocalToBaseFactor = rates.get(fromCurrency).doubleValue();
	  
	  if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
		  Log.d(mSettings.getLogtag(), "Local -> base:  " + fromLocalToBaseFactor);

	  double fromBaseToForeignFactor = rates.get(toCurrency).doubleValue();
	  if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
		  Log.d(mSettings.getLogtag(), "Base -> foreign:  " + fromBaseToForeignFactor);

	  // Example: with EUR at 0.5 and JPY at 50, 10 EUR gives 10 / 0.5 = 20 base, and 20 * 50 =
	  // 1000 JPY.
	  double inBaseCurrency = amount / fromLocalToBaseFactor;
	  if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
		  Log.d(mSettings.getLogtag(), "In Base currency:  " + inBaseCurrency);

	  double result = inBaseCurrency * fromBaseToForeignFactor;
	  if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
		  Log.d(mSettings.getLogtag(), "Result:  " + result);
	  return result;
  }

  /**
   * Compare l'heure courante (en secondes) au timestamp des taux sauvegardés augmenté de mRefreshTimeoutInMs, en secondes.
   * Si besoin, re-fetch les taux et sauvegardez-les avec {@link #update(ExchangeInfo, Currencies)}.
   * @return true si on peut avoir besoin de re-fetch le taux de change, false sinon.
   */
  synchronized public boolean needsUpdate() {
    // Converted to seconds to match the unit of the saved timestamp.
    long timestamp = System.currentTimeMillis() / 1000;
    long old_timestamp = mExchangeInfo.getTimestamp();

    // The timeout is given in ms, e.g. 3600000 ms adds 3600 s to the saved timestamp.
    old_timestamp = old_timestamp + mRefreshTimeoutInMs / 1000;

    if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
      Log.d(mSettings.getLogtag(), "Comparing timestamps: " + old_timestamp + " vs " + timestamp + " = " + (timestamp-old_timestamp));
    // The comparison is strict: exactly at the deadline, no update is reported.
    if ((timestamp > old_timestamp) || mAlwaysUpdate) {
        if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
        	Log.d(mSettings.getLogtag(), "Stored exchange rates needs updating.");
        return true;
    }
    else {
      if(mSettings.getLogLevel().equals(OpenExchangeSettings.LOGLEVEL.DEBUG))
        Log.d(mSettings.getLogtag(), "Stored exchange rates are already updated.");
      return false;
    }
  }

  /** Générer la liste triée des symboles de devises des taux de change courants
   * @return a CharSequence[]
   */
  synchronized public CharSequence[] getLabels() {
    // Copying into a TreeMap sorts the symbols in natural String order, e.g. "EUR", "JPY", "USD".
    TreeMap<String, Double> rates = new TreeMap<String, Double>(mExchangeInfo.getRates());
    CharSequence[] ret = new CharSequence[rates.size()];
    int index = 0;

    for (String label : rates.keySet()) {
      ret[index++] = label;
    }
    return ret;
  }

  /**
	   * Générer la liste triée des devises sous la forme "symbole (nom)"
	   * @return CharSequence[]
	   */
      synchronized public CharSequence[] getValues() {
    // Built from the name map, not the rates, so this array can differ in length and order from
    // getLabels().
    TreeMap<String, String> names = new TreeMap<String, String>(mCurrencies.getMapping());
    CharSequence[] ret = new CharSequence[names.size()];
    int index = 0;

    for (String symbol : names.keySet()) {
      ret[index++] = symbol + " (" + names.get(symbol) + ")";
    }
    return ret;
  }

}
