import java.io.UnsupportedEncodingException;

public final class Hasher {
  //**************************************************************************
  // Static variables
  //**************************************************************************

  private static byte[] padding = new byte[ 64 ];

  static {
                    padding [ 0 ] = ( byte )0x80;
  }

  //**************************************************************************
  // Variables
  //**************************************************************************

  private long [] state     = new long[ 4 ],   // state (ABCD)
                 count     = new long[ 2 ];    // number of bits, modulo 2^64 (lsb first)

  private byte[] buffer    = new byte [ 64 ],  // input buffer
                 digestBytes = new byte [ 16 ];  // Message Digest bytes

  //**************************************************************************
  // Methods
  //**************************************************************************

  /** Initialize the MD5 engine
   */

  public Hasher( ) {
          // Now, initialize the engine
          this.reset();
  }

  /**
   * Initialize
   */

  private void reset( ) {

          count[ 0 ] = 0L;
          count[ 1 ] = 0L;

          // Load magic initialization constants
          state[ 0 ] = 0x67452301L;
          state[ 1 ] = 0xefcdab89L;
          state[ 2 ] = 0x98badcfeL;
          state[ 3 ] = 0x10325476L;
  }

  /**
   * MD5 step functions: each mixes one message word into a, rotates the
   * result left by s bits and adds b.
   */

  private static long round1(long a, long b, long c, long d, long x, long s, long t) {
      long tmp = a + ((b & c | ~b & d) + x + t);
      return ((int)tmp << (int)s | (int)tmp >>> (int)(32 - s)) + b;
  }

  private static long round2(long a, long b, long c, long d, long x, long s, long t) {
      long tmp = a + ((b & d | c & ~d) + x + t);
      return ((int)tmp << (int)s | (int)tmp >>> (int)(32 - s)) + b;
  }

  private static long round3(long a, long b, long c, long d, long x, long s, long t) {
      long tmp = a + ((b ^ c ^ d) + x + t);
      return ((int)tmp << (int)s | (int)tmp >>> (int)(32 - s)) + b;
  }

  private static long round4(long a, long b, long c, long d, long x, long s, long t) {
      long tmp = a + ((c ^ (b | ~d)) + x + t);
      return ((int)tmp << (int)s | (int)tmp >>> (int)(32 - s)) + b;
  }

  /**
   * MD5 block update operation.
   * <p>
   * Continues an MD5 message-digest operation, processing another message
   * block, and updating the context.
   *
   * @param length the number of bytes to process from block
   */
  private void update( byte[] block, int length) {

          // compute number of bytes mod 64
          int  index     = ( int )( count[ 0 ] >>> 3 ) & 0X3F;

          // update number of bits
          if( ( count[ 0 ] += ( length << 3 ) ) < ( length << 3 ) ) {
                  count[ 1 ]++;
          }
          count[ 1 ] += ( length >>> 29 );

          int partLen  = 64 - index,
                 i       = 0,
                 inPtr   = 0;

          if( length >= partLen ) {

                  copy( buffer, block, index, inPtr, partLen );
                  transform( buffer );

                  for( i = partLen; i + 63 < length; i += 64 ) {

                          byte[] temp = new byte[ 64 ];
                          copy( temp, block, inPtr, i, 64 );
                          transform( temp );
                  }

                  index = 0;
          }  else
                  i = 0;

          // Buffer remaining input
          copy( buffer, block, index, i, length - i );
  }

  /**
   * Copies copyBits bytes from padding[copyIndex] to buffer[iOff].
   */
  private static void copy(byte[] buffer, byte[] padding, int iOff, int copyIndex, int copyBits) {

      for(int i = 0; i < copyBits; i++)
      {
          buffer[iOff + i] = padding[copyIndex + i];
      }
  }

