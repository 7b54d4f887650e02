/*
 * Holds one scheduled notification: type, which is also its id, delay in seconds, text, and load
 * time in epoch seconds.
 */
package com.syvitia.android.novaforce_beta;

class PushData {
	int msgType;
	long iPushTime;
	String sPushTxt;
	long registerTime; // 注册时间
}
