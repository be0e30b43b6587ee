/*
 * Cuts each incoming text span into one span per line, adding each to the analysis and reporting
 * it to the monitor until the monitor returns false.
 */
package com.valnotix.NLP3.corpus.analyzer.inflection;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;
import com.valnotix.NLP3.corpus.analyzer.Analyzer;
import com.valnotix.NLP3.corpus.analyzer.Position;

import java.util.Map;

public class LineAnalyzer extends Analyzer<PositionalAnalysis>
{
  public static final String  ANALYSIS_NAME  = "line";
  
  private Position  tmpPos = new Position(0,0);
  
  public LineAnalyzer(Map<String, Object> arguments) throws Exception
  {
    super(ANALYSIS_NAME,arguments);
    analysis = new PositionalAnalysis(ANALYSIS_NAME);
  }

  protected Analysis 
  CreateAnalysis() // factory method
  {
    return  new PositionalAnalysis(ANALYSIS_NAME);  
  }
  /**
   * Reads characters until '\n' or 0, then restores the starting offset and sets the length to the
   * saved length minus the length left in pos; that count is returned.
   */
  private int  read_line(Position pos) throws Exception
  {
    tmpPos.SetPosition(pos);
    char  c = 1;
    do{
      c = GetChar(pos);
    }while(c != '\n' && c != 0); 
    pos.offset  = tmpPos.offset;
    pos.length  = tmpPos.length - pos.length;
    return   pos.length;
  }
  protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception
  {
    if(pspan != null) {
      TextSpan  span;
      Position  spos = new Position(pspan.Position(),pspan.Length());      
      while(read_line(spos) > 0) {
        // Subtracting one drops the terminator. For a span at 10 of length 12 whose first read
        // counts 5, the line is (10,4), the next offset is 15 and the remaining length is 7.
        span = new TextSpan(spos.offset,spos.length-1);
        analysis.AddSpan(span);
        if(!monitor.NewTextSpan(span))
          return ;
        spos.offset += spos.length;
        spos.length  = pspan.Length()-(spos.offset-pspan.Position());
      }
    }
  }
}
