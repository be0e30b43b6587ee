package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.NLPTools.tokenizer.CharArrayTokenizer;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.morphology.Morphology;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.DictStats;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Analyses the first column of each row that -query selects and writes token type, alternatives
 * and tag back into that row. All state is static, so there is one run per process.
 */
public class MorphoAnalysisDB 
{
  private static long num_of_tokens = 0l;
  private static long num_of_files  = 0l;
  private static long num_of_chars  = 0l;

  /** The token descriptor filled by the tokenizer */
  private static Token token = new Token();

  /** The tokenizer */
  private static CharArrayTokenizer tokenizer = null;

  /** The Morphology (lexica) */
  private static Morphology morphology = null;

  private static Connection connection;


  /** <aPar>
  * Method:  ClearTokensTable
  * Purpose: Reset the column <TOKSTATUS> of all rows in the TOKENS_2 table
  *          of the configured database.
  */
  private static void ClearTokensTable() throws Exception
  {
    try
    {
      Statement stmt = connection.createStatement();

      // TOKSTATUS is the column add() fills with tagid; this resets it on every row before the
      // scan.
      String sqlString = "UPDATE TOKENS_2 SET TOKSTATUS = NULL";
      stmt.executeUpdate(sqlString);
      stmt.close();
    }
    catch (SQLException sex)
    {
      // The error is printed and the run continues without the reset.
      System.out.println(sex);
      sex.printStackTrace();
    }
  }

  /** <aPar>
  * Method:   ExecuteTokensQuery
  * Purpose:  Given a query string, the method
  *           returns the result set of the query.
  * Note:     We have to parse the query in order to remove any extra
  *           quotes (") at the beginning and end of the string
  */
  private static ResultSet ExecuteTokensQuery(String tokenQuery, Statement stmt) throws Exception
  {
    // remove the possible double quotes from the query string
    if (tokenQuery.charAt(0) == '"')
      tokenQuery = tokenQuery.substring(1, tokenQuery.length() -1);

    // fetch the result set of the query
    try 
    {
      // execute returns false for an update count, so only statements producing a result set are
      // accepted.
      if (!stmt.execute(tokenQuery))
        throw new Exception("Cannot execute query: " + tokenQuery);
      return stmt.getResultSet();
    } 
    catch (SQLException sex) 
    {
      System.out.println(sex.getMessage());
      throw sex;
    }
  }

  
  /**
   * Columns 2 to 4 are TOKTYPE, TOKALTS and TOKSTATUS in the -query run by main; reordering
   * that query breaks these updates. The counter is bumped before updating, so rows whose update
   * fails are counted too.
   */
  private static void add(ResultSet rs, String type, String alts, String tagid) throws Exception 
  {
    num_of_tokens++;

    try 
    {
      // first insert values
      rs.updateString(2, type);

      // insert alternatives string
      rs.updateString(3, alts);
      
      // then insert user defined value
      rs.updateString(4, tagid);

      // finally, update row
      rs.updateRow();

    } 
    catch (SQLException sex) 
    {
      System.out.println(sex.getMessage());
    }
  }


  /** <aPar>
  * Method:  TokenizeTable
  * Purpose: Tokenizes the first column of each row of the result set
  *          and updates the row with the token type, alternatives and tag.
  */
  private static void TokenizeTable(ResultSet rs, String tagid) throws Exception
  {
    String buffer;
    char[] wrd;
    char[] alt = new char[256];

    // get current time, start parsing
    int length = 0;
    long start_time = System.currentTimeMillis();

    try 
    {
      // fetch one row each time
      while (rs.next()) 
      {
          try 
          {
            buffer = rs.getString(1);
            length = buffer.length();
            // An empty first column ends the whole scan and leaves later rows unchanged; a NULL
            // column throws and is handled by the per-row catch below.
            if (length == 0) break; // END OF LOOP

            // Convert buffer to char array
            wrd = buffer.toCharArray();

            // Parse the token
            tokenizer.reset(wrd, 0, length);
            // Only the first token of each value is analysed; a value yielding no token leaves its
            // row unchanged.
            length = tokenizer.read_token(token);
            if (length == 0)
            {
              continue;
            }

            // known words get an empty alternatives string
            buffer = "";

            // check word for existance
            if (!morphology.CheckWord(token.chchars, token.tokstart, token.toklength))
            {
               IAlternatives alts = null;

               // see if we have generated some alternatives
               if (alts != null && alts.Count() > 0)
               {
                  // update loop counter
                  int calts = alts.Count();
                  if (calts > 16) // hack fix - collect 16 alternatives at most
                     calts = 16;

                  // update Alts strings
                  buffer = "";
                  for (int i = 0; i < calts; i++)
                  {
                     // get the alternative
                     alts.Get(i, alt);

                     // append the alternative word in alts string
                     buffer += new String(alt, 0, CharUtils.wcslen(alt));
                     // Alternatives are joined with '|' and no trailing separator: three give
                     // "a|b|c".
                     if (i < calts-1) buffer += "|";
                  }
               }
               // special marker for unknown words without alternatives
               else
                  buffer = "?";
            }

            // store type, alternatives and tag in the current row
            add(rs, Locale.getType(token.type), buffer, tagid);
          } 
          // hack fix - skip odd tokens
          catch (Exception ex) 
          {
            // Any exception in a row, including an SQL error while reading it, lands here with the
            // same message and the scan goes on.
            System.out.println();
            System.out.println("Token: '" + ex.toString() + "' is very big to be a real token.");
          }

          // count characters
          num_of_chars += length;
      } // END OF WHILE LOOP

      // get current time, stop parsing
      long ellapsed_time = System.currentTimeMillis() - start_time;
      System.out.println("Processing SQL Stmt : ");
      System.out.print(num_of_tokens + " tokens parsed in " + ellapsed_time + " milliseconds." );
      // Milliseconds with zero taken as 1: 500 tokens in 250 ms prints 2000 tokens/second.
      System.out.println(" " + ((num_of_tokens * 1000) / (ellapsed_time == 0 ? 1 : ellapsed_time)) + " tokens/second");
      System.out.println();
    } 
    catch (SQLException sex) 
    {
      throw sex;
    }
  }

