/*
 * Treats a directory as a catalog. Subdirectories whose names do not start with '.' become child
 * DirCatalogs, and .txt, .htm and .html files become documents. Each iterator lists the directory
 * once when it is created and then walks that array; a failed listing gives an empty iteration.
 * Child catalogs always get conversion switched on with this catalog's charset, while documents
 * get conversion only if it was enabled here.
 */
package com.valnotix.NLP3.corpus.catalog;

import com.valnotix.NLP3.corpus.ICatalog;
import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.document.HtmlDocument;
import com.valnotix.NLP3.corpus.document.TextDocument;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;

public class DirCatalog implements ICatalog
{
  boolean convertCS = false;
  String  cs        = "Windows-1253";
  File    dir;
  
  public
  DirCatalog(File dir) throws Exception
  {
    if(dir.exists() && dir.isDirectory())
      this.dir = dir;
    else
      throw new Exception("Directory <"+dir.getName()+"> does not exist or is not normal directory.");  
  }
  
  public String 
  GetName()
  {
    return  dir.getName();
  }

  class Catalogs implements Iterator<ICatalog> 
  {
    File[]  catalogs;
    int idx;
    
    Catalogs()
    { 
      catalogs = dir.listFiles(new DirFilter());
      idx      = 0;          
    }
    
    public boolean hasNext() {
      // listFiles gives null when the directory cannot be read, and that counts as no catalogs.
      return  catalogs == null || idx >= catalogs.length ? false: true;  
    }

    /**
     * Gives null past the end or when the child cannot be built, so next can return null even
     * after hasNext was true.
     */
    public ICatalog next() {
      try {
        if(catalogs != null && idx < catalogs.length) {
          DirCatalog  catalog  = new DirCatalog(catalogs[idx++]);
          catalog.UseCSConversion(true,cs);
          return  catalog;
        }  
      }catch (Exception ex) {
        ex.printStackTrace();
      }
      return  null;
    }

    public void remove() {
      System.out.println("DirCatalog.Catalogs(remove function is not implemented)");
      
    }
  }
  
  public Iterator<ICatalog> 
  EnumerateCatalogs()
  {
    return  new Catalogs();  
  }
  class Documents implements Iterator<IDocument>
  {
    int  idx;
    File[]  documents;
    
    Documents()
    {
      documents = dir.listFiles(new DocumentFilter());  
      idx       = 0;
    }
    
    public boolean hasNext() {
      return  documents == null || idx >= documents.length ? false: true;  
    }

    public IDocument next() {
      try{
        if(documents != null && idx < documents.length) {
          File  fdoc   = documents[idx++];
          IDocument  idoc = null;
          
          // These suffixes match DocumentFilter, so any listed file gets a document type.
          if(fdoc.getName().endsWith(".html") || fdoc.getName().endsWith(".htm")) 
            idoc =  new HtmlDocument(dir.getPath(), fdoc.getName(), cs,fdoc);
          else if(fdoc.getName().endsWith(".txt")) 
            idoc =  new TextDocument(dir.getPath(), fdoc.getName(), cs, fdoc);
          
          // Conversion is applied only when this catalog enabled it.
          if(idoc != null && convertCS)
            idoc.UseCSConversion(convertCS,cs);
          
          return  idoc;
        }  
      }catch (Exception ex) {
        ex.printStackTrace();
      }
      return  null;
    }

    public void remove() {
      System.out.println("DirCatalog.Documents(remove function is not implemented)");
    }
  }
  public Iterator<IDocument> 
  EnumerateDocuments()
  {
    return  new Documents();  
  }
  public void 
  UseCSConversion(boolean convertCS, String cs)
  {
    this.convertCS = convertCS;
    // A null charset keeps the previous one.
    if(cs != null)
      this.cs = cs;
  }
  
  class DirFilter implements FileFilter {
    public boolean accept(File pathname) {
      // Entries whose names start with '.' are skipped.
      return  pathname.isDirectory() && pathname.getName().charAt(0) != '.' ? true: false;  
    }
  }
  class DocumentFilter implements FileFilter {
    public boolean accept(File pathname) {
      // The suffix checks are case-sensitive, so a name ending in ".TXT" is not listed.
      return  pathname.isFile() && 
              (pathname.getName().endsWith(".txt")  || 
               pathname.getName().endsWith(".htm")  || 
               pathname.getName().endsWith(".html"))? true: false;  
    }
  }
}
