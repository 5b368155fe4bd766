/*
 * Callback contract that hands a float weight or price value to an implementer.
 */
package com.mw.ppk;

public interface UpdateItem {
 
	public enum Item {WEIGHT, PRICE};
	
	void update(Item item, float value);
}
