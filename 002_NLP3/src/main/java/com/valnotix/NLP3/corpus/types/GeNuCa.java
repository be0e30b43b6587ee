package com.valnotix.NLP3.corpus.types;

import com.valnotix.NLP3.corpus.analyzer.gazeteer.MAttrs;
import com.valnotix.NLP3.morphology.IMorphology;
import com.valnotix.NLP3.rules.runtime.values.RObject;
import com.valnotix.NLP3.rules.runtime.values.RSet;

import java.util.Vector;

/**
 * Runtime value that compares gender, number and case (GeNuCa)
 * attribute sets according to a match mode.
 */
public class GeNuCa extends RObject {
	
	/**
	 * Mask for just gender features from a gender,number,case (GeNuCa) triple
	 */
	protected static final RSet GENDER = new RSet(IMorphology.NUM_ATTRIBUTES,IMorphology.GENDER);
	
	/**
	 * Mask for just plurality from a gender,number,case (GeNuCa) triple
	 */
	protected static final RSet NUMBER = new RSet(IMorphology.NUM_ATTRIBUTES,IMorphology.NUMBER);

	/**
	 * Mask for just case features from a gender,number,case (GeNuCa) triple
	 */
	protected static final RSet CASE = new RSet(IMorphology.NUM_ATTRIBUTES,IMorphology.CASE);

	/**
	 * The attribute sets of the words held by this value
	 */
	protected final Vector<RSet> attr_sets = new Vector<RSet>();
	
	/**
	 * The mode of the tripple match
	 */
	protected final int mode;
	
	/**
	 * Creates a GeNuCa value with the given match mode
	 */
	public GeNuCa(int mode)
	{
		this.mode = mode;
	}
	
	/**
	 * Add word attributes to gncf
	 * @param attrs
	 */
	public void AddAttributes(RSet attrs)
	{
		this.attr_sets.add(attrs);
	}
	
	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.rules.runtime.values.RObject#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		MAttrs rset = new MAttrs(); GeNuCa gnc = (GeNuCa)obj;
		for ( int i = 0; i < attr_sets.size(); i++ )
		{
			for ( int j = 0; j < gnc.attr_sets.size(); j++ )
			{
				switch ( mode )
				{
					case 1: //....... GenNumCas
						if (	attr_sets.get(i).Join(GENDER, rset) == null || rset.Size() == 0 ||
								rset.Join(gnc.attr_sets.get(j),rset) == null || rset.Size() == 0 )
							continue;
						// fall through

					case 2: //....... NumCas
					case 3: //....... Number
						if (	attr_sets.get(i).Join(NUMBER, rset) == null || rset.Size() == 0 ||
								rset.Join(gnc.attr_sets.get(j),rset) == null || rset.Size() == 0 )
							continue;
						if ( 3 == mode ) return true;
						// fall through

					case 4: //....... Case
						if (	attr_sets.get(i).Join(CASE, rset) == null || rset.Size() == 0 ||
								rset.Join(gnc.attr_sets.get(j),rset) == null || rset.Size() == 0 )
							continue;
						return true;

					default: return false;
				}

			}
		}
		
		return false;
	}

}
