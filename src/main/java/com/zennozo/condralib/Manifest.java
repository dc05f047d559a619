/*
 * Declares the string name of the app's custom message permission.
 */
package com.zennozo.condralib;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zennozo.condrapro.permission.C2D_MESSAGE";
  }
}
