package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.utils.Accentuator;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.DictStats;
import com.valnotix.NLP3.utils.FileUtils;
import com.valnotix.NLP3.utils.SortUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

/** <aPar>
 * Class:   Lemmas2Words
 * Purpose: Converts a list of lemma surface forms (stored in xml
 *          format) --> in a sorted list of raw words (one word
 *          per line).
 */
public class Lemmas2Words 
{
  static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

  /** internal list holding the dictionary lemmas */
  Vector<char[]> vocabulary  = new Vector<>();

  /** internal list holding the auxiliary lemmas */
  Vector<char[]> vocabulary2 = new Vector<>();

  /** <aPar>
  * Method:   LoadMorphoLemmas
  * Purpose:  Load the surface lexicon words from morpho_lemmas.xml file.
  * Note:     Read also the auxiliary lemmas.
  */
  void LoadMorphoLemmas(InputStream morpho_reader, boolean remove_hyphs, boolean accentuate) throws Exception
  {
    try 
    {
      XMLReader xreader = (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();
  
      // Set the ContentHandler
      SAXHandler handler = new SAXHandler(remove_hyphs, accentuate);
      xreader.setContentHandler(handler);
      xreader.setErrorHandler(handler);
      // Parse the file
      xreader.parse (new InputSource(morpho_reader));
    } 
    catch (SAXException e) 
    {
      // Parse errors are printed and rethrown, so the words collected before the error are not
      // sorted and written.
      System.err.println(e.getMessage());
      e.printStackTrace();
      throw e;
    }
    catch (IOException ioex) 
    {
      System.err.println(ioex.getMessage());
      ioex.printStackTrace();
      throw ioex;
    }
  }

  /** <aPar>
  * Method:   WriteMorphologyWords
  * Purpose:  Write morphology element lexicon's words to a file.
  * Parameters: 
  *          writer -- IN -- surface forms will be written here
  *         writer2 -- IN -- auxilliary words (hw's without '=' or '@' char(s)).
  */
  void WriteMorphologyWords(Writer writer, Writer writer2) throws Exception
  {
    // convert the dictionaries to arrays (to be able to sort them)
    Object[] words = vocabulary.toArray();
    Object[] words2 = vocabulary2.toArray();
    // Both counters cover the two lists together, so the printed totals span both files.
    int ndst_wrds = 0;
    int ndst_chars = 0;

    // quick sort the arrays of words
    SortUtils.quicksort(words, 0, words.length-1);
    SortUtils.quicksort(words2, 0, words2.length-1);

    // iterate through the dictionary words          
    for (int i = 0; i < words.length; i++)
    {
      // skip duplicate words !!
      if (i <= 0 || CharUtils.wcscmp((char[])words[i-1], (char[])words[i]) != 0)
      {
        ndst_wrds++;
        ndst_chars += ((char[])words[i]).length;
        writer.write((char[])words[i]);
        writer.write("\r\n");
      }
    }

    // iterate through the aux. dictionary words
    for (int i = 0; i < words2.length; i++)
    {
      // skip duplicate words !!
      if (i <= 0 || CharUtils.wcscmp((char[])words2[i-1], (char[])words2[i]) != 0)
      {
        ndst_wrds++;
        ndst_chars += ((char[])words2[i]).length;
        writer2.write((char[])words2[i]);
        writer2.write("\r\n");
      }
    }

    System.out.println(ndst_wrds + " distcinct words with " + ndst_chars + " characters");
    // clear those vectors
    vocabulary.clear();  vocabulary  = null;
    vocabulary2.clear(); vocabulary2 = null;
  }

  /** <aPar>
  * Method:  Usage
  * Purpose: Output the usage of the application
  */
  private static void Usage(String msg) throws Exception
  {
    System.out.println("Usage: [-r] [-a] <morpho_lemmas.xml> <morpho_words.txt> <morpho_unused_words.txt> -- Creates a list of ");
    if (msg != null) throw new Exception(msg);
  }

  /** <aPar>
  * Method:   main
  * Purpose:  Extract the sorted word lists from a morpho lemmas xml file.
  */
  public static void main(String[] args) throws Exception
  {
    Lemmas2Words morpho_dict = new Lemmas2Words();
    // Timing spans loading, sorting and writing, and the stats are shown even when an exception
    // was caught below.
    long t1 = System.currentTimeMillis();

    try
    {
      boolean remove_hyphs = false;
      boolean accentuate   = false;
      int idx = 0;

      // Options are read only with more than three arguments and must precede the file names;
      // scanning stops at the first argument not starting with '-'.
      if (args.length > 3)
      {
        while (args[idx].charAt(0) == '-')
        {
          if (args[idx].equals("-r"))
            remove_hyphs = true;
          else if (args[idx].equals("-a"))
            accentuate = true;
          else
            Usage("Illegal option");
          idx++;
        }
      }
      if (args.length - idx != 3)
        Usage("Wrong number of arguments");

      // The input is opened first, so a missing input leaves the output files untouched.
      try (FileInputStream in_file_stream = new FileInputStream(args[idx]);
      Writer out_file_stream = FileUtils.toWriter(new FileOutputStream(args[idx+1]));
      Writer out_file_stream2 = FileUtils.toWriter(new FileOutputStream(args[idx+2])))
      {
      morpho_dict.LoadMorphoLemmas(in_file_stream, remove_hyphs, accentuate);
      morpho_dict.WriteMorphologyWords(out_file_stream, out_file_stream2);
      }
    }
    catch (FileNotFoundException fnfex)
    {
      System.err.println(fnfex.getMessage());
      fnfex.printStackTrace();
    }
    catch (Exception ex)
    {
      System.err.println(ex.getMessage());
      ex.printStackTrace();
    }

    long t2 = System.currentTimeMillis();
    DictStats.ShowStats(t1, t2);
  }

  // Inner class to provide SAX callbacks that collect the
  // words of the document 
  class SAXHandler extends DefaultHandler
  {
    /**
     * Inside <ma>, attribute elements are skipped; words are collected only while parseOfLemma is
     * set. A lemma nested in a lemma is ignored, and the first </lemma> ends collection.
     */
    boolean parseOfAttributes = false;
    boolean parseOfLemma = false;
    boolean remove_hyphs;
    boolean accentuate;

    /** the word lexicon index */
    int lxm_idx;

    /** the word lexicon */
    String lexeme;

    /** the word Part Of Speech */
    String pos;

    public SAXHandler(boolean remove_hyphs, boolean accentuate)
    {
      this.remove_hyphs = remove_hyphs;
      this.accentuate   = accentuate;
    }

    // removes every occurrence of a character from a string
    public String removeChar(String s, char c) 
    {
       String r = "";
       for (int i = 0; i < s.length(); i++) {
           if (s.charAt(i) != c)
               r += s.charAt(i);
       }
       return r;
    }

    // SAX callbacks
    @Override
    public void startElement (String uri, String name, String qName, Attributes atts) 
    {
      // Check for parse of attributes
      if (name.equals("ma") && !parseOfAttributes) 
        parseOfAttributes = true;
      else if (!name.equals("attribute") || !parseOfAttributes) 
      {
        if (name.equals("lemma") && !parseOfLemma)
        {
          parseOfLemma = true;
          this.lexeme = atts.getValue("hw");
          this.pos    = atts.getValue("pos");
        }
        else if (name.equals("word") && parseOfLemma)
        {
          // get the surface form
          String hw = atts.getValue("hw");
          // Every word element needs hw, since removeChar reads its length. Spaces are always
          // removed, hyphens only with -r.
          if (remove_hyphs)
            hw = removeChar(hw, '-');
          hw = removeChar(hw, ' ');

          // check for AUXILIARY WORDS
          if (hw.indexOf('@') > 0 || hw.indexOf('=') > 0 || hw.indexOf('_') > 0)
          {
            // Only a marker after position 0 makes a word auxiliary. Each pass splits at the first
            // '@', else '=', else '_', so "a=b@c" yields "a=b" and "c", and a trailing marker adds
            // an empty word.
            while (true)
            {
              int pos = hw.indexOf('@');
              if (pos == -1) pos = hw.indexOf('=');
              if (pos == -1) pos = hw.indexOf('_');
              if (pos == -1)
              {
                vocabulary2.add(hw.toCharArray());
                break;
              }

              String alt = hw.substring(0, pos);
              vocabulary2.add(alt.toCharArray());
              hw = hw.substring(pos+1);
            }
          }
          else
          {
            if (accentuate)
            {
              String rword     = atts.getValue("word");
              String accent    = atts.getValue("accent");
              String breathing = atts.getValue("breathing");

              // A non-empty word attribute replaces hw and discards the hyphen and space removal
              // above.
              if (rword != null && rword.length() > 0) hw = rword;
              // Missing or empty accent and breathing default to "0", so the loop below runs at
              // least once.
              if (accent == null || accent.length() == 0) accent = "0";
              if (breathing == null || breathing.length() == 0) breathing = "0";
              // Each accent character is applied to the form left by the previous one, and every
              // intermediate form is added: an accent of "12" adds two words.
              for (int i = 0; i < accent.length(); i++)
              {
                hw = Accentuator.Accentuate(hw, accent.charAt(i), breathing);
                vocabulary.add(hw.toCharArray());
              }
            }
            else // dont accentuate
              vocabulary.add(hw.toCharArray());
          }
        }
      }
    }      

    @Override
    public void endElement(String uri, String name, String qName) 
    {
      // Check for end of parse of attributes
      if (name.equals("ma") && parseOfAttributes) 
        parseOfAttributes = false;
      else if (name.equals("lemma") && parseOfLemma)
        parseOfLemma = false;
    }
  }
}
