// Stand-in for the NativeX SDK (not served): the ad an event is about.
package com.nativex.monetization.mraid;

import com.nativex.monetization.enums.NativeXAdPlacement;

public class AdInfo
{
	private final NativeXAdPlacement mPlacement;

	public AdInfo(NativeXAdPlacement placement) {
		mPlacement = placement;
	}

	public String getPlacement() {
		return mPlacement.name();
	}
}
