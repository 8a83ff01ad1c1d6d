/*
 * Builds a feedback form from a type picked among three labels, required text, an optional contact
 * and up to three images, and submits it through EqApi.sendFeedback. Image slots are keyed in
 * imagePaths by their view tag, which submitFeedback and onActivityResult read as 0, 1 and 2.
 * Tapping an empty slot opens a one-image picker (request code 2). Tapping a filled slot opens a
 * preview (request code 3) whose result lists the keys to delete. Storage permissions are checked
 * before either screen opens, and the EasyPermissions callbacks resume the slot saved in
 * pendingImageView.
 */
package com.norvivel.eq.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.ui.MultiImageSelectorActivity;
import com.norvivel.core.utils.ImageLoaderUtils;
import com.norvivel.core.utils.MapUtils;
import com.norvivel.core.utils.SerializableMap;
import com.norvivel.core.widget.PhotoActivity;
import com.norvivel.eq.R;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.utils.FilterUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class FeedBackFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tv_type1) TextView mType1;
    @BindView(R.id.tv_type2) TextView mType2;
    @BindView(R.id.tv_type3) TextView mType3;
    @BindView(R.id.et_feedback) EditText mEtContent;
    @BindView(R.id.et_contact) EditText mEtContact;
    @BindView(R.id.iv_upload1) ImageView mUpload1;
    @BindView(R.id.iv_upload2) ImageView mUpload2;
    @BindView(R.id.iv_upload3) ImageView mUpload3;
    /**
     * Request code for EasyPermissions; the grant and deny callbacks act only when they receive
     * this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 300;
    /**
     * Zero means no type has been chosen, and submitFeedback refuses to send in that state;
     * otherwise it holds the number from the tapped label's tag.
     */
    private int feedbackType = 0;
    /**
     * The slot whose picker or preview is open; onActivityResult writes the chosen image into it
     * and reads its tag as the map key.
     */
    private ImageView currentImageView;
    /**
     * The slot tapped while permissions were missing; onPermissionsGranted opens the picker for
     * it.
     */
    private ImageView pendingImageView;
    /**
     * Maps slot index to a local file path; a slot with no entry has no image.
     */
    private Map<Integer,String> imagePaths = MapUtils.newHashMap();
    private void clearInputFocus() {
        mEtContent.clearFocus();
        mEtContact.clearFocus();
    }
    @Override
    @OnClick({R.id.tv_type1, R.id.tv_type2, R.id.tv_type3,R.id.iv_upload1, R.id.iv_upload2, R.id.iv_upload3, R.id.btn_submit})
    public void onClick(View v) {
        // The binding sends all seven clickable views here, so the view id decides which action
        // runs.
        switch (v.getId()) {
            case R.id.tv_type1:
            case R.id.tv_type2:
            case R.id.tv_type3:
                this.selectFeedbackType((TextView) v);
                break;
            case R.id.iv_upload1:
            case R.id.iv_upload2:
            case R.id.iv_upload3:
                requestImagePick((ImageView)v);
                break;
            case R.id.btn_submit:
                submitFeedback();
                break;
        }
    }
    private void submitFeedback() {
        // Checks run in order, type first and then content; the contact field may be left empty.
        if (feedbackType == 0) {
            BaseApplication.showToast(getString(R.string.choose_feedback_typ));
            return;
        }
        // The check counts characters only, so text made of spaces passes.
        if (mEtContent.length() == 0) {
            BaseApplication.showToast(getString(R.string.input_feedback_msg));
            return;
        }
        // hideLoadingDialog is called both in onFinish and in the catch below, so the dialog
        // opened here is dismissed on either path.
        createDefaultDialog();
        String content=mEtContent.getText().toString();
        String contact=mEtContact.getText().toString();
        File upload1=null;
        File upload2=null;
        File upload3=null;
        // Positions are kept, not packed together: with images only in slots 0 and 2, upload1 and
        // upload3 are set and upload2 stays null.
        if(imagePaths.containsKey(0))upload1=new File(imagePaths.get(0));
        if(imagePaths.containsKey(1))upload2=new File(imagePaths.get(1));
        if(imagePaths.containsKey(2))upload3=new File(imagePaths.get(2));
        try {
            // sendFeedback declares FileNotFoundException, which is handled by the catch below.
            EqApi.sendFeedback(getActivity(),content,contact, feedbackType, upload1, upload2, upload3, new JsonResponseHandler<Result>() {
                @Override
                public void onResult(int statusCode, Result result) {
                    if (result.OK()) {
                        BaseApplication.showToast(getString(R.string.feedback_doen));
                        // After a successful send, the host activity is closed.
                        getActivity().finish();
                    } else {
                        BaseApplication.showToast(result.getReason());
                    }
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoadingDialog();
                }
                @Override
                public void onError(String error) {
                    // The incoming error text is swapped for a fixed network-error string before
                    // it reaches the base handler.
                    super.onError(getString(R.string.net_error2));
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            this.hideLoadingDialog();
        }
    }
    private void selectFeedbackType(TextView tv){
        mType1.setSelected(false);
        mType2.setSelected(false);
        mType3.setSelected(false);
        tv.setSelected(true);
        // The tag must be a numeric string, and that number is the type sent to the server.
        feedbackType=Integer.valueOf(tv.getTag().toString());
    }
    public void openImagePicker(ImageView source){
        currentImageView=source;
        // The same tag number is the imagePaths key, so each slot's tag must be unique.
        int index=Integer.valueOf(source.getTag().toString());
        if(imagePaths.containsKey(index)){
            // A filled slot opens a preview that receives all keys and paths, so one or more
            // images can be removed there.
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("selid",index);
            intent.putExtra("dataTag", FilterUtils.getKeys(imagePaths));
            intent.putExtra("dataList", FilterUtils.getValues(imagePaths));
            startActivityForResult(intent, 3);
        }

        else {
            // An empty slot opens the picker limited to one image, with the camera allowed.
            Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
            //是否显示拍摄图片
            intent.putExtra("show_camera", true);
            //最大可选择图片数量
            intent.putExtra("max_select_count", 1);
            //选择模式
            intent.putExtra("select_count_mode", 0);
            startActivityForResult(intent, 2);
        }
    }
    public void requestImagePick(ImageView target) {
        pendingImageView=target;
        // Both storage permissions must be granted before either screen is started.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            try {
                // Any exception while starting the screen is shown as the album-permission message
                // instead of crashing.
                openImagePicker(pendingImageView);
            }catch (Exception e){
                // 处理需要相册权限的情况
                Toast.makeText(activity, R.string.need_album,Toast.LENGTH_LONG).show();
            }

        } else {
            // 没有权限，申请权限。
            EasyPermissions.requestPermissions(this, getString(R.string.need_album2), PERMISSION_REQUEST_CODE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root means the layout_* attributes on the XML root get no parent
        // to apply to.
        View view = inflater.inflate(R.layout.fragment_feedback, null);
        // Binding here fills the @BindView fields and click routing through
        // FeedBackFragment_ViewBinding, so no field may be used before this call.
        ButterKnife.bind(this, view);
        // Runs after binding so neither text field starts with focus.
        clearInputFocus();
        return view;
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Opens the picker for the slot saved before the permission request, not the slot in
            // currentImageView.
            openImagePicker(pendingImageView);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            Toast.makeText(activity, R.string.init_album_error,Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing, but super is still called below.
        if (resultCode == Activity.RESULT_OK){
           if(requestCode==2){
               // Only the first path is used, matching the max_select_count of 1; a new pick
               // replaces any earlier path for that slot.
               List<String> paths = data.getStringArrayListExtra("select_result");
               ImageLoaderUtils.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(0)), currentImageView);
               imagePaths.put(Integer.valueOf(currentImageView.getTag().toString()),paths.get(0));
           }else if(requestCode==3){
               // The preview returns the keys to delete; removing through the iterator avoids a
               // ConcurrentModificationException while looping over the map.
               SerializableMap serializableMap = (SerializableMap) data.getExtras().get("deletePath");
               Iterator<Map.Entry<Integer, String>> it = imagePaths.entrySet().iterator();
               while (it.hasNext()) {
                   Map.Entry<Integer, String> entry = it.next();
                   int key = entry.getKey();
                   if (serializableMap.getMap().containsKey(key)) {
                       it.remove();
                       // Key 0 resets mUpload1 and key 1 resets mUpload2; every other key resets
                       // mUpload3.
                       if(key==0)mUpload1.setImageResource(R.drawable.image_blank);
                       else if(key==1)mUpload2.setImageResource(R.drawable.image_blank);
                       else mUpload3.setImageResource(R.drawable.image_blank);
                   }
               }

           }
        }
        // Reached for every result code, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
