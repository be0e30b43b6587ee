/*
 * Extracts the text of one PDF, or of every PDF under a directory tree, into text files or the
 * console, using PDFBox's PDFTextStripper. main parses the options and sets the static char_set
 * that every writer reads. It then hands a directory to ConvertPdfDirToTxt, which recurses and
 * calls ConvertPdfToTxt for each file, or hands a single file straight to ConvertPdfToTxt.
 * ConvertPdfToTxt loads the document, decrypts it if needed and streams its pages into a
 * MyOutputStreamWriter. That writer drops soft hyphens and line-end hyphenation, then passes each
 * remaining character through the table chosen by char_set before encoding it.
 */
package com.valnotix.NLP3.tools;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.pdfbox.exceptions.InvalidPasswordException;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * This is an example on how to extract text from a PDF document.
 */
public class ExtractTextFromPDF {
    /**
     * Used only to log the parse and extraction timings; what it prints depends on the
     * configuration that main loads from log4j.properties.
     */
    private static final Logger LOG = Logger.getLogger(ExtractTextFromPDF.class);

    /**
     * Selector values for char_set. The switch in MyOutputStreamWriter.write(String, int, int)
     * sends 1 to 4 to Set2Set1 through Set2Set4, and any other value, including this 0, to
     * Set2SetOriginal, which leaves characters unchanged.
     */
    private static final int CHAR_SET_ORIGINAL = 0;
    private static final int CHAR_SET_1 = 1;
    private static final int CHAR_SET_2 = 2;
    private static final int CHAR_SET_3 = 3;
    private static final int CHAR_SET_4 = 4;

    /**
     * Static, so every MyOutputStreamWriter in the process shares it. main sets it while parsing
     * arguments, before any conversion starts. It is read once per character written, so changing
     * it during a run would switch tables between characters.
     */
    private static int char_set = CHAR_SET_ORIGINAL;
    
    
    /**
	 * US-ASCII Seven-bit ASCII, a.k.a. ISO646-US, a.k.a. the Basic Latin block
	 *          of the Unicode character set 
	 * ISO-8859-1 ISO Latin Alphabet No. 1, a.k.a. ISO-LATIN-1
	 * UTF-8 Eight-bit UCS Transformation Format
	 * UTF-16BE Sixteen-bit UCS Transformation Format, big-endian byte order
	 * UTF-16LE Sixteen-bit UCS Transformation Format, little-endian byte order
	 * UTF-16 Sixteen-bit UCS Transformation Format, byte order identified by an
	 * optional byte-order mark 
     */
	public static final String DEFAULT_ENCODING = null;
    
   

    /**
     * Accepted values after -charset. Matching is exact and case-sensitive, and anything else, for
     * example "SET1", silently selects CHAR_SET_ORIGINAL.
     */
    private static final String SET1_CHARSET = "set1";
    private static final String SET2_CHARSET = "set2";
    private static final String SET3_CHARSET = "set3";
    private static final String SET4_CHARSET = "set4";

    /**
     * Option flags, matched by exact string equality in main; every one except -console takes the
     * following argument as its value.
     */
    private static final String PASSWORD = "-password";
    private static final String ENCODING = "-encoding";
    private static final String CONSOLE = "-console";
    private static final String START_PAGE = "-startPage";
    private static final String END_PAGE = "-endPage";
    private static final String CHARSET = "-charset";

    /**
     * Private constructor.
     */
    private ExtractTextFromPDF() {
        // utility class
    }

    /**
     * Print the command line usage and exit.
     */
    private static void usage() {
        // print out instructions
        System.err
                .println("Usage: java org.pdfbox.\t [OPTIONS] (<directory> | <PDF file>)\n"
                        + "  -password  <password>        Password to decrypt document\n"
                        + "  -encoding  <output encoding> (ISO-8859-1,UTF-16BE,UTF-16LE,...)\n"
                        + "  -console                     Send text to console instead of file\n"
                        + "  -charset   <charset>         Use of internal charset. Values (set1, set2, set3)"
                        + "  -startPage <number>          The first page to start extraction(1 based)\n"
                        + "  -endPage <number>            The last page to extract(inclusive)\n"
                        + "  <PDF file or dir>            The PDF document to use\n"
                        + "  [Text File]                  The file to write the text to\n");
        
        // Exits with status 1, so no caller continues past a usage() call. The argument loop
        // relies on this when a flag is the last argument and has no value to read.
        System.exit(1);
    }

