/*
 * Holds question history records in static lists shared across the whole process. The local list
 * keeps the newest record first; the network list is replaced as a whole. The instance methods
 * reached through getInstance work on the same static lists as the static methods, so every caller
 * sees the same data.
 */
package com.dranetra.utils;

import com.dranetra.model.MyQuestionHistoryRecordModel;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionCacheUtil {

	private MyQuestionCacheUtil() {

	}

	/**
	 * 本地缓存最多保留50条记录
	 */

	private static List<MyQuestionHistoryRecordModel> myRecordsFromLocal = new ArrayList<MyQuestionHistoryRecordModel>();
	/**
	 * saveMy…FromIntenet stores the caller's list object itself, so clearInetCache empties that
	 * same list.
	 */
	private static List<MyQuestionHistoryRecordModel> myRecordsFromIntenet = new ArrayList<MyQuestionHistoryRecordModel>();

	private static MyQuestionCacheUtil myCache = new MyQuestionCacheUtil();

	private static int i = 0;

	public static void saveMyQuestionHistoryRecordModelsFromIntenet(List<MyQuestionHistoryRecordModel> myQuestFromIntenet) {
		myRecordsFromIntenet=myQuestFromIntenet;
	}
	
	public static List<MyQuestionHistoryRecordModel> getMyHistoryFromIntenet() {
		return myRecordsFromIntenet;
	}
	
	
	public static MyQuestionCacheUtil getInstance() {

		
		
		
		return myCache;
	}

	public void addMyQuestionHistoryRecordModel(MyQuestionHistoryRecordModel myRecord) {
		
		// Index 0 is always the newest record, which is why deleteLast trims index 49.
		myRecordsFromLocal.add(0,myRecord);//向数组头添加  

		
		for(int s=0;s<myRecordsFromLocal.size();s++) {
			
			System.out.println("文件名是     "+"addMyQuestionHistoryRecordModel");
		}
		
		i++;
	}
	
	
	public int getCacheSize(){
		
		return myRecordsFromLocal.size();
	}
	
	
	public void clearCache(){
		
		myRecordsFromLocal.clear();
		
	}

	public void clearInetCache(){
	   
		myRecordsFromIntenet.clear();
	}
	
	
	public static void deleteLast(){
		
		// Trims only when the size is exactly 50: 50 becomes 49, but 51 stays 51. To keep the 50
		// limit, call this before every add.
		if(myRecordsFromLocal.size()==50)
		  myRecordsFromLocal.remove(49);
		
	}
	
	/**
	 * Returns the live list, so a caller's changes alter the cache.
	 */
	public static List<MyQuestionHistoryRecordModel> getList() {
		return myRecordsFromLocal;
	}

}
