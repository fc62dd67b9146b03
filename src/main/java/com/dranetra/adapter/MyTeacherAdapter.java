/*
 * Binds a list of teacher records to rows that show name, grade and subject, title, description,
 * photo and a star rating, and lets each row play one voice clip through the shared PlayerUtil
 * instance. Each play button carries its MyTeacherModel as a tag, and a click reads that tag to
 * start, pause, resume or switch playback. The row being played is remembered in playerBeans, and
 * every add to it follows a clear, so it holds at most one entry. Each model's status field is 1
 * while playing, 2 while paused and 0 after completion or stop, and getView picks the button icon
 * from it. refresh replaces the rows, loadData appends to them, and stopVideo resets playback from
 * outside.
 */
package com.dranetra.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranetra.R;
import com.dranetra.model.MyTeacherModel;
import com.dranetra.utils.PlayerUtil;
import com.dranetra.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the rows: the constructor and both loaders copy into it, so later
     * changes to the caller's list reach the adapter only through refresh or loadData.
     */
    private List<MyTeacherModel> allMyTeacher;
    private Activity activity;
    /**
     * The row whose clip is prepared or playing, with its button view and model, or empty when
     * nothing plays; since each add is preceded by clear, index 0 is the only entry ever read.
     */
    private List<PlayerBean> playerBeans=new ArrayList<>();
    private PlayerUtil playerUtil = PlayerUtil.getInstPlayerUtils();

    /**
     * Record of the playing row: the button to reset when playback moves elsewhere, the teacher id
     * compared on the next click, the clip url, and the model whose status is kept in step.
     */
    private class PlayerBean {
        public MyTeacherModel mtm;
        public ImageView imageView;
        public String tvId;
        public String url;

        public PlayerBean(ImageView imageView, String tvId, String url, MyTeacherModel mtm) {
            this.imageView = imageView;
            this.tvId = tvId;
            this.url = url;
            this.mtm = mtm;
        }
    }

    /**
     * newMyTeacher must not be null, because addAll is called on it directly.
     */
    public MyTeacherAdapter(Activity activity, List<MyTeacherModel> newMyTeacher) {
        this.activity = activity;
        allMyTeacher = new ArrayList<MyTeacherModel>();
        allMyTeacher.addAll(newMyTeacher);

    }

    @Override
    public int getCount() {
        return allMyTeacher==null ? 0 : allMyTeacher.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_my_teacher, null);
            holder.iv_item_my_teaccher_pic = (ImageView) convertView.findViewById(R.id.iv_item_my_teaccher_pic);
            holder.iv_item_my_teaccher_play = (ImageView) convertView.findViewById(R.id.iv_item_my_teaccher_play);
            holder.tv_item_my_teaccher_name = (TextView) convertView.findViewById(R.id.tv_item_my_teaccher_name);
            holder.tv_item_my_teaccher_information = (TextView) convertView.findViewById(R.id.tv_item_my_teaccher_information);
            holder.tv_item_my_teaccher_grade_subject = (TextView) convertView.findViewById(R.id.tv_item_my_teaccher_grade_subject);
            holder.tv_item_my_teaccher_glory = (TextView) convertView.findViewById(R.id.tv_item_my_teaccher_glory);
            holder.iv_item_my_teaccher_star1 = (ImageView) convertView.findViewById(R.id.iv_item_my_teaccher_star1);
            holder.iv_item_my_teaccher_star2 = (ImageView) convertView.findViewById(R.id.iv_item_my_teaccher_star2);
            holder.iv_item_my_teaccher_star3 = (ImageView) convertView.findViewById(R.id.iv_item_my_teaccher_star3);
            holder.iv_item_my_teaccher_star4 = (ImageView) convertView.findViewById(R.id.iv_item_my_teaccher_star4);
            holder.iv_item_my_teaccher_star5 = (ImageView) convertView.findViewById(R.id.iv_item_my_teaccher_star5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyTeacherModel teacher = allMyTeacher.get(position);
        if (StringUtils.notNull(teacher.getNickName())) {
            holder.tv_item_my_teaccher_name.setText(teacher.getNickName());
        } else {
            holder.tv_item_my_teaccher_name.setText("");
        }
        // Subject comes first with no separator. For example, subject "Math" and grade "G7" give
        // "MathG7". If only one is present, that one is shown; if neither is, the text is cleared.
        String grade_subject = null;
        if (StringUtils.notNull(teacher.getGrade())) {
            grade_subject = teacher.getGrade();
        }
        if (StringUtils.notNull(teacher.getSubject())) {
            grade_subject = teacher.getSubject() + (grade_subject == null ? "" : grade_subject);
        }
        if (StringUtils.notNull(grade_subject)) {
            holder.tv_item_my_teaccher_grade_subject.setText(grade_subject);
        } else {
            holder.tv_item_my_teaccher_grade_subject.setText("");
        }
        if (StringUtils.notNull(teacher.getTitle())) {
            holder.tv_item_my_teaccher_information.setText(teacher.getTitle());
        } else {
            holder.tv_item_my_teaccher_information.setText("");
        }
        if (StringUtils.notNull(teacher.getDescribe())) {
            holder.tv_item_my_teaccher_glory.setText(teacher.getDescribe());
        } else {
            holder.tv_item_my_teaccher_glory.setText("");
        }
        if (StringUtils.notNull(teacher.getPhoto())) {
            ImageLoader.getInstance().displayImage(teacher.getPhoto(), holder.iv_item_my_teaccher_pic);
        } else {
            // Cancelling the pending load first keeps an image requested for the recycled view's
            // earlier row from landing over the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_item_my_teaccher_pic);
            holder.iv_item_my_teaccher_pic.setImageResource(R.drawable.perdata_myhead);
        }
        // The star level arrives as a string; a non-numeric value throws in parseInt, the
        // exception is ignored, and the stars keep the visibility the view already had, as they do
        // when the field is empty.
        if (StringUtils.notNull(teacher.getStarLevel())) {
            try {
                setStartLevel(holder, Integer.parseInt(teacher.getStarLevel()));
            } catch (Exception e) {

            }
        }
        // The model rides on the button as its tag, so the click handler reads the row's current
        // teacher at click time even after the view has been recycled for another position.
        holder.iv_item_my_teaccher_play.setTag(teacher);
        // Status 1 shows the play drawable and any other value shows pause, so a row scrolled back
        // into view gets the icon that matches its model.
        holder.iv_item_my_teaccher_play.setBackgroundDrawable(activity.getResources().getDrawable(teacher.getPlayeStaus() == 1 ? R.drawable.play : R.drawable.pause));
        holder.iv_item_my_teaccher_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Object data = v.getTag();
                final ImageView imView = (ImageView) v;
                if (data != null && data instanceof MyTeacherModel) {
                    final MyTeacherModel myTc = (MyTeacherModel) data;
                    // Only the first entry is consulted; an empty list means nothing is prepared
                    // or playing.
                    PlayerBean playerBean = playerBeans.isEmpty() ? null : playerBeans.get(0);
                    // Fresh start. The entry is added only in onPrepared, so until preparation
                    // finishes, another click also lands in this branch.
                    if (playerBean == null) {
                        PlayerUtil.getInstPlayerUtils().setOnPlayListener(new PlayerUtil.OnPlayListener() {

                            @Override
                            public void onPrepared(MediaPlayer play) {
                                myTc.setPlayeStaus(1);
                                playerBeans.clear();
                                playerBeans.add(new PlayerBean(imView, myTc.getTcId(), myTc.getMyVoice(), myTc));
                                imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
                                PlayerUtil.getInstPlayerUtils().play();
                            }

                            @Override
                            public void onCompletion(MediaPlayer play) {
                                myTc.setPlayeStaus(0);
                                imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                                playerBeans.clear();
                            }
                        });
                        PlayerUtil.getInstPlayerUtils().playUrl(myTc.getMyVoice());
                        // The icon switches at once, before preparation finishes.
                        imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
                    } else {
                        // Rows are matched by teacher id, not by view, so a recycled button that
                        // shows the same teacher still counts as the same row.
                        if (playerBean.tvId.equals(myTc.getTcId())) {
                            // 说明点击到相同的 教师上
                            if (myTc.getPlayeStaus() == 2) {
                                // Status 2, paused: resume. Both the clicked model and the stored
                                // one are updated, because after a refresh they may be different
                                // objects for the same teacher id.
                                myTc.setPlayeStaus(1);
                                playerBean.mtm.setPlayeStaus(1);
                                imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
                                PlayerUtil.getInstPlayerUtils().play();
                            } else if (myTc.getPlayeStaus() == 1) {
                                // Status 1, playing: pause. Any other status falls through with no
                                // change.
                                PlayerUtil.getInstPlayerUtils().pause();
                                myTc.setPlayeStaus(2);
                                playerBean.mtm.setPlayeStaus(2);
                                imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                                PlayerUtil.getInstPlayerUtils().pause();
                            }
                        } else {
                            // 说明点击到 不同的 教师上
                            PlayerUtil.getInstPlayerUtils().stop();
                            // The previous row is reset as in stopVideo, and the entry cleared right
                            // after stop so none points at the previous teacher while the new clip
                            // prepares.
                            playerBean.imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                            playerBean.mtm.setPlayeStaus(0);
                            playerBeans.clear();
                            // Status goes to 1 before the clip is ready, but the new row's icon
                            // changes only in onPrepared, unlike the fresh-start branch.
                            myTc.setPlayeStaus(1);
                            PlayerUtil.getInstPlayerUtils().setOnPlayListener(new PlayerUtil.OnPlayListener() {

                                @Override
                                public void onPrepared(MediaPlayer play) {
                                    myTc.setPlayeStaus(1);
                                    playerBeans.clear();
                                    playerBeans.add(new PlayerBean(imView, myTc.getTcId(), myTc.getMyVoice(), myTc));
                                    imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
                                    PlayerUtil.getInstPlayerUtils().play();
                                }

                                @Override
                                public void onCompletion(MediaPlayer play) {
                                    myTc.setPlayeStaus(0);
                                    imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                                    playerBeans.clear();
                                }
                            });
                            PlayerUtil.getInstPlayerUtils().playUrl(myTc.getMyVoice());
                        }
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Hides all five stars, then shows the first startLevel of them; for example, 3 shows star1 to
     * star3, while values outside 1 to 5, such as 0 or 7, leave every star hidden.
     */
    public void setStartLevel(ViewHolder holder, int startLevel) {
        holder.iv_item_my_teaccher_star1.setVisibility(View.GONE);
        holder.iv_item_my_teaccher_star2.setVisibility(View.GONE);
        holder.iv_item_my_teaccher_star3.setVisibility(View.GONE);
        holder.iv_item_my_teaccher_star4.setVisibility(View.GONE);
        holder.iv_item_my_teaccher_star5.setVisibility(View.GONE);
        switch (startLevel) {
            case 1:
                holder.iv_item_my_teaccher_star1.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.iv_item_my_teaccher_star1.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star2.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.iv_item_my_teaccher_star1.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star2.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star3.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.iv_item_my_teaccher_star1.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star2.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star3.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star4.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.iv_item_my_teaccher_star1.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star2.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star3.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star4.setVisibility(View.VISIBLE);
                holder.iv_item_my_teaccher_star5.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces the rows with a copy of newMyTeacher. A null or empty list is ignored: the old rows
     * stay on screen and notifyDataSetChanged is not called.
     */
    public void refresh(List<MyTeacherModel> newMyTeacher) {
        if (newMyTeacher != null && newMyTeacher.size() > 0) {
            if (this.allMyTeacher == null) {
                this.allMyTeacher = new ArrayList<MyTeacherModel>();
                this.allMyTeacher.addAll(newMyTeacher);
            } else {
                this.allMyTeacher.clear();
                this.allMyTeacher.addAll(newMyTeacher);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page to the end of the rows; for example, 10 existing rows plus 5 new ones make
     * getCount return 15. Null or empty input changes nothing.
     */
    public void loadData(List<MyTeacherModel> newMyTeacher) {
        if (newMyTeacher != null && newMyTeacher.size() > 0) {
            if (this.allMyTeacher == null) {
                this.allMyTeacher = new ArrayList<MyTeacherModel>();
                this.allMyTeacher.addAll(newMyTeacher);
            } else {
                this.allMyTeacher.addAll(newMyTeacher);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Runs the same start, pause, resume and switch logic as the button listener in getView, for
     * callers that pass the button view themselves. v must be an ImageView, or the cast fails, and
     * a tag that is not a MyTeacherModel makes the call do nothing.
     */
    public void playeVide(final View v) {
        Object data = v.getTag();
        final ImageView imView = (ImageView) v;
        if (data != null && data instanceof MyTeacherModel) {
            final MyTeacherModel myTc = (MyTeacherModel) data;
            PlayerBean playerBean = playerBeans.isEmpty() ? null : playerBeans.get(0);
            if (playerBean == null) {
                PlayerUtil.getInstPlayerUtils().setOnPlayListener(new PlayerUtil.OnPlayListener() {

                    @Override
                    public void onPrepared(MediaPlayer play) {
                        myTc.setPlayeStaus(1);
                        playerBeans.clear();
                        playerBeans.add(new PlayerBean(imView, myTc.getTcId(), myTc.getMyVoice(), myTc));
                        imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
                        PlayerUtil.getInstPlayerUtils().play();
                    }

                    @Override
                    public void onCompletion(MediaPlayer play) {
                        myTc.setPlayeStaus(0);
                        imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                        playerBeans.clear();
                    }
                });
                // As in getView, the icon switches to play before preparation, and the entry is
                // added only in onPrepared.
                PlayerUtil.getInstPlayerUtils().playUrl(myTc.getMyVoice());
                imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
            } else {
                if (playerBean.tvId.equals(myTc.getTcId())) {
                    // 说明点击到相同的 教师上
                    if (myTc.getPlayeStaus() == 2) {
                        myTc.setPlayeStaus(1);
                        playerBean.mtm.setPlayeStaus(1);
                        imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
                        PlayerUtil.getInstPlayerUtils().play();
                    } else if (myTc.getPlayeStaus() == 1) {
                        PlayerUtil.getInstPlayerUtils().pause();
                        myTc.setPlayeStaus(2);
                        playerBean.mtm.setPlayeStaus(2);
                        imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                        PlayerUtil.getInstPlayerUtils().pause();
                    }
                } else {
                    // 说明点击到 不同的 教师上
                    PlayerUtil.getInstPlayerUtils().stop();
                    // The previous row's button and model are reset before the entry is cleared,
                    // because playerBean is the only reference to them here.
                    playerBean.imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                    playerBean.mtm.setPlayeStaus(0);
                    playerBeans.clear();
                    myTc.setPlayeStaus(1);
                    PlayerUtil.getInstPlayerUtils().setOnPlayListener(new PlayerUtil.OnPlayListener() {

                        @Override
                        public void onPrepared(MediaPlayer play) {
                            myTc.setPlayeStaus(1);
                            playerBeans.clear();
                            playerBeans.add(new PlayerBean(imView, myTc.getTcId(), myTc.getMyVoice(), myTc));
                            imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.play));
                            PlayerUtil.getInstPlayerUtils().play();
                        }

                        @Override
                        public void onCompletion(MediaPlayer play) {
                            myTc.setPlayeStaus(0);
                            imView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                            playerBeans.clear();
                        }
                    });
                    PlayerUtil.getInstPlayerUtils().playUrl(myTc.getMyVoice());
                }
            }
        }
    }

    /**
     * Caches the row's child views; it is stored as the inflated view's tag so that recycled views
     * skip findViewById.
     */
    class ViewHolder {
        private ImageView iv_item_my_teaccher_pic, iv_item_my_teaccher_play, iv_item_my_teaccher_star1,
                iv_item_my_teaccher_star2, iv_item_my_teaccher_star3, iv_item_my_teaccher_star4,
                iv_item_my_teaccher_star5;
        private TextView tv_item_my_teaccher_name, tv_item_my_teaccher_information, tv_item_my_teaccher_grade_subject,
                tv_item_my_teaccher_glory;
    }

    /**
     * Stops the shared player, returns the remembered row to status 0 with the pause icon, and
     * empties playerBeans so the next click starts fresh; when nothing plays, only stop is called.
     */
    public void stopVideo() {
        PlayerUtil.getInstPlayerUtils().stop();
        if (playerBeans != null) {
            PlayerBean pb = playerBeans.isEmpty() ? null : playerBeans.get(0);
            if (pb != null) {
                pb.imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pause));
                pb.mtm.setPlayeStaus(0);
            }
            playerBeans.clear();
        }

    }
}
