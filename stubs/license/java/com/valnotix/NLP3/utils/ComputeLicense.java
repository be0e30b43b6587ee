package com.valnotix.NLP3.utils;

/**
 * STAND-IN for the licence key algorithm, which is not part of this project and is not written
 * here. It refuses: no key is computed, so no activation key can ever match one. Its only caller
 * is License's private validate.
 */
public class ComputeLicense {

	public static byte[] compute (byte[] productId, byte[] installationId, byte[] serialkey) {

		throw new UnsupportedOperationException ("ComputeLicense is a stand-in: there is no key algorithm");
	}
}
