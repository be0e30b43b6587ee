package com.valnotix.NLP3.corpus.analysis;

public interface IPropertyNames {
	
	String MAIN_DICT_ANALYZER_PROP = "analyzer.main.dic";
	String LEXICON_ANALYZER_PROP= "analyzer.lexicon";
	String ABR_DICT_ANALYZER_PROP= "analyzer.abr.dic";
	String LOCALE_ANALYZER_PROP = "analyzer.locale"; 
	String NUM_NLNS_AS_PARAGRAPH_MARK = "analyzer.paragraph.num_nlns_as_paragraph_mark";
	String ANALYSIS_NAME = "analyzer.name"; 
	String DUMPER_DIRECTORY_PROP = "dumper.directory"; 
	String DUMPER_ANALYSIES_PROP = "dumper.analysies"; 

}
