/*
 * Describes one driver on a policy: age, a driver number, a discounts string, the relationship to
 * the primary insured, and a list of QuestionAnswer entries. It declares Serializable itself as
 * well as extending Entity.
 */
package com.zallafen.insurance.common.data;

import java.io.Serializable;
import java.util.List;

public class Driver extends Entity implements Serializable {

	private static final long	serialVersionUID	= 1L;
	/**
	 * age and driverNumber are primitive ints, so both read 0 until set and an unset age cannot be
	 * told apart from an age of 0.
	 */
	int							age;
	/**
	 * Discounts are held as one string rather than a list, so any splitting or parsing of several
	 * discounts is left to callers.
	 */
	String						driverDiscounts;
	int							driverNumber;
	/**
	 * The answers list is stored by reference and is null until set; changes made later to the
	 * caller's list show through getQuestionAnswers.
	 */
	List<QuestionAnswer>			questionAnswers;
	String						relationshipToPrimaryInsured;

	public int getAge() {
		return age;
	}

	public String getDriverDiscounts() {
		return driverDiscounts;
	}

	public int getDriverNumber() {
		return driverNumber;
	}

	public List<QuestionAnswer> getQuestionAnswers() {
		return questionAnswers;
	}

	public String getRelationshipToPrimaryInsured() {
		return relationshipToPrimaryInsured;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setDriverDiscounts(String driverDiscounts) {
		this.driverDiscounts = driverDiscounts;
	}

	public void setDriverNumber(int driverNumber) {
		this.driverNumber = driverNumber;
	}

	public void setQuestionAnswers(List<QuestionAnswer> questionAnswers) {
		this.questionAnswers = questionAnswers;
	}

	public void setRelationshipToPrimaryInsured(String relationshipToPrimaryInsured) {
		this.relationshipToPrimaryInsured = relationshipToPrimaryInsured;
	}
}
