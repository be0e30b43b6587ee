/*
 * Applies inflection rules to a group of text spans. ProcessTextSpan builds the matched-predicate
 * set for each span, or reuses the one stored under "PREDS", and queues it in predsets. At the end
 * of a drive group it collects the rule ids named by the current InflectDocument's labels and
 * calls ProcessGroup once. ProcessGroup replaces the reduced predicate sets with one set for the
 * rule head. Spans reach the analysis and monitor only after a reduction.
 */
package com.valnotix.NLP3.corpus.analyzer.inflection;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analyzer.grammateer.RPSet;
import com.valnotix.NLP3.corpus.analyzer.grammateer.RulesAnalyzer;
import com.valnotix.NLP3.corpus.document.InflectDocument;
import com.valnotix.NLP3.rules.runtime.RReduction;
import com.valnotix.NLP3.rules.runtime.values.RSet;
import com.valnotix.NLP3.utils.CharUtils;

import java.util.Map;

public class InflectionAnalyzer extends RulesAnalyzer
{
  protected int[]  srids = null;
  
  public InflectionAnalyzer(Map<String,Object> arguments) throws Exception
  {
    super(arguments);
    srids = new int[MAX_NUMBER_RIDS];
  }
  
  /**
   * Returns the first record of alt whose rule id (the high 16 bits) is in rids and whose
   * characters alt[j] are each reducable against the span of predicate set j; returns 0 when no
   * record qualifies.
   */
  protected int
  FindReducable(char[] alt,RSet rids) throws Exception
  {
    int  wlen   = CharUtils.wcslen(alt);
    int  crids  = rdict.GetRecords(alt,wlen,frids);
    for(int i = 0; i < crids; i++) {
      int  rid  = (frids[i]>>16)&0xFFFF;
      if(rids.IsMemberOf(rid)) {
        rdict.InitRuleEvaluation(rid);
        int j = 0;
        for(; j < wlen && rdict.IsReducable(predsets.get(j).Predicate(), rid, alt[j]); j++);  
        if(j >= wlen)
          return  frids[i];
      }
    }  
    return  0;
  }
  protected boolean 
  ProcessGroup(RSet rids) // returns true if a rule reduction was applied
  {
    try {
      alts.Clear(null,0,0,null);
      int count = rdict.FindRules(predsets,0,predsets.size(),alts);
      if(count > 0) {
        for(int j=0; j < count;j++) {
          alts.Get(j, alt);
          // Only patterns that cover every queued predicate set are tried; the first one that
          // reduces ends the search.
          if(CharUtils.wcslen(alt) == predsets.size()) {
            
            DisplayFoundedPattern(alt, 0);
            
            int  rrid;
            if((rrid = FindReducable(alt,rids)) != 0) {
              // rrid packs the rule id, offset and length; for example 0x00050103 gives rid 5, off
              // 1 and len 3.
              int  rid    = (rrid>>16)&0xFFFF;
              int  off    = (rrid>>8)&0xFF;
              int  len    = rrid&0xFF;
              
              int  wlen   = CharUtils.wcslen(alt);
              TextSpan[]  spans  = new TextSpan[wlen];
              for(int k=0; k < wlen; k++)
                spans[k] = predsets.get(k).Predicate();

              RReduction  reduction = new RReduction(rid,spans,alt,wlen,off,len);
              rdict.ReduceRuleHead(reduction);
              
              // Removing at off len times drops the reduced run. With 5 sets, off 1 and len 3, a
              // single set for reduction.rspan goes in at index 1, leaving 3 sets.
              for(int k = 0; k < len; k++)
                predsets.remove(off);
              
              RPSet preds = new RPSet(reduction.rspan,rdict.NumOfPredicates());
              rdict.ComputeMatchedPredicates(reduction.rspan,preds);              
              predsets.add(off,preds);
              return  true;
            }
          }
        }
        return  false;
      }else
        return  false;
    }catch (Exception ex) {
       // Any failure is printed and treated as no reduction.
       System.out.println(ex);
       ex.printStackTrace();
       return  false;
    }
  }
  
  @Override
  protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception
  {
    // create template record  
    RPSet  preds = (RPSet)pspan.GetProperty("PREDS");
    if(preds == null) 
      preds = new RPSet(pspan,rdict.NumOfPredicates());
    rdict.ComputeMatchedPredicates(pspan,preds);
    pspan.PutProperty("PREDS",preds);
    predsets.add(preds);
    
    if(fEndOfDriveGroup) {
      InflectDocument doc = (InflectDocument)current_doc;
      String[]  rlabels = doc.Rules();
      RSet  rids  = new RSet(rdict.NumOfRules());
      rids.Clear();
      for(int i=0; i < rlabels.length;i++)
        rdict.FindRules(rlabels[i],rids);
      
      if(ProcessGroup(rids))
        for(int i = 0; i < predsets.size();i++) {
          analysis.AddSpan(predsets.get(i).Predicate());
          if(!monitor.NewTextSpan(predsets.get(i).Predicate()))
            return;
        }
      // A false from the monitor returns before this clear, so the queued sets stay.
      predsets.clear();
    }
  }
}
