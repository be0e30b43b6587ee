/*
 * Builds a chain of analyzers from flat "analyzer.*" configuration keys and runs them one after
 * another on each document. The constructor reads analyzer.count, then for each 1-based index it
 * loads the named class and builds that analyzer's argument map from objects made through
 * single-String constructors. It then constructs the analyzer reflectively with that map. Use
 * hands the monitor to every child, and Process passes the document to each child in index order.
 * ProcessTextSpan is not supported, so spans are only handled by the children.
 */
package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.IMonitor;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.LinearAnalysis;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class Synthesizer extends Analyzer <LinearAnalysis> {

	protected static final 
	String		ANALYSIS_NAME	= "synthesizer";
	
	@SuppressWarnings("unchecked")
	public Synthesizer(Map<String,Object> arguments) throws Exception {
		super(ANALYSIS_NAME, arguments);
		
		analysis		= new LinearAnalysis(ANALYSIS_NAME);
		
		String val =(String) arguments.get(ANALYZER_COUNT);
		
		if( val == null )
			throw new Exception( "Missing argument from config file: " + ANALYZER_COUNT );
		
		int count = Integer.parseInt( val );
		// A count below 1 is rejected; a non-numeric value makes parseInt throw
		// NumberFormatException.
		if( count < 1 )
			throw new Exception( "Illegal argument value for argument: " + ANALYZER_COUNT + ", value: " + val );
		
		
		analyzers = new Analyzer[count];
		
		Class[] analyzer_args_types = { Map.class };
		Class[] analyzer_arg_args_types = { String.class };
		for( int i=1; i <= count; i++ ) {
			// %1 is replaced by the analyzer index, so with i = 2 the class key is
			// "analyzer.2.class".
			String name = ANALYZER_CLASS.replace( "%1", ""+i );
			String value = (String) arguments.get( name );
			String	use = null;
			String	drived  = null;
			Class cls = Class.forName( value );
			// Each analyzer class needs a public constructor that takes a single Map.
			Constructor analyzer_constructor = 	cls.getConstructor( analyzer_args_types );
			HashMap<String,Object>	analyzer_arg_arguments = new HashMap<String,Object>(); 
			name = ANALYZER_USE.replace( "%1", ""+i );
			use = (String) arguments.get( name );
			
			name = ANALYZER_DRIVED.replace( "%1", ""+i );
			drived = (String) arguments.get( name );
			
			name = ANALYZER_ARGS_COUNT.replace( "%1", ""+i );
			value = (String) arguments.get( name );
			// parseInt throws when the args.count key is absent, so every analyzer needs this
			// entry, even one with the value 0.
			int analyzer_args_count = Integer.parseInt( value );
			for( int j=1; j <= analyzer_args_count; j++ ) {
				String arg_name;
				name = ANALYZER_ARGS_ARG_CLS.replace( "%1", ""+i );
				// %2 is replaced by the argument index, so analyzer 1's second argument class is
				// read from "analyzer.1.args.2.class".
				name = name.replace( "%2", ""+j );
				value = (String) arguments.get( name );
				Class arg_class = Class.forName( value );
				Constructor arg_constructor = arg_class.getConstructor(analyzer_arg_args_types);
				if( arg_constructor == null )
					throw new Exception( "Argument class does not a string based constructor. Arg: " +
										  name + ", Class: " + value );
				name = ANALYZER_ARGS_ARG_NAM.replace( "%1", ""+i );
				name = name.replace( "%2", ""+j );
				arg_name = (String) arguments.get( name );
				
				name = ANALYZER_ARGS_ARG_VAL.replace( "%1", ""+i );
				name = name.replace( "%2", ""+j );
				value = (String) arguments.get( name );
				Object[] initargs = { value };
				// The value string goes to the argument class's String constructor, and the object
				// it returns is stored under the configured name; a repeated name replaces the
				// earlier object.
				Object object =  arg_constructor.newInstance(initargs );
				analyzer_arg_arguments.put( arg_name, object );
			}
			Object[] analyzer_arguments = { analyzer_arg_arguments };
			// Slot i-1 holds analyzer i, so the array follows configuration order.
			analyzers[i-1] = (Analyzer<?>)analyzer_constructor.newInstance( analyzer_arguments );
			analyzers[i-1].Use( use );
			analyzers[i-1].Drived( drived );
		}
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new LinearAnalysis(ANALYSIS_NAME);
	}


	@Override
	public void Use(IMonitor monitor) throws Exception {
		this.monitor = monitor;
		for( int i=0; i < analyzers.length; i++  ) {
			analyzers[i].Use(monitor);
		}
	}

	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception {
		throw new Exception( "ProcessTextSpan method is not implemented in Synthesizer analyzer" );
	}
	

	@Override
	public void Process(IDocument doc) throws Exception {
		for( int i=0; i < analyzers.length; i++  ) {
			analyzers[i].Process(doc);
		}
	}

	
	Analyzer[]	analyzers;
	
	
	static final String	ANALYZER_COUNT		= "analyzer.count";
	static final String	ANALYZER_CLASS		= "analyzer.%1.class";
	static final String	ANALYZER_USE		= "analyzer.%1.use";
	static final String	ANALYZER_DRIVED 	= "analyzer.%1.drived";
	static final String	ANALYZER_ARGS_COUNT	= "analyzer.%1.args.count";
	static final String	ANALYZER_ARGS_ARG_CLS= "analyzer.%1.args.%2.class";
	static final String	ANALYZER_ARGS_ARG_NAM= "analyzer.%1.args.%2.name";
	static final String	ANALYZER_ARGS_ARG_VAL= "analyzer.%1.args.%2.value";
	
}
