package com.telsalin;

/**************************************************************************/
/* JNI bindings to the native library TelsaLinCtrl. All methods except     */
/* 'Create' take the handle returned by 'Create'.                         */
/**************************************************************************/
public class TelsaLinCtrl
{
	// Load native library TelsaLinCtrl
	static {
		// Runs once, when the class is first used. If the native library cannot be found or
		// linked, System.loadLibrary throws UnsatisfiedLinkError, and every later use of this
		// class fails as well, including Create.
		System.loadLibrary("TelsaLinCtrl");
	}

	// Creates the native object and returns its handle
	public static native int Create();

	// Destroys the native object
	public static native void Destory(int hTelsaLin);

	// Sets the license code
	public static native void
		SetLicenseCode(
		int hTelsaLin,
		long ll64LicCodeFst,
		long ll64LicCodeScd);

	// Adds an authorization info item
	public static native boolean
		AddAuthInfoItem(
		int hTelsaLin,
		int nAdaCode,
		long ll64UsrKeyCode,
		byte[] spVerifyKey,
		int nVerifyKeyLen);

	// Clears the authorization info
	public static native void
		ClearAuthInfo(
		int hTelsaLin);

	// Generates a QR code stream into spQrCodeStream
	public static native int
		GenQrCodeStream(
		int hTelsaLin,
		byte[] spUsrValidatePsw,
		int nPswLen,
		int[] pnRandSeedStreamIndx,
		long[] pllMsgIdStream,
		int nMsgIdCount,
		int nSwCode,
		long ll64Timestamp,
		int nMinQrCodeWidth,
		int nMinQrCodeHeight,
		long ll64UsrKeyCode,
		byte[] spQrCodeStream);
}
