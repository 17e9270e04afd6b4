/*
 * Builds short XML request messages stamped with the current millisecond time and encodes them
 * through the native ObsaNixCtrl library. Each encrypt or decrypt call creates its own handle from
 * an access code and key bytes and sets the fixed license values on it. A handle value of 0 means
 * creation failed, and the call then returns an empty string. The request builders pass the
 * message number as the access code and the pid as the key. nextSequence keeps a static counter
 * that goes from 1 to 999999 and then wraps around.
 */
package com.talrarel.kalman.net.socket;

import com.obsanix.ObsaNixCtrl;
import com.talrarel.kalman.util.Logger;

public class DoorProtocol {
	/** 加解密 **/
	private final static long LICENSE_CODE = 60900277131520L;
	private final static long LICENSE_KEY = 4212736176582703289L;

	public static int counter;

	public static int nextSequence() {
		// After 999999 the counter is reset to 0 and then incremented, so 999999 is followed by 1
		// and the value is never 0.
		if (counter >= 999999) {
			counter = 0;
		}
		counter++;
		return counter;
	}

	/** 加密 **/
	public static String encrypt(String msg, long access_code, String key) {
		// The plaintext ends in a zero char, so the bytes given to the encoder end with a zero
		// byte.
		msg = msg + (char) 0;
		int hOfl = ObsaNixCtrl.Create(access_code, key.getBytes());
		if (hOfl == 0) {
			Logger.info("ObsaNix", "Fail to create TelsaLin object");
			return "";
		}
		ObsaNixCtrl.SetLicenseCode(hOfl, LICENSE_CODE, LICENSE_KEY);
		// The output is limited to this fixed 1000-byte buffer, and only the first cnt bytes are
		// used.
		byte[] msgEnc = new byte[1000];
		int cnt = ObsaNixCtrl.EncSubProtocolStream(hOfl, msg.getBytes(), msgEnc);
		// The first cnt bytes are turned into text with the default charset, then every NUL is
		// removed and outer whitespace trimmed.
		String msgEncoded = new String(msgEnc, 0, cnt).replace("\0", "").trim();
		// The encoded text is decoded again only to log it, so every send does the native work
		// twice.
		Logger.debug("发送的消息解密结果：", decrypt(msgEncoded, access_code, key));
		return msgEncoded;
	}

	/** 解密 **/
	public static String decrypt(String msgEncoded, long access_code, String key) {
		int hOfl = ObsaNixCtrl.Create(access_code, key.getBytes());
		if (hOfl == 0) {
			Logger.info("ObsaNix", "Fail to create TelsaLin object");
			return "";
		}
		ObsaNixCtrl.SetLicenseCode(hOfl, LICENSE_CODE, LICENSE_KEY);
		// The decode buffer is 2000 bytes, and the result is returned as it is, with no NUL
		// removal or trimming.
		byte[] msgDec = new byte[2000];
		int cnt = ObsaNixCtrl.DecSubProtocolStream(hOfl, msgEncoded.getBytes(), msgDec);
		String msg = new String(msgDec, 0, cnt);
		return msg;
	}

	/** 通知网络空闲 **/
	public static String notifyNetIdle(long msgNo, String pid) {
		long ts = System.currentTimeMillis();
		// The result has the form <x type="notify_net_idle"  ts="..."/>, with two spaces before
		// ts.
		String msg = "<x type=\"notify_net_idle\" " + " ts=\"" + ts + "\"" + "/>";
		return encrypt(msg, msgNo, pid);
	}

	/** 获取开门记录的数目 **/
	public static String getOpenRecordsCount(long msgNo, String pid) {
		long ts = System.currentTimeMillis();
		String msg = "<x type=\"get_open_records_count\" " + " ts=\"" + ts + "\"" + "/>";
		return encrypt(msg, msgNo, pid);
	}

	/** 获取开门记录的列表 **/
	public static String getOpenRecordList(int get_count, int start_index, long msgNo, String pid) {
		long ts = System.currentTimeMillis();
		// start_index is written before get_count, which is the reverse of the parameter order.
		String msg = "<x type=\"get_open_record_list\" start_index=\"" + start_index + "\" get_count=\"" + get_count + "\" ts=\"" + ts + "\"" + "/>";
		return encrypt(msg, msgNo, pid);
	}
}
