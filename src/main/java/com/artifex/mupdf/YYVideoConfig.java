/*
 * Returns integer parameter maps for two modes. Each call builds a new HashMap, so a caller's
 * change does not carry over to later calls. The low-latency map has eleven entries and the live
 * map nine.
 */
package com.artifex.mupdf;

import java.util.HashMap;
import java.util.Map;

public class YYVideoConfig {
    // 低延迟模式的媒体参数，键为参数编号
    public static Map< Integer, Integer > lowLatencyModelMediaConfig() {
        Map< Integer, Integer > videoParamConfig = new HashMap< Integer, Integer >();
        videoParamConfig.put( 0, 1 );

        videoParamConfig.put( 11, 350 );

        videoParamConfig.put( 12, 800 );

        videoParamConfig.put( 14, 700 );

        videoParamConfig.put( 13, 1200 );

        videoParamConfig.put( 15, 1 );

        videoParamConfig.put( 101, 1 );

        videoParamConfig.put( 106, 100 );

        videoParamConfig.put( 111, 1 );

        videoParamConfig.put( 201, 2 );

        videoParamConfig.put( 202, 200 );

        return videoParamConfig;
    }

    // 直播模式的媒体参数，键为参数编号
    public static Map< Integer, Integer> liveModelMediaConfig() {

        // Unlike the low-latency map, key 0 is 0 instead of 1 and keys 111 and 202 are absent; the
        // other eight entries hold the same values.
        Map< Integer, Integer> videoParamConfig = new HashMap();
        videoParamConfig.put( 0, 0 );

        videoParamConfig.put( 101, 1 );

        videoParamConfig.put( 106, 100 );

        videoParamConfig.put( 201, 2 );

        videoParamConfig.put( 11, 350 );

        videoParamConfig.put( 12, 800 );

        videoParamConfig.put( 14, 700 );

        videoParamConfig.put( 13, 1200 );

        videoParamConfig.put( 15, 1 );
        return videoParamConfig;
    }

}
