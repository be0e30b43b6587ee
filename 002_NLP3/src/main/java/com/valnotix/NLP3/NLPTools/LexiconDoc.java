/*
 * Reads and writes a single file that bundles several dictionaries: a length-prefixed header blob,
 * an entry count, then one record per dictionary made of a packed type/flags/version int, an id, a
 * data length and the raw data bytes. load walks the record headers, skipping each data block, and
 * builds locale dictionaries at once so their locales reach the factory. Other dictionaries are
 * built lazily by DictEntry.lexicon from a copy of their bytes. Writing needs create or
 * open(true), then put, writing to the returned stream and closing it, and finally closeDict to
 * rewrite the entry count and close the file. main wraps this in a command-line tool to create,
 * append to or list such a file.
 */
package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.dictionary.DAWG;
import com.valnotix.NLP3.dictionary.HDAWG;
import com.valnotix.NLP3.dictionary.HRDAWG;
import com.valnotix.NLP3.dictionary.WordTRIE;
import com.valnotix.NLP3.dictionary.trie.CompressedTRIE;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IDeltaMoves;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.INLP_Factory;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.locale.NLP_Factory;
import com.valnotix.NLP3.rules.runtime.RulesDic;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.HashMap;
import java.util.Vector;

public class LexiconDoc implements ILexiconDoc
{

	public static String	copyright =
		 "Copyright © 2005 by Lexicorp "+
		 "Οδός Παραδείγματος 1, Τ.Κ. 00000, Πόλη Παραδείγματος, Τηλ: 210-00.00.000 Φαξ: 210-00.00.000 "+
		 "Το παρόν έργο προστατεύεται από την ελληνική νομοθεσία περί πνευματικής ιδιοκτησίας και τις σχετικές "+
		 "διεθνείς συμβάσεις και αποτελεί εμπορικό απόρρητο της Lexicorp. Απαγορεύεται η με οποιονδήποτε τρόπο "+
		 "δημοσίευση, αναδημοσίευση, αντιγραφή και γενικά η αναπαραγωγή, η χρήση και η διανομή του έργου αυτού ή "+
		 "οποιουδήποτε τμήματός του, χωρίς προηγούμενη έγγραφη άδεια της Lexicorp, καθώς επίσης η με οποιονδήποτε "+
		 "τρόπο αποκάλυψη, είτε εν όλω είτε εν μέρει, των περιεχομένων, των ενσωματωμένων προγραμμάτων ή/και των "+
		 "αλγορίθμων αυτού.\r\n\r\n"+
		 "Copyright © 2005 by Lexicorp "+
		 "1 Example Street, Zip Code 00000, Example City, Greece Tel: (+30) 210-00.00.000, Fax: (+30) 210-00.00.000. "+
		 "This work is protected by the Greek Intellectual Property Laws and the relevant international conventions "+
		 "and constitutes a trade secret of Lexicorp. Any and all display, redisplay, copy and generally "+
		 "reproduction, use and distribution of this work and/or of any part of it are prohibited, unless a "+
		 "respective license has been granted previously by Lexicorp. Any and all disclosure, either wholly or "+
		 "partially, of contents, embodied programs and/or algorithms of this work are prohibited.";

	/**
	 * Mode strings passed straight to RandomAccessFile; "rwd" also makes content writes go to the
	 * device synchronously.
	 */
	protected static final String READ_MODE= "r";
	protected static final String READ_WRITE_MODE= "rwd";

	protected String fname;		// document name
	protected String mode;		// open mode flags
	protected RandomAccessFile doc;
	/**
	 * Header blob from the start of the file; null until create or load has run, and closeDict
	 * relies on its length to find the count slot.
	 */
	protected byte[] info;
	/**
	 * Entries loaded from the file plus any added in memory, in file order; the index into this
	 * vector is the index every public getter takes.
	 */
	protected Vector<DictEntry> entries;
	protected int size;
	protected INLP_Factory factory;

	public LexiconDoc(String fname, INLP_Factory factory)
	{
		this.fname= fname;
		this.factory= factory;
		entries= new Vector<DictEntry>();
	}

	/**
	 * Truncates the file and writes the header blob followed by an entry count of zero, leaving
	 * the file pointer where the first record will go.
	 */
	private void create(byte[] info)
		throws Exception
	{
		mode= READ_WRITE_MODE;
		doc= new RandomAccessFile(fname, mode);
		doc.setLength(0);
		doc.writeInt(info.length);
		doc.write(info, 0, info.length);

		// Keeps its own copy of the blob so closeDict can compute the count position as
		// info.length+4.
		this.info= new byte[info.length];

		for (int i= info.length-1; i>= 0; i-- )
			this.info[i]= info[i];

		// Placeholder count; closeDict overwrites it with the real number once records have been
		// written.
		doc.writeInt(0);
	}

