package com.valnotix.NLP3.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Class containing various utility methods concerned with files
 * and binary input/output.
 *
 */
public class FileUtils {
	/**
	 * Upper bound for lexicon strings and names; it also sizes the buffer used by read_name.
	 */
	public static final int MAX_NAME_LEN = 256;
	/**
	 * One buffer shared by every read_name call, on any thread.
	 */
	private static char[] tmp = new char[MAX_NAME_LEN];
	
	  /**
	   * Reads a line until a line-feed, an end of line ot a
	   * length exceeded exception is generated. The character array
	   * is 0-terminated.
	   * @param lex_file The Reader from which to read the line.
	   * @param word The char array in which to store the line.
	   * @return The number of characters that were actually read.
	   * @throws Exception if a line is found to be too long.
	   */
	  public static int read_line (Reader lex_file, char[] word) throws Exception {
		  // i indexes the last stored char, so it starts at -1. After the terminator is written,
		  // it equals the count.
		  int i = -1;
		  int c;

		  // Both '\n' and end of stream end the line. The newline itself is not stored.
		  while ((c = lex_file.read()) != '\n' && c != -1) { // end of line or eof

			  if (i >= word.length - 2)
				  throw new Exception ("Line too long.");

			  if (c != '\r')
				  word[++i] = (char)c;  // allow both win and unix line termination
		  }

		  // An empty line gives word[0] = 0 and a return value of 0; the end of input gives -1.
		  word[++i] = 0;
		  if (c == -1 && i == 0)
			  return -1;

		  return i;
	  }
	  
	  /**
	   * Like read_line but bounded by MAX_NAME_LEN. Up to MAX_NAME_LEN chars are accepted, so word
	   * needs MAX_NAME_LEN + 1 slots for the terminator.
	   */
	  public	static int read_cstring (Reader lex_file, char[] word) throws Exception {
		  int i = -1;
		  int c;

		  while ((c = lex_file.read()) != '\n' && c != -1) { // end of line or eof

			  if (i >= MAX_NAME_LEN - 1)
				  throw new Exception ("Lexicon string too long.");
			  
			  if (c != '\r')
				  word[++i] = (char)c;
		  }
		  
		  word[++i] = 0;
		  if (c == -1 && i == 0)
			  return -1;
		  
		  return i;
	  }

	  /**
	   * Reads from a Reader 2 strings separated by a TAB character.
	   * The second string ends at a '\n' or at the end of the Reader.
	   * If either string is longer than MAX_NAME_LEN an exception is thrown.
	   * @param lex_file The Reader to read from.
	   * @param word The char array to write the first string.
	   * @param chword The char array to write the second string.
	   * @return The number of characters that were actually written into
	   * the first array.
	   * @throws Exception If a string is too long.
	   */
	  public	static int read_cpair (Reader lex_file, char[] word, char[] chword) throws Exception {
		  int i = -1;
		  int c;
		  char[] str = word;

		  // The first field ends at a TAB, and a '\r' in it is kept. If the stream ends first,
		  // chword becomes empty.
		  while ((c = lex_file.read()) != '\t' && c != -1) { // end of string

			  if (i >= MAX_NAME_LEN - 1)
				  throw new Exception ("Lexicon string too long.");
			  
			  str[++i] = (char)c;
		  }
		  
		  str[++i] = 0;
		  
		  str = chword;
		  // The second field keeps its own index, from -1 as before.
		  int j = -1;

		  while ((c = lex_file.read()) != '\n' && c != -1) { // end of line or eof

			  if (j >= MAX_NAME_LEN - 1)
				  throw new Exception ("Lexicon string too long.");
			  
			  if (c != '\r')
				  str[++j] = (char)c;  // allow both win and unix line termination
		  }
		  
		  str[++j] = 0;
		  
		  // Returns only the first field's length; the second field ends at its terminator.
		  return i;
	  }
	  
	  /**
	   * Checks whether the symbol is a space, a tab, a line-feed
	   * or a carriage return.
	   * @param sym The symbol to check.
	   * @return true if sym is one of these white-space characters.
	   */
	  private static boolean isSpaceChar (int sym) {
		  
		  // Only these four count. Other control chars and Unicode spaces become part of a word.
		  if (sym == ' ' || sym == '\t' || sym == '\n' || sym == '\r')  // or only: < 33
			  return true;
		  else
			  return false;
	  }

