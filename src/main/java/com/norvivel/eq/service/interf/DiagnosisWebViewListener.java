/*
 * Callbacks for a diagnosis web page: user id, teacher and student summary data, and a study
 * action.
 */
package com.norvivel.eq.service.interf;

public interface DiagnosisWebViewListener {
    public void goStudy();

    public String getUserId();

    public String getTeacherSummaryData();

    public String getTeacherSummaryDetailData();

    public String getStudentSummaryData();

    public String getStudentSummaryDetailData();
}
