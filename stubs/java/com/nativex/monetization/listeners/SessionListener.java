// Stand-in for the NativeX SDK (not served): told when a session is open or has failed.
package com.nativex.monetization.listeners;

public interface SessionListener
{
	void createSessionCompleted(boolean success, boolean offerWallEnables, String errorString);
}
