// Stand-in for the Tapjoy SDK (not served): the flags that Tapjoy.connect takes.
package com.tapjoy;

import java.util.Collections;
import java.util.Map;

public class TapjoyConnectFlag
{
	public static final Map<String, Object> CONNECT_FLAG_DEFAULTS = Collections.emptyMap();
}
