/*
 * Declares an empty class with no constants or members.
 */
package com.garnovan.taxi.android.guice_bind.modules;

public class GuiceTSNamedConstants {

}
