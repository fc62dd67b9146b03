/*
 * Holds one grade and subject choice, with a selected flag, a teaching grade and separate numeric
 * code strings for grade and subject. The class also carries static label strings and matching
 * code strings that callers use to fill and compare these fields. The constants are public static
 * but not final, so any code can reassign them at run time. toString prints only grade, subject
 * and teachingGrade.
 */
package com.dranetra.model;

public class GradeSubjectInfo {

    public static boolean not_Selected = false;//没有被选择状态
	public static boolean is_Selected = true;//已被选择状态

	public static String all = "全部";

	//年级
	public static String xiaoxue = "小学";
	public static String chuyi = "初一";
	public static String chuer = "初二";
	public static String chusan = "初三";
	public static String gaoyi = "高一";
	public static String gaoer = "高二";
	public static String gaosan = "高三";
	/**
	 * From here the labels are subjects, not grades.
	 */
	public static String yuwen = "语文";
	public static String shuxue = "数学";
	public static String yingyu = "英语";
	public static String shengwu = "生物";
	public static String zhengzhi = "政治";
	public static String lishi = "历史";
	public static String dili = "地理";
	public static String wuli = "物理";
	public static String huaxue = "化学";
	/**
	 * Teaching-grade labels name school stages rather than single grades; teachingGrade_xiaoxue
	 * holds the same text as xiaoxue.
	 */
	public static String teachingGrade_xiaoxue="小学";
    public static String teachingGrade_chuzhong="初中";
    public static String teachingGrade_gaozhong="高中";

	/**
	 *数字ID跟存字段对应
	 */
	public static String xiaoxue2Num = "7";
	public static String chuyi2Num = "13";
	public static String chuer2Num = "14";
	public static String chusan2Num = "15";
	public static String gaoyi2Num = "16";
	public static String gaoer2Num = "17";
	public static String gaosan2Num = "18";
	/**
	 * Both the grade code and the subject code for all are "0".
	 */
	public static String gradeall2Num = "0";
	public static String yuwen2Num = "1";
	public static String shuxue2Num = "2";
	public static String yingyu2Num = "3";
	public static String lishi2Num = "4";
	public static String dili2Num = "5";
	public static String wuli2Num = "6";
	/**
	 * Same string as the grade code xiaoxue2Num, so a code is only unique within its own kind:
	 * read gradeNum against the grade codes and subjectNum against the subject codes.
	 */
	public static String huaxue2Num = "7";
	public static String shengwu2Num = "8";
    public static String zhengzhi2Num = "9";
	public static String subjectall2Num = "0";

	/**
	 * The setters change grade and gradeNum independently, so callers must set both to keep the
	 * label and its code matching.
	 */
	private String grade;

	private String subject;

    /**
     * Starts false, the same value as not_Selected.
     */
    private boolean selected;

    private String teachingGrade;

    public String getTeachingGrade() {
        return teachingGrade;
    }

    public void setTeachingGrade(String teachingGrade) {
        this.teachingGrade = teachingGrade;
    }

    /**
     * gradeNum and subjectNum are public as well as having accessors, so code can write them
     * either way.
     */
    public String gradeNum;
	public String subjectNum;

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getSubjectNum() {
        return subjectNum;
    }

    public void setSubjectNum(String subjectNum) {
        this.subjectNum = subjectNum;
    }

    public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Leaves out selected, gradeNum and subjectNum; a null field prints as null.
     */
    @Override
    public String toString() {
        String string = " grade:"+grade+" subject:"+subject+" teachingGrade:"+teachingGrade;
        return string;
    }
}
