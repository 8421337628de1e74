package com.elrobex.crypto.facade;

import org.a.a.d.c;
import org.a.a.f;
import org.a.b.a.b;

/**
 * A convenient encryption facade.
 */
public final class StringCipher {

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
		c cipher = new c( new org.a.a.c.a( new org.a.a.b.a() ) );
		cipher.a( true, new org.a.a.e.a( padKey( key ).getBytes() ) );
		try
		{
			return new String( b.a( transform( cipher, str.getBytes() ) ) );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] transform( c cipher, byte[] in ) throws f
	{
		byte[] out = new byte[cipher.b( in.length )];

		int len;

		len = cipher.a( in, 0, in.length, out );
		len += cipher.a( out, len );

		byte[] buf = new byte[len];

		System.arraycopy( out, 0, buf, 0, buf.length );

		return buf;
	}
	
	public static String decrypt( String key, String str )
	{
		c cipher = new c( new org.a.a.c.a( new org.a.a.b.a() ) );
		cipher.a( false, new org.a.a.e.a( padKey( key ).getBytes() ) );
		try
		{
			return new String( transform( cipher, b.a( str ) ) );
		}
		catch( Exception e )
		{
			return null;
		}
	}

}
