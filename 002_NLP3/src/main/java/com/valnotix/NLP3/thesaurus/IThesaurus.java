package com.valnotix.NLP3.thesaurus;

import com.valnotix.NLP3.morphology.IMorphology;

import java.util.Arrays;

/**
 * The string tables of the thesaurus, printed as C++ source by tools/Unicode2Int. The parts of
 * speech and the other morphological attributes are those of IMorphology, in its order; the
 * Greek tables hold their Greek abbreviations. The other tables are empty.
 */
public interface IThesaurus
{
	public static final String[] sa_values = {};
	public static final String[] fa_values = {};
	public static final String[] da_values = {};
	public static final String[] t_values = {};
	public static final String[] const_values = {};

	public static final String[] pos_values_en = Arrays.copyOf(IMorphology.names, IMorphology.NUM_POS);
	public static final String[] pos_values = {
		"ουσ", "ρημ", "επιθ", "αρθρ", "αντων", "επιρρ", "προθ", "συνδ", "μορ", "αριθμ", "επιφ", "μετοχ"
	};

	public static final String[] ma_values_en = Arrays.copyOfRange(IMorphology.names, IMorphology.NUM_POS, IMorphology.NUM_ATTRIBUTES);
	public static final String[] ma_values_gr = {
		"αρσ", "θηλ", "ουδ", "εν", "πληθ", "ονομ", "γεν", "αιτ", "κλητ", "1πρ", "2πρ", "3πρ",
		"ενεστ", "παρατ", "μελλ_εξ", "αορ", "μελλ_στ", "παρακ", "υπερσ", "μελλ_συντ",
		"οριστ", "υποτ", "προστ", "απαρ", "ενεργ", "παθ", "θετ", "συγκρ", "υπερθ",
		"οριστικό", "αόριστο", "προσωπ", "κτητ", "αυτοπ", "δεικτ", "αναφ", "ερωτ", "επιτατ", "αδύν", "δυνατ",
		"απολ", "τακτ", "πολλαπλ", "περιλ",
		"παρατακτ", "υποτακτ", "κύριο", "συντομ", "άκλιτο", "υποκορ", "βοηθ", "απρόσ", "αποθ", "λόγιο", "λαϊκό"
	};
}
