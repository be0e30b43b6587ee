package com.valnotix.NLP3.corpus.wrapper;

import com.valnotix.NLP3.locale.Locale;

public class WLocale extends Locale {
	
	public static final int SPWRD = 0;
	public static final int NRWRD = 1;
	public static final int FCWRD = 2;
	public static final int ACWRD = 3;
	public static final int WTHLTRS = 4;
	public static final int WTHDOTS = 5;
	public static final int WTHDGTS = 6;
	public static final int WTHSMBS = 7;
	public static final int WTHFRGN = 8;
	public static final int WTHSPAC = 9;
	public static final int NUM_ORTHO_VALUES = 10;
	
	public WLocale(String path) throws Exception
	{
		super(path);
	}

	public static final String[] names = {
		"SpWrd",
		"NrWrd",
		"FcWrd",
		"AcWrd",
		"WthLtrs",
		"WthDots",
		"WthDgts",
		"WthSmbs",
		"WthFrgn",
		"WthSpac",
		""
	};
	
	/**
	 * Function to return string of ortographic values
	 * @return the names of the set orthographic flags, joined with '+'
	 */
	public static String GetOrtho(byte[] attrs)
	{
		String value = "";
		
		for ( int i = 0; i < NUM_ORTHO_VALUES; i++ )
		{
			int atts = 0xff & attrs[i/8];

			if ( (atts & (1 << (i % 8))) != 0 )
			{
				if ( value.length() != 0 )
					value += "+";
				value += names[i];
			}
			
		}
		
		return value;
	}
}
