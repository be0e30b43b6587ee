package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.ILexiconDoc;

/**
 * Basic interface all tools. It provide accessibility methods to tool object.
 * Tools are not lexicon but are always related to a lexicon.
 *
 */
public interface ITool 
 {
 	/**
 	 * Set a reference to the specified lexicon to this tool.
 	 * Method must be called prior to any usage of this tool. DO not make again
 	 * copy of the lexicon
 	 * @param lex_doc - valid ILexiconDoc object
 	 * @return zero or error code
 	 * @throws exception
 	 */
 	public int SetMainDict(ILexiconDoc lex_doc)throws Exception;
 }
