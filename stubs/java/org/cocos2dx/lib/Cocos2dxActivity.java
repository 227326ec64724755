// Stand-in for the cocos2d-x engine's activity (not served): a plain Activity that sets up
// Cocos2dxHelper. It loads no native library and opens no GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
	}
}
