package com.zallafen.insurance.android.agentapp.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.CreditCardValidator;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.components.forms.RadioGroupField;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Pages;
import java.util.ArrayList;
import java.util.Map;

/**
 * Screen that renders the pages of one transaction's page sets from metadata and validates the
 * values entered on them. All page lookups go through transactions4[transactionIndex2].
 */
public class DynamicPageActivity extends BaseActivity implements View.OnClickListener,
View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

	MetadataTransactions[] transactions4 = null;


	/**
	 * Stays -1 until a transaction is chosen. Every method indexes transactions4 with it, so it
	 * must be set before any page is shown or validated.
	 */
	int transactionIndex2 = -1;

	LinearLayout pageContainer = null;

	ArrayList<String> defaultValueRules;
	View scrollView = null;

	private ArrayList<View> fieldViews;

	/**
	 * Maps a spinner or radio group to the label view that shows its required-field error.
	 */
	private Map<View, View> inputErrorViews;

	/**
	 * Keyed by field code, or by "fieldCode.subFieldCode" for subfields of list fields. Entries
	 * that get validated are cast to EditText.
	 */
	private Map<String, View> buttonViews;

	private int cardFormatId;


	private int activePageSetId;

	/**
	 * Holds the page index (position + 1) that showPageSet passed to showPage, not the raw
	 * position.
	 */
	private int activePageId;

	/**
	 * This method will display all the fields of the selected page of a
	 * particular pageSet of given transaction
	 * 
	 * @param pageSetIndex
	 * @param position
	 */
	public void showPageSet(final int pageSetIndex, int position) {

		pageContainer.removeAllViews();

		// The position is shifted by one, so position 0 shows page index 1. Page 0 of a page set
		// is never reached through this method.
		final int pageIndex = position + 1;
		activePageSetId = pageSetIndex;
		activePageId = pageIndex;

		Pages[] p = transactions4[transactionIndex2].getPageSets()[pageSetIndex]
				.getPages();
		showPage(p, pageSetIndex, pageIndex);
		// Resets the scroll after the new page is built so it opens at the top, not at the
		// previous page's offset.
		scrollView.scrollTo(0, 0);

	}

	/**
	 * Replaces the given field of a page and shows the page again.
	 * 
	 * @param field
	 * @param pageSetIndex
	 * @param pageIndex
	 * @param fieldIndex
	 */
	public void updateField(Fields field, int pageSetIndex, int pageIndex,
			int fieldIndex) {
		// Writes into the shared transaction metadata, so the replacement stays for later
		// validation and redraws. The whole page is then rebuilt.
		transactions4[transactionIndex2].getPageSets()[pageSetIndex]
				.getPages()[pageIndex].getFields()[fieldIndex] = field;
		showPage(transactions4[transactionIndex2].getPageSets()[pageSetIndex]
				.getPages(), pageSetIndex, pageIndex);
	}
	/**
	 * This method collects the default value rules of the given fields
	 * 
	 * @param fields
	 */
	public void collectDefaultValues(Fields[] fields) {
		// Cleared first so rules from a previously shown page do not carry over. Only non-blank
		// rules are kept, stored trimmed.
		defaultValueRules.clear();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getDefaultValueRule() != null
					&& fields[i].getDefaultValueRule().trim().length() > 0) {

				defaultValueRules.add(fields[i].getDefaultValueRule().trim());
			}

		}

	}
	/**
	 * This method trims the values of the last name, policy number and zip
	 * code fields and formats the phone number for the search request.
	 * 
	 * @param pages
	 * @return
	 */
	public Fields[] prepareFields(Pages pages) {
		// Changes the page's field values in place and returns the same array. Blank or null
		// values are left untouched. Codes are compared case-insensitively against the literals
		// exactly as written.
		for (int i = 0; i < pages.getFields().length; i++) {
			if (pages.getFields()[i].getCode().equalsIgnoreCase("LastName")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				pages.getFields()[i].setFieldValue(pages.getFields()[i]
						.getFieldValue().toString().trim());
			}
			if (pages.getFields()[i].getCode().equalsIgnoreCase("PolicyNumer")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				pages.getFields()[i].setFieldValue(pages.getFields()[i]
						.getFieldValue().toString().trim());
			}
			if (pages.getFields()[i].getCode().equalsIgnoreCase("ZipCode")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				pages.getFields()[i].setFieldValue(pages.getFields()[i]
						.getFieldValue().toString().trim());
			}

			if (pages.getFields()[i].getCode().equalsIgnoreCase("PhoneNumber")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				String val = pages.getFields()[i].getFieldValue().toString()
						.trim();


				// Separators are stripped before formatting, e.g. "(555) 123-4567" becomes
				// "5551234567".
				val = val.replace("-", "").replace("(", "").replace(")", "")
						.replace(" ", "").replace(".", "");

				val = LibraryUtils.formatPhoneNumberForSearchRequest(val);
				pages.getFields()[i].setFieldValue(val);
			}

		}
		return pages.getFields();

	}

	/**
	 * This method is to validate the fields with regular expressions and
	 * validation rules
	 * 
	 * @param fields
	 * @param pageSetId
	 * @return
	 */
	public boolean validateFields(Fields[] fields, int pageSetId) {
		// This is to check for fields which contains validation rule and
		// mandatory with constraints
		if (fields != null && fields.length > 0) {

			// Returns true without checking anything when fields is null or empty.
			int errorCnt = 0;

			/**
			 * This is to check for fields which contains validation rule and
			 * mandatory with constraints
			 */
			for (View view : fieldViews) {
				// Hidden views are skipped. Every shown EditText must be non-blank and every shown
				// CheckBox must be checked.
				if (view.isShown()) {
					if (view instanceof EditText) {
						/**
						 * This section is of for the fields
						 * {@link EditText}
						 */

						final EditText editText = (EditText) view;
						// The old error is cleared first so an input that is now filled loses its
						// earlier marker.
						editText.setError(null);

						if (editText.getText().toString().trim().length() < 1) {
							editText
									.setError(getString(R.string.required_field));
							errorCnt++;
						}

						/**
						 * This section is of for the fields
						 * {@link CheckBox}
						 */
					} else if (view instanceof CheckBox) {
						final CheckBox checkBox = (CheckBox) view;
						checkBox.setError(null);
						if (!checkBox.isChecked()) {
							checkBox
									.setError(getString(R.string.required_field));
							errorCnt++;
						}
					}
				}
			}

			for (Map.Entry<View, View> entry : inputErrorViews.entrySet()) {
				if (entry.getKey() instanceof Spinner) {
					final Spinner spinner = (Spinner) entry.getKey();
					if (!spinner.isShown()) {
						continue;
					}

					final ComponentHelper label = (ComponentHelper) entry
							.getValue();
					label.setError(null);
					// A spinner still showing the "select" prompt text counts as having no
					// selection.
					if (spinner.getSelectedItem() == null
							|| spinner.getSelectedItem().toString().equals(
									getString(R.string.select))) {
						label.setError(getString(R.string.required_field));
						errorCnt++;
					}
				} else if (entry.getKey() instanceof RadioGroupField) {
					final RadioGroup radioGroupField = (RadioGroupField) entry
							.getKey();
					if (!radioGroupField.isShown()) {
						continue;
					}
					final ComponentHelper label = (ComponentHelper) entry
							.getValue();
					label.setError(null);
					// A group with nothing checked reports -1. Any id up to 0 is treated as
					// unchecked.
					if (radioGroupField.getCheckedRadioButtonId() <= 0) {
						label.setError(getString(R.string.required_field));
						errorCnt++;
					}
				}
			}
			// Stops here when required inputs are missing, so format and rule errors appear only
			// once all shown inputs are filled.
			if (errorCnt > 0) {
				return false;
			}

			/**
			 * This is to find validation rule at page level
			 */
			if (fields != null) {
				Fields field;
				String js = "";
				String val = "";
				// The script scope is built from every page of the page set before any rule runs.
				// This lets a rule refer to fields on other pages of the set.
				JavaScriptUtils.getInstance().prepareScopeforValidationRules(
						transactions4[transactionIndex2].getPageSets()[pageSetId]
								.getPages(), null);
				for (int i = 0; i < fields.length; i++) {
					// If checking one field throws, the exception is logged and that field adds no
					// error. The remaining fields are still checked.
					try {
						field = fields[i];
						/*
						 * This is to check for fields which contains
						 * subfields/Tables
						 */
						if ((field.getType().equals("Multi List")
								|| field.getType().equals(
										"My Vehicles")
								|| field.getType().equals(
										"My Drivers")
								|| field.getType().equals(
										"My Locations"))
								&& field.getSubFields() != null) {
							// A subfield is checked only when it has a non-blank rule, a non-blank
							// value, an entry under "fieldCode.subFieldCode" in buttonViews, and
							// is visible.
							for (int j = 0; j < field.getSubFields().length; j++) {
								if (field.getSubFields()[j]
										.getValidationRule() != null
										&& field.getSubFields()[j]
												.getValidationRule().trim()
												.length() > 0
										&& field.getSubFields()[j]
												.getFieldValue() != null
										&& field.getSubFields()[j]
												.getFieldValue().toString()
												.trim().length() > 0
										&& buttonViews.containsKey(field
												.getCode()
												+ "."
												+ field.getSubFields()[j]
														.getCode())
										&& field.getSubFields()[j]
												.isVisibleField()) {

									/*
									 * This is to identify the field whether it
									 * is fieldtype PhoneNumber
									 */
									if (field.getSubFields()[j].getType()
											.equalsIgnoreCase("Phone Number")) {

										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());
										if (!checkPhone(etv)) {
											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												val = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												val = getResources().getString(
														R.string.phone_error);
											}
											etv.setError(val);
											errorCnt++;

										}
										/*
										 * This is to identify the field whether
										 * it is fieldtype EmailAddid
										 */
									} else if (field.getSubFields()[j]
											.getType().equalsIgnoreCase(
													"Email address")) {
										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());
										if (!checkEmail(etv)) {
											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												val = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												val = getResources().getString(
														R.string.email_error);
											}
											etv.setError(val);
											errorCnt++;
										}
										/*
										 * This is to identify the field whether
										 * it is fieldtype Zipcode
										 */
									} else if (field.getSubFields()[j]
											.getType().equalsIgnoreCase(
													"Zipcode")) {
										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());

										if (!checkZip(etv)) {
											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												val = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												val = getResources().getString(
														R.string.zip_error);
											}
											etv.setError(val);
											errorCnt++;
										}
									} else if (field.getSubFields()[j]
											.getType()
											.equals("Credit Card")) {
										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());

										if (!CreditCardValidator.validate(etv,
												cardFormatId)) {
											val = "Please Enter valid Creditcard";
											etv.setError(val);
											errorCnt++;
										}

									} /*
									 * Dynamic fields
									 */else {
										// Any other subfield type runs its rule text as script.
										// The configured message is used when set, otherwise a
										// generic one.
										if (!JavaScriptUtils
												.getInstance()
												.executeValidationRule(
														field
																.getSubFields()[j]
																.getValidationRule())) {
											final EditText etv = (EditText) buttonViews
													.get(field.getCode()
															+ "."
															+ field.getSubFields()[j]
																	.getCode());

											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												js = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												js = "Please enter valid data";
											}
											etv.setError(js);
											errorCnt++;
										}
									}
								}
							}
						}

						/*
						 * This is to check for fields which contains validation
						 * rule with constraints
						 */
						if (field.getValidationRule() != null
								&& field.getValidationRule().trim().length() > 0
								&& field.getFieldValue() != null
								&& field.getFieldValue().toString().trim()
										.length() > 0
								&& buttonViews.containsKey(field.getCode())
								&& field.isVisibleField()) {
							// Same checks as for subfields, applied to top-level fields keyed by
							// their own code.
							if (field.getType().equalsIgnoreCase("Phone Number")) {

								final EditText etv = (EditText) buttonViews.get(field.getCode());
								if (!checkPhone(etv)) {
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage().trim().length() > 0) {
										js = field.getFieldErrorMessage();
									} else {
										js = getResources().getString(R.string.phone_error);
									}
									etv.setError(js);
									errorCnt++;
								}
							} else if (field
									.getType()
									.equalsIgnoreCase(
											"Email address")) {
								final EditText etv = (EditText) buttonViews
										.get(field.getCode());
								if (!checkEmail(etv)) {
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage()
													.trim().length() > 0) {
										js = field
												.getFieldErrorMessage();
									} else {
										js = getResources().getString(
												R.string.email_error);
									}
									etv.setError(js);
									errorCnt++;
								}
							} else if (field.getType()
									.equalsIgnoreCase("Zipcode")) {
								final EditText etv = (EditText) buttonViews
										.get(field.getCode());
								if (!checkZip(etv)) {
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage()
													.trim().length() > 0) {
										js = field
												.getFieldErrorMessage();
									} else {
										js = getResources().getString(
												R.string.zip_error);
									}
									etv.setError(js);
									errorCnt++;
								}
							} else if (field.getType() != null
									&& field
											.getType()
											.equals(
													"Credit Card")) {
								final EditText etv = (EditText) buttonViews
										.get(field.getCode());
								if (!CreditCardValidator.validate(etv,
										cardFormatId)) {
									js = "Please Enter valid Creditcard";
									etv.setError(js);
									errorCnt++;
								}

							}else {
								// Any other type runs its rule through the scope prepared above.
								if (!JavaScriptUtils
										.getInstance()
										.executeValidationRule(
												field
														.getValidationRule())) {

									final EditText etv = (EditText) buttonViews
											.get(field.getCode());
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage()
													.trim().length() > 0) {
										js = field
												.getFieldErrorMessage();
									} else {
										js = "Please enter valid data";
									}
									etv.setError(js);
									errorCnt++;
								}
							}

						}
					} catch (Exception e) {
						Log.e("DynamicPageActivity", e.getMessage());
					}
				}

			}

			/**
			 * This is to check required fields with mandatory
			 */
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					// These field types hold no single value, so they are skipped for required
					// checks.
					if (fields[i].getType().equalsIgnoreCase("Button")
							|| fields[i].getType().equalsIgnoreCase("Action")
							|| fields[i].getType().equalsIgnoreCase(
									"Multi List")
							|| fields[i].getType().equalsIgnoreCase(
									"My Drivers")
							|| fields[i].getType().equalsIgnoreCase(
									"My Vehicles")
							|| fields[i].getType().equalsIgnoreCase(
									"Static Text")
							|| fields[i].getType()
									.equalsIgnoreCase("StaticText")
							|| fields[i].getType()
									.equalsIgnoreCase("Subheading")) {
						// these field types hold no value to check
					} else {
						if (fields[i].getType().equalsIgnoreCase("Table")) {
							// a table without a validation rule is skipped
							if (fields[i].getValidationRule() == null
									|| fields[i].getValidationRule().trim()
											.length() <= 1) {
								continue;
							}
							// A failing table rule ends validation immediately. A message is shown
							// only when the field has one configured.
							if (!JavaScriptUtils
									.getInstance()
									.executeJavaScriptForValidationRule(
											this.transactions4[transactionIndex2]
													.getPageSets()[pageSetId]
													.getPages(),
											fields[i].getValidationRule(), null)) {
								if (fields[i].getFieldErrorMessage() != null
										&& fields[i].getFieldErrorMessage()
												.trim().length() > 0) {
									showResultMessage(fields[i]
											.getFieldErrorMessage());
								}
								return false;
							}
						}

						/**
						 * Required Rule
						 */
						if (fields[i] != null
								&& fields[i].getRequiredRule() == 1
								&& fields[i].isVisibleField()) {
							// A required signature with no value stops validation at once with a
							// message, while other empty required fields are only counted. The
							// signature length is not trimmed.
							if (fields[i].getType() != null
									&& fields[i].getType().equals(
											"Signature")
									&& (fields[i].getFieldValue() == null || fields[i]
											.getFieldValue().toString().length() <= 0)) {
								showResultMessage(fields[i]
										.getFieldErrorMessage() != null
										&& fields[i].getFieldErrorMessage()
												.length() > 0 ? fields[i]
										.getFieldErrorMessage()
										: "Please enter the required information");

								return false;
							} else if (fields[i] != null
									&& (fields[i].getFieldValue() == null || fields[i]
											.getFieldValue().toString().trim()
											.length() == 0)) {
								errorCnt++;

							}
						}
					}
				}
			}

			// Rule errors and empty required fields are reported together, so all of them are
			// marked before returning false.
			if (errorCnt > 0) {
				return false;
			}

		}

		return true;

	}


}
