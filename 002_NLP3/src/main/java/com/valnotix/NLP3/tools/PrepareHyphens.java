/*
 * Reads an XML file of hyphenation rules with a SAX parser and writes one encoded hyphen word per
 * rule to a text file. The inner handler collects each rule's text. When the rule element closes,
 * the handler turns the current bigram and the rule into a char array in which each letter is
 * followed by a position symbol from MakePosSymbol. These arrays collect in the shared vocabulary
 * vector. main calls LoadHypehRules and then WriteHyphenWords, which sorts the arrays, drops
 * repeats and clears the vector.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.FileUtils;
import com.valnotix.NLP3.utils.SortUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>PrepareHyphens</code> class
 * is responsible for processing the input xml file with hyphenation rules
 * and preparing the hyphen words from it..
 */

public class PrepareHyphens
{
    class SAXHandler extends DefaultHandler
    {
    	  /**
    	   * True from the start of a rule element to its end, so characters only collects text
    	   * inside rules.
    	   */
    	  boolean parseOfRule = false;
    	  /**
    	   * Set by the latest hyphenate element; the end of a rule reads it, so a rule must follow
    	   * a hyphenate element with this attribute or bigram.length() throws.
    	   */
    	  String  bigram;
    	  String  rule;        	  
          /**
           * Reused for every rule; the bigram and rule entries together (two chars per letter, two
           * per bracketed entry) must fit in 256 chars or the write past the end throws.
           */
          char[]  value = new char[256]; /* Hope infinite word is not more than
          	                                 256 characters */
          int     length = 0;

          public SAXHandler()
          {
          }

          /**
           * Copies only the filled part into a new array, so each vocabulary entry keeps its own
           * data after value is overwritten by the next rule.
           */
          private char[] get_value()
          {
      	      char[] val = new char[length];

      		  for (int i = 0; i < length; i++)
      			   val[i] = value[i];
      	      
      	      return val;
          }
        
          public void startElement(String uri, String name, String qName, 
          		                   Attributes atts) 
          {
        	  if (name.equals("hyphenate"))
        	  {
        		  bigram = atts.getValue("bigram");
        	  }
        	  else if (name.equals("rule"))
        	  {
            	  // A rule start met while a rule is already open keeps the text collected so far.
            	  if (!parseOfRule)
            	  {
            		  parseOfRule = true;
            		  rule = "";
            	  }
        	  }
          }

          public void endElement(String uri, String name, String qName) 
          {
        	  if (name.equals("hyphenate"))
        	  {
        	  }        	  
        	  else if (name.equals("rule"))
        	  {
        		  parseOfRule = false;
        		  length      = 0;
            	  
        		  // Each bigram letter gets its own index as position with op 1; for "ab" this
        		  // gives a, MakePosSymbol(0,1), b, MakePosSymbol(1,1).
        		  for (int i = 0; i < bigram.length(); i++)
        		  {
            	      value[length++] = bigram.charAt(i);
            	      value[length++] = MakePosSymbol((short)i, (short)1);
        		  }
        		  
            	  /*
  				  * parse the rule and add its characters with their position symbols
  				  */
            	  int  pos = 0;
            	  int  sign = 1;
            	  int  op = 1;
            	  char actChar = 0;
            	  
        		  // Each bracketed entry is read as a quoted letter, an optional minus, digits and
        		  // an optional '!', and is emitted at ')'. Trace "('c' -2)": '(' resets, the
        		  // quote case sets actChar to 'c' and skips the closing quote, the space is
        		  // ignored, '-' makes sign -1, '2' gives pos 2, and ')' emits 'c' with
        		  // MakePosSymbol(-2,1). For "('c' 3!)" pos becomes 4 and op 2.
        		  for (int i = 0; i < rule.length(); i++)
        		  {
        			  switch (rule.charAt(i))
        			  {
        			      case ')':
        			    	   pos *= sign;
        			    	   // Only positive positions are raised by one; zero and negative ones
        			    	   // stay as written.
        			    	   if (pos > 0) pos++;
        			    	   
        			    	   value[length++] = actChar;
        			    	   value[length++] = MakePosSymbol((short)pos, (short)op);
        			    	   break;

        			      case '=':
        			    	   break;

        			      case '(':
        			    	   pos = 0;
        			    	   sign = 1;
        			    	   actChar = 0;
        			    	   op = 1;
        			    	   break;

        			      case '-':
        			    	   sign = -1;
        			    	   break;
        			    	   
        			      case '0':
        			      case '1':
        			      case '2':
        			      case '3':
        			      case '4':
        			      case '5':
        			      case '6':
        			      case '7':
        			      case '8':
        			      case '9':
        			    	   pos = pos * 10 + (rule.charAt(i) - '0');
        			    	   break;
        			    	   
        			      case '!':
        			    	   op = 2;
        			    	   break;
        			    	   
        			      case '\'':
        			    	   // Takes the char right after the opening quote and steps over the
        			    	   // closing one, so a quoted letter is exactly one char.
        			    	   actChar = rule.charAt(++i);
        			    	   ++i;
        			    	   break;
        			    	   
        			      // Spaces and any other unlisted char leave the state unchanged.
        			      default:
        			    	   if (Character.isSpaceChar(rule.charAt(i)))
        			    		   break;
        			  }
        		  }

        		  // Added for every rule, so a rule with no entries still yields the bigram part
        		  // alone.
        		  vocabulary.add(get_value());
        	  }
          }