	  /**
	   * Skips leading white-space and reads the following sequence of
	   * characters until white-space or the end of the Reader is reached.
	   * If the sequence starts with '[', white-space doesn't end it and it
	   * continues up to and including the closing ']'. The sequence is 0-terminated.
	   * If the input sequence is too long (>= MAX_NAME_LEN) an exception is thrown.
	   * @param lex_file The Reader to read from.
	   * @param word The char array in which to store the words.
	   * @return The number of characters that were added to the array.
	   * @throws Exception If the input sequence is too long.
	   */
	  public	static int read_word2 (Reader lex_file, char[] word) throws Exception {
		  int i = -1;
		  int c;   // this must be signed integer

		  // The test is c > 0, not != -1, so a NUL char also stops reading, like end of stream.
		  do {
			  c = lex_file.read();
		  } while (c > 0 && isSpaceChar (c));
		  
		  // A word starting with '[' runs to ']' across spaces and newlines. For example, "[a b]
		  // c" reads "[a b]".
		  boolean openPar = c == '[';
		  
		  while (c > 0) {
			  // The ']' is stored and no further char is read, so the following white-space stays
			  // in the Reader.
			  if  (openPar && c == ']') {
				  word[++i] = (char)c;
				  break;   // get out of the loop
			  }
			
			  // The white-space that ends a word has already been consumed from the Reader.
			  if (!openPar && isSpaceChar (c))
				  break;
		
			  if (i >= MAX_NAME_LEN - 1)
				  throw new Exception ("Lexicon string too long.");

			  word[++i] = (char)c;
			  c = lex_file.read();
		  }
		  
		  // If only white-space remained, word becomes empty and 0 is returned.
		  word[++i] = 0;
		  
		  return i;
	  }
	  
	  /**
	   * Continues until a sequence of none white-space characters
	   * if found or the end of the Reader is reached. White-space at the
	   * beginning is skipped and white-space after the sequence ends it.
	   * The sequence is 0-terminated.
	   * If the input sequence is too long (>= MAX_NAME_LEN) an exception is thrown.
	   * @param lex_file The Reader to read from.
	   * @param word The char array in which to store the words.
	   * @return The number of characters that were added to the array.
	   * @throws Exception If the input sequence is too long.
	   */
	  public	static int read_word (Reader lex_file, char[] word) throws Exception {
		  int i = -1;
		  int c;   // this must be signed integer

		  do {
			  c = lex_file.read();
		  } while (c > 0 && isSpaceChar (c));
		  
		  while (c > 0 && !isSpaceChar (c)) {
			  if (i >= MAX_NAME_LEN - 1)
				  throw new Exception ("Lexicon string too long.");

			  word[++i] = (char)c;
			  c = lex_file.read();
		  }
		  
		  word[++i] = 0;
		  
		  return i;
	  }

	  /**
	   * Reads the next two bytes from the InputStream.
	   * @param stream The InputStream to read from.
	   * @return The next 16 bit word as 2 bytes in big-endian format.
	   * @throws IOException Thrown from InputStream, an EOFException if the stream ends first.
	   */
	  public	static short read_short (InputStream stream) throws IOException {
		  byte[] bvalue = new byte[2];
		  
		  new DataInputStream (stream).readFully (bvalue);
		  
		  // The 0xFF masks drop sign extension. For example, bytes 0x01 0xFF give 0x01FF = 511.
		  return (short)((( bvalue[0] & 0xFF ) << 8 ) | ( bvalue[1] & 0xFF ));
	  }

	  /**
	   * Reads a 16bit string from the InputStream using read_short
	   * the method. The method returns a string that is correct but
	   * if the length of the string is bigger than MAX_NAME_LEN = 256
	   * throws an exception.
	   * @param stream The InputStream to read from.
	   * @return The next 16 bit saved-string as expected by read_short().
	   * @throws Exception An IOException or a message length exception.
	   */
	  public		static String read_name (InputStream stream) throws Exception {
		  // The format is a 16-bit count followed by that many 16-bit chars, all big-endian.
		  int len = read_short (stream);
		  
		  // Keeps len within tmp, which holds MAX_NAME_LEN chars.
		  if (len > MAX_NAME_LEN)
			  throw new Exception ("Trying to read a very long name.");

		  for (int i = 0; i < len; i++)   // transform bytes to chars (16 bits)
			  tmp[i] = (char)read_short (stream);
		  
		  return new String (tmp, 0, len);
	  }
	  
