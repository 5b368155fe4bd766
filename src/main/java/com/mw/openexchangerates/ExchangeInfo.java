package com.mw.openexchangerates;

import java.util.Map;

/**
 * Les taux de change de latest.json: l'heure (en secondes) et le taux de chaque symbole
 * par rapport à la devise de base.
 *
 */
public class ExchangeInfo {

  /**
   * Seconds, not milliseconds: compare it with System.currentTimeMillis() / 1000.
   */
  private long timestamp;
  private Map<String, Double> rates;

  public long getTimestamp() { return timestamp; }

  public Map<String, Double> getRates() { return rates; }

}
