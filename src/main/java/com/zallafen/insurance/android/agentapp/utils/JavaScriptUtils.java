/*
 * Evaluates JavaScript rule expressions from form metadata inside one shared Rhino context and
 * scope, then writes the results back onto the given pages and fields. Field values are loaded
 * into the scope in two forms: as top-level properties named by field code, and as one object
 * literal per page code. This lets a rule read a value as `a` or as `p1.a`. Visibility rules set
 * visible flags, and default-value rules fill field values, reformat dates, or parse JSON into
 * Address, Agency, PaymentObject or Fields arrays. The context and scope live on the singleton
 * from getInstance and must be created by initializeGlobalContextAndScope before any evaluation.
 * Errors are logged and absorbed rather than thrown to callers.
 */
package com.zallafen.insurance.android.agentapp.utils;

import app.network.rest.RestHelper;

import app.security.ObjectCloner;

import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.Agency;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.PaymentObject;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.Option;
import com.zallafen.insurance.common.metadata.Pages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JavaScriptUtils {
	/**
	 * Output pattern for "Date" fields: abbreviated month, two-digit day, comma, four-digit year,
	 * then a trailing space that becomes part of every stored value.
	 */
	private static DateFormat fmtDateandtime = new SimpleDateFormat("MMM dd, yyyy ");
	private static DateFormat dateAndTimeFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a");
	/**
	 * Unlike the other formats this one is per instance; it renders "Month And Year" values as
	 * two-digit month, a dash, then the four-digit year.
	 */
	private SimpleDateFormat fmtMonthandYear = new SimpleDateFormat("MM-yyyy");
	private static JavaScriptUtils instance = null;
	/**
	 * Selectors for the id argument of executeJavaScriptForFieldDisplay: 1 runs only default-value
	 * rules, 2 runs only visibility rules, and 3 runs both passes in that order.
	 */
	public static int VISIBILITY_RULE_TYPE = 2;
	public static int DEFAULT_VALUE_RULE_TYPE = 1;
	public static int ALL_RULES = 3;
    /**
     * Created lazily and shared by every evaluation. Variables defined by earlier rules or page
     * loads stay in this scope until clearScopeAndContext drops it.
     */
    private Scriptable globScope;
    private Context globCx;
    private static String TAG="JavaScriptUtils";

	protected JavaScriptUtils() {

	}
	/**
	 * Dropping both references makes the next initializeGlobalContextAndScope build a fresh
	 * context and empty scope, which discards all previously loaded page variables.
	 */
	public void clearScopeAndContext(){
		globScope = null;
		globCx = null;
	}
	/**
	 * Converts each element with jsToJava, reading by the ids Rhino reports, which are cast to
	 * Integer. An empty array gives null instead of an empty Java array.
	 */
	private static Object[] convertArray(NativeArray array) {
	    Object[] ids      = array.getIds();
	    int      numelems = ids.length;
	    if (numelems == 0) {
	        return null;
	    }
	    else {
	        Object[] jout = new Object[numelems];
	        for (int i = 0; i < numelems; i++) {
	            jout[i] = jsToJava(array.get((Integer)ids[i], array));
	        }
	        return jout;
	    }
	}
	/**
	 * Builds a HashMap from a JavaScript object, so key order is not kept. Keys may be String or
	 * Integer ids, and any other id type raises AssertionError. Nested values are converted
	 * recursively through jsToJava.
	 */
	private static Object convertObject(NativeObject object) {
	    Object[]             ids  = object.getIds();
	    Map<Object, Object> jout = new HashMap<Object, Object>(ids.length);
	    for (Object id : ids) {
	        Object jkey;
	        Object jvalue;
	        if (id instanceof String) {
	            jvalue = object.get((String) id, object);
	        }
	        else if (id instanceof Integer) {
	            jvalue = object.get((int)(Integer) id, object);
	        }
	        else {
	            throw new AssertionError();
	        }

	        jkey = jsToJava(id);
	        jvalue = jsToJava(jvalue);
	        jout.put(jkey, jvalue);
	    }
	    return jout;
	}
	/**
	 * For fieldType "Date" the rule's text is reparsed with the Date(String) constructor and
	 * re-rendered with fmtDateandtime. Text that does not parse gives null. A null fieldType
	 * throws inside the try, so the method also returns null.
	 */
	public Object executeJavaScriptFieldDefaultValueRule(String defaultValueRule, String fieldType){
		try{
			Object response = executeDefaultValueRule(defaultValueRule);
			if(fieldType.equalsIgnoreCase("Date")){
				if(response!=null && response.toString().trim().length()>0){
					try{
					response  = fmtDateandtime.format(new Date(response.toString()));
					}
					catch(Exception e){
						Log.e(TAG, e.getMessage());
						response = null;
					}
				}
			}
			return response;
		}
		catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}
	private Object executeDefaultValueRule(String defaultValueRule){
		try {

			Object result = globCx.evaluateString(globScope, defaultValueRule, "executeRule:", 1, null);

			if(result!=null && !(result instanceof NativeObject) && !(result instanceof NativeArray)){
				result = Context.toString(result);
				if(result!=null){
					// Removes every occurrence of these words, including those inside longer text.
					// For example "undefined,null" becomes ",null", then ",", and the final check
					// turns it into "".
					if(result.toString().contains("undefined"))
						result = (result.toString().replace("undefined", ""));
					if(result.toString().contains("null"))
						result = (result.toString().replace("null", ""));
					if(result.toString().contains("NaN"))
						result = (result.toString().replace("NaN", ""));
					if(result.toString().trim().equals(","))
						result = "";
				}
			}
			else if(result!=null && result instanceof NativeObject){
				result = convertObject((NativeObject) result);
				result = RestHelper.createGson().toJson(result);
			}
			else if(result!=null && result instanceof NativeArray){
				result = convertArray((NativeArray) result);
				result = RestHelper.createGson().toJson(result);
			}
			else if(result==null){
				result = "";
			}

			return result;
        }
		catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	/**
	 * Tries the text first as a JSON array of Fields. If that parse fails, the text is run as
	 * script and its JSON result is parsed instead. For example "[{...}]" is read directly, while
	 * "buildRows()" is evaluated first. Null is returned when both attempts fail.
	 */
	private Fields[] executeRuleForTableDefaultValue(String defaultValueRule){
		try {
			return RestHelper.createGson().fromJson(defaultValueRule, Fields[].class);
		}catch(Exception e){
			Log.printStackTrace(e);
			try {
				String serviceResponse =  (String) executeDefaultValueRule(defaultValueRule);
				return RestHelper.createGson().fromJson(serviceResponse, Fields[].class);
			}
			catch(Exception eIn){
				Log.e(TAG, e.getMessage());
				return null;
			}
		}
	}

	/**
	 * Uses JavaScript truthiness through Context.toBoolean, so 0, "", NaN, null and undefined give
	 * false, while non-empty strings and objects give true. An evaluation error also gives false,
	 * which hides a field whose rule breaks.
	 */
	private boolean executeRule(String fieldName){
		try{
			boolean result = false;

			Object response = globCx.evaluateString(globScope, fieldName, "executeRule:", 1, null);
			result = Context.toBoolean(response);
			return result;
		}
		catch (Exception e) {
			Log.printStackTrace(e);
			return false;
		}
	}
	/**
	 * For each page with a code that matches passPage, or for every page when passPage is null,
	 * field values are first set as global properties. A source string "var CODE = {...}" is then
	 * built and evaluated. Example: fields a="x" and Currency b="1,200" give var p1 =
	 * {a:"x",b:"1200"}. Later pages overwrite globals that share a field code.
	 */
	public void initialiseScopeForPagesAndFields(Pages[] pages, String passPage){
		try {
			for (int x = 0; x < pages.length; x++) {
				if (pages[x].getCode() != null && (passPage==null || pages[x].getCode().equals(passPage))) {
					Fields[] fields = pages[x].getFields();

					for (int i = 0; i < fields.length; i++) {
						// These types carry no input value, so they are left out of both the
						// globals and the page object.
						if((fields[i].getType()!=null && fields[i].getType().equalsIgnoreCase("Driving License Scanner")) || pages[x].getFields()[i].getType().equalsIgnoreCase("Image") || pages[x].getFields()[i].getType().equalsIgnoreCase("Audio") || pages[x].getFields()[i].getType().equalsIgnoreCase("Menu")
								|| pages[x].getFields()[i].getType().equalsIgnoreCase("Menu Item") || pages[x].getFields()[i].getType().equalsIgnoreCase("Html") || pages[x].getFields()[i].getType().equalsIgnoreCase("Subheading")){
							continue;
						}
						else{
							// These list-like types publish each subfield under the subfield's own
							// code instead of the parent's code. Every other type is published
							// under its field code.
							if(fields[i].getType()!=null && (fields[i].getType().equalsIgnoreCase("Multi List") || fields[i].getType().equalsIgnoreCase("My Vehicles") || fields[i].getType().equalsIgnoreCase("My Drivers") || fields[i].getType().equalsIgnoreCase("My Locations"))){
								if(fields[i].getSubFields()!=null){
									for(int t=0; t<fields[i].getSubFields().length; t++){
										ScriptableObject.putProperty(globScope, fields[i].getSubFields()[t].getCode(), fields[i].getSubFields()[t].getFieldValue());
									}
								}
							}
							else
								ScriptableObject.putProperty(globScope, fields[i].getCode(), fields[i].getFieldValue());
						}
					}
					if (pages[x].getCode() != null) {
						StringBuffer buffer = new StringBuffer();

						// The page code is placed into the source verbatim as a variable name and
						// the field codes as property names, so both must be valid JavaScript
						// identifiers.
						buffer.append("var " + pages[x].getCode() + " = {");

						for (int h = 0; h < pages[x].getFields().length; h++) {
							if(pages[x].getFields()[h].getType()!=null && (pages[x].getFields()[h].getType().equalsIgnoreCase("Driving License Scanner") || pages[x].getFields()[h].getType().equalsIgnoreCase("Image") || pages[x].getFields()[h].getType().equalsIgnoreCase("Audio") || pages[x].getFields()[h].getType().equalsIgnoreCase("Menu")
									|| pages[x].getFields()[h].getType().equalsIgnoreCase("Menu Item") || pages[x].getFields()[h].getType().equalsIgnoreCase("Html") || pages[x].getFields()[h].getType().equalsIgnoreCase("Subheading"))){
								continue;
							}
							else{
								// A Multi List becomes a nested object of its subfields. For
								// example, s1="a" and a null s2 give m:{s1:"a",s2:null}. Non-null
								// values are quoted through toJsString, and null is written as a
								// bare literal.
								if(pages[x].getFields()[h].getType()!=null && pages[x].getFields()[h].getType().equalsIgnoreCase("Multi List")){
									buffer.append(pages[x].getFields()[h].getCode() + ": {");

									for(int t=0; t<pages[x].getFields()[h].getSubFields().length; t++){
										buffer.append(pages[x].getFields()[h].getSubFields()[t].getFieldValue()!=null ? pages[x].getFields()[h].getSubFields()[t].getCode() + ":"+ toJsString(pages[x].getFields()[h].getSubFields()[t].getFieldValue().toString()) : pages[x].getFields()[h].getSubFields()[t].getCode() + ":"+ pages[x].getFields()[h].getSubFields()[t].getFieldValue());

										if (t != pages[x].getFields()[h].getSubFields().length - 1)
											buffer.append(",");
									}
									buffer.append("}");
								}
								else if(pages[x].getFields()[h].getType()!=null && (pages[x].getFields()[h].getType().equalsIgnoreCase("My Vehicles") || pages[x].getFields()[h].getType().equalsIgnoreCase("My Drivers") || pages[x].getFields()[h].getType().equalsIgnoreCase("My Locations") || pages[x].getFields()[h].getType().equalsIgnoreCase("My Policies")
										|| pages[x].getFields()[h].getType().equalsIgnoreCase("Customer Search Results") || pages[x].getFields()[h].getType().equalsIgnoreCase("Button") || pages[x].getFields()[h].getType().equalsIgnoreCase("Current Location Button")
										|| pages[x].getFields()[h].getType().equalsIgnoreCase("Location Search Results") || pages[x].getFields()[h].getType().equalsIgnoreCase("Get Directions") || pages[x].getFields()[h].getType().equalsIgnoreCase("Table") || pages[x].getFields()[h].getType().equalsIgnoreCase("VIN Number"))){
									// For these structured types, a String value is quoted, any
									// other object is inlined as Gson JSON, and null is written as
									// null. Table values go through ObjectCloner.cloneObject
									// before being serialized.
									if(pages[x].getFields()[h].getFieldValue()!=null){
										if(!pages[x].getFields()[h].getType().equalsIgnoreCase("Table")){
											if(pages[x].getFields()[h].getFieldValue() instanceof String)
												buffer.append(pages[x].getFields()[h].getCode() + ":"+ toJsString(pages[x].getFields()[h].getFieldValue().toString()));
											else{
												String policyData = RestHelper.createGson().toJson(pages[x].getFields()[h].getFieldValue());
												buffer.append(pages[x].getFields()[h].getCode() + ":"+ policyData);
											}
										}
										else{
											Object fieldValue = ObjectCloner.cloneObject(pages[x].getFields()[h].getFieldValue());
											String policyData = RestHelper.createGson().toJson(fieldValue);
											buffer.append(pages[x].getFields()[h].getCode() + ":"+ policyData);
										}
									}
									else
										buffer.append(pages[x].getFields()[h].getCode() + ":"+ pages[x].getFields()[h].getFieldValue());
								}
								else if(pages[x].getFields()[h].getType()!=null && pages[x].getFields()[h].getType().equalsIgnoreCase("Date")){
									// A non-blank Date value is parsed with Date(String) and
									// written as its epoch milliseconds inside single quotes, so
									// rules receive a numeric string. If parsing fails, nothing is
									// written for the field.
									if(pages[x].getFields()[h].getFieldValue()!=null && pages[x].getFields()[h].getFieldValue().toString().trim().length()>0){
										try{
										buffer.append(pages[x].getFields()[h].getCode() + ":'"+ (new Date(pages[x].getFields()[h].getFieldValue().toString())).getTime() + "'");
										}
										catch(Exception e){
											Log.e(TAG, e.getMessage());
										}
									}
									else{
										buffer.append(pages[x].getFields()[h].getCode() + ":"+ pages[x].getFields()[h].getFieldValue());
									}
								}
								else{
									// For Currency, commas are removed before quoting, so
									// "1,200.50" becomes "1200.50". Blank Currency values and null
									// values of any type are written raw. Every other non-null
									// value is quoted as a JSON string.
									buffer.append(pages[x].getFields()[h].getType()!=null && pages[x].getFields()[h].getType().equalsIgnoreCase("Currency") ? pages[x].getFields()[h].getFieldValue()!=null && pages[x].getFields()[h].getFieldValue().toString().trim().length()>0 ? pages[x].getFields()[h].getCode() + ":"+  toJsString(pages[x].getFields()[h].getFieldValue().toString().replaceAll(",", "")) : pages[x].getFields()[h].getCode() + ":"+ pages[x].getFields()[h].getFieldValue()
											: pages[x].getFields()[h].getFieldValue()!=null ? pages[x].getFields()[h].getCode() + ":"+  toJsString(pages[x].getFields()[h].getFieldValue().toString()) : pages[x].getFields()[h].getCode() + ":"+ pages[x].getFields()[h].getFieldValue());
								}
								// A comma follows every field except the last one by index, so a
								// skipped display-only field in last place leaves a trailing
								// comma.
								if (h != pages[x].getFields().length - 1)
									buffer.append(",");
							}
						}
						// Removes that trailing comma. For example "{a:1,b:2," becomes "{a:1,b:2",
						// and then the closing brace is added.
						if(buffer.toString().endsWith(","))
							buffer = new StringBuffer(buffer.substring(0, buffer.toString().length()-1));
						buffer.append("}");

						// A top-level var in globScope becomes a scope property, so the page
						// object stays available to later rule evaluations.
						globCx.evaluateString(globScope, buffer.toString(), "executeRule:", 1, null);

					}
				}
			}
		}
		catch (Exception e) {
			// A failure here ends the whole loop. Pages already processed keep their variables,
			// and later pages are not loaded.
			Log.printStackTrace(e);
		}
	}
	/**
	 * Gson writes the value as a double-quoted JSON string with its escapes, which is also a valid
	 * JavaScript string literal.
	 */
	private static String toJsString(String value) {
		return RestHelper.createGson().toJson(value);
	}
	/**
	 * Creates the instance on first use. Every caller then shares the same globCx and globScope.
	 */
	public static JavaScriptUtils getInstance() {
		if (instance == null) {
			instance = new JavaScriptUtils();
		}
		return instance;
	}
	/**
	 * Does nothing once a scope exists. Context.enter binds the new context to the calling thread.
	 * Optimization level -1 selects Rhino's interpreter instead of compiling scripts to Java
	 * bytecode.
	 */
	public void initializeGlobalContextAndScope(){
		if(globScope==null){
			globCx = Context.enter();
			globCx.setOptimizationLevel(-1);
			 try {
		            globScope = globCx.initStandardObjects();
		        } catch (Exception except) {
		        	Log.e(TAG, except.getMessage());
		        }
		}
	}
	/**
	 * Serializes the DynamicContext singleton with Gson and defines it as the global `context`. If
	 * all of the listed properties are null, no assignment is made and any earlier `context` stays
	 * in place. The scope must already exist.
	 */
	public void initializeDynamicContextObject(){
		try {
			DynamicContext dynamicObject = DynamicContext.getInstance();

			if (dynamicObject != null && (dynamicObject.getCurrentCustomer()!=null || dynamicObject.getCurrentPolicy()!=null || dynamicObject.getCurrentLocation()!=null  || dynamicObject.getAppVersion()!=null || dynamicObject.getEnvRegion()!=null
						|| dynamicObject.getApiVersion()!=null || dynamicObject.getUrl()!=null)) {
					StringBuffer buffer = new StringBuffer();

					buffer.append(RestHelper.createGson().toJson(dynamicObject));

					globCx.evaluateString(globScope, "var context= "+ buffer.toString(), "executeRule:", 1, null);

				}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Sets each non-null field value as a string global. For a Restricted List that has answer
	 * choices, the value is only set when it equals one of the choices' values, so a value outside
	 * the choices leaves any earlier global unchanged.
	 */
	private void initialiseScopeAndContextForSpinnerValueRule(Fields[] fields){
		initializeGlobalContextAndScope();
		try {
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					if(fields[i].getFieldValue()!=null){
						if(fields[i].getType()!=null && fields[i].getType().equalsIgnoreCase("Restricted List")){
							if(fields[i].getAnswerChoices().size()>0){
								for(int h=0; h<fields[i].getAnswerChoices().size(); h++){
									if(fields[i].getAnswerChoices().get(h).getValue().equals(fields[i].getFieldValue().toString()))
										ScriptableObject.putProperty(globScope, fields[i].getCode(), fields[i].getAnswerChoices().get(h).getValue());
								}
							}
							else
								ScriptableObject.putProperty(globScope, fields[i].getCode(), fields[i].getFieldValue().toString());
						}
						else
							ScriptableObject.putProperty(globScope, fields[i].getCode(), fields[i].getFieldValue().toString());
					}
				}

			}

			Log.e(TAG, ScriptableObject.getPropertyIds(globScope).toString());
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
	/**
	 * Maps Rhino values to plain Java values. Null and undefined become null, boxed primitives and
	 * strings pass through, arrays and objects are converted recursively, and wrapped Java objects
	 * are unwrapped. Any other value is logged and returned unchanged.
	 */
	public static Object jsToJava(Object value) {
	    if (value == null) {
	        // Correctly handle null
	        return null;
	    }
	    if (value == Context.getUndefinedValue()) {
	        // Correctly handling undefined values
	        return null;
	    }
	    if (value instanceof String) {
	        // No conversion needed
	        return value;
	    }
	    if (value instanceof Boolean) {
	        // No conversion needed
	        return value;
	    }
	    if (value instanceof Integer) {
	        // No conversion needed
	        return value;
	    }
	    if (value instanceof Long) {
	        // No conversion needed
	        return value;
	    }
	    if (value instanceof Float) {
	        // No conversion needed
	        return value;
	    }
	    if (value instanceof Double) {
	        // No conversion needed
	        return value;
	    }
	    if (value instanceof NativeArray) {
	        return convertArray((NativeArray) value);
	    }
	    if (value instanceof NativeObject) {
	        return convertObject((NativeObject) value);
	    }
	    if (value instanceof NativeJavaObject) {
	        return ((NativeJavaObject)value).unwrap();
	    }
	    
	    Log.d(TAG, value.toString());
	    return value;
	}
	/**
	 * Loads only the named page, or all pages when pageName is null, so later
	 * executeValidationRule calls evaluate against its current values.
	 */
	public void prepareScopeforValidationRules(Pages[] pagesArray, String pageName){
		try {
			initialiseScopeForPagesAndFields(pagesArray, pageName);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	/**
	 * Refreshes the page's values and then evaluates the rule. An exception that reaches this
	 * level counts as passing (true), while a rule that fails inside executeRule gives false.
	 */
	public boolean executeJavaScriptForValidationRule(Pages[] pages,String rule, String pageName){
		try {
			initialiseScopeForPagesAndFields(pages, pageName);
			return executeRule(rule);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return true;
		}
	}
	/**
	 * Evaluates against the scope as it stands, so prepareScopeforValidationRules or another
	 * loader must run first for the rule to see current values.
	 */
	public boolean executeValidationRule(String rule){
		try {
			return executeRule(rule);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return false;
		}
	}
	/**
	 * Ensures the context exists and then loads every page, because passPage is null.
	 */
	private void initialiseScopeAndContextForQuotePages(Fields[] fields,Pages[] page){
		initializeGlobalContextAndScope();
		if(page!=null)
			initialiseScopeForPagesAndFields(page, null);
	}
	/**
	 * Mutates the given fields and returns the same array, or null when fields is null. The scope
	 * is loaded once at the start, so a default computed for one field is not visible to the rules
	 * of later fields in the same call.
	 */
	public Object executeJavaScriptForFieldDisplay(Fields[] fields,Pages[] page, int id){
		if(fields!=null){
			initialiseScopeAndContextForQuotePages(fields,page);
		try{

			if (id == VISIBILITY_RULE_TYPE || id == ALL_RULES) {
				for (int i = 0; i < fields.length; i++) {
					try {
						if(fields[i].getVisibilityRule()!=null){
							// The literal rules "1" and "0" and a blank rule are handled without
							// evaluation: "1" or blank means visible and "0" means hidden. A null
							// rule is also visible. Anything else, for example "p1.age > 18", is
							// evaluated.
							if(fields[i].getVisibilityRule().equals("1") || fields[i].getVisibilityRule().equals("0") || fields[i].getVisibilityRule().trim().length()==0){
								if(fields[i].getVisibilityRule().equals("1"))
									fields[i].setVisibleField(true);
								else if(fields[i].getVisibilityRule().equals("0"))
									fields[i].setVisibleField(false);
								else
									fields[i].setVisibleField(true);
							}
							else{
								boolean result = executeRule(fields[i].getVisibilityRule());
								fields[i].setVisibleField(result);
								}
							}
						else
							fields[i].setVisibleField(true);

						// Subfields get their own visibility from their own rules, using the same
						// shortcuts, whatever the parent's result is.
						if(fields[i].getSubFields()!=null && fields[i].getSubFields().length>0){
							for(int t=0; t<fields[i].getSubFields().length; t++){
								if(fields[i].getSubFields()[t].getVisibilityRule()!=null){
									if(fields[i].getSubFields()[t].getVisibilityRule().equals("1") || fields[i].getSubFields()[t].getVisibilityRule().equals("0") || fields[i].getSubFields()[t].getVisibilityRule().trim().length()==0){
										if(fields[i].getSubFields()[t].getVisibilityRule().equals("1"))
											fields[i].getSubFields()[t].setVisibleField(true);
										else if(fields[i].getSubFields()[t].getVisibilityRule().equals("0"))
											fields[i].getSubFields()[t].setVisibleField(false);
										else
											fields[i].getSubFields()[t].setVisibleField(true);
									}
									else{
										boolean result = executeRule(fields[i].getSubFields()[t].getVisibilityRule());
										fields[i].getSubFields()[t].setVisibleField(result);
										}
									}
								else
									fields[i].getSubFields()[t].setVisibleField(true);
							}
						}

					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
			if (id == DEFAULT_VALUE_RULE_TYPE || id == ALL_RULES) {
				for (int i = 0; i < fields.length; i++) {
					try {
						// A Multi List subfield gets a default only while getDirty() is 0, so
						// values with a nonzero dirty flag are kept. Date subfields are
						// reformatted, and a blank result is stored as is.
						if(fields[i].getType()!=null && fields[i].getType().equalsIgnoreCase("Multi List")){
							for(int t=0; t<fields[i].getSubFields().length; t++){
								if(fields[i].getSubFields()[t].getDefaultValueRule()!=null && fields[i].getSubFields()[t].getDefaultValueRule().trim().length()>0 && fields[i].getSubFields()[t].getDirty()==0){
									Object response = executeDefaultValueRule(fields[i].getSubFields()[t].getDefaultValueRule().trim());
									if(response!=null){
										if(fields[i].getSubFields()[t].getType()!=null && fields[i].getSubFields()[t].getType().equalsIgnoreCase("Date")){
											if(response!=null && response.toString().trim().length()>0){
												try{
													fields[i].getSubFields()[t].setFieldValue(fmtDateandtime.format(new Date(response.toString())));
												}
												catch(Exception e){
													Log.e(TAG, e.getMessage());
												}
											}
											else
												fields[i].getSubFields()[t].setFieldValue(response);
										}
										else
											fields[i].getSubFields()[t].setFieldValue(response);
									}
								}
								// Answer-choice values are replaced by the text of their rule
								// results on every pass, with no dirty check.
								if(fields[i].getSubFields()[t].getAnswerChoices()!=null && fields[i].getSubFields()[t].getAnswerChoices().size()>0){
									for(int k=0; k<fields[i].getSubFields()[t].getAnswerChoices().size(); k++){
										try{
											if(fields[i].getSubFields()[t].getAnswerChoices().get(k).getDefaultValueRule()!=null && fields[i].getSubFields()[t].getAnswerChoices().get(k).getDefaultValueRule().trim().length()>0){
												Object response = executeDefaultValueRule(fields[i].getSubFields()[t].getAnswerChoices().get(k).getDefaultValueRule());
												if(response!=null){
													fields[i].getSubFields()[t].getAnswerChoices().get(k).setValue(response.toString());
												}
											}
										}
										catch(Exception e){
											Log.e(TAG, e.getMessage());
										}
									}
								}
							}
						}
						// For Button Group subfields, "Add Contact" results are parsed as Agency
						// JSON and "Get Directions" results as Address JSON, and empty text leaves
						// the value unchanged. Any failure sets the subfield value to null.
						if(fields[i].getType()!=null && fields[i].getType().equalsIgnoreCase("Button Group")){
							for(int m=0; m<fields[i].getSubFields().length; m++){
							try {
								if(fields[i].getSubFields()[m].getDefaultValueRule()!=null && fields[i].getSubFields()[m].getDefaultValueRule().trim().length()>0){
									Object response = executeDefaultValueRule(fields[i].getSubFields()[m].getDefaultValueRule().trim());
									if(response!=null){
										if(fields[i].getSubFields()[m].getType()!=null && fields[i].getSubFields()[m].getType().equalsIgnoreCase("Add Contact")){
											if(response.toString().length()>0){
												fields[i].getSubFields()[m].setFieldValue(RestHelper.createGson().fromJson(response.toString(), Agency.class));
											}
										}
										else if(fields[i].getSubFields()[m].getType()!=null && fields[i].getSubFields()[m].getType().equalsIgnoreCase("Get Directions")){
											if(response.toString().length()>0){
												fields[i].getSubFields()[m].setFieldValue(RestHelper.createGson().fromJson(response.toString(), Address.class));
											}
										}
										else{
											fields[i].getSubFields()[m].setFieldValue(response);
										}
									}
								}
							} catch (Exception e) {
								Log.e(TAG, e.getMessage());
								fields[i].getSubFields()[m].setFieldValue(null);
							}
							}
							}
						else{
							// Every field that is not a Button Group reaches this branch, Multi
							// List fields included, so their own default rule and answer choices
							// are also processed.
							if(fields[i].getDefaultValueRule()!=null){
								// A Table default runs only when the table has no rows yet. Each
								// row's subfields with rules are then evaluated, and the row array
								// also becomes the field value.
								if(fields[i].getDefaultValueRule().trim().length()>0 && fields[i].getType().equalsIgnoreCase("Table")){
									if(fields[i].getFieldValuesArray()==null || fields[i].getFieldValuesArray().length==0){
										Fields[] fieldsTable = executeRuleForTableDefaultValue(fields[i].getDefaultValueRule().trim());
										fields[i].setFieldValuesArray(fieldsTable);
										if(fields[i].getFieldValuesArray()!=null && fields[i].getFieldValuesArray().length>0){
											for(int m=0; m<fields[i].getFieldValuesArray().length; m++){
												for(Fields field : fields[i].getFieldValuesArray()[m].getSubFields()) {
													if(field!=null && field.getDefaultValueRule()!=null && field.getDefaultValueRule().length()>0){
														Object response = executeDefaultValueRule(field.getDefaultValueRule());
														if(response!=null){
															field.setFieldValue(response);
														}
													}
												}
											}
											fields[i].setFieldValue(fields[i].getFieldValuesArray());
										}
									}
								}
								else if(fields[i].getDefaultValueRule().trim().length()>0 && fields[i].getDirty()==0){
										try {
											Object object ="";
											if(fields[i].getType().equalsIgnoreCase("PayPal"))
												 object = executeDefaultValueRule("policyObj = "+  fields[i].getDefaultValueRule().trim());
											else
												 object = executeDefaultValueRule(fields[i].getDefaultValueRule().trim());
											if(object!=null){
												// "Date" uses fmtDateandtime, "Month And Year" uses
												// fmtMonthandYear, and "Date And Time" uses
												// dateAndTimeFormat. Text that Date(String) cannot
												// parse is logged and leaves the old value in place.
												if(fields[i].getType()!=null && (fields[i].getType().equalsIgnoreCase("Date") || fields[i].getType().equalsIgnoreCase("Date And Time") || fields[i].getType().equalsIgnoreCase("Month And Year"))){
													if(object!=null && object.toString().trim().length()>0){
														try{
															if(fields[i].getType().equalsIgnoreCase("Date"))
																fields[i].setFieldValue(fmtDateandtime.format(new Date(object.toString())));
															else if(fields[i].getType().equalsIgnoreCase("Month And Year")){
																fields[i].setFieldValue(fmtMonthandYear.format(new Date(object.toString())));
															}
															else
																fields[i].setFieldValue(dateAndTimeFormat.format(new Date(object.toString())));
														}
														catch(Exception e){
															Log.e(TAG, e.getMessage());
														}
													}
													else
														fields[i].setFieldValue(object);
												}
												else if(fields[i].getType().equalsIgnoreCase("Get Directions")){
													if(object.toString().length()>0){
														fields[i].setFieldValue(RestHelper.createGson().fromJson(object.toString(), Address.class));
													}
												}
												else if(fields[i].getType().equalsIgnoreCase("PayPal")){
													if(object.toString().length()>0){
														fields[i].setFieldValue(RestHelper.createGson().fromJson(object.toString(), PaymentObject.class));
													}
												}
												else
													fields[i].setFieldValue(object);
											}
											else
												fields[i].setFieldValue(null);
										} catch (Exception e) {
											fields[i].setFieldValue(null);
											Log.e(TAG, e.getMessage());
										}
								}
							}
							// Answer choices of non-Button-Group fields get the same rule-based
							// value replacement as the Multi List subfield choices above.
							if(fields[i].getAnswerChoices()!=null && fields[i].getAnswerChoices().size()>0){
								for(int y=0; y<fields[i].getAnswerChoices().size(); y++){
									try{
										if(fields[i].getAnswerChoices().get(y).getDefaultValueRule()!=null && fields[i].getAnswerChoices().get(y).getDefaultValueRule().trim().length()>0){
											Object response = executeDefaultValueRule(fields[i].getAnswerChoices().get(y).getDefaultValueRule());
											if(response!=null){
												fields[i].getAnswerChoices().get(y).setValue(response.toString());
											}
										}
									}
									catch(Exception e){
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
		catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		}
		return fields;
	}
	/**
	 * Loads every page into the scope, then sets each page's visibility with the same "1", "0",
	 * blank and null shortcuts used for fields. The same array is returned.
	 */
	public Object executeJavaScriptForPageDisplay(Pages[] pages){
		try{
			if(pages!=null){
				initialiseScopeForPagesAndFields(pages, null);

				for (int i = 0; i < pages.length; i++) {
					if (pages[i].getVisibilityRule() != null) {
						if (pages[i].getVisibilityRule().equals("1") || pages[i].getVisibilityRule().equals("0") || pages[i].getVisibilityRule().trim().length()==0) {
							if(pages[i].getVisibilityRule().equals("1"))
								pages[i].setVisiblePage(true);
							else if(pages[i].getVisibilityRule().equals("0"))
								pages[i].setVisiblePage(false);
							else
								pages[i].setVisiblePage(true);
						}		
						else{
							boolean result = executeRule(pages[i].getVisibilityRule());
							pages[i].setVisiblePage(result);}
					} else
						pages[i].setVisiblePage(true);
				}

			}
		}
		catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return pages;
	}
	/**
	 * Only visibility is computed here. A null rule means visible, and every other rule is
	 * evaluated. Without the literal shortcuts, "1" still evaluates to a truthy number and "0" to
	 * a falsy one.
	 */
	public Object executeJavaScriptQuestionSpinnerSelectedValueRule(Fields[] fields){
		initialiseScopeAndContextForSpinnerValueRule(fields);

		if(fields!=null){
			try{
			for (int i = 0; i < fields.length; i++) {

				if (fields[i].getVisibilityRule() == null){
					fields[i].setVisibleField(true);
					}
				else {
					boolean result = executeRule(fields[i].getVisibilityRule());
					fields[i].setVisibleField(result);}
				}
			}catch(Exception e){
				Log.e(TAG, e.getMessage());
			}
		}
		return fields;
	}
	/**
	 * Each entry is returned as "rule::result". Because field values are loaded as strings, "p1.a
	 * + 1" with p1.a equal to "4" gives "p1.a + 1::41". If an exception occurs, the entries
	 * collected so far are returned.
	 */
	public ArrayList<String> executeRuleForDependencyDefaultValueRules(Pages[] pages,ArrayList<String> defaultRuleList){
		ArrayList<String> codes = new ArrayList<String>();

		try{
			initialiseScopeAndContextForQuotePages(null,pages);

			for(String code : defaultRuleList){
				String response = (String) executeDefaultValueRule(code);
				if(response!=null)
				codes.add(code.concat("::").concat(response));
				else
					codes.add(code.concat("::").concat(" "));
			}
		}
		catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return codes;
	}
	/**
	 * codes is a comma-separated list of "page.field" or "page.field.sub" paths. The text is not
	 * trimmed, so " p1.b" with a leading space matches nothing. The scope is not reloaded, so
	 * rules see whatever was loaded by earlier calls.
	 */
	public Object executeJavaScriptForTransaction(Pages[] pages,String codes){
		try{
			if(pages!=null){
				String[] values = codes.split(",");
				if(values!=null && values.length>0){
					for(String value : values){
						if(value!=null){
							for(Pages page : pages){
								for(Fields field : page.getFields()){
									// A top-level field matches only when its path is equal and
									// its rule is non-blank. A matching field with a blank rule
									// falls through to the subfield search.
									if(value.equals(page.getCode() + "." + field.getCode()) && field.getDefaultValueRule()!=null && field.getDefaultValueRule().trim().length()>0){
											try {
												Object response = executeDefaultValueRule(field.getDefaultValueRule().trim());
												if(response!=null){
												if(field.getType()!=null && (field.getType().equalsIgnoreCase("Date") || field.getType().equalsIgnoreCase("Date And Time") || field.getType().equalsIgnoreCase("Month And Year"))){
													if(response!=null && response.toString().trim().length()>0){
														try{
															field.setFieldValue(field.getType().equalsIgnoreCase("Date") ? fmtDateandtime.format(new Date(response.toString())) : field.getType().equalsIgnoreCase("Month And Year") ? fmtMonthandYear.format(new Date(response.toString())) : dateAndTimeFormat.format(new Date(response.toString())));
														}
														catch(Exception e){
															Log.e(TAG, e.getMessage());
														}
													}
													else
														field.setFieldValue(response);
												}
												else if(field.getType().equalsIgnoreCase("Get Directions")){
													if(response.toString().length()>0){
														response = RestHelper.createGson().fromJson(response.toString(), Address.class);
														field.setFieldValue(response);
													}
												}
												else
													field.setFieldValue(response);
												}
												else
													field.setFieldValue(null);
											} catch (Exception e) {
												field.setFieldValue(null);
											Log.e(TAG, e.getMessage());
											}
											// the matched field is handled; the rest of this page is skipped
											break;
									}
									else{
										// Subfield paths add a third segment, and Date subfields
										// are reformatted with fmtDateandtime just like top-level
										// dates.
										if(field.getSubFields()!=null && field.getSubFields().length>0){
											for(Fields subField: field.getSubFields()){
												if(value.equals(page.getCode() + "." + field.getCode() + "." + subField.getCode())){
													if(subField.getDefaultValueRule()!=null && subField.getDefaultValueRule().trim().length()>0){
													try {
														Object response = executeDefaultValueRule(subField.getDefaultValueRule().trim());
														if(response!=null){
															if(subField.getType()!=null && subField.getType().equalsIgnoreCase("Date")){
																if(response!=null && response.toString().trim().length()>0){
																	try{
																		subField.setFieldValue(fmtDateandtime.format(new Date(response.toString())));
																	}
																	catch(Exception e){
																	Log.e(TAG, e.getMessage());
																	}
																}
																else
																	subField.setFieldValue(response);

															}
															else
																subField.setFieldValue(response);
														}
													} catch (Exception e) {
														subField.setFieldValue(null);
														Log.e(TAG, e.getMessage());													}
													}
													// This break leaves only the subfield loop, so the
													// page's remaining fields are still compared with
													// the same code.
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return pages;
	}
	/**
	 * response is expected as a "page.field" prefix followed by a JSON array, for example
	 * "p1.tbl::[{...}]". The text from the first "[" to the last "]" becomes the table rows and,
	 * when non-empty, the field value. Since response is replaced by that array text, only the
	 * first matching field receives it.
	 */
	public Pages[] executeServiceResponseForTable(String response, Pages[] pages){
		try {
			for (int k = 0; k < pages.length; k++) {

				for (int t = 0; t < pages[k].getFields().length; t++) {
					String code = pages[k].getCode() + "." + pages[k].getFields()[t].getCode();
					if (response.startsWith(code)) {
						int startIndex = response.indexOf("[");
						if (startIndex != -1) {
							response = response.substring(startIndex,
									response.lastIndexOf("]") + 1);
							pages[k].getFields()[t]
									.setFieldValuesArray(executeRuleForTableDefaultValue(response));
							if (pages[k].getFields()[t].getFieldValuesArray() != null && pages[k].getFields()[t].getFieldValuesArray().length > 0) {
								pages[k].getFields()[t].setFieldValue(pages[k].getFields()[t].getFieldValuesArray());
							}
						}
						break;
					}
				}
			}
		}
		catch (Exception e) {
			Log.printStackTrace(e);
		}
		return pages;
	}
}
