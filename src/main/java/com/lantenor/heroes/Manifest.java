/*
 * Holds the permission name string for this package's C2D messages.
 */
package com.lantenor.heroes;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.lantenor.heroes.permission.C2D_MESSAGE";
    }
}