  /** <aPar>
  * Method:   LoadResources
  * Purpose:  Initialize morphological resources.
  */
  private static void LoadResources(String lex_fname, String locale_fname) throws Exception
  {
    // load morpholexicon
    FileInputStream stream = new FileInputStream(lex_fname);
    morphology = new Morphology();
    morphology.LoadData(stream);

    // create a tokenizer
    FileInputStream in = new FileInputStream(locale_fname);
    DataInputStream data = new DataInputStream(in);
    // Codes are big-endian 16-bit values, two bytes each: a 10-byte file yields 5 codes and an odd
    // last byte is ignored.
    int celems = data.available() / 2;
    short[] codes = new short[celems];
    for (int i = 0; i < celems; i++)
       codes[i] = data.readShort();

    Locale locale = new Locale(codes);
    tokenizer = new CharArrayTokenizer(locale);
  }

  /** <aPar>
  * Method:  Usage
  * Purpose: Output the usage of the application
  */
  private static void Usage(String msg)
  {
    // Prints the message and usage, then exits with status 1; it never returns.
    System.out.println(msg);
    System.out.println("Usage: MorphoAnalysisDB [-clear] -driver driver -url url [-user uid -pswd passwd] -tag tagid -query query -type type -dict dictionary -locale locale");
    System.out.println("\t\t -- Morpho Analysis & Characterizes of a database column");
    System.exit(1);
  }

  /** <aPar>
  * Method:   main
  * Purpose:  Entry point. Reads command line arguments and takes
  *           the appropriate actions.
  */
  public static void main(String[] args) throws Exception
  {
    try
    {
      String driver = null;
      String url = null;
      String uid = "";
      String pswd = "";
      String tagid = null;
      String dict = null;
      String locale = null;
      String query = null;
      String type = null;
      boolean clear_tokens = false;

      // iterate through the arguments
      for (int arg_idx = 0; arg_idx < args.length; arg_idx++)
      {
        // check first for options
        if (args[arg_idx].equals("-clear"))
          clear_tokens = true;
        else if (args[arg_idx].equals("-driver"))
        {
          // Each value option consumes the next argument; one given last throws
          // ArrayIndexOutOfBoundsException, which main prints and rethrows.
          arg_idx++;
          driver = args[arg_idx];
        }
        else if (args[arg_idx].equals("-url"))
        {
          arg_idx++;
          url = args[arg_idx];
        }
        else if (args[arg_idx].equals("-user"))
        {
          arg_idx++;
          uid = args[arg_idx];
        }
        else if (args[arg_idx].equals("-pswd"))
        {
          arg_idx++;
          pswd = args[arg_idx];
        }
        else if (args[arg_idx].equals("-tag"))
        {
          arg_idx++;
          tagid = args[arg_idx];
        }
        else if (args[arg_idx].equals("-dict"))
        {
          arg_idx++;
          dict = args[arg_idx];
        }
        else if (args[arg_idx].equals("-query"))
        {
          arg_idx++;
          query = args[arg_idx];
        }
        else if (args[arg_idx].equals("-type"))
        {
          arg_idx++;
          type = args[arg_idx];
        }
        else if (args[arg_idx].equals("-locale"))
        {
          arg_idx++;
          locale = args[arg_idx];
        }
        // check if we have unknown options
        else if (args[arg_idx].charAt(0) == '-')
          Usage("Illegal option");
        // Illegal argument
        else
          Usage("Illegal argument");
      }

      // See if everything is fine and we can begin
      if (driver == null || url == null || tagid == null || dict == null 
          || query == null || type == null || locale == null)
         Usage("Missing option");

      // Load the morphology lexicon and the locale
      LoadResources(dict, locale);

      // Load the database driver
      Class.forName(driver).newInstance();

      // get a connection
      connection = DriverManager.getConnection(url, uid, pswd);

      // Setup the behaviour of connection
      connection.setAutoCommit(true );

      // clean to be recalculated rows
      if (clear_tokens)
        ClearTokensTable();

      // add() writes back through this result set with updateRow, so the statement must be
      // updatable; with autocommit on, each row commits on its own.
      Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
      ResultSet tokens = ExecuteTokensQuery(query, stmt);

      // Parse all Statements and retrieve Tokens
      long t1 = System.currentTimeMillis();
      // Timing covers only the table scan, not resource loading or connecting.
      TokenizeTable(tokens, tagid);
      long t2 = System.currentTimeMillis();

      // always close the connection
      if (connection != null)
        connection.close();
      System.out.println();
      DictStats.ShowStats(t2-t1, num_of_files, num_of_tokens, num_of_chars);
    }
    catch (Exception ex)
    {
      System.out.println("Exception: " + ex);
      ex.printStackTrace();
      // Rethrown after printing so the program ends with an uncaught exception instead of a normal
      // exit.
      throw ex;
    }
  }
}
