/*
 * Sorts a word file as SortFile does, but first groups case variants of the same word using a
 * locale table loaded from a binary file. Each word is keyed by its all-capitals form in a
 * TreeMap. MergeWords either folds a new word into an existing variant of its group or adds it as
 * another variant, and prints any group that reaches three. The groups are then flattened and
 * sorted with SortUtils, and the distinct words are written to a UTF-8 file with CRLF line ends,
 * followed by timing and counts.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.DictStats;
import com.valnotix.NLP3.utils.FileUtils;
import com.valnotix.NLP3.utils.SortUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The <code>SortFileUsingLocale</code> class.
 */

public class SortFileUsingLocale
{
    private static void usage() throws Exception
    {
        System.out.println("Usage: sort_using_locale locale_file input_words_file output_words_file ");
        System.out.println("    -- sort the input file to output file using locale information");
       	throw new Exception("Wrong call of sort module.");
    }

    /**
     * Maps every element through toAlltCap and keeps all but the last. Two words with equal keys
     * therefore have arrays of equal length, which MergeWords relies on when it indexes both with
     * one index.
     */
    private static String Capitilize(char[] word, Locale locale)
    {
        char[] cwrd = CharUtils.wcsdup(word);

        for (int i = 0; i < word.length; i++)
    	   cwrd[i] = locale.toAlltCap(word[i]);

        return new String(cwrd, 0, cwrd.length - 1);
    }
    
    /**
     * Checks all but the last element; a word with no lower-case letter, such as one made only of
     * digits, also counts as upper case.
     */
    private static boolean IsUpperCaseWord(char[] wrd, Locale locale)
    {
    	for (int i = 0; i < wrd.length - 1; i++)
    	     if (locale.IsLower(wrd[i]))
    	         return false;
    	
    	return true;
    }

    /**
     * Returns true when wrd is absorbed into a stored variant and false when it is added as a new
     * one; stored arrays may be changed in place.
     */
    private static boolean MergeWords(Vector<char[]> alts, String capw, char[] wrd, Locale locale)
    {
    	  boolean   	found = false;
          boolean       equal;
          boolean       firstCapDiff;
          
          for (int i = 0; i < alts.size() && !found; i++)
          {
               char[] swrd = alts.get(i);
               
               equal = true; firstCapDiff = false;
        	   
        	   for (int j = 0; j < swrd.length; j++)
        	   {
        		    if (wrd[j] != swrd[j])
        		    {
        		    	// A difference is allowed only at the first char, and only when both chars
        		    	// map to the same first-capital form.
        		    	if (j == 0 && locale.toFirstCap(wrd[j]) == locale.toFirstCap(swrd[j]))
        		    		firstCapDiff = true;
        		    	else
        		    	{
        		    		equal = false;
        		    		break;
        		    	}
        		    }
        	   }

        	   if (equal && firstCapDiff)
        	   {
        		   // Example: with stored "Word" and new "word", the stored first letter becomes
        		   // 'w'; with stored "word" and new "Word", nothing changes. Either way the new
        		   // word counts as found.
        		   if (locale.IsUpper(swrd[0]))
        		       swrd[0] = wrd[0];
        	   }
        	   else if (IsUpperCaseWord(swrd, locale))
        	   {
                   // An all-upper-case stored word is overwritten by the new form, which takes its place.
                   for (int j = 0; j < swrd.length; j++)
                	    swrd[j] = wrd[j];
                   equal = true;
        	   }

        	   // An all-upper-case new word is one of the stored forms written in capitals.
        	   found = equal || IsUpperCaseWord(wrd, locale);
          }
          
          if (!found)
          {
              alts.add(wrd);

              // The printed list already contains the new word, which is printed again after the
              // brackets, as in (<a,b,c>,c).
              if (alts.size() >= 3)
              {
            	  System.out.print("(<");
            	  
            	  for (int i = 0; i < alts.size(); i++)
            	  {
            		   char[] swrd = alts.get(i);
            		   
            		   System.out.print((i > 0 ? "," : "") + (new String(swrd, 0, swrd.length - 1)));
            	  }

            	  System.out.println(">," + (new String(wrd, 0, wrd.length - 1)) + ")");

                  return false;
              }
              
              return false;
          }
          
          return true;
    }

