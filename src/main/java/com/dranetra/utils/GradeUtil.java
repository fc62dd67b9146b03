/*
 * Converts between grade and subject display strings and the number strings the backend uses. Both
 * kinds of value are held as GradeSubjectInfo constants. It also builds grade lists for selection,
 * optionally marking the user's grade or adding an "all" entry first. grade2Num and subject2Num
 * return "" for null, empty or unknown input and map "all". The reverse num2 methods have no "all"
 * case and call equals on the argument itself.
 */
package com.dranetra.utils;

import com.dranetra.model.GradeSubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class GradeUtil {
	
	
	public static List<GradeSubjectInfo> getGrades(){
		
		List<GradeSubjectInfo> infos=new ArrayList<GradeSubjectInfo>();
		
		GradeSubjectInfo info=null;
		// Index 0 to 6 maps in order to xiaoxue, chuyi, chuer, chusan, gaoyi, gaoer, gaosan. Each
		// branch makes a new object, so the list holds seven distinct entries.
		for (int i=0;i<7;i++) {
		
			 if(i==0){
				 
			   info=new GradeSubjectInfo();
			    info.setGrade(GradeSubjectInfo.xiaoxue);
			 }else if(i==1){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.chuyi);
			 }
			 else if(i==2){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.chuer);
			 }
			 else if(i==3){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.chusan);
			 }
			 else if(i==4){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.gaoyi);
			 }
			 else if(i==5){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.gaoer);
			 }
			 else if(i==6){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.gaosan);
			 }
			 
			 infos.add(info);
		}
		return infos;
		
	}
	
	
	
	public static List<GradeSubjectInfo> getGrades(String grade){//获取年级列表，并且设置用户选择的年级
		List<GradeSubjectInfo> infos=new ArrayList<GradeSubjectInfo>();
		
		GradeSubjectInfo info=null;
		for (int i=0;i<7;i++) {
		
			 if(i==0){
				 
			   info=new GradeSubjectInfo();
			    info.setGrade(GradeSubjectInfo.xiaoxue);
			   // The comparison is constant.equals(grade), so a null or unmatched grade leaves
			   // every entry unselected instead of throwing.
			   if(GradeSubjectInfo.xiaoxue.equals(grade))
			     info.setSelected(true);
			 }else if(i==1){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.chuyi);
				 if(GradeSubjectInfo.chuyi.equals(grade))
					 info.setSelected(true);
			 }
			 else if(i==2){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.chuer);
				 if(GradeSubjectInfo.chuer.equals(grade))
					 info.setSelected(true);
			 }
			 else if(i==3){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.chusan);
				 if(GradeSubjectInfo.chusan.equals(grade))
					 info.setSelected(true);
			 }
			 else if(i==4){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.gaoyi);
				 if(GradeSubjectInfo.gaoyi.equals(grade))
					 info.setSelected(true);
			 }
			 else if(i==5){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.gaoer);
				 if(GradeSubjectInfo.gaoer.equals(grade))
					 info.setSelected(true);
			 }
			 else if(i==6){
				 info=new GradeSubjectInfo();
				 info.setGrade(GradeSubjectInfo.gaosan);
				 if(GradeSubjectInfo.gaosan.equals(grade))
					 info.setSelected(true);
			 }
			 
			 infos.add(info);
		}
		return infos;
		
	}
	
	public static List<GradeSubjectInfo> getGrades_Contains_All(){
		
		// getGrades builds a fresh list on every call, so inserting here changes no other caller's
		// list. The result has eight entries with "all" at index 0.
		List<GradeSubjectInfo> grades = getGrades();
		GradeSubjectInfo gradeSubjectInfo=new GradeSubjectInfo();
		gradeSubjectInfo.setGrade(GradeSubjectInfo.all);
		grades.add(0, gradeSubjectInfo);
		return grades;
		
	}
	
	
	
	/**
	 * 年级转为后台数字
	 * */
	public static String grade2Num(String grade){
		
		// Stays "" unless one branch matches. For example, an unrecognised grade string is sent as
		// "".
		String gradeCommit="";
		if(StringUtils.notNull(grade)){
			if(grade.equals(GradeSubjectInfo.xiaoxue)){
				gradeCommit=GradeSubjectInfo.xiaoxue2Num;
			}else if(grade.equals(GradeSubjectInfo.chuyi)){
				gradeCommit=GradeSubjectInfo.chuyi2Num;
			}else if(grade.equals(GradeSubjectInfo.chuer)){
				gradeCommit=GradeSubjectInfo.chuer2Num;
			}else if(grade.equals(GradeSubjectInfo.chusan)){
				gradeCommit=GradeSubjectInfo.chusan2Num;
			}else if(grade.equals(GradeSubjectInfo.gaoyi)){
				gradeCommit=GradeSubjectInfo.gaoyi2Num;
			}else if(grade.equals(GradeSubjectInfo.gaoer)){
				gradeCommit=GradeSubjectInfo.gaoer2Num;
			}else if(grade.equals(GradeSubjectInfo.gaosan)){
				gradeCommit=GradeSubjectInfo.gaosan2Num;
			}else if(grade.equals(GradeSubjectInfo.all)){
				gradeCommit=GradeSubjectInfo.gradeall2Num;
			}
		}
		return gradeCommit;
	}
	
	
	/**
	 * 后台数字转年级
	 * */
	public static String num2GradeString(String num){
		String gradeString="";
		// A null num throws NullPointerException here. A code equal to gradeall2Num matches
		// nothing and gives "".
		if(num.equals(GradeSubjectInfo.xiaoxue2Num)){
			
			gradeString=GradeSubjectInfo.xiaoxue;
		}else if(num.equals(GradeSubjectInfo.chuyi2Num)){
			gradeString=GradeSubjectInfo.chuyi;
		}
		else if(num.equals(GradeSubjectInfo.chuer2Num)){
			gradeString=GradeSubjectInfo.chuer;
		}
		else if(num.equals(GradeSubjectInfo.chusan2Num)){
			gradeString=GradeSubjectInfo.chusan;
		}
		else if(num.equals(GradeSubjectInfo.gaoyi2Num)){
			gradeString=GradeSubjectInfo.gaoyi;
		}
		else if(num.equals(GradeSubjectInfo.gaoer2Num)){
			gradeString=GradeSubjectInfo.gaoer;
		}
		else if(num.equals(GradeSubjectInfo.gaosan2Num)){
			gradeString=GradeSubjectInfo.gaosan;
		}
		return gradeString;
		
	}
	
	
	/**
	 * 后台数字转科目
	 * */
	public static String num2SubjectString(String num){
		
		String subjectString ="";
		// As in num2GradeString, null num throws, and subjectall2Num has no mapping back, so it
		// gives "".
		if(num.equals(GradeSubjectInfo.yuwen2Num)){
			subjectString=GradeSubjectInfo.yuwen;
		}else if(num.equals(GradeSubjectInfo.shuxue2Num)){
			subjectString=GradeSubjectInfo.shuxue;
		}else if(num.equals(GradeSubjectInfo.yingyu2Num)){
			subjectString=GradeSubjectInfo.yingyu;
		}else if(num.equals(GradeSubjectInfo.shengwu2Num)){
			subjectString=GradeSubjectInfo.shengwu;
		}else if(num.equals(GradeSubjectInfo.zhengzhi2Num)){
			subjectString=GradeSubjectInfo.zhengzhi;
		}else if(num.equals(GradeSubjectInfo.lishi2Num)){
			subjectString=GradeSubjectInfo.lishi;
		}else if(num.equals(GradeSubjectInfo.dili2Num)){
			subjectString=GradeSubjectInfo.dili;
		}else if(num.equals(GradeSubjectInfo.wuli2Num)){
			subjectString=GradeSubjectInfo.wuli;
		}else if(num.equals(GradeSubjectInfo.huaxue2Num)){
			subjectString=GradeSubjectInfo.huaxue;
		}
		return subjectString;
	}
	
	
	
	
	
	/**
	 * 科目转为后台数字
	 * */
	public static String subject2Num(String subject){
		// Unlike num2SubjectString, this direction also maps GradeSubjectInfo.all, to
		// subjectall2Num.
		String subjectNum="";
		if(StringUtils.notNull(subject)){
			if(subject.equals(GradeSubjectInfo.yuwen)){
				subjectNum=GradeSubjectInfo.yuwen2Num;
			}else if(subject.equals(GradeSubjectInfo.shuxue)){
				subjectNum=GradeSubjectInfo.shuxue2Num;
			}else if(subject.equals(GradeSubjectInfo.yingyu)){
				subjectNum=GradeSubjectInfo.yingyu2Num;
			}else if(subject.equals(GradeSubjectInfo.shengwu)){
				subjectNum=GradeSubjectInfo.shengwu2Num;
			}else if(subject.equals(GradeSubjectInfo.zhengzhi)){
				subjectNum=GradeSubjectInfo.zhengzhi2Num;
			}else if(subject.equals(GradeSubjectInfo.lishi)){
				subjectNum=GradeSubjectInfo.lishi2Num;
			}else if(subject.equals(GradeSubjectInfo.dili)){
				subjectNum=GradeSubjectInfo.dili2Num;
			}else if(subject.equals(GradeSubjectInfo.wuli)){
				subjectNum=GradeSubjectInfo.wuli2Num;
			}else if(subject.equals(GradeSubjectInfo.huaxue)){
				subjectNum=GradeSubjectInfo.huaxue2Num;
			}
			else if(subject.equals(GradeSubjectInfo.all)){
				subjectNum=GradeSubjectInfo.subjectall2Num;
			}
		}
		return subjectNum;
	}
	
	
	
}
