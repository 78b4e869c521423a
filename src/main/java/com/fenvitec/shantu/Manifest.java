/*
 * Declares this app's push-service permission name as a string constant.
 */
package com.fenvitec.shantu;

public final class Manifest {
    public static final class permission {
        public static final String shantu="getui.permission.GetuiService.com.fenvitec.shantu";
    }
}
