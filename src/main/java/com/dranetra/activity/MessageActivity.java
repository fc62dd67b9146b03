/*
 * Message centre with two entries, system messages and a helper channel, each showing an
 * unread-count badge and the latest content and send time. findViews first fills the text from
 * values cached in shared preferences, and onCreate then requests the counts. For each channel
 * whose count is positive, onResult updates the badge, the text and the cache. Tapping an entry
 * clears its badge and opens MessageListActivity with msgType x1 or x2. The helper entry and its
 * divider are hidden when the user is not logged in.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.constant.User;
import com.dranetra.tasks.GetMessageCountTask;
import com.dranetra.utils.ProgressDialogUtil;
import com.dranetra.utils.SpUtil;

import org.json.JSONObject;

/**
 * 消息
 *
 */
public class MessageActivity extends ActivityFrame {

    // 常量区
    public static final String SYS_LAST = "sys_content";
    /**
     * Shared-preference keys for the cached latest content and send time of each channel;
     * findViews reads them, and saveCacheSys and saveCacheHelper write them.
     */
    public static final String SYS_DATE = "sys_date";
    public static final String HELP_LAST = "help_content";
    public static final String HELP_DATE = "help_date";

    // view
    private RelativeLayout rlSystemMessage;
    private RelativeLayout rlHelper;
    private TextView tvNoSys;
    private TextView tvNohelper;
    private TextView tvDate;
    private TextView tvMessgageTip;
    private View divier_bottom;
    private TextView tvMessgageTipHelper;
    private TextView tvDateHelper;

    /** --------------系统方法----------------- **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initViews();
        configTitle();

        getNewMessageNunmber();
    }

	/**
	 * -----------------友盟统计--------------------
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    public void saveCache(String content1,String date1,String content2,String date2){
    	SpUtil.setStringDataIntoSP(SYS_LAST,content1);
    	SpUtil.setStringDataIntoSP(SYS_DATE, date1);
    	SpUtil.setStringDataIntoSP("helper_content", content2);
    	SpUtil.setStringDataIntoSP("helper_date", date2);
    }

    /**
     * Shows a progress dialog and then requests the counts for both channels. onResult handles the
     * two JSON objects independently, so a null for one channel still lets the other update, and
     * the dialog is dismissed at the end of onResult either way.
     */
    private void getNewMessageNunmber() {
    	ProgressDialogUtil.ShowProgressDialog(this, "加载中...");
        GetMessageCountTask gmt = new GetMessageCountTask("http://203.0.113.25/chat/systemcount") {
            @Override
            protected void onResult(JSONObject sys ,JSONObject helper ) {
                if (sys != null) {
                	// optInt gives 0 when count is missing, so a missing field is treated as no
                	// unread messages and the badge is hidden.
                	int count = sys.optInt("count");
                	if(count > 0){
                		// count+"" turns the number into the badge text, for example 3 becomes
                		// "3".
                		tvNoSys.setText(count+"");
                		tvNoSys.setVisibility(View.VISIBLE);

                		String content = sys.optString("content");
                		String send_time = sys.optString("send_time");
                		tvMessgageTip.setText(content);
                		tvDate.setText(send_time);
                		// Only a positive count refreshes the cache, so with a count of 0 the row
                		// keeps showing the values cached earlier.
                		saveCacheSys(content, send_time);
                	}else{
                		tvNoSys.setVisibility(View.INVISIBLE);
                	}
                }
                if (helper != null) {
                	// The helper channel follows the same rules as the system channel, but uses
                	// its own views and its own cache keys.
                	int count = helper.optInt("count");
                	if(count > 0){
                		tvNohelper.setText(count+"");
                		tvNohelper.setVisibility(View.VISIBLE);
                		
                		String content = helper.optString("content");
                		String send_time = helper.optString("send_time");
                		tvMessgageTipHelper.setText(content);
                		tvDateHelper.setText(send_time);
                		saveCacheHelper(content, send_time);
                	}else{
                		tvNohelper.setVisibility(View.INVISIBLE);
                	}
                }
                ProgressDialogUtil.dissmisProgressDialog();
            }

        };
        gmt.request();
    }

