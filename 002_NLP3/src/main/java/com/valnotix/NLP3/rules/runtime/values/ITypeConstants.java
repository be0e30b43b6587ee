/*
 * Type ids shared by value tags and stream type signatures; all but UNKN_TYPE_ID are char literals
 * widened to int, so 'n' compares equal to 110.
 */
package com.valnotix.NLP3.rules.runtime.values;

public interface ITypeConstants {

	static final int UNKN_TYPE_ID = 0;

	static final int TEXT_TYPE_ID = 't';
	static final int NUMERAL_TYPE_ID = 'n';
	static final int SET_TYPE_ID = 's';
	static final int SYMBOL_TYPE_ID = 'i';
	static final int EXPR_TYPE_ID = 'e';
	static final int VARIABLE_TYPE_ID = 'v';
	static final int FEAT_FUN_TYPE_ID = 'r';
	static final int OBJ_FUN_TYPE_ID = 'j';
	static final int PRED_FUN_TYPE_ID = 'd';
	static final int RULE_FUN_TYPE_ID = 'l';

}