	/**
	 * append chooses "rwd" rather than "r"; only in that mode can put return a usable stream.
	 */
	private void open(boolean append)
		throws Exception
	{
		if (append)
			mode= READ_WRITE_MODE;
		else
			mode= READ_MODE;

		doc= new RandomAccessFile(fname, mode);
		// After load the file pointer sits just past the last record's data, which is where put
		// will append.
		load();
	}

    public void Open()
		throws Exception
    {
		open(false);
	}

    /**
     * Counts in-memory entries, including those added by addDictionary that were never written to
     * the file.
     */
    public int  Count() { return entries.size(); }

    public INLP_Factory  Factory() { return this.factory; }

	public byte[]  Info() { return this.info; }

	/**
	 * Each of these index getters checks the range against Count itself and throws
	 * ArrayIndexOutOfBoundsException carrying the bad index.
	 */
	public int  getType(int idx)
		throws ArrayIndexOutOfBoundsException
	{
		if ((idx >= 0) && (idx < Count()))
		{
			DictEntry dictEntry= getDict(idx);
			return dictEntry.dict_type;
		}
		else
			throw new ArrayIndexOutOfBoundsException(idx);
	}


	public int  getVersion(int idx)
		throws ArrayIndexOutOfBoundsException
	{
		if ((idx >= 0) && (idx < Count()))
		{
			DictEntry dictEntry= getDict(idx);
			return dictEntry.dict_version;
		}
		else
			throw new ArrayIndexOutOfBoundsException(idx);
	}


	public int  getID(int idx)
		throws ArrayIndexOutOfBoundsException
	{
		if ((idx >= 0) && (idx < Count()))
		{
			DictEntry dictEntry= getDict(idx);
			return dictEntry.dict_id;
		}
		else
			throw new ArrayIndexOutOfBoundsException(idx);
	}


	public int  getFlags(int idx)
		throws ArrayIndexOutOfBoundsException
	{
		if ((idx >= 0) && (idx < Count()))
		{
			DictEntry dictEntry= getDict(idx);
			return dictEntry.dict_flags;
		}
		else
			throw new ArrayIndexOutOfBoundsException(idx);
	}


    /**
     * Builds and loads the dictionary on first call through lexicon; later calls return the same
     * object.
     */
    public IDictionary  getDictionary(int idx)
	  throws ArrayIndexOutOfBoundsException, Exception
    {
		if ((idx >= 0) && (idx < Count()))
		{
			DictEntry dictEntry= getDict(idx);
			return dictEntry.lexicon();
		}
		else
			throw new ArrayIndexOutOfBoundsException(idx);
    }


    /**
     * Returns an in-memory copy of the entry's data, so reading it does not move or depend on the
     * shared file pointer.
     */
    public InputStream  getStream(int idx)
	  throws ArrayIndexOutOfBoundsException, Exception
{
		if ((idx >= 0) && (idx < Count()))
		{
			DictEntry dictEntry= getDict(idx);
			return dictEntry.getStream();
		}
		else
			throw new ArrayIndexOutOfBoundsException(idx);
	}


    /**
     * Registers an already built dictionary in memory only; nothing is written to the file, and
     * the entry has no data offset or length.
     */
    public int addDictionary(int type, int flags, int version, int dictID,
							  IDictionary dictionary)
	{
		DictEntry dictEntry= new DictEntry();
		dictEntry.dict_type= type;
		dictEntry.dict_flags= flags;
		dictEntry.dict_version= version;
		dictEntry.dict_id= dictID;
		dictEntry.dictionary= dictionary;
		entries.add(dictEntry);

		// DictEntry does not override equals, so indexOf matches by identity and returns the slot
		// just appended, Count()-1.
		return entries.indexOf(dictEntry);
	}

    public void remDictionary(int idx)
	  throws Exception
	{
		if (idx < entries.size())
			throw new Exception("Only user dictionaries can be removed.");
		else if (idx >= entries.size())
			throw new Exception("Dictionary index is out of range.");
		else
			entries.remove(idx);
	}


	/**
	 * Returns the first locale entry whose LID and sub-ID both match, or null when none does;
	 * locale entries from the file were already built during load.
	 */
	public ILocale getLocale(int lid, int lsubid)
		throws Exception
	{
		ILocale locale;

		for (DictEntry entry : entries)
		{
			// locale dictionary
			if (entry.dict_type == LOCALE_LEXICON_TYPE)
			{
				locale= ((LocaleDictionary)entry.lexicon()).GetLocale();

				if ((locale.GetLID() == lid) &&
					(locale.GetLSUBID() == lsubid))
				{
					return locale;
				}
			}
		}

		return null;
	}


