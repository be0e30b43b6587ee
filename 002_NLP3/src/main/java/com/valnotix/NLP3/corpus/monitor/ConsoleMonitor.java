/*
 * Monitor that prints document, paragraph, sentence and analysis start and end events to standard
 * output, each stamped with the current time. Every boolean callback returns true, and the token,
 * text-span and property callbacks do nothing.
 */
package com.valnotix.NLP3.corpus.monitor;

import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.IMonitor;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.interfaces.Paragraph;
import com.valnotix.NLP3.interfaces.Sentence;
import com.valnotix.NLP3.interfaces.Token;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Simple monitor that prints processing events to the console to show the execution flow of the working program.
 *
 */
public class ConsoleMonitor implements IMonitor {
	
	/**
	 * Full date and time style in the default locale, shared by all callbacks; DateFormat is not
	 * synchronized, so calls from several threads need outside locking.
	 */
	DateFormat longTimestamp;
	
	public ConsoleMonitor() {
		longTimestamp = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
	}

	@Override
	public void EndOfProcessing() {
		System.out.println(longTimestamp.format(new Date()) + ": EndOfProcessing");
	}

	@Override
	public boolean NewDocument(IDocument document) {
		// The document's name is what identifies it in the log line.
		System.out.println(longTimestamp.format(new Date()) + ": NewDocument[" + document.GetName() + "]");
		return true;
	}

	@Override
	public boolean NewParagraph(Paragraph paragraph) {
		System.out.println(longTimestamp.format(new Date()) + ": NewParagraph");
		return true;
	}

	@Override
	public boolean NewSentence(Sentence sentence) {
		System.out.println(longTimestamp.format(new Date()) + ": NewSentence");
		return true;
	}

	@Override
	public boolean NewToken(Token token) {
		// Token events are not printed.
		return true;
	}

	@Override
	public boolean StartAnalysis(String analysis_name) {
		System.out.println(longTimestamp.format(new Date()) + ": StartAnalysis[" + analysis_name + "]");
		return true;
	}

	@Override
	public void UseProperties(Map<String, Object> properties) { }

	@Override
	public boolean DeleteTextSpan(TextSpan span) {
		return true;
	}

	@Override
	public boolean ModifyTextSpan(TextSpan span) {
		return true;
	}

	@Override
	public boolean NewTextSpan(TextSpan span) {
		return true;
	}

	@Override
	public boolean ReduceTextSpans(TextSpan result, TextSpan ... spans) {
		return true;
	}

	@Override
	public boolean EndAnalysis(String analysis_name) {
		System.out.println(longTimestamp.format(new Date()) + ": EndAnalysis[" + analysis_name + "]");
		return true;
	}

}
