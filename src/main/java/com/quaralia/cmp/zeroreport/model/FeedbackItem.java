/*
 * One feedback entry on a report: author, date and text.
 */
package com.quaralia.cmp.zeroreport.model;

/**
 * 报告的一条反馈
 */
public class FeedbackItem {
    public String userName;
    public String feedbackDate;
    public String content;
}
