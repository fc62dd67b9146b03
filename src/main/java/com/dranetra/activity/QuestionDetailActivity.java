/*
 * Shows one question, chosen by an id from the launching intent. It requests the question's
 * details, fills a list header with the asker, text, image and credit, and then shows either a
 * status panel or the reply list, depending on the returned status. Every network task reports
 * back through onResponseObject, onResponseList or onError, tagged with one of the ACTION_
 * constants. Adopt, reject and follow-up results update the shared detailModel and redraw through
 * setFragment_By_Status, while a successful delete closes the screen. Pull-down refresh, a new
 * intent or a refresh broadcast each run startTask again.
 */
package com.dranetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.adapter.NewHotAdapter;
import com.dranetra.adapter.ReplyAnswerAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.fragments.AskedTeacherFragment;
import com.dranetra.fragments.QuestionCloseFragment;
import com.dranetra.fragments.QuestionSolvingFragment;
import com.dranetra.fragments.QuestionWaitSeizedFragment;
import com.dranetra.listener.DialogListener;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.ContentModel;
import com.dranetra.model.QuestionDetailModel;
import com.dranetra.model.QuestionReplyModel;
import com.dranetra.tasks.QuestionAdoptTask;
import com.dranetra.tasks.QuestionAskTask;
import com.dranetra.tasks.QuestionDeleTask;
import com.dranetra.tasks.QuestionDetailTask;
import com.dranetra.tasks.ReplyAnswerTask;
import com.dranetra.utils.CommonUtil;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.MeasureViewUtil;
import com.dranetra.utils.PlayerUtil;
import com.dranetra.utils.PullToRefreshUtil;
import com.dranetra.utils.QuestionDetailUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情
 */
public class QuestionDetailActivity extends ActivityFrame implements OnResponseListener, DialogListener, QuestionDetailUtil.OnDialogRejectListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "QuestionDetailActivity";
	/**
	 * Extra key for the question id, read as a long. If the extra is missing, the value is 0,
	 * which startTask hands to CommonUtil.id_IsLegal before sending anything.
	 */
	public static final String Intent_Qid = "intent_Qid";
	/**
	 * Extra key naming the screen that opened this one. Only FROM_PUSH changes behaviour: the back
	 * button then opens HomeActivity before finishing.
	 */
	public static final String Intent_from = "from";
	public static final String FROM_PUSH = "push";	//消息推送

	/**
	 * Stays true until footView has been added to the list once, so later redraws of the
	 * completion state do not add the same footer again.
	 */
	private boolean addFoot = true;
	
	private QuestionDetailTask questionDetailTask;	//问题详情请求
/** 下拉刷新列表  */
	private PullToRefreshListView pullToRefresh;
/** 问题详情布局  */
	private View questiondHeadView;	
	private LinearLayout ll_container;
	private ImageView ivAvtar;
	private TextView tvName;
	private TextView tvGradesub;
	private TextView tvTime;
	private TextView tvQuestiondesc;
	private ImageView ivQuestion;
	private TextView tv_xuedou;
	private ImageView iv_xuedou;
	
