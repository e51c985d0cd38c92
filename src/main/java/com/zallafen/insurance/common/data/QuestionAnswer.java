/*
 * Pairs a question code with an answer code, plus an optional free-text explanation, amount and
 * date, as a plain holder with getters and setters.
 */
package com.zallafen.insurance.common.data;

import java.util.Date;

public class QuestionAnswer extends BaseObject {

    private static final long serialVersionUID = 1L;

    String questionCode;
    String answerCode;
    String explanation;
    /**
     * Primitive int, so an answer with no amount reads as 0, and amounts with fractions or beyond
     * the int range cannot be held.
     */
    int explanationAmount;
    Date explanationDate;

    public QuestionAnswer() {
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getExplanationAmount() {
        return explanationAmount;
    }

    public Date getExplanationDate() {
        return explanationDate;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setExplanationAmount(int explanationAmount) {
        this.explanationAmount = explanationAmount;
    }

    public void setExplanationDate(Date explanationDate) {
        this.explanationDate = explanationDate;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }
}