          public void characters(char[] ch, int start, int length)
                               throws SAXException
          {
        	  if (parseOfRule)
        	  {
        		  // A parser may deliver one text node in several chunks, so the pieces are
        		  // appended.
        		  rule += new String(ch, start, length);
        	  }
          }
        }

    /**
     * Loaded by name through reflection in LoadHypehRules.
     */
    final static String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    Vector<char[]>      vocabulary = new Vector<char[]>();
    
    void LoadHypehRules(InputStream morpho_reader) throws Exception
    {
        try 
        {
          XMLReader xreader = (XMLReader)Class.forName(DEFAULT_PARSER_NAME).newInstance();
          /* do not resolve external entities */
          xreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          xreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

          SAXHandler handler = new SAXHandler();

          xreader.setContentHandler(handler);
          xreader.setErrorHandler(handler);

          // Parse and I/O errors are printed and not rethrown, so vocabulary keeps the rules
          // finished before the failure.
          xreader.parse(new InputSource(morpho_reader));
        } 
        catch (SAXException e) 
        { 
      		System.err.println(e.getMessage());
            e.printStackTrace();
        }
        catch (IOException ioex)
        {
      		System.err.println(ioex.getMessage());
            ioex.printStackTrace();
        }
    }
    
    private static void show_info(String msg) throws Exception
    {
        System.out.println("Usage: PrepareHyphens hyphxml_file hyph_text -- prepare (create) the hyphen words");
    	// The exception ends the run through main's catch.
    	throw new Exception("Illegal call of PrepareHyphens module: " + msg);
    }

    void WriteHyphenWords(Writer writer) throws Exception
    {
    	Object[] hwords = vocabulary.toArray();
        int      ndst_wrds = 0;
        int      ndst_chars = 0;

        // Sorting puts equal arrays next to each other, so the check below needs to compare only
        // with the previous entry.
        SortUtils.quicksort(hwords, 0, hwords.length - 1);

        for (int i = 0; i < hwords.length; i++)
        {
    	     /* we sort very big vocabulary -- we can cost the same word
    	      * several times
    	      */
        	if (i > 0 && CharUtils.wcscmp((char[])hwords[i - 1], (char[])hwords[i]) == 0)
                continue;

            ndst_wrds  += 1;
            // Counts whole arrays, letters and position symbols alike.
            ndst_chars += ((char[])hwords[i]).length;
                 
            writer.write((char[])hwords[i]);
            writer.write("\r\n");
        }

        System.out.println(ndst_wrds + " distcinct words with " + 
        		                      ndst_chars + " characters");

        vocabulary.clear();
        // The vector is dropped, so this method can run only once per instance.
        vocabulary = null;
    }

    /**
     * @param pos -- hyphen position (from left, first char is 0)
     * @param op  -- 1 if it is implicit hyphen and 2 in the case the hyphen is explicit
     */
    private static char MakePosSymbol(short pos, short op)
    {
        // Bit 15 is always set, the low seven bits hold the magnitude, bit 7 holds the sign and
        // the bits from 8 up hold op. MakePosSymbol(-2,1) gives 0x8000|2|0x80|0x100 = 0x8182, and
        // MakePosSymbol(4,2) gives 0x8204. A magnitude above 127 runs into the sign bit.
        short       sign = 0;

        if (pos < 0)
        {
        	pos = (short)-pos;
        	sign = 1;
        }

    	/* pos from 0 to 127, so it occupy LOW_BYTE;
    	 * op of hypen, so it occupy LOW_BITS of HIGH BYTE
    	 */
    	return (char)(((1 << 15) | (pos << 0) | (sign << 7) | (op << 8)) & 0xffff);
    }
    
    public static void main(String[] args) throws Exception
    {
        PrepareHyphens preparator = new PrepareHyphens();

        try
        {
           // Expects the rules XML path first, then the output text path.
           if (args.length == 2)
           {
              InputStream  in_file_stream = new FileInputStream(args[0]);
              Writer       out_file_stream = FileUtils.toWriter(new FileOutputStream(args[1]));

              preparator.LoadHypehRules(in_file_stream);
              preparator.WriteHyphenWords(out_file_stream);
                  
              in_file_stream.close();
              // Closing the writer flushes the written words to the output file.
              out_file_stream.close();
           } 
           else
           {
              show_info("Illegal number of options!");
           }
        }
        catch(Exception ex)
        {
    	      System.out.println(ex);
    	      ex.printStackTrace();
        }
    }
}
