/*
 * Reads words from a text file, sorts them and writes each distinct one to a UTF-8 file with CRLF
 * line ends, then prints timing and counts. The words are copied into a vector and sorted with
 * SortUtils. On output, an entry equal to its predecessor is skipped.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.DictStats;
import com.valnotix.NLP3.utils.FileUtils;
import com.valnotix.NLP3.utils.SortUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

/**
 * The <code>SortFile</code> class.
 */

public class SortFile
{
    private static void show_info() throws Exception
    {
        System.out.println("Usage: sort input_words_file output_words_file -- sort the input file to output file");
     	throw new Exception("Wrong call of sort module.");
    }

    public static void main(String[] args) throws Exception
    {
      if (args.length == 2)
      {
    	    long t1 = System.currentTimeMillis();
            Reader        reader = FileUtils.toReader(new FileInputStream(args[0]));
            char[]        word = new char[128];
            int           wlen, n_strings = 0, n_chars = 0;
            Vector<char[]> vocabulary = new Vector<char[]>();

            // read_cstring returns -1 at end of input. Each word passes through the 128-char
            // buffer.
            while ((wlen = FileUtils.read_cstring(reader, word)) >= 0) 
            {
   	           // wcstrim's result is taken as the trimmed length; lines that trim to nothing are
   	           // skipped and not counted.
   	           if (CharUtils.wcstrim(word, wlen) <= 0)
	        	  continue;
    	          
               // A fresh copy is needed because word is overwritten by the next read.
               char[] wrd = CharUtils.wcsdup(word);

               vocabulary.add(wrd);
               // n_chars adds the length as read, before trimming.
               n_strings += 1; n_chars += wlen;
            }

            Object[] words = vocabulary.toArray();
            SortUtils.quicksort(words, 0, n_strings - 1);
            Writer   writer = new OutputStreamWriter(new FileOutputStream(args[1]), "UTF-8");
            int      ndst_wrds = 0, ndst_chars = 0;

            for (int i = 0; i < n_strings; i++)
            {
    	          /* we sort very big vocabulary -- we can cost the same word
    	           * several times
    	           */
            	if (i > 0 && CharUtils.wcscmp((char[])words[i - 1], (char[])words[i]) == 0)
            		continue;

                ndst_wrds  += 1;
                // The last element of each copy is left out of both the count and the output.
                ndst_chars += ((char[])words[i]).length - 1;

                writer.write((char[])words[i], 0, ((char[])words[i]).length - 1);
                writer.write('\r');
                writer.write('\n');
            }

            vocabulary.clear();
            reader.close(); writer.close();
            long t2 = System.currentTimeMillis();
            (new DictStats()).ShowStats((t2 - t1) / 1000.0, n_strings, n_chars, n_chars);
            System.out.println(ndst_wrds + " distcinct words with " + 
            		                      ndst_chars + " characters");
      } 
      else
        show_info();
    }
}
