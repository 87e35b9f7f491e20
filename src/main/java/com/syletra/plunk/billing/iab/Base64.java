package com.syletra.plunk.billing.iab;

/**
 * Decodes the Base64 of purchase signatures and the public key.
 */
public final class Base64
{
	private Base64() {}

	public static byte[] decode(String s) throws Base64DecoderException
	{
		try
		{
			// A malformed string throws IllegalArgumentException here. It is rethrown as the
			// checked Base64DecoderException, so callers handle a single failure type.
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		}
		catch (IllegalArgumentException e)
		{
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
