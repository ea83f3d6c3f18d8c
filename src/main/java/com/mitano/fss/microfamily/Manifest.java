/*
 * Holds the custom permission name strings, including the one that senders of network-service
 * response broadcasts must hold.
 */
package com.mitano.fss.microfamily;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mitano.fss.microfamily.permission.JPUSH_MESSAGE";
        public static final String NETWORK_SERVICE_RESPONSE="com.mitano.fss.microfamily.permission.NETWORK_SERVICE_RESPONSE";
    }
}
