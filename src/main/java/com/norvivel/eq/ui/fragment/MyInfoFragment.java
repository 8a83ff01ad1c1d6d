/*
 * Shows and edits the signed-in user's profile: name, gender, email, mobile, id and avatar. The
 * user comes first from the app context and is then refreshed from the server. Email, password and
 * gender edits open dialogs, send the change through EqApi and, on success, replace and save the
 * shared user. The gender reply is handled by GenderOptionListener and GenderUpdateCallback, which
 * read and write this fragment's user and mGender fields directly. An avatar is chosen from the
 * gallery or the camera (after a camera permission check), cropped to a square and uploaded. Those
 * steps are chained through onActivityResult using request codes and file fields set in earlier
 * steps.
 */
package com.norvivel.eq.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvivel.core.AppPaths;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.bean.Result;
import com.norvivel.core.bean.User;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.AvatarView;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.core.widget.materialEdittext.MaterialEditText;
import com.norvivel.eq.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.eq.bean.RespLogon;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.utils.FilterUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MyInfoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * This value is used only with the permission API, which is a separate channel from activity
     * results, so it does not clash with REQUEST_CAMERA.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;

    // 拍照
    public final static int REQUEST_CAMERA = 1;
    // 裁剪
    public final static int REQUEST_CROP = 0;

    /**
     * Resolved once when the class loads. The trailing separator lets crop file names be appended
     * directly.
     */
    private final static String PORTRAIT_DIR = AppPaths.getDirPath("portrait") + File.separator;
    // 头像大小,单位px
    private static final int AVATAR_SIZE = 200;

    /**
     * Package-visible because the gender listener and its callback read the email from it and
     * replace it after a successful update.
     */
    User user;


    @BindView(R.id.iv_avatar)
    AvatarView mUserFace;

    @BindView(R.id.tv_email)
    TextView mEmail;

    @BindView(R.id.tv_gender)
    TextView mGender;

    @BindView(R.id.tv_real_name)
    TextView mRealName;

    @BindView(R.id.tv_mobile)
    TextView mMobile;

    @BindView(R.id.tv_school)
    TextView mSchool;

    @BindView(R.id.tv_grade)
    TextView mGrade;

    @BindView(R.id.tv_user_code)
    TextView mUserCode;

    @BindView(R.id.error_layout)
    EmptyLayout mErrorLayout;

    /**
     * Holds the camera output path. It is also written to a preference so onActivityResult can
     * recover it if this field comes back blank.
     */
    private String cameraCachePath;
    private File cameraOutputFile;
    private Uri cropOutputUri;
    /**
     * cropOutputPath and cropOutputFile are always set together in createCropOutputUri and are
     * read by uploadAvatar after the crop finishes.
     */
    private String cropOutputPath;
    private File cropOutputFile;
    /**
     * Decoded before the upload starts but shown only when the server accepts it.
     */
    private Bitmap avatarBitmap;


    @Override
    @OnClick({ R.id.tv_upt_pwd_btn, R.id.rl_email, R.id.iv_avatar, R.id.rl_gender})
    public void onClick(View view) {
        // A single click handler serves the password button, the email row, the avatar and the
        // gender row, dispatched by view id.
        switch (view.getId()) {
            case R.id.rl_email:
                showEmailDialog();
                break;
            case R.id.rl_gender:
                showGenderDialog();
                break;
            case R.id.iv_avatar:
                onAvatarClicked();
                break;
            case R.id.tv_upt_pwd_btn:
                showChangePasswordDialog();
            default:
                break;
        }
    }

    public void onAvatarClicked() {
        // Avatar changes need a loaded user, because a successful upload writes the new portrait
        // address into it.
        if (user == null) {
            BaseApplication.showToast("");
            return;
        }
        showPhotoSourceDialog();
    }

    private void onPhotoSourceSelected(int i) {
        // The index is the row in the choose_picture array: 0 opens the gallery, 1 goes through
        // the camera permission check.
        switch (i) {
            case 0:
                openGallery();
                break;
            case 1:
                startTakePhotoByPermissions();
            default:
                break;
        }
    }

    private void showEmailDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_email_option, null);
        final MaterialEditText emailInput = (MaterialEditText) dialogView.findViewById(R.id.et_name);
        // Places the cursor after any text already in the field.
        emailInput.setSelection(emailInput.getText().length());

        DialogUtils.createViewDialog(getActivity(), dialogView, "修改邮箱", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, final int i) {
                // The dialog is closed with forceDismiss only after a successful reply or on
                // cancel, so a validation error leaves it open with the message on the field.
                DialogUtils.clearShowingFlag(di);
                if (emailInput.length() == 0) {
                    emailInput.setError("请输入邮箱地址");
                    emailInput.requestFocus();
                } else if (!FilterUtils.isValidEmail(emailInput.getText().toString())) {
                    emailInput.setError("请输入正确的邮箱地址");
                    emailInput.requestFocus();
                } else {
                    final String email = emailInput.getText().toString();
                    createDefaultDialog();
                    // The current sex is resent unchanged: "2" stays 2 and any other value,
                    // including empty, is sent as 1.
                    int gender = StringUtils.equals(user.getSex(), "2") ? 2 : 1;
                    EqApi.editUserInfo(gender, email, new JsonResponseHandler<RespLogon>() {
                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onResult(int resultCode, RespLogon resp) {
                            if (resp.OK()) {
                                // Closing the dialog waits for the server to accept the change, so
                                // a rejected email keeps the user's input on screen.
                                DialogUtils.forceDismiss(di);
                                user = resp.getUser();
                                BaseAppContext.getInstance().saveUser(user);
                                showUser();
                            } else {
                                BaseApplication.showToast(resp.getReason());
                            }
                        }
                    });
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, final int i) {
                DialogUtils.forceDismiss(di);
            }
        }).show();
    }

    private void showGenderDialog() {
        final String[] genderOptions = {"男", "女"};
        DialogUtils.createListDialog(getActivity(), "修改性别", genderOptions, new GenderOptionListener(this, genderOptions)).show();
    }

    private void showChangePasswordDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pwd_option, null);
        final MaterialEditText oldPasswordInput = (MaterialEditText) dialogView.findViewById(R.id.et_pass1);
        final MaterialEditText newPasswordInput = (MaterialEditText) dialogView.findViewById(R.id.et_pass2);
        // This minimum is only enforced by the explicit length check in the confirm handler below.
        newPasswordInput.setMinCharacters(6);// 设置密码输入框可输入的最小字符数

        DialogUtils.createViewDialog(getActivity(), dialogView, "修改修改密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                DialogUtils.clearShowingFlag(dialog);

                // Validation checks the old password first, so with both fields empty only the old
                // one is flagged.
                if (oldPasswordInput.length() == 0) {
                    oldPasswordInput.setError("请输入旧密码");
                    oldPasswordInput.requestFocus();
                } else if (newPasswordInput.length() < 6) {
                    newPasswordInput.setError("最少长度6位");
                    newPasswordInput.requestFocus();
                } else {
                    createDefaultDialog();
                    // The new password is passed as both the second and third arguments.
                    EqApi.changePassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString(), newPasswordInput.getText().toString(), new JsonResponseHandler<Result>() {
                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onResult(int resultCode, Result result) {
                            if (result.OK()) {
                                DialogUtils.forceDismiss(dialog);
                                BaseApplication.showToast("更新密码成功.");
                            } else {
                                BaseApplication.showToast(result.getReason());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError("更新密码失败.");
                        }
                    });
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, final int i) {
                DialogUtils.forceDismiss(di);
            }
        }).show();
    }

    /**
     * 打开图片库
     */
    private void openGallery() {
        // Below KITKAT a generic content chooser is used; from KITKAT on the picker targets the
        // external image store directly. Both use request code 2, which onActivityResult sends to
        // cropImage with the returned Uri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    2);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {

        // saveDir stays empty unless external storage is mounted, and the check below turns that
        // into a toast and an early return.
        String saveDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unipus/Camera/";
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();// 创建照片的存储目录
            }
        }

        if (StringUtils.isEmpty(saveDir)) {
            BaseApplication.showLongToast("无法保存照片，请检查SD卡是否挂载");
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Names have one-second precision, so two shots within the same second map to the same
        // file.
        String fileName = "unipus_" + dateFormat.format(new Date()) + ".jpg";// 照片命名
        cameraOutputFile = new File(saveDir, fileName);
        Uri camTempUri = Uri.fromFile(cameraOutputFile);

        cameraCachePath = saveDir + fileName;
        // The path is stored outside the fragment so it can be recovered if the field is blank
        // when the camera returns.
        BaseApplication.setPref("camera_cache_temp", cameraCachePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, camTempUri);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, camTempUri);
        intent.putExtra("orientation", 0);
        // Launched through the activity with REQUEST_CAMERA; the result comes back through
        // onActivityResult.
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);

    }

    private void uploadAvatar() {
        // Because the loading dialog is shown before the checks, every exit path below hides it
        // again.
        createDialog("正在上传头像...");
        // The empty-path check short-circuits before cropOutputFile is dereferenced; both fields
        // are set together, so a non-empty path means the file object exists.
        if (StringUtils.isEmpty(cropOutputPath)
                || !cropOutputFile.exists()) {
            hideLoadingDialog();
            BaseApplication.showToast("头像不存在，上传失败");
            return;
        }

        // Sampled to the avatar size so only a small bitmap is held while the request is in
        // flight.
        avatarBitmap = ImageUtils.decodeSampledBitmap(cropOutputPath,
                AVATAR_SIZE, AVATAR_SIZE);
        // The server keeps the picture and answers the user with its address, which the page
        // and the drawer show from then on.
        try {
            EqApi.uploadPortrait(cropOutputFile, new JsonResponseHandler<RespLogon>() {
                @Override
                public void onFinish() {
                    hideLoadingDialog();
                }

                @Override
                public void onResult(int resultCode, RespLogon resp) {
                    if (resp.OK()) {
                        user.setPortraitUrl(resp.getUser().getPortraitUrl());
                        BaseAppContext.getInstance().saveUser(user);
                        mUserFace.setImageBitmap(avatarBitmap);
                        // The broadcast lets other screens that listen for user changes reload the
                        // avatar.
                        getActivity().sendBroadcast(new Intent(PageNavigator.USER_CHANGE_ACTION));
                    } else {
                        BaseApplication.showToast(resp.getReason());
                    }
                }
            });
        } catch (FileNotFoundException e) {
            // The loading dialog is closed without a message when the crop file cannot be opened
            // for upload.
            hideLoadingDialog();
        }
    }

    /**
     * EasyPermissions calls this method again once the camera permission with this request code is
     * granted.
     */
    @AfterPermissionGranted(CAMERA_PERMISSION_REQUEST)
    private void startTakePhotoByPermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // Any exception from openCamera, for example if the camera app cannot be started, becomes
        // a toast instead of propagating.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            try {
                openCamera();
            } catch (Exception e) {
                Toast.makeText(getContext(), "相机无法完成初始化,请正确授权.", Toast.LENGTH_LONG).show();
            }
        } else {
            EasyPermissions.requestPermissions(this, "请求获取相机权限", CAMERA_PERMISSION_REQUEST, perms);
        }
    }

    /**
     * 裁剪头像
     *
     * @param orgUri 原始图片Uri
     */
    private void cropImage(Uri orgUri) {
        // Asks a crop activity for a 1:1 region scaled to AVATAR_SIZE square (200 by 200 px),
        // written to the file from createCropOutputUri. The REQUEST_CROP result then triggers
        // uploadAvatar.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                createCropOutputUri(orgUri));
        intent.putExtra("crop", "true");
        // X方向上的比例
        intent.putExtra("aspectX", 1);
        // Y方向上的比例
        intent.putExtra("aspectY", 1);
        // 裁剪区的宽
        intent.putExtra("outputX", AVATAR_SIZE);
        // 裁剪区的高
        intent.putExtra("outputY", AVATAR_SIZE);
        // 是否缩放
        intent.putExtra("scale", true);
        // 需要时是否放大
        intent.putExtra("scaleUpIfNeeded", true);
        getActivity().startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 创建裁剪输出文件
     *
     * @return 输出文件的Uri
     */
    private Uri createCropOutputUri(Uri orgUri) {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Besides returning the Uri, this method sets cropOutputPath, cropOutputFile and
            // cropOutputUri, which uploadAvatar reads later.
            File destDir = new File(PORTRAIT_DIR);

            if (!destDir.exists()) {
                destDir.mkdirs();// 创建照片的存储目录
            }
            // 用时间作为照片名称
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            String cropFileName = "unipus_crop_" + dateFormat.format(new Date());

            // 获取扩展名
            String ext = ImageUtils.getImagePath(orgUri);// 从路径中获取

            if (StringUtils.isEmpty(ext)) {
                ext = ImageUtils.getImagePath(getActivity(), orgUri);
            }

            ext = FileUtils.getFileExtension(ext);
            ext = StringUtils.isEmpty(ext) ? "jpg" : ext;

            cropFileName += ("." + ext);
            cropOutputPath = PORTRAIT_DIR + cropFileName;
            cropOutputFile = new File(cropOutputPath);
            cropOutputUri = Uri.fromFile(cropOutputFile);

        } else {
            BaseApplication.showToast("无法保存上传的头像，请检查SD卡是否挂载");
            // Without mounted storage no fields change and the crop intent receives no output Uri.
            return null;
        }

        return cropOutputUri;
    }

    @Override
    public void initViews(View view) {
        // Tapping the error layout retries the profile request.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUserInfo();
            }
        });
    }

    /**
     * The user's facts; the gender is shown as the gender dialog names it.
     */
    void showUser() {
        // An empty real name falls back to the nickname.
        mRealName.setText(StringUtils.isNotEmpty(user.getRealName()) ? user.getRealName() : user.getNickname());
        // Sex "1" shows 男, "2" shows 女, and any other value clears the label.
        mGender.setText(StringUtils.equals(user.getSex(), "1") ? "男" : StringUtils.equals(user.getSex(), "2") ? "女" : "");
        mEmail.setText(user.getEmail());
        mMobile.setText(user.getMobile());
        mUserCode.setText(String.valueOf(user.getId()));
    }

    public void refreshAvatar() {
        // Requires user to be non-null, which initData ensures before calling this. A blank
        // portrait address falls back to a built-in drawable reference.
        mUserFace.setAvatarUrl(resolveAvatarUrl(user.getPortraitUrl()));
    }

    public void loadUserInfo() {
        // On success the server copy replaces the cached user; on failure the cached values stay
        // on screen and the reason is shown.
        EqApi.getUserInfo(new JsonResponseHandler<RespLogon>() {
            @Override
            public void onResult(int resultCode, RespLogon resp) {
                if (resp.OK()) {
                    user = resp.getUser();
                    refreshAvatar();
                    showUser();
                } else {
                    BaseApplication.showToast(resp.getReason());
                }
            }
        });
    }

    private String resolveAvatarUrl(String avatar) {
        return StringUtils.isBlank(avatar) ? "drawable://2131165561" : avatar;
    }

    @Override
    public void initData() {
        // The cached login user fills the avatar right away, before the server refresh in
        // loadUserInfo completes.
        user = getAppContext().getLoginUser();

        refreshAvatar();
        loadUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_my_info, container, false);
        // Binding must come before initViews and initData because both use the bound views.
        ButterKnife.bind(this, rootView);
        initViews(rootView);
        initData();

        return rootView;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        try {
            openCamera();
        } catch (Exception e) {
            Toast.makeText(getContext(), "相机无法完成初始化,请正确授权.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getContext(), "相机无法完成初始化,请正确授权.", Toast.LENGTH_LONG).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions uses this to call onPermissionsGranted or onPermissionsDenied and to
        // rerun the annotated camera method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera, crop or gallery step stops the chain here, so nothing is
        // cropped or uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA:
                {
                    // Falls back to the stored preference when the field has been lost since the
                    // camera was launched.
                    if (StringUtils.isBlank(cameraCachePath)) {
                        cameraCachePath = BaseApplication
                                .getPref("camera_cache_temp",cameraCachePath);                    }
                    cropImage(Uri.fromFile(new File(cameraCachePath)));
                }

                break;
            case REQUEST_CROP:
                uploadAvatar();
                break;
            // Code 2 is the gallery request from openGallery; its picked image Uri arrives in the
            // result intent.
            case 2:
                cropImage(data.getData());
                break;
        }
    }

    private void showPhotoSourceDialog() {
        // The selected row index goes to onPhotoSourceSelected, which maps it to the gallery or
        // the camera.
        DialogUtils.createListDialog(getActivity(),"设置你的靓照", getResources().getStringArray(R.array.choose_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, final int i) {
                onPhotoSourceSelected(i);
            }
        }).show();
    }

}
