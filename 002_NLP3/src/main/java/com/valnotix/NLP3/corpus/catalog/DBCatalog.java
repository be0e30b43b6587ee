/*
 * Presents the rows of a JDBC ResultSet as documents, with column 1 as the document name and
 * column 2 as its text. The type given at construction picks HtmlDocument or TextDocument for
 * every row. The charset from UseCSConversion encodes HTML text and drives conversion. There are
 * no child catalogs, and all Documents iterators move the same cursor.
 */
package com.valnotix.NLP3.corpus.catalog;

import com.valnotix.NLP3.corpus.ICatalog;
import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.document.HtmlDocument;
import com.valnotix.NLP3.corpus.document.TextDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

public class DBCatalog implements ICatalog
{
  protected boolean    convertCS  = false;
  protected String     cs         = "Windows-1253";
  protected ResultSet  rs;
  protected String     name;
  protected String     type;
  
  class Catalogs implements Iterator<ICatalog>
  {

    public boolean hasNext() {
      return false;
    }

    public ICatalog next() {
      return null;
    }

    public void remove() {
      System.out.println("DBCatalog.Catalogs(remove function is not implemented)");
    }
  }
  
  class Documents implements Iterator<IDocument> {
  
    public boolean  hasNext() {
      try{
        // More rows exist while the cursor is before the first row, or on a row that is not the
        // last; after an SQLException the answer is whether rs is non-null.
        return rs.isBeforeFirst() || (rs.getRow() != 0 && !rs.isLast());
      }catch(SQLException  sex){
        sex.printStackTrace();
      }
      return  rs == null ? false: true;  
    }

    public IDocument next() {
      try{
        if(!rs.next())
          return  null;
        String  docnam = rs.getString(1);
        String  doctext= rs.getString(2);
        // A row with a null or empty name or text gives null instead of being skipped, so callers
        // must handle null.
        if(docnam == null || docnam.length() == 0 || doctext == null || doctext.length() == 0)
          return  null;
        
        IDocument  idoc  = null;
        if(type.equals(".html") || type.equals(".htm")) {
          // HTML text goes through a temporary file because HtmlDocument is built from a file.
          File  file   = File.createTempFile("tmp"+docnam,type);
          FileOutputStream  stream = new FileOutputStream(file);
          // The text is encoded in cs, so the file's bytes follow the catalog charset.
          stream.write(doctext.getBytes(cs));
          stream.flush();
          stream.close();
          idoc = new HtmlDocument(name,docnam,cs,file);
        }else
          idoc = new TextDocument(name,docnam,cs,doctext);
        
        if(idoc != null && convertCS)
          idoc.UseCSConversion(convertCS,cs);
        
        return  idoc;
      }catch(Exception ex){
        ex.printStackTrace();
      }
      return  null;
    }

    public void remove() {
      System.out.println("DBCatalog.Documents(remove function is not implemented)");
    }
  }
  
  public
  DBCatalog(String name,String type,ResultSet rs)
  {
    this.name = name;
    this.type = type;
    this.rs   = rs;
  }
  
  public Iterator<ICatalog> 
  EnumerateCatalogs()
  {
    return  new Catalogs();  
  }

  public Iterator<IDocument> 
  EnumerateDocuments()
  {
    return  new Documents();  
  }

  public String 
  GetName()
  {
    return  name;  
  }

  public void 
  UseCSConversion(boolean convertCS, String cs)
  {
    this.convertCS = convertCS;
    // A null charset keeps the previous one.
    if(cs != null)
      this.cs = cs;  
  }
}
