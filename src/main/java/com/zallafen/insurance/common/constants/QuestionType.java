/*
 * Integer codes for question kinds, grouped by hundreds with variants in the tens, plus a validate
 * check over all eleven codes.
 */
package com.zallafen.insurance.common.constants;

public abstract class QuestionType
{
    public static final int YES_NO = 100;
    public static final int RESTRICTED_LIST = 200;
    public static final int OPEN_LIST = 300;
    public static final int FREE_TEXT = 400;
    public static final int NUMERIC = 500;
    /**
     * NUMERIC_NONZERO and NUMERIC_SSN are tens variants of NUMERIC, as PAST_DATE and FUTURE_DATE
     * are of DATE.
     */
    public static final int NUMERIC_NONZERO = 510;
    public static final int NUMERIC_SSN = 520;
    public static final int DATE = 600;
    public static final int PAST_DATE = 610;
    public static final int FUTURE_DATE = 620;
    /**
     * A variant of RESTRICTED_LIST at 210, declared last but numbered between 200 and 300.
     */
    public static final int RESTRICTED_LIST_RADIO = 210;

    /**
     * True only for the eleven listed codes; for example 530 or 700 gives false, and a new
     * constant stays invalid until it is added here.
     */
    public static boolean validate(int questionType)
    {
        return questionType == RESTRICTED_LIST || questionType == OPEN_LIST
                || questionType == FREE_TEXT || questionType == YES_NO
                || questionType == DATE || questionType == NUMERIC
                || questionType == PAST_DATE || questionType == FUTURE_DATE
                || questionType == NUMERIC_NONZERO || questionType == NUMERIC_SSN
                || questionType == RESTRICTED_LIST_RADIO;
    }
}
