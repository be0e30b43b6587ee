package com.valnotix.NLP3.corpus.monitor;

import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.IMonitor;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.interfaces.Paragraph;
import com.valnotix.NLP3.interfaces.Sentence;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.morphology.IMorphology;
import com.valnotix.NLP3.morphology.Morphology;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

public class XMLMonitor implements IMonitor
{
	FileWriter	writer = null;
	Morphology	morpho = null;
	
	int			pidx = 0;
	int			sidx = 0;
	int			tidx = 0;
	char[]		contents = null;
	byte[]		attrs = new byte[9];
	
	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#EndOfProcessing()
	 */
	public void EndOfProcessing ()
	{
		try
		{
			if ( writer != null )
			{
				if ( sidx > 0 )
					writer.write("</tokens></sen>");
				if ( pidx > 0 )
					writer.write("</sentences></par>\r\n");
				writer.write("</contents>");
				writer.write("</document>");
				writer.close();
				writer = null;
				tidx = 0;
				sidx = 0;
				pidx = 0;
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			writer = null;
			tidx = 0;
			sidx = 0;
			pidx = 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#UseProperties(java.util.Map)
	 */
	public void UseProperties ( Map<String,Object> properties)
	{
		this.morpho = (Morphology)properties.get("analyzer.main.dic");
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#NewDocument(com.valnotix.NLP3.corpus.IDocument)
	 */
	public boolean NewDocument(IDocument document)
	{
		try
		{
			if ( writer != null )
				EndOfProcessing ();
			
			String name  = document.GetName();
			int dotpos = name.lastIndexOf('.');
			if ( dotpos == -1 )
				dotpos = name.length();
			name = name.substring(0, dotpos) + ".xml";
			
			File dir = new File(document.GetCatalog());
			File file = new File(dir,name);
			
			writer = new FileWriter(file, Charset.forName("windows-1253"));
			writer.write("<?xml version=\"1.0\" encoding=\"windows-1253\"?>\r\n");
			writer.write("<document name=\"" + Escape(document.GetName()) + "\" catalog=\"" + Escape(document.GetCatalog()) + "\">");
			writer.write("<contents>");
			contents = document.GetContents();
			return true;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#NewParagraph(com.valnotix.NLP3.interfaces.Paragraph)
	 */
	public boolean NewParagraph(Paragraph paragraph)
	{
		if ( writer == null ) return false;
		try
		{
			if ( sidx > 0 )
			{
				writer.write("</tokens>");
				writer.write("</sen>");
			}
			if ( pidx > 0 )
			{
				writer.write("</sentences>");
				writer.write("</par>\r\n");
			}
			pidx++;
			writer.write("<par type=\"" + GetParType(paragraph.type) + "\">");
			writer.write("<text>");
			writer.write(Escape(new String(paragraph.chchars,paragraph.parstart,paragraph.parlength)));
			writer.write("</text>");
			writer.write("<sentences>");
			tidx = 0;
			sidx = 0;
			return true;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#NewSentence(com.valnotix.NLP3.interfaces.Sentence)
	 */
	public boolean NewSentence(Sentence sentence)
	{
		if ( writer == null ) return false;
		try
		{
			if ( sidx > 0 )
			{
				writer.write("</tokens>");
				writer.write("</sen>");
			}
			sidx++;
			writer.write("<sen type=\"" + GetSenType(sentence.type) + "\">");
			writer.write("<text>");
			writer.write(Escape(new String(sentence.chchars,sentence.senstart,sentence.senlength)));
			writer.write("</text>");
			writer.write("<tokens>");
			tidx = 0;
			return true;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#NewToken(com.valnotix.NLP3.interfaces.Token)
	 */
	public boolean NewToken(Token token)
	{
		if ( writer == null ) return false;
		try
		{
			writer.write("<tok type=\"" + Locale.getType(token.type) + "\" text=\"");
			writer.write(Escape(new String(token.chchars,token.tokstart,token.toklength)));
			if ( token.cids != 0 )
			{
				writer.write("\">");
				for ( int i = 0; i < token.cids; i++ )
				{
					morpho.get_aset(token.ids[i],attrs);
					writer.write("<lemma text=\"" + Escape(morpho.get_hw(token.ids[i])) + "\" pos=\"");
					writer.write(IMorphology.GetPOS(attrs) + "\" attributes=\"" + morpho.get_aset(token.ids[i]) + "\"/>");
				}
				writer.write("</tok>");
			}
			else
				writer.write("\"/>");
			return true;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}

	private String Escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String GetParType(int type)
	{
		switch ( type )
		{
			case Paragraph.PARAGRAPH_IS_UNKNOWN:		return "unknown";
			case Paragraph.PARAGRAPH_IS_SPACE:		return "space";
			case Paragraph.PARAGRAPH_IS_NORMAL:		return "normal";
		}
		return "???";
	}
	
	private String GetSenType(int type)
	{
		switch ( type )
		{
			case Sentence.SENTENCE_IS_UNKNOWN:		return "unknown";
			case Sentence.SENTENCE_IS_SPACE:		return "space";
			case Sentence.SENTENCE_IS_PARAGRAPH:		return "paragraph";
			case Sentence.SENTENCE_IS_NORMAL:		return "normal";
		}
		return "???";
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#StartAnalysis(java.lang.String)
	 */
	@Override
	public boolean StartAnalysis(String analysis_name) {
		try
		{
			writer.write("<analysis name=\"" + analysis_name + "\">");
			return true;
		}
		catch ( Exception ex )
		{
			System.out.println(ex);
			ex.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#EndAnalysis(java.lang.String)
	 */
	@Override
	public boolean EndAnalysis(String analysis_name) {
		try
		{
			writer.write("</analysis>");
			return true;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#DeleteTextSpan(com.valnotix.NLP3.corpus.TextSpan)
	 */
	@Override
	public boolean DeleteTextSpan(TextSpan span) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#ModifyTextSpan(com.valnotix.NLP3.corpus.TextSpan)
	 */
	@Override
	public boolean ModifyTextSpan(TextSpan span) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#NewTextSpan(com.valnotix.NLP3.corpus.TextSpan)
	 */
	@Override
	public boolean NewTextSpan(TextSpan span) {
		try
		{
			writer.write("<span offset=\"" + span.Position() + "\" length=\"" + span.Length() + "\">");
			writer.write("<contents>");
			writer.write(contents,span.Position(),span.Length());
			writer.write("</contents>");
			if ( span.Size() > 0 )
			{
				writer.write("<annotations>");
				Iterator<String> it = span.iterator();
				while ( it != null && it.hasNext() )
				{
					String key = it.next();
					String val = span.GetProperty(key).toString();
					writer.write("<tag name=\"" + key + "\" class=\"" + val.getClass().toString() + "\">");
					writer.write(val);
					writer.write("</tag>");
				}
				writer.write("</annotations>");
			}
			writer.write("</span>");
			return true;
		}
		catch ( Exception ex )
		{
			System.out.println(ex);
			ex.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.corpus.IMonitor#ReduceTextSpans(com.valnotix.NLP3.corpus.TextSpan, com.valnotix.NLP3.corpus.TextSpan[])
	 */
	@Override
	public boolean ReduceTextSpans(TextSpan result, TextSpan... spans) {
		return true;
	}

}
