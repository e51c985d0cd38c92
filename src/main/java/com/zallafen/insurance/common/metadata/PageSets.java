/*
 * Groups an array of Pages under a label and a language string. MetadataTransactions holds an
 * array of these, giving the tree transaction, page set, page, field.
 */
package com.zallafen.insurance.common.metadata;

import java.io.Serializable;

public class PageSets implements Serializable {
	private static final long serialVersionUID = 1L;

	String label;
	String language;
	Pages[] pages;

	public String getLabel() {
		return label;
	}

	public String getLanguage() {
		return language;
	}

	public Pages[] getPages() {
		return pages;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPages(Pages[] pages) {
		this.pages = pages;
	}

}
