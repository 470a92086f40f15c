/*
 * Aliases the app's string-array resource ids so other code reads them from one class; the arrays
 * come in named pairs such as labels and keys, or questions and answers.
 */
package com.valrezo.iSyncr;

/**
 * String array resource ids.
 */
public final class ResArrays {

    public static final int faqAnswers = R.array.faqAnswers;

    public static final int faqQuestions = R.array.faqQuestions;

    public static final int fieldKeys = R.array.fieldKeys;

    public static final int fieldLabels = R.array.fieldLabels;

    public static final int limitByLabels = R.array.limitByLabels;

    public static final int limitByValues = R.array.limitByValues;

    public static final int operationKeys = R.array.operationKeys;

    public static final int operationLabels = R.array.operationLabels;
}
