/*
 * Builds a single-line text field sized width by height and picks its keyboard from a
 * case-insensitive component name. Text-like names get capitalised words, and numeric names get a
 * number pad with length caps for zip codes and card numbers. The other branches set phone,
 * multiline, decimal, email, plain or password input. A name matching no branch leaves the
 * EditText's default input type, and component must not be null since it is compared directly.
 */
package com.zallafen.insurance.android.agentapp.components.forms;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Describes text field
 */
public class FormEditText extends EditText {

    /**
     * @param context
     * @param width
     * @param height
     * @param component
     */
    public FormEditText(Context context, int width, int height, String component) {
        super(context);
        
        setLayoutParams( new ViewGroup.LayoutParams(width, height) );
        setSingleLine (true);
        // set keyboard
        
        int inputType= InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        // Sketch, Signature, Subheading and VIN Number share the plain text keyboard with word
        // capitalisation; this is the only branch that uses the initial inputType value.
        if( component.equalsIgnoreCase("Text")|| component.equalsIgnoreCase("Sketch") || component.equalsIgnoreCase("Signature")
         || component.equalsIgnoreCase("Subheading") || component.equalsIgnoreCase("VIN Number") ) {
          setInputType( inputType ); // INPUT FOR TEXT
        }
        else if (component.equalsIgnoreCase("Zipcode")|| component.equalsIgnoreCase("Numeric")
                ||  component.equalsIgnoreCase("Credit Card") ) {
            setInputType( InputType.TYPE_CLASS_NUMBER );
            
            if (component.equalsIgnoreCase("Zipcode")){
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(5);
                // setFilters replaces the whole filter list, so the five-character cap is the only
                // filter; typing a sixth digit is rejected.
                setFilters(FilterArray);
            }
            
            if (component.equalsIgnoreCase("Credit Card")){
                InputFilter[] FilterArray = new InputFilter[1];
                // Credit Card input stops at 19 characters.
                FilterArray[0] = new InputFilter.LengthFilter(19);
                setFilters(FilterArray);
            }
            
        }
        else if (component.equalsIgnoreCase("Phone Number") )
        {
            setInputType( InputType.TYPE_CLASS_PHONE );
            
            InputFilter[] FilterArray = new InputFilter[1];
            // Phone input is capped at 14 characters, and the phone keyboard allows symbols the
            // number pad does not.
            FilterArray[0] = new InputFilter.LengthFilter(14);
            setFilters(FilterArray);
        }
        else if (component.equalsIgnoreCase("Multiline Text"))
        {
            // Multiline fields swap the plain ViewGroup params for LinearLayout params of the same
            // width and height.
            LinearLayout.LayoutParams p= new LinearLayout.LayoutParams ( width, height );
            
            setLayoutParams(p);
            setSingleLine ( false );
            
            setInputType( InputType.TYPE_CLASS_TEXT|
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE|
                    InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    );
            
            // multiline text
            setMaxLines ( Integer.MAX_VALUE ); // maximum number of lines
            // that can be put into the edit text
            setHorizontallyScrolling ( false ); // the text wrap + must be set to
            // false for auto expansion
            setHorizontalScrollBarEnabled ( false );
            // setLines sets both the minimum and maximum to five, overriding the earlier unlimited
            // maximum. setMinLines then lowers only the minimum, so the box is four to five lines
            // tall and scrolls vertically past that.
            setLines ( 5 ); // initial height of five lines
            setMinLines ( 4 );
            setGravity ( Gravity.TOP );
            setVerticalScrollBarEnabled ( true );
            
        }
        else if (component.equalsIgnoreCase("Currency") )
                 {
            // Currency allows digits with a decimal point but no sign.
            setInputType( InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL );
                 }
        

        else if (component.equalsIgnoreCase("Email address")) 
        {
            inputType= InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                        
            
            setInputType( inputType  );
        }
        else if (component.equalsIgnoreCase("Website")) 
                 {
            inputType= InputType.TYPE_CLASS_TEXT;
                        
            setInputType(inputType);
        }
        else if (component.equalsIgnoreCase("Password")) 
                 {
            inputType=InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        
            setInputType(inputType);
        }
        
    }
    
     
}
