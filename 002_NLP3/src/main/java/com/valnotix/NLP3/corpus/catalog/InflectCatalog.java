/*
 * Reads an inflection catalog file in which each non-empty line gives one InflectDocument in the
 * form "labels : contents", with comma-separated labels. Documents opens the reader in the charset
 * held when EnumerateDocuments is called, and hasNext and next share the record buffer. hasNext
 * reads a line only when none is buffered, and next consumes it. EnumerateCatalogs returns null
 * because the file has no child catalogs.
 */
package com.valnotix.NLP3.corpus.catalog;

import com.valnotix.NLP3.corpus.ICatalog;
import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.document.InflectDocument;
import com.valnotix.NLP3.utils.CharUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class InflectCatalog implements ICatalog
{
  private File  file; 
  private String  cs;
  
  class Documents  implements Iterator<IDocument>
  {
    InputStreamReader  reader = null;
    char[]             record = new char[256];
    
    Documents()
    { 
      try{
        reader =  new InputStreamReader(
                        new FileInputStream(file),cs);
        
        // An empty record means that no line is buffered.
        record[0] = 0;
      }catch(Exception ex){
        System.out.println(ex);
        ex.printStackTrace();
      } 
    }
    
    /**
     * Reads the next non-empty line into record and zero-terminates it, skipping blank lines. It
     * returns true only if a character was read, and record holds 256 characters.
     */
    private boolean ReadRecord()
    {
      int  i = 0;
      record[i] = 0;
      try{
        if(reader == null)
          return  false;
        for(;;) {
          int c = reader.read();
          if(c == '\n' || c == -1) {
            record[i] = 0;
            // A '\n' with nothing collected keeps reading, so blank lines are skipped; for example
            // "\n\nab\r\n" gives "ab".
            if(i != 0||c == -1)
              break;
          }else if(c != '\r')
            record[i++] = (char)c;
        }
      }catch (Exception ex) {
        System.out.println(ex);
        ex.printStackTrace();
        // The assignment yields 0, so a read error returns false with the record cleared.
        return  (record[0] = 0) != 0;
      }   
      return i > 0;
    }
    
    public boolean hasNext() {
      return  record[0] == 0 ? ReadRecord() : true;  
    } 
    
    public IDocument next() {
      if(reader == null)
        return  null;
      IDocument idoc = null;
      try{
        if(record[0] == 0)
          ReadRecord();
        String  contents = new String(record,0,CharUtils.wcslen(record));
        // "N1, N2 : walk" gives the rules {"N1","N2"} and the contents "walk", which is passed
        // twice. A line without ':' gives null, and only the piece after the first colon is kept.
        String[] rules = contents.split(":");
        if(rules.length >= 2) {
         contents = rules[1].trim();
         String labels = rules[0].trim();
         rules = labels.split(",");
         for(int i=0; i < rules.length;i++)
           rules[i] = rules[i].trim();
         idoc = new InflectDocument(file.getParent(),contents,cs,contents,rules);
        }
        // Clearing the record makes the next hasNext read a new line.
        record[0] = 0; 
      }catch (Exception ex) {
        ex.printStackTrace();
      }
      return idoc;
    }

    public void remove() {
       System.out.println("DirCatalog.Documents(remove function is not implemented)");
    }
  }
  
  public InflectCatalog(File file) throws Exception  
  {
    if(file.exists() && file.isFile())
      this.file = file;
    else
      throw new Exception("Inflection catalog <"+file.getName()+"> does not exist or is not normal file.");
  }
  
  public String GetName()  
  {
    return  file.getName();
  }
  
  public Iterator<ICatalog> EnumerateCatalogs()  
  {
    return  null;  
  }

  public Iterator<IDocument> EnumerateDocuments()  
  {
    return  new Documents();  
  }
  public void UseCSConversion(boolean convertCS,String cs)  
  {
    // The charset changes only when conversion is requested and cs is non-null.
    if(convertCS && cs != null)
       this.cs = cs;
  }
}