	/**
	 * Appends an entry and hands back a buffering stream; nothing reaches the file until that
	 * stream is closed.
	 */
	private OutputStream put(int type, int flags, int did, int version)
	  throws Exception
    {
		DictEntry dictEntry= new DictEntry();
		dictEntry.dict_type= type;
		dictEntry.dict_flags= flags;
		dictEntry.dict_id= did;
		dictEntry.dict_version= version;
		// Records the file length at the time of the call, the position where DataOutStream.close
		// will start writing.
		dictEntry.data_offset= (int)doc.length();
		entries.add(dictEntry);
		return new DataOutStream(dictEntry);
	}

	/**
	 * No range check here; Vector.get throws for a bad index.
	 */
	private DictEntry getDict(int idx)
		throws ArrayIndexOutOfBoundsException
    {
		return entries.get(idx);
	}

	/**
	 * The count sits right after the 4-byte blob length and the blob, e.g. a 100-byte blob puts it
	 * at offset 104.
	 */
	private void closeDict()
		throws Exception
	{
		doc.seek(info.length+4);
		doc.writeInt(entries.size());
		doc.close();
	}

	/**
	 * Parses the file layout described above; any earlier entries in the vector are kept and the
	 * file's entries are appended after them.
	 */
	protected void load()
		throws Exception
	{
		doc.seek(0);
		int len= doc.readInt();
		info= new byte[len];
		doc.read(info);

		// Number of records that follow; each is read as three ints followed by data_length bytes.
		int centries= doc.readInt();

		for (int i= 0; i < centries; i++ )
		{
			DictEntry dictEntry= new DictEntry();

			// Local int that shadows the info field; it holds the packed header whose low part is
			// the type and whose shifted parts are flags and version, each masked with
			// DICT_BYTE_MASK.
			int info= doc.readInt();
			dictEntry.dict_type= DICT_BYTE_MASK & info;
			dictEntry.dict_flags= DICT_BYTE_MASK & (info >> DICT_FLAGS_OFFSET);
			dictEntry.dict_version= DICT_BYTE_MASK & (info >> DICT_VERSION_OFFSET);
			dictEntry.dict_id= doc.readInt();
			dictEntry.data_length= doc.readInt();
			// Data starts right after the 12-byte record header just read.
			dictEntry.data_offset= (int)doc.getFilePointer();
			entries.add(dictEntry);

			// Locale entries are loaded eagerly because LocaleDictionary.LoadData registers the
			// locale with the factory as a side effect.
			if (dictEntry.dict_type == LOCALE_LEXICON_TYPE)
			{
				// Load the locale dictionaries.
			  	dictEntry.lexicon();
			}

			// Explicit seek to the next record, since lexicon() above may have moved the shared
			// file pointer.
			doc.seek(dictEntry.data_offset+dictEntry.data_length);
		}
	} // load()

	/**
	 * Per-record metadata plus the lazily built dictionary; it reads through the enclosing
	 * document's file handle, so calls must not interleave with other positioned I/O.
	 */
	private class DictEntry
	{
		public int dict_type;		// dictionary type
		public int dict_flags;		// dictionary flags.
		public int dict_id;			// dictionary id
		public int dict_version; 	  // dictionary version level.
		private int data_length;	// data length
		private int data_offset;	  // data offset in the document
		private IDictionary dictionary;

		/**
		 * Reads exactly data_length bytes from data_offset into a buffer and wraps it for typed
		 * reads.
		 */
		public DataInputStream getStream()
		  throws Exception
		{
         byte []buf = new byte[data_length];
		 doc.seek(data_offset);
		 doc.read(buf);
         return new DataInputStream(new ByteArrayInputStream(buf));
		}

	  public int  length() { return data_length; }

	  /**
	   * Picks the dictionary class from dict_type, loads it from the record's bytes once, and
	   * caches it in dictionary for later calls.
	   */
	  public IDictionary lexicon()
		throws Exception
	  {
		  if (dictionary != null)
			  return dictionary;

          if (dict_type == LOCALE_LEXICON_TYPE)
              dictionary= new LocaleDictionary(factory);
          else if (dict_type == DAWG_LEXICON_TYPE)
              dictionary= new DAWG();
          else if (dict_type == HRDAWG_LEXICON_TYPE)
              dictionary= new HRDAWG();
          else if (dict_type == HDAWG_LEXICON_TYPE)
              dictionary= new HDAWG();
          else if (dict_type == WTRIE_LEXICON_TYPE)
              dictionary= new WordTRIE();
          else if (dict_type == CTRIE_LEXICON_TYPE)
              dictionary= new CompressedTRIE();
          else if (dict_type == RULES_LEXICON_TYPE)
              dictionary= new RulesDic(new HashMap<String, Object>());

          // A dictionary passed to addDictionary is returned by the cache check above and never
          // reaches this load.
          dictionary.LoadData(getStream());
          return dictionary;
	  }
	} // class DictEntry

