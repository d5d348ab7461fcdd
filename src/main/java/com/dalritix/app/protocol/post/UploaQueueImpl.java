/*
 * Deprecated holder for a list of PostQueue instances that callers add, remove or clear.
 * getPostQueue returns the live list, not a copy.
 */
package com.dalritix.app.protocol.post;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UploaQueueImpl {
	private final List<PostQueue> list = new ArrayList<PostQueue>();

	public UploaQueueImpl() {

	}

	public List<PostQueue> getPostQueue() {
		return list;
	}

	public void addQueue(PostQueue list) {
		this.list.add(list);
	}

	public void removeQueue(PostQueue list) {
		this.list.remove(list);
	}

	public void removeAll() {
		this.list.clear();
	}

}
