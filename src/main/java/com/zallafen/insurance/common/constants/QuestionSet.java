/*
 * Integer ids for two question sets, with validate accepting only those two.
 */
package com.zallafen.insurance.common.constants;

public abstract class QuestionSet
{
    public static final int AUTO_RATING_QUESTIONS = 100;
    public static final int HOME_RATING_QUESTIONS = 200;

    /**
     * Returns true only for 100 or 200; for example 150 or 0 gives false.
     */
    public static boolean validate(int questionSet)
    {
        return questionSet == AUTO_RATING_QUESTIONS
                || questionSet == HOME_RATING_QUESTIONS;
    }
}
