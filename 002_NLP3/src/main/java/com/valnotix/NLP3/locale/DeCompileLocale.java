/*
 * Declares an empty public class with no fields or methods.
 */
package com.valnotix.NLP3.locale;

public class DeCompileLocale {

}
