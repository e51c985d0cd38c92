/*
 * Evaluates business rules written as JavaScript with Rhino to decide visibility, default values,
 * validation results and computed limit amounts for questions, coverages, pages, form fields and
 * table rows. Most public entry points first fill a Rhino scope through one of the initialise
 * methods. They bind policy, vehicle and driver objects, question and coverage answers, field
 * values as top-level variables, and page or table-row objects built as JavaScript literal text.
 * Each rule string then runs through a small evaluator that turns its result into a boolean,
 * number, string or JSON, and the result is written back onto the objects the caller passed in.
 * The per-call pair cx and scope is rebuilt by every initialise method. A second pair, globCx and
 * globScope, outlives calls for policy-level default rules. Each Context.enter made for cx is
 * matched by a Context.exit in the public method that caused it, after its rules have run.
 */
package com.zallafen.insurance.android.agentapp.utils;

import app.network.rest.RestHelper;
import app.security.ObjectCloner;

import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.Agency;
import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.PolicyDetail;
import com.zallafen.insurance.common.data.Vehicle;
import com.zallafen.insurance.common.metadata.CoverageDetail;
import com.zallafen.insurance.common.metadata.CoverageMetadata;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.Option;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.metadata.QuestionDetail;
import com.zallafen.insurance.common.metadata.QuestionMetadata;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * An instance keeps the current rule scope in fields, so each initialise call replaces the scope
 * the previous one built. Rules must run between an initialise call and the matching Context.exit
 * on the same thread.
 */
public class JSUtils {
	
	/**
	 * These are compared with == in initialiseScopeAndContext and executeJavaScript, so callers
	 * pass these constants themselves as the rule argument. A string with the same text built at
	 * runtime selects neither coverage branch.
	 */
	public static String DEFAULT_VALUE_RULE = "Default Value Rule";
	public static String VISIBILITY_RULE = "Visibility Rule";
	private static String TAG = "JSUtils";

	/**
	 * Shared formatter for Date-type fields. The pattern ends with a space, so formatted values
	 * carry a trailing blank. dateAndTimeFormat adds hour, minutes and AM/PM for Date And Time
	 * fields.
	 */
	private static DateFormat fmtDateandtime = new SimpleDateFormat("MMM dd, yyyy ");
	private static DateFormat dateAndTimeFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a");
	/**
	 * Read only for Month And Year fields in executeJavaScriptForFieldDisplay. Unlike the two
	 * formats above, it belongs to each instance.
	 */
	private SimpleDateFormat fmtMonthandYear = new SimpleDateFormat("MM-yyyy");

	/**
	 * Flags for executeJavaScriptForFieldDisplay and executeJavaScriptForTableFields. 1 runs only
	 * default-value rules and 2 only visibility rules. 3 runs the visibility pass first and then
	 * the default-value pass.
	 */
	public static int DEFAULT_VALUE_RULE_TYPE = 1;
	public static int VISIBILITY_RULE_TYPE = 2;
	public static int ALL_RULES = 3;
	/**
	 * Set by initialiseScopeAndContext from the metadata passed in and read back by
	 * executeJavaScript. They keep their last values between calls whenever the next metadata
	 * argument is null.
	 */
	private QuestionDetail[] questionDetails;
	private CoverageDetail[] coverageDetails;
	List<CoverageDetail> listCoverageDetail;
	/**
	 * Long-lived context and scope for policy rules, created by initializeGlobalContextAndScope or
	 * initializeGlobalScopeForPolicy and read by executeRuleForPolicy. Unlike cx and scope, they
	 * are not rebuilt on each call.
	 */
	private Context globCx;
	private Scriptable globScope;
	/**
	 * Per-call context and scope, replaced by every initialise method and read by executeRule,
	 * executeDefaultValueRule and executeEvaluationeRule.
	 */
	private org.mozilla.javascript.Context cx;
	private Scriptable scope;

