/*
 * Computes a keyed hash of a string with HmacState and returns it as lowercase hex, trimmed by
 * normalizeKey.
 */
package com.elrobex.crypto.mac;

import com.elrobex.crypto.otp.HmacState;

import org.bouncycastle.util.encoders.Hex;

public final class MacHelper {

	private static String normalizeKey( String key )
	{
		int keyLength = 20;

		int padLength = keyLength - key.length();

		if( padLength < 0 )
		{
			return key.substring( 0, keyLength );
		}

		for( int i = 0; i < padLength; i++ )
		{
			key += "f";
		}

		return key;
	}

	public static String computeMac( String message, String key ) throws CryptoException
	{
		HmacState macState = new HmacState();

		macState.init( key.getBytes() );

		byte[] msg = message.getBytes();

		macState.update( msg, msg.length );

		byte[] mac = macState.doFinal();

		// The 20-byte MAC encodes to 40 hex characters, so normalizeKey always keeps only the
		// first 20, and its 'f' filling never applies here.
		return normalizeKey( new String( Hex.encode( mac ) ) );
	}

}
