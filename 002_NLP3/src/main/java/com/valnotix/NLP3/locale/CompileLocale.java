package com.valnotix.NLP3.locale;

import com.valnotix.NLP3.interfaces.ILocale;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The four containers below are filled by Compile and nothing here clears them; main makes a fresh
 * instance for each run.
 */
public class CompileLocale {

	private static final String LOCALE_TAG = "locale";
	private static final String ALPHABET_TAG = "alphabet";
	private static final String LETTER_TAG = "letter";
	private static final String LCLASS_TAG = "lclass";
	private static final String PCLASS_TAG = "pclass";
	private static final String LETTERS_TAG = "letters";
	private static final String PHONEMES_TAG = "phonemes";
	private static final String LANGID_ATTRIBUTE = "lang_id";
	private static final String LANGSUBID_ATTRIBUTE = "lang_subid";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String UTF_ATTRIBUTE = "utf_code";
	private static final String FCAP_ATTRIBUTE = "fcap";
	private static final String ACAP_ATTRIBUTE = "acap";
	private static final String ATTRS_ATTRIBUTE = "attributes";
	private static final String BASIC_ATTRIBUTE = "basic";
	private static final String LEVELS_ATTRIBUTE = "levels";
	
	
	/**
	 * One alphabet entry as Compile writes it: its own code, the codes of its fcap and acap
	 * letters (its own code when none resolves), and the OR of its attribute flags.
	 */
	static class Letter {
		short utf_code;
		short fcap_code;
		short acap_code;
		short attributes;
	}
	
	static class LetterClass {
		short basic;	// utf code of basic letter in the class
		short[] letters; // utf codes of letters in the class
	}
	
	/**
	 * levels is a bit mask where level n sets bit n; phonemes holds one array of letter codes per
	 * phoneme, in document order.
	 */
	static class PhonemeClass {
		short levels;
		short[][] phonemes;
	}
	
	
	/**
	 * Maps an attribute name to its flag value, loaded from ILocale's parallel name and value
	 * arrays at the start of Compile.
	 */
	private TreeMap<String, Integer> sp_attributes = new TreeMap<String, Integer>();
	/**
	 * Letters keyed by name; a TreeMap iterates in name order, and that order fixes the order of
	 * letter records in the output.
	 */
	private TreeMap<String, Letter> sp_alphabet = new TreeMap<String, Letter>();
	/**
	 * Letter classes keyed by their basic letter's name, so a repeated basic replaces the earlier
	 * class.
	 */
	private TreeMap<String, LetterClass> sp_lclasses = new TreeMap<String, LetterClass>();
	/**
	 * Phoneme classes keep document order because they are appended to a Vector.
	 */
	private Vector<PhonemeClass> sp_pclasses = new Vector<PhonemeClass>();

	
	CompileLocale () {
	
	}
	
