/*
 * Holds one question-and-answer thread: the asker's name and avatar, grade and subject, the
 * question content, timestamps, credit spent, status, adoption and report codes, the answering
 * teacher, recommended teachers and the reply list. Status, report, adopt and credit values are
 * public static constants rather than an enum, so the int and String fields accept any value. The
 * full constructor sets all nineteen fields in one call, while the empty one leaves them at their
 * defaults for the setters to fill. toString joins every field into one line, turning a null
 * content, teacher list or reply list into empty text.
 */
package com.dranetra.model;

import java.util.List;

/**
 * 问答主体信息
 */
public class QuestionDetailModel {

	/**
	 * Status values run from 1 to 5; the field itself starts at 0, which matches none of them,
	 * until it is set.
	 */
	public static int STATUS_CREATE = 1;	//表示学生创建
	public static int STATUS_WAITSEIZED = 2;//表示等待抢单
	public static int STATUS_SOLVING = 3;	//表示问题解决中
	public static int STATUS_COMPLETION = 4;//表示已解决
	public static int STATUS_CLOSE = 5;     //表示问题关闭
	/**
	 * Report type values run from 0 to 4; 0 is the default and equals the field's initial value.
	 */
	public static int REPORT_TYPE_DEFAULT = 0;
	public static int REPORT_TYPE_CONTENT_NOTING = 1;
	public static int REPORT_TYPE_TIMU_ERROR = 2;
	public static int REPORT_TYPE_ANSWER_ERROR = 3;
	public static int REPORT_TYPE_OTHER = 4;
	/**
	 * Adopt values run from 1 to 5; ADOPT_DEFAULT is 2, not 0, so a model built with the empty
	 * constructor has adopt 0, which matches no constant.
	 */
	public static int ADOPT_NO = 1;
	public static int ADOPT_DEFAULT = 2;
	public static int ADOPT_IS = 3;
	public static int ADOPT_CAN_SEARCH = 4;
	public static int ADOPT_CANNOT_SEARCH = 5;
	private String name;     //问答的拥有者昵称
	private String header;	 //问答的拥有者头像
	private String grade;    //年级
	private String subject;  //科目
	/**
	 * Question body; toString prints empty text for it when it is null.
	 */
	private ContentModel content;
	private String create_time;//问答创建的时间
	private String update_time;//问答更新的时间
	private String credit;	   //问答使用的学币
    private int adopt;		   //取值见 ADOPT_* 常量
    private int status;		  //状态
    private int report_type;  //举报信息类型
    private int timeout;	  //老师答题时间
    private String desc;	  //举报问答附加描述信息
    private List<TeacherModel> teaheader; //若该值为null，则表示此次请求非被推荐的问答列表，反之则表示该问答被某老师推荐
    /**
     * Stored separately from teaheader; nothing here keeps cnt equal to that list's size.
     */
    private int cnt;          //当前问答推荐老师数量
    private String wait_time; //留给学生倒计时显示
    private List<QuestionReplyModel> reply;//问答流程
    /**
     * A long id, printed first by toString.
     */
    private long q_id; //问答ID
    /**
     * Unlike the lists and content, teacher is concatenated directly in toString, so a null one
     * prints as null.
     */
    private TeacherModel teacher; //回答问题的老师

	/**
	 * Leaves every reference field null and every number at 0, including status and adopt.
	 */
	public QuestionDetailModel() {

	}

	/**
	 * Arguments are assigned in the order listed; adopt, status and report_type are adjacent ints,
	 * so swapping them still compiles.
	 */
	public QuestionDetailModel(String name, String header, String grade,
			String subject, ContentModel content, String create_time,
			String update_time, String credit, int adopt, int status,
			int report_type, int timeout, String desc,
			List<TeacherModel> teaheader, int cnt, String wait_time,
			List<QuestionReplyModel> reply,long q_id, TeacherModel teacher) {
		super();
		this.name = name;
		this.header = header;
		this.grade = grade;
		this.subject = subject;
		this.content = content;
		this.create_time = create_time;
		this.update_time = update_time;
		this.credit = credit;
		this.adopt = adopt;
		this.status = status;
		this.report_type = report_type;
		this.timeout = timeout;
		this.desc = desc;
		this.teaheader = teaheader;
		this.cnt = cnt;
		this.wait_time = wait_time;
		this.reply = reply;
		this.q_id = q_id;
		this.teacher = teacher;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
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

	public ContentModel getContent() {
		return content;
	}

	public void setContent(ContentModel content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public int getAdopt() {
		return adopt;
	}

	public void setAdopt(int adopt) {
		this.adopt = adopt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReport_type() {
		return report_type;
	}

	public void setReport_type(int report_type) {
		this.report_type = report_type;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<TeacherModel> getTeaheader() {
		return teaheader;
	}

	public void setTeaheader(List<TeacherModel> teaheader) {
		this.teaheader = teaheader;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public String getWait_time() {
		return wait_time;
	}

	public void setWait_time(String wait_time) {
		this.wait_time = wait_time;
	}

	public List<QuestionReplyModel> getReply() {
		return reply;
	}

	public void setReply(List<QuestionReplyModel> reply) {
		this.reply = reply;
	}

	public long getQ_id() {
		return q_id;
	}

	public void setQ_id(long q_id) {
		this.q_id = q_id;
	}

	public TeacherModel getTeacher() {
		return teacher;
	}

	public void setTeacher(TeacherModel teacher) {
		this.teacher = teacher;
	}
	/**
	 * Credit codes as Strings for the credit field; CREDIT_BEAN_DEFAULT copies CREDIT_BEAN0's
	 * value when the class initialises, so reassigning CREDIT_BEAN0 later does not change it.
	 */
	public static String CREDIT_BEAN0 = "0";//表示创建问答时不使用学币
	public static String CREDIT_BEAN1 = "1";//表示创建问答时使用约定数量学币
	public static String CREDIT_BEAN3 = "3";//表示创建问答时使用约定数量学币
	public static String CREDIT_BEAN_DEFAULT = CREDIT_BEAN0;//默认不使用学币
	@Override
	public String toString() {
		String questionDetail = "";
		// An exception thrown while building the string, for example from a nested toString, is
		// printed and the method returns the empty string set above.
		try{
		String contentString = "";
		if(content!=null){
			contentString = content.toString();
		}
		String teaheaderString = "";
		if(teaheader!=null){
			teaheaderString = teaheader.toString();
		}
		String replyString = "";
		if(reply!=null){
			replyString = reply.toString();
		}

		// Example: with q_id 12 and name x the output begins questionDetail: q_id:12 name:x
		// header:, and every field follows with a single space before its label.
		questionDetail = "questionDetail: q_id:"+q_id+" name:"+name+" header:"+header+" grade:"+grade
				+" subject:"+subject+" content:"+contentString
				+" create_time:"+create_time+" update_time:"+update_time
				+" credit:"+credit+" adopt:"+adopt+" status:"+status+" report_type:"+report_type
				+" timeout:"+timeout+" desc:"+desc+" teaheader:"+teaheaderString
				+" cnt:"+cnt+" wait_time:"+wait_time+" teacher:"+teacher+" reply:"+replyString;
		}catch(Exception e){
			e.printStackTrace();
		}
		return questionDetail;
	}
	
	
}
