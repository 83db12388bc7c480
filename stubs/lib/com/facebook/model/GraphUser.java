package com.facebook.model;

import java.util.Map;

/**
 * Stand-in for the Facebook SDK 3.x GraphUser (the app uses a patched SDK that is not served; a
 * sign-in service): the fields of the signed-in user.
 */
public class GraphUser {
	private final Map<String, Object> fields;

	public GraphUser(Map<String, Object> fields) {
		this.fields = fields;
	}

	public Map<String, Object> asMap() {
		return fields;
	}

	@Override
	public String toString() {
		return "GraphUser " + fields;
	}
}
