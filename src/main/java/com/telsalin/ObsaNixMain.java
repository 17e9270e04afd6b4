/*
 * Activity that runs the native codec once when it is created. It creates a handle, sets a
 * license, encrypts a fixed XML element into one buffer, decrypts that buffer into another, and
 * prints the decrypted text. The handle is kept in a field so onDestroy releases it only when
 * Create succeeded.
 */
package com.telsalin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obsanix.ObsaNixCtrl;
import com.talrarel.kalman.R;

/**************************************************************************/
/* To show how to use the class ObsaNixCtrl to encrypt and decrypt a     */
/* sub protocol stream.                                                   */
/**************************************************************************/
public class ObsaNixMain extends Activity
{
	private int handle;
	// on create
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.base_frame_lay);
		super.onCreate(savedInstanceState);

		// A zero handle ends setup early and stays 0, so onDestroy skips Destory.
		handle = ObsaNixCtrl.Create(600090251L,"123456".getBytes());
		if (handle == 0)
		{
			Log.i("ObsaNix","Fail to create TelsaLin object");
			return;
		}
		ObsaNixCtrl.SetLicenseCode(handle,60900277131520L,4212736176582703289L);
		// Both buffers hold 1000 bytes. The lengths returned by the native calls bound the String
		// conversions, so they must not exceed 1000.
		byte[] spPbBuff = new byte[1000],spPvBuff = new byte[1000];
		// The input carries an explicit \0 terminator and is encoded with the platform default
		// charset.
		int nPbLen = ObsaNixCtrl.EncSubProtocolStream(handle, "<x now=\"1500864325751\" ret=\"0\" areaid =\"5001\"  swcode=\"324\"  cmtcode=\"324\" />\0".getBytes(),spPbBuff);
		String str1 = new String(spPbBuff,0, nPbLen);
		// The whole 1000-byte buffer is passed in, not just the nPbLen bytes that were written.
		int nPvLen = ObsaNixCtrl.DecSubProtocolStream(handle, spPbBuff,spPvBuff);
		String str = new String(spPvBuff,0, nPvLen);
		System.out.println("解密结果：" + str);
	}

	// on destroy
	@Override
	public void onDestroy()
	{
		// Only a handle from a successful Create is released, and it is released before
		// super.onDestroy.
		if (handle != 0)
		{
			ObsaNixCtrl.Destory(handle);
		}
		super.onDestroy();
	}
}
