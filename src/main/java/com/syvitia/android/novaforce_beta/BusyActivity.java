/*
 * Cocos2d-x activity that adds nothing to its base class's onCreate.
 */
package com.syvitia.android.novaforce_beta;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BusyActivity extends Cocos2dxActivity{
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
