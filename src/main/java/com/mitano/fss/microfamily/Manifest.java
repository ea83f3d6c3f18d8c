package com.mitano.fss.microfamily;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mitano.fss.microfamily.permission.JPUSH_MESSAGE";
    }
}
