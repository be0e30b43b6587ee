/*
 * Keeps a registry of locales, each paired with a Correction built for it when the locale is
 * added. Lookups scan the list in insertion order and match on the locale's id and sub id.
 * AddLocale has to run before a locale or its correction can be retrieved.
 */
package com.valnotix.NLP3.locale;

import com.valnotix.NLP3.correction.Correction;
import com.valnotix.NLP3.interfaces.ICorrection;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.INLP_Factory;
import com.valnotix.NLP3.utils.Pair;

import java.util.Vector;

public class NLP_Factory implements INLP_Factory 
{
    private Vector<Pair<ILocale, ICorrection> > locales;
    
    /**
     * Linear scan that returns the first pair whose locale has both the given id and the given sub
     * id, or null if none does.
     */
    private Pair<ILocale, ICorrection> GetEntry(int id, int subid) {
        for (Pair<ILocale, ICorrection> ldata : locales) {
            ILocale locale = ldata.getFirst();
            if (locale.GetLID() == id && locale.GetLSUBID() == subid) {
                return ldata;
            }
        }
        return null;
    }
    
    public NLP_Factory() {
        locales = new Vector<Pair<ILocale, ICorrection> >();
    }
    
    public void AddLocale(ILocale locale) throws Exception 
    {
        // A locale whose id and sub id are already registered is silently ignored, so the first
        // one added keeps its correction.
        if (GetEntry(locale.GetLID(),locale.GetLSUBID()) != null) return;
        
        Correction correction = new Correction();
        // If Use throws, the exception propagates before the pair is stored, and the registry
        // stays unchanged.
        correction.Use(locale);
        
        Pair<ILocale, ICorrection> ldata = new Pair<ILocale, ICorrection>(locale,correction);
        locales.add(ldata);
    }

    public ILocale GetLocale(int id, int subid) 
    {
        Pair<ILocale, ICorrection> entry = GetEntry(id,subid);
        if (entry != null) return entry.getFirst();
        
        // no exact match: fall back to a locale of the same id with a higher sub id
        int len = locales.size();
        for (int i=0;i<len;i++) {
            ILocale locale = locales.get(i).getFirst();
            int lid = locale.GetLID();
            int lsid = locale.GetLSUBID();
            // Returns the first match in insertion order, which need not be the one with the
            // smallest higher sub id.
            if (lid == id && lsid > subid) return locale;
        }
        
        return null;
    }

    public ICorrection GetCorrection(int id, int subid) {
        Pair<ILocale, ICorrection> entry = GetEntry(id,subid);
        // Unlike GetLocale there is no fallback here: only an exact id and sub id pair yields a
        // correction.
        if (entry != null) return entry.getSecond();
        return null;
    }

    public ILocale[] GetLocales() {
        // The array is sized to the registry and filled in insertion order.
        ILocale[] locs = new ILocale[locales.size()];
        
        int clocs = 0;
        for (Pair<ILocale, ICorrection> ldata: locales) {
            locs[clocs++] = ldata.getFirst();
        }
        return locs;
    }
    
}