	/**
	 * Concatenates the values of the node's direct children, which for a text-only element gives
	 * its full text even when the parser split it into several text nodes.
	 */
	private String CollectCharacters(Node parent) {
		String chars = "";
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			chars += child.getNodeValue();
		}
		return chars;
	}
	
	/**
	 * Accepts three forms: "0x" followed by hex, so "0x430" gives 1072; any other string of two or
	 * more characters as decimal; and a single character as its own char value, so "7" gives 55,
	 * not 7.
	 */
	private short ParseUTF(String utf) {
		if (utf.length() > 1) {
			if (utf.charAt(0) == '0' && utf.charAt(1) == 'x') {
				return (short) Integer.parseInt(utf.substring(2), 16);
			}
			return (short) Integer.parseInt(utf, 10);
		}
		return (short) (utf.charAt(0));
	}
	
	/**
	 * ORs the flag values named in a comma-separated list; for example, two names with values 1
	 * and 4 give 5.
	 */
	private short ParseAttributes(String text) throws Exception {
		String[] attrs = text.split(",");
		short flags = 0;
		for (String sattr : attrs) {
			String attr = sattr.trim();
			Integer flag = sp_attributes.get(attr);
			// Blank items are skipped rather than rejected, so an empty attributes value yields 0.
			if (attr.length() > 0 && flag == null) {
				throw new Exception("Unknown attribute: " + attr);
			}
			if (attr.length() > 0)
				flags |= flag.shortValue();
		}
		return flags;
	}
	
	/**
	 * Builds a mask with bit n set for each listed level n; for example, "1,3" gives 2 | 8 = 10.
	 * Level 0 is rejected.
	 */
	private short ParseLevels(String text) throws Exception {
		String[] levels = text.split(",");
		short mask = 0;
		for (String slevel : levels) {
			String level = slevel.trim();
			int flag = Integer.parseInt(level);
			if (level.length() > 0 && flag == 0) {
				throw new Exception("Illegal levels list: " + text);
			}
			if (level.length() > 0)
				mask |= (1 << flag);
		}
		return mask;
	}
	
	/**
	 * Splits the text on '|' and maps each trimmed name to its letter's code. The basic letter is
	 * looked up separately and need not appear in the list.
	 */
	private LetterClass ParseLetterClass(String basic, String text) throws Exception {
		LetterClass lclass = null;
		String[] letters = text.split("\\u007c");
		if (letters != null) {
			lclass = new LetterClass();
			lclass.letters = new short[letters.length];
			for (int i = 0; i < letters.length; i++) {
				String ltr_name = letters[i].trim();
				Letter letter = sp_alphabet.get(ltr_name);
				if (letter == null) {
					throw new Exception("Letter <" + ltr_name + "> cannot be found in alphabet. Letter is in list: " + text);
				}
				lclass.letters[i] = letter.utf_code;
			}
			Letter ltr_basic = sp_alphabet.get(basic); 
			if (ltr_basic == null) {
				throw new Exception("Basic letter <" + basic + "> cannot be found in alphabet. ");
			}
			lclass.basic = ltr_basic.utf_code;
		}
		return lclass;
	}
	
	/**
	 * Phonemes are separated by '|' and the letters within one phoneme by ',', so "a,b|c" gives
	 * two phonemes of two and one codes. Every name must already be in the alphabet.
	 */
	private PhonemeClass ParsePhonemeClass(String text, short levels) throws Exception {
		String[] phonemes = text.split("\\u007c");
		PhonemeClass phnm_class = new PhonemeClass();
		phnm_class.levels = levels;
		phnm_class.phonemes = new short[phonemes.length][];
		for (int i = 0; i < phonemes.length; i++) {
			String phnm_text = phonemes[i].trim();
			String[] letters = phnm_text.split(",");
			short[] utf_codes = new short[letters.length];
			for (int j = 0; j < letters.length; j++) {
				Letter letter = sp_alphabet.get(letters[j].trim());
				if (letter == null) {
					throw new Exception("Letter <" + letters[j] + "> is not valid. It is elemenet of phoneme: " + phnm_text);
				}
				utf_codes[j] = letter.utf_code;
			}
			phnm_class.phonemes[i] = utf_codes;
		}
		return phnm_class;
	}
	
	/**
	 * The sections are read in this order because letter classes and phoneme classes look up
	 * letters in sp_alphabet, which is filled first.
	 */
	public short[] Compile(InputStream in) throws ParserConfigurationException, SAXException, IOException, Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource source = new InputSource(in);
		Document locale_doc = builder.parse(source);
		
		
		// The name/value pairs must be in sp_attributes before any letter's attributes are parsed.
		for (int i = 0; i < ILocale.flag_names.length; i++) {
			sp_attributes.put(ILocale.flag_names[i], ILocale.flag_values[i]);
		}
		// Only the first locale element is read; its lang_id and lang_subid are read as decimal
		// numbers.
		Node locale = locale_doc.getElementsByTagName(LOCALE_TAG).item(0);
		short lang_id = (short)Integer.parseInt(locale.getAttributes().getNamedItem(LANGID_ATTRIBUTE).getNodeValue());
		short lang_subid = (short)Integer.parseInt(locale.getAttributes().getNamedItem(LANGSUBID_ATTRIBUTE).getNodeValue());
		
		NodeList alphabets = locale_doc.getElementsByTagName(ALPHABET_TAG);
		if (alphabets.getLength() != 1) {
			throw new Exception("More than one (1) alphabets defined in localer");
		}
		// Only children named letter are used, so whitespace text nodes between them are passed
		// over by the name test.
		for (Node lnode = alphabets.item(0).getFirstChild(); lnode != null; lnode = lnode.getNextSibling()) {
			if (lnode.getNodeName().equals(LETTER_TAG)) {
				NamedNodeMap attrs = lnode.getAttributes();
				String name = attrs.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
				Letter letter = new Letter();
				letter.utf_code = ParseUTF(attrs.getNamedItem(UTF_ATTRIBUTE).getNodeValue());
				letter.attributes = ParseAttributes(attrs.getNamedItem(ATTRS_ATTRIBUTE).getNodeValue());
				// fcap and acap default to the letter's own code. They are replaced only when the
				// named letter was defined earlier. A later or unknown name makes get return null,
				// the field access throws, and the catch prints a message and keeps the default.
				letter.fcap_code = letter.acap_code = letter.utf_code;
				// try to resolve fcap and acap codes
				if (attrs.getNamedItem(FCAP_ATTRIBUTE) != null) {
					try {
						Letter fcap = sp_alphabet.get(attrs.getNamedItem(FCAP_ATTRIBUTE).getNodeValue());
						letter.fcap_code = fcap.utf_code;
					}
					catch (Exception ex) {
						System.out.println("Illegal or unknown fcap for letter: " + name);
					}
				}
				if (attrs.getNamedItem(ACAP_ATTRIBUTE) != null) {
					try {
						Letter acap = sp_alphabet.get(attrs.getNamedItem(ACAP_ATTRIBUTE).getNodeValue());
						letter.acap_code = acap.utf_code;
					}
					catch (Exception ex) {
						System.out.println("Illegal or unknown acap for letter: " + name);
					}
				}
				// A repeated name replaces the earlier letter, so the count written later is the
				// number of distinct names.
				sp_alphabet.put(name, letter);
			}
		}
		
		// getElementsByTagName searches the whole document, so letter classes are collected
		// wherever they appear.
		NodeList lclss = locale_doc.getElementsByTagName(LCLASS_TAG);
		for (int i = 0; i < lclss.getLength(); i++) {
			Node lcls_node = lclss.item(i);
			String basic = lcls_node.getAttributes().getNamedItem(BASIC_ATTRIBUTE).getNodeValue(); 
			Node ltrs_node;
			// Stops on the first letters child and leaves ltrs_node pointing at it.
			for (ltrs_node = lcls_node.getFirstChild(); ltrs_node != null; ltrs_node = ltrs_node.getNextSibling()) {
				String nd_name = ltrs_node.getNodeName(); 
				if (nd_name != null && nd_name.equals(LETTERS_TAG)) {
					break;
				}
			}
			sp_lclasses.put(basic, ParseLetterClass(basic, CollectCharacters(ltrs_node)));
		}
		
		NodeList pclasses = locale_doc.getElementsByTagName(PCLASS_TAG);
		for (int i = 0; i < pclasses.getLength(); i++) {
			Node pcls_node = pclasses.item(i);
			String levels = pcls_node.getAttributes().getNamedItem(LEVELS_ATTRIBUTE).getNodeValue();
			Node phnms_node;
			for (phnms_node = pcls_node.getFirstChild(); phnms_node != null; phnms_node = phnms_node.getNextSibling()) {
				String nd_name = phnms_node.getNodeName(); 
				if (nd_name != null && nd_name.equals(PHONEMES_TAG)) {
					break;
				}
			}
			sp_pclasses.add(ParsePhonemeClass(CollectCharacters(phnms_node), ParseLevels(levels)));
		}
		
		// For example, two letters, one class of three letters and no phoneme classes give 2 + 1 +
		// 8 + 1 + (2 + 3) + 1 = 18 shorts.
		Vector<Integer> codes = new Vector<Integer>();
		codes.add((int)lang_id);
		codes.add((int)lang_subid);
		codes.add(sp_alphabet.size());
		for (Letter letter : sp_alphabet.values()) {
			codes.add((int)letter.utf_code);		// 3. letter code
			codes.add((int)letter.fcap_code);		// 4. fcap code
			codes.add((int)letter.acap_code);		// 5. acap code
			codes.add((int)letter.attributes);		// 6. letter attributes
		}
		
		// Each class record is the basic code, the member count, then the member codes, in order
		// of basic letter name.
		codes.add(sp_lclasses.size());
		for (LetterClass lclass : sp_lclasses.values()) {
			codes.add((int)lclass.basic);
			codes.add(lclass.letters.length);
			for(short ltr_code : lclass.letters) {
				codes.add((int)ltr_code);
			}
		}
		
		// Each phoneme class record is the levels mask and the phoneme count, then for each
		// phoneme its length and letter codes.
		codes.add(sp_pclasses.size());
		for (PhonemeClass phoneme : sp_pclasses) {
			codes.add((int)phoneme.levels);
			codes.add(phoneme.phonemes.length);
			for (short[] phnm_arr : phoneme.phonemes) {
				codes.add(phnm_arr.length);
				for (short phnm_char : phnm_arr) {
					codes.add((int)phnm_char);
				}
			}
		}
		
		// shortValue keeps the low 16 bits of each collected value.
		short[] short_codes = new short[codes.size()];
		for (int i = 0; i < codes.size(); i++) {
			short_codes[i] = codes.get(i).shortValue();
		}
		return short_codes;
	}
	
	/**
	 * Reverses ParseAttributes: lists, in ILocale array order, the name of every flag that shares
	 * any bit with attrs, comma-separated.
	 */
	private String FormatAttributes(short attrs) {
		String attributes = "";
		for (int i = 0; i < ILocale.flag_values.length; i++) {
			if ((attrs & ILocale.flag_values[i]) != 0) {
				if (attributes.length() > 0) {
					attributes += ",";
				}
				attributes += ILocale.flag_names[i];
			}
		}
		return attributes;
	}
	
	/**
	 * A letter's name in DeCompile's output: its place in the .loc and its code. Compile sorts the
	 * letters by name, so the names keep the .loc's order.
	 */
	private String LetterName(short[] codes, short code) {
		int i = 0;
		// Letter record i begins at index 3 + 4*i, after lang_id, lang_subid and the count, and
		// starts with the utf code.
		while (codes[4*i + 3] != code)
			i++;
		// For example, the third letter with code 0x430 is named "00002_0x430".
		return String.format("%05d_0x%x", i, code);
	}
	
	/**
	 * Walks the layout written by Compile and prints it as Compile reads it. Each letter record is
	 * four shorts; letters and classes name letters by LetterName. Letters whose fcap or acap is
	 * another letter come after the others, as Compile looks those up among the letters before.
	 */
	public void DeCompile(OutputStream stream, short[] codes) throws Exception {
		PrintStream out = new PrintStream(stream);
		int idx = 0;
		out.println("<?xml version=\"1.0\"?>");
		out.println("<locale " + LANGID_ATTRIBUTE + "=\"" +
				codes[idx] + "\" " +
				LANGSUBID_ATTRIBUTE + "=\"" +
				codes[idx + 1] + "\">");
		idx += 2;
		out.println("  <" + ALPHABET_TAG + ">");
		// Makes two passes over the letter records. While i is below the count it prints letters
		// whose fcap and acap are both their own code; the second pass prints the rest. i % count
		// maps both passes onto the same records.
		for (int i = 0; i < 2 * codes[idx]; i++) {
			// idx points at the letter count, so record fields sit at rec+1 to rec+4.
			int rec = idx + 4*(i % codes[idx]);
			short utf = codes[rec + 1], fcap = codes[rec + 2], acap = codes[rec + 3];
			if ((fcap == utf && acap == utf) != (i < codes[idx]))
				continue;
			out.println("    <" + LETTER_TAG + " " + NAME_ATTRIBUTE + "=\"" + LetterName(codes, utf) + "\" " +
					UTF_ATTRIBUTE + "=\"0x" + Integer.toString(utf, 16) + "\" " +	// UTF
					(fcap == utf ? "" : FCAP_ATTRIBUTE + "=\"" + LetterName(codes, fcap) + "\" ") +
					(acap == utf ? "" : ACAP_ATTRIBUTE + "=\"" + LetterName(codes, acap) + "\" ") +
					ATTRS_ATTRIBUTE + "=\"" +
					FormatAttributes(codes[rec + 4]) + "\"/>");			// Attributes
		}
		out.println("  </" + ALPHABET_TAG + ">");
		// Skips the count and four shorts per letter to reach the letter-class count.
		idx += codes[idx] * 4 + 1;
		out.println();
		int cclss = codes[idx++];
		for (int i = 0; i < cclss; i++) {
			out.print("  <" + LCLASS_TAG + " " + BASIC_ATTRIBUTE + "=\"" +
					LetterName(codes, codes[idx++]) + "\">" + 
					"<" + LETTERS_TAG + ">");
			// codes[idx] is the member count, and the members follow it from idx+1.
			for (int j = 0; j < codes[idx]; j++) {
				if (j > 0)
					out.print("|");
				out.print(LetterName(codes, codes[idx + j + 1]));
			}
			out.println("</" + LETTERS_TAG + "></" + LCLASS_TAG + ">");
			// Moves past the member count and the members to the next class record.
			idx += codes[idx] + 1;
		}
		out.println();
		cclss = codes[idx++];
		for (int i = 0; i < cclss; i++) {
			int levels = codes[idx++];
			String lvls = "";
			// Only bits 1 to 5 of the mask are printed back as level numbers, so mask 10 prints
			// "1,3".
			for (int j = 1; j < 6; j++) {
				if ((levels & (1 << j)) != 0) {
					if (lvls.length() > 0) {
						lvls += ",";
					}
					lvls += j;
				}
			}
			out.print("  <" + PCLASS_TAG + " " + LEVELS_ATTRIBUTE + "=\"" + lvls + "\">" +
					"<" + PHONEMES_TAG + ">");
			int cphnms = codes[idx++];
			for (int j = 0; j < cphnms; j++) {
				if (j > 0)
					out.print("|");
				// codes[idx] is this phoneme's length, followed by its letter codes.
				for (int k = 0; k < codes[idx]; k++) {
					if (k > 0)
						out.print(",");
					out.print(LetterName(codes, codes[idx + k + 1]));
				}
				idx += codes[idx] + 1;
			}
			out.println("</" + PHONEMES_TAG + "></" + PCLASS_TAG + ">");
		}
		out.println();
		out.println("</" + LOCALE_TAG + ">");
	}
	
	private static void Usage(String msg) {
		System.out.println(msg);
		System.out.println("Usage: Compile -c <locale_spec.xml> <locale_spec.dat>   // compile");
		System.out.println("       Compile -d <locale_spec.dat> <locale_spec.xml>   // decompile");
		System.exit(1);
	}
	
	public static void main(String[] args) {
		
		// Usage exits the process, so the code below only runs with three arguments.
		if (args.length != 3) {
			Usage("Wrong number of arguments.");
		}
		
		try {
			if (args[0].equals("-c")) {
				CompileLocale compiler = new CompileLocale();
				try (FileInputStream in = new FileInputStream(args[1]);
				FileOutputStream out = new FileOutputStream(args[2])) {
				short[] codes = compiler.Compile(in);
				// The codes are passed to a Locale and its ids are printed before the file is
				// written.
				Locale locale = new Locale(codes);
				System.out.println("Locale (" + locale.GetLID() + "," + locale.GetLSUBID() + 
						") loaded successfully.");
				// writeShort emits each code as two bytes, high byte first.
				DataOutputStream data = new DataOutputStream(out);
				if (codes != null) {
					for (short code : codes) {
						data.writeShort(code);
					}
				}
				else {
					System.out.println("Empty codes.");
				}
				}
			}
			else if (args[0].equals("-d")) {
				CompileLocale compiler = new CompileLocale();
				try (FileInputStream in = new FileInputStream(args[1]);
				FileOutputStream out = new FileOutputStream(args[2])) {
				DataInputStream data = new DataInputStream(in);
				// The code count is available() divided by two, matching the two bytes per short
				// written by -c.
				int celems = data.available()/2;
			    short[] codes = new short[celems];
			    for (int i = 0; i < celems; i++) {
			    	codes[i] = data.readShort();
			    }
			    compiler.DeCompile(out, codes);
				}
			}
			else {
				Usage("Illegal option.");
			}
		}
		catch (ParserConfigurationException pcex) {
			System.out.println("ParserConfigurationException: " + pcex.toString());
			pcex.printStackTrace();
		}
		catch (FileNotFoundException fnfex) {
			System.out.println("FileNotFoundException: " + fnfex.toString());
			fnfex.printStackTrace();
		}
		catch (SAXException sex) {
			System.out.println("SAXException: " + sex.toString());
			sex.printStackTrace();
		}
		catch (IOException ioex) {
			System.out.println("IOException: " + ioex.toString());
			ioex.printStackTrace();
		}
		catch (Exception ex) {
			System.out.println("Exception: " + ex.toString());
			ex.printStackTrace();
		}
	}
}
