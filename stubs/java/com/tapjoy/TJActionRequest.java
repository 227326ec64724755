// Stand-in for the Tapjoy SDK (not served): a reward or purchase request from content.
package com.tapjoy;

public interface TJActionRequest
{
}
