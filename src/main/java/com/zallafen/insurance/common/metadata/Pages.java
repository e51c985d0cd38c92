/*
 * Describes one page: its order, a description, a visibility rule and flag, a repeating indicator
 * held as an int, and the array of Fields on it, on top of BaseMetadata's inherited values. The
 * getters return the stored array itself, so editing it changes this page.
 */
package com.zallafen.insurance.common.metadata;

import java.io.Serializable;

public class Pages extends BaseMetadata implements Serializable {
	private static final long serialVersionUID = 1L;

	int isRepeating;
	int order;
	String pageDescription;
	String visibilityRule;
	/**
	 * False until set; nothing here evaluates visibilityRule to fill it in.
	 */
	boolean visiblePage;
	Fields[] fields;

	public Fields[] getFields() {
		return fields;
	}

	public int getIsRepeating() {
		return isRepeating;
	}

	public int getOrder() {
		return order;
	}

	public String getPageDescription() {
		return pageDescription;
	}

	public String getVisibilityRule() {
		return visibilityRule;
	}

	public boolean isVisiblePage() {
		return visiblePage;
	}

	public void setFields(Fields[] fields) {
		this.fields = fields;
	}

	public void setIsRepeating(int isRepeating) {
		this.isRepeating = isRepeating;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPageDescription(String pageDescription) {
		this.pageDescription = pageDescription;
	}

	public void setVisibilityRule(String visibilityRule) {
		this.visibilityRule = visibilityRule;
	}

	public void setVisiblePage(boolean visiblePage) {
		this.visiblePage = visiblePage;
	}

}
