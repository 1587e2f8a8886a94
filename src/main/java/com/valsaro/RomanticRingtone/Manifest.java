/*
 * Holds one permission name as a string constant for this package.
 */
package com.valsaro.RomanticRingtone;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.valsaro.RomanticRingtone.permission.C2D_MESSAGE";
  }
}