    @Override
    void initViews() {

        // 配置view
        View view = getLayoutInflater().inflate(R.layout.activity_message, null);

        // 设置为根布局
        setRootView(view);

        // 找view
        findViews(view);
    }

    @Override
    void initDatas() {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /** --------------配置title---------------- */
    @Override
    public void configTitle() {
        // setPageTitle comes from ActivityFrame; the right button and the divider are hidden but
        // keep their space.
        setPageTitle(getString(R.string.message));
        btRight.setVisibility(View.INVISIBLE);
        titleDevier.setVisibility(View.INVISIBLE);
    }
    public void saveCacheSys(String content,String Date){
    	SpUtil.setStringDataIntoSP(SYS_LAST,content);
    	SpUtil.setStringDataIntoSP(SYS_DATE, Date);
    }
    public void saveCacheHelper(String content,String Date){
    	SpUtil.setStringDataIntoSP(HELP_LAST, content);
    	SpUtil.setStringDataIntoSP(HELP_DATE, Date);
    }
    /** ----------------找到页面上的view----------------- */
    private void findViews(View rootView) {

        rlSystemMessage = (RelativeLayout) rootView.findViewById(R.id.rl_system_message);
        rlHelper = (RelativeLayout) rootView.findViewById(R.id.rl_helper);

        tvMessgageTip = (TextView) rootView.findViewById(R.id.tv_messgage_tip);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        tvNoSys = (TextView) rootView.findViewById(R.id.tv_no1);
        tvNohelper = (TextView) rootView.findViewById(R.id.tv_no2);

        divier_bottom = rootView.findViewById(R.id.divier_bottom);
        
        tvMessgageTipHelper = (TextView) rootView.findViewById(R.id.tv_messgage_tip_helper);
        tvDateHelper = (TextView) rootView.findViewById(R.id.tv_date_helper);
        // Cached values are shown at once, so both rows have text before the count request
        // returns.
        tvMessgageTip.setText(SpUtil.getStringValueFromSP(SYS_LAST));
        tvDate.setText(SpUtil.getStringValueFromSP(SYS_DATE));
        tvMessgageTipHelper.setText(SpUtil.getStringValueFromSP(HELP_LAST));
        tvDateHelper.setText(SpUtil.getStringValueFromSP(HELP_DATE));
        // A logged-out user sees only the system row; the helper row and the bottom divider are
        // made INVISIBLE, so they keep their space in the layout.
        if(User.getInstance().getLogin()==false){
        	rlHelper.setVisibility(View.INVISIBLE);
        	divier_bottom.setVisibility(View.INVISIBLE);
        }
        rlSystemMessage.setOnClickListener(this);
        rlHelper.setOnClickListener(this);
    }

    /** -----------点击事件---------------- */
    @Override
    public void onClick(View v) {

        // Rows are matched by reference rather than by id. A badge is cleared locally before its
        // list opens, and counts are requested only in onCreate, so a cleared badge stays cleared
        // when the user returns to this page.
        if (v == rlSystemMessage) {
            Intent i = new Intent(this, MessageListActivity.class);
            i.putExtra("msgType", "x1");
            tvNoSys.setText("");
            tvNoSys.setVisibility(View.INVISIBLE);
            startActivity(i);
        } else if (v == rlHelper) {
            Intent i = new Intent(this, MessageListActivity.class);
            i.putExtra("msgType", "x2");
            tvNohelper.setText("");
            tvNohelper.setVisibility(View.INVISIBLE);
            startActivity(i);
        }
        // Every click is also passed on to ActivityFrame, including clicks on the two rows.
        super.onClick(v);
    }
}