	/**
	 * Holds one locale read from a locale record; its word lookup methods return false or 0, so it
	 * only serves getLocale.
	 */
	static class LocaleDictionary implements IDictionary
	{
		private INLP_Factory factory;
		private ILocale locale;

		public LocaleDictionary(INLP_Factory factory)
		{
			this.factory= factory;
		}

		public void LoadData(Reader reader)
		  throws Exception
		{
			throw new Exception("Not Supported");
		} // LoadData(Reader)

		/**
		 * Reads the stream as big-endian shorts and builds a Locale from them, then registers it
		 * with the factory.
		 */
		public void LoadData(InputStream lex_file)
		  throws Exception
    {
			DataInputStream data= new DataInputStream(lex_file);
			// Counts whole shorts from the remaining bytes, e.g. 10 bytes give 5 codes; a trailing
			// odd byte is not read.
			int celems= (data.available() / 2);
			short[] codes= new short[celems];

			for (int i= 0; i < celems; i++ )
			{
				codes[i]= data.readShort();
			}

			locale= new Locale(codes);
			factory.AddLocale(locale);
		}

		public ILocale GetLocale() { return locale; }

		public boolean CheckWord(char[] wrd, int off, int wlen)
			throws Exception
		{
			return false;
		}

		public int FindMatches (IDeltaMoves delta_move, int final_state,
								IAlternatives matches)
			throws Exception
		{
			return 0;
		}

		public int FindAlternatives (ILocale locale, char[][][] pattern, char[] word,
						int word_phonemes[], int wrdType, int similarity, IAlternatives alts)
			throws Exception
		{
			return 0;
		}
	}

	/**
	 * Buffers all written bytes in memory so the record length is known before the header has to
	 * be written.
	 */
	private class DataOutStream extends ByteArrayOutputStream
	{
		DictEntry dictEntry;

		/**
		 * Refuses to be created when the document was opened read-only, so put fails before any
		 * data is collected.
		 */
		DataOutStream(DictEntry dictEntry)
			throws Exception
		{
			this.dictEntry= dictEntry;
			if (mode.equals(READ_MODE))
				throw new Exception("Read only dictionary document!");
		}

		/**
		 * Writes the record header and buffered bytes at the current file pointer, so records must
		 * be closed in the order they were put and before closeDict.
		 */
		@Override
		public void close()
		  throws IOException
		{
			dictEntry.data_length= super.size();
			// Packs type, flags and version into one int with the same shifts that load undoes
			// with masks.
			int info= (dictEntry.dict_type | (dictEntry.dict_flags << DICT_FLAGS_OFFSET) |
						(dictEntry.dict_version << DICT_VERSION_OFFSET));
			doc.writeInt(info);
			doc.writeInt(dictEntry.dict_id);
			doc.writeInt(dictEntry.data_length);
			doc.write(buf, 0, dictEntry.data_length);
		}
	}

    /**
     * Prints usage and then throws, so every bad invocation ends main with an exception.
     */
    private static void show_info()
		throws Exception
    {
			System.out.println( "Usage: mkdict -c <lex> <license>                                      -- Create an empty dictionary to document");
			System.out.println( "Usage: mkdict -a <lex> <dict> [-d|-w|-t|-l|-hr|-hd|-r] flags ver pid  -- Append a dictionary to a dictionary document");
			System.out.println( "Usage: mkdict -t <lex>                                                -- List the contents of a dictionary document");
			throw new Exception("Illegal call of mkdict module");
    }

