// Stand-in for the Tapjoy SDK (not served): told how Tapjoy.connect ended.
package com.tapjoy;

public interface TJConnectListener
{
	void onConnectSuccess();

	void onConnectFailure();
}