	  /** 
	   * Returns an array of shorts from a complete InputStream.
	   * The InputStream will be read as much as its available()
	   * function returns, so the functions is better be used with
	   * a FileHandle and a FileInputStream or if something similar
	   * is implemented. If the InputStream has an odd number of bytes,
	   * the last byte is ignored.
	   * @param stream A stream of shorts.
	   * @return A short array with the same number of elements as the shorts
	   * written in the stream.
	   * @throws IOException If reading from the stream fails.
	   */
	  public	static short[] read_shorts (InputStream stream) throws IOException {
		  DataInputStream datstrm = new DataInputStream (stream);
		  // available() counts only bytes readable without blocking. Dividing by 2 drops an odd
		  // trailing byte.
		  int celems = datstrm.available() / 2;   // it is possible that an input stream has an odd number of bytes
		  short[] codes;

		  codes = new short[celems];
		  
		  // readShort is big-endian, matching read_short.
		  for (int i = 0; i < celems; i++)
			  codes[i] = datstrm.readShort();
		  
		  return codes;
	  }

	/**
	 * Converts the output stream to a Writer that will actually
	 * write to it. The method also writes directly the BOM
	 * in the OutputStream b/c it knows that the encoding is UTF-8.
	 * Thus when invoking this function you are asking for a
	 * synchronous operation.
	 * @param stream The OutputStream to convert to Writer
	 * @return An OutputStreamWriter object implementing Writer.
	 * @throws IOException If the BOM can't be written.
	 * @see OutputStreamWriter
	 */
	public static Writer toWriter(OutputStream stream)
			throws IOException {

		/*  Byte Order Mark format:
			0000   EF BB BF - UTF-8 Byte Order Mark
			 0000   FE FF - UTF-16 Byte Order Mark, big-endian
			 0000   FF FE - UTF-16 Byte Order Mark, little-endian
			 0000   00 00 FE FF - UTF-32 Byte Order Mark, big-endian
			 0000   FF FE 00 00 - UTF-32 Byte Order Mark, little-endian */

		stream.write (239);
		stream.write (187);
		stream.write (191);
		// The three bytes above are the UTF-8 BOM (EF BB BF) and must precede any text written
		// through the Writer.
		return new OutputStreamWriter (stream, "UTF-8");
	}

	 /**
	   * Converts the input stream to a Reader that will actually
	   * read from it. The method looks if there is a BOM in the InputStream
	   * and retrieves the correct encoding if it exists. It can support
	   * UTF-8, BigEndian UTF-16 and LittleEndian UTF-16; UTF-8 is
	   * assumed when no BOM is found.
	   * @param stream The InputStream to convert to Reader
	   * @return An InputStreamReader object implementing Reader.
	   * @throws IOException If reading from the stream fails.
	   * @see InputStreamReader
	   */
	  public	static Reader toReader (InputStream stream) throws IOException {
		  BufferedInputStream buf_stream = new BufferedInputStream (stream);
		  String cp = null;   // codepage name
		  
		  // Lets the stream be rewound over the probed bytes. 8 is more than the 3 read at most.
		  buf_stream.mark (8);

		  // read() returns 0..255 or -1, so the unsigned case labels match directly. -1 takes the
		  // no-BOM path.
		  switch (buf_stream.read()) {

		  case 0xEF:
			  // A partial match, such as EF BB followed by another byte, leaves cp null, so the
			  // stream is rewound and read as UTF-8 from the start.
			  if (buf_stream.read() == 0xBB && buf_stream.read() == 0xBF)
				  cp = "UTF-8";
			  break;

		  case 0xFE:
			  if (buf_stream.read() == 0xFF)
				  cp = "UTF-16BE";
			  break;

		  case 0xFF:                             // this corresponds to 1111 1111 !!
			  if (buf_stream.read() == 0xFE)    // and this to 1111 1110
				  cp = "UTF-16LE";
			  break;

		  }
		  
		  // When a BOM matched, its bytes stay consumed and the Reader never returns them.
		  if (cp == null) { // no BOM found, UTF-8 assumed
			  buf_stream.reset();
			  cp = "UTF-8";
		  }

		  return new InputStreamReader (buf_stream, cp);
	  }
	  
	  /** 
	   * Displays the difference between the two times.
	   * @param t1 An execution start time.
	   * @param t2 An execution end time.
	   */
	  public static void ShowStats (long t1, long t2) {
	  		
	  		System.out.println ("Execution time: " + (t2 - t1) + " milliseconds");
	  }
}
