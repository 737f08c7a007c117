/*
 * Bundles an event as an int kind with an optional string tag and data object, all public and
 * mutable; each constructor sets the kind plus a different subset of tag and data.
 */
package com.gardenor.ac.openclass.event;

import android.support.annotation.IntDef;
import android.support.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventPayload {
	public int type;
	public Object data;
	public String tag;

	public EventPayload(@EventPayload.EventType int type) {
		this.type = type;
	}

	public EventPayload(@EventPayload.EventType int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public EventPayload(@EventPayload.EventType int type, String tag, Object data) {
		this.type = type;
		this.data = data;
		this.tag = tag;
	}

	public EventPayload(@EventPayload.EventType int type, String tag) {
		this.type = type;
		this.data = data;
		this.tag = tag;
	}

	@IntDef({
			EventType.KIND_FIRST,
			EventType.KIND_SECOND,
			EventType.KIND_THIRD
	})
	@Retention(RetentionPolicy.SOURCE)
	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	public @interface EventType {
		int KIND_FIRST = 1;
		int KIND_SECOND = 2;
		int KIND_THIRD = 3;
	}
}
