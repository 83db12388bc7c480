/*
 * Stores a set of boolean developer toggles through the inherited preference store and copies them
 * into the static DevConstants flags. When dev options are enabled, construction loads every flag
 * and consumes a one-shot integer scenario value: it reads the value, then writes 0 back so the
 * value applies to one start only. Each toggle has a getter, which reads its key with a false
 * default, and a setter, which writes that key. The getters feed loadDevConstansFromOptions, so a
 * setter changes DevConstants only when that method runs again.
 */
package com.garnovan.taxi.android.customer.ux1.preferences;

import android.content.Context;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.lib.AbstractPreferences;

//---------------------------------------------------------------------------

public class CustomerUXPreferences extends AbstractPreferences
{
  // ------------------------------------------------------------------------

  public CustomerUXPreferences(Context actx)
  {
    // Java requires the base constructor to run first, and the getInt, putInt and getBoolean calls
    // below go through the store that the base class provides.
    super(actx);

    // With dev options off, the constructor reads and writes nothing, and DevConstants keeps
    // whatever values it already holds.
    if (DevConstants.areDevOptionsEnabled)
    {
      loadDevConstansFromOptions();

      // An absent key yields 0, which the check below treats as no scenario, because only values
      // above 0 are logged.
      DevConstants.dummyDiscoveryScenario = getInt("dummyDiscoveryScenario", 0);

      // Resetting right after the read makes the scenario one-shot. For example, a stored 3 puts 3
      // into DevConstants for this start, and the store then holds 0, so the next construction
      // reads 0 unless the key is written again.
      putInt("dummyDiscoveryScenario", 0); // reset

      // Logging needs both the log flag and a positive scenario, so a negative stored value is
      // still copied into DevConstants but is not logged.
      if (DevConstants.dumpLocSourceNewLocLog &&
          DevConstants.dummyDiscoveryScenario > 0)
      {
        L.log("[startup] - detected dummyDiscoveryScenario: " +
              DevConstants.dummyDiscoveryScenario);
      }
    }
  }

  //-------------------------------------------------------------------------

  public void loadDevConstansFromOptions()
  {
    // Each assignment overwrites its DevConstants field with the stored value. A flag whose key
    // was never written therefore becomes false here, even if the field held true before. The
    // method is public, so callers can run it again after using the setters, which only write to
    // the store.
    DevConstants.showResolveDebugInfo                                     = getcheckShowResolveDebugInfo();
    DevConstants.updateGlobalServicesDelays                               = getcheckupdateGlobalServicesDelays();
    DevConstants.updateGlobalServicesErrors                               = getcheckupdateGlobalServicesErrors();
    DevConstants.updateDriversStatsDelays                                 = getcheckupdateDriversStatsDelays();
    DevConstants.updateDriversStatsErrors                                 = getcheckupdateDriversStatsErrors();
    DevConstants.addGeoOperationsDelays                                   = getcheckaddGeoOperationsDelays();
    DevConstants.addGeoOperationsErrors                                   = getcheckaddGeoOperationsErrors();
    DevConstants.ignoreLocSourceAndroidApiGPS                             = getcheckignoreLocSourceAndroidApiGPS();
    DevConstants.ignoreLocSourceAndroidApiNetwork                         = getcheckignoreLocSourceAndroidApiNetwork();
    DevConstants.ignoreLocSourceGooglePlay                                = getcheckignoreLocSourceGooglePlay();
    DevConstants.ignoreLocSourceUseKnownLocations                         = getcheckignoreLocSourceUseKnownLocations();
    DevConstants.disableNoConnectionDialogs                               = getcheckdisableNoConnectionDialogs();
    DevConstants.disableNewLangSelector                                   = getcheckdisableNewLangSelector();
    DevConstants.showLocSourceDebugInfo                                   = getcheckshowLocSourceDebugInfo();
    DevConstants.showS2DMDebugInfo                                        = getcheckshowS2DMDebugInfo();
    DevConstants.useDummyLocation                                         = getcheckuseDummyLocation();
    DevConstants.simulateNetworkErrors                                    = getchecksimulateNetworkErrors();
    DevConstants.simulateNetworkDelays                                    = getchecksimulateNetworkDelays();
    DevConstants.mapOption1                                               = getcheckmapOption1();
  }

  //-------------------------------------------------------------------------

