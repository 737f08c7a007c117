// Stand-in for the native media engine's Java API (not in the tree): a media server address.
package com.lorlator.mobile.mediasdk;

public class MediaIpInfo {
    public String getDescription() { return toString(); }
    public void setIp(int a0) { }
    public void setTcpPorts(java.util.List<Integer> a0) { }
    public void setUdpPorts(java.util.List<Integer> a0) { }
}
