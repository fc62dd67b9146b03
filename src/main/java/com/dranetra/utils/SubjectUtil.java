/*
 * Builds lists of GradeSubjectInfo entries, one per subject, for a grade or a teaching grade.
 * Subjects always follow the fixed order yuwen, shuxue, yingyu, shengwu, zhengzhi, lishi, dili,
 * wuli, huaxue, and each grade takes a prefix of that order, so a longer list always extends a
 * shorter one. getSubjects chooses the prefix length from the grade. getSubjects_By_TechingGrades
 * does the same from a teaching grade and tags the entries with it instead of a grade.
 * getSubjects_Contants_All reuses getSubjects and puts an all entry in front, and every call
 * creates fresh entry objects.
 */
package com.dranetra.utils;

import com.dranetra.model.GradeSubjectInfo;

import java.util.ArrayList;
import java.util.List;

//添加科目类
public class SubjectUtil {
	
	/**根据年级取得科目
	 * @param grade 年级
	 * @return
	 */
	public static List<GradeSubjectInfo> getSubjects(String grade) {
		// Stays null when the grade fails the StringUtils.notNull check, so callers get null
		// rather than an empty list in that case, unlike getSubjects_By_TechingGrades.
		List<GradeSubjectInfo> subjects = null;
		
		// Reused across iterations, and each pass assigns a new object before it is tagged and
		// added. The loop bound must equal the number of index branches, or the previous object
		// would be added a second time.
		GradeSubjectInfo info = null;
		if (StringUtils.notNull(grade)) {
			subjects = new ArrayList<GradeSubjectInfo>();
			// 判断是哪个年级
			if (GradeSubjectInfo.xiaoxue.equals(grade)) {
				// Three entries for xiaoxue: i from 0 to 2 maps to yuwen, shuxue and yingyu.
				for (int i = 0; i < 3; i++) {
					// 添加年级对应的科目列表
					if (i == 0) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yuwen);
					} else if (i == 1) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.shuxue);
					} else if (i == 2) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yingyu);
					}
					info.setGrade(grade);
					subjects.add(info);
				}
			} else if (GradeSubjectInfo.chuyi.equals(grade)) {
				// chuyi gets the first seven subjects, ending with dili.
				for (int i = 0; i < 7; i++) {
					// 添加年级对应的科目列表
					if (i == 0) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yuwen);
					} else if (i == 1) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.shuxue);
					} else if (i == 2) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yingyu);
					} else if (i == 3) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.shengwu);
					} else if (i == 4) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.zhengzhi);
					} else if (i == 5) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.lishi);
					} else if (i == 6) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.dili);
					}
					info.setGrade(grade);
					subjects.add(info);
				}
			}else if (GradeSubjectInfo.chuer.equals(grade)) {
				// chuer adds wuli, giving eight subjects.
				for (int i = 0; i < 8; i++) {
					// 添加年级对应的科目列表
					if (i == 0) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yuwen);
					} else if (i == 1) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.shuxue);
					} else if (i == 2) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yingyu);
					} else if (i == 3) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.shengwu);
					} else if (i == 4) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.zhengzhi);
					} else if (i == 5) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.lishi);
					} else if (i == 6) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.dili);
					} else if (i == 7) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.wuli);
					}
					info.setGrade(grade);
					subjects.add(info);
				}
			} else {
				// Any other grade that passed notNull, including a string that matches no
				// constant, lands here and gets all nine subjects, ending with huaxue.
				for (int i = 0; i < 9; i++) {
					// 添加年级对应的科目列表
					if (i == 0) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yuwen);
					} else if (i == 1) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.shuxue);
					} else if (i == 2) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.yingyu);
					} else if (i == 3) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.shengwu);
					} else if (i == 4) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.zhengzhi);
					} else if (i == 5) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.lishi);
					} else if (i == 6) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.dili);
					} else if (i == 7) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.wuli);
					} else if (i == 8) {
						info = new GradeSubjectInfo();
						info.setSubject(GradeSubjectInfo.huaxue);
					}
					info.setGrade(grade);
					subjects.add(info);
				}
			}
		}
		
		return subjects;
	}

	/**取得某一教学年级所有的科目
	 * @param teachingGrad
	 * @return
	 */
	public static List<GradeSubjectInfo> getSubjects_By_TechingGrades(String teachingGrad) {
		// Created up front, so an unmatched or null teaching grade yields an empty list rather
		// than null.
		List<GradeSubjectInfo> subjects = new ArrayList<GradeSubjectInfo>();
		GradeSubjectInfo info = null;
		if (GradeSubjectInfo.teachingGrade_xiaoxue.equals(teachingGrad)) {
			for (int i = 0; i < 3; i++) {
				// 添加年级对应的科目列表
				if (i == 0) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.yuwen);
				} else if (i == 1) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.shuxue);
				} else if (i == 2) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.yingyu);
				}
				// Only teachingGrade is set here; this method never sets the grade field.
				info.setTeachingGrade(teachingGrad);
				subjects.add(info);
			}
		}else if(GradeSubjectInfo.teachingGrade_chuzhong.equals(teachingGrad) || GradeSubjectInfo.teachingGrade_gaozhong.equals(teachingGrad)){
			for (int i = 0; i < 9; i++) {
				// 添加年级对应的科目列表
				if (i == 0) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.yuwen);
				} else if (i == 1) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.shuxue);
				} else if (i == 2) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.yingyu);
				} else if (i == 3) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.shengwu);
				} else if (i == 4) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.zhengzhi);
				} else if (i == 5) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.lishi);
				} else if (i == 6) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.dili);
				} else if (i == 7) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.wuli);
				} else if (i == 8) {
					info = new GradeSubjectInfo();
					info.setSubject(GradeSubjectInfo.huaxue);
				}
				info.setTeachingGrade(teachingGrad);
				subjects.add(info);
			}
		}
		
		return subjects;
	}
	
	/**取得某一年级所有的科目包括全部科目
	 * @param grade
	 * @return
	 */
	public static List<GradeSubjectInfo> getSubjects_Contants_All(String grade) {
		// Relies on getSubjects returning a list, so grade must pass the StringUtils.notNull check
		// before this is called.
		List<GradeSubjectInfo> subjects = getSubjects(grade);
		for (GradeSubjectInfo gradeSubjectInfo : subjects) {
			// Clears selection on each subject entry. The all entry added below is not touched, so
			// its selected value is whatever a new GradeSubjectInfo holds.
			gradeSubjectInfo.setSelected(false);
		}
		GradeSubjectInfo gradeSubjectInfo = new GradeSubjectInfo();
		gradeSubjectInfo.setGrade(grade);
		gradeSubjectInfo.setSubject(GradeSubjectInfo.all);
		// Inserted at index 0, so for xiaoxue the result is all, yuwen, shuxue and yingyu, four
		// entries in total.
		subjects.add(0, gradeSubjectInfo);
		return subjects;
	}
}