  protected boolean getBooleanDefFalse(String key)
  {
    // Using false as the default keeps every toggle off until its setter has stored true.
    return getBoolean(key, false);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckShowResolveDebugInfo()
  {
    // The key is the method name without the get prefix, and the matching setter below writes the
    // same string. If the two strings drift apart, a value that was set is never read back.
    return getBooleanDefFalse("checkShowResolveDebugInfo");
  }

  /**
   * This writes only to the store. DevConstants.showResolveDebugInfo keeps its old value until
   * loadDevConstansFromOptions runs again.
   */
  public void setcheckShowResolveDebugInfo(boolean value)
  {
    putBoolean("checkShowResolveDebugInfo", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckupdateGlobalServicesDelays()
  {
    return getBooleanDefFalse("checkupdateGlobalServicesDelays");
  }

  public void setcheckupdateGlobalServicesDelays(boolean value)
  {
    putBoolean("checkupdateGlobalServicesDelays", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckupdateGlobalServicesErrors()
  {
    return getBooleanDefFalse("checkupdateGlobalServicesErrors");
  }

  public void setcheckupdateGlobalServicesErrors(boolean value)
  {
    putBoolean("checkupdateGlobalServicesErrors", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckupdateDriversStatsDelays()
  {
    return getBooleanDefFalse("checkupdateDriversStatsDelays");
  }

  public void setcheckupdateDriversStatsDelays(boolean value)
  {
    putBoolean("checkupdateDriversStatsDelays", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckupdateDriversStatsErrors()
  {
    return getBooleanDefFalse("checkupdateDriversStatsErrors");
  }

  public void setcheckupdateDriversStatsErrors(boolean value)
  {
    putBoolean("checkupdateDriversStatsErrors", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckaddGeoOperationsDelays()
  {
    return getBooleanDefFalse("checkaddGeoOperationsDelays");
  }

  public void setcheckaddGeoOperationsDelays(boolean value)
  {
    putBoolean("checkaddGeoOperationsDelays", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckaddGeoOperationsErrors()
  {
    return getBooleanDefFalse("checkaddGeoOperationsErrors");
  }

  public void setcheckaddGeoOperationsErrors(boolean value)
  {
    putBoolean("checkaddGeoOperationsErrors", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckignoreLocSourceAndroidApiGPS()
  {
    // The four ignoreLocSource toggles from here on follow the same pattern. Each getter's result
    // lands in the DevConstants field of the same name only through loadDevConstansFromOptions.
    return getBooleanDefFalse("checkignoreLocSourceAndroidApiGPS");
  }

  public void setcheckignoreLocSourceAndroidApiGPS(boolean value)
  {
    putBoolean("checkignoreLocSourceAndroidApiGPS", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckignoreLocSourceAndroidApiNetwork()
  {
    return getBooleanDefFalse("checkignoreLocSourceAndroidApiNetwork");
  }

  public void setcheckignoreLocSourceAndroidApiNetwork(boolean value)
  {
    putBoolean("checkignoreLocSourceAndroidApiNetwork", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckignoreLocSourceGooglePlay()
  {
    return getBooleanDefFalse("checkignoreLocSourceGooglePlay");
  }

  public void setcheckignoreLocSourceGooglePlay(boolean value)
  {
    putBoolean("checkignoreLocSourceGooglePlay", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckignoreLocSourceUseKnownLocations()
  {
    return getBooleanDefFalse("checkignoreLocSourceUseKnownLocations");
  }

  public void setcheckignoreLocSourceUseKnownLocations(boolean value)
  {
    putBoolean("checkignoreLocSourceUseKnownLocations", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckdisableNoConnectionDialogs()
  {
    return getBooleanDefFalse("checkdisableNoConnectionDialogs");
  }

  public void setcheckdisableNoConnectionDialogs(boolean value)
  {
    putBoolean("checkdisableNoConnectionDialogs", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckdisableNewLangSelector()
  {
    return getBooleanDefFalse("checkdisableNewLangSelector");
  }

  public void setcheckdisableNewLangSelector(boolean value)
  {
    putBoolean("checkdisableNewLangSelector", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckshowLocSourceDebugInfo()
  {
    return getBooleanDefFalse("checkshowLocSourceDebugInfo");
  }

  public void setcheckshowLocSourceDebugInfo(boolean value)
  {
    putBoolean("checkshowLocSourceDebugInfo", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckshowS2DMDebugInfo()
  {
    return getBooleanDefFalse("checkshowS2DMDebugInfo");
  }

  public void setcheckshowS2DMDebugInfo(boolean value)
  {
    putBoolean("checkshowS2DMDebugInfo", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckuseDummyLocation()
  {
    // The pair for useDummyLocation has the same shape. The integer dummyDiscoveryScenario read in
    // the constructor is separate from it, and the constructor resets only that integer.
    return getBooleanDefFalse("checkuseDummyLocation");
  }

  public void setcheckuseDummyLocation(boolean value)
  {
    putBoolean("checkuseDummyLocation", value);
  }

  // ------------------------------------------------------------------------

  public boolean getchecksimulateNetworkErrors()
  {
    return getBooleanDefFalse("checksimulateNetworkErrors");
  }

  public void setchecksimulateNetworkErrors(boolean value)
  {
    putBoolean("checksimulateNetworkErrors", value);
  }

  // ------------------------------------------------------------------------

  public boolean getchecksimulateNetworkDelays()
  {
    return getBooleanDefFalse("checksimulateNetworkDelays");
  }

  public void setchecksimulateNetworkDelays(boolean value)
  {
    putBoolean("checksimulateNetworkDelays", value);
  }

  // ------------------------------------------------------------------------

  public boolean getcheckmapOption1()
  {
    // This is the last toggle that loadDevConstansFromOptions copies. Adding a toggle takes a
    // getter and setter pair like this one plus an assignment line in that method; without the
    // assignment, the DevConstants field is never refreshed from the store.
    return getBooleanDefFalse("checkmapOption1");
  }

  public void setcheckmapOption1(boolean value)
  {
    // As with every setter here, the value persists across constructions, because the constructor
    // resets only dummyDiscoveryScenario.
    putBoolean("checkmapOption1", value);
  }

  // ------------------------------------------------------------------------
}
