// Stand-in for the native media engine's Java API (not in the tree): the engine's environment: its settings (CONFIG), the network types of both ends and its
// output folder.
package com.lorlator.mobile.util;

public class SdkEnvironment {
    public static final Config CONFIG = new Config();
    public static int localNetType;
    public static int remoteNetType;
    public static String configOutputDir = "";

    public static void reset() {
        localNetType = 0;
        remoteNetType = 0;
        CONFIG.init();
    }

    /** The engine's switches, set from the call configuration. */
    public static class Config {
        public boolean aecSpeakerSwitch;
        public boolean algorithmCompatible;
        public boolean autoAdjustRoute;
        public boolean breakOffEnabled;
        public boolean fixedJitterDisabled;
        public boolean fixedJitterEnabled;
        public byte liveStreamProtocol;
        public boolean micTolerate;
        public boolean onlyOpenslEnabled;
        public boolean p2pDisabled;
        public boolean p2pEnabled;
        public boolean routeSwitch;
        public boolean sendDoubleVoice;
        public byte voiceHeaderType;

        public void init() {
        }

        public void normalize() {
        }

        public void apply() {
        }
    }
}
