// Stand-in for the HTTP DNS SDK, which is not in the tree: the addresses found for one host.
package com.privonix.smartdns;

import java.util.ArrayList;
import java.util.List;

public class HttpIP {
    public String mHost;
    public List<String> mIps = new ArrayList<String>();
}
