/*
 * Spell checks each token stored in a database table and writes the result back into the same row.
 * main reads the options, loads a lexicon into a Speller, builds a tokenizer and connects through
 * JDBC. It can clear the status column first, and then opens an updatable result set over
 * TOKCHARS, TOKTYPE, TOKALTS and TOKSTATUS. TokenizeTable walks the rows, tokenizes and checks
 * each TOKCHARS value, and add stores the token type, alternatives and tag id in the row. Static
 * fields carry the speller, tokenizer, connection and totals between these steps, so LoadLexicon
 * must run before TokenizeTable.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.NLPTools.speller.Speller;
import com.valnotix.NLP3.NLPTools.tokenizer.CharArrayTokenizer;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.locale.NLP_Factory;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.DictStats;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The <code>SpellDB</code> class spell checks the tokens of the TOKENS_2
 * table and writes back their type, their alternatives and the tag id.
 */

public class SpellDB 
{
	/**
	 * Totals for the final report; num_of_tokens grows in add, and num_of_chars grows once per row
	 * in TokenizeTable.
	 */
	private static long num_of_tokens = 0;
	private static long num_of_files = 0;
    private static long num_of_chars = 0;

	/**
	 * One Token object is reused for every row.
	 */
	private static Token    		token = new Token();
	private static CharArrayTokenizer tokenizer = null;
	private static Speller   speller = null;	
	private static Connection connection;
	
	private static void ClearTokensTable() throws Exception
	{
		try
		{
			Statement stmt = connection.createStatement();
			
			// Resets the status of every row; with auto-commit on, this takes effect at once.
			stmt.executeUpdate("UPDATE TOKENS_2 SET TOKSTATUS = NULL");

			stmt.close();
		} 
		catch (SQLException sex)
		{
			System.out.println(sex);
			sex.printStackTrace();
		}
	}
	
	private static ResultSet ExecuteTokensQuery(String tokenQuery, Statement stmt) throws Exception
	{
		 /* Delete enclosing quotes if any
		  */
		 if (tokenQuery.charAt(0) == '"')
			 tokenQuery = tokenQuery.substring(1, tokenQuery.length() - 1);

		 try
		 {
		    // A query wrapped in double quotes has already lost its first and last chars; execute
		    // returning false means there is no result set, and that is turned into an exception.
		    if (!stmt.execute(tokenQuery))
			    throw new Exception("Cannot execute query: " + tokenQuery);

    	    return stmt.getResultSet();
		 }
		 catch (SQLException sex)
		 {
			System.out.println(sex.getMessage());
			// The SQL error is printed and then rethrown to main.
			throw sex; 
		 }
	}

	private static void add(ResultSet rs, String type, String alts, String tagid) throws Exception
	{
		  // Counted before the update, so a row whose update fails is still included in
		  // num_of_tokens.
		  num_of_tokens += 1;

		  try
		  {
			  // Column numbers follow the SELECT order in main: 2 is TOKTYPE, 3 is TOKALTS and 4
			  // is TOKSTATUS, so the tag id is stored in TOKSTATUS.
			  rs.updateString(2, type);
			  rs.updateString(3, alts);
			  rs.updateString(4, tagid);
			  // Writes the changed row back; an error here is printed and the walk goes on.
			  rs.updateRow();
		  } 
		  catch (SQLException sex)
		  {
		      System.out.println(sex.getMessage());
		  } 
	}

	private static void TokenizeTable(ResultSet rs, String tagid) throws Exception
	{
		   long ellapsed_time = 0;
		   // Reused for each alternative; wcslen gives the length of the part before its end
		   // marker.
		   char[] alt = new char[256];

		   int    length = 0;
           long   start_time = System.currentTimeMillis();

		   /* Read one token per row and write its type and alternatives back
		    */
           while (rs.next())
		   {
		    	   try
		    	   {
		    		   String buffer = rs.getString(1);

		    		   // An empty TOKCHARS value ends the whole loop, not just this row.
		    		   if ((length = buffer.length()) == 0)
		    			    break;

		    		   /* Pass the token chars to the speller; misspelled tokens get
		    		    * up to 16 alternatives separated by '|', or '?' if there are none.
		    		    */
		    		   char[] wrd = buffer.toCharArray();
		    		   
		    		   tokenizer.reset(wrd, 0, wrd.length);
		    		   
		    		   // Only the first token of the cell is used; a cell that yields no token
		    		   // leaves its row unchanged.
		    		   if ((length = tokenizer.read_token(token)) != 0)
		    		   {
		    			    // A correctly spelled token is stored with an empty alternatives
		    			    // string.
		    			    buffer = "";

		    	    		if (!speller.Check(token))
		    	    		{
		    	        		IAlternatives alts = speller.Correct(token);

	    	        			if (alts != null && alts.Count() > 0)
	    	        			{
	    	    		    		int calts = alts.Count();
	    	    		    		
	    	    		    		if (calts > 16)
	    	    		    			calts = 16;
	    	                		
	    	    		    		buffer = "";
	    	    		    		
	    	    		    		for (int i = 0; i < calts; i++)
	    	    		    		{
	    	    		    			 alts.Get(i, alt);
	    	    		    			 buffer += new String(alt, 0, CharUtils.wcslen(alt));
	    	    		    			 
	    	    		    			 if (i < calts - 1)
	    	    		    				 buffer += "|";
	    	    		    		}
	    	        			}
	    	        			else
	    	        			{
	    	        				buffer = "?";
	    	        			}
	    	    		      }

		    	    		  /* add token and related information to the result set
		    	    		   */
		    	    		  add(rs, Locale.getType(token.type), buffer, tagid);
		    		   	}
		    	   }
		    	   catch(Exception ex)
		    	   {
		    		   // Any exception in a row, including one from a null TOKCHARS value, is
		    		   // printed, and the loop moves on to the next row.
		    		   System.out.println();
		    		   System.out.println("Token: '" + ex.toString() + 
		    		   		              "' is very big to be a real token.");
		    	   }

		    	   // length holds the token length from read_token, or the cell length if no token
		    	   // was read.
		    	   num_of_chars += length;
		   }

		   ellapsed_time = System.currentTimeMillis() - start_time;
		   System.out.println("Processing SQL Stmt : ");
		   System.out.print(num_of_tokens + " tokens parsed in " + ellapsed_time + 
				            " milliseconds.");
           // A zero elapsed time is replaced by 1 to avoid division by zero; for example, 5000
           // tokens in 2000 ms give 2500 tokens/second.
           System.out.println(" " + (num_of_tokens * 1000) / (ellapsed_time == 0 ? 1 : ellapsed_time) +
            		              " tokens/second");
		   System.out.println();
	}

