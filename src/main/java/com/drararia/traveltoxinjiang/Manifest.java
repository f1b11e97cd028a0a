/*
 * Holds two permission name strings as static constants, grouped in a nested permission class.
 */
package com.drararia.traveltoxinjiang;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_BDSERVICE = "com.drararia.traveltoxinjiang.help.service.ACCESS_BDSERVICE";
        public static final String ACCESS_COARSE_LOCATION = "ACCESS_COARSE_LOCATION";
    }
}
