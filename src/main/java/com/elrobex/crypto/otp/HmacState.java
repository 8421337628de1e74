/*
 * Computes a keyed hash in the HMAC shape over Sha1Digest. init turns the key into an inner and an
 * outer pad and feeds the inner pad; update streams message bytes; doFinal hashes the outer pad
 * together with the inner result. init must run first, since the digest is only created there.
 * After doFinal the digest is primed with the inner pad again, so one init serves several messages
 * under the same key.
 */
package com.elrobex.crypto.otp;

/**
 * HMAC implementation over {@link Sha1Digest}; keys are cut to 20 bytes.
 */
public final class HmacState {

	private int maxKeyLength = 20;

	private int digestSize;

	private Sha1Digest digest;

	private byte[] scratch = new byte[4];

	private byte[] innerPad = new byte[64];

	private byte[] outerPad = new byte[64];

	public final void init( byte[] keyBytes )
	{
		byte[] key = keyBytes;

		if( keyBytes.length > maxKeyLength )
		{
			key = new byte[maxKeyLength];
			System.arraycopy( keyBytes, 0, key, 0, maxKeyLength );
		}

		digest = new Sha1Digest();
		digestSize = 20;

		digest.reset();

		if( key.length > 64 )
		{
			digest.update( key, 0, key.length );
			digest.doFinal( innerPad );

			for( int i = digestSize; i < innerPad.length; i++ )
			{
				innerPad[i] = 0;
			}
		}
		else
		{
			System.arraycopy( key, 0, innerPad, 0, key.length );
			for( int i = key.length; i < innerPad.length; i++ )
			{
				innerPad[i] = 0;
			}
		}

		// The outer pad is copied from the zero-filled key before the 0x36 step, so both pads
		// start from the same key bytes.
		outerPad = new byte[innerPad.length];
		System.arraycopy( innerPad, 0, outerPad, 0, innerPad.length );

		for( int i = 0; i < innerPad.length; i++ )
		{
			innerPad[i] ^= (byte)0x36;
		}
		
		for( int i = 0; i < outerPad.length; i++ )
		{
			outerPad[i] ^= (byte)0x5c;
		}

		digest.update( innerPad, 0, innerPad.length );
	}

	public final void update( byte[] message, int messageLength )
	{
		digest.update( message, 0, messageLength );
	}

	public final byte[] doFinal()
	{
		byte[] out = new byte[digestSize];
		byte[] tmp = new byte[digestSize];

		// Sha1Digest.doFinal resets the digest itself, so the outer hash below starts from a clean
		// state on the same object.
		digest.doFinal( tmp );

		digest.update( outerPad, 0, outerPad.length );
		digest.update( tmp, 0, tmp.length );
		digest.doFinal( out );

		digest.reset();
		// Re-feeding the inner pad lets the next update begin a new message under the same key
		// without calling init again.
		digest.update( innerPad, 0, innerPad.length );

		return out;
	}

}
