/*
 * Produces HOTP-style one-time codes. Both public methods shape a text key into 20 characters and
 * pass its bytes, with a counter, to computeHotp. computeHotp MACs the counter with HmacState,
 * dynamically truncates the result and reduces it to a fixed number of decimal digits: 8 for
 * generateOtp and 6 for generateOtpWithSuffix.
 */
package com.elrobex.crypto.otp;

/**
 * HOTP value generator using dynamic truncation of an HMAC over the counter.
 */
public final class HotpGenerator {

	private static final int[] doubleDigits = { 
		0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };
	
	private static final int[] powersOfTen = { 
		1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

	/**
	 * Computes an 8-digit HOTP value.
	 * 
	 * @param key key, padded with 'f' or cut to 20 characters.
	 * @param counter counter value.
	 */
	public static String generateOtp( String key, long counter )
	{
		int pad = 20 - key.length();

		if( pad < 0 )
		{
			key = key.substring( 0, 20 );
		}
		else
		{
			for( int i = 0; i < pad; i++ )
			{
				key += "f";
			}
		}

		byte[] tmp = key.getBytes();

		return computeHotp( tmp, counter, 8 );
	}

	/**
	 * Computes a 6-digit HOTP value. The user is padded with 'f' or cut
	 * so that, followed by the suffix, the key is 20 characters long.
	 * 
	 * @param user user identification.
	 * @param timeArea suffix appended to the key.
	 * @param usageCount counter value.
	 */
	public static String generateOtpWithSuffix( String user, String timeArea, long usageCount )
	{
		// Example: user "abc" with a 2-character suffix gives pad 15, so the key is "abc", then 15
		// 'f', then the suffix. A suffix longer than 20 characters makes the substring end
		// negative, which throws StringIndexOutOfBoundsException.
		int pad = (20 - timeArea.length()) - user.length();

		if( pad < 0 )
		{
			user = user.substring( 0, 20 - timeArea.length() );
		}
		else
		{
			for( int i = 0; i < pad; i++ )
			{
				user += "f";
			}
		}

		user += timeArea;
		
		byte[] tmp = user.getBytes();

		return computeHotp( tmp, usageCount, 6 );
	}

	private static String computeHotp( byte[] key, long counter, int digits )
	{
		long tmp = counter;

		byte[] mBuf = new byte[8];
		
		// Writes the counter big-endian into 8 bytes: counter 1 gives seven zero bytes and then
		// 0x01.
		for( int i = 7; i >= 0; i-- )
		{
			mBuf[i] = (byte)( tmp & 0xffL );
			tmp >>= 8;
		}
		
		final HmacState macState = new HmacState();

		macState.init( key );
		macState.update( mBuf, mBuf.length );

		byte[] hash = macState.doFinal();

		// The low four bits of the last byte give an offset from 0 to 15, so offset + 3 stays
		// inside the 20-byte hash.
		int offset = hash[hash.length - 1] & (byte)0x0f;

		// Masking the top byte with 0x7f clears the sign bit, which keeps binary non-negative, so
		// the remainder below is never negative.
		int binary = 
			((hash[offset] & 0x7f) << 24) |
	    	((hash[offset + 1] & 0xff) << 16) |
	    	((hash[offset + 2] & 0xff) << 8) |
	    	(hash[offset + 3] & 0xff);
		
		int otp = binary % powersOfTen[digits];
		
		String result = Integer.toString( otp );

		// Left-pads with zeros to the fixed width; for example, otp 4207 with 6 digits becomes
		// "004207".
		while( result.length() < digits )
		{
			result = "0" + result;
		}

		return result;
	}

}
