package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;

import com.gardenor.dasheng.util.codec.digest.md5.Md5Digest;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class UrlSignerTest {

    @Test
    public void videoUrlHashCoversTheSortedEncodedQuery() {
        Map<String, String> pairs = new TreeMap<String, String>();
        pairs.put("videoid", "a b&c");
        pairs.put("userid", "42");
        String query = UrlSigner.buildQuery(pairs);
        assertEquals("userid=42&videoid=a+b%26c", query);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.hash("abc"));
        assertEquals(Md5Digest.hash("userid=42&videoid=a+b%26c&time=7&salt=s"),
                Md5Digest.hash(String.format("%s&time=%s&salt=%s", query, 7, "s")));
    }
}