/** 等待抢单 */
	private FrameLayout fl_waitseized;
	/** 解决中  */
	private FrameLayout fl_solving;
	/** 已完成  */
	private FrameLayout fl_replyanswer;
	/** 已关闭  */
	private FrameLayout fl_close;
	private QuestionWaitSeizedFragment questionWaitSeizedFragment;	//等待抢单
	private QuestionSolvingFragment questionSolvingFragment;						//解决中
	private QuestionCloseFragment questionCloseFragment;											//已关闭
	
	/**
	 * Footer holding the adopt and reject text buttons. setFragment_By_Status makes it visible
	 * only in the completion state while the answer is still unadopted.
	 */
	private View footView;														//已完成状态 的底部
	private PopupWindow popupWindow;							//采纳和拒绝popwindow 
	private LinearLayout ll_adopt;									//采纳
	private LinearLayout ll_reject;									//拒绝
	private TextView tv_adopt;
	private TextView tv_reject;
	private LinearLayout ll_dismiss01;							//消失popwindow
	private LinearLayout ll_dismiss02;
	/** 底部操作区域  */
	private LinearLayout ll_bottom;
	private LinearLayout ll_reply;									//回复
	private LinearLayout ll_askteacher;								//问老师
	private TextView tv_askteacher;
	private TextView tv_rply;
	private TextView et_reply;
	/**
	 * Latest detail response, replaced on every detail reply and changed locally after adopt,
	 * reject and follow-up results. It stays null until the first detail response arrives.
	 */
	private QuestionDetailModel detailModel;
	private RefreshDataReceiver receiver;
	/**
	 * Broadcast action that makes the receiver fetch the details again.
	 */
	public static final String receiver_action_questiondetail_refresh_data = "receiver_action_questiondetail_refresh_data";
	/**
	 * Broadcast action that makes the receiver redraw only the credit from the cached model, or
	 * fetch the details if none has arrived yet.
	 */
	public static final String receiver_action_questiondetail_refresh_xuedou = "receiver_action_questiondetail_refresh_xuedou";
	
	/**
	 * Id of the question on screen, set in initDatas and onNewIntent and sent by startTask.
	 * startReplyAnswerTask uses detailModel's id instead.
	 */
	private long q_id;
	/**
	 * Codes returned with each response so that the shared listener methods can tell which request
	 * finished. Adopt and reject both use QuestionAdoptTask and differ only by the code given to
	 * its constructor.
	 */
	public static final int ACTION_QUESTION_DETAIL_TASK = 0;	
	public static final int ACTION_QUESTION_DELE_TASK = 1;			//取消发布（删除题目）
	public static final int ACTION_QUESTION_ADOPT_TASK = 2;		   //采纳
	public static final int ACTION_QUESTION_REJECT_TASK = 3;		   //拒绝
	public static final int ACTION_QUESTION_ZHUIWEN_TASK = 4;		   //追问
	public static final int ACTION_QUESTION_REPLYANSWERLIST_TASK = 5;//回复答案列表
	
	/**
	 * Boolean extra sent to ReviewImagesActivity together with the photo URL under the "photo"
	 * key.
	 */
	public static String Intent_QuestionDetail_Photo = "Intent_QuestionDetail_Photo"; //大图
	
	private static final String Dialog_Loading = "数据加载中...";

	/**
	 * Read only in initDatas, so a later onNewIntent keeps the value from the first launch.
	 */
	String from = null;		//Activity界面，从哪个页面跳转过来的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initViews must run first because setListener and initDatas use the views it finds.
		// setFragment_By_Status creates any fragment that is still null, so it works whether or
		// not initFragments has already run.
		initViews();
		setListener();
		initDatas();
		initFragments();
	}
	
	@Override
	protected void onResume() {
		// Reports this screen to the analytics session, paired with onPause below.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
    }
	
	@Override
	void initViews() {

			// Inflated with no parent. Nothing is set up if inflation returns null.
			View rootView = getLayoutInflater().inflate(R.layout.activity_questiondeatil, null);
			if(rootView != null) {
				setRootView(rootView);
				
				findViews(rootView);
				
				configTitle();
				
				// The receiver is registered here and unregistered in onDestroy.
				registerRefreshDataReceiver();
			}
	}

	@Override
	void initDatas() {

		if(getIntent() != null) {
			// A missing id extra gives 0 and a missing from extra gives null.
			q_id = getIntent().getLongExtra(Intent_Qid, 0);
			from = getIntent().getStringExtra(Intent_from);
		}
		
		// Every response and error callback dismisses this progress dialog.
		showDialog();
		DialogUtils.getInstance().setMessage(Dialog_Loading);
		startTask();

		// An empty adapter lets the list show its header before any data arrives. The completion
		// state later replaces it with an adapter built from the replies.
		List<QuestionReplyModel> list = new ArrayList<QuestionReplyModel>();
		ReplyAnswerAdapter adapter = new ReplyAnswerAdapter(0, list);
		pullToRefresh.setAdapter(adapter);
		
	}
	
	private void registerRefreshDataReceiver() {
		 receiver = new RefreshDataReceiver();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(receiver_action_questiondetail_refresh_data);
		 filter.addAction(receiver_action_questiondetail_refresh_xuedou);
		 // The priority only affects the delivery order of ordered broadcasts among receivers.
		 filter.setPriority(2000);
		 registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses this screen for another question. Only q_id is refreshed; from and getIntent()
		// still come from the first launch, and setFragment_By_Status reads its NewHotAdapter flag
		// from getIntent().
		super.onNewIntent(intent);
		if(intent != null) {
			q_id = intent.getLongExtra(Intent_Qid, 0);
		}
		showDialog();
		DialogUtils.getInstance().setMessage(Dialog_Loading);
		startTask();
		
		LogUtil.d(TAG, "onNewIntent:"+q_id);
	}
	
	/**
	 * 获取数据
	 */
	private void startTask() {
		// Each call builds a new task, so repeated refreshes send separate requests. If the id is
		// rejected, only a toast is shown and nothing is sent.
		if(CommonUtil.id_IsLegal(q_id)) {
			questionDetailTask = new QuestionDetailTask();
			questionDetailTask.setOnResponseListener(this);
			questionDetailTask.setQ_id(q_id);
			questionDetailTask.request();
		} else {
			ToastUtil.showToast_Short("数据获取失败");
		}
	}
	
	/**
	 * 显示"采纳+拒绝"
	 */
	public void showMorePop() {
		// Builds a new popup on every call and overwrites popupWindow, so dismissPop closes only
		// the most recent one.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_adopt_or_reject, null);
		ll_adopt = (LinearLayout)view.findViewById(R.id.ll_adopt);
		ll_reject = (LinearLayout)view.findViewById(R.id.ll_reject);
		ll_dismiss01 = (LinearLayout)view.findViewById(R.id.ll_dismiss01);
		ll_dismiss02 = (LinearLayout)view.findViewById(R.id.ll_dismiss02);
		
		ll_adopt.setOnClickListener(this);
		ll_reject.setOnClickListener(this);
		ll_dismiss01.setOnClickListener(this);
		ll_dismiss02.setOnClickListener(this);
		
		// Full-screen popup. The two dismiss areas cover the space around the adopt and reject
		// rows.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		// Outside touches can close the popup only when it has a background drawable, so an empty
		// BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// The popup drops down from the title's right button.
		popupWindow.showAsDropDown(btRight);
	}
	
	private void showDialog() {
		DialogUtils.getInstance().showProgressDialog(this);
	}
	
	private void dismissDialog() {
		DialogUtils.getInstance().disDialog();
	}
	
	@Override
	public void handleMessage(Message msg) {
	}

	/************************************
	 * 标题设置
	 ************************************/
	@Override
	public void configTitle() {
		
		// The right button is made INVISIBLE rather than GONE, so it keeps its space until a
		// status shows it as the cancel button.
		tvTitle.setText(getString(R.string.quest_detail_title));	//描述
		btRight.setVisibility(View.INVISIBLE);																//右侧按钮

		titleDevier.setVisibility(View.INVISIBLE); //分割线不显示
	}
	
	
	/************************************
	 * 查找布局
	 ************************************/
	private void findViews(View rootView) {
		// The header is added to the ListView so that it scrolls together with the replies. This
		// happens here, before initDatas calls setAdapter, an order that older ListView versions
		// require for header views.
		questiondHeadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.questiondeatil_head, null);
		MeasureViewUtil.measureView(questiondHeadView);				//自定义view的测量方法
		pullToRefresh = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefresh);
		// Only pull-down is enabled, and it triggers onRefresh, which calls startTask.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefresh.setOnRefreshListener(this);
		PullToRefreshUtil.setHeadAndFootParams(pullToRefresh);
		pullToRefresh.getRefreshableView().addHeaderView(questiondHeadView);
		
		/**头布局查找*/
		ll_container = (LinearLayout)questiondHeadView.findViewById(R.id.ll_container);
		
		ivAvtar = (ImageView)questiondHeadView.findViewById(R.id.iv_avtar);	//头像
		tvName = (TextView)questiondHeadView.findViewById(R.id.tv_name);		//姓名
		tvGradesub	= (TextView)questiondHeadView.findViewById(R.id.tv_gradesub);	//年级学科
		tvTime = (TextView)questiondHeadView.findViewById(R.id.tv_time);			//时间
		tvQuestiondesc = (TextView)questiondHeadView.findViewById(R.id.tv_questiondesc);	//问题描述
		ivQuestion = (ImageView)questiondHeadView.findViewById(R.id.iv_question);				//问题图片
		tv_xuedou = (TextView)questiondHeadView.findViewById(R.id.tv_xuedou);				//雪豆
		iv_xuedou = (ImageView)questiondHeadView.findViewById(R.id.iv_xuedou);				//雪豆
		
		fl_waitseized = (FrameLayout)questiondHeadView.findViewById(R.id.fl_waitseized);			//等待抢单
		fl_close = (FrameLayout)questiondHeadView.findViewById(R.id.fl_close);										//已关闭
		fl_replyanswer = (FrameLayout)questiondHeadView.findViewById(R.id.fl_replyanswer);//已完成（回复答案）
		fl_solving = (FrameLayout)questiondHeadView.findViewById(R.id.fl_solving);						//解决中
		
		/**底部固定区域查找*/
		ll_bottom = (LinearLayout)rootView.findViewById(R.id.ll_bottom);
		ll_reply = (LinearLayout)rootView.findViewById(R.id.ll_reply);						//追问
		ll_askteacher = (LinearLayout)rootView.findViewById(R.id.ll_askteacher);		//问老师
		tv_askteacher = (TextView)rootView.findViewById(R.id.tv_askteacher);
		tv_rply = (TextView)rootView.findViewById(R.id.tv_rply);
		// Cast to EditText but stored as a TextView. The watcher enables the send button only
		// while there is non-blank text.
		et_reply = (EditText)rootView.findViewById(R.id.et_reply);												//回复:
		et_reply.addTextChangedListener(new MyTextWatcher());
		
		/**底部localView*/
		footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lv_foot_replyanswer, null);	//已完成状态 脚布局
		tv_adopt = (TextView)footView.findViewById(R.id.tv_adopt);
		tv_reject = (TextView)footView.findViewById(R.id.tv_reject);
		tv_adopt.setOnClickListener(this);
		tv_reject.setOnClickListener(this);
	}
	
	private void initFootView() {
		// Called at most once, guarded by addFoot in setFragment_By_Status.
		pullToRefresh.getRefreshableView().addFooterView(footView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All cleanup steps share one try block, so an exception in an earlier step skips the
		// later ones.
		try {
			if(receiver != null) {
				unregisterReceiver(receiver);
			}
			removeFragments(getSupportFragmentManager().beginTransaction());
			PlayerUtil.getInstPlayerUtils().relase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/************************************
	 * 获取数据，更新界面
	 ************************************/
	@Override
	public <T> void onResponseObject(T responseData, int action) {
		
		// Handles actions 0 to 4. Action 0 expects a QuestionDetailModel, and the other actions
		// treat the string "0" as success.
		LogUtil.d(TAG, "responseData:"+responseData + "  action:"+action);
		
		try {
			
			// Stops the pull-down spinner for every response, whichever action it belongs to.
			pullToRefresh.onRefreshComplete();
			
			dismissDialog();
			
			if(ACTION_QUESTION_DETAIL_TASK == action) {
				if(responseData != null) {
					detailModel = (QuestionDetailModel)responseData;
					
					LogUtil.i(TAG, "onresponse detailModel:"+detailModel.toString());
					
					LogUtil.d(TAG, "=======status======"+detailModel.getStatus()+"  adopt:"+detailModel.getAdopt());
					
					String avtar = detailModel.getHeader();
					String name = detailModel.getName();
					String grade = detailModel.getGrade();
					String sub = detailModel.getSubject();
					String createTime = detailModel.getCreate_time();
					ContentModel contentModel = detailModel.getContent();
					
					// The avatar, name, grade and subject, and time are written only when
					// non-empty, so on a refresh an empty field leaves the earlier text on screen.
					// The description and image are hidden instead.
					if(StringUtils.notNull(avtar)) {
						ImageLoader.getInstance().displayImage(avtar, ivAvtar);
					}
					if(StringUtils.notNull(name)) {
						tvName.setText(name);
					}
					// Needs both the grade and the subject, which are joined with no separator.
					if(StringUtils.notNull(grade) && StringUtils.notNull(sub)) {
						tvGradesub.setText(grade+sub);	//年级+ 学科
						
					}
					if(contentModel != null) {
						//问题描述
						if (StringUtils.notNull((contentModel.getContent()))) {
							tvQuestiondesc.setVisibility(View.VISIBLE);
							tvQuestiondesc.setText(contentModel.getContent());
						} else {
							tvQuestiondesc.setVisibility(View.GONE);
						}
						
						//问题图片
						if(StringUtils.notNull(contentModel.getPhoto()) ){
							ivQuestion.setVisibility(View.VISIBLE);
							// The image is loaded off the main thread, and the view is sized from
							// its pixel height when it arrives. The height is capped and then passed
							// to dip2px: a 200 px bitmap becomes dip2px(80), and a 50 px bitmap
							// stays dip2px(50).
							final String photo = contentModel.getPhoto();
							ImageLoader.getInstance().loadImage(photo, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
									if(bitmap != null){
										int height = bitmap.getHeight();		//这里是获取bitmap的实际高度，而不是dip的高度
										LogUtil.d(TAG, "height:"+height);
										if(height != 0) {
											LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivQuestion.getLayoutParams();
											if(height > 80) {	//最高取80
												height = 80;
											} 
											layoutParams.height = DimenUtils.dip2px(height);
											ivQuestion.setLayoutParams(layoutParams);
										}
										ivQuestion.setImageBitmap(bitmap);
									} else {
										ImageLoader.getInstance().displayImage(photo, ivQuestion);
									}
								}
							});
						} else {
							ivQuestion.setVisibility(View.GONE);
						}
					}
					
					//雪豆设置
					initXuedou(detailModel);
					
					if(StringUtils.notNull(createTime)) {
						tvTime.setText(createTime);
					}
				
					//根据状态显示具体内容
					setFragment_By_Status(detailModel);
				}
			}
			// 拒绝   返回值  
			else if(QuestionDetailActivity.ACTION_QUESTION_REJECT_TASK == action) {
				// On success the local adopt value becomes ADOPT_NO and the screen is redrawn
				// without fetching the details again.
				if("0".equals(responseData)) {
					ToastUtil.showToast_Short("拒绝成功");
					
					detailModel.setAdopt(QuestionDetailModel.ADOPT_NO);
					setFragment_By_Status(detailModel);
				} else {
					ToastUtil.showToast_Short("拒绝失败");
				}
			}//采纳返回值
			else if(QuestionDetailActivity.ACTION_QUESTION_ADOPT_TASK == action) {
				// On success the local adopt value becomes ADOPT_IS, so the completion branch
				// hides the footer and the bottom bar.
				if("0".equals(responseData)) {
					ToastUtil.showToast_Short("采纳成功");
					
					detailModel.setAdopt(QuestionDetailModel.ADOPT_IS);
					setFragment_By_Status(detailModel);
				} else {
					ToastUtil.showToast_Short("采纳失败");
				}
			}//删除题目返回值
			else if(QuestionDetailActivity.ACTION_QUESTION_DELE_TASK == action) {
				// Only the code "0" counts as success. The caller learns of the deletion through the
				// INTENT_QUESTION_DELE extra, while the result code stays RESULT_CANCELED.
				if("0".equals(responseData)) {
					ToastUtil.showToast_Short("问题取消成功");
					
					Intent intent = new Intent();
					intent.putExtra(AskedTeacherFragment.INTENT_QUESTION_DELE, true);
					setResult(RESULT_CANCELED, intent);
					finish();
				} else {
					// On failure the response itself is passed on as a String for the error toast.
					ResponseUtil.responseToast_Error((String) responseData);
				}
			}//追问
			else if(QuestionDetailActivity.ACTION_QUESTION_ZHUIWEN_TASK == action) {
				// On success the input is cleared and the reply list is fetched, which comes back
				// through onResponseList with action 5.
				if("0".equals(responseData)) {
					ToastUtil.showToast_Short("追问成功");
					et_reply.setText("");
					startReplyAnswerTask();
				} else {
					ToastUtil.showToast_Short("追问失败");
				}
			} 
		 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
		
	}
	
	@Override
	public <T> void onResponseList(List<T> responseDatas, int action) {
		
		// Handles only action 5. The returned replies replace those in detailModel, the screen is
		// redrawn and the list scrolls to the index one less than the reply count.
		dismissDialog();
			if(QuestionDetailActivity.ACTION_QUESTION_REPLYANSWERLIST_TASK == action) {
				if(responseDatas != null) {	
					List<QuestionReplyModel> list = (List<QuestionReplyModel>) responseDatas;		
					try {
						LogUtil.d(TAG, "更新老师答案 回复列表:"+list.toString());
							
						if (list != null) {
							// Hides the keyboard that was used to type the follow-up.
							CommonUtil.hideSoftWindow(et_reply);
							detailModel.setReply(list);		//更新 回复列表（追问过程）
							setFragment_By_Status(detailModel);
							pullToRefresh.getRefreshableView().setSelection(detailModel.getReply().size() -1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	}
	
	
	@Override
	public void onError(Exception e) {
		// Handles a failure of any request the same way: closes the dialog, stops the spinner and
		// shows a general error toast.
		dismissDialog();
		pullToRefresh.onRefreshComplete();
		ResponseUtil.responseToast_Error();
	}
	
	/**
	 * 根据状态显示具体内容
	 * @param detailModel
	 */
	private void setFragment_By_Status(QuestionDetailModel detailModel) {
		// Each call first hides every panel, the bottom bar and both title-right controls, then
		// shows only what the current status needs. A status that matches no branch leaves only
		// ll_container visible.
		setContainerGone();
		// One transaction gathers any fragments still missing. It is committed at the end even if
		// nothing was added.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fl_waitseized.setVisibility(View.GONE);
		fl_solving.setVisibility(View.GONE);
		fl_replyanswer.setVisibility(View.GONE);
		fl_close.setVisibility(View.GONE);
		ll_container.setVisibility(View.VISIBLE);
		ll_askteacher.setVisibility(View.GONE);
		ll_reply.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		
		/**隐藏title 右键按钮*/
		iv_right.setVisibility(View.GONE);
		btRight.setVisibility(View.INVISIBLE);
		
		int status = detailModel.getStatus();	//问题状态
		if(status == QuestionDetailModel.STATUS_WAITSEIZED) {
			if(questionWaitSeizedFragment == null) {
				questionWaitSeizedFragment = new QuestionWaitSeizedFragment();
				ft.add(R.id.fl_waitseized, questionWaitSeizedFragment);
			}
			fl_waitseized.setVisibility(View.VISIBLE);
			// The right button becomes "cancel". onClick acts on it only while the status is
			// waiting.
			btRight.setVisibility(View.VISIBLE);															//显示取消
			btRight.setText(getResources().getText(R.string.cancel).toString());
			
			/**雪豆*/
			initXuedou(detailModel);
			questionWaitSeizedFragment.setDatas(detailModel);
			
		} else if(status == QuestionDetailModel.STATUS_SOLVING) {
			if(questionSolvingFragment == null) {
				questionSolvingFragment = new QuestionSolvingFragment();
				ft.add(R.id.fl_solving, questionSolvingFragment);
			}
			questionSolvingFragment.setDatas(detailModel);
			fl_solving.setVisibility(View.VISIBLE);

		} else if(status == QuestionDetailModel.STATUS_COMPLETION) {
			// In the completion state the replies are shown as list rows, so the header container
			// is hidden.
			ll_container.setVisibility(View.GONE);
			// A new adapter is built on every completion redraw, carrying the current adopt value
			// and reply list.
			pullToRefresh.setAdapter(new ReplyAnswerAdapter(detailModel.getAdopt(), detailModel.getReply()));
			
			// Unadopted answer: the title shows a "more" icon that opens the adopt/reject popup,
			// and the footer and follow-up bar are shown.
			if(detailModel.getAdopt() == QuestionDetailModel.ADOPT_DEFAULT) {	//未采纳  底部有操作区域
				btRight.setVisibility(View.INVISIBLE);	
				
				/***title 右侧显示按钮*/
				iv_right.setVisibility(View.VISIBLE);
				iv_right.setImageResource(R.drawable.right_selector_more);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
				// The "more" icon is sized to 20 by 5 dip.
				layoutParams.width = DimenUtils.dip2px(20.0F); 
				layoutParams.height = DimenUtils.dip2px(5.0F);
				iv_right.setLayoutParams(layoutParams);
				
				if(addFoot) {
					initFootView();
					addFoot = false;
				}
				footView.setVisibility(View.VISIBLE);
				ll_askteacher.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.VISIBLE);			//底部
				ll_reply.setVisibility(View.VISIBLE);				//追问
				
			} else {
				btRight.setVisibility(View.INVISIBLE);	
				footView.setVisibility(View.GONE);
				ll_reply.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
				
				// Already adopted: the ask-teacher bar appears only when the launch intent has the
				// NewHotAdapter flag set to true.
				if(detailModel.getAdopt() == QuestionDetailModel.ADOPT_IS && 
								getIntent() != null && 
								getIntent().getBooleanExtra(NewHotAdapter.From_NewHotAdapter, false)) {	//已采纳 ，问老师
					
					ll_askteacher.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					
				}
			}

		} else if (status == QuestionDetailModel.STATUS_CLOSE) {
			if(questionCloseFragment == null) {
				questionCloseFragment = new QuestionCloseFragment();
				ft.add(R.id.fl_close, questionCloseFragment);
			}
			questionCloseFragment.setDatas(detailModel);
			fl_close.setVisibility(View.VISIBLE);
			btRight.setVisibility(View.INVISIBLE);
		}
		ft.commit();
		
	}
	
	/**
	 * 雪豆设置
	 */
	private void initXuedou(QuestionDetailModel detailModel) {
		 try {
			 // The credit is shown only when it is non-empty and differs from CREDIT_BEAN0. The
			 // raw credit string is used as the text.
			 if(detailModel != null && StringUtils.notNull(detailModel.getCredit()) && !QuestionDetailModel.CREDIT_BEAN0.equals(detailModel.getCredit())) {
				 tv_xuedou.setText(detailModel.getCredit());
				 tv_xuedou.setVisibility(View.VISIBLE);
				 iv_xuedou.setVisibility(View.VISIBLE);
			 } else {
				 tv_xuedou.setVisibility(View.GONE);
				 iv_xuedou.setVisibility(View.GONE);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加Fragment
	 */
	private void initFragments() {
		// All three fragments are created up front so setFragment_By_Status can call setDatas on
		// them without a null check. When the activity is recreated, the restored ones are reused.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_waitseized) != null) {
			questionWaitSeizedFragment = (QuestionWaitSeizedFragment) getSupportFragmentManager().findFragmentById(R.id.fl_waitseized);
			questionSolvingFragment = (QuestionSolvingFragment) getSupportFragmentManager().findFragmentById(R.id.fl_solving);
			questionCloseFragment = (QuestionCloseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_close);
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		questionWaitSeizedFragment = new QuestionWaitSeizedFragment();
		questionSolvingFragment = new QuestionSolvingFragment();
		questionCloseFragment = new QuestionCloseFragment();
		ft.add(R.id.fl_waitseized, questionWaitSeizedFragment);
		ft.add(R.id.fl_solving, questionSolvingFragment);
		ft.add(R.id.fl_close, questionCloseFragment);
		ft.commit();
	}
	
	/**
	 * Container 全部隐藏
	 */
	private void setContainerGone() {
		// Hides all four status containers.
		fl_waitseized.setVisibility(View.GONE);
		fl_close.setVisibility(View.GONE);
		fl_replyanswer.setVisibility(View.GONE);
		fl_solving.setVisibility(View.GONE);
	}
	
	/**
	 * 移除所有Fragments
	 * @param ft
	 */
	private void removeFragments(FragmentTransaction ft) {
		// Adds a remove step to the given transaction for each fragment that is set, then clears
		// all three fields. Committing the transaction is left to the caller.
		if(questionWaitSeizedFragment != null) {
			ft.remove(questionWaitSeizedFragment);
		}
		if(questionSolvingFragment != null) {
			ft.remove(questionSolvingFragment);
		}
		if(questionCloseFragment != null) {
			ft.remove(questionCloseFragment);
		}
		questionWaitSeizedFragment = null;
		questionSolvingFragment = null;
		questionCloseFragment = null;
	}
	
	private void setListener() {
		// The activity listens to every clickable view and onClick tells them apart by identity.
		// The popup rows get their listener later, in showMorePop.
		btLeft.setOnClickListener(this);
		btRight.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		ivQuestion.setOnClickListener(this);
		tv_askteacher.setOnClickListener(this);
		tv_rply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btLeft) {
			// When opened from a push, HomeActivity is started before this screen finishes.
			if(FROM_PUSH.equals(from)) {
				Intent i = new Intent();
				i.setClass(this, HomeActivity.class);
				startActivity(i);
			}
			finish();
		} 
		else if(v == btRight) {
			if(detailModel != null) {
				int status = detailModel.getStatus();
				if(status == QuestionDetailModel.STATUS_WAITSEIZED) {	//取消题目
						// Confirming this dialog calls onDialogConfirm, which calls cancelRelease.
						QuestionDetailUtil.getInsQuestionDeatilUtil().showCancelDialog(this);
						QuestionDetailUtil.getInsQuestionDeatilUtil().setOnDialogListener(this);
				} 
			}
		} 
		else if(v == iv_right) {
			showMorePop();
		} 
		//popwindow 采纳
		else if(v == ll_adopt || v == tv_adopt) {		//采纳
			dismissPop();
			// Adopting closes the popup and sends an empty reason. The same branch handles the
			// popup row and the footer text.
			adoptAnswer(ACTION_QUESTION_ADOPT_TASK, QuestionAdoptTask.ADOPT_IS, "");
		}//popwind 拒绝
		else if(v == ll_reject || v == tv_reject) {
			dismissPop();
			// Confirming this dialog calls onReject with the reason the user entered.
			QuestionDetailUtil.getInsQuestionDeatilUtil().showRejectDialog(this);
			QuestionDetailUtil.getInsQuestionDeatilUtil().setOnDialogRejectListener(this);
		}//问题图片（点击图片进入大图）
		else if(v == ivQuestion) {
			goToReviewImagesActivity();
		}

		else if(v == ll_dismiss01 || v == ll_dismiss02) {	//消失palWindow
			dismissPop();
		} 
		//追问
		else if(v == tv_rply) {							
			// Sends the follow-up, then toggles the soft keyboard with HIDE_NOT_ALWAYS. A
			// successful list reply also hides it through CommonUtil.
			startAskTask();
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			LogUtil.d(TAG, "======隐藏软键盘======");
		} 
		//问老师
		else if(v == tv_askteacher) {
			// Opens the ask-teacher commit screen and finishes this one, so back does not return
			// here.
			Intent intent = new Intent(this, QuestionAskTeacherCommitActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void goToReviewImagesActivity() {
		try {
			
			// Opens the large image only when detailModel has a non-empty photo URL.
			// FLAG_ACTIVITY_NEW_TASK is added to the intent.
			if (detailModel != null && detailModel.getContent() != null && StringUtils.notNull(detailModel.getContent().getPhoto())) {
				
				Intent intent = new Intent(this, ReviewImagesActivity.class);
				intent.putExtra(Intent_QuestionDetail_Photo, true);
				intent.putExtra("photo", detailModel.getContent().getPhoto());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	
	private void dismissPop() {
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 取消发布时弹出dialog，点击确定后的回调
	 */
	@Override
	public void onDialogConfirm(View v, int action) {
		// The action argument is ignored, so any confirm from this listener cancels the question.
		cancelRelease();
	}

	/**
	 * 拒绝
	 */
	@Override
	public void onReject(String reason) {
		
		//问题ID合法  Answerid合法 有回复列表 reason合法
		if(detailModel != null && StringUtils.notNull(reason) &&
				CommonUtil.id_IsLegal(detailModel.getQ_id()) && detailModel.getReply() != null && 
				CommonUtil.id_IsLegal(detailModel.getReply().get(0).getA_id())) {		
			
			adoptAnswer(QuestionDetailActivity.ACTION_QUESTION_REJECT_TASK, QuestionAdoptTask.ADOPT_NO, reason);
		} else {
			ToastUtil.showToast_Short("拒绝失败");
		}
	}

	/***
	 * 追问提交后，更新回复列表 答案ReplyAnswerAdapter
	 */
	private void startReplyAnswerTask() {
		// Also requires a non-empty login token. The local q_id shadows the field and comes from
		// detailModel.
		ReplyAnswerTask replyanswerTask = new ReplyAnswerTask();
		String token = YGTApplication.getInstance().getToken();
		long q_id = detailModel.getQ_id();
		if(StringUtils.notNull(token) && CommonUtil.id_IsLegal(q_id)) {
			replyanswerTask.setOnResponseListener(this);
			replyanswerTask.setQ_id(q_id);
			replyanswerTask.request();
			
			LogUtil.i(TAG, "request");
		} else {
			ResponseUtil.responseToast_Error();
		}
	}
	
	/**
	 * 追问
	 */
	private void startAskTask() {
		// The text is trimmed, so input made only of spaces sends nothing.
		String content = et_reply.getText().toString().trim();
		if(StringUtils.notNull(content) && detailModel != null && CommonUtil.id_IsLegal(detailModel.getQ_id())) {
			QuestionAskTask askTask = new QuestionAskTask();
			askTask.setQ_id(detailModel.getQ_id());
			askTask.setContent(content);
			askTask.setOnResponseListener(this);
			
			showDialog();
			askTask.request();
		}
	}
	
	/**
	 * 采纳或拒绝问题
	 * @param action
	 * @param adopt  ADOPT_NO 拒绝  ADOPT_IS 采纳
	 * @param reason 拒绝理由（拒绝时有效，采纳时为空）
	 */
	private void adoptAnswer(int action, String adopt, String reason) {
		// Both ids are sent as strings, and the answer id is taken from the first reply. The
		// action passed to the constructor comes back as 2 or 3 in onResponseObject.
		QuestionAdoptTask questionTask = new QuestionAdoptTask(action);
		questionTask.setQ_id(detailModel.getQ_id()+"");
		questionTask.setA_id(detailModel.getReply().get(0).getA_id()+"");
		questionTask.setAdopt(adopt);
		questionTask.setReason(reason);
		questionTask.setOnResponseListener(this);
		showDialog();
		questionTask.request();
	} 
	
	/**
	 * 取消发布
	 */
	private void cancelRelease() {
		// Deletes the question. A success comes back as action 1, which finishes the screen with
		// the deletion extra set.
		QuestionDeleTask deleTask = new QuestionDeleTask();
		deleTask.setQ_id(detailModel.getQ_id());
		deleTask.setOnResponseListener(this);
		showDialog();
		deleTask.request();
		
	}
	
	
	/************************************
	 * 下拉列表刷新
	 ************************************/
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-fetches the details. The response or the error callback ends the pull-down spinner.
		startTask();
		
	}
	
	/**
	 * Enables the send button and switches its background according to whether the trimmed input
	 * is non-empty. For example, input of only spaces disables it.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String replyString = et_reply.getText().toString().trim();
			if(StringUtils.notNull(replyString)) {
				tv_rply.setEnabled(true);
				tv_rply.setBackgroundResource(R.drawable.questionreplyanswer_tv_reply_bg_pre);
			} else {
				tv_rply.setEnabled(false);
				tv_rply.setBackgroundResource(R.drawable.questionreplyanswer_tv_reply_bg_nor);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
	
	/**
	 * 收到广播后重新获取数据或刷新雪豆
	 */
	 public class RefreshDataReceiver extends BroadcastReceiver {
	 	@Override
	 	public void onReceive(Context context, Intent intent) {
	 		LogUtil.i(TAG, "收到广播 重新获取数据");
	 		try {
	 			// Refresh-data always fetches again. Refresh-credit uses the cached model when one
	 			// exists and fetches otherwise.
	 			if(receiver_action_questiondetail_refresh_data.equals(intent.getAction())) {
	 				startTask();
	 			} else if(receiver_action_questiondetail_refresh_xuedou.equals(intent.getAction())) {
	 				
	 				if(detailModel != null) {
	 					initXuedou(detailModel);
	 				} else {
	 					startTask();
	 				}
	 			}
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}
	 	}
	 }

}
