package com.mw.openexchangerates;

import java.util.HashMap;

/**
 * Ceci est une rangée de devises, composé d'un symbole et d'un nom complet
 *
 */
public class Currencies {

  /**
   * Stores the given map as is, with no copy, so later changes through getMapping() also change
   * size() and exists().
   */
  private HashMap<String, String> mSymbolToNameMapping;

  public Currencies(HashMap<String, String>  mapping) {
    this.mSymbolToNameMapping = mapping;
  }

  public Currencies() {
    this.mSymbolToNameMapping = new HashMap<String, String>();
  }

  public HashMap<String, String>  getMapping() { return mSymbolToNameMapping; }

  public int size() { return mSymbolToNameMapping.size(); }

  public boolean exists(String symbol) { return mSymbolToNameMapping.containsKey(symbol); }

}
