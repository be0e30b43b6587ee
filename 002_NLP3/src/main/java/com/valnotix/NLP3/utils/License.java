/*
 * Wraps native routines that read and store product ids, installation ids, activation keys and
 * per-product named values, turning Java Strings into zero-terminated byte arrays before each call
 * and back again afterwards. Each getter hands the native side a 128-byte buffer whose first byte
 * is zeroed, and returns "" if that byte is still zero after the call. The static initializer
 * loads the native library on first use of the class, so every native method depends on it.
 * EvaluateLicense tries native validation first and opens a LicenseDialog only when that fails.
 */
package com.valnotix.NLP3.utils;

public class License {

	private static native byte[] GetProductId (byte[] product, byte[] id);
	private static native byte[] GetInstallId (byte[] product, byte[] id);
	private static native byte[] GetInstallId2 (byte[] product, byte[] id);
	private static native byte[] GetLicense (byte[] product, byte[] key);
	private static native void PutProductId (byte[] product, byte[] id);
	private static native void PutLicense (byte[] product, byte[] key);
	private static native boolean Validate (byte[] product);
	private static native boolean Validate2 (byte[] product);
	private static native byte[] GetNamedValue (byte[] product, byte[] parameter, byte[] value);
	private static native void PutNamedValue (byte[] product, byte[] parameter, byte[] value);

	public static String GetProductId (String productName) {

		byte[] product = String2ByteArray (productName);
		byte[] id = new byte[128];

		// Zeroing the first byte means a native call that writes nothing is reported as an empty
		// string rather than leftover data.
		id[0] = 0;
		GetProductId (product, id);

		// ByteArray2String copies up to the first zero byte, so only the id text is returned, not
		// the whole 128 bytes.
		if (id[0] == 0)
			return "";
		else
			return ByteArray2String (id);
	}

	public static String GetInstallationId (String productName) {

		byte[] product = String2ByteArray (productName);
		byte[] id = new byte[128];

		id[0] = 0;
		GetInstallId (product, id);

		if (id[0] == 0)
			return "";
		else
			return ByteArray2String (id);
	}

	public static String GetInstallationId2 (String productName) {

		byte[] product = String2ByteArray (productName);
		byte[] id = new byte[128];

		id[0] = 0;
		GetInstallId2 (product, id);

		if (id[0] == 0)
			return "";
		else
			return ByteArray2String (id);
	}
	
	public static String GetActivationKey (String productName) {

		byte[] product = String2ByteArray (productName);
		byte[] key = new byte[128];

		key[0] = 0;
		GetLicense (product, key);

		if (key[0] == 0)
			return "";
		else
			return ByteArray2String (key);
	}

	public static void PutProductId (String productName, String productId) {

		byte[] product = String2ByteArray (productName);
		byte[] id = String2ByteArray (productId);

		PutProductId (product, id);
	}

	public static void PutActivationKey (String productName, String activationKey) {

		byte[] product = String2ByteArray (productName);
		byte[] key = String2ByteArray (activationKey);

		PutLicense (product, key);
	}

	public static String GetNamedValue (String productName, String paramName) {

		byte[] product = String2ByteArray (productName);
		byte[] parameter = String2ByteArray (paramName);
		byte[] value = new byte[128];

		value[0] = 0;
		GetNamedValue (product, parameter, value);
		
		if (value[0] == 0)
			return "";
		else
			return ByteArray2String (value);
	}
	
	public static void PutNamedValue (String productName, String paramName, String paramValue) {

		byte[] product = String2ByteArray (productName);
		byte[] parameter = String2ByteArray (paramName);
		byte[] value = String2ByteArray (paramValue);

		PutNamedValue (product, parameter, value);
	}

	private static boolean validate (byte[] productId, byte[] installationId, byte[] activationKey) {

		byte[] serialkey = new byte[20];

		// ByteUtils.strcmp compares only up to the first zero byte of each array, so any bytes
		// after the terminator are ignored.
		if (ByteUtils.strcmp (activationKey, ComputeLicense.compute (productId, installationId, serialkey)) == 0)
			return true ; // key is valid
		else
			return false;
	}

	public static boolean EvaluateLicense (String productName) {

		if (ValidateInstance (productName))
				return true;
		else {
			// The result depends only on what IsActivated reports after the dialog is created; the
			// dialog has no parent component.
			LicenseDialog dlg = new LicenseDialog (null, productName);

			if (dlg.IsActivated())
				return true;
			else
				return false;
		}			
	}

	public static boolean ValidateInstance (String productName) {

		byte[] product = String2ByteArray (productName);
		
		return Validate (product);
	}

	public static boolean ValidateInstance2 (String productName) {

		byte[] product = String2ByteArray (productName);
		
		return Validate2 (product);
	}
	
	// =================================================

	static {

		// System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found, and class
		// initialization then fails.
		System.loadLibrary ("NeuroLicense");
	}

	static byte[] String2ByteArray (String val) {

		byte[] rval = new byte[val.length() + 1];

		// Each char is narrowed to its low 8 bits, so for example "AB" becomes {65, 66, 0}, while
		// a char above 0xFF loses its high byte.
		for (int i = 0; i < val.length(); i++)
			rval[i] = (byte)val.charAt (i);
		rval[val.length()] = 0;
			
		return rval;
	}

	static String ByteArray2String (byte[] val) {

		char[] rval = new char[ByteUtils.strlen (val) + 1];
		int idx;
		
		// Copying stops at the first zero byte, and idx then equals the string length. Casting a
		// byte above 127 to char sign-extends it, so for example byte 0xE9 becomes char 0xFFE9.
		for (idx = 0; (rval[idx] = (char)val[idx]) != 0; idx++);

		return new String (rval, 0, idx);
	}

	public static void main(String[] args) throws Exception {

		String product = "ValnoTixStemmer";
		String prodid = "1234567890ABCDEF";
		boolean active;
		
		active = License.EvaluateLicense (product);
		
		if (active)
			System.out.println ("Product: " + product + " is activated.");
		else
			System.out.println ("Product: " + product + " is not activated.");
	}

}
