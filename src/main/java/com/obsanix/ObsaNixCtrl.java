package com.obsanix;

/**************************************************************************/
/* JNI bindings to the native library ObsaNixCtrl. All methods except    */
/* 'Create' take the handle returned by 'Create'.                         */
/**************************************************************************/
public class ObsaNixCtrl
{
	// Load native library ObsaNixCtrl
	static {
		// Runs once, on first use of the class. An UnsatisfiedLinkError here leaves the class
		// unusable, so Create and every other binding fail afterwards.
		System.loadLibrary("ObsaNixCtrl");
	}

	// Creates the native object and returns its handle, 0 on failure
	public static native int Create(long lLicCode,byte[] spTmStmpPriv);

	// Destroys the native object
	public static native void Destory(int hObsaNix);

	// Sets the license code
	public static native void SetLicenseCode(int hObsaNix,long ll64LicCodeFst,long ll64LicCodeScd);

	// Encrypts spXmlPv into spPbBuff and returns the output length
	public static native int EncSubProtocolStream(int hObsaNix,byte[] spXmlPv,byte[] spPbBuff);

	// Decrypts spPbBuff into spPvBuff and returns the output length
	public static native int DecSubProtocolStream(int hObsaNix,byte[] spPbBuff,byte[] spPvBuff);
}
