/*
 * Abstract base for one insured item, such as Location, holding its premium amounts, coverages,
 * surcharges and question answers. Amounts are BigDecimal for exact decimal values, while the
 * three lists start as null, so callers must set them or check for null before use; getters return
 * the stored list itself. Fields are package-private, so subclasses in this package can read them
 * directly.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;
import java.util.List;

public abstract class InsuredItem extends BaseObject {

	private static final long serialVersionUID = 1L;
	BigDecimal commissionAmount;	
	List<Coverage> coverages;
	/**
	 * The current-term, full-term and net-change amounts are stored independently; nothing here
	 * derives one from another.
	 */
	BigDecimal currentTermAmount;		

	/**
	 * Discounts are kept as a single string, while surcharges are a list of Surcharge objects.
	 */
	String discounts;
	BigDecimal fullTermAmount;

	/**
	 * An int that defaults to 0, so an item whose number was never set reads as 0.
	 */
	int itemNumber;	
	BigDecimal netChangeAmount;	

	List<QuestionAnswer> questionAnswers;	

	List<Surcharge> surcharges;

	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}

	public List<Coverage> getCoverages() {
		return coverages;
	}

	public BigDecimal getCurrentTermAmount() {
		return currentTermAmount;
	}

	public String getDiscounts() {
		return discounts;
	}

	public BigDecimal getFullTermAmount() {
		return fullTermAmount;
	}

	public int getItemNumber() {
		return itemNumber;
	}

	public BigDecimal getNetChangeAmount() {
		return netChangeAmount;
	}

	public List<QuestionAnswer> getQuestionAnswers() {
		return questionAnswers;
	}

	public List<Surcharge> getSurcharges() {
		return surcharges;
	}

	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public void setCoverages(List<Coverage> coverages) {
		this.coverages = coverages;
	}

	public void setCurrentTermAmount(BigDecimal currentTermAmount) {
		this.currentTermAmount = currentTermAmount;
	}

	public void setDiscounts(String discounts) {
		this.discounts = discounts;
	}

	public void setFullTermAmount(BigDecimal fullTermAmount) {
		this.fullTermAmount = fullTermAmount;
	}

	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}

	public void setNetChangeAmount(BigDecimal netChangeAmount) {
		this.netChangeAmount = netChangeAmount;
	}

	public void setQuestionAnswers(List<QuestionAnswer> questionAnswers) {
		this.questionAnswers = questionAnswers;
	}

	public void setSurcharges(List<Surcharge> surcharges) {
		this.surcharges = surcharges;
	}
}