	/**
	 * Chooses the action by argument count: 2 lists, 3 creates, 7 appends; any other count shows
	 * usage.
	 */
	public static void main( String[] args ) throws Exception
	{
		OutputStream out_strm;
		InputStream in_strm;
		NLP_Factory factory= new NLP_Factory();

      // list the contents of the document
      if (args.length == 2)
      {
        if (! args[0].equals("-t") )
          show_info();
        else
        {
			LexiconDoc doc= new LexiconDoc(args[1], factory);
			doc.open(false);
			int centries= doc.Count();
			System.out.println( "Scanning contents of Wordcorp's compound dictionary document");
			// The header blob is decoded as Cp1253, matching the encoding used when it is created
			// with -c.
			System.out.println( "Copyright String: " + new String(doc.Info(), "Cp1253") );
			System.out.println( "Number of entries: " + centries);

			for (int i= 0; i < centries; i++)
			{
				DictEntry dictEntry= doc.getDict(i);
				System.out.println( "Lexicon in dictEntryntry ("+ i +")");
				System.out.println( "  type: " + dictEntry.dict_type);
				System.out.println( "  flags: 0x" + Integer.toHexString(dictEntry.dict_flags));
				System.out.println( "  id: " + dictEntry.dict_id);
				System.out.println( "  version: " + dictEntry.dict_version);
				System.out.println( "  length: " + dictEntry.data_length);
			}
			return;
        }
      }
      else if (args.length == 3)
      {
        if (! args[0].equals("-c") )
          show_info();
        else
        {
          // create empty document
          File   msg_file   = new File(args[2]);
          FileInputStream   msg_stream = new FileInputStream(msg_file);
          // Buffer sized by the file's byte length; msg_len below keeps only the characters
          // actually read.
          char[] msg_buffer= new char[(int)msg_file.length()];
			Reader msg_reader = FileUtils.toReader(msg_stream);

          int msg_len = msg_reader.read(msg_buffer);

			LexiconDoc doc= new LexiconDoc(args[1], factory);
			copyright= new String(msg_buffer, 0, msg_len);
			// Writes the license text as the header blob and an entry count of zero.
			doc.create(copyright.getBytes("Cp1253"));
			doc.closeDict();
        }
      }
      else if (args.length == 7)
      {
        if (args[0].equals("-a") )
        {
          // append dictionary to the document.
          int type = 0;
			LexiconDoc doc= new LexiconDoc(args[1], factory);
			// Loads existing records first so the new record is appended after them and the
			// rewritten count includes them.
			doc.open(true);

          File auto_file= new File(args[2]);

          // The data file must exist and be a regular file, otherwise usage is shown and main
          // throws.
          if (!auto_file.exists() || !auto_file.isFile())
            show_info();

          // determine type ...
          if(args[3].equals("-d"))
            type = DAWG_LEXICON_TYPE;
          else if(args[3].equals("-w"))
            type = WTRIE_LEXICON_TYPE;
          else if(args[3].equals("-t"))
            type = CTRIE_LEXICON_TYPE;
          else if(args[3].equals("-l"))
            type = LOCALE_LEXICON_TYPE;
          else if(args[3].equals("-hr"))
            type = HRDAWG_LEXICON_TYPE;
          else if(args[3].equals("-hd"))
            type = HDAWG_LEXICON_TYPE;
          else if(args[3].equals("-r"))
            type = RULES_LEXICON_TYPE;
          else
            show_info();

          // determine flags ...
          int flags;
          // Accepts hex with a 0x or 0X prefix and otherwise decimal, e.g. "0x1F" gives 31 and
          // "31" gives 31; a bare "0x" falls to the decimal parse and throws
          // NumberFormatException.
          if (args[4].length()> 2
                    && args[4].charAt(0) == '0'
                    && (args[4].charAt(1) == 'x' || args[4].charAt(1) == 'X')
                    ) {
            flags = Integer.parseInt(args[4].substring(2), 16);
            }
          else
          flags = Integer.parseInt(args[4], 10);


          // determine version ...
		  int ver= Integer.parseInt(args[5]);
          // determine dictionary id ...
          int did;

          if (args[6].length()> 2
                    && args[6].charAt(0) == '0'
                    && (args[6].charAt(1) == 'x' || args[6].charAt(1) == 'X') ) {
            did = Integer.parseInt(args[6].substring(2),16);
            }
          else
          did = Integer.parseInt(args[6], 10);

		  // put data
		  out_strm= doc.put(type, flags, did, ver);
          // The whole data file is read into one buffer and copied into the stream returned by
          // put.
          in_strm= new FileInputStream(auto_file);
          byte[] buf = new byte[(int)auto_file.length()];

          // A single read may return fewer bytes than asked for, which this check turns into an
          // error.
          if (in_strm.read(buf) != buf.length)
            throw new Exception("Wrong number of bytes read from file.");

          out_strm.write(buf);
          // Closing the stream writes the record header and data at the end of the file.
          out_strm.close();
		  // Rewrites the entry count, now one higher, and closes the file.
		  doc.closeDict();
        }
        else
          show_info();
      }
      else
        show_info();
	}
}
