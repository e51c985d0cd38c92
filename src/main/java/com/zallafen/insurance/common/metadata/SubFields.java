package com.zallafen.insurance.common.metadata;

import java.io.Serializable;
import java.util.List;

/**
 * One field entry with its display, rule and service settings. The serialVersionUID is fixed, so
 * it stays the same when fields are edited, and an incompatible edit surfaces only when old
 * streams are read.
 */
public class SubFields implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This list and its Option entries are serialized with the object, which succeeds only if the
	 * list and every entry are serializable at runtime.
	 */
	List<Option>	answerChoices;
	String			answerChoicesCodeListName;
	String			defaultValueRule;
	String			description;
	String			fieldAction;
	String			fieldErrorMessage;
	String			fieldIcon;
	/**
	 * Stored as given. Nothing here checks that it is a well-formed URL.
	 */
	String			fieldServiceUrl;
	String			fieldValue;
	int				helpId;
	String			helpText;
	String			id;
	String			label;
	String			name;
	/**
	 * Defaults to 0 when it was never set. Nothing here checks it for duplicates or range.
	 */
	int				order;
	String			redirectAction;
	/**
	 * This is an int while validationRule and defaultValueRule are Strings, and it is 0 when
	 * unset.
	 */
	int				requiredRule;
	/**
	 * A single String, so any list format inside it is up to the code that reads it.
	 */
	String			roles;
	/**
	 * Kept as a plain class-name string. Nothing in this class loads or resolves it.
	 */
	String			serviceResponseClass;
	/**
	 * Nested entries are typed as Fields, not SubFields. Null means none were set.
	 */
	Fields[]		subFields;
	String			type;
	String			validationRule;
	/**
	 * This is an int, unlike the String visibilityRule of QuestionDetail, and it is 0 when unset.
	 */
	int				visibilityRule;

	/**
	 * @return the answerChoices
	 */
	public List<Option> getAnswerChoices()
	{
		// Returns the stored list, which is null if it was never set because no default is
		// assigned.
		return this.answerChoices;
	}

	/**
	 * @return the answerChoicesCodeListName
	 */
	public String getAnswerChoicesCodeListName()
	{
		return this.answerChoicesCodeListName;
	}

	/**
	 * @return the defaultValueRule
	 */
	public String getDefaultValueRule()
	{
		return this.defaultValueRule;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * @return the fieldAction
	 */
	public String getFieldAction()
	{
		return this.fieldAction;
	}

	/**
	 * @return the fieldErrorMessage
	 */
	public String getFieldErrorMessage()
	{
		return this.fieldErrorMessage;
	}

	/**
	 * @return the fieldIcon
	 */
	public String getFieldIcon()
	{
		return this.fieldIcon;
	}

	/**
	 * @return the fieldServiceUrl
	 */
	public String getFieldServiceUrl()
	{
		return this.fieldServiceUrl;
	}

	/**
	 * @return the fieldValue
	 */
	public String getFieldValue()
	{
		return this.fieldValue;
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
	 * @return the id
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * @return the label
	 */
	public String getLabel()
	{
		return this.label;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @return the order
	 */
	public int getOrder()
	{
		return this.order;
	}

	/**
	 * @return the redirectAction
	 */
	public String getRedirectAction()
	{
		return this.redirectAction;
	}

	/**
	 * @return the requiredRule
	 */
	public int getRequiredRule()
	{
		return this.requiredRule;
	}

	/**
	 * @return the roles
	 */
	public String getRoles()
	{
		return this.roles;
	}

	/**
	 * @return the serviceResponseClass
	 */
	public String getServiceResponseClass()
	{
		return this.serviceResponseClass;
	}

	/**
	 * @return the subFields
	 */
	public Fields[] getSubFields()
	{
		// Returns the stored array itself, so writes to its elements change this object.
		return this.subFields;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return this.type;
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
	public int getVisibilityRule()
	{
		return this.visibilityRule;
	}

	/**
	 * @param answerChoices the answerChoices to set
	 */
	public void setAnswerChoices( List<Option> answerChoices )
	{
		this.answerChoices = answerChoices;
	}

	/**
	 * @param answerChoicesCodeListName the answerChoicesCodeListName to set
	 */
	public void setAnswerChoicesCodeListName( String answerChoicesCodeListName )
	{
		this.answerChoicesCodeListName = answerChoicesCodeListName;
	}

	/**
	 * @param defaultValueRule the defaultValueRule to set
	 */
	public void setDefaultValueRule( String defaultValueRule )
	{
		this.defaultValueRule = defaultValueRule;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription( String description )
	{
		this.description = description;
	}

	/**
	 * @param fieldAction the fieldAction to set
	 */
	public void setFieldAction( String fieldAction )
	{
		this.fieldAction = fieldAction;
	}

	/**
	 * @param fieldErrorMessage the fieldErrorMessage to set
	 */
	public void setFieldErrorMessage( String fieldErrorMessage )
	{
		this.fieldErrorMessage = fieldErrorMessage;
	}

	/**
	 * @param fieldIcon the fieldIcon to set
	 */
	public void setFieldIcon( String fieldIcon )
	{
		this.fieldIcon = fieldIcon;
	}

	/**
	 * @param fieldServiceUrl the fieldServiceUrl to set
	 */
	public void setFieldServiceUrl( String fieldServiceUrl )
	{
		this.fieldServiceUrl = fieldServiceUrl;
	}

	/**
	 * @param fieldValue the fieldValue to set
	 */
	public void setFieldValue( String fieldValue )
	{
		this.fieldValue = fieldValue;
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
	 * @param id the id to set
	 */
	public void setId( String id )
	{
		this.id = id;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel( String label )
	{
		this.label = label;
	}

	/**
	 * @param name the name to set
	 */
	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder( int order )
	{
		this.order = order;
	}

	/**
	 * @param redirectAction the redirectAction to set
	 */
	public void setRedirectAction( String redirectAction )
	{
		this.redirectAction = redirectAction;
	}

	/**
	 * @param requiredRule the requiredRule to set
	 */
	public void setRequiredRule( int requiredRule )
	{
		this.requiredRule = requiredRule;
	}

	/**
	 * @param roles the roles to set
	 */
	public void setRoles( String roles )
	{
		this.roles = roles;
	}

	/**
	 * @param serviceResponseClass the serviceResponseClass to set
	 */
	public void setServiceResponseClass( String serviceResponseClass )
	{
		this.serviceResponseClass = serviceResponseClass;
	}

	/**
	 * @param subFields the subFields to set
	 */
	public void setSubFields( Fields[] subFields )
	{
		this.subFields = subFields;
	}

	/**
	 * @param type the type to set
	 */
	public void setType( String type )
	{
		this.type = type;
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
	public void setVisibilityRule( int visibilityRule )
	{
		this.visibilityRule = visibilityRule;
	}

}
