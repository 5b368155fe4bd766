package com.mw.openexchangerates;

/**
 * Thrown to indicate that an amount parameter is wrong.
 *
 */
public class InvalidAmountException extends Exception {

    /**
     * Required because Exception is Serializable; keeps the serialized form stable.
     */
    private static final long serialVersionUID = 5405824260789043078L;

    /** Constructs an <code>InvalidAmountException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    public InvalidAmountException(String msg)
    {
        // The message is the only detail carried; callers read it via getMessage().
        super(msg);
    }

}
