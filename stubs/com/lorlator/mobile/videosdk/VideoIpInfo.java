// Stand-in for the native media engine's Java API (not in the tree): a video server address.
package com.lorlator.mobile.videosdk;

public class VideoIpInfo {
    public void setIp(int a0) { }
    public void setTcpPorts(java.util.List<Integer> a0) { }
    public void setUdpPorts(java.util.List<Integer> a0) { }
}
