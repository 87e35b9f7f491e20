/*
 * Checked exception that Base64.decode throws on input it cannot decode.
 */
package com.syletra.plunk.billing.iab;

public final class Base64DecoderException extends Exception
{
	public Base64DecoderException() { super(); }
	public Base64DecoderException(String s) { super(s); }
}
