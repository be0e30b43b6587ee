/*
 * Expands a space-separated list of words into every combination of their inflected forms. The
 * constructor loads a Morphology from the lexicon's trie streams, takes the locale, and publishes
 * both in the shared properties. Process looks up each word's records, optionally filtered by a
 * "word#POS" tag, and gathers each record's forms into a sorted set per word through
 * DumpIndexWords. It then replaces the document contents with the cross product of those sets. The
 * ids, attrs and helper buffers are reused for every word.
 */
package com.valnotix.NLP3.corpus.analyzer.inflection;

import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;
import com.valnotix.NLP3.corpus.analyzer.Analyzer;
import com.valnotix.NLP3.corpus.document.InflectDocument;
import com.valnotix.NLP3.correction.Alternatives;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.IValidID;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.morphology.IMorphology;
import com.valnotix.NLP3.morphology.Morphology;
import com.valnotix.NLP3.utils.CharUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class ExpandMorphoAnalyzer extends Analyzer<PositionalAnalysis>
{
  public  static final String ANALYSIS_NAME = "expand";
  
  protected ILocale  locale         = null;
  protected Morphology  morphology      = null;
  protected Token  token       = new Token();
  /**
   * Receives the record ids that GetRecords finds for the current word; the same 100 slots serve
   * each lookup.
   */
  protected int  ids[]       = new int[100];
  protected DumpIndexWords  dumper        = new DumpIndexWords();
  
  /**
   * Holds one record id for GetWords; get_order returns rid when the low 18 bits of rid and the
   * stored id are equal, and 0 otherwise.
   */
  private class ValidID implements IValidID
  {
	  
	  protected int  id  = 0;
	  
	  public ValidID(int id) {
		  this.id = id;
	  }
	  
	  protected int  
	  set_id(int id) {
		  int  prv_id = this.id;
		  this.id     = id;
		  return  prv_id;
	  }
	  
	  public int
	  get_order(int rid) {
		  return (id&0x3FFFF) == (rid&0x3FFFF)? rid: 0;
	  }	  
  }

  public ExpandMorphoAnalyzer(Map<String,Object> arguments) throws Exception
  {
    super(ANALYSIS_NAME,arguments);
    ILexiconDoc  lex  = (ILexiconDoc)properties.get("analyzer.lexicon");
    if(lex == null)
      throw new Exception("Null Lexicon object. Cannot run <expand> analysis");
      
    morphology      = new Morphology();
    // Each lexicon entry is either a trie stream merged into the morphology or a locale, and a
    // later locale entry overwrites an earlier one.
    for(int i = 0; i < lex.Count();i++)
      if(lex.getType(i) == ILexiconDoc.CTRIE_LEXICON_TYPE)
        morphology.LoadData(lex.getStream(i));
      else if(lex.getType(i) == ILexiconDoc.LOCALE_LEXICON_TYPE)
        locale          = lex.getLocale(lex.getID(i),lex.getFlags(i));
    
    properties.put("analyzer.main.dic",morphology);
    properties.put("analyzer.locale",locale);
  }

  protected void 
  ProcessTextSpan(TextSpan pspan,boolean fEndOfDriveGroup) throws Exception
  {
    throw new Exception("ProcessTextSpan method is not implemented in ExpandMorphoAnalyzer analyzer");
  } 

  public void 
  Process(IDocument doc) throws Exception
  {
  	String   content = new String(doc.GetContents()); 
  	String[] words   = content.split(" ");
  	
  	// alts[k] holds the forms of the k-th word; ais advances once per word, so it stays equal to
  	// i.
  	TreeSet<String>[] alts = new TreeSet[words.length];
  	byte[]   attrs   = new byte[9]; 
  	int ais = 0;
  	for(int i=0; i < words.length;i++) {
  		int  cids;
  		String pos = null;
  		words[i]   = words[i].trim();
  		// "go#VERB" splits into the word "go" and the tag "VERB"; a term with two '#' is rejected.
  		String[]  pair  = words[i].split("#");
  		if(pair.length > 2) {
  			throw new Exception("Illegal expression of multiword term.");
  		}
		if(pair.length == 2) {
			words[i] = pair[0];
			pos      = pair[1];
  		}
  		
  		cids = morphology.GetRecords(words[i].toCharArray(),words[i].length(),ids);
  		
  		alts[ais] = new TreeSet<String>();
  		// With a tag, a record is kept only if its attribute set matches that POS; without one,
  		// every record contributes.
  		for(int j=0; j < cids; j++) {
  		  if(pos != null) {
  			morphology.get_aset(ids[j],attrs);
  			if(!IMorphology.IsPOS(attrs,pos)) 
  			  continue;
  		  }
  		  dumper.GetIndexWords(ids[j], alts[ais]);
  		}
  		ais++;
  	} 
  	
    // Builds the cross product from left to right, extending each line by every form of the next
    // word. Forms {a1,a2} and {b1} give {a1,a2}, then {a1 b1, a2 b1}. If a word has no forms, no
    // lines remain, and the sorted set drops duplicate lines.
    TreeSet<String>  lines= new TreeSet<String>();
    for(int i=0; i < alts.length; i++) {
       if(i == 0) {
    	   Iterator<String>  it = alts[i].iterator();
           while(it.hasNext()) 
        	   lines.add(it.next());
       }else {
    	   TreeSet<String>  tmp = new TreeSet<String>();
           Iterator<String>  it = lines.iterator();
    	   while(it.hasNext()) {
    		   String line = it.next();
    		   Iterator<String>  alti = alts[i].iterator();
    		   while(alti.hasNext()) 
    			   tmp.add(line+" "+alti.next());
    	   }
    	   lines = tmp;
       }
    }   
    
    StringBuffer contents = new StringBuffer();
    Iterator<String> it = lines.iterator();
    while(it.hasNext()) 
        contents.append(it.next()+"\n");
    
    ((InflectDocument)doc).SetContents(contents.toString());
  }
  
  private class DumpIndexWords {
	char[]  alt_wrd = new char[255];
	protected IAlternatives alternatives = new Alternatives(4096);	  
	private ValidID  validator;
	
	/**
	 * Clears the shared Alternatives buffer, points the reused validator at id, and copies each
	 * zero-terminated alternative into index; an exception is printed and swallowed, so index
	 * keeps whatever was added before it.
	 */
	public void
	GetIndexWords(int id,TreeSet<String> index){
	  try {
	    alternatives.Clear(null,0,0,null);	
	    if(validator == null)
		  validator =  new ValidID(id);
	    else
		  validator.set_id(id);
	    morphology.GetWords(validator, alternatives);
	    for(int i = 0;i < alternatives.Count(); i++) {
		  alternatives.Get(i,alt_wrd);	
		  index.add(new String(alt_wrd,0,CharUtils.wcslen(alt_wrd)));
	    }
  	  }catch(Exception ex) {
		  ex.printStackTrace(System.out);
	  }
    } 
  }
}
