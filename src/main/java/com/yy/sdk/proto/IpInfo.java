/*
 * Describes one server address: an int IP plus lists of TCP and UDP ports. It is serialized as the
 * int first, then the two port vectors through IProtoHelper, and size must stay in step with that
 * layout.
 */
package com.yy.sdk.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class IpInfo implements Marshallable, Serializable{

	private static final long serialVersionUID = 1L;
	private int mIP = 0x00;  
	private Vector<Short> mTcpPorts;
	private Vector<Short> mUdpPorts;
	
	public IpInfo() {
		mIP = 0x00;
		mTcpPorts = new Vector<Short>();
		mUdpPorts = new Vector<Short>();
	}
	
	public void setIP(int ip) {
		mIP = ip;
	}

	/**
	 * The caller's Vector itself is stored, so later changes the caller makes to it show up here.
	 */
	public void setTcpPorts(Vector tcpPorts) {
		mTcpPorts = tcpPorts;
	}

	public void setUdpPorts(Vector udpPorts) {
		mUdpPorts = udpPorts;
	}

	public int getIP() {
		return mIP;
	}

	public Vector<Short> getTcpPorts() {
		return mTcpPorts;
	}

	public Vector<Short> getUdpPorts() {
		return mUdpPorts;
	}
	
	static public String getIpString(int ip) {
		return ((ip) & 0x000000FF) + "." + ((ip >>> 8) & 0x000000FF)
				+ "." + ((ip >>> 16) & 0x000000FF) + "."
				+ ((ip >>> 24) & 0x000000FF);
	}
	
	public String toString() {
		String r = "";
		r += getIpString(mIP);

		r += "|";
		r += "Tcp Ports ";
		Iterator iterator = this.mTcpPorts.iterator();

		while (iterator.hasNext()) {
			Short elem = (Short) iterator.next();
			r += elem;
			r += " ";
		}

		r += "Udp Ports ";
		iterator = this.mUdpPorts.iterator();

		while (iterator.hasNext()) {
			Short elem = (Short) iterator.next();
			r += elem;
			r += " ";
		}

		return r;
	}
    
	@Override
	public int size() {
		// The 4 covers the int IP, and each port vector adds whatever IProtoHelper computes for
		// it.
		int s = 4;
		s += IProtoHelper.calcMarshallSize(mTcpPorts);
		s += IProtoHelper.calcMarshallSize(mUdpPorts);
		return s;
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer in) {
		in.putInt(mIP);
		
		
		in = IProtoHelper.marshall(in, mTcpPorts, Short.class); 
		in = IProtoHelper.marshall(in, mUdpPorts, Short.class);
		
		return in;
	}
    
    /**
     * The fields are read in the same order marshall writes them, and a buffer that runs short
     * surfaces as InvalidProtocolData.
     */
    @Override
	public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
    	
        try {
            
        	mIP = out.getInt();
        	
        	IProtoHelper.unMarshall(out, mTcpPorts, Short.class);
        	IProtoHelper.unMarshall(out, mUdpPorts, Short.class);
        	
        }catch (BufferUnderflowException e) {
            
            throw new InvalidProtocolData(e);
        }
        
    }
}
