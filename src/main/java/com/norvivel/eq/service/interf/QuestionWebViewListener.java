/*
 * Callbacks letting a question web page read version, user and training data, set title and
 * section, advance and submit answers.
 */
package com.norvivel.eq.service.interf;

public interface QuestionWebViewListener {
    public String getAndroidVersion();

    public String getUserId();

    public String getReqTrainData();

    public void goNext(String trainData);

    public void setAbBar(String title);

    public void setSectionIdx(int secIdx);

    public void submitQuesAnswer(String queId, String trainData, String traindDesc);
}
