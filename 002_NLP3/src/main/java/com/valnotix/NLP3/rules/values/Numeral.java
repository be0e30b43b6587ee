package com.valnotix.NLP3.rules.values;

public class Numeral extends Value
{
	public static final char SIGNATURE = 'n';
	
	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	public Numeral(String number)
	{
		super(number);
	}

	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/
	public String toString()
	{
		return value.toString();
	}
	
	public short[] toShortArray()
	{
		String value = (String)this.value;
		
		// 0 : SIGNATURE
		// 1 : number of digits
		// 2, 3, ... : digits
		
		short[] caval = new short[value.length()+2];
		// Example: "42" encodes as ['n', 2, '4', '2'], one short per character after the signature
		// and length.
		caval[0] = (short)SIGNATURE;
		caval[1] = (short)value.length();
		for (int i=0; i < value.length(); i++)
		{
			caval[i+2] = (short)value.charAt(i);
		}
		return caval;
	}

}
