package com.lorrorio.model;

/**
 * Answer to one survey question: the chosen option id ("0" for none) and the free text.
 */
public class SurveyAnswer {
    private String questionId;
    private String optionId;
    private String optionText;

    public SurveyAnswer(String questionId, String optionId, String optionText) {
        this.questionId = questionId;
        this.optionId = optionId;
        this.optionText = optionText;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }
}
