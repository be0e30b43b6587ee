package com.valnotix.NLP3.corpus.types;

import com.valnotix.NLP3.morphology.IMorphology;
import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.values.RObject;
import com.valnotix.NLP3.rules.runtime.values.RSet;

/**
 * Runtime value holding the morphologic instances (lemma and attributes)
 * of an analyzed token.
 */
public class Morpho extends RObject {

	/**
	 * An instance of an analyzed morphology token 
	 */
	protected Instance[] instances;
	
	/**
	 * Creates a Morpho object with a specified number
	 * of instances.
	 * @param siz - number of instances in this Morphology object
	 */
	public Morpho(int siz)
	{
		instances = new Instance[siz];
	}
	
	/**
	 * Add an instance to a newly created Morpho object
	 * @param idx - instance index
	 * @param lemma - the string representation of the morphologic instance (i.e. server)
	 * @param attrs - attributes pertaining this instance
	 */
	public void AddInstance(int idx, String lemma, RSet attrs)
	{
		instances[idx] = new Instance(lemma,attrs);
	}
	
	/**
	 * Returns the number of morphologic instances
	 * @return int - the number of instances in this Morpho object
	 */
	public int Size() { return instances.length; }

	/**
	 * Returns the lemma of the specified instance
	 * @param idx - the index of the desired instance
	 * @return String - the string representation of the morphologic instance at the index
	 */
	public String Lemma(int idx) { return instances[idx].lemma; }
	
	/**
	 * Returns the attribute RSet of the specified instance
	 * @param idx - the index of the desired instance
	 * @return RSet - the attributes of the morphologic instance at the index
	 */
	public RSet Attributes(int idx) { return instances[idx].attrs; }

	
	/**
	 * Checks whether this Morpho object has an instance matching the given RSet
	 * @param runtime - the executing runtime
	 * @param rset - a runtime set. If Morpho object hasn't an instance with matching attributes set (RSet) returns null.
	 * @return Morpho - this object if an instance matches, otherwise null
	 */
	public Morpho Contains ( IRuntime runtime, RSet rset )
	{
		RSet res = new RSet(rset.MaxMemberIdx()+1);
		for ( int i = 0; i < instances.length; i++ )
		{
			if (	rset.Join(instances[i].attrs,res) != null &&
					res.equals(rset) )
				return this;
		}
		return null;
	}
		
	/* (non-Javadoc)
	 * @see com.valnotix.NLP3.rules.runtime.values.RObject#toString()
	 */
	public String toString()
	{
		String ret = "";
		for ( int i = 0; i < instances.length; i++ )
		{
			ret += "[";
			ret += instances[i].lemma;
			ret += ",";
			ret += IMorphology.GetASet(instances[i].attrs.RawBytes());
			ret += "]";
		}
		
		return ret;
	}
	
	/**
	 * Class to hold the data of morphologic analysis
	 *
	 */
	public static class Instance
	{
		/**
		 * The string representation of the morphologic instance
		 */
		public String lemma;
		
		/**
		 * The attributes of the morphologic instance
		 */
		public RSet attrs;
		
		/**
		 * Constructs an Instance object
		 * @param lemma
		 * @param attrs
		 */
		public Instance ( String lemma, RSet attrs )
		{
			this.lemma = lemma;
			this.attrs = attrs;
		}
	}
}
