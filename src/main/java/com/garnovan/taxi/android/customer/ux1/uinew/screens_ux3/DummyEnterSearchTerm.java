/*
 * Empty package-private class with only a no-argument constructor, no state and no behaviour.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

class DummyEnterSearchTerm
{
	public DummyEnterSearchTerm()
	{}
}
