/*
 * Per-thread holder of a request's timings, trace id, tags and attributes. create() builds a fresh
 * context and binds it to the calling thread, current() returns that binding or null, and clear()
 * removes it. A context created on one thread is not returned by current() on another. Fields are
 * volatile, so values set on one thread are visible to another thread that holds the same object.
 */
package com.sankuai.meituan.retrofit2.ext;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceContext {

	/**
	 * Call clear() when a request ends, so a reused thread does not return the previous context
	 * from current().
	 */
	private static final ThreadLocal<TraceContext> CURRENT = new ThreadLocal<>();

	private volatile long startTime;

	private volatile long endTime;

	private volatile long duration;

	private volatile RequestTimings metrics;
	
	private volatile String traceId;
	
	private volatile List<String> tags = null;

	private volatile List<String> events = null;

	private volatile Map<String,Object> attributes;

	@NonNull
	public static TraceContext create() {
		TraceContext trace = new TraceContext();
		// Replaces any context already bound to this thread.
		CURRENT.set(trace);
		return trace;
	}

	@Nullable
	public static TraceContext current() {
		return CURRENT.get();
	}

	public static void clear() {
		CURRENT.remove();
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Nullable
	public RequestTimings getMetrics() {
		return metrics;
	}

	public void setMetrics(RequestTimings metrics) {
		this.metrics = metrics;
	}

	public void setTraceId(String id){
		this.traceId = id;
	}
	
	public String getTraceId(){
		return traceId;
	}
	
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	
	public List<String> getTags() {
		return tags;
	}

	/**
	 * Returns the attributes map, creating it on first use.
	 */
	@NonNull
	public Map<String, Object> getAttributes() {
		// Double-checked creation: the volatile field plus the lock make concurrent first callers
		// all receive the same map.
		if (attributes == null) {
			synchronized (this) {
				if (attributes == null) {
					attributes = new ConcurrentHashMap<>();
				}
			}
		}
		return attributes;
	}
}
