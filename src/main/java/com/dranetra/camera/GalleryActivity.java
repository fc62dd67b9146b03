/*
 * Shows a full-screen, swipeable image pager for either every file in a directory or a single
 * file, with a "current/total" counter. onCreate reads the path from the GALLERY_DIR_PARAM intent
 * extra, builds the sorted list of full paths in mAllFiles, hands that same array to
 * GalleryPagerAdapter and updates the counter on each page change. The adapter builds one
 * PhotoView per page on demand and removes it when the pager drops the page. Back closes the
 * screen with a slide transition.
 */
package com.dranetra.camera;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.util.LogUtils;
import com.qihoo.mobile.xuebahelp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity extends Activity {
    /**
     * Intent extra key holding the directory or file path to display.
     */
    public static final String GALLERY_DIR_PARAM = "GALLERY_DIR_PARAM";

    private GalleryPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView mViewStatus;
    /**
     * Full paths in display order; the adapter receives this same array reference through
     * setItems.
     */
    String[] mAllFiles = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xueba_activity_gallery_view_pager);

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewStatus = (TextView)findViewById(R.id.view_pager_status);

        // A path that is neither a directory nor an existing file gives an empty gallery.
        String strFile = getIntent().getStringExtra(GALLERY_DIR_PARAM);
        File file = new File(strFile);
        if (file.isDirectory()) {
            // Adds the separator once so names can be appended directly: "dir" and "dir/" both
            // become "dir/".
            if (!strFile.endsWith("/")) {
                strFile += "/";
            }
            String[] allFilesName = file.list();
            // list() returns null when the directory cannot be read, and that case gets an empty
            // array.
            if(allFilesName !=null){
                List<String> fileList = new ArrayList<String>();
                for(String f:allFilesName){
                    fileList.add(f) ;
                }
                Collections.sort(fileList,new Comparator<String>(){
                    @Override
                    public int compare(String o1, String o2) {

                        // Left-pads shorter names with zeros to 8 characters before a plain string
                        // compare, so numbered names sort numerically: "9.jpg" becomes "0009.jpg"
                        // and "10.jpg" becomes "0010.jpg", putting 9 first; names of 8 or more
                        // characters are compared as they are.
                        int length = 8; //补齐到的位数
                        String s1 = o1.length() < length ? String.format("%0"+(length-o1.length())+"d",0)+o1 : o1;
                        String s2 = o2.length() < length ? String.format("%0"+(length-o2.length())+"d",0)+o2 : o2;
                        return s1.compareTo(s2);
                    }
                }) ;

                // Each sorted name is prefixed with the directory path.
                mAllFiles = new String[allFilesName.length];
                for (int i = 0; i < mAllFiles.length; i++) {
                    mAllFiles[i] = strFile + fileList.get(i);
                }
            }else{
                mAllFiles = new String[0];
            }
        } else if(file.isFile()){
            // A single file path is shown as a one-page gallery.
            mAllFiles = new String[1];
            mAllFiles[0] = strFile;
        } else {
            mAllFiles = new String[0];
        }

        mAdapter = new GalleryPagerAdapter();
        mAdapter.setItems(mAllFiles);
        mViewPager.setAdapter(mAdapter);

        // The counter is 1-based and starts on the first page.
        mViewStatus.setText(String.format("%d/%d",1,mAllFiles.length));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                mViewStatus.setText(String.format("%d/%d",position + 1,mAllFiles.length));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and closes the screen with a left-in, right-out
        // slide; other keys get default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.xueba_activity_slide_in_left, R.anim.xueba_activity_slide_out_right);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Pager adapter over the path array; ViewPager asks for pages as needed and nothing is cached
     * here.
     */
    static class GalleryPagerAdapter extends PagerAdapter {

        String[] mAllFiles = null;

        public void setItems(String[] allFiles) {
            mAllFiles = allFiles;
        }

        @Override
        public int getCount() {
            // setItems must be called before the adapter is attached, because the count reads the
            // array directly.
            return mAllFiles.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Decodes the image through a file URI into a new PhotoView filling the pager; if that
            // runs out of memory, a toast is shown and null is returned instead of a page.
            PhotoView view = null;
            try {
                view = new PhotoView(container.getContext());

                File f = new File(mAllFiles[position]);
                Uri uri = Uri.fromFile(f);
                view.setImageURI(uri);

                // Now just add PhotoView to ViewPager and return it
                container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            } catch (OutOfMemoryError e) {
                LogUtils.e("OutOfMemoryError", e);
                Toast.makeText(container.getContext(),
                        container.getContext().getString(R.string.xueba_toast_memory_error),
                        Toast.LENGTH_SHORT).show();
                view = null;
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, so an identity check matches them.
            return view == object;
        }
    }
}
