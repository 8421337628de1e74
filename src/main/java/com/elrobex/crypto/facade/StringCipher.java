/*
 * Encrypts and decrypts strings with AES in CBC mode through Bouncy Castle's padded buffered
 * cipher, carrying the ciphertext as hex text. Both directions fit the caller's text key to 16
 * characters with padKey and build a fresh cipher for each call. They then hand it to transform,
 * which runs processBytes followed by doFinal and trims the output to the bytes actually written.
 * Any failure comes back as null rather than as an exception, so callers must check for null.
 */
package com.elrobex.crypto.facade;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * A convenient encryption facade.
 */
public final class StringCipher {

    /**
     * Fits any key to exactly 16 characters. Longer keys keep their first 16, and shorter ones are
     * filled with 'f', so "abc" becomes "abc" followed by 13 'f'. With single-byte characters,
     * getBytes then yields a 16-byte AES key. A null key throws NullPointerException.
     */
    private static String padKey( String key )
	{
		int keyLength = 16;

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

	public static String encrypt( String key, String str )
	{
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher( new CBCBlockCipher( new AESEngine() ) );
		cipher.init( true, new KeyParameter( padKey( key ).getBytes() ) );
		try
		{
			return new String( Hex.encode( transform( cipher, str.getBytes() ) ) );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] transform( PaddedBufferedBlockCipher cipher, byte[] in ) throws InvalidCipherTextException
	{
		// getOutputSize is only an upper bound: when decrypting, removing the padding leaves fewer
		// bytes. So len records the real count and the copy below trims to it.
		byte[] out = new byte[cipher.getOutputSize( in.length )];

		int len;

		len = cipher.processBytes( in, 0, in.length, out, 0 );
		len += cipher.doFinal( out, len );

		byte[] buf = new byte[len];

		System.arraycopy( out, 0, buf, 0, buf.length );

		return buf;
	}
	
	public static String decrypt( String key, String str )
	{
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher( new CBCBlockCipher( new AESEngine() ) );
		cipher.init( false, new KeyParameter( padKey( key ).getBytes() ) );
		try
		{
			return new String( transform( cipher, Hex.decode( str ) ) );
		}
		catch( Exception e )
		{
			// Bad hex or a failed padding check lands here and yields null, without the stack
			// trace that encrypt prints.
			return null;
		}
	}

}
