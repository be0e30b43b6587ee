package com.valnotix.NLP3.morphology;

import com.valnotix.NLP3.dictionary.trie.CompressedTRIE;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IValidID;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The morphology lexicon: a trie of word forms whose keys (written by Word) hold a lemma index
 * in bits 0-17 and an attribute-set index in bits 18-30, followed by the attribute-set table
 * (int count, 9 bytes each) and the lemma table (int count, each a short length and its chars),
 * as CompileMorphology writes them. Each further LoadData adds one more such lexicon, whose
 * indices follow those already loaded.
 */
public class Morphology extends CompressedTRIE implements IMorphology
{
	protected Vector<byte[]> asets = new Vector<byte[]>();
	protected Vector<String> lemmas = new Vector<String>();
	/** The lexicon loaded next and the offset its keys need to index the shared tables. */
	protected Morphology next = null;
	protected int base = 0;

	public Morphology() throws Exception
	{
	}

	@Override
	public void LoadData( InputStream is ) throws Exception
	{
		if ( automat != null )
		{
			if ( next == null )
			{
				next = new Morphology();
				next.asets = asets;
				next.lemmas = lemmas;
				next.base = ( asets.size() << Word.ATTRIBUTE_INDEX_OFFSET ) | lemmas.size();
			}
			next.LoadData( is );
			return;
		}
		super.LoadData( is );

		DataInputStream in = new DataInputStream( is );
		for ( int n = in.readInt(); n > 0; n-- )
		{
			byte[] aset = new byte[9];
			in.readFully( aset );
			asets.add( aset );
		}
		for ( int n = in.readInt(); n > 0; n-- )
			lemmas.add( FileUtils.read_name( in ) );
	}

	@Override
	public boolean CheckWord( char[] wrd, int start, int wlen ) throws Exception
	{
		return super.CheckWord( wrd, start, wlen ) || ( next != null && next.CheckWord( wrd, start, wlen ) );
	}

	@Override
	public int GetRecords( char[] wrd, int wlen, int[] keys ) throws Exception
	{
		int crecs = super.GetRecords( wrd, wlen, keys );
		for ( int i = 0; i < crecs; i++ )
			keys[i] += base;
		if ( next != null && crecs < keys.length )
		{
			int[] more = new int[keys.length - crecs];
			int cmore = next.GetRecords( wrd, wlen, more );
			System.arraycopy( more, 0, keys, crecs, cmore );
			crecs += cmore;
		}
		return crecs;
	}

	@Override
	public int GetWords( IValidID valid, IAlternatives matches ) throws Exception
	{
		IValidID rebased = rid -> valid.get_order( rid + base );
		super.GetWords( rebased, matches );
		return next != null ? next.GetWords( valid, matches ) : matches.Count();
	}

	public void get_aset( int id, byte[] attrs )
	{
		System.arraycopy( asets.get( id >>> Word.ATTRIBUTE_INDEX_OFFSET & ( ( 1 << Word.ATTRIBUTE_NUM_BITS ) - 1 ) ), 0, attrs, 0, 9 );
	}

	public String get_aset( int id )
	{
		byte[] attrs = new byte[9];
		get_aset( id, attrs );
		return IMorphology.GetASet( attrs );
	}

	public String get_hw( int id )
	{
		return lemmas.get( id & ( ( 1 << Word.LEMMA_NUM_BITS ) - 1 ) );
	}
}
