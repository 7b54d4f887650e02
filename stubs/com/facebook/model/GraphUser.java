// Plain stand-in for the Facebook SDK's Graph user.
package com.facebook.model;

public interface GraphUser {
	String getId();
}
