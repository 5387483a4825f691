/*
 * Declares one permission name as a constant in a nested class.
 */
package com.dalrono.swachata;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dalrono.swachata.permission.C2D_MESSAGE";
  }
}
