package com.valnotix.NLP3.corpus.wrapper;

import com.valnotix.NLP3.dictionary.DAWG;

import java.io.FileInputStream;

public class WDawg extends DAWG {

	public WDawg (String dictpath) throws Exception
	{
		FileInputStream stream = new FileInputStream(dictpath);
		LoadData(stream);
	}

}
