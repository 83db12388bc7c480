/*
 * Empty circle type with no fields or behavior.
 */
package com.garnovan.taxi.android.lib.map;

public class MapCircle {
}
