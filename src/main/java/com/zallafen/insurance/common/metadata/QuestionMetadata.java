package com.zallafen.insurance.common.metadata;

public class QuestionMetadata
{

	/**
	 * This field is public, so it can be replaced directly, and the getter hands back this same
	 * array.
	 */
	public QuestionDetail[]	questionDetail;

	/**
	 * @return the questionDetail
	 */
	public QuestionDetail[] getQuestionDetail()
	{
		return this.questionDetail;
	}

	/**
	 * @param questionDetail the questionDetail to set
	 */
	public void setQuestionDetail( QuestionDetail[] questionDetail )
	{
		this.questionDetail = questionDetail;
	}
}
