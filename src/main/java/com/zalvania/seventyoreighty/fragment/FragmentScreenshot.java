/*
 * Collects a task number, an answer text and up to four photos taken with the camera or picked
 * from the gallery, then uploads them together with the stored user id in one request. mFileList
 * and mBitmapList are parallel lists in slot order, mPicNum counts the filled slots, and mClickNum
 * records which of the four image views was tapped, 1 to 4. A tap opens a bottom menu, and the
 * photo comes back through onActivityResult to land in the tapped slot or the next free one. A
 * reply message 1 from the upload clears the whole form.
 */
package com.zalvania.seventyoreighty.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.activity.ScreenshotProveActivity;
import com.zalvania.util.ChoosePhoto;
import com.zalvania.util.LocalSaveUtils;
import com.zalvania.view.MyPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentScreenshot extends Fragment implements View.OnClickListener{
    //任务号 上传图片和任多考察
    private EditText et_taskNum,et_msg;
    private ImageView img_one,img_two,img_three,img_four;
    private TextView tv_headRight;
    private MyPopWindow mPop = null;
    private ChoosePhoto mChoosePhoto = null;
    /**
     * Files to upload and the bitmaps shown for them, kept in the same order; index i belongs to
     * image slot i+1.
     */
    private List<File> mFileList = new ArrayList<File>();
    private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    private int mClickNum = 1;//点击的那个ImageView
    /**
     * Number of slots holding a photo; it always equals the size of both lists, since appends and
     * clears change all three together.
     */
    private int mPicNum = 0;
    Gson gson = null;
    UserInfo mUserInfo = null;
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("TAG","onCreateView");
        return inflater.inflate(R.layout.fragment_screenshot,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e("TAG","onActivityCreated");
        // Views are bound first because initData and registerListener use tv_headRight and the
        // image views.
        initComponent();
        initData();
        registerListener();
        super.onActivityCreated(savedInstanceState);
    }

    private void initComponent() {
        et_msg = (EditText) getActivity().findViewById(R.id.et_msg);
        et_taskNum = (EditText) getActivity().findViewById(R.id.et_task_num);
        img_one = (ImageView) getActivity().findViewById(R.id.img_one);
        img_two = (ImageView) getActivity().findViewById(R.id.img_two);
        img_three = (ImageView) getActivity().findViewById(R.id.img_thr);
        img_four = (ImageView) getActivity().findViewById(R.id.img_four);
        tv_headRight = (TextView) getActivity().findViewById(R.id.head_right);
    }

    private void initData() {
        ((TextView) getActivity().findViewById(R.id.head_title)).setText(R.string.screenshot_prove);
        getActivity().findViewById(R.id.head_left).setVisibility(View.GONE);
        // The shared header's right label is shown here as the entry to the history screen.
        tv_headRight.setVisibility(View.VISIBLE);
        tv_headRight.setText(R.string.history_record);

        LocalSaveUtils local = new LocalSaveUtils(getActivity());
        gson = new Gson();
        mUserInfo = local.getUserInfo(gson);

    }

    private void registerListener() {
        //提交任务答案
        getActivity().findViewById(R.id.btn_submit).setOnClickListener(this);
        //图片选择按钮
        img_one.setOnClickListener(this);
        img_two.setOnClickListener(this);
        img_three.setOnClickListener(this);
        img_four.setOnClickListener(this);

        //历史提交记录
        tv_headRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //提交任务 获取图片 历史记录
        switch (v.getId()){
            //点击那个ImageView
            case R.id.img_one:
                mClickNum = 1;
                showPop();
                break;
            case R.id.img_two:
                mClickNum = 2;
                showPop();
                break;
            case R.id.img_thr:
                mClickNum = 3;
                showPop();
                break;
            case R.id.img_four:
                mClickNum = 4;
                showPop();
                break;
            //提交任务答案
            case R.id.btn_submit:
                submitTaskAnswer();
                break;
            //历史提交记录
            case R.id.head_right:
                Intent intent = new Intent(getActivity(), ScreenshotProveActivity.class);
                startActivity(intent);
                break;
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // Redraws the slots from mBitmapList whenever the fragment resumes, such as after coming
        // back from the camera or gallery screen.
        showBitmap();
    }

    /**
     * 显示图片
     */
    private void showBitmap(){
        // Only as many slots as there are bitmaps are set; the rest are left as they are.
        int size = mBitmapList.size();
        if(size>0) img_one.setImageBitmap(mBitmapList.get(0));
        if(size>1) img_two.setImageBitmap(mBitmapList.get(1));
        if(size>2) img_three.setImageBitmap(mBitmapList.get(2));
        if(size>3) img_four.setImageBitmap(mBitmapList.get(3));
    }

    /**
     * 选择图片
     */
    private void showPop() {
        // The picker helper and the popup are built on the first tap and reused for later ones;
        // the helper is given this fragment.
        if(mPop==null) {
            mChoosePhoto = new ChoosePhoto(this,getString(R.string.app_name));
            mPop = new MyPopWindow(getActivity(), 1, new MyPopWindow.MyPopWindowCallback() {
                //显示底部弹出框 选择图片
                @Override
                public void dismiss() {
                    //MyPopWindow 对外提供消失监听接口
                }

                @Override
                public void callback(int position) {
                    //调起系统相机、相册。
                    switch (position){
                        //拍照
                        case 1:
                            // Position 1 is the camera and 2 the gallery; the current time in
                            // milliseconds is passed as the name argument.
                            mChoosePhoto.doTakePhoto(System.currentTimeMillis()+"");
                            break;
                        //相册
                        case 2:
                            mChoosePhoto.doChoosePhoto(System.currentTimeMillis()+"");
                            break;
                    }
                }
            });
        }
        // The popup is shown against the ll_parent view of the host activity.
        mPop.ShowPopupWindow(getActivity().findViewById(R.id.ll_parent));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Result_CANCELED = 0;  Result_OK = -1;
        //拍照 调用系统相机回调  1001
        //相册 调用系统相册回调 1002
        if(resultCode==Activity.RESULT_OK&&(requestCode==ChoosePhoto.PHOTOHRAPH||requestCode==ChoosePhoto.PHOTOZOOM)){
            // The helper returns the saved file under "file" and a bitmap under "bitmap"; a null
            // map or a null file means there is no photo to add.
            HashMap<String,Object> map = mChoosePhoto.setCallback().getResult(requestCode,resultCode,data);
            if(map!=null) {
                File mFile = (File) map.get("file");
                Bitmap bitmap = (Bitmap) map.get("bitmap");
                //如果选择的物品不为空
                if(mFile!=null) {
                    //如果点击的图标比 选择的图片的数量大  不能跳跃添加
                    if(mClickNum>mPicNum){
                        // For example, with one photo, tapping slot 4 gives 4 > 1, so the new
                        // photo is shown in slot 2, appended at index 1, and mPicNum becomes 2.
                        showBitmap(bitmap,mPicNum+1);
                        mFileList.add(mFile);
                        mBitmapList.add(bitmap);
                        mPicNum++;
                    }else {
                        //覆盖原来的图片 (mClickNum 从 1 开始, 列表下标从 0 开始)
                        showBitmap(bitmap,mClickNum);
                        // Removing and then inserting at the same index swaps the entry in place;
                        // tapping slot 1 with two photos replaces index 0 and leaves the count at
                        // 2.
                        mFileList.remove(mClickNum-1);
                        mFileList.add(mClickNum-1,mFile);
                        mBitmapList.remove(mClickNum-1);
                        mBitmapList.add(mClickNum-1,bitmap);
                    }
                }
            }
        }
        // The superclass is called for every result, whether handled here or not, including
        // cancelled picks and other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the form to empty; mClickNum is left as it is, but any slot number 1 to 4 exceeds the
     * reset count of 0, so the next photo lands in slot 1.
     */
    private void allDismiss() {
        et_msg.setText("");
        et_taskNum.setText("");
        img_one.setImageBitmap(null);
        img_two.setImageBitmap(null);
        img_three.setImageBitmap(null);
        img_four.setImageBitmap(null);

        mFileList.clear();
        mBitmapList.clear();
        mPicNum = 0;
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the code given to JsonRunnable for the upload, so its reply clears the
            // form; other codes are ignored.
            switch (msg.what){
                case 1:
                    allDismiss();
                    // After the tab was left there is no activity to show the toast in.
                    if(isAdded()) showToast(getActivity().getString(R.string.submit_success));
                    break;
            }
        }
    };
    /**
     * 提交任务成果
     */
    private void submitTaskAnswer() {
        String taskId = et_taskNum.getText().toString().trim();
        String msg = et_msg.getText().toString().trim();
        // An empty task number after trimming stops the upload and asks the user for one.
        if(!taskId.equals("")) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("taskId", taskId);
            // mUserInfo comes from initData's read of local storage.
            maps.put("userId", mUserInfo.userId);
            maps.put("answerContent",msg);

            Map<String, File> files = new HashMap<String, File>();
            // Files are keyed uploadFile0 to uploadFile3 in slot order; with no photos the map
            // stays empty.
            for (int i = 0; i < mFileList.size(); i++) {
                files.put("uploadFile" + i, mFileList.get(i));
            }
            // Uses the JsonRunnable form that takes text fields and files together; the reply
            // returns to handler as message 1.
            ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.submitTaskAnswer,maps,files, 1));
        }else {
            showToast(getActivity().getString(R.string.input_task_num));
        }
    }

    /**
     * 弹吐丝
     * @param msg
     */
    private void showToast(String msg){
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示图片的方法
     * @param bitmap 图片文件
     * @param position 显示到指定的位置
     */
    private void showBitmap(Bitmap bitmap,int position){
        // A null bitmap, or a position outside 1 to 4, leaves every slot unchanged.
        if(bitmap!=null) {
            switch (position) {
                case 1:
                    img_one.setImageBitmap(bitmap);
                    break;
                case 2:
                    img_two.setImageBitmap(bitmap);
                    break;
                case 3:
                    img_three.setImageBitmap(bitmap);
                    break;
                case 4:
                    img_four.setImageBitmap(bitmap);
                    break;
            }
        }
    }
}
