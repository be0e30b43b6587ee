package com.valnotix.NLP3.interfaces;

/**
 * Registers locales and hands out locale and correction objects by integer ids.
 */
public interface INLP_Factory {
     public void  AddLocale(ILocale ilocale) throws Exception;
     public ILocale  GetLocale(int lid, int strid);
     public ICorrection  GetCorrection(int type, int lsid);
}
