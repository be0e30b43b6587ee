package com.valnotix.NLP3.rules.functions;

import com.valnotix.NLP3.rules.Name;
import com.valnotix.NLP3.rules.types.Type;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * A function declared in the functions section of a grammar. The kind is the signature letter
 * RulesDic.SetMethod switches on: 'f' feature, 'o' object, 'p' predicate, 'r' rule.
 */
public abstract class Function extends Name {

	protected final char signature;
	protected String module;
	protected String file = null;
	protected Type[] arguments = new Type[0];
	protected Type type = null;
	/**
	 * Position in the name order of the symbol table, which is the order the functions are written
	 * in and the index the run time looks them up by. Symbols.EvaluateFIDs sets it.
	 */
	protected int FID = 0;

	protected Function(String name, String module, char signature) {
		super(name);
		this.module = module;
		this.signature = signature;
	}

	public char Signature() {
		return signature;
	}

	public void File(String file) {
		this.file = file;
	}

	public void CopyArguments(LinkedList<Type> arguments) {
		this.arguments = arguments.toArray(new Type[arguments.size()]);
	}

	public Type[] Arguments() {
		return arguments;
	}

	public void Type(Type type) {
		this.type = type;
	}

	public Type Type() {
		return type;
	}

	public void FID(int fid) {
		FID = fid;
	}

	public int FID() {
		return FID;
	}

	/**
	 * Layout, as RFunction.ReadFunction reads it: FID, return type id, name, module and file (each
	 * a length and UTF-16 units), argument count, argument type ids, then the signature letter.
	 * Returns the bytes written.
	 */
	public int write(DataOutputStream stream) throws IOException {
		stream.writeShort(FID);
		stream.writeShort(type == null ? 0 : type.TID());
		int count = 4 + WriteName(stream, name) + WriteName(stream, module)
				+ WriteName(stream, file == null ? "" : file);
		stream.writeShort(arguments.length);
		for (int i = 0; i < arguments.length; i++)
			stream.writeShort(arguments[i].TID());
		stream.writeShort(signature);
		return count + 4 + 2 * arguments.length;
	}

	private static int WriteName(DataOutputStream stream, String name) throws IOException {
		stream.writeShort(name.length());
		stream.writeChars(name);
		return 2 + 2 * name.length();
	}
}
