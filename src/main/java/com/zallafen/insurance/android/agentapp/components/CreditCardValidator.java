package com.zallafen.insurance.android.agentapp.components;

import android.widget.EditText;

public class CreditCardValidator {
	
	/**
	 * Spaces are removed before checking, so "4111 1111 1111 1111" is read as sixteen digits.
	 * prefId picks one length and prefix rule; any other value throws IllegalArgumentException.
	 */
	public static boolean validate(EditText et, int prefId) {
		String number = et.getText().toString().trim();
		
		number = number.replace(" ", "");
		
		boolean typeMatched = true;
		
		switch (prefId) {
		case 0:
			typeMatched = number.length() >= 13 && number.length() <= 16 && 
								number.startsWith("4");
			break;
		case 1:
			// The length test runs first, so substring never sees a short number. Non-digit
			// leading characters make parseInt throw NumberFormatException.
			typeMatched = number.length() == 16 && 
							Integer.parseInt(number.substring(0, 2)) 
								>= 51 && 
								Integer.parseInt(number.substring(0, 2)) 
								<= 55;
			break;
		case 2:
			typeMatched = number.length() == 15 && 
							(number.startsWith("34") || 
									number.startsWith("37"));
			break;
		case 3:
			typeMatched = number.length() == 14 && 
							(number.startsWith("30") ||
									number.startsWith("36") ||
									number.startsWith("38"));
			break;
		case 4:
			typeMatched = (number.length() == 14 &&
					((Integer.parseInt(number.substring(0, 3)) >= 300 && 
									Integer.parseInt(number.substring(0, 3)) <= 305) ||
							number.startsWith("36") ||
							number.startsWith("38")));
			break;
		case 5:
			typeMatched = number.length() == 16 && 
					number.startsWith("6011");
			break;
		case 6:
			typeMatched = number.length() == 16 && 
					(number.startsWith("2014") || number.startsWith("2149"));
			break;
		case 7:
			typeMatched = ((number.length() == 16 && number.startsWith("3")) || 
					(number.length() == 15 && 
							(number.startsWith("2131") || 
									number.startsWith("1800"))));
			break;
		default:
			throw new IllegalArgumentException();		
		}
		
		// Both the length/prefix rule and the Luhn check must pass. A failure puts the error on
		// the field.
		if (!typeMatched || !passesLuhn(number)) {
			et.setError("Invalid credit/debit card number");
			return false;
		} 
		
		return true;
		 
	}
	
	/**
	 * Only called with doubled digits 0..18, e.g. 2*7=14 gives 1+4=5.
	 */
	private static int digitSum(int digit) {
		return (digit / 10) + (digit % 10);
	}
	/* 
	 * Luhn Algorithm:
	 * 
	 * 1. Moving from right to left, double every other 
	 * 		digit (i.e. double every second digit from the right).
	 * 2. Sum the digits that result from step 1.
	 * 3. Add to resulting sum the numbers not doubled in step 1.
	 * 4. If the total's last digit is zero (i.e. it is divisible by 10), 
	 * 		then the Luhn check has passed. 
	 */
	public static boolean passesLuhn(String number) {
		int n = number.length(), sum = 0;
		for (int i = 0; i < number.length(); i++) {
			//the "2 *" is for step 1
			sum += i % 2 == 0 ? number.charAt(n - i - 1) - '0' : 
			//the digitSum is for step 2	
				digitSum(2 * (number.charAt(n - i - 1) - '0'));		
		}
		// Example "59": 9 plus digitSum(2*5)=1 gives 10, which passes. An empty string sums to 0
		// and passes here, but no length rule accepts it.
		return (sum % 10 == 0);
	}
	
}
