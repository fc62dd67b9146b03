/*
 * Holds fixed integer-to-text lookup tables for grades, subjects, question-history statuses and
 * the hint text shown with each status, all filled once in the static initializer when the class
 * loads. Callers reach the tables through the single shared instance from getInstance, and since
 * the lookups read static maps every caller sees the same data. A separate static slot keeps one
 * phone string that any code can set and read back.
 */
package com.dranetra.utils;

import java.util.HashMap;
import java.util.Map;

public class MyQuestionKeyValueUtil {

	/**
	 * Shared across the whole process with no synchronization; stays null until setTempPhone is
	 * first called.
	 */
	private  static String tempPhone = null;
	
	private static Map<Integer,String> grade = new HashMap<Integer,String>();
	private static Map<Integer,String> subject = new HashMap<Integer,String>();
	
	private static MyQuestionKeyValueUtil instance = new MyQuestionKeyValueUtil();
	
	public static final String BOY = "1";
	public static final String GIRL = "2";
	public static final String OTHER = "3";
	
	/**
	 * Status keys 1 to 8 here match the same keys in the next map, so one status code picks both a
	 * short label and the hint text that goes with it.
	 */
	private static Map<Integer,String> my_quesiton_history_record_stauts = new HashMap<Integer,String>();
	private static Map<Integer,String> my_quesiton_history_record_status_wenzi = new HashMap<Integer,String>();
	private MyQuestionKeyValueUtil(){}
	static{
		grade.put(1, "学前");
		grade.put(2, "小学");
		grade.put(3, "初中");
		grade.put(4, "高中");
		grade.put(5, "大学及以上");
		grade.put(6, "成人");
		grade.put(7, "小学");
		grade.put(13, "初一");
		grade.put(14, "初二");
		grade.put(15, "初三");
		grade.put(16, "高一");
		grade.put(17, "高二");
		grade.put(18, "高三");
		
		subject.put(1, "语文");
		subject.put(2, "数学");
		subject.put(3, "英语");
		subject.put(4, "历史");
		subject.put(5, "地理");	
		subject.put(6, "物理");
		subject.put(7, "化学");
		subject.put(8, "生物");	
		subject.put(9, "政治");
		subject.put(10, "音乐");
		subject.put(11, "美术");
		subject.put(12, "体育");
		my_quesiton_history_record_stauts.put(1, "搜到啦");
		my_quesiton_history_record_stauts.put(2, "没搜到");
		my_quesiton_history_record_stauts.put(3, "解题中");
		my_quesiton_history_record_stauts.put(4, "抢答中");
		my_quesiton_history_record_stauts.put(5, "未采纳");
		my_quesiton_history_record_stauts.put(6, "已采纳");
		my_quesiton_history_record_stauts.put(7, "已关闭");
		my_quesiton_history_record_stauts.put(8, "已拒绝");
		
		my_quesiton_history_record_status_wenzi.put(1, "再接再厉，好好学习");
		my_quesiton_history_record_status_wenzi.put(2, "快去问老师吧");
		my_quesiton_history_record_status_wenzi.put(3, "距解题结束还有：");
		my_quesiton_history_record_status_wenzi.put(4, "老师正在飞快赶来");
		my_quesiton_history_record_status_wenzi.put(5, "拜托拜托，快点去采纳吧");
		my_quesiton_history_record_status_wenzi.put(6, "棒棒哒");
		my_quesiton_history_record_status_wenzi.put(7, "问题与学习无关");
		my_quesiton_history_record_status_wenzi.put(8, "问题与答案无关");
		
		
	}
	public static void setTempPhone(String phone){
		tempPhone = phone;
	}
	public static String getTempPhone (){
		return tempPhone;
	}
	public static MyQuestionKeyValueUtil getInstance(){
		return instance;
	}
	/**
	 * Returns the label for the key, or null for a key the table lacks, such as 8, or for a null
	 * key, since HashMap lookups accept null.
	 */
	public String getGrade(Integer key){
		return grade.get(key);
	}
	public String getSubject(Integer key){
		return subject.get(key);
	}
	public String getMyQuestionStatus(Integer key){
		return my_quesiton_history_record_stauts.get(key);
	}
	public String getMyQuestionStatusWenzi(Integer key){
		return my_quesiton_history_record_status_wenzi.get(key);
	}
	
	
}
