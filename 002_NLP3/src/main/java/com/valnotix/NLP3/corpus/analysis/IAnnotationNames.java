package com.valnotix.NLP3.corpus.analysis;

public interface IAnnotationNames {
	
	// ////////////// Analysis Specific Annotation Names ////////////////////
	String TOKEN_TEXT_ANN = "TTEXT";
	String RULE_TEXT_ANN = "RULE";
	String ORTHOGRAPHY_ANN = "ORTHO";
	String LEMMA_HW_ANN = "LEMMA";
	String ATTRIBUTES_ANN = "ATTRS";
	String LEMMA_POS_ANN = "POS";
	String MORPHO_INSTS_ANN = "MORPHO";
	String MATCHED_PREDS_ANN = "PREDS";
	String DUMP_DIR_ANN = "DMPDIR"; 
	String DOC_CONTENTS_ANN = "CONTENTS";

}
