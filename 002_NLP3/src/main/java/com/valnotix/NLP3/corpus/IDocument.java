/*
 * Describes a named document in a catalog: its text as characters, optional character set
 * conversion, and named analyses that can be fetched, stored, copied or renamed.
 */
package com.valnotix.NLP3.corpus;

import java.io.UnsupportedEncodingException;

public interface IDocument {

	String GetName();

	String GetCatalog();

    char[] GetContents() throws UnsupportedEncodingException;

    void UseCSConversion(boolean begin, String cs);

    void Release();

    IAnalysis GetAnalysis(String name);

    IAnalysis PutAnalysis(IAnalysis analysis);

    IAnalysis CopyAnalysis(String source, String target);

    void RenameAnalysis(String source, String target);
}
