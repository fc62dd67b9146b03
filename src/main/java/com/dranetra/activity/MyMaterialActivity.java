/*
 * Shows and edits the signed-in student's profile. On creation it inflates the layout, binds the
 * views, wires clicks and fetches the profile; the fetch callback fills the avatar, nickname, sex
 * and grade, and records sex and grade in the User singleton and in preferences. Clicking a row
 * opens a dialog held in the shared alertDialog field, and a choice there builds a MyMaterialModel
 * with one field set and passes it to modifyData tagged SEX, GRADE or NAME; the success callback
 * uses that tag to refresh the matching label. A new avatar goes from camera or gallery to the
 * crop activity, then through onActivityResult, is scaled to HEADER_SIZE, shown and uploaded.
 * Logout starts push-alias removal, calls the logout task and clears stored ids and caches on both
 * success and error before finishing.
 */
package com.dranetra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.dranetra.R;
import com.dranetra.adapter.DialogSelectGradeAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.User;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyMaterialModel;
import com.dranetra.tasks.LogoutTask;
import com.dranetra.tasks.ModifyMyMaterialTask;
import com.dranetra.tasks.MyMaterialTask;
import com.dranetra.tasks.UpLoadHeaderTask;
import com.dranetra.utils.BitmapUtil;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.GradeUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.MyQuestionCacheUtil;
import com.dranetra.utils.MyQuestionKeyValueUtil;
import com.dranetra.utils.SavePicToLocal;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class MyMaterialActivity extends ActivityFrame {
    /**
     * Tags passed to modifyData so its success callback knows which single label and stored value
     * to refresh; they only need to differ from each other.
     */
    private static final int SEX = 1;
    private static final int GRADE = 2;
    private static final int NAME = 3;

    private ImageView iv_avator;
    private TextView tv_activity_material_nickname;
    private TextView tv_activity_material_sex;
    private TextView tv_activity_material_grade;
    private TextView tv_activity_material_invitation_code;
    private TextView tv_activity_material_set_password;
    private TextView tv_activity_material_quit_login;
    private RelativeLayout rl_activity_material_portrait;// 整个头像块
    private RelativeLayout rl_activity_material_nickname;// 整个昵称块
    private RelativeLayout rl_activity_material_sex;// 整个性别块
    private RelativeLayout rl_activity_material_grade;// 整个年级块
    private RelativeLayout rl_activity_material_set_password;// 整个设置密码块

    private TextView tv_dialog_modify_cancel, tv_dialog_modify_confirm;// 昵称取消,确认
    private EditText et_dialog_modify_nickname;// 昵称编辑框
    /**
     * Only one dialog is tracked at a time: every dialog that opens overwrites this reference, so
     * each cancel path closes whichever dialog was shown last.
     */
    private Dialog alertDialog;// 头像对话框，昵称对话框，性别对话框，年级对话框，退出登陆对话框
    DialogSelectGradeAdapter gsta;
    private ListView lv_dialog_selecct_grade_lt;// 年级ListView
    private RelativeLayout ll_dialog_modify_bckgr;// 退出登陆提示背景
    private ImageView man_selected, woman_selected; // 性别选中图标
    private RelativeLayout rl_man_item, rl_woman_item;// 男，女

    private LogoutTask logoutTask;
    private MyMaterialTask task;
    private ModifyMyMaterialTask modifyTask;
    // 年级
    private static String[] studentGrade = {"小学","初一","初二","初三","高一","高二","高三"};
    /**
     * Holds the server grade code chosen in the grade dialog; it stays null until setSelectedGrade
     * matches a position from 1 to 7, and otherwise keeps its previous value.
     */
    private String gradeData = null;
    // 性别
    private String sexData = "1"; // 1----男；2----女
    private LinearLayout ll_dialog_modify_portrait_takephoto;// 拍照
    private LinearLayout ll_dialog_modify_portrait_select_pic;// 相册

    /**
     * Request codes that onActivityResult uses to tell the camera, crop and gallery results apart.
     */
    public static final int TAKE_PIC_ACT = 1000; // 拍照
    public static final int PHOTO_REQUEST_CROP = 2000; // 照片剪切
    public static final int PHOTO_PICKUP_PIC = 3000; // 相册选取图片
    /**
     * Target size passed to BitmapUtil.scaleBitmap for the cropped avatar before it is shown and
     * uploaded.
     */
    public static final int HEADER_SIZE = 200; // 头像的大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        // Analytics session tracking; it is paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Order matters: the views must be bound before configTitle and setListener touch them, and
     * the views must exist before requestData's callback writes into them. If inflation returns
     * null, nothing is set up.
     */
    @Override
    void initViews() {
        View rootView = getLayoutInflater().inflate(R.layout.activity_material, null);
        if (rootView != null) {
            setRootView(rootView);
            findViewById(rootView);
            configTitle();
            setListener();
            requestData();
        }
    }

    private void setListener() {
        // btLeft comes from ActivityFrame. Every row and button registers this activity, so all
        // taps arrive in the single onClick switch.
        btLeft.setOnClickListener(this);
        rl_activity_material_set_password.setOnClickListener(this);
        rl_activity_material_nickname.setOnClickListener(this);
        rl_activity_material_sex.setOnClickListener(this);
        rl_activity_material_grade.setOnClickListener(this);
        rl_activity_material_portrait.setOnClickListener(this);
        tv_activity_material_quit_login.setOnClickListener(this);
    }

    /**
     * Binds only the main screen's widgets; each dialog's widgets are looked up later, when
     * onClick inflates that dialog.
     */
    private void findViewById(View rootView) {
        if (rootView != null) {
            iv_avator = ((ImageView) rootView.findViewById(R.id.iv_avator));
            tv_activity_material_nickname = ((TextView) rootView.findViewById(R.id.tv_activity_material_nickname));
            tv_activity_material_sex = ((TextView) rootView.findViewById(R.id.tv_activity_material_sex));
            tv_activity_material_grade = ((TextView) rootView.findViewById(R.id.tv_activity_material_grade));
            tv_activity_material_set_password = ((TextView) rootView.findViewById(R.id.tv_activity_material_set_password));
            tv_activity_material_quit_login = ((TextView) rootView.findViewById(R.id.tv_activity_material_quit_login));
            rl_activity_material_portrait = ((RelativeLayout) rootView.findViewById(R.id.rl_activity_material_portrait));
            rl_activity_material_nickname = ((RelativeLayout) rootView.findViewById(R.id.rl_activity_material_nickname));
            rl_activity_material_sex = ((RelativeLayout) rootView.findViewById(R.id.rl_activity_material_sex));
            rl_activity_material_grade = ((RelativeLayout) rootView.findViewById(R.id.rl_activity_material_grade));
            rl_activity_material_set_password = ((RelativeLayout) rootView.findViewById(R.id.rl_activity_material_set_password));
        }
    }

    @Override
    void initDatas() {
    }

    /**
     * Sends only the fields set on mmm. The model and the type are captured by the anonymous
     * listener. Only a response with action 2 updates the UI; any other action, and onError, leave
     * the labels unchanged.
     */
    public void modifyData(MyMaterialModel mmm, final int modifyType) {
        final int type = modifyType;
        final MyMaterialModel m = mmm;
        modifyTask = new ModifyMyMaterialTask("http://203.0.113.1/system/edit");
        modifyTask.setMmm(mmm);
        modifyTask.setOnResponseListener(new OnResponseListener() {

            @Override
            public <T> void onResponseObject(T responseData, int action) {
                if (action == 2) {
                    if (type == SEX) {
                        User.getInstance().setSex(m.getSex());
                        // Sex code "2" shows 女; any other value, including null, shows 男.
                        if ("2".equals(m.getSex())) {
                            tv_activity_material_sex.setText("女");
                        } else {
                            tv_activity_material_sex.setText("男");
                        }
                    } else if (type == GRADE) {
                        if (tv_activity_material_grade != null) {
                            try {
                                // A null or non-numeric grade makes parseInt throw, and the catch
                                // below keeps the old label text. For example, "13" parses to 13,
                                // and that number is looked up for display.
                                int gra = Integer.parseInt(m.getGrade());
                                if (MyQuestionKeyValueUtil.getInstance().getGrade(gra) != null)
                                    tv_activity_material_grade.setText(MyQuestionKeyValueUtil.getInstance().getGrade(gra));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 和拉取资料时一样，记下新的年级
                        User.getInstance().setGrade(m.getGrade());
                        // The stored preference holds GradeUtil's string form of the grade, not
                        // the numeric code that is kept in User.
                        SpUtil.setStringDataIntoSP("grade", GradeUtil.num2GradeString(m.getGrade()));
                    } else if (type == NAME) {
                        // The label shows the name that was sent, not a value read from the
                        // response.
                        if (tv_activity_material_nickname != null) {
                            tv_activity_material_nickname.setText(m.getName());
                        }
                    }
                }
            }

            @Override
            public <T> void onResponseList(List<T> responseDatas, int action) {
            }

            @Override
            public void onError(Exception e) {

            }

        });
        modifyTask.request();
    }

    /**
     * Removes the push aliases for the current uid and token on a new thread. The caller does not
     * wait for it, and any failure is only printed.
     */
    private void deleteAlias() {

        try {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        PushAgent.getInstance(MyMaterialActivity.this).removeAlias(User.getInstance().getUid(), "uid");
                        PushAgent.getInstance(MyMaterialActivity.this).removeAlias(YGTApplication.getInstance().getToken(), "token");
                    } catch (k.e e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Alias removal starts before the logout request, while User and the application still hold
     * the uid and token. Both callbacks do the same local cleanup, so the user is logged out on
     * this device even when the server call fails.
     */
    public void logout() {
        deleteAlias();
        logoutTask = new LogoutTask("http://203.0.113.1/system/logout");
        logoutTask.setOnResponseListener(new OnResponseListener() {

            @Override
            public <T> void onResponseObject(T responseData, int action) {
                // Deletes the local picture directory, blanks the stored question, uid and token
                // values, marks User as logged out, clears both question caches and then closes
                // the screen.
                SavePicToLocal.deleteDir();
                SpUtil.setStringDataIntoSP("my_question", "");
                SpUtil.setStringDataIntoSP("uid", "");
                SpUtil.setStringDataIntoSP("token", "");
                User.getInstance().setLogin(false);
                User.getInstance().setUid("");
                MyQuestionCacheUtil.getInstance().clearCache();
                MyQuestionCacheUtil.getInstance().clearInetCache();
                finish();
            }

            @Override
            public <T> void onResponseList(List<T> responseDatas, int action) {

            }

            @Override
            public void onError(Exception e) {
                // Same cleanup as the success path, plus printing the stored uid before and after
                // it is blanked.
                String uid1 = SpUtil.getStringValueFromSP("uid");
                SavePicToLocal.deleteDir();
                SpUtil.setStringDataIntoSP("my_question", "");
                System.out.println("uid1==" + uid1);
                SpUtil.setStringDataIntoSP("uid", "");
                String uid = SpUtil.getStringValueFromSP("uid");
                System.out.println("uid==" + uid);
                SpUtil.setStringDataIntoSP("token", "");
                User.getInstance().setLogin(false);
                User.getInstance().setUid("");
                MyQuestionCacheUtil.getInstance().clearCache();
                MyQuestionCacheUtil.getInstance().clearInetCache();
                finish();
            }

        });
        logoutTask.request();
    }

    /**
     * Called once from initViews. Each non-empty field overwrites its label, empty fields keep the
     * layout's default text, and errors are ignored.
     */
    public void requestData() {
        task = new MyMaterialTask("http://203.0.113.1/student/detail");
        task.setOnResponseListener(new OnResponseListener() {
            @Override
            public <T> void onResponseObject(T responseData, int action) {
                if (responseData != null) {
                    MyMaterialModel materialData = (MyMaterialModel) responseData;
                    // The builder shows the default head drawable when the header photo URI is
                    // empty.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.perdata_myhead).build();
                    ImageLoader.getInstance().displayImage(materialData.getHeaderPhoto(), iv_avator, options);
                    if (StringUtils.notNull(materialData.getName())) {
                        tv_activity_material_nickname.setText(materialData.getName());
                    }
                    if (StringUtils.notNull(materialData.getSex())) {
                        User.getInstance().setSex(materialData.getSex());
                        if ("2".equals(materialData.getSex())) {
                            tv_activity_material_sex.setText("女");
                        } else {
                            tv_activity_material_sex.setText("男");
                        }
                    }
                    if (StringUtils.notNull(materialData.getGrade())) {
                        try {
                            int gra = Integer.parseInt(materialData.getGrade());
                            // The label changes only when the lookup returns non-null, but User's
                            // grade is still set. A parse failure skips both the label and the
                            // stored grade.
                            if (MyQuestionKeyValueUtil.getInstance().getGrade(gra) != null)
                                tv_activity_material_grade.setText(MyQuestionKeyValueUtil.getInstance().getGrade(gra));
                            User.getInstance().setGrade(materialData.getGrade());
                            LogUtil.d(TAG, "grade:" + materialData.getGrade());
                            // The preference is written only when the converted grade string is
                            // non-empty.
                            if (StringUtils.notNull(materialData.getGrade()) && StringUtils.notNull(GradeUtil.num2GradeString(materialData.getGrade()))) {
                                SpUtil.setStringDataIntoSP("grade", GradeUtil.num2GradeString(materialData.getGrade()));
                            }
                        } catch (Exception e) {
                            // Reached when the grade cannot be parsed or converted; the labels and
                            // stored values keep what was set before the failure.
                            LogUtil.i(TAG, "年级返回没有找到对应的值");
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public <T> void onResponseList(List<T> responseDatas, int action) {

            }

            @Override
            public void onError(Exception e) {
            }
        });
        task.request();
    }

    /**
     * 上传图片
     */
    public void upLoadPic(InputStream is) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void configTitle() {
        tvTitle.setText(getString(R.string.my_material_title));
        // This screen uses only the back button and the title, so the right button and the divider
        // are hidden.
        btRight.setVisibility(View.INVISIBLE);
        titleDevier.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Handles the taps on this screen's rows and also the taps on widgets inside its dialogs,
        // because those widgets register this activity as their listener.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        switch (v.getId()) {
            case R.id.rl_activity_material_portrait:// 头像点击
                View myTakphotoView = layoutInflater.inflate(R.layout.dialog_modify_portrait, null);
                ll_dialog_modify_portrait_takephoto = (LinearLayout) myTakphotoView.findViewById(R.id.ll_dialog_modify_portrait_takephoto);
                ll_dialog_modify_portrait_select_pic = (LinearLayout) myTakphotoView.findViewById(R.id.ll_dialog_modify_portrait_select_pic);
                ll_dialog_modify_portrait_select_pic.setOnClickListener(this);
                ll_dialog_modify_portrait_takephoto.setOnClickListener(this);
                // The two options send their taps back to onClick. The dialog is stored in the
                // field so that the option handlers can cancel it.
                alertDialog = new AlertDialog.Builder(this).setView(myTakphotoView).create();
                alertDialog.show();
                break;
            case R.id.rl_activity_material_nickname:// 昵称点击
                View modify_nickNameView = layoutInflater.inflate(R.layout.dialog_modify_nickname, null);
                et_dialog_modify_nickname = (EditText) modify_nickNameView.findViewById(R.id.et_dialog_modify_nickname);
                et_dialog_modify_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The keyboard's Done action submits the name just like the confirm
                        // button. Returning false leaves the default editor handling in place.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            modifyNickNameAction();
                        }
                        return false;
                    }
                });
                tv_dialog_modify_cancel = (TextView) modify_nickNameView.findViewById(R.id.tv_dialog_modify_cancel);
                tv_dialog_modify_confirm = (TextView) modify_nickNameView.findViewById(R.id.tv_dialog_modify_confirm);
                tv_dialog_modify_cancel.setOnClickListener(this);
                tv_dialog_modify_confirm.setOnClickListener(this);
                alertDialog = new AlertDialog.Builder(this).setView(modify_nickNameView).create();
                // Places the dialog's window from the top-left corner at 48dp by 225dp, converted
                // to pixels by DimenUtils.dip2px. The attributes are applied before show.
                Window dialogWindow = alertDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
                lp.x = DimenUtils.dip2px(48);//设置对话框位置
                lp.y = DimenUtils.dip2px(225);//设置对话框位置

                dialogWindow.setAttributes(lp);
                alertDialog.show();
                break;
            case R.id.rl_activity_material_sex: // 性别点击
                View selectSexView = layoutInflater.inflate(R.layout.dialog_select_sex, null);
                rl_man_item = (RelativeLayout) selectSexView.findViewById(R.id.rl_man_item);
                rl_woman_item = (RelativeLayout) selectSexView.findViewById(R.id.rl_woman_item);
                man_selected = (ImageView) selectSexView.findViewById(R.id.man_selected);
                woman_selected = (ImageView) selectSexView.findViewById(R.id.woman_selected);
                rl_man_item.setOnClickListener(this);
                rl_woman_item.setOnClickListener(this);
                alertDialog = new AlertDialog.Builder(this).setView(selectSexView).create();
                alertDialog.show();
                break;
            case R.id.rl_activity_material_grade:// 年级点击
                View selectGradeView = layoutInflater.inflate(R.layout.dialog_select_grade, null);
                lv_dialog_selecct_grade_lt = (ListView) selectGradeView.findViewById(R.id.lv_dialog_selecct_grade_lt);
                // A fresh adapter is built every time the dialog opens, so no earlier check mark
                // carries over.
                gsta = new DialogSelectGradeAdapter(MyMaterialActivity.this);
                lv_dialog_selecct_grade_lt.setAdapter(gsta);
                lv_dialog_selecct_grade_lt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Hides the check mark in every row currently on screen, then shows it on
                        // the tapped row. getChildCount counts only the visible rows.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            RelativeLayout childView = ((RelativeLayout) parent.getChildAt(i));
                            childView.findViewById(R.id.tv_item_recharge_study_bean_pic).setVisibility(View.GONE);
                        }
                        view.findViewById(R.id.tv_item_recharge_study_bean_pic).setVisibility(View.VISIBLE);
                        // The tag_first tag holds a GradeValue whose position setSelectedGrade
                        // maps to a server code. For example, position 2 sets gradeData to "13",
                        // which is then sent with GRADE before the dialog closes.
                        DialogSelectGradeAdapter.GradeValue pos = (DialogSelectGradeAdapter.GradeValue) view.getTag(R.id.tag_first);
                        setSelectedGrade(pos.getGrade());
                        gsta.notifyDataSetChanged();
                        MyMaterialModel mmm = new MyMaterialModel();
                        mmm.setGrade(gradeData);
                        modifyData(mmm, GRADE);
                        if (alertDialog != null)
                            alertDialog.cancel();
                    }
                });
                alertDialog = new AlertDialog.Builder(this).setView(selectGradeView).create();
                alertDialog.show();
                break;
            case R.id.rl_activity_material_set_password:// 设置密码点击
                Intent passwordIntent = new Intent();
                passwordIntent.setClass(this, SetPasswordActivity.class);
                startActivity(passwordIntent);
                break;
            case R.id.tv_activity_material_quit_login:// 退出登陆点击
                // Users with a stored password get a dialog where confirm calls logout and cancel
                // closes the dialog. Users without one get dialog_quit_login, whose background tap
                // only cancels it.
                if (StringUtils.notNull(User.getInstance().getPassword())) {
                    View dialog_quit_login = layoutInflater.inflate(R.layout.dialog_quit_login_tip, null);
                    TextView tv_cancel = (TextView) dialog_quit_login.findViewById(R.id.tv_cancel);
                    TextView tv_confirm = (TextView) dialog_quit_login.findViewById(R.id.tv_confirm);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null)
                                alertDialog.cancel();
                        }
                    });
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout();
                        }
                    });
                    alertDialog = new AlertDialog.Builder(this).setView(dialog_quit_login).create();
                    alertDialog.show();
                } else {
                    View dialog_quit_login = layoutInflater.inflate(R.layout.dialog_quit_login, null);
                    ll_dialog_modify_bckgr = (RelativeLayout) dialog_quit_login.findViewById(R.id.ll_dialog_modify_bckgr);
                    // The background tap comes back to onClick's ll_dialog_modify_bckgr case,
                    // which cancels the dialog.
                    ll_dialog_modify_bckgr.setOnClickListener(this);
                    alertDialog = new AlertDialog.Builder(this).setView(dialog_quit_login).create();
                    alertDialog.show();
                }
                break;
            case R.id.bt_left:
                finish();
                break;
            // 全部用于对话框布局的控制
            case R.id.ll_dialog_modify_bckgr:// 退出登陆，背景点击（用于取消对话框）
                if (alertDialog != null)
                    alertDialog.cancel();
                break;
            case R.id.tv_dialog_modify_cancel:// 修改昵称，取消
                if (alertDialog != null)
                    alertDialog.cancel();
                break;
            case R.id.tv_dialog_modify_confirm:// 修改昵称，确定
                modifyNickNameAction();
                break;
            case R.id.ll_dialog_modify_portrait_takephoto:// 修改头像，拍摄
                // A non-null alertDialog here is the portrait dialog that offered this option. The
                // camera is launched first and the dialog is closed afterwards.
                if (alertDialog != null) {
                    goToCameraActivity();
                    alertDialog.cancel();
                }
                break;
            case R.id.ll_dialog_modify_portrait_select_pic:// 修改头像，相册选择
                if (alertDialog != null) {
                    // 从相册内找
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The chosen image arrives in onActivityResult under PHOTO_PICKUP_PIC and then
                    // goes on to cropping.
                    startActivityForResult(intent, PHOTO_PICKUP_PIC);
                    alertDialog.cancel();
                }
                break;
            case R.id.rl_man_item:// 修改性别，男
                // Shows the tick for 男 and then submits a model that carries only the sex. The
                // label on the main screen changes only once modifyData gets a success response.
                sexData = "1";
                if (man_selected != null)
                    man_selected.setVisibility(View.VISIBLE);
                if (woman_selected != null)
                    woman_selected.setVisibility(View.GONE);
                MyMaterialModel mmm = new MyMaterialModel();
                mmm.setSex(sexData);
                modifyData(mmm, SEX);
                if (alertDialog != null)
                    alertDialog.cancel();
                break;
            case R.id.rl_woman_item:// 修改性别，女
                sexData = "2";
                if (man_selected != null)
                    man_selected.setVisibility(View.GONE);
                if (woman_selected != null)
                    woman_selected.setVisibility(View.VISIBLE);
                MyMaterialModel mmm1 = new MyMaterialModel();
                mmm1.setSex(sexData);
                modifyData(mmm1, SEX);
                if (alertDialog != null)
                    alertDialog.cancel();
                break;
        }

    }

    /**
     * Reached from the confirm button or the keyboard's Done action. A blank or whitespace-only
     * name gets a toast, and the dialog stays open. Otherwise the untrimmed name is sent, and the
     * dialog closes without waiting for the response.
     */
    public void modifyNickNameAction() {
        if (alertDialog != null && et_dialog_modify_nickname != null) {
            String name = et_dialog_modify_nickname.getText().toString();
            if ("".equals(name.trim())) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_LONG).show();
            } else {
                MyMaterialModel mml = new MyMaterialModel();
                mml.setName(name);
                modifyData(mml,NAME);
                alertDialog.cancel();
            }
        }
    }

    /**
     * 进入拍照界面的操作
     */
    private void goToCameraActivity() {

        // 进入系统拍照
        takePicture();
    }

    /**
     * 保存当前选中的年级
     *
     * @param radioButtonId
     */
    public void setSelectedGrade(int radioButtonId) {
        // Maps list positions 1 to 7 to server grade codes; for example, 1 gives "7" and 7 gives
        // "18". Any other position leaves gradeData unchanged, so the following GRADE request
        // sends the previous value or null.
        switch (radioButtonId) {
            case 1:
                gradeData = "7";
                break;
            case 2:
                gradeData = "13";
                break;
            case 3:
                gradeData = "14";
                break;
            case 4:
                gradeData = "15";
                break;
            case 5:
                gradeData = "16";
                break;
            case 6:
                gradeData = "17";
                break;
            case 7:
                gradeData = "18";
                break;
            default:
                break;
        }
    }

    /**
     * Set by takePicture and read in onActivityResult; the field carries the photo's URI across
     * the round trip to the camera activity.
     */
    Uri tempPhotoUri;// 拍摄的照片内存地址
    String uriPhoto;// 拍照图片地址

    /**
     * 拍照相关操作
     */
    void takePicture() {
        // 跳转到系统拍照界面
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The new media entry gets a title built from the current time to the second.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        // Inserts an empty image entry into the external MediaStore. The camera writes the
        // full-size photo into that URI through EXTRA_OUTPUT.
        tempPhotoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);

        startActivityForResult(intent, TAKE_PIC_ACT);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        // A successful capture crops the same URI; a cancelled or failed capture deletes the empty
        // entry that was inserted earlier.
        if (requestCode == TAKE_PIC_ACT) {// 拍照
            if (resultCode == RESULT_OK) {
                startCropPicture(tempPhotoUri);
            } else if (tempPhotoUri != null) {// 取消拍照，删掉预先插入的空条目
                getContentResolver().delete(tempPhotoUri, null, null);
            }
        } else if (requestCode == PHOTO_PICKUP_PIC
                && resultCode == RESULT_OK) {// 从相册找
            Uri imageUri = data.getData();
            if (imageUri != null) {
                startCropPicture(imageUri);
            } else {
                Toast.makeText(this, "Failed to pick photo.",
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CROP && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap photo = (Bitmap) bundle.getParcelable("data");
                if (photo != null) {
                    // The cropped bitmap is scaled to HEADER_SIZE and shown if the result is
                    // non-null. The unscaled bitmap is recycled after scaling and posting.
                    Bitmap saclePhoto = BitmapUtil.scaleBitmap(photo,
                            HEADER_SIZE);

                    if (saclePhoto != null) {
                        iv_avator.setImageBitmap(saclePhoto);
                    }

                    postHeader(saclePhoto);// 发送到网络头像
                    photo.recycle();
                }
            }
        }
    }

    /**
     * 照片剪切
     */
    private void startCropPicture(Uri uri) {
        // Asks the system crop activity for a square crop, 1:1 aspect at 300 by 300, returned
        // inline with face detection turned off. The result arrives under PHOTO_REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CROP);
    }

    /**
     * Converts the bitmap to bytes with BitmapUtil and uploads them. When the task reports a
     * result, a toast is shown for 1000 ms and the returned header URL is stored in User; the
     * avatar on screen was already set by onActivityResult.
     */
    private void postHeader(Bitmap photo) {
        byte[] array = BitmapUtil.Bitmap2Bytes(photo);

        UpLoadHeaderTask uht = new UpLoadHeaderTask("http://203.0.113.1/system/header", array) {
            @Override
            protected void onResult(String headerUrl) {
                ToastUtil.show("更新头像成功", 1000);
                User.getInstance().setHeaderUrl(headerUrl);
            }
        };
        uht.request();
    }
}
