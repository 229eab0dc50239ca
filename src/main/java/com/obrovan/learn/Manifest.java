/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.obrovan.learn;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obrovan.learn.arabicforkids.permission.C2D_MESSAGE";
  }
}
