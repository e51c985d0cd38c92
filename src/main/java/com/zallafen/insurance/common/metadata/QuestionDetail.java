package com.zallafen.insurance.common.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one question: its text, type, answer choices, help id and the three rule strings.
 * Fields are package-private, so classes in this package can set them without the setters.
 */
public class QuestionDetail {

	String					questionNumber;
	String					question;
	String					userResponse;
	String					questionSet;
	int						helpId;
	String					helpText;
	int						questionType;
	List<Option>			answerChoices;
	boolean					isVisible;
	String					validationRule;
	String					visibilityRule;
	String					defaultValueRule;
	/**
	 * Every question created with null choices shares this one list, so adding to the list
	 * returned for one of them changes all of them.
	 */
	static final List<Option>	empty	= new ArrayList<Option>();

	/**
	 * Builds a question from the given values. questionSet, userResponse, helpText and the three
	 * rule strings stay null until they are set.
	 */
	public static QuestionDetail createQuestion( String questionNumber,
												String question,
												int     helpId,
												int     questionType,
												Option[] answerChoices,
												boolean  isVisible )
	{

		QuestionDetail q = new QuestionDetail();

		q.setQuestionNumber( questionNumber );
		q.setQuestion( question );
		q.setHelpId( helpId );
		q.setQuestionType( questionType );
		// Null choices fall back to the shared empty list, so the getter never yields null for a
		// question made here.
		List<Option> ans = empty;
		if (answerChoices != null)
		{
			// Copies the array into a new list in the same order and keeps duplicates and null
			// entries. Later writes to the array do not reach the question.
			ans = new ArrayList<Option>();
			for (int i = 0; i < answerChoices.length; i++)
			{
				ans.add( answerChoices[i] );
			}
		}
		q.setAnswerChoices( ans );
		q.setVisible( isVisible );

		return q;

	}


	/**
	 * @return the answerChoices
	 */
	public List<Option> getAnswerChoices()
	{
		// Returns the stored list itself, so changes a caller makes show up in this question.
		return this.answerChoices;
	}

	/**
	 * @return the defaultValueRule
	 */
	public String getDefaultValueRule()
	{
		return this.defaultValueRule;
	}

	/**
	 * @return the helpId
	 */
	public int getHelpId()
	{
		return this.helpId;
	}

	/**
	 * @return the helpText
	 */
	public String getHelpText()
	{
		return this.helpText;
	}

	/**
	 * @return the question
	 */
	public String getQuestion()
	{
		return this.question;
	}

	/**
	 * @return the questionNumber
	 */
	public String getQuestionNumber()
	{
		return this.questionNumber;
	}

	/**
	 * @return the questionSet
	 */
	public String getQuestionSet()
	{
		return this.questionSet;
	}

	/**
	 * @return the questionType
	 */
	public int getQuestionType()
	{
		return this.questionType;
	}

	/**
	 * @return the userResponse
	 */
	public String getUserResponse()
	{
		return this.userResponse;
	}

	/**
	 * @return the validationRule
	 */
	public String getValidationRule()
	{
		return this.validationRule;
	}

	/**
	 * @return the visibilityRule
	 */
	public String getVisibilityRule()
	{
		return this.visibilityRule;
	}

	/**
	 * @return the isVisible
	 */
	public boolean isVisible()
	{
		return this.isVisible;
	}

	/**
	 * @param answerChoices the answerChoices to set
	 */
	public void setAnswerChoices( List<Option> answerChoices )
	{
		this.answerChoices = answerChoices;
	}

	/**
	 * @param defaultValueRule the defaultValueRule to set
	 */
	public void setDefaultValueRule( String defaultValueRule )
	{
		this.defaultValueRule = defaultValueRule;
	}

	/**
	 * @param helpId the helpId to set
	 */
	public void setHelpId( int helpId )
	{
		this.helpId = helpId;
	}

	/**
	 * @param helpText the helpText to set
	 */
	public void setHelpText( String helpText )
	{
		this.helpText = helpText;
	}

	/**
	 * @param question the question to set
	 */
	public void setQuestion( String question )
	{
		this.question = question;
	}

	/**
	 * @param questionNumber the questionNumber to set
	 */
	public void setQuestionNumber( String questionNumber )
	{
		this.questionNumber = questionNumber;
	}

	/**
	 * @param questionSet the questionSet to set
	 */
	public void setQuestionSet( String questionSet )
	{
		this.questionSet = questionSet;
	}

	/**
	 * @param questionType the questionType to set
	 */
	public void setQuestionType( int questionType )
	{
		this.questionType = questionType;
	}

	/**
	 * @param userResponse the userResponse to set
	 */
	public void setUserResponse( String userResponse )
	{
		this.userResponse = userResponse;
	}

	/**
	 * @param validationRule the validationRule to set
	 */
	public void setValidationRule( String validationRule )
	{
		this.validationRule = validationRule;
	}

	/**
	 * @param visibilityRule the visibilityRule to set
	 */
	public void setVisibilityRule( String visibilityRule )
	{
		this.visibilityRule = visibilityRule;
	}

	/**
	 * @param isVisible the isVisible to set
	 */
	public void setVisible( boolean isVisible )
	{
		this.isVisible = isVisible;
	}
}
