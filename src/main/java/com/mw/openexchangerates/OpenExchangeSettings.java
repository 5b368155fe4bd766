package com.mw.openexchangerates;

/**
 * Implemented by the caller to supply preference keys and logging. The two keys must differ, or
 * the rates and the names overwrite each other.
 */
public interface OpenExchangeSettings {

// A implementer dans votre activité ou votre classe

  enum LOGLEVEL
     {
       /**
        * Debug output is suppressed. Errors such as rejected downloads are still logged through
        * Log.e.
        */
       ERRORS_ONLY,
       /**
        * Enables every Log.d call; each call site compares against this value.
        */
       DEBUG,
     }

  /**
   * @return le niveau actuel de log.
   */
  LOGLEVEL getLogLevel();

  /**
   * @return un tag string pour utiliser avec Log.d(TAG)
   */
  String getLogtag();

  /**
   * @return la clef pour la préférence gardant the exchange rates.
   */
  String getCurrencyExchangeRates();

  /**
   * @return la clef pour la préférence gardant le nom des monnaies
   */
  String getCurrencyNames();
}
