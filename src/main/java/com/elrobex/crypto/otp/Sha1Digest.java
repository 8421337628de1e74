/*
 * Computes SHA-1 by hand. Input bytes are gathered four at a time into big-endian words, and
 * sixteen words form a block that compress mixes into the five chaining values h0 to h4. doFinal
 * appends the end marker, zero filling and bit length, writes the 20-byte digest and then calls
 * reset. update may therefore be called any number of times before doFinal, and the same object is
 * ready for a new message right after it.
 */
package com.elrobex.crypto.otp;

/**
 * SHA-1 message digest.
 */
public final class Sha1Digest {

    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;

    /**
     * Counts every byte taken in, padding bytes included, which is why doFinal reads it before it
     * starts padding.
     */
    private long byteCount;

    /**
     * Message schedule: slots 0 to 15 hold the current block, and slots 16 to 79 are expanded from
     * them in compress.
     */
    private int[] words = new int[80];

    /**
     * Number of words loaded into the current block. loadWord compresses at 16, so between calls
     * the value stays between 0 and 15.
     */
    private int wordCount;

    /**
     * Holds a partial word until four bytes have arrived; bufferOffset is how many bytes it
     * currently holds.
     */
    private byte[] buffer = new byte[4];

    private int bufferOffset = 0;

    private static int rotateLeft( int value, int bits )
    {
        // A rotation built from two shifts; the callers pass only 1, 5 and 30.
        return (value >>> (32 - bits)) | (value << bits);
    }

    private static int choose( int one, int two, int three )
    {
        // For each bit, takes the bit of two where one is set and the bit of three where it is
        // clear.
        return (one & two) | (~one & three);
    }

    private static int majority( int a, int b, int c )
    {
        // For each bit, yields the value held by at least two of the three inputs.
        return (a & c) | (a & b) | (b & c);
    }

    private void updateByte( byte b )
    {
        buffer[bufferOffset++] = b;

        if( bufferOffset == buffer.length ) {
            loadWord( buffer, 0 );
            bufferOffset = 0;
        }

        byteCount++;
    }

    private static void writeWord( int word, byte[] target, int offset )
    {
        target[offset] = (byte)(word >>> 24);
        target[offset + 1] = (byte)(word >>> 16);
        target[offset + 2] = (byte)(word >>> 8);
        target[offset + 3] = (byte)(word);
    }

    private void loadWord( byte[] source, int sourceOffset )
    {
        words[wordCount++] = ((source[sourceOffset] & 0xff) << 24) |
        	((source[sourceOffset + 1] & 0xff) << 16) |
        	((source[sourceOffset + 2] & 0xff) << 8) |
        	(source[sourceOffset + 3] & 0xff);

        if( wordCount == 16 ) {
            compress();
        }
    }

    private void compress()
    {
        // Each expanded word is the XOR of four earlier words, rotated left by one.
        for( int i = 16; i <= 79; i++ ) {
            words[i] = rotateLeft( words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1 );
        }

        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;
        int t;

        // The four loops of 20 rounds differ only in the mixing function and the added constant; t
        // carries over from one loop into the next.
        for( t = 0; t <= 19; t++ ) {
            int s = rotateLeft( a, 5 ) + choose( b, c, d ) + e + words[t] + 0x5a827999;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = s;
        }

        for( ; t <= 39; t++ ) {
            int s = rotateLeft( a, 5 ) + (b ^ c ^ d) + e + words[t] + 0x6ed9eba1;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = s;
        }

        for( ; t <= 59; t++ ) {
            int s = rotateLeft( a, 5 ) + majority( b, c, d ) + e + words[t] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = s;
        }

        for( ; t <= 79; t++ ) {
            int s = rotateLeft( a, 5 ) + (b ^ c ^ d) + e + words[t] + 0xca62c1d6;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = s;
        }

        // Adding the working values back into the chaining values, with int wraparound, finishes
        // the block.
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;

        // Zeroing the schedule matters: doFinal sets only words 14 and 15 of the last block and
        // relies on the slots between the marker word and slot 14 being zero.
        wordCount = 0;

        // also clear words
        for( int i = 0; i != words.length; i++ ) {
            words[i] = 0;
        }
    }

    protected Sha1Digest()
    {
        reset();
    }

    public final int doFinal( byte[] output )
    {
        // Read before padding, because updateByte also counts the padding bytes. For example, 3
        // message bytes give 24 bits.
        long bitLength = byteCount << 3;

        // The 0x80 byte marks the end of the message; zeros then fill out the rest of the current
        // word.
        updateByte( (byte)-128 );

        while( bufferOffset != 0 ) {
            updateByte( (byte)0 );
        }

        // If fewer than two free words remain for the length, that block is finished first and the
        // length goes into a fresh, all-zero block. For example, 56 bytes fill 14 words and the
        // marker word makes 15, so two blocks result; 3 bytes give a single marker word and one
        // block.
        if( wordCount > 14 ) {
            compress();
        }

        // The 64-bit bit length sits big-endian in the last two words of the block.
        words[14] = (int)(bitLength >>> 32);
        words[15] = (int)bitLength;

        compress();

        writeWord( h0, output, 0 );
        writeWord( h1, output, 4 );
        writeWord( h2, output, 8 );
        writeWord( h3, output, 12 );
        writeWord( h4, output, 16 );

        // Resetting here is what lets HmacState call doFinal and then start the outer hash on the
        // same object.
        reset();

        return 20;
    }

    public final void reset()
    {
        byteCount = 0;
        bufferOffset = 0;

        for( int i = 0; i < buffer.length; i++ ) {
            buffer[i] = 0;
        }

        // Start values of the five chaining words, written as signed ints.
        h0 = 1732584193;
        h1 = -271733879;
        h2 = -1732584194;
        h3 = 271733878;
        h4 = -1009589776;

        wordCount = 0;

        // clear words
        for( int i = 0; i != words.length; i++ ) {
            words[i] = 0;
        }
    }

    /**
     * Takes bytes in three steps: it finishes any partial word byte by byte, loads whole words
     * straight from input, then buffers the rest. The whole-word loop runs only while more than
     * four bytes remain, so a final four bytes go through updateByte, which still loads them as a
     * word.
     */
    public final void update( byte[] input, int inputOffset, int length )
    {
        // fill the current word
        while( (bufferOffset != 0) && (length > 0) ) {
            updateByte( input[inputOffset] );
            inputOffset++;
            length--;
        }

        // process whole words.
        while( length > buffer.length ) {
            loadWord( input, inputOffset );

            inputOffset += buffer.length;
            length -= buffer.length;
            // loadWord does not count bytes, so the count is advanced here to keep byteCount equal
            // to the bytes taken in.
            byteCount += buffer.length;
        }

        // load in the remainder.
        while( length > 0 ) {
            updateByte( input[inputOffset] );

            inputOffset++;
            length--;
        }
    }

}