	private static void show_info() throws Exception
    {
        System.out.println("Usage: spelldb [-clear] -driver driver -url url [-user uid -pswd passwd] -tag tagid dictionary");
        System.out.println("\t\t -- Spell & Characterizes a database column");
     	throw new Exception("Illegal call of spelldb module.");
    }

    private static int LoadLexicon(String lex_doc_fname) throws Exception
    {
        NLP_Factory factory = new NLP_Factory();
        ILexiconDoc lexicon = new LexiconDoc(lex_doc_fname, factory);
	   
        lexicon.Open();

        /* Construct the speller object
         */
        speller = new Speller(true);
        speller.SetOptions(Speller.FULL_CORRECTION_METHOD);

        ILocale locale = factory.GetLocale(0x408, 1);
		tokenizer = new CharArrayTokenizer(locale);
        int[]   dids = new int[1];
        // SetMainDict returns an id for the lexicon, and UseDicts makes that single id the active
        // dictionary set.
        dids[0] = speller.SetMainDict(lexicon);
	    speller.UseDicts(dids, 1);

	    return lexicon.Count();
    }
    
    /**
     * Expects the database driver, url, optional user and password,
     * the tag id and the dictionary file; -clear resets TOKSTATUS first.
     */
    public static void main(String[] args) throws Exception 
    {
	    try
	    {
	        String      uid="", pswd="", driver=null, url=null;
	        String      tagid=null, dict=null;
	        boolean     clear_tokens = false;
	    	  
	        int    arg_idx = 0;
	        
	        // Each value flag consumes the following argument. An argument that does not start
	        // with '-' is the dictionary, and the last such argument wins. Any other dash argument
	        // calls show_info, which throws.
	        while(arg_idx < args.length) 
	        {
	            if (args[arg_idx].equals("-clear"))
	            {
	          	    clear_tokens = true;
	            }
	        	else if (args[arg_idx].equals("-driver")) 
	            {
	                ++arg_idx;
		            driver = args[arg_idx];
		        }
		    	else if (args[arg_idx].equals("-url"))
		    	{
	                ++arg_idx;
		            url = args[arg_idx];
		        }
		    	else if (args[arg_idx].equals("-user"))
		    	{
	                ++arg_idx;
		            uid = args[arg_idx];
		        }
		    	else if (args[arg_idx].equals("-pswd"))
		    	{
	                ++arg_idx;
		            pswd = args[arg_idx];
		        }
		    	else if (args[arg_idx].equals("-tag"))
		    	{
	                ++arg_idx;
	                tagid = args[arg_idx];
		        }
		    	else if(args[arg_idx].charAt(0) != '-')
		    	{ 
		    		dict = args[arg_idx];
		    	}
		    	else
		    		show_info();
		    	
	          	++arg_idx;
	        }

	        // User and password are optional and default to empty strings.
	        if (driver == null || url == null || tagid == null || dict == null)
	        	show_info();

            /* Prepare the dict for queries
             */
	        LoadLexicon(dict);

	        /* Connect to database
	         */
	        Class.forName(driver).newInstance();
	        
    	    // The driver class is loaded by reflection just before this, so DriverManager can find
    	    // it.
    	    connection = DriverManager.getConnection(url, uid, pswd);
    	    connection.setAutoCommit(true);
    	    
    	    if (clear_tokens)
    	    {
    	    	ClearTokensTable();
    	    }

    	    // A scrollable, updatable result set is needed for the updateString and updateRow
    	    // calls in add.
    	    Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, 
    	                                                ResultSet.CONCUR_UPDATABLE);
    	    ResultSet tokens = ExecuteTokensQuery("SELECT TOKCHARS, TOKTYPE, TOKALTS, TOKSTATUS FROM TOKENS_2",
    	                                           stmt);
    	    long t1 = System.currentTimeMillis();
    	    TokenizeTable(tokens, tagid);
            long t2 = System.currentTimeMillis();

    	    if(connection != null)
    	        connection.close();
    	    
    	    System.out.println();
    	    // Time is passed in milliseconds here.
    	    DictStats.ShowStats(t2 - t1, num_of_files, num_of_tokens, num_of_chars);
	    }
	    catch(Exception ex)
	    {
	    	System.out.println("Exception: " + ex);
	    	ex.printStackTrace();
	    	// The error is printed and then rethrown, so the program exits with it.
	    	throw ex;
	    }
    }
}