	/**
	 * Builds the scope for question and coverage rules. Policy, vehicle and driver become
	 * JavaScript variables of those names. Each question number is bound to its answer, or to its
	 * default-value rule text when unanswered. Coverage codes are bound according to rule. Enters
	 * a Rhino context that the caller must exit. Any exception stops the binding where it happened
	 * and is only logged, leaving a partly filled scope.
	 */
	private void initialiseScopeAndContext(PolicyDetail policyDetail,
			Vehicle vehicle, Driver driver, QuestionMetadata questionMetadata,
			CoverageMetadata coverageMetadata, List<CoverageDetail> listCoverageDetail, String rule) {
		scope = null;
		cx = org.mozilla.javascript.Context.enter();
		// -1 makes Rhino interpret scripts rather than compile them to Java classes; every
		// initialise method sets it the same way.
		cx.setOptimizationLevel(-1);
		try {
			scope = cx.initStandardObjects();
			if (policyDetail != null) {
				// javaToJS wraps the Java object, so rules can call its methods through the
				// variable named policy.
				Object jsText = org.mozilla.javascript.Context
						.javaToJS(policyDetail, scope);
				ScriptableObject.putProperty(scope, "policy", jsText);
			}
			if (vehicle != null) {
				Object jsText = org.mozilla.javascript.Context.javaToJS(
						vehicle, scope);
				ScriptableObject.putProperty(scope, "vehicle", jsText);
			}
			if (driver != null) {
				Object jsText = org.mozilla.javascript.Context.javaToJS(driver,
						scope);
				ScriptableObject.putProperty(scope, "driver", jsText);
			}

			if (questionMetadata != null) {
				this.questionDetails = questionMetadata.getQuestionDetail();
				for (int i = 0; i < questionDetails.length; i++) {

					// The question number is used directly as a variable name, so rules refer to
					// answers as bare identifiers. An unanswered question exposes the default rule
					// text itself, not its evaluated result.
					if (questionDetails[i].getUserResponse() != null)
						ScriptableObject.putProperty(scope,
								questionDetails[i].getQuestionNumber(),
								questionDetails[i].getUserResponse());
					else
						ScriptableObject.putProperty(scope,
								questionDetails[i].getQuestionNumber(),
								questionDetails[i].getDefaultValueRule());

				}

			}
			if (coverageMetadata != null) {
				this.coverageDetails = coverageMetadata.getAvailableCoverages();
				// Default-value mode exposes each coverage's selected Option object under its code
				// and skips coverages without one. Visibility mode below exposes strings instead.
				if(rule== DEFAULT_VALUE_RULE){
					
					for (int i = 0; i < coverageDetails.length; i++) {
						if(coverageDetails[i].getSelectedOption() != null)

							ScriptableObject.putProperty(scope,
									coverageDetails[i].getCoverageCode(),
									coverageDetails[i].getSelectedOption());
					}
				}else if(rule== VISIBILITY_RULE){
					for (int i = 0; i < coverageDetails.length; i++) {
						if(coverageDetails[i] != null){
							// A selected value wins. Otherwise the trimmed default-value rule text
							// is exposed with its first and last characters removed, e.g. '500'
							// becomes 500. A one-character rule makes substring throw, which ends
							// the remaining binding through the outer catch.
							if(coverageDetails[i].getSelectedValue() != null && coverageDetails[i]
									.getCoverageCode() != null){

								String value = coverageDetails[i].getSelectedValue();
								ScriptableObject.putProperty(scope,
										coverageDetails[i].getCoverageCode(),
										value);
							}else if(coverageDetails[i].getDefaultValueRule() != null && coverageDetails[i]
									.getDefaultValueRule().trim().length() > 0){

								String value = coverageDetails[i].getDefaultValueRule().trim();
								value = value.substring(1, coverageDetails[i]
										.getDefaultValueRule().trim().length()-1);

								ScriptableObject.putProperty(scope,
										coverageDetails[i].getCoverageCode(),
										value);
							}

						}
					}
					
				}
			}
			// The list form is bound only in visibility mode, using the same
			// selected-value-then-stripped-default order as the array above. In default-value mode
			// the list is stored but nothing from it is bound.
			if(listCoverageDetail != null){
				this.listCoverageDetail = listCoverageDetail;
				if(rule== VISIBILITY_RULE){
					for (int i = 0; i < this.listCoverageDetail.size(); i++) {
						if(this.listCoverageDetail.get(i) != null){
							if(
									this.listCoverageDetail.get(i)
									.getSelectedValue() != null && 
									this.listCoverageDetail.get(i).
									getCoverageCode() != null){

								Log.systemOutPrintLine("initialize:"+this.listCoverageDetail.get(i)
										.getCoverageCode() + 
										this.listCoverageDetail.get(i).getSelectedValue());
								String value = this.listCoverageDetail.get(i)
										.getSelectedValue();
								ScriptableObject.putProperty(scope,
										this.listCoverageDetail.get(i).getCoverageCode(),
										value);
							}else if(this.listCoverageDetail.get(i).getDefaultValueRule() != null && this.listCoverageDetail.get(i)
									.getDefaultValueRule().trim().length() > 0){

								String value = this.listCoverageDetail.get(i).getDefaultValueRule().trim();
								value = value.substring(1, this.listCoverageDetail.get(i)
										.getDefaultValueRule().trim().length()-1);

								ScriptableObject.putProperty(scope,
										this.listCoverageDetail.get(i).getCoverageCode(),
										value);
							}

						}
					}
				}
			}
		
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}


	/**
	 * Scope for a single field's default-value rule. Each field in fieldsWithRule that has a value
	 * is bound under its code, with Date-type fields parsed into java.util.Date first. The
	 * Date(String) constructor throws on text it cannot parse, which aborts the loop through the
	 * catch below.
	 */
	private void initialiseScopeAndContextForDisplayValueRule(
			Fields[] fieldsWithRule) {
		scope = null;
		cx = org.mozilla.javascript.Context.enter();
		cx.setOptimizationLevel(-1);
		try {

			scope = cx.initStandardObjects();
			if (fieldsWithRule != null) {

				for (int i = 0; i < fieldsWithRule.length; i++) {
					if(fieldsWithRule[i].getFieldValue() != null){
						if(fieldsWithRule[i].getType() != null && fieldsWithRule[i].getType().equalsIgnoreCase("Date")){
							ScriptableObject.putProperty(scope,
									fieldsWithRule[i].getCode(),
									new Date(fieldsWithRule[i].getFieldValue().toString()));
						}else{
							ScriptableObject.putProperty(scope,
									fieldsWithRule[i].getCode(),
									fieldsWithRule[i].getFieldValue());
						}
					}
				}	

			}

			// Logs the names bound in the scope; it is reached only when every binding above
			// succeeded.
			Log.e(TAG, ScriptableObject.getPropertyIds(scope).toString());
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Scope for coverage evaluation rules. A coverage is bound only when it has both a selected
	 * value and a code, but the variable holds its selected Option object rather than the value
	 * string. Exceptions are dropped without logging, so a failure leaves whatever was bound so
	 * far.
	 */
	private void initialiseScopeAndContextForEvaluationRuleExecution(ArrayList<CoverageDetail> listCoverageDetail) {
		scope = null;
		cx = org.mozilla.javascript.Context.enter();
		cx.setOptimizationLevel(-1);
		try {
			scope = cx.initStandardObjects();

			if(listCoverageDetail != null){
				this.listCoverageDetail = listCoverageDetail;
				for (int i = 0; i < this.listCoverageDetail.size(); i++) {

					if(this.listCoverageDetail.get(i) != null && this.listCoverageDetail.get(i)
							.getSelectedValue() != null && this.listCoverageDetail.get(i).
							getCoverageCode() != null){

						ScriptableObject.putProperty(scope,
								this.listCoverageDetail.get(i).getCoverageCode(),
								this.listCoverageDetail.get(i).getSelectedOption());
					}
				}	
			}

		} catch (Exception e) {
		}
	}
	/**
	 * Scope for page visibility rules: only the field variables and page objects from
	 * initialiseScopeForPagesAndFields, without the dynamic context.
	 */
	private void initialiseScopeAndContextForPagesDisplay(Pages[] pages) {
		scope = null;
		cx = org.mozilla.javascript.Context.enter();
		cx.setOptimizationLevel(-1);
		try {
			scope = cx.initStandardObjects();
			initialiseScopeForPagesAndFields(pages, false);
			Log.e(TAG, ScriptableObject.getPropertyIds(scope).toString());
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
	/**
	 * Scope for field visibility and validation rules on quote pages. The fields argument is not
	 * read; bindings come from the dynamic context and from pages. When pages is null, only the
	 * context variable can be bound.
	 */
	private void initialiseScopeAndContextForQuotePages(Fields[] fields, 
			Pages[] pages) {
		scope = null;
		cx = org.mozilla.javascript.Context.enter();
		cx.setOptimizationLevel(-1);
		try {
			scope = cx.initStandardObjects();
			DynamicContext dynamicContext = DynamicContext.getInstance();
			// When this holds, the DynamicContext instance is serialised to JSON and evaluated as
			// var context= followed by that JSON, so rules read its members through the variable
			// context.
			if(dynamicContext == null || dynamicContext.getCurrentCustomer() != null
					|| dynamicContext.getCurrentPolicy() != null ||
					dynamicContext.getAppVersion() != null || dynamicContext.getEnvRegion() != null || dynamicContext.getApiVersion() != null){
				StringBuffer context = new StringBuffer(RestHelper.createGson().toJson(dynamicContext));
				cx.evaluateString(scope, "var context= " + context.toString(), "executeRule:", 1, null);
			}
			if (pages != null) {
				initialiseScopeForPagesAndFields(pages, false);
			}

			Log.e(TAG, ScriptableObject.getPropertyIds(scope).toString());
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
	/**
	 * Scope for spinner rules: every field with a value is bound under its code as a string. For
	 * Restricted List fields with choices, the binding happens only when some choice's value
	 * equals the field value's text, so a value matching no choice leaves the code unbound. A
	 * choice with a null value makes equals throw, which the catch logs, ending the loop.
	 */
	private void initialiseScopeAndContextForSpinnerValueRule(Fields[] fields) {
		scope = null;
		cx = org.mozilla.javascript.Context.enter();
		cx.setOptimizationLevel(-1);
		try {

			scope = cx.initStandardObjects();
			if (fields != null) {

				for (int i = 0; i < fields.length; i++) {
					if(fields[i].getFieldValue() != null){
						if(fields[i].getType() != null && fields[i].getType().equalsIgnoreCase("Restricted List")){
							if(fields[i].getAnswerChoices().size() > 0){
								for(int j=0;j<fields[i].getAnswerChoices().size();j++){
									if(fields[i].getAnswerChoices().get(j).getValue().equals(fields[i].getFieldValue().toString()))
									ScriptableObject.putProperty(scope,
											fields[i].getCode(),
											fields[i].getAnswerChoices().get(j).getValue());
								}

							}else{
								ScriptableObject.putProperty(scope,
										fields[i].getCode(),
										fields[i].getFieldValue().toString());
							}
						}else{
							ScriptableObject.putProperty(scope,
									fields[i].getCode(),
									fields[i].getFieldValue().toString());
						}
					}
				}	

			}

			Log.e(TAG, ScriptableObject.getPropertyIds(scope).toString());
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
	/**
	 * Binds page data in two passes per page, into globScope when isGlobal is true and into scope
	 * otherwise. First, each input field's value goes in as a top-level variable named by its
	 * code, and the composite types contribute their sub-fields instead. Then, for pages with a
	 * code, a var statement builds one object per page holding the fields, so rules can use either
	 * FieldCode or PageCode.FieldCode.
	 */
	private void initialiseScopeForPagesAndFields(Pages[] pages, boolean isGlobal)
	{
		try{
			for (int i = 0; i < pages.length; i++) {
				Fields[] fields = pages[i].getFields();
				for(int j =0;j<fields.length;j++){
					// Scanner, image, audio, menu, HTML and subheading fields are left out of the
					// top-level variables. A field with no type is always bound, because the null
					// check short-circuits the rest of the condition.
					if(!(fields[j].getType() != null && fields[j].getType().equalsIgnoreCase("Driving License Scanner")))
					{
						if(pages[i].getFields()[j].getType() == null || !(pages[i].getFields()[j].getType().equalsIgnoreCase("Image")) &&
								!(pages[i].getFields()[j].getType().equalsIgnoreCase("Audio")) && 
								!(pages[i].getFields()[j].getType().equalsIgnoreCase("Menu")) && 
								!(pages[i].getFields()[j].getType().equalsIgnoreCase("Menu Item")) && 
								!(pages[i].getFields()[j].getType().equalsIgnoreCase("Html"))
								&& 
								!(pages[i].getFields()[j].getType().equalsIgnoreCase("Subheading")))
						{
							// These composite types are flattened: each sub-field becomes its own
							// variable, and the parent code itself is not bound in this pass.
							if(fields[j].getType() != null && (fields[j].getType().equalsIgnoreCase("Multi List") || 
									fields[j].getType().equalsIgnoreCase("My Vehicles") || 
									fields[j].getType().equalsIgnoreCase("My Drivers") || 
									fields[j].getType().equalsIgnoreCase("My Locations") 
									)){

								for(int k=0;k<fields[j].getSubFields().length;k++){
									if(isGlobal){
										ScriptableObject.putProperty(globScope, 
												fields[j].getSubFields()[k].getCode(),
												fields[j].getSubFields()[k].getFieldValue());
									}else{
										ScriptableObject.putProperty(scope, 
												fields[j].getSubFields()[k].getCode(),
												fields[j].getSubFields()[k].getFieldValue());
									}

								}
							}else{
								if(isGlobal){
									ScriptableObject.putProperty(this.globScope, 
											fields[j].getCode(),
											fields[j].getFieldValue());
								}else{
									ScriptableObject.putProperty(scope, 
											fields[j].getCode(),
											fields[j].getFieldValue());
								}

							}
						}
					}				
				}
				// Example: page P with text field A = x and Multi List M with sub-fields S1 = 1
				// and S2 = 2 evaluates var P = {A:'x',M: {S1:'1',S2:'2'}}.
				if(pages[i].getCode() != null){
					StringBuffer pageContext = new StringBuffer();
					pageContext.append("var "+ pages[i].getCode() +" = {");
					for(int k =0;k<pages[i].getFields().length;k++){
						// Skipped types contribute nothing to the literal, not even the separating
						// comma.
						if(pages[i].getFields()[k].getType() != null && (pages[i].getFields()[k].getType().equalsIgnoreCase("Driving License Scanner") || 
								pages[i].getFields()[k].getType().equalsIgnoreCase("Image") ||
								pages[i].getFields()[k].getType().equalsIgnoreCase("Audio") ||
								pages[i].getFields()[k].getType().equalsIgnoreCase("Menu") ||
								pages[i].getFields()[k].getType().equalsIgnoreCase("Menu Item")
								|| pages[i].getFields()[k].getType().equalsIgnoreCase("Html") ||
								pages[i].getFields()[k].getType().equalsIgnoreCase("Subheading"))){


						}else{
							if(pages[i].getFields()[k].getType() != null && pages[i].getFields()[k].getType()
									.equalsIgnoreCase("Multi List")){
								pageContext.append(pages[i].getFields()[k].getCode() +": {");
								for(int l=0;l<pages[i].getFields()[k].getSubFields().length;l++){
									pageContext.append(pages[i].getFields()[k].getSubFields()[l].getCode() +":" + toJsStringLiteral(pages[i].getFields()[k].getSubFields()[l].getFieldValue()));
									if(l != pages[i].getFields()[k].getSubFields().length-1)
									{
										pageContext.append(",");
									}
								}
								pageContext.append("}");
							}else if(pages[i].getFields()[k].getType() != null && (pages[i].getFields()[k].getType().equalsIgnoreCase("My Vehicles")
									|| pages[i].getFields()[k].getType().equalsIgnoreCase("My Drivers") 
									|| pages[i].getFields()[k].getType().equalsIgnoreCase("My Locations")
									|| pages[i].getFields()[k].getType().equalsIgnoreCase("My Policies")
									|| pages[i].getFields()[k].getType().equalsIgnoreCase("Button")
									|| pages[i].getFields()[k].getType().equalsIgnoreCase("VIN Number")
									|| pages[i].getFields()[k].getType().equalsIgnoreCase("Table"))){
								
								// For these types, a String value is quoted, and any other value
								// is written as Gson JSON so the page object holds a nested object
								// or array. A null value becomes an empty string. Table values are
								// serialised from the result of ObjectCloner.cloneObject rather
								// than from the field's own value.
								String vehicle;
								if(pages[i].getFields()[k].getFieldValue() != null){
									if(!pages[i].getFields()[k].getType().equalsIgnoreCase("Table")){
										if(pages[i].getFields()[k].getFieldValue() instanceof String){
											vehicle = pages[i].getFields()[k].getCode() +":" + toJsStringLiteral(pages[i].getFields()[k].getFieldValue());
										}else{
											String jsonValue = RestHelper.createGson().toJson(pages[i].getFields()[k].getFieldValue());
											vehicle = pages[i].getFields()[k].getCode() +":" + (jsonValue);
										}
									}else{
										Object fields2 = ObjectCloner.cloneObject(pages[i].getFields()[k].getFieldValue());
										String jsonValue = RestHelper.createGson().toJson(fields2);
										vehicle = pages[i].getFields()[k].getCode() +":" + (jsonValue);
									}	
									
								}else{
									vehicle = pages[i].getFields()[k].getCode() +":''";
								}
								pageContext.append(vehicle);
							}else if(pages[i].getFields()[k].getType() != null && pages[i].getFields()[k].getType()
									.equalsIgnoreCase("Date")){
								// Date values become their epoch milliseconds written inside
								// quotes, and an empty value becomes ''. If parsing fails, only
								// the error message is logged and no entry is appended for the
								// field.
								if(pages[i].getFields()[k].getFieldValue() != null && pages[i].getFields()[k].getFieldValue().toString().trim().length() > 0){
									try{
										pageContext.append(pages[i].getFields()[k].getCode() +":'" + 
												new Date(pages[i].getFields()[k].getFieldValue().toString()).getTime() + "'");
									}catch(Exception e){
										Log.e(TAG, e.getMessage());
									}
								}else{
									pageContext.append(pages[i].getFields()[k].getCode() +":''");
								}
							}else{
								// Every other value, including null, goes through
								// toJsStringLiteral, so such values are strings in the page object
								// and null becomes 'null'.
								pageContext.append(pages[i].getFields()[k].getCode() +":" + toJsStringLiteral(pages[i].getFields()[k].getFieldValue()));
							}

							// A comma follows every entry except the last field's. When the last
							// field is a skipped type, this leaves a trailing comma, which the
							// check below removes before the closing brace.
							if(k != pages[i].getFields().length-1){
								pageContext.append(",");
							}
						}
					}
					String tempPageContext = pageContext.toString();
					if(tempPageContext.endsWith(",")){
						tempPageContext = tempPageContext.substring(0,tempPageContext.toString().length()-1);
						pageContext = new StringBuffer(tempPageContext);
					}
					pageContext.append("}");
					if(isGlobal)
						this.globCx.evaluateString(this.globScope, (pageContext.toString()), "executeRule:",
								1, null);
					else
						cx.evaluateString(scope, (pageContext.toString()), "executeRule:",
								1, null);
				}
			}		      
		}catch(Exception e){
			Log.printStackTrace(e);
		}

	}

	/**
	 * Runs an evaluation rule in the per-call scope and converts the result by JavaScript number
	 * rules: true gives 1 and a non-numeric string gives NaN. Any script error is logged and
	 * yields 0.
	 */
	private double executeEvaluationeRule(String evaluationRule) {
		try {

			Object result = cx.evaluateString(scope, evaluationRule, "executeRule:", 1, null);
			return org.mozilla.javascript.Context.toNumber(result);		      
		} catch (Exception e) { 
			Log.printStackTrace(e);
		}
		return 0;
	}
	@SuppressWarnings("deprecation")
	private String executeDefaultValueRule(String defvalRule) {
		try {

			Object display = cx.evaluateString(scope, defvalRule, "executeRule:", 1, null);
			String temp = org.mozilla.javascript.Context.toString(display);
			if(temp != null){
				if(temp.contains("undefined"))
				{
					temp = temp.replace("undefined", "");
				}
				if(temp.contains("null"))
				{
					temp = temp.replace("null", "");
				}
				if(temp.contains("NaN"))
				{
					temp = temp.replace("NaN", "");
				}

			}
			return temp;
		} catch (Exception e) { 
			Log.printStackTrace(e);
		}
		return "";
	}
	/**
	 * Evaluates a visibility or validation rule and converts the result by JavaScript truthiness,
	 * so 0, an empty string, null and undefined all give false. A script error also gives false.
	 */
	private boolean executeRule(String visRule) {
		try {

			Object display = cx.evaluateString(scope, visRule, "executeRule:", 1, null);
			boolean visibility = org.mozilla.javascript.Context.toBoolean(display);
			return visibility;
		} catch (Exception e) { 
			Log.printStackTrace(e);
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	private Object executeRuleForPolicy(String visRule) {
		try {

			Object display = globCx.evaluateString(globScope, visRule, "executeRule:", 1, null);
			if(display != null && !(display instanceof NativeObject) && !(display instanceof NativeArray)){
				String temp = org.mozilla.javascript.Context.toString(display);
				if(temp != null){
					if(temp.contains("undefined"))
					{
						temp = temp.replace("undefined", "");
					}
					if(temp.contains("null"))
					{
						temp = temp.replace("null", "");
					}
					if(temp.contains("NaN"))
					{
						temp = temp.replace("NaN", "");
					}
					if(temp.trim().equals(",")){
						temp = "";
					}

				}
				return temp;
			}else if(display != null && display instanceof NativeObject){
				Object result1 = convertObject((NativeObject) display);
				String result2 = RestHelper.createGson().toJson(result1);
				return result2;
			}else if(display != null && display instanceof NativeArray){
				NativeArray nativeArray = (NativeArray) display;
				// An empty JavaScript array converts to null, which Gson writes as the text null.
				Object[] result1 = convertArray(nativeArray);
				String result2 = RestHelper.createGson().toJson(result1);
				return result2;
			}
		} catch (Exception e) { 
			Log.printStackTrace(e);
		}
		return "";
	}
	
	/**
	 * Accepts either a literal JSON array of Fields or a rule whose global-scope result is such
	 * JSON. The text is parsed directly first, and only when that throws is it evaluated as script
	 * in globScope and parsed again. Returns null when both attempts fail.
	 */
	private Fields[] executeRuleForTableDefaultValue(String defaultValueRule) {
		try {

			Fields[] fields = RestHelper.createGson().fromJson(defaultValueRule, Fields[].class);
			return fields;
		} catch (Exception e) { 
			Log.printStackTrace(e);
			try{
				String response = (String) executeRuleForPolicy(defaultValueRule);
				Fields[] fields = RestHelper.createGson().fromJson(response, Fields[].class);
				return fields;
			}catch(Exception e1){
				Log.e(TAG, e.getMessage());	
			}			
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public Object executeJavaScriptFieldDefaultValueRule(
			Fields[] fieldsWithRule, Fields field) {
		initialiseScopeAndContextForDisplayValueRule(fieldsWithRule);
		try {
			if(field.getDefaultValueRule() != null && field.getDefaultValueRule().length() > 0){
				String defValue = executeDefaultValueRule(field.getDefaultValueRule());
				if(field.getType() != null && field.getType()
						.equalsIgnoreCase("Date") && defValue != null && defValue.trim().length() > 0){
					try{
						field.setFieldValue(fmtDateandtime.format(new Date(defValue)));
					}catch(Exception e){
						Log.e(TAG, e.getMessage());
					}
				}
				else
					field.setFieldValue(defValue);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			org.mozilla.javascript.Context.exit();
		}
		return field;
	}

	/**
	 * Runs question and coverage rules against the objects bound by initialiseScopeAndContext,
	 * producing one kind of result, checked in this order. A non-null questionMetadata gives a new
	 * QuestionMetadata holding the updated question array. A non-null coverageMetadata gives a new
	 * CoverageMetadata. A non-null listCoverageDetail gives the updated list itself. If all three
	 * are null, Boolean false is returned. After an exception, the original metadata object is
	 * returned when there is one.
	 */
	public Object executeJavaScript(String policyNumber,
			PolicyDetail policyDetail, Vehicle vehicle, Driver driver,
			QuestionMetadata questionMetadata,
			CoverageMetadata coverageMetadata, List<CoverageDetail> listCoverageDetail,String rule) {
		QuestionMetadata newQuestionMetadata = new QuestionMetadata();
		CoverageMetadata newCoverageMetadata = new CoverageMetadata();

		try {
			initialiseScopeAndContext(policyDetail, vehicle, driver,
					questionMetadata, coverageMetadata, listCoverageDetail, rule);

			if (questionMetadata != null) {
				for (int i = 0; i < questionDetails.length; i++) {
					// A question without a visibility rule is shown; otherwise the rule result
					// decides, and a script error hides the question.
					if (questionDetails[i].getVisibilityRule() == null) {
						questionDetails[i].setVisible(true);
					} else {
						questionDetails[i].setVisible(executeRule(questionDetails[i]
								.getVisibilityRule()));
					}
				}
				newQuestionMetadata.setQuestionDetail(questionDetails);
				return newQuestionMetadata;
			} else if (coverageMetadata != null) {
				if(rule== DEFAULT_VALUE_RULE){
					for(int i = 0;i < coverageDetails.length;i++){
						if(coverageDetails[i].getDefaultValueRule() != null && coverageDetails[i].getDefaultValueRule().trim().length() > 0){
							String evaluatedResp = executeDefaultValueRule(coverageDetails[i].getDefaultValueRule());
							// Only numeric results are applied. Example: 1234.6 is rounded by
							// Math.round to 1235 before LibraryUtils formats it behind a dollar
							// sign. The Option that LibraryUtils returns, if any, receives the
							// unrounded 1234.6 as its first limit amount.
							if(LibraryUtils.isNumeric(evaluatedResp)){
								coverageDetails[i].setSelectedValue("$" + LibraryUtils.formatNumber(LibraryUtils.roundNumber(Math.round(new Float(evaluatedResp)))));
								if(coverageDetails[i].getAvailableValues() != null){
									Option option = LibraryUtils.getOptionForEvalauationRuleEqualsDefValueRule(coverageDetails[i].getDefaultValueRule(), coverageDetails[i].getAvailableValues());
									if(option != null){
										option.setLimitAmount1(new BigDecimal(evaluatedResp));
										coverageDetails[i].setSelectedOption(option);
									}
								}

							}
						}
					}
				}else if(rule== VISIBILITY_RULE){
					for (int i = 0; i < coverageDetails.length; i++) {

						if(coverageDetails[i] != null){
							// A null visibility rule shows the coverage. A blank but non-null rule
							// leaves its visibility as it was.
							if (coverageDetails[i].getVisibilityRule() == null) {
								coverageDetails[i].setVisible(true);
							} else {
								if(coverageDetails[i].getVisibilityRule() != null && coverageDetails[i].getVisibilityRule().trim().length() > 0){
									coverageDetails[i].setVisible(executeRule(coverageDetails[i]
											.getVisibilityRule()));
								}
							}
						}

					}
				}

				newCoverageMetadata.setAvailableCoverages(coverageDetails);
				return newCoverageMetadata;
			} else if (listCoverageDetail != null) {
				
				// List entries are updated only in visibility mode; in any other mode the list is
				// returned unchanged.
				if(rule== VISIBILITY_RULE){
					for (int i = 0; i < this.listCoverageDetail.size(); i++) {

						if(this.listCoverageDetail.get(i) != null){
							if (this.listCoverageDetail.get(i).getVisibilityRule() == null) {
								this.listCoverageDetail.get(i).setVisible(true);
								Log.systemOutPrintLine("coverage1:"+this.listCoverageDetail.get(i).getCoverageCode() + this.listCoverageDetail.get(i).getSelectedValue());
							} else {
								if(this.listCoverageDetail.get(i).getVisibilityRule() != null && this.listCoverageDetail.get(i).getVisibilityRule().trim().length() > 0){
									this.listCoverageDetail.get(i).setVisible(executeRule(this.listCoverageDetail.get(i)
											.getVisibilityRule()));
									Log.systemOutPrintLine("coverage:"+this.listCoverageDetail.get(i).getCoverageCode() + this.listCoverageDetail.get(i).isVisible());
								}
							}
						}
					}
				}
				
				return this.listCoverageDetail;
			}

		} catch (Exception e) {
			Log.printStackTrace(e);

			if (questionMetadata != null)
				return questionMetadata;
			if (coverageMetadata != null)
				return coverageMetadata;
		} finally{
			org.mozilla.javascript.Context.exit();
		}

		return false;
	}

	/**
	 * Applies field rules for quote pages according to flag. The visibility pass binds context and
	 * page data in the per-call scope, sets each field's visibility and exits that context at the
	 * end of the pass. The default-value pass binds page data into the global scope, which is
	 * reused if it exists and is not exited here. It then writes default values, answer-choice
	 * values and table rows back into fields. The same array is returned.
	 */
	public Object executeJavaScriptForFieldDisplay(Fields[] fields, 
			Pages[] pages, int flag) {

		try {
			if(fields != null){
				if(flag == VISIBILITY_RULE_TYPE || flag== ALL_RULES){
					initialiseScopeAndContextForQuotePages(fields, pages);
					for (int i = 0; i < fields.length; i++) {
						try{
							if(fields[i].getType() != null){ 
								// Composite fields get a visibility of their own and one for each
								// sub-field. Rule text 1 means shown, 0 hidden and blank shown;
								// anything else is evaluated as script.
								if(fields[i].getType().equalsIgnoreCase("Multi List") || 
										fields[i].getType().equalsIgnoreCase("My Vehicles") ||
										fields[i].getType().equalsIgnoreCase("My Drivers") || 
										fields[i].getType().equalsIgnoreCase("My Locations")){
									
									if (fields[i].getVisibilityRule() != null) {
		    							if(!fields[i].getVisibilityRule().equals("1") && !fields[i].getVisibilityRule().equals("0") && fields[i].getVisibilityRule().trim().length()!=0){
		    								fields[i].setVisibleField(executeRule(fields[i].getVisibilityRule()));
		    							}else{
		    								if(fields[i].getVisibilityRule().equals("1")){
		    									fields[i].setVisibleField(true);
		    								}else if(fields[i].getVisibilityRule().equals("0")){
		    									fields[i].setVisibleField(false);	
		    								}else{
		    									fields[i].setVisibleField(true);
		    								}
		    							}
		    							
		    							 
		    						} else {
		    							fields[i].setVisibleField(true);
		    						}
									
									for (int j = 0; j < fields[i].getSubFields().length; j++) {
			    						if (fields[i].getSubFields()[j].getVisibilityRule() != null) {
			    							if(!fields[i].getSubFields()[j].getVisibilityRule().equals("1") 
			    									&& !fields[i].getSubFields()[j].getVisibilityRule().equals("0") && fields[i].getSubFields()[j].getVisibilityRule().trim().length()!=0){
			    								fields[i].getSubFields()[j].setVisibleField(executeRule(fields[i].getSubFields()[j].getVisibilityRule()));
			    							}else{
			    								if(fields[i].getSubFields()[j].getVisibilityRule().equals("1")){
			    									fields[i].getSubFields()[j].setVisibleField(true);
			    								}else if(fields[i].getSubFields()[j].getVisibilityRule().equals("0")){
			    									fields[i].getSubFields()[j].setVisibleField(false);	
			    								}else{
			    									fields[i].getSubFields()[j].setVisibleField(true);
			    								}
			    							}
			    							 
			    						} else {
			    							fields[i].getSubFields()[j].setVisibleField(true);
			    						}
									}
								}else{
		    						if (fields[i].getVisibilityRule() != null) {
		    							if(!fields[i].getVisibilityRule().equals("1") && !fields[i].getVisibilityRule().equals("0") && fields[i].getVisibilityRule().trim().length()!=0){
		    								fields[i].setVisibleField(executeRule(fields[i].getVisibilityRule()));
		    							}else{
		    								if(fields[i].getVisibilityRule().equals("1")){
		    									fields[i].setVisibleField(true);
		    								}else if(fields[i].getVisibilityRule().equals("0")){
		    									fields[i].setVisibleField(false);	
		    								}else{
		    									fields[i].setVisibleField(true);
		    								}
		    							}
		    							
		    							 
		    						} else {
		    							fields[i].setVisibleField(true);
		    						}
								}							
								
							}else{
								if(fields[i].getVisibilityRule() != null){
									if(!fields[i].getVisibilityRule().equals("1") && !fields[i].getVisibilityRule().equals("0") && fields[i].getVisibilityRule().trim().length()!=0){
										fields[i].setVisibleField(executeRule(fields[i].getVisibilityRule()));
									}else{
										if(fields[i].getVisibilityRule().equals("1")){
											fields[i].setVisibleField(true);
										}else if(fields[i].getVisibilityRule().equals("0")){
											fields[i].setVisibleField(false);	
										}else{
											fields[i].setVisibleField(true);
										}
									}
								}else {
	    							fields[i].setVisibleField(true);
	    						}
							}
						}catch(Exception e){
							Log.e(TAG, e.getMessage());
						}
					}
					// Runs even when a field fails, because each field has its own try; it exits
					// only the context entered for this pass.
					org.mozilla.javascript.Context.exit();
				}

				if(flag == DEFAULT_VALUE_RULE_TYPE || flag== ALL_RULES){
					// Creates globCx and globScope only when globScope is null, so bindings from
					// earlier calls remain and same-named variables are overwritten.
					initializeGlobalContextAndScope();
					initialiseScopeForPagesAndFields(pages, true);
					for (int i = 0; i < fields.length; i++) {
						try {
							if(fields[i].getType() != null && fields[i].getType().equalsIgnoreCase("Multi List")){
								for(int j=0;j<fields[i].getSubFields().length;j++){
									
									// Only sub-fields whose getDirty() is 0 receive a default
									// value. A Date sub-field's result is reformatted with
									// fmtDateandtime, and an empty result is stored unchanged.
									if(fields[i].getSubFields()[j].getDefaultValueRule() != null 
											&& fields[i].getSubFields()[j].getDefaultValueRule().trim().length()>0
											&& fields[i].getSubFields()[j].getDirty() == 0){
										Object value = executeRuleForPolicy(fields[i]
												.getSubFields()[j].getDefaultValueRule().trim());
										if(value != null){
											
											if(fields[i].getSubFields()[j].getType() != null 
													&& fields[i].getSubFields()[j].getType().equalsIgnoreCase("Date")){
												if(value != null && value.toString().trim().length() > 0){
													try{
														fields[i].getSubFields()[j].setFieldValue(fmtDateandtime.format(new Date(value.toString())));
													}catch(Exception e){
														Log.e(TAG, e.getMessage());
													}
												}else{
													fields[i].getSubFields()[j].setFieldValue(value);
												}
											}else{
											
												fields[i].getSubFields()[j].setFieldValue(value);
											}
												
										}
										
									}
									
									
									// Answer-choice values are recomputed on every call from their
									// own default-value rules, whatever the dirty flag.
									if(fields[i].getSubFields()[j].getAnswerChoices() != null && fields[i].getSubFields()[j].getAnswerChoices().size() > 0){
										for(int k= 0;k< fields[i].getSubFields()[j].getAnswerChoices().size();k++){
											try {
												if(fields[i].getSubFields()[j].getAnswerChoices().get(k).getDefaultValueRule() != null 
														&& fields[i].getSubFields()[j].getAnswerChoices().get(k).getDefaultValueRule().trim().length()>0){
													Object value = executeRuleForPolicy(fields[i].getSubFields()[j].getAnswerChoices().get(k).getDefaultValueRule());
													if(value != null){
														fields[i].getSubFields()[j].getAnswerChoices().get(k).setValue(value.toString());
													}
												}
											} catch (Exception e) {
												Log.e(TAG, e.getMessage());
											}
										}
									}
									
								}
							}
							
							// This is a separate if, so a Multi List field also runs the else
							// branch below for its own rule and answer choices. Button Group
							// sub-fields take JSON results as objects: Add Contact parses an
							// Agency and Get Directions an Address. An empty result leaves their
							// value unchanged, and a failure clears the sub-field to null.
							if(fields[i].getType() != null && fields[i].getType().equalsIgnoreCase("Button Group")){
								for(int j=0;j<fields[i].getSubFields().length;j++){
									
										try {
											if(fields[i].getSubFields()[j].getDefaultValueRule() != null 
													&& fields[i].getSubFields()[j].getDefaultValueRule().trim().length()>0){
												Object value = executeRuleForPolicy(fields[i]
														.getSubFields()[j].getDefaultValueRule().trim());
												if(value != null){
													
													if(fields[i].getSubFields()[j].getType() != null 
															&& fields[i].getSubFields()[j].getType().equalsIgnoreCase("Add Contact")){
														if(value.toString().length() > 0){
															Agency temp = RestHelper.createGson().fromJson(value.toString(), Agency.class);
															fields[i].getSubFields()[j].setFieldValue(temp);
														}
													}else if(fields[i].getSubFields()[j].getType() != null 
															&& fields[i].getSubFields()[j].getType().equalsIgnoreCase("Get Directions")){
														
														if(value.toString().length() > 0){
															Address temp = RestHelper.createGson().fromJson(value.toString(), Address.class);
															fields[i].getSubFields()[j].setFieldValue(temp);
														}
													}else{					
														fields[i].getSubFields()[j].setFieldValue(value);
													}
														
												}
												
											}
										} catch (Exception e) {
											Log.e(TAG, e.getMessage());
											fields[i].getSubFields()[j].setFieldValue(null);
										}
									
									
								}
							}else{

								// Table defaults apply only while the table has no rows, whatever
								// its dirty flag. The rule yields a row array through
								// executeRuleForTableDefaultValue, and each row's sub-fields then
								// run their own default rules. The rows become both the values
								// array and the field value.
								if(fields[i].getDefaultValueRule() != null){ 
									if(fields[i].getDefaultValueRule().trim().length()>0 &&
											fields[i].getType().equalsIgnoreCase("Table")){
										if(fields[i].getFieldValuesArray() == null || 
												fields[i].getFieldValuesArray().length == 0){
											Fields[] fiels = executeRuleForTableDefaultValue(fields[i].getDefaultValueRule().trim());
											fields[i].setFieldValuesArray(fiels);
											if(fields[i].getFieldValuesArray() != null && 
													fields[i].getFieldValuesArray().length > 0){
												for(int l = 0; l< fields[i].getFieldValuesArray().length;l++){
													for(Fields field1: fields[i].getFieldValuesArray()[l].getSubFields()){
														if(field1 != null && field1.getDefaultValueRule() != null && field1.getDefaultValueRule().length() > 0){
															Object defVal = executeRuleForPolicy(field1.getDefaultValueRule());
															if(defVal != null){
																field1.setFieldValue(defVal);
															}
														}
													}
												}
												fields[i].setFieldValue(fields[i].getFieldValuesArray());
											}
											
										}
									}else{
										// Other fields take a default only when the rule is
										// non-blank and getDirty() is 0. Date, Date And Time and
										// Month And Year results are reformatted by their matching
										// formatter, and Get Directions parses an Address. A date
										// that fails to parse keeps its old value, while a null
										// result or another error sets the value to null.
										if(fields[i].getDefaultValueRule().trim().length()>0 && fields[i].getDirty() == 0){
											try {
												Object value = executeRuleForPolicy(fields[i]
														.getDefaultValueRule().trim());
												if(value != null){
													if(fields[i].getType() != null 
															&& (fields[i].getType().equalsIgnoreCase("Date") 
																	|| fields[i].getType().equalsIgnoreCase("Date And Time") || 
																	fields[i].getType().equalsIgnoreCase("Month And Year"))){
														if(value != null && value.toString().trim().length() > 0){
															try{
																if(fields[i].getType().equalsIgnoreCase("Date")){
																	fields[i].setFieldValue(fmtDateandtime.format(new Date(value.toString())));
																}else if(fields[i].getType().equalsIgnoreCase("Month And Year")){
																	fields[i].setFieldValue(fmtMonthandYear.format(new Date(value.toString())));
																}else{
																	fields[i].setFieldValue(dateAndTimeFormat.format(new Date(value.toString())));
																}
															}catch(Exception e){
																Log.e(TAG, e.getMessage());
															}
														}else{
															fields[i].setFieldValue(value);
														}
													}else if(fields[i].getType().equalsIgnoreCase("Get Directions")){
														if(value.toString().length() > 0){
															Address temp = RestHelper.createGson().fromJson(value.toString(), Address.class);
															fields[i].setFieldValue(temp);
														}
													}else{
														fields[i].setFieldValue(value);
													}
													
												}else{
													fields[i].setFieldValue(null);
												}
											} catch (Exception e) {
												fields[i].setFieldValue(null);
												Log.e(TAG, e.getMessage());
											}
										}
									}
									
								}
								if(fields[i].getAnswerChoices() != null && fields[i].getAnswerChoices().size() > 0){
									for(int j= 0;j< fields[i].getAnswerChoices().size();j++){
										try {
											if(fields[i].getAnswerChoices().get(j).getDefaultValueRule() != null 
													&& fields[i].getAnswerChoices().get(j).getDefaultValueRule().trim().length()>0){
												Object value = executeRuleForPolicy(fields[i].getAnswerChoices().get(j).getDefaultValueRule());
												if(value != null){
													fields[i].getAnswerChoices().get(j).setValue(value.toString());
												}
											}
										} catch (Exception e) {
											Log.e(TAG, e.getMessage());
										}
									}
								}
							}

						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return fields;
	}

	/**
	 * Sets each page's visibility from its rule, using the page variables built by
	 * initialiseScopeAndContextForPagesDisplay. 1 shows the page, 0 hides it, blank or null shows
	 * it, and other text is evaluated. With null pages, nothing is entered or exited and null is
	 * returned.
	 */
	public Object executeJavaScriptForPageDisplay(Pages[] pages) {


		if(pages != null){
			try {
			
				initialiseScopeAndContextForPagesDisplay(pages);
				for (int i = 0; i < pages.length; i++) {
					if (pages[i].getVisibilityRule() != null) {
						if(!pages[i].getVisibilityRule().equals("1") && !pages[i].getVisibilityRule().equals("0") && pages[i].getVisibilityRule().trim().length()!=0){
							boolean value = executeRule(pages[i].getVisibilityRule());
							pages[i].setVisiblePage(value);
						}else{
							if(pages[i].getVisibilityRule().equals("1")){
								pages[i].setVisiblePage(true);
							}else if(pages[i].getVisibilityRule().equals("0")){
								pages[i].setVisiblePage(false);	
							}else{
								pages[i].setVisiblePage(true);
							}
						}
					} else {
						pages[i].setVisiblePage(true);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				org.mozilla.javascript.Context.exit();
			}
		}
		return pages;
	}

	/**
	 * Applies visibility and default-value rules to the fields of one table row. The scope holds
	 * the row as tableName.code and as CurrentRow, and the default pass adds page objects for
	 * pages 0 through currentPageNo. Fields without a type keep their visibility. The one context
	 * entered for the row is exited in finally.
	 */
	public Object executeJavaScriptForTableFields(Fields[] fields, String name, String code, int flag,
			Pages[] pages, int currentPageNo) {
		if(fields != null){			
			try {
				initializeScopeAndContextForTableFields(fields, name, code);
				if(flag == VISIBILITY_RULE_TYPE || flag== ALL_RULES){
					for (int i = 0; i < fields.length; i++) {

						if(fields[i].getType() != null){
							if (fields[i].getVisibilityRule() != null) {
								if(!fields[i].getVisibilityRule().equals("1") && !fields[i].getVisibilityRule().equals("0") && fields[i].getVisibilityRule().trim().length()!=0){
									fields[i].setVisibleField(executeRule(fields[i].getVisibilityRule()));
								}else{
									if(fields[i].getVisibilityRule().equals("1")){
										fields[i].setVisibleField(true);
									}else if(fields[i].getVisibilityRule().equals("0")){
										fields[i].setVisibleField(false);	
									}else{
										fields[i].setVisibleField(true);
									}
								}



							} else {
								fields[i].setVisibleField(true);
							}

						}

					}
				}

				if(flag == DEFAULT_VALUE_RULE_TYPE || flag== ALL_RULES){
					initializeContextForTableDefaultValueRules(fields, pages, currentPageNo);
					for (int i = 0; i < fields.length; i++) {

						// A default is written only into an empty field or into a Static Text
						// field, whose text is recomputed each time. Date and Date And Time
						// results are reformatted, and a date that cannot be parsed keeps the old
						// value.
						if(fields[i].getDefaultValueRule() != null && fields[i].getDefaultValueRule().trim().length()>0 &&
								(fields[i].getFieldValue() == null || fields[i].getFieldValue().toString().trim().length() == 0 || 
								(fields[i].getType() != null && fields[i].getType().equalsIgnoreCase("Static Text")))){
							String value = executeDefaultValueRule(fields[i]
									.getDefaultValueRule().trim());
							if(value != null){
								if(value.equalsIgnoreCase("undefined")){
									value = null;	
								}
								if(fields[i].getType() != null 
										&& (fields[i].getType().equalsIgnoreCase("Date") || 
												fields[i].getType().equalsIgnoreCase("Date And Time"))){
									if(value != null && value.trim().length() > 0){
										try{
											if(fields[i].getType().equalsIgnoreCase("Date")){
												fields[i].setFieldValue(fmtDateandtime.format(new Date(value)));
											}else{
												fields[i].setFieldValue(dateAndTimeFormat.format(new Date(value)));
											}
										}catch(Exception e){
											Log.e(TAG, e.getMessage());
										}
									}else{
										fields[i].setFieldValue(value);
									}
								}else{
									fields[i].setFieldValue(value);
								}

							}else{ 
								fields[i].setFieldValue(null);
							}
						}

					}
				}
				
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				org.mozilla.javascript.Context.exit();
			}
		}
		return fields;
	}

	/**
	 * Evaluates one validation rule against context and page data. A rule that throws while
	 * running gives false through executeRule; true is returned only when an exception escapes to
	 * the catch below.
	 */
	public boolean executeJavaScriptForValidationRule(Fields[] fields,
			Pages[] pages, String rule) {
		try {
			initialiseScopeAndContextForQuotePages(fields,
					pages);
			boolean value = executeRule(rule);
			return value;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			org.mozilla.javascript.Context.exit();
		}
		return true;
	}

	/**
	 * Binds field values for spinner rules, then sets each field's visibility. No rule shows the
	 * field, and any other text is evaluated, so 1 and 0 give true and false while a blank rule
	 * evaluates to undefined and hides the field. The context is entered and exited even when
	 * fields is null.
	 */
	public Object executeJavaScriptQuestionSpinnerSelectedValueRule(
			Fields[] fields) {
		initialiseScopeAndContextForSpinnerValueRule(fields);

		if(fields != null){
			try {
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].getVisibilityRule() == null) {
						fields[i].setVisibleField(true);
					} else {
						fields[i].setVisibleField(executeRule(fields[i]
								.getVisibilityRule()));
					}
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		org.mozilla.javascript.Context.exit();
		return fields;
	}

	/**
	 * Recomputes limit amounts for coverages. Each selected option with an evaluation rule gets
	 * its result, truncated to int by the cast and passed through LibraryUtils.roundNumber, as its
	 * limit amount and as the dollar-prefixed selected value. Every available option with a rule
	 * gets its limit amount the same way. Example: a result of 2500.9 is cast to 2500, and NaN is
	 * cast to 0.
	 */
	public ArrayList<CoverageDetail> executeJavaScriptRulesForAvailableValues(
			ArrayList<CoverageDetail> coverageDetails) {
		initialiseScopeAndContextForEvaluationRuleExecution(coverageDetails);
		for(int i=0;i<coverageDetails.size();i++){
			if(coverageDetails.get(i).getSelectedOption() != null && coverageDetails.get(i).getSelectedOption().getEvaluationRule() != null
					&& coverageDetails.get(i).getSelectedOption().getEvaluationRule().trim().length() > 0){
				double evaluatedResp = executeEvaluationeRule(coverageDetails.get(i).getSelectedOption().getEvaluationRule());
				int evaluatedRespInt = (int) evaluatedResp;
				coverageDetails.get(i).getSelectedOption().setLimitAmount1(new BigDecimal(LibraryUtils.roundNumber(evaluatedRespInt)));
				coverageDetails.get(i).setSelectedValue("$" + LibraryUtils.formatNumber(LibraryUtils.roundNumber(evaluatedRespInt)));
			}

			List<Option> availOptions = coverageDetails.get(i).getAvailableValues();
			if(availOptions != null){
				for(int j=0;j<availOptions.size();j++){
					if(availOptions.get(j).getEvaluationRule() != null && availOptions.get(j)
							.getEvaluationRule().trim().length() > 0){
						double evaluatedResp = executeEvaluationeRule(availOptions.get(j).getEvaluationRule());
						availOptions.get(j).setLimitAmount1(new BigDecimal(LibraryUtils.roundNumber((int) evaluatedResp)));
					}
				}
			}
		}
		org.mozilla.javascript.Context.exit();
		return coverageDetails;
	}

	/**
	 * Same as executeJavaScriptRulesForAvailableValues, but leaves selected options and selected
	 * values untouched and recomputes only the available options' limit amounts.
	 */
	public ArrayList<CoverageDetail> executeJavaScriptRulesForAvailableValuesInPolicy(
			ArrayList<CoverageDetail> coverageDetails) {
		initialiseScopeAndContextForEvaluationRuleExecution(coverageDetails);
		for(int i=0;i<coverageDetails.size();i++){
			

			List<Option> availOptions = coverageDetails.get(i).getAvailableValues();
			if(availOptions != null){
				for(int j=0;j<availOptions.size();j++){
					if(availOptions.get(j).getEvaluationRule() != null && availOptions.get(j)
							.getEvaluationRule().trim().length() > 0){
						double evaluatedResp = executeEvaluationeRule(availOptions.get(j).getEvaluationRule());
						availOptions.get(j).setLimitAmount1(new BigDecimal(LibraryUtils.roundNumber((int) evaluatedResp)));
					}
				}
			}
		}
		org.mozilla.javascript.Context.exit();
		return coverageDetails;
	}
	/**
	 * Evaluates each rule against context and page data and returns entries of the form
	 * rule::result in input order; for example, a+b yielding 3 gives a+b::3. A null result is
	 * written as a single space. A failure part way returns the entries built so far.
	 */
	public ArrayList<String> executeRuleForDependencyDefaultValueRules(Pages[] pages, 
			ArrayList<String> totalRules) {
		ArrayList<String> finalRules = new ArrayList<String>();
		try{
			initialiseScopeAndContextForQuotePages(null, pages);
			for(String defaultValue:totalRules){
				String response = executeDefaultValueRule(defaultValue);
				String finalRule = null;
				if(response != null){
					finalRule = defaultValue.concat("::");
				}else{
					finalRule = defaultValue.concat("::");
					response = " ";
				}
				finalRules.add(finalRule.concat(response));
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		} finally {
			org.mozilla.javascript.Context.exit();
		}
		return finalRules;
	}

	/**
	 * Table form of executeRuleForDependencyDefaultValueRules. The scope holds the current row as
	 * tableName.code and as CurrentRow, plus page objects for pages 0 through currentPageNo, and
	 * the same rule::result entries are returned.
	 */
	public ArrayList<String> executeRuleForTableDependencyDefaultValueRules(Fields[] tableRowFields,
			String tableName, String code, ArrayList<String> defaultValueRules, Pages[] pages, int currentPageNo) {
		ArrayList<String> finalRules = new ArrayList<String>();
		try{
			initializeScopeAndContextForTableFields(tableRowFields, tableName, code);
			initializeContextForTableDefaultValueRules(tableRowFields, pages, currentPageNo);
			for(String defaultValue:defaultValueRules){
				String response = executeDefaultValueRule(defaultValue);
				String finalRule = null;
				if(response != null){
					finalRule = defaultValue.concat("::");
				}else{
					finalRule = defaultValue.concat("::");
					response = " ";
				}
				finalRules.add(finalRule.concat(response));
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		} finally {
			org.mozilla.javascript.Context.exit();
		}
		return finalRules;
	}

	/**
	 * Matches a service response that starts with PageCode.FieldCode and carries a JSON array,
	 * e.g. P.T=[...] for page P and field T. The text from the first [ to the last ] is parsed
	 * into rows for that field. The rows also become its value when non-empty.
	 */
	public Pages[] executeServiceResponseForTable(
			String tableResponse, Pages[] fieldsWithTableValues) {
		// the response is narrowed to its array part once a matching field is found
		String temp = tableResponse;
		try{
			for(int i=0;i<fieldsWithTableValues.length;i++){
				for(int j=0;j<fieldsWithTableValues[i].getFields().length;j++){
					if(temp.startsWith(fieldsWithTableValues[i].getCode()+
						"."+fieldsWithTableValues[i].getFields()[j].getCode()))
					{
						int startIndex = temp.indexOf("[");
						// Without a [ the field is left unchanged; a [ with no later ] makes
						// substring throw, which the catch logs.
						if(startIndex != -1){
							int endIndex = temp.lastIndexOf("]");
							temp = temp.substring(startIndex,endIndex+1);
							Fields[] values = executeRuleForTableDefaultValue(temp);
							fieldsWithTableValues[i].getFields()[j].setFieldValuesArray(values);
							if(fieldsWithTableValues[i].getFields()[j].getFieldValuesArray() != null &&
									fieldsWithTableValues[i].getFields()[j].getFieldValuesArray().length > 0)
								fieldsWithTableValues[i].getFields()[j].setFieldValue(fieldsWithTableValues[i].getFields()[j].getFieldValuesArray());
						}
						// Leaves only the inner loop. After narrowing, temp starts with [, so a
						// later page and field prefix matches only if a page code itself begins
						// with [.
						break;
					}
				}
			}
		}catch(Exception e){
			Log.printStackTrace(e);
		}

		return fieldsWithTableValues;
	}

	/**
	 * Evaluates one validation rule against a table row exposed as tableName.code and as
	 * CurrentRow; script errors give false.
	 */
	public boolean executeValidationRulesForTables(Fields[] tableRowFields, String tableName, String code, 
			String validationRule) {
		initializeScopeAndContextForTableFields(tableRowFields, tableName, code);
		boolean validationResponse = executeRule(validationRule);
		org.mozilla.javascript.Context.exit();
		return validationResponse;
	}
	/**
	 * Adds one var statement per page for pages 0 through currentPageNo into the per-call scope,
	 * so cx and scope must already be set up. The literal resembles the one from
	 * initialiseScopeForPagesAndFields, but Button fields are skipped and VIN Number values are
	 * quoted. No top-level field variables are bound. A currentPageNo past the last page throws on
	 * pages[k], and the catch logs it after the earlier pages are bound.
	 */
	public void initializeContextForTableDefaultValueRules(Fields[] tableCurrentRowFields, Pages[] pages, int currentPageNo) {
		try{
			if(pages != null && pages.length > 0){
				for(int k=0;k<= currentPageNo;k++){
					StringBuffer pageContext = new StringBuffer("var "+ pages[k].getCode() +" = {");
					for(int l=0;l<pages[k].getFields().length;l++){
						if(pages[k].getFields()[l].getType() != null && (pages[k].getFields()[l].getType().equalsIgnoreCase("Driving License Scanner")
								|| pages[k].getFields()[l].getType().equalsIgnoreCase("Button") || pages[k].getFields()[l].getType().equalsIgnoreCase("Image")
								|| pages[k].getFields()[l].getType().equalsIgnoreCase("Audio")
								|| pages[k].getFields()[l].getType().equalsIgnoreCase("Menu")
								|| pages[k].getFields()[l].getType().equalsIgnoreCase("Menu Item")
								|| pages[k].getFields()[l].getType().equalsIgnoreCase("Html") || pages[k].getFields()[l].getType().equalsIgnoreCase("Subheading"))){


						}else{
							if(pages[k].getFields()[l].getType() != null && pages[k].getFields()[l].getType()
									.equalsIgnoreCase("Multi List")){
								pageContext.append(pages[k].getFields()[l].getCode() +": {");
								for(int m=0;m<pages[k].getFields()[l].getSubFields().length;m++){
									pageContext.append(pages[k].getFields()[l].getSubFields()[m].getCode() +":" + toJsStringLiteral(pages[k].getFields()[l].getSubFields()[m].getFieldValue()));
									if(m != pages[k].getFields()[l].getSubFields().length-1)
									{
										pageContext.append(",");
									}
								}
								pageContext.append("}");
							}else if(pages[k].getFields()[l].getType() != null && 
									(pages[k].getFields()[l].getType().equalsIgnoreCase("My Vehicles")
									|| pages[k].getFields()[l].getType().equalsIgnoreCase("My Drivers") ||
									pages[k].getFields()[l].getType().equalsIgnoreCase("My Locations") ||
									pages[k].getFields()[l].getType().equalsIgnoreCase("My Policies")
									|| pages[k].getFields()[l].getType().equalsIgnoreCase("Table"))){

								String vehicle;
								if(pages[k].getFields()[l].getFieldValue() != null){
									if(!pages[k].getFields()[l].getType().equalsIgnoreCase("Table")){
										if(pages[k].getFields()[l].getFieldValue() instanceof String){
											vehicle = pages[k].getFields()[l].getCode() +":" + toJsStringLiteral(pages[k].getFields()[l].getFieldValue());
										}else{
											String jsonValue = RestHelper.createGson().toJson(pages[k].getFields()[l].getFieldValue());
											vehicle = pages[k].getFields()[l].getCode() +":" + (jsonValue);
										}
									}else{
										// The cast expects Table values to be Fields arrays; any
										// other value throws ClassCastException, which the outer
										// catch logs, ending the page loop.
										Fields[] fields2 = (Fields[]) ObjectCloner.cloneObject(pages[k].getFields()[l].getFieldValue());
										// clear image and VIN number values from the copied table rows
										fields2 = callForRemoveImagesFromFields(fields2);
										String jsonValue = RestHelper.createGson().toJson(fields2);
										vehicle = pages[k].getFields()[l].getCode() +":" + (jsonValue);
									}
								}else{
									vehicle = pages[k].getFields()[l].getCode() +":''";
								}
								pageContext.append(vehicle);
							}else if(pages[k].getFields()[l].getType() != null && pages[k].getFields()[l].getType()
									.equalsIgnoreCase("Date")){
								if(pages[k].getFields()[l].getFieldValue() != null && pages[k].getFields()[l].getFieldValue().toString().trim().length() > 0){
									try{
										pageContext.append(pages[k].getFields()[l].getCode() +":'" + 
												new Date(pages[k].getFields()[l].getFieldValue().toString()).getTime() + "'");

									}catch(Exception e){
										Log.e(TAG, e.getMessage());
									}
								}else{
									pageContext.append(pages[k].getFields()[l].getCode() +":''");
								}
							}else{
								pageContext.append(pages[k].getFields()[l].getCode() +":" + toJsStringLiteral(pages[k].getFields()[l].getFieldValue()));
							}

							if(l != pages[k].getFields().length-1){
								pageContext.append(",");
							}
						}
					}
					String tempPageContext = pageContext.toString();
					if(tempPageContext.endsWith(",")){
						tempPageContext = tempPageContext.substring(0,tempPageContext.toString().length()-1);
						pageContext = new StringBuffer(tempPageContext);
					}
					pageContext.append("}");
					cx.evaluateString(scope, (pageContext.toString()), "executeRule:",
							1, null);
				}
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Creates the global context and scope once, until initializeGlobalScopeForPolicy replaces
	 * them. A later call while globScope exists does nothing, not even Context.enter.
	 */
	public void initializeGlobalContextAndScope() {
		if(this.globScope == null){
			this.globCx = org.mozilla.javascript.Context.enter();
			globCx.setOptimizationLevel(-1);
			try{
				this.globScope = globCx.initStandardObjects();
			}catch(Exception e){
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Adds a table row to the global scope both as var tableName = {code: {...}} and as one
	 * top-level variable per row field; the global scope must already exist. Example: table T,
	 * code r and fields A = 1 and B = 2 evaluate var T = {r: { A:'1',B:'2'} }.
	 */
	public void initializeGlobalScopeAndContextForTableFields(Fields[] tableRowFields, String tableName, String code) {
		try{
			StringBuffer pageContext = new StringBuffer("var "+ tableName +" = {"+ code + ": { ");
			for(int k=0;k<tableRowFields.length;k++){
				pageContext.append(tableRowFields[k].getCode() +":" + toJsStringLiteral(tableRowFields[k].getFieldValue()));
				ScriptableObject.putProperty(this.globScope, 
						tableRowFields[k].getCode(),
						tableRowFields[k].getFieldValue());
				if(k != tableRowFields.length-1){
					pageContext.append(",");
				}
			}
			pageContext.append("} }");
			this.globCx.evaluateString(this.globScope, (pageContext.toString()), "executeRule:",
					1, null);
			
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}
	/**
	 * Starts a fresh global scope, discarding everything bound in the old one. It exits globCx
	 * when that is the thread's current context and enters a new one. It then binds var context
	 * from the DynamicContext JSON when any of the listed getters is non-null.
	 */
	public void initializeGlobalScopeForPolicy(){
		this.globScope = null;
		if(this.globCx != null && org.mozilla.javascript.Context.getCurrentContext() == this.globCx){
			org.mozilla.javascript.Context.exit();
		}
		this.globCx = org.mozilla.javascript.Context.enter();
		globCx.setOptimizationLevel(-1);
		try{
			DynamicContext dynamicContext = DynamicContext.getInstance();
			this.globScope = globCx.initStandardObjects();
			if(dynamicContext.getCurrentCustomer() != null || dynamicContext.getCurrentPolicy() != null ||
					dynamicContext.getCurrentLocation() != null  ||
					dynamicContext.getAppVersion() != null || dynamicContext.getEnvRegion() != null || dynamicContext.getApiVersion() != null){
				StringBuffer context = new StringBuffer(RestHelper.createGson().toJson(dynamicContext));
				this.globCx.evaluateString(this.globScope, "var context= " + context.toString(), "executeRule:",
						1, null);
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Enters a per-call context that the caller must exit, and defines the row twice as var
	 * tableName = {code: {...}} and var CurrentRow = {...}, with every value a quoted string.
	 * Example: fields A = x and B = y give var CurrentRow = { A:'x',B:'y'}, so rules read
	 * CurrentRow.A.
	 */
	public void initializeScopeAndContextForTableFields(Fields[] tableRowFields, String tableName,
			String code) {
		scope = null;
		cx = org.mozilla.javascript.Context.enter();
		cx.setOptimizationLevel(-1);
		try{
			this.scope = cx.initStandardObjects();
			StringBuffer pageContext = new StringBuffer("var "+ tableName +" = {"+ code + ": { ");
			
			for(int k=0;k<tableRowFields.length;k++){
				pageContext.append(tableRowFields[k].getCode() +":" + toJsStringLiteral(tableRowFields[k].getFieldValue()));
				if(k != tableRowFields.length-1){
					pageContext.append(",");
				}
			}
			pageContext.append("} }");
			cx.evaluateString(scope, (pageContext.toString()), "executeRule:",
					1, null);
			pageContext = new StringBuffer("var CurrentRow = { ");
					for(int k=0;k<tableRowFields.length;k++){
						pageContext.append(tableRowFields[k].getCode() +":" + toJsStringLiteral(tableRowFields[k].getFieldValue()));
						
						if(k != tableRowFields.length-1){
							pageContext.append(",");
						}
					}
					pageContext.append("}");
					cx.evaluateString(scope, (pageContext.toString()), "executeRule:",
							1, null);
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Method to convert NativeArray to Object[] array
	 */
	private static Object[] convertArray(NativeArray nativeArray) {
        // Gets all the array index IDs, which is an Integer for each slot.
        Object[] ids = nativeArray.getIds();

        // An empty array gives null rather than an empty Object array.
        if (ids.length == 0) {
            return null;
        }

        // Create a new Java Object array.
        Object[] result = new Object[ids.length] ;

        // Copy the values from the JS array into the Object array.
        for (int i = 0; i < ids.length; i++) {
            // Each id is cast to Integer, so only index ids are handled here.
            result[i] = jsToJava(nativeArray.get((Integer) ids[i], nativeArray));
        }
        return result;
    }

	
	/**
	 * Method to convert NativeObject to Map<Object,Object>
	 */
    private static Object convertObject(NativeObject nativeObj) {
        // NativeObjects have keys (ids) and values.  Get a list of keys.
        Object[] ids = nativeObj.getIds();

        // Create a Java Map - this will hold the object.
        Map<Object, Object> map = new HashMap<Object, Object>(ids.length) ;

        // Process each entry in the JS Object.
        for (Object id : ids) {
            // Get the key.  If the key is a string get it as a string, if it is a number get it as an integer.
            Object value;
            if (id instanceof String) {
                String stringId = (String) id;
                value = nativeObj.get(stringId, nativeObj);

            } else if (id instanceof Integer) {
                int intId = (Integer) id;
                value = nativeObj.get(intId, nativeObj);

            } else {
                // AssertionError is an Error rather than an Exception, so it passes the catch
                // blocks in executeRuleForPolicy and reaches that method's caller.
                throw new AssertionError();
            }

            // Get the corresponding value. It will be a JS value so it needs converting.  Store the result into
            // the Java Map.
            map.put(id, jsToJava(value));
        }
        return map;
    }
    
	 /**
     * Method to convert a JS value to a Java value.
     *
     * @param jsValue The JS value.
     * @return The Java value.
     */
	public static Object jsToJava(Object jsValue) {
    	if (jsValue == null) {
            return null;
        }

        // JavaScript undefined maps to null just like a real null, so both serialise the same way.
        if (jsValue == org.mozilla.javascript.Context.getUndefinedValue()) {
            return null;
        }

        if (jsValue instanceof String) {
            return jsValue;
        }

        if (jsValue instanceof Boolean) {
            return jsValue;
        }

        if (jsValue instanceof Integer) {
            return jsValue;
        }

        if (jsValue instanceof Long) {
            return jsValue;
        }

        if (jsValue instanceof Float) {
            return jsValue;
        }

        if (jsValue instanceof Double) {
            return jsValue;
        }

        if (jsValue instanceof NativeArray) {
             return convertArray((NativeArray) jsValue);
        }

        if (jsValue instanceof NativeObject) {
            return convertObject((NativeObject) jsValue);
        }
        // Wrapped Java objects, such as the bound policy or vehicle, are unwrapped to the Java
        // instance they wrap.
        if (jsValue instanceof org.mozilla.javascript.NativeJavaObject) {

        	return ((NativeJavaObject)jsValue).unwrap();
        }
        
        // Any other Rhino value is logged and returned unconverted.
        Log.d(TAG, jsValue.toString());
        return jsValue;
 }
	/**
	 * Clears the values and icons of image and VIN number sub-fields in table rows.
	 */
	private Fields[] callForRemoveImagesFromFields(Fields[] fieldsArray){
		// Works in place on the given rows. A row with null sub-fields throws, and the array is
		// returned with the rows before it already processed.
		try{
		 	for(int i=0; i< fieldsArray.length; i++) {
				Fields[] fieldsArray2 = fieldsArray[i].getSubFields();
				for(int j=0; j<fieldsArray2.length;j++)
		    	{
		    		Fields field = fieldsArray2[j];
		      	if(field != null && field.getType() != null && (field.getType().equalsIgnoreCase("Image") || field.getType().equalsIgnoreCase("VIN Number")))
			   		{
		      		field.setFieldValue("");
		      		field.setFieldIcon("");
			   		}
			    	fieldsArray2[j] = field;
			   }  
		    	fieldsArray[i].setSubFields(fieldsArray2);
			}
	    } 
		catch(Exception e) {
		   Log.e(TAG, e.getMessage());
		} 
		return fieldsArray;
	}

	/**
	 * Renders a value as a single-quoted JavaScript string literal.
	 */
	private static String toJsStringLiteral(Object value) {
		// String.valueOf turns null into the text null, so a missing value appears as 'null' in
		// the script.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2).append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Quotes and backslashes get a leading backslash, e.g. it's becomes 'it\'s'.
			if (c == '\'' || c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('\'').toString();
	}

	public static void main(String[] args) {
		PolicyDetail policyDetail =  new PolicyDetail();
		policyDetail.setEffectiveDate(new Date());
		Driver driver = new Driver();
		driver.setAge(18);
		Vehicle vehicle = new Vehicle();
		vehicle.setVin("Test");
		new JSUtils();
		long currentTime = System.currentTimeMillis();
		Log.systemOutPrintLine("single" + (System.currentTimeMillis() - currentTime));
	}

}