    public static void main(String[] args) throws Exception
    {
        // usage throws, so the run stops here unless exactly three arguments are given.
        if (args.length != 3)
           usage();

        /* Prepare the locale object
         */
        FileInputStream in = new FileInputStream(args[0]);
        DataInputStream data = new DataInputStream(in);

        // Each code is read as a big-endian 16-bit value, so a trailing odd byte is not read.
        int celems = data.available() / 2;
        short[] codes = new short[celems];
                 
        for (int i = 0; i < celems; i++)
        	  codes[i] = data.readShort();
        in.close();
                 
        final Locale locale = new Locale(codes);

	    /* Sort the input file
	     */
	    long    t1 = System.currentTimeMillis();
        Reader  reader = FileUtils.toReader(new FileInputStream(args[1]));
        char[]  word = new char[FileUtils.MAX_NAME_LEN + 1];
        int     wlen, n_words = 0, n_strings = 0, n_chars = 0;
        TreeMap<String, Vector<char[]>> vocabulary = new TreeMap<String, Vector<char[]>>();

        while ((wlen = FileUtils.read_cstring(reader, word)) >= 0) 
        {
   	           if (CharUtils.wcstrim(word, wlen) <= 0)
	        	  continue;
    	          
               char[]         wrd = CharUtils.wcsdup(word);
               String         capw = Capitilize(wrd, locale);
               Vector<char[]> alts;

               // A new key starts a group whose only variant is this word.
               if ((alts = vocabulary.get(capw)) == null)
               {
            	   alts = new Vector<char[]>();
            	   alts.add(wrd);
            	   n_words += 1;
            	   
            	   vocabulary.put(capw, alts);
               }
               else if (!MergeWords(alts, capw, wrd, locale))
               {
            	   // n_words ends up equal to the total number of stored variants, which is the
            	   // size of the lexicon and the bound of the sort below.
            	   n_words += 1;
               }

               // Every nonempty line is counted, merged or not, with its untrimmed length.
               n_strings += 1; n_chars += wlen;
        }

        /* Sort the vocabulary, using treemap
         */
        Vector<char[]> lexicon = new Vector<char[]>();
        // Values come in key order, with each group's variants in insertion order; the quicksort
        // below sets the final order.
        Iterator<Vector<char[]>> it = vocabulary.values().iterator();

        while (it.hasNext())
        {
        	Vector<char[]> alts = it.next();

        	for (int i = 0; i < alts.size(); i++)
        		 lexicon.add(alts.get(i));
        }
        
        /* Write down the vocabulary
         */
        Object[] words = lexicon.toArray();
        SortUtils.quicksort(words, 0, n_words - 1);
        Writer   writer = new OutputStreamWriter(new FileOutputStream(args[2]), "UTF-8");
        int      ndst_wrds = 0, ndst_chars = 0;

        for (int i = 0; i < words.length; i++)
        {
  	        /* we sort very big vocabulary -- we can cost the same word
  	         * several times
  	         */
            if (i > 0 && CharUtils.wcscmp((char[])words[i - 1], (char[])words[i]) == 0)
               continue;

            ndst_wrds  += 1;
            // The last element of each array is excluded from the output and the count, as in
            // Capitilize.
            ndst_chars += ((char[])words[i]).length - 1;

            writer.write((char[])words[i], 0, ((char[])words[i]).length - 1);
            writer.write('\r');
            writer.write('\n');
        }

        vocabulary.clear(); lexicon.clear();
        reader.close(); writer.close();
        long t2 = System.currentTimeMillis();
        (new DictStats()).ShowStats((t2 - t1) / 1000.0, n_strings, n_chars, n_chars);
        System.out.println(ndst_wrds + " distcinct words with " + 
        		                      ndst_chars + " characters");
    }
}
