/*
 * Reads the maximum CPU frequency and a rough core count from sysfs into static fields.
 * initCpuInfo must run before CPU_COUNT and CPU_FREQ hold device values.
 */
package com.yy.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public final class CpuInfo {
    public static int CPU_COUNT = 0;
    public static int CPU_FREQ = 800000;
    public static void initCpuInfo()
    {
	    // If the file is unreadable or does not hold an integer, CPU_FREQ becomes -1 and the
	    // 800000 default is lost.
	    CPU_FREQ = getMaxCpuFreq();
	    // Only 1, 2 or 4 cores can be reported. If cpu1 is missing the count is 1; if cpu3 exists
	    // it is 4, so 8 cores also count as 4; 3 cores count as 2.
	    if(isSingleCpu()){
	    	CPU_COUNT = 1;
	    }else if(isQuadCpu()){
	    	CPU_COUNT = 4;
	    }else{
	    	CPU_COUNT = 2;
	    }
    }
    private static int getMaxCpuFreq()
    {
    	BufferedReader reader = null;
	    String freq = "";
	    try {
	        reader = new BufferedReader(
	                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
	        freq = reader.readLine();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (reader != null) {
	            try {
	                reader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    int cpuSpeed = -1;
        String regStr = "^[-\\+]?[\\d]*$";
        Pattern pattern = Pattern.compile(regStr);
        // readLine returns null for an empty file. The pattern also accepts an empty string or a
        // lone sign, which parseInt rejects, so the result stays -1.
        if(freq != null && pattern.matcher(freq).matches()){
        	// 过长的值会超出 int 范围，不做解析
        	if (freq.length() <= 32){
		         try {
		        	 cpuSpeed = Integer.parseInt(freq);
		         } catch (NumberFormatException nfe) {}
        	}
        }
        return cpuSpeed;
    }
    
    private static boolean isSingleCpu(){
		boolean isSingle = true;
		try {
			File file = new File("/sys/devices/system/cpu/cpu1");
			boolean isExist = file.exists();
			isSingle = !isExist;
		} catch (Exception e) {
		}
		return isSingle;
	}
    
    private static boolean isQuadCpu(){
    	boolean isQuad = false;
    	try {
    		File file = new File("/sys/devices/system/cpu/cpu3");
    		boolean isExist = file.exists();
    		isQuad = isExist;
    	} catch (Exception e) {
    	}
    	return isQuad;
    }
}
