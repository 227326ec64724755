// Stand-in for the NativeX SDK (not served): the ad placements.
package com.nativex.monetization.enums;

public enum NativeXAdPlacement
{
	Main_Menu_Screen
}
