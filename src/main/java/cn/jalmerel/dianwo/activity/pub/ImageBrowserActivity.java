/*
 * Shows another user's photo album as a swipeable full-screen pager. onCreate finds the views,
 * attaches the page listener and click listener, then reads the start position and user id from
 * the Intent and loads the album in an AsyncTask. When the load succeeds, the photo list is split
 * into thumbnail and full-size path lists for ImageBrowserAdapter, the start position is clamped
 * to the album size, and the page label is set. Page changes update mPosition and the "n/total"
 * label, while the icon click and the back key both close the screen with a zoom exit animation.
 */
package cn.jalmerel.dianwo.activity.pub;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.adapter.ImageBrowserAdapter;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.UserPhoto;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.PhotoTextView;
import cn.jalmerel.dianwo.view.ScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String IMAGE_TYPE = "image_type";
    public static final String TYPE_ALBUM = "image_album";
    public static final String TYPE_PHOTO = "image_photo";

    private ScrollViewPager mSvpPager;
    private PhotoTextView   mPtvPage;
    private ImageView       mIvDownload;

    private ImageBrowserAdapter mAdapter;

    /**
     * Number of loaded photos; stays 0 until the load succeeds, and the page label uses it as its
     * divisor.
     */
    private int mTotal;
    /**
     * Index of the photo on screen, first taken from the "position" extra and then updated by
     * onPageSelected.
     */
    private int mPosition;
    
    private List<UserPhoto> listUserPhoto = new ArrayList<UserPhoto>();
    private String mViewUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebrowser);

        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
        mPtvPage = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
        mIvDownload = (ImageView) findViewById(R.id.imagebrowser_iv_download);
    }

    @Override
    protected void initEvents() {
        mSvpPager.setOnPageChangeListener(this);
        mIvDownload.setOnClickListener(this);
    }

    private void init() {
        // Defaults to the first photo when the caller passes no "position" extra.
        mPosition = getIntent().getIntExtra("position", 0);
        mViewUserId = getIntent().getStringExtra("ViewUserId"); 
        
        initDatas();
    }
    
    protected void initDatas() {
    	putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {

            @Override
            protected void onPreExecute() {
            	showLoadingDialog("正在加载图片...");
                super.onPreExecute();
            }

            protected QueryResult doInBackground(Void... arg0) {
                QueryResult result = null;
                try {
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("ViewUserId", mViewUserId);
                    result = HttpUtils.DoHttpPost(mApplication, "/OtherUserInfo.aspx?action=UserPhotos", parms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @SuppressWarnings("unused")
			@Override
            protected void onPostExecute(QueryResult result) {
                super.onPostExecute(result);
                dismissLoadingDialog();

                if (result == null) {
                	showShortToast("操作出错");
                	return;
                }
                if (result.msg == 200) {
                    // The album comes back as PageContent; a null or empty list shows a toast and
                    // closes the screen, so the code below always has at least one photo.
                    listUserPhoto = UserPhoto.GetUserPhotoList(result.PageContent);
			        if(listUserPhoto==null||listUserPhoto.size()==0){
			        	showShortToast("用户相册为空");
			        	finish();
			        	return;
			        }
			        // Both lists are filled in album order, so index i of each refers to the same
			        // photo.
			        List<String> listSmall = new ArrayList<String>();
			        List<String> listBig = new ArrayList<String>();
			        for (UserPhoto item:listUserPhoto) {
			        	listSmall.add(item.UserPhotoThumbNail);
			        	listBig.add(item.UserPhotoPath);
					}

                	mTotal = listUserPhoto.size();

                    // Clamps a start index past the end to the last photo; for example position 7
                    // in a 5-photo album becomes 4.
                    if (mPosition >= mTotal) {
                        mPosition = mTotal - 1;
                    }
                    
                    if (mTotal > 0) {
                        if (mTotal == 1) {
                            // A single photo shows no page label.
                            mPtvPage.setText("");
                        } else {
                            // The label is 1-based; for example mPosition 2 with 5 photos shows
                            // "3/5".
                            mPtvPage.setText(((mPosition % mTotal) + 1) + "/" + mTotal);
                        }

                        mAdapter = new ImageBrowserAdapter(mApplication, listSmall,listBig);
                        mSvpPager.setAdapter(mAdapter);
                        // Passing false jumps straight to the start photo without a scroll
                        // animation.
                        mSvpPager.setCurrentItem(mPosition, false);
                    }
                		
                } else {
                	showAlertDialog("相册", result.msgbox);
                }

            }
        });
    }


    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int keys) {
        // Keeps mPosition in step with the pager and redraws the label the same way as the initial
        // load does.
        mPosition = keys;
        if (mTotal == 1) {
            mPtvPage.setText("");
        } else {
            mPtvPage.setText(((mPosition % mTotal) + 1) + "/" + mTotal);
        }
    }

    @Override
    public void onClick(View view) {
        // The only registered click is on the download icon, and it closes the browser the same
        // way the back key does.
        finish();
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same zoom exit animation as the icon click instead of the default back
        // transition.
        finish();
        overridePendingTransition(0, R.anim.zoom_exit);

    }

	@Override
	protected void UserDataChange(UserDataChangeFlag userDataChangeFlag) {
		
	}

}
