/*
 * Callback invoked with the chosen GradeSubjectInfo when a grade and subject choice is committed.
 */
package com.dranetra.listener;

import com.dranetra.model.GradeSubjectInfo;

public interface  SelectGradeSubjectListener{
	public void onCommitQuestClick(GradeSubjectInfo info);
}
