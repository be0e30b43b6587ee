/*
 * Receives callbacks during analysis for each new document, paragraph, sentence and token, for
 * analysis start and end, and for text spans being created, deleted, changed or merged. Each
 * callback returns a boolean, and properties arrive as a name-to-value map.
 */
package com.valnotix.NLP3.corpus;

import com.valnotix.NLP3.interfaces.Paragraph;
import com.valnotix.NLP3.interfaces.Sentence;
import com.valnotix.NLP3.interfaces.Token;

import java.util.Map;

public interface IMonitor {
	public void UseProperties(Map<String,Object> args);

	public void EndOfProcessing();

	public boolean NewDocument(IDocument doc);

	public boolean NewParagraph(Paragraph paragraph);

	public boolean NewSentence(Sentence sentence);

	public boolean NewToken(Token token);

	public boolean StartAnalysis(String analysis_name);

	public boolean EndAnalysis(String analysis_name);

	public boolean NewTextSpan(TextSpan span);

	public boolean DeleteTextSpan(TextSpan span);

	public boolean ModifyTextSpan(TextSpan span);

	public boolean ReduceTextSpans(TextSpan accum_span, TextSpan... spans);
}
