/*
 * Declares an empty RemoteListAdapter class with no members.
 */
package com.mitano.fss.microfamily.remote;

public class RemoteListAdapter {
	
}
