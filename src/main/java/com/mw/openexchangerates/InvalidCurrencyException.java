package com.mw.openexchangerates;

/**
 * Thrown to indicate that a currency is not valid for the implementation.
 *
 */
public class InvalidCurrencyException extends Exception {

    /**
     * Required because Exception is Serializable; keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1316309575714740915L;

    /** Constructs an <code>InvalidCurrencyException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    public InvalidCurrencyException(String msg)
    {
        // The message names the offending currency string and which parameter it came from.
        super(msg);
    }

}
