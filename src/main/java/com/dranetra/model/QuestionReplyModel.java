/*
 * Holds one entry in a question's reply flow: its ids, position, sender, type, content, timing and
 * an unread flag. Two further booleans, isPlaying and showHondDian, are not set by the
 * constructor; they start false and change only through their setters. toString prints every field
 * except answer_time and isPlaying, showing a null content as empty text.
 */
package com.dranetra.model;

public class QuestionReplyModel {
	/**
	 * Values compared against look_over; unlike the type and playing constants below, these two
	 * are final.
	 */
	public static final int Look_Has = 1;//有未读回复
	public static final int Look_No = 0;//无未读回复

	private long a_id;
	private int index;
	private String u_id;
	/**
	 * Meant to hold TYPE_REPLY (1) or TYPE_ASK (2), though the constructor and setter accept any
	 * int.
	 */
	private int type;
	private ContentModel content;
	private String name;
	private String header;
	private String answer_time;
	private String duration;
	private int look_over;
	public static int TYPE_REPLY = 1;  //回答类型
	public static int TYPE_ASK = 2;

	//--------------如下属性都是Model里加上去的---------------
	private boolean isPlaying;
	private boolean showHondDian;

	/**
	 * Named values for setPlaying; a new model starts with isPlaying false, equal to NO_PLAYING.
	 */
	public static boolean IS_PLAYING = true;
	public static boolean NO_PLAYING = false;


    /**
     * The four String parameters from name to duration sit next to each other, so passing them in
     * the wrong order still compiles.
     */
    public QuestionReplyModel(long a_id,int index,String u_id, int type, ContentModel content,
                               String name, String header, String answer_time, String duration, int look_over) {
        super();
		this.a_id = a_id;
        this.index = index;
        this.u_id = u_id;
        this.type = type;
        this.content = content;
        this.name = name;
        this.header = header;
        this.answer_time = answer_time;
        this.duration = duration;
        this.look_over = look_over;
    }

	public long getA_id() {
		return a_id;
	}

	public void setA_id(long a_id) {
		this.a_id = a_id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ContentModel getContent() {
		return content;
	}

	public void setContent(ContentModel content) {
		this.content = content;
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

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public boolean isShowHondDian() {
		return showHondDian;
	}

	public void setShowHondDian(boolean showHondDian) {
		this.showHondDian = showHondDian;
	}

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

	public int getLook_over() {
		return look_over;
	}

	public void setLook_over(int look_over) {
		this.look_over = look_over;
	}

	/**
	 * Example: a_id 5, index 0 and type 1 give a string starting a_id:5  index:0  u_id:, with two
	 * spaces between fields.
	 */
	@Override
	public String toString() {
		String conString = "";
		if(content!=null){
			conString = content.toString();
		}
		String str = "a_id:"+a_id+
				"  index:"+index+
				"  u_id:"+u_id+
				"  type:"+type+
				"  content:"+conString+
				"  name:"+name+
				"  showHondDian:"+showHondDian+
				"  header:"+header+
				"  duration:"+duration+
				"  look_over:"+look_over;
		return str;
	}
}
