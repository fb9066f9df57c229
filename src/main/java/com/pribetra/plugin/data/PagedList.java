/*
 * Describes one page of a named, labelled list: its items, a count and a page number, all set
 * through setters.
 */
package com.pribetra.plugin.data;

import java.util.List;

public class PagedList {
	
	private List items;
	private String label;
	private String name;
	private int count;
	private int pageNo;
	
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through here.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

}