    /**
     * This will extract text from a PDF document or recursively find all the
     * files in the directory and extract the text and put the text in a
     * pdfFileName.txt and put that txt file in the same directory as the pdf.
     * 
     * @param args
     *            The command line arguments.
     * 
     * @throws Exception
     *             If there is an error parsing the document.
     */
    public static void main(String[] args) throws Exception {
        // Defaults are no password, the platform encoding, and pages 1 through Integer.MAX_VALUE,
        // so the stripper runs to the document's last page.
        boolean toConsole = false;
        String password = "";
        String encoding = DEFAULT_ENCODING;
        String pdfFile = null;
        String textFile = null;
        int startPage = 1;
        int endPage = Integer.MAX_VALUE;

        // Options may appear in any order and mixed with positional arguments. For each flag that
        // takes a value, i is advanced inside the loop, so that value is not seen again as a
        // positional argument.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(PASSWORD)) {
                i++;
                if (i >= args.length) {
                    usage();
                }
                password = args[i];
            } else if (args[i].equals(ENCODING)) {
                i++;
                if (i >= args.length) {
                    usage();
                }
                encoding = args[i];
            } else if (args[i].equals(START_PAGE)) {
                i++;
                if (i >= args.length) {
                    usage();
                }
                // Integer.parseInt throws NumberFormatException for a non-numeric value such as
                // "two", and main lets it propagate out of the program.
                startPage = Integer.parseInt(args[i]);
            } else if (args[i].equals(END_PAGE)) {
                i++;
                if (i >= args.length) {
                    usage();
                }
                endPage = Integer.parseInt(args[i]);
            } else if (args[i].equals(CONSOLE)) {
                toConsole = true;
            } else if (args[i].equals(CHARSET)) {
                i++;
                if (i >= args.length) {
                    usage();
                }
                if (args[i].equals(SET1_CHARSET)) {
                	char_set = CHAR_SET_1;
                } else if (args[i].equals(SET2_CHARSET)) {
                	char_set = CHAR_SET_2;
                } else if (args[i].equals(SET3_CHARSET)) {
                	char_set = CHAR_SET_3;
                } else if (args[i].equals(SET4_CHARSET)) {
                	char_set = CHAR_SET_4;
                } else {
                	char_set = CHAR_SET_ORIGINAL;
                }
            }             
            else {
                // Arguments that match no flag are positional: the first becomes the PDF path and
                // each later one overwrites textFile, so with "a.pdf b.txt c.txt" the text goes to
                // c.txt.
                if (pdfFile == null) {
                    pdfFile = args[i];
                } else {
                    textFile = args[i];
                }

            }
        }

        if (pdfFile == null) {
            usage();
        }

        // The path must exist before anything else is done; a missing path ends in usage() and
        // exit status 1.
        File file = new File(pdfFile);
        if (!file.exists()) {
            usage();
        }

        // now look for logging configuration
        System.setProperty("log4j.defaultInitOverride", "yes");
        // Reads log4j.properties relative to the current working directory, and only after the
        // argument checks, so usage errors are reported before logging is configured.
        PropertyConfigurator.configure("log4j.properties");

        // A directory ignores -console, -startPage, -endPage and any text file argument; only the
        // password and encoding are passed down.
        if (file.isDirectory()) {
            ConvertPdfDirToTxt(file, password, encoding);
        } else {
            // The output name is the input path minus its last four characters plus ".txt", so
            // "report.pdf" becomes "report.txt". The suffix itself is not checked, so "data.xml"
            // becomes "data.txt". A path of four characters or fewer leaves textFile null.
            if (textFile == null && pdfFile.length() > 4) {
                textFile = pdfFile.substring(0, pdfFile.length() - 4) + ".txt";
            }

            // In console mode textFile is still computed, but it only appears in the progress
            // message.
            ConvertPdfToTxt(pdfFile, textFile, password, encoding, toConsole,
                    startPage, endPage);
        } // end if is dir
    }

    /**
     * Walks pdfDir depth first and converts each file whose name ends in ".pdf" into a .txt beside
     * it, always writing to a file and covering all pages. The match is case-sensitive, so "A.PDF"
     * is skipped. One bad file does not stop the walk, because ConvertPdfToTxt catches exceptions
     * from loading and extraction. A failed password check, however, exits the whole process.
     */
    static void ConvertPdfDirToTxt(File pdfDir, String password, String encoding)
            throws Exception {
        System.out.println();
        System.out.println("Processing Disk DIRECTORY: "
                + pdfDir.getCanonicalPath());

        // The filter admits subdirectories as well as PDFs so that the loop below can recurse into
        // them.
        File[] files = pdfDir.listFiles(new FileNameFilter(".pdf"));
        // File.listFiles returns null when the path cannot be listed, for example on an I/O error
        // or missing permission. Only this directory is then skipped, and the walk resumes in the
        // caller.
        if (files == null) {
            System.err.println("Error: Cannot read directory " + pdfDir);
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) // found a directory, walk it
            {
                ConvertPdfDirToTxt(file, password, encoding);
            } else {
                // For non-directories the filter has already required this suffix. It also keeps
                // the four-character strip below correct, since ".pdf" is exactly the four
                // characters removed.
                if (file.getName().endsWith(".pdf")) {
                    String filePath = file.getAbsolutePath();
                    String textPath = filePath
                            .substring(0, filePath.length() - 4) + ".txt";
                    ConvertPdfToTxt(filePath, textPath, password, encoding,
                            false, 1, Integer.MAX_VALUE);
                }
            }

        }
    }

    /**
     * Loads pdfFile, decrypts it with password if it is encrypted, and writes the text of pages
     * startPage through endPage through a MyOutputStreamWriter to System.out or to textFile. Any
     * exception other than the password cases is printed and not rethrown, so the caller carries
     * on. The finally block closes the writer and then the document.
     */
    static void ConvertPdfToTxt(String pdfFile, String textFile,
            String password, String encoding, boolean toConsole, int startPage,
            int endPage) throws Exception {
        Writer output = null;
        PDDocument document = null;
        // Created per call, so page range settings from one file are not carried to the next.
        final PDFTextStripper stripper = new PDFTextStripper();

        System.out.println("  Creating text file: <" + textFile + "> from <"
                + pdfFile + ">");

        try {
            long start = System.currentTimeMillis();
            document = PDDocument.load(pdfFile);
            long stop = System.currentTimeMillis();
            
            LOG.info("Time to parse time=" + (stop-start) );

            if (document.isEncrypted()) {
                try {
                    // A wrong or missing password leads to the catch below, which always
                    // terminates the process: status 2 when a password was supplied, status 1
                    // through usage() when none was.
                    document.decrypt(password);
                } catch (InvalidPasswordException e) {
                    if (password.length() > 0) {
                        System.err
                                .println("Error: The supplied password is incorrect.");
                        // System.exit ends the process without running the finally block below.
                        System.exit(2);
                    } else {
                        System.err
                                .println("Error: The document is encrypted.");
                        usage();
                    }
                }
            }

            // The writer is opened only after loading and decryption succeed, so a PDF that fails
            // to load leaves no empty text file behind.
            if (toConsole) {
                 // In console mode, closing this writer in the finally block also closes
                 // System.out.
                 output = new MyOutputStreamWriter(System.out);
            } else {
                // A null encoding means the platform default charset. An unknown name makes the
                // constructor throw UnsupportedEncodingException, which the catch below prints.
                if (encoding != null) {
                    output = new MyOutputStreamWriter(new FileOutputStream(
                            textFile), encoding);
                } else {
                    output = new MyOutputStreamWriter(new FileOutputStream(
                            textFile));
                }
            }
            
            start = System.currentTimeMillis();
            // Page numbers go to PDFTextStripper unchanged; the defaults 1 and Integer.MAX_VALUE
            // cover the whole document.
            stripper.setStartPage(startPage);
            stripper.setEndPage(endPage);
            stripper.writeText(document, output);
            stop = System.currentTimeMillis();
            
            LOG.info("Time to extract text time=" + (stop-start) );
            
        } catch (Exception ex) {
        	// Printing instead of rethrowing lets directory conversion move on to the next file.
        	ex.printStackTrace();
        } finally {
            if (output != null) {
                // Closing flushes the text the writer still holds in its buffer; without it the
                // end of the text can be missing from the file.
                output.close();
            }
            if (document != null) {
                document.close();
            }
        }
    }

    /**
     * Accepts every directory, and any file whose name ends with extension, compared
     * case-sensitively.
     */
    static class FileNameFilter implements FileFilter {
        private String extension;

        FileNameFilter(String extension) {
            this.extension = extension;
        }

        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return true;
            }

            if (pathname.getName().endsWith(extension)) {
                return true;
            }
            return false;
        }
    }

    /**
     * An OutputStreamWriter that cleans up text on its way to the stream. Its String overload of
     * write removes soft hyphens and hyphenation at line ends, then applies the character table
     * selected by the static char_set. The three flags carry state between write calls, so a
     * hyphen that ends one call is still paired with a line break that starts the next. One writer
     * therefore serves one continuous text stream.
     */
    static class MyOutputStreamWriter extends OutputStreamWriter {
        /**
         * Set by U+00AD. It stays set across any run of \r and \n, so the soft hyphen and the
         * whole line break are dropped, and the first other character clears it.
         */
        boolean softhyphen = false;
        /**
         * Set by a '-' that has not been written yet; whether it is written is decided by the next
         * character.
         */
        boolean hardhyphen = false;
        /**
         * Set when a line break follows a held '-'. It tells the next ordinary character to drop
         * the hyphen instead of writing it.
         */
        boolean lasthyphen = false;
        
        /**
         * Encodes with the platform default charset; ConvertPdfToTxt uses this constructor for the
         * console and whenever no -encoding is given.
         */
        public MyOutputStreamWriter(OutputStream out) {
            super(out);
        }

        public MyOutputStreamWriter(OutputStream out, Charset cs) {
            super(out, cs);
        }

        public MyOutputStreamWriter(OutputStream out, CharsetEncoder enc) {
            super(out, enc);
        }

        public MyOutputStreamWriter(OutputStream out, String charsetName)
                throws UnsupportedEncodingException {
            super(out, charsetName);
        }

        /**
         * This overload and write(char[], int, int) pass characters straight to the encoder, with
         * no hyphen handling and no table mapping. Only write(String, int, int) filters.
         */
        public void write(int c) throws IOException {
            super.write(c);
        }

        public void write(char[] cbuf, int off, int len) throws IOException {
            super.write(cbuf, off, len);
        }

        public void write(String str, int off, int len) throws IOException {
            char ch;
            char new_ch;
            
            // i runs over absolute positions off to off+len-1 in str, and the mapping methods use
            // those positions to inspect neighbouring characters.
            for (int i = off; i-off < len; i++) {
                ch = str.charAt(i);
                new_ch = ch;

            	// look for soft hyphens
            	if (ch == '\u00AD') {
            		softhyphen = true;
            		continue;
            	}
            	
            	// got an end of line and a soft hyphen,
            	// go for the next.
            	if ((ch == '\r' || ch == '\n') && softhyphen) {
            		continue;
            	} else {
            		// Any other character ends the soft hyphen state; the soft hyphen itself is
            		// dropped whatever follows it.
            		softhyphen = false;
            	}
            	
            	// we got text only, process any hyphens
            	if (ch == '-' && hardhyphen == false) {
            		// got a text hyphen but not two in a row
            		hardhyphen = true;
            		// The hyphen is held back rather than written, because only the next character
            		// shows whether it ended a line.
            		continue;
            	}
            	
            	// got an end of line and a text hyphen,
            	// go for the next.
            	if ((ch == '\r' || ch == '\n') && hardhyphen) {
            		//  notice that we are handling hyphens
            		lasthyphen = true;
            		// Both characters of "\r\n" land here, since hardhyphen stays set until an
            		// ordinary character arrives.
            		continue;
            	}
            	
            	// if there is a hard hyphen left, then got [hyphen][!hyphen]
            	// which means two hyphens in a row.  Process it
            	if (hardhyphen && lasthyphen == false) {
            		// Reached with a held hyphen and no line break in between, as in "a-b", or
            		// with a second '-', as in "a--b". In that case the first hyphen is written
            		// here and the second carries on below as a normal character, giving "a--b".
            		super.write('-');
            	} 
            	// Both flags are reset before mapping, so every ordinary character starts with no
            	// pending hyphen.
            	hardhyphen = false;
            	lasthyphen = false;
            	
            	
            	// The table is chosen per character from the static char_set. Each method receives
            	// the whole string and the absolute index so it can look at the characters before
            	// and after.
            	switch( char_set ) {
            		case CHAR_SET_1:
            			new_ch = Set2Set1(str, i);
            			break;
            		case CHAR_SET_2:
            			new_ch = Set2Set2(str, i);
            			break;
            		case CHAR_SET_3:
            			new_ch = Set2Set3(str, i);
            			break;
            		case CHAR_SET_4:
            			new_ch = Set2Set4(str, i);
            			break;
            		default:
            			new_ch = Set2SetOriginal(str, i);
            			break;
            	}
            	
            	// A zero result means the character is skipped; this is how the f and p of "fi"
            	// and "pi" pairs are removed. No table lists U+0000, so an input U+0000 comes back
            	// as zero and is dropped too.
            	if (new_ch != 0) {
            		super.write(new_ch);
            	}
            }
            
            return;
        }
        
        /**
         * Map the characters of set 1 to Greek letters; a zero result means
         * the character is skipped.
         */
        private char Set2Set1(String str, int i) {
        	// Any character not listed below is returned unchanged. The letters f, p and i are
        	// handled as pairs. In "fi" the 'f' returns 0, so write skips it, and the 'i', seeing
        	// 'f' before it, becomes 0x03CC. "pi" works the same way and yields 0x0399. Neighbours
        	// are read from the whole str, so a pair can be matched across the off boundary, but
        	// not across two separate write calls.
        	char ch =  str.charAt(i);
    		char rc = ch;

            switch (ch) {
            case 'i':
            	// if it's the second char of two, check the first char
            	if (i > 0) {
            		if (str.charAt(i-1) == 'f') {
            			// found an f i combination
            			rc = 0x03CC;
            		} else if (str.charAt(i-1) == 'p') {
            			// found an p i combination
            			rc = 0x0399;
            		}
        		}
            	break;
            case 'f':
            	// find fi combinations, so that if an f is followed by a 'i' ignore it
            	// since it will come out in the 'i' case above
            	if (i+1 < str.length() && str.charAt(i+1) == 'i' ) {
            		// skip the f
               		rc = 0x0000;
            	}
            	break;
            case 'p':
               	// find pi combinations, so that if a p is followed by a 'i' ignore it
            	// since it will come out in the 'i' case above
            	if (i+1 < str.length() && str.charAt(i+1) == 'i' ) {
            		// skip the p
            		rc = 0x0000;
            	}
            	break;
            // The numbered entries form a fixed code-to-code lookup. Each case label must stay
            // unique, since Java rejects duplicate labels at compile time.
            case 0xA1: rc = 0x039d; break;
            case 0xA2: rc = 0x0394; break;
            case 0xA3: rc = 0x0398; break;
            case 0xA4: rc = 0x03ad; break;
            case 0xA7: rc = 0x039b; break;
            case 0xAA: rc = 0x039c; break;
            case 0xAF: rc = 0x03c7; break;
            case 0xB0: rc = 0x0393; break;
            case 0xB5: rc = 0x0392; break;
            case 0xB6: rc = 0x03a0; break;
            case 0xB7: rc = 0x03b1; break;
            case 0xB8: rc = 0x03cb; break;
            case 0xBA: rc = 0x03a6; break;
            case 0xBF: rc = 0x03ac; break; 
            case 0xC0: rc = 0x03a5; break; 
            case 0xC1: rc = 0x03b3; break; 
            case 0xC2: rc = 0x03b5; break; 
            case 0xC3: rc = 0x03a7; break;
            case 0xC8: rc = 0x03b9; break;
            case 0xCA: rc = 0x03c6; break;
            case 0xCB: rc = 0x03b7; break;
            case 0xCC: rc = 0x03bc; break;
            case 0xCD: rc = 0x03be; break;
            case 0xCE: rc = 0x03ba; break;
            case 0xCF: rc = 0x03bb; break;
            case 0xD2: rc = 0x03ce; break;
            case 0xD3: rc = 0x03bd; break;
            case 0xD4: rc = 0x03bf; break;
            case 0xD5: rc = 0x0386; break;
            case 0xD9: rc = 0x03c4; break;
            case 0xDA: rc = 0x03c1; break;
            case 0xDB: rc = 0x03c3; break;
            case 0xF8: rc = 0x03a9; break;
            case 0x131: rc = 0x03b8; break;
            case 0x152: rc = 0x0388; break;
            case 0x178: rc = 0x038c; break;
            case 0x192: rc = 0x03a1; break;
            case 0x2C6: rc = 0x03c9; break;
            case 0x2D8: rc = 0x03c5; break;
            case 0x2D9: rc = 0x03b6; break;
            case 0x2DA: rc = 0x03ca; break;
            case 0x2DC: rc = 0x03c2; break;
            case 0x201A: rc = 0x03b2; break;
            case 0x201E: rc = 0x03c8; break;
            case 0x2021: rc = 0x03cd; break;
            case 0x2022: rc = 0x039e; break; 
            case 0x2030: rc = 0x03b4; break;
            case 0x2039: rc = 0x03ae; break;
            case 0x203A: rc = 0x03af; break;
            case 0x2122: rc = 0x03a3; break;
            case 0x2202: rc = 0x0395; break;
            case 0x2206: rc = 0x03a4; break;
            case 0x220F: rc = 0x0397; break;
            case 0x221A: rc = 0x039f; break;
            case 0x221E: rc = 0x0391; break;
            case 0x222B: rc = 0x039a; break;
            case 0xF8FF: rc = 0x03c0; break;
            }

    		return rc;
        }        

        /**
         * Convert the character set, mapping Latin 1 character codes to the
         * Greek letters at the same positions.
         */
        private char Set2Set2(String str, int i) {
        	// Same scheme as Set2Set1, but only the "pi" pair is special, and its 'i' becomes
        	// 0x03C0; 'f' and a lone 'i' pass through unchanged.
        	char ch =  str.charAt(i);
    		char rc = ch;

            switch (ch) {
            case 'i':
            	// if it's the second char of two, check the first char
            	if (i > 0 && str.charAt(i-1) == 'p') {
        			// found an p i combination
        			rc = 0x03c0;
       		}
            	break;
            case 'p':
               	// find pi combinations, so that if a p is followed by a 'i' ignore it
            	// since it will come out in the 'i' case above
            	if (i+1 < str.length() && str.charAt(i+1) == 'i' ) {
            		// skip the p
            		rc = 0x0000;
            	}
            	break;
            
	        case 0xA2: rc = 0x0386; break;
	        case 0xB8: rc = 0x0388; break;
	        case 0xB9: rc = 0x0389; break;
	        case 0xBC: rc = 0x038C; break;
	        case 0xBE: rc = 0x038E; break;
	        case 0xC1: rc = 0x0391; break;
	        case 0xC2: rc = 0x0392; break;
	        case 0xC3: rc = 0x0393; break;
	        case 0xC4: rc = 0x0394; break;
	        case 0xC5: rc = 0x0395; break;
	        case 0xC7: rc = 0x0397; break;
	        case 0xC8: rc = 0x0398; break;
	        case 0xC9: rc = 0x0399; break;
	        case 0xCA: rc = 0x039A; break;
	        case 0xCB: rc = 0x039B; break;
	        case 0xCC: rc = 0x039C; break;
	        // 0xCD yields the plain letter 'N' rather than a numeric code; sets 3 and 4 have the
	        // same entry.
	        case 0xCD: rc = 'N'; break;
	        case 0xCE: rc = 0x039E; break;
	        case 0xCF: rc = 0x039F; break;
	        case 0xD0: rc = 0x03A0; break;
	        case 0xD1: rc = 0x03A1; break;
	        case 0xD3: rc = 0x03A3; break;
	        case 0xD4: rc = 0x03A4; break;
	        case 0xD5: rc = 0x03A5; break;
	        case 0xD6: rc = 0x03A6; break;
	        case 0xD7: rc = 0x03A7; break;
	        case 0xD8: rc = 0x03A8; break;
	        case 0xD9: rc = 0x03A9; break;
	        case 0xDC: rc = 0x03AC; break;
	        case 0xDD: rc = 0x03AD; break;
	        case 0xDE: rc = 0x03AE; break;
	        case 0xDF: rc = 0x03AF; break;
	        case 0xE1: rc = 0x03B1; break;
	        case 0xE2: rc = 0x03B2; break;
	        case 0xE3: rc = 0x03B3; break;
	        case 0xE4: rc = 0x03B4; break;
	        case 0xE5: rc = 0x03B5; break;
	        case 0xE6: rc = 0x03B6; break;
	        case 0xE7: rc = 0x03B7; break;
	        case 0xE8: rc = 0x03B8; break;
	        case 0xE9: rc = 0x03B9; break;
	        case 0xEA: rc = 0x03BA; break;
	        case 0xEB: rc = 0x03BB; break;
	        case 0xEC: rc = 0x03BC; break;
	        case 0xED: rc = 0x03BD; break;
	        case 0xEE: rc = 0x03BE; break;
	        case 0xEF: rc = 0x03BF; break;
	        case 0xF0: rc = 0x03C0; break;
	        case 0xF1: rc = 0x03C1; break;
	        case 0xF2: rc = 0x03C2; break;
	        case 0xF3: rc = 0x03C3; break;
	        case 0xF4: rc = 0x03C4; break;
	        case 0xF5: rc = 0x03C5; break;
	        case 0xF6: rc = 0x03C6; break;
	        case 0xF7: rc = 0x03C7; break;
	        case 0xF8: rc = 0x03C8; break;
	        case 0xF9: rc = 0x03C9; break;
	        case 0xFC: rc = 0x03CC; break;
	        case 0xFD: rc = 0x03CD; break;
	        case 0xFE: rc = 0x03CE; break;
	        // 0x203A is the only entry above 0xFF in this table, and it shares its result 0x03AF
	        // with 0xDF.
	        case 0x203A: rc = 0x03AF; break;
            }
    		return rc;
        }

        /**
         * Convert the character set of set 3.
         */
        private char Set2Set3(String str, int i) {
        	// The same code-to-code table as the numbered cases of Set2Set2, without the "pi" pair
        	// handling, so each character is mapped on its own with no lookahead or lookbehind.
        	char ch =  str.charAt(i);
    		char rc = ch;

            switch (ch) {
	        case 0xA2: rc = 0x0386; break;
	        case 0xB8: rc = 0x0388; break;
	        case 0xB9: rc = 0x0389; break;
	        case 0xBC: rc = 0x038C; break;
	        case 0xBE: rc = 0x038E; break;
	        case 0xC1: rc = 0x0391; break;
	        case 0xC2: rc = 0x0392; break;
	        case 0xC3: rc = 0x0393; break;
	        case 0xC4: rc = 0x0394; break;
	        case 0xC5: rc = 0x0395; break;
	        case 0xC7: rc = 0x0397; break;
	        case 0xC8: rc = 0x0398; break;
	        case 0xC9: rc = 0x0399; break;
	        case 0xCA: rc = 0x039A; break;
	        case 0xCB: rc = 0x039B; break;
	        case 0xCC: rc = 0x039C; break;
	        case 0xCD: rc = 'N'; break;
	        case 0xCE: rc = 0x039E; break;
	        case 0xCF: rc = 0x039F; break;
	        case 0xD0: rc = 0x03A0; break;
	        case 0xD1: rc = 0x03A1; break;
	        case 0xD3: rc = 0x03A3; break;
	        case 0xD4: rc = 0x03A4; break;
	        case 0xD5: rc = 0x03A5; break;
	        case 0xD6: rc = 0x03A6; break;
	        case 0xD7: rc = 0x03A7; break;
	        case 0xD8: rc = 0x03A8; break;
	        case 0xD9: rc = 0x03A9; break;
	        case 0xDC: rc = 0x03AC; break;
	        case 0xDD: rc = 0x03AD; break;
	        case 0xDE: rc = 0x03AE; break;
	        case 0xDF: rc = 0x03AF; break;
	        case 0xE1: rc = 0x03B1; break;
	        case 0xE2: rc = 0x03B2; break;
	        case 0xE3: rc = 0x03B3; break;
	        case 0xE4: rc = 0x03B4; break;
	        case 0xE5: rc = 0x03B5; break;
	        case 0xE6: rc = 0x03B6; break;
	        case 0xE7: rc = 0x03B7; break;
	        case 0xE8: rc = 0x03B8; break;
	        case 0xE9: rc = 0x03B9; break;
	        case 0xEA: rc = 0x03BA; break;
	        case 0xEB: rc = 0x03BB; break;
	        case 0xEC: rc = 0x03BC; break;
	        case 0xED: rc = 0x03BD; break;
	        case 0xEE: rc = 0x03BE; break;
	        case 0xEF: rc = 0x03BF; break;
	        case 0xF0: rc = 0x03C0; break;
	        case 0xF1: rc = 0x03C1; break;
	        case 0xF2: rc = 0x03C2; break;
	        case 0xF3: rc = 0x03C3; break;
	        case 0xF4: rc = 0x03C4; break;
	        case 0xF5: rc = 0x03C5; break;
	        case 0xF6: rc = 0x03C6; break;
	        case 0xF7: rc = 0x03C7; break;
	        case 0xF8: rc = 0x03C8; break;
	        case 0xF9: rc = 0x03C9; break;
	        case 0xFC: rc = 0x03CC; break;
	        case 0xFD: rc = 0x03CD; break;
	        case 0xFE: rc = 0x03CE; break;
	        case 0x203A: rc = 0x03AF; break;
            }
    		return rc;
        }

        /**
         * Convert the character set of set 4.
         */
        private char Set2Set4(String str, int i) {
        	// Entry for entry the same table as Set2Set3, so -charset set3 and set4 produce
        	// identical output. A change meant for one set has to be made in that set's own method
        	// only.
        	char ch =  str.charAt(i);
    		char rc = ch;

            switch (ch) {
	        case 0xA2: rc = 0x0386; break;
	        case 0xB8: rc = 0x0388; break;
	        case 0xB9: rc = 0x0389; break;
	        case 0xBC: rc = 0x038C; break;
	        case 0xBE: rc = 0x038E; break;
	        case 0xC1: rc = 0x0391; break;
	        case 0xC2: rc = 0x0392; break;
	        case 0xC3: rc = 0x0393; break;
	        case 0xC4: rc = 0x0394; break;
	        case 0xC5: rc = 0x0395; break;
	        case 0xC7: rc = 0x0397; break;
	        case 0xC8: rc = 0x0398; break;
	        case 0xC9: rc = 0x0399; break;
	        case 0xCA: rc = 0x039A; break;
	        case 0xCB: rc = 0x039B; break;
	        case 0xCC: rc = 0x039C; break;
	        case 0xCD: rc = 'N'; break;
	        case 0xCE: rc = 0x039E; break;
	        case 0xCF: rc = 0x039F; break;
	        case 0xD0: rc = 0x03A0; break;
	        case 0xD1: rc = 0x03A1; break;
	        case 0xD3: rc = 0x03A3; break;
	        case 0xD4: rc = 0x03A4; break;
	        case 0xD5: rc = 0x03A5; break;
	        case 0xD6: rc = 0x03A6; break;
	        case 0xD7: rc = 0x03A7; break;
	        case 0xD8: rc = 0x03A8; break;
	        case 0xD9: rc = 0x03A9; break;
	        case 0xDC: rc = 0x03AC; break;
	        case 0xDD: rc = 0x03AD; break;
	        case 0xDE: rc = 0x03AE; break;
	        case 0xDF: rc = 0x03AF; break;
	        case 0xE1: rc = 0x03B1; break;
	        case 0xE2: rc = 0x03B2; break;
	        case 0xE3: rc = 0x03B3; break;
	        case 0xE4: rc = 0x03B4; break;
	        case 0xE5: rc = 0x03B5; break;
	        case 0xE6: rc = 0x03B6; break;
	        case 0xE7: rc = 0x03B7; break;
	        case 0xE8: rc = 0x03B8; break;
	        case 0xE9: rc = 0x03B9; break;
	        case 0xEA: rc = 0x03BA; break;
	        case 0xEB: rc = 0x03BB; break;
	        case 0xEC: rc = 0x03BC; break;
	        case 0xED: rc = 0x03BD; break;
	        case 0xEE: rc = 0x03BE; break;
	        case 0xEF: rc = 0x03BF; break;
	        case 0xF0: rc = 0x03C0; break;
	        case 0xF1: rc = 0x03C1; break;
	        case 0xF2: rc = 0x03C2; break;
	        case 0xF3: rc = 0x03C3; break;
	        case 0xF4: rc = 0x03C4; break;
	        case 0xF5: rc = 0x03C5; break;
	        case 0xF6: rc = 0x03C6; break;
	        case 0xF7: rc = 0x03C7; break;
	        case 0xF8: rc = 0x03C8; break;
	        case 0xF9: rc = 0x03C9; break;
	        case 0xFC: rc = 0x03CC; break;
	        case 0xFD: rc = 0x03CD; break;
	        case 0xFE: rc = 0x03CE; break;
	        case 0x203A: rc = 0x03AF; break;
            }
    		return rc;
        }

        /**
         * Keep the character unchanged.
         */
        private char Set2SetOriginal(String str, int i) {
    		// Used for CHAR_SET_ORIGINAL and for any unrecognised char_set value; in that mode
    		// only the hyphen handling in write changes the text.
    		return str.charAt(i);
        }
    }
}
