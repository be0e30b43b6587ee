/*
 * Applies a rules dictionary to the spans of each drive group, reducing matched runs of spans into
 * single spans. ProcessTextSpan computes each span's matched predicates, stores them as PREDS and
 * queues them in predsets. At the end of a group, ProcessGroup walks every position and asks the
 * dictionary for candidate alternatives. Each candidate is checked with FindReducable, and the
 * covered entries are replaced by the rule's result span. Every remaining span is then added to
 * the analysis and the queue is cleared.
 */
package com.valnotix.NLP3.corpus.analyzer.grammateer;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;
import com.valnotix.NLP3.corpus.analyzer.Analyzer;
import com.valnotix.NLP3.correction.Alternatives;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.rules.runtime.RReduction;
import com.valnotix.NLP3.rules.runtime.RulesDic;
import com.valnotix.NLP3.utils.CharUtils;

import java.util.Map;
import java.util.Vector;

/**
 * The Rules Analyzer class derived from Analyzer 
 * @see Analyzer
 * @see RulesDic
 */
public class RulesAnalyzer extends Analyzer<PositionalAnalysis>
{
	public static final int MAX_NUMBER_RIDS=512;
	public static final String ANALYSIS_NAME="rules";
	protected Vector<RPSet> predsets;
	protected Alternatives alts;
	protected RulesDic rdict;
	protected ILocale locale;
	protected char[] alt;
	/**
	 * This buffer receives the record ids from GetRecords in FindReducable.
	 */
	protected int[] frids=null;
	
	public RulesAnalyzer(Map<String,Object> arguments) throws Exception
	{
		super(ANALYSIS_NAME,arguments);
		ILexiconDoc lex=(ILexiconDoc)properties.get("analyzer.lexicon");
		if (null==lex)
		{
			throw new Exception("Null Lexicon object. Cannot run <rules> analysis");
		}
		
		rdict = new RulesDic(arguments);
		
		for (int i=0;i<lex.Count();i++)
		{
			if (lex.getType(i)==ILexiconDoc.LOCALE_LEXICON_TYPE)
			{
				locale=lex.getLocale(lex.getID(i),lex.getFlags(i));
			}else if (lex.getType(i)==ILexiconDoc.RULES_LEXICON_TYPE)
			{
				rdict.LoadData(lex.getStream(i));
			}
		}
		String name=rdict.Name();
		if (null!=name) this.AnalysisName(name);
		properties.put("analyzer.main.dic", rdict);
		properties.put("analyzer.locale",locale);
		predsets=new Vector<RPSet>();
		alts=new Alternatives(4096);
		// The alternative buffer is sized to the deepest rule.
		alt=new char[rdict.MaxRuleDepth()];
		frids=new int[MAX_NUMBER_RIDS];
	}

	@Override
	protected Analysis CreateAnalysis()
	{
		return (new PositionalAnalysis(ANALYSIS_NAME));
	}
	
	/**
	 * Looks up the zero-terminated alternative and, for each matching record, takes the rule id
	 * from its top 16 bits. It checks IsReducable for each element j against the span at pos+j and
	 * returns the first record whose elements all pass, or 0 when none does.
	 */
	protected int FindReducable(char[] alt, int pos) throws Exception
	{
		int i,j,rid;
		int wlen=CharUtils.wcslen(alt);
		int crids=rdict.GetRecords(alt, wlen, frids);
		
		for (i=0;i<crids;i++)
		{
			rid=(frids[i]>>16)&0xFFFF;
			rdict.InitRuleEvaluation(rid);
			
			for (j=0;j<wlen;j++)
				if (!rdict.IsReducable(predsets.get(pos+j).predicate, rid, alt[j])) break;
			
			if (j==wlen)
			{
				return frids[i];
			}
		}
		return 0;
	}

	/**
	 * Prints the document name and the text from the span at i to the end of the span at i plus
	 * the length of alt minus one.
	 */
	protected void DisplayFoundedPattern(char[] alt,int i)
	{
		int pos=0, len=0;
		pos=predsets.get(i).predicate.Position();
		for (int j=0;alt[j]!=0;j++)				
		i++;
		len=predsets.get(i-1).predicate.Position()+predsets.get(i-1).predicate.Length()-pos;
		System.out.println(current_doc.GetName()+": "+new String(this.contents,pos,len));
	}
	
	protected void ProcessGroup() throws Exception{
		int i,j;
		int rid,rrid;
		int off,len;
                int count;
		
		
		try{
			for (i=0;i<predsets.size();i++)
			{
				alts.Clear(null,0,0,null);
                                // Alternatives are cleared and recomputed for every start position
                                // i.
                                count=rdict.FindRules(predsets, i, predsets.size(), alts); //mark possible alternatives
				if (count>0) 
				{
					for (j=0;j<count;j++)
					{
						alts.Get(j,alt);
						rrid=FindReducable(alt,i);// check headwords
						if (0!=rrid)
						{
							// rrid packs the rule id in bits 16-31, the offset in bits 8-15 and
							// the length in bits 0-7, so 0x00050102 gives rule 5, offset 1 and
							// length 2.
							rid=(rrid>>16)&0xFFFF;
							off=(rrid>>8)&0xFF;
							len=rrid&0xFF;
							int wlen=CharUtils.wcslen(alt);
							TextSpan[] spans=new TextSpan[wlen];
							for (int k=0;k<wlen;k++) spans[k]=predsets.get(k+i).predicate;
							
							RReduction reduction=new RReduction(rid,spans,alt,wlen,off,len);
							rdict.ReduceRuleHead(reduction);
							// Removing at the same index shifts later entries down, so with offset
							// 1 and length 2 entries i+1 and i+2 become one new entry at i+1.
							for (int k=0;k<len;k++) predsets.remove(off+i);
							RPSet preds=new RPSet(reduction.rspan,rdict.NumOfPredicates());
							rdict.ComputeMatchedPredicates(reduction.rspan, preds);
							predsets.add(i+off, preds);
							// Only the first reducible alternative is applied for this position.
							break;
						}
					}
				}
			}
		}catch(Exception ex)
		{
			// The error is printed and then rethrown to the caller.
			System.out.println(ex);
			ex.printStackTrace();
			throw ex;
		}
	}
	
	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup)
			throws Exception
	{
		RPSet preds=(RPSet)pspan.GetProperty("PREDS");
		// An existing PREDS set is reused, but its predicates are recomputed either way.
		if (preds==null) preds=new RPSet(pspan,rdict.NumOfPredicates());
		rdict.ComputeMatchedPredicates(pspan, preds);
		pspan.PutProperty("PREDS", preds);
		predsets.add(preds);
		// Spans are only queued until the group ends, because rules can match across several of
		// them.
		if (fEndOfDriveGroup)
		{
			ProcessGroup();
			for (int i=0;i<predsets.size();i++)
			{
				this.analysis.AddSpan(predsets.get(i).predicate);
				if (!this.monitor.NewTextSpan(predsets.get(i).predicate)) return;
			}
			predsets.clear();
		}
	}
}
