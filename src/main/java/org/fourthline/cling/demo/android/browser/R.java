package org.fourthline.cling.demo.android.browser;

public final class R {
    public static final class drawable {
        public static final int appicon=0x7f020003;
    }
    public static final class string {
        public static final int OK=0x7f08005b;
        public static final int appName=0x7f080056;
        public static final int deviceDetails=0x7f080057;
        public static final int deviceDetailsNotYetAvailable=0x7f080062;
        public static final int disablingDebugLogging=0x7f080061;
        public static final int disablingRouter=0x7f08005e;
        public static final int enablingDebugLogging=0x7f080060;
        public static final int enablingRouter=0x7f08005d;
        public static final int errorSwitchingRouter=0x7f08005f;
        public static final int searchLAN=0x7f080058;
        public static final int searchingLAN=0x7f08005c;
        public static final int switchRouter=0x7f080059;
        public static final int toggleDebugLogging=0x7f08005a;
    }
}