  /**
   * Processes one 64-byte block as 16 little-endian 32-bit words in
   * 4 rounds of 16 steps each, updating the digest state.
   */
  private void transform( byte[] block ) {

          // Copy the state
          long a  = state[ 0 ],
              b  = state[ 1 ],
              c  = state[ 2 ],
              d  = state[ 3 ];


          long[]x = new long[ 16 ];

          // Decode bytes from in to x
          for( int i=0, inOff=0; i<64; i+=4 )
          {
                  x[ i / 4 ] = ( long )( unsignedByte( block[ inOff ] )

                                                   | unsignedByte( block[ inOff + 1 ] ) << 8

                                                   | unsignedByte( block[ inOff + 2 ] ) << 16

                                                   | unsignedByte( block[ inOff + 3 ] ) << 24 );

                  inOff += 4;

          }

          // Round 1
          a = round1( a, b, c, d, x[ 0 ], 7, 0xd76aa478L );   // 1
          d = round1( d, a, b, c, x[ 1 ], 12, 0xe8c7b756L );  // 2
          c = round1( c, d, a, b, x[ 2 ], 17, 0x242070dbL );  // 3
          b = round1( b, c, d, a, x[ 3 ], 22, 0xc1bdceeeL );  // 4
          a = round1( a, b, c, d, x[ 4 ], 7, 0xf57c0fafL );   // 5
          d = round1( d, a, b, c, x[ 5 ], 12, 0x4787c62aL );  // 6
          c = round1( c, d, a, b, x[ 6 ], 17, 0xa8304613L );  // 7
          b = round1( b, c, d, a, x[ 7 ], 22, 0xfd469501L );  // 8
          a = round1( a, b, c, d, x[ 8 ], 7, 0x698098d8L );   // 9
          d = round1( d, a, b, c, x[ 9 ], 12, 0x8b44f7afL );  // 10
          c = round1( c, d, a, b, x[ 10 ], 17, 0xffff5bb1L ); // 11
          b = round1( b, c, d, a, x[ 11 ], 22, 0x895cd7beL ); // 12
          a = round1( a, b, c, d, x[ 12 ], 7, 0x6b901122L );  // 13
          d = round1( d, a, b, c, x[ 13 ], 12, 0xfd987193L ); // 14
          c = round1( c, d, a, b, x[ 14 ], 17, 0xa679438eL ); // 15
          b = round1( b, c, d, a, x[ 15 ], 22, 0x49b40821L ); // 16

          // Round 2
          a = round2( a, b, c, d, x[ 1 ], 5, 0xf61e2562L );   // 17
          d = round2( d, a, b, c, x[ 6 ], 9, 0xc040b340L );   // 18
          c = round2( c, d, a, b, x[ 11 ], 14, 0x265e5a51L ); // 19
          b = round2( b, c, d, a, x[ 0 ], 20, 0xe9b6c7aaL );  // 20
          a = round2( a, b, c, d, x[ 5 ], 5, 0xd62f105dL );   // 21
          d = round2( d, a, b, c, x[ 10 ], 9, 0x2441453L );   // 22
          c = round2( c, d, a, b, x[ 15 ], 14, 0xd8a1e681L ); // 23
          b = round2( b, c, d, a, x[ 4 ], 20, 0xe7d3fbc8L );  // 24
          a = round2( a, b, c, d, x[ 9 ], 5, 0x21e1cde6L );   // 25
          d = round2( d, a, b, c, x[ 14 ], 9, 0xc33707d6L );  // 26
          c = round2( c, d, a, b, x[ 3 ], 14, 0xf4d50d87L );  // 27
          b = round2( b, c, d, a, x[ 8 ], 20, 0x455a14edL );  // 28
          a = round2( a, b, c, d, x[ 13 ], 5, 0xa9e3e905L );  // 29
          d = round2( d, a, b, c, x[ 2 ], 9, 0xfcefa3f8L );   // 30
          c = round2( c, d, a, b, x[ 7 ], 14, 0x676f02d9L );  // 31
          b = round2( b, c, d, a, x[ 12 ], 20, 0x8d2a4c8aL ); // 32

          // Round 3
          a = round3( a, b, c, d, x[ 5 ], 4, 0xfffa3942L );   // 33
          d = round3( d, a, b, c, x[ 8 ], 11, 0x8771f681L );  // 34
          c = round3( c, d, a, b, x[ 11 ], 16, 0x6d9d6122L ); // 35
          b = round3( b, c, d, a, x[ 14 ], 23, 0xfde5380cL ); // 36
          a = round3( a, b, c, d, x[ 1 ], 4, 0xa4beea44L );   // 37
          d = round3( d, a, b, c, x[ 4 ], 11, 0x4bdecfa9L );  // 38
          c = round3( c, d, a, b, x[ 7 ], 16, 0xf6bb4b60L );  // 39
          b = round3( b, c, d, a, x[ 10 ], 23, 0xbebfbc70L ); // 40
          a = round3( a, b, c, d, x[ 13 ], 4, 0x289b7ec6L );  // 41
          d = round3( d, a, b, c, x[ 0 ], 11, 0xeaa127faL );  // 42
          c = round3( c, d, a, b, x[ 3 ], 16, 0xd4ef3085L );  // 43
          b = round3( b, c, d, a, x[ 6 ], 23, 0x4881d05L );   // 44
          a = round3( a, b, c, d, x[ 9 ], 4, 0xd9d4d039L );   // 45
          d = round3( d, a, b, c, x[ 12 ], 11, 0xe6db99e5L ); // 46
          c = round3( c, d, a, b, x[ 15 ], 16, 0x1fa27cf8L ); // 47
          b = round3( b, c, d, a, x[ 2 ], 23, 0xc4ac5665L );  // 48

          // Round 4
          a = round4( a, b, c, d, x[ 0 ], 6, 0xf4292244L );   // 49
          d = round4( d, a, b, c, x[ 7 ], 10, 0x432aff97L );  // 50
          c = round4( c, d, a, b, x[ 14 ], 15, 0xab9423a7L ); // 51
          b = round4( b, c, d, a, x[ 5 ], 21, 0xfc93a039L );  // 52
          a = round4( a, b, c, d, x[ 12 ], 6, 0x655b59c3L );  // 53
          d = round4( d, a, b, c, x[ 3 ], 10, 0x8f0ccc92L );  // 54
          c = round4( c, d, a, b, x[ 10 ], 15, 0xffeff47dL ); // 55
          b = round4( b, c, d, a, x[ 1 ], 21, 0x85845dd1L );  // 56
          a = round4( a, b, c, d, x[ 8 ], 6, 0x6fa87e4fL );   // 57
          d = round4( d, a, b, c, x[ 15 ], 10, 0xfe2ce6e0L ); // 58
          c = round4( c, d, a, b, x[ 6 ], 15, 0xa3014314L );  // 59
          b = round4( b, c, d, a, x[ 13 ], 21, 0x4e0811a1L ); // 60
          a = round4( a, b, c, d, x[ 4 ], 6, 0xf7537e82L );   // 61
          d = round4( d, a, b, c, x[ 11 ], 10, 0xbd3af235L ); // 62
          c = round4( c, d, a, b, x[ 2 ], 15, 0x2ad7d2bbL );  // 63
          b = round4( b, c, d, a, x[ 9 ], 21, 0xeb86d391L );  // 64

          // Add this block's result to the state
          state[ 0 ] += a;
          state[ 1 ] += b;
          state[ 2 ] += c;
          state[ 3 ] += d;
  }

