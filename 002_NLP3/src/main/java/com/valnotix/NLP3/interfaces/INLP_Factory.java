/*
 * Registers locales and returns a locale or corrector by id and sub-id.
 */
package com.valnotix.NLP3.interfaces;

public interface INLP_Factory {
     public void  AddLocale(ILocale ilocale) throws Exception;
     public ILocale  GetLocale(int lid, int lsid);
     public ICorrection  GetCorrection(int lid, int lsid);
}
