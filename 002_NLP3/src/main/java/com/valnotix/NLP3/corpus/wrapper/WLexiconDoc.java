package com.valnotix.NLP3.corpus.wrapper;

import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.locale.NLP_Factory;

public class WLexiconDoc extends LexiconDoc {

	public WLexiconDoc(String lexname) throws Exception
	{
		super(lexname, new NLP_Factory());
		this.Open();
	}
}