  //**************************************************************************
  // Utility methods
  //**************************************************************************

  /**
   * Encodes the long words to the bytes.
   *
   * @param output is the array of bytes to receive the output
   * @param input is the array of words to be encoded
   * @param length the length of the desired output chunk
   */

  private static void writeWords( byte[] output, long[] input, int length) {

          for( int i = 0, outputIndex = 0; i < length; i +=4, outputIndex++ ) {
                  output[ i ] = ( byte )(  input[ outputIndex ]         & 0xFF );
                  output[ i + 1 ] = ( byte )( ( input[ outputIndex ] >>> 8 ) & 0xFF );
                  output[ i + 2 ] = ( byte )( ( input[ outputIndex ] >>> 16) & 0xFF );
                  output[ i + 3 ] = ( byte )( ( input[ outputIndex ] >>> 24) & 0xFF );
          }
  }

  /** Given a byte, return an unsigned integer representation. */
  private static long unsignedByte( byte b ) {
          return b < 0 ? b & 0xFF : b;
  }
  
  public static byte[] digest(String password) {
	  byte[] rawpwd = null;
      try {
    	  // assume that password is encoded in ISO-8859-1
          rawpwd = password.getBytes( "ISO8859_1" );
      } catch( UnsupportedEncodingException x ) {
          // Fall back to a plain conversion
          rawpwd = LittleEndian.toBytes(password);
      }
      
      // Calculate the digest
      Hasher Hasher = new Hasher();
      Hasher.reset();
      Hasher.update(rawpwd, rawpwd.length);
      
      // Save the bit count before padding
      byte[] bytes = new byte[8];
      writeWords( bytes, Hasher.count, 8);
      
      // Pad (prepare to pad) to 448 mod 512 (56 mod 64)
      int index     = (int)(Hasher.count[0] >>> 3) & 0x3f;
      int padLen   = (index < 56) ? (56 - index) : (120 - index);
      Hasher.update( Hasher.padding, padLen);

      // Append the message length
      Hasher.update(bytes, 8);
  
      // Update the Hasher digest (long words to bytes)
      writeWords(Hasher.digestBytes, Hasher.state, 16);

      return Hasher.digestBytes;
  }
}
