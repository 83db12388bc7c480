/*
 * Public name for the v2 service; adds nothing to it.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

public class S2DMServiceImpl extends S2DMServiceImpl_v2 {
}
