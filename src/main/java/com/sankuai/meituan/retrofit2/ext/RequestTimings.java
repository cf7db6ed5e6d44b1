/*
 * Timing accessors for DNS, connect, TLS, request, response, first-byte and total time; each
 * returns -1 here, and subclasses may override them.
 */
package com.sankuai.meituan.retrofit2.ext;

public class RequestTimings {
	
	public double getDnsTime(){
		return -1;
	}
	
	public double getConnectTime(){
		return -1;
	}
	
	public double getRequestTime(){
		return -1;
	}
	
	public double getResponseTime(){
		return -1;
	}
	
	public double getTotalTime(){
		return -1;
	}
	
	public double getFirstByteTime(){
		return -1;
	}
	
	public double getTlsTime(){
		return -1;
	}
}
