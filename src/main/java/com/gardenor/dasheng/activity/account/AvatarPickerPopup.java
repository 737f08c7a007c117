/*
 * Shows a full-screen bottom menu for taking a photo or picking one from the gallery, then crops,
 * decodes and uploads the result as the user's avatar. A click in the menu leads to openCamera or
 * a gallery pick, both launched through launchIntent so results reach the fragment if one was
 * given, or else the activity. startCrop and the two bitmap methods are the public entry points
 * for the result stage. The bitmap methods choose their file by request code: the album code reads
 * the fixed crop output path, and any other code reads imagePath. imagePath is shared state, set
 * by openCamera and by the album click and read later by the bitmap methods and deleteTempFiles.
 * When camera permission is missing, the camera opens only after the host forwards
 * onRequestPermissionsResult here; displayAvatar and buildAvatarOptions are static and stand apart
 * from this flow.
 */
package com.gardenor.dasheng.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.ApiConstants;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BitmapUtil;
import com.gardenor.dasheng.util.CircleImageUtil;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.ImageCache;
import com.gardenor.dasheng.util.NetworkMonitor;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.WeakResponseHandler;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * 选择头像弹窗
 */
public class AvatarPickerPopup {


    /**
     * activity is always set. When fragment is non-null, intents, permission requests and crops go
     * through it, so their results arrive at the fragment instead of the activity.
     */
    private Activity activity = null;
    private Fragment fragment = null;

    /**
     * Created lazily in showPopup and reused across showings. Only the cancel button sets it back
     * to null, which forces the views to be inflated again on the next showPopup.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private View contentLayout;

    /**
     * REQUEST_CODE_ALBUM is the only code the bitmap methods test. It selects CROP_OUTPUT_PATH,
     * and every other code selects imagePath.
     */
    public static final int REQUEST_CODE_ALBUM = 100;
    public static final int REQUEST_CODE_CAMERA = 101;
    public static final int REQUEST_CODE_CROP = 102;


    /* 动态权限请求码 */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 10086;

    /**
     * 图片保存路径
     */
    public static final String CROP_OUTPUT_PATH = ApiConstants.USER_IMAGE_FILE_PATH;
    /**
     * 拍照生成的图片文件路径
     */
    public String imagePath;

    static {
        // Runs once when the class is loaded. It lets AppCompat inflate vector drawables from
        // resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public AvatarPickerPopup(Activity activity) {
        this.activity = activity;
    }

    public AvatarPickerPopup(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 显示底部菜单(照相、相册等)
     *
     * @param parent
     */
    public void showPopup(View parent) {
        // Views, listeners and window settings are built only on the first call, or on the first
        // call after cancel has cleared popupWindow.
        if (null == popupWindow) {
            // 总布局(用来显示动画)
            popupView = View.inflate(activity, R.layout.person_popup_menu,
                    null);

            RelativeLayout rlCamera = (RelativeLayout) popupView
                    .findViewById(R.id.rl_person_camera);
            RelativeLayout rlPserson_album = (RelativeLayout) popupView
                    .findViewById(R.id.rl_pserson_album);
            Button btnPerson_cancle = (Button) popupView
                    .findViewById(R.id.bt_person_cancle);

            rlCamera.setOnClickListener(onClickListener);
            rlPserson_album.setOnClickListener(onClickListener);
            btnPerson_cancle.setOnClickListener(onClickListener);

            contentLayout = popupView.findViewById(R.id.ll_popup);

            // The root fills the window, so a tap on any area not taken by a child with its own
            // listener dismisses the menu.
            popupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });

            popupWindow = new PopupWindow(activity);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The height is AppState.screenHeight truncated to an int.
            // Together with Gravity.TOP at 0,0, the window covers the area from the top down to
            // that value.
            popupWindow.setHeight((int) AppState.screenHeight);
            // A non-null background, together with outside-touchable, is what lets PopupWindow
            // dismiss on outside touches on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(popupView); // 设置弹窗内容

            // With clipping off, the window may extend past the screen bounds, so the full-height
            // overlay can cover the area under the status bar.
            popupWindow.setClippingEnabled(false);

        }
        // Runs on every call, so both animations replay each time the menu is shown.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);

        // 淡入动画
        popupView.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.fade_in_yiyue));
        // 弹窗动画
        contentLayout.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.push_bottom_in_yiyue));
    }

    /**
     * 功能：打开相机拍照
     */
    public void openCamera() {
        // The photo name is IMG_ followed by an eight-digit date, an underscore, a six-digit time
        // and .jpg, 23 characters in all. It is stored in imagePath, where getLocalBitmap,
        // getCompressedBitmap (non-album codes) and deleteTempFiles find it.
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 以当前时间生成照片路径
        imagePath = Environment
                .getExternalStorageDirectory()
                + File.separator
                + "51talk"
                + File.separator + createImageFileName();

        File photoFile = new File(imagePath);

        Uri photoUri = IntentUtils.getCompatFileUri(photoFile);

        // From API 24 on, the camera app needs explicit read and write grants to write into the
        // URI passed as EXTRA_OUTPUT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentUtils.grantUriPermission(activity, takePictureIntent, photoUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        launchIntent(takePictureIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * The host must forward its permission callback here. Only the camera code is handled. If the
     * request is cancelled, grantResults is empty, so the toast branch is taken.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // 权限未获得
                    UiUtil.showToast("相机打开失败");
                }
                break;
            }
        }
    }

    /**
     * 图片裁剪
     *
     * @param source
     */
    public void startCrop(Uri source) {
        // A null source returns silently and starts no crop.
        if (source == null) {
            return;
        }
        UCrop.Options options = new UCrop.Options();
        options.k(0xFF26B7FF);

        options.l(0xFF26B7FF);
        options.o(Color.WHITE);
        options.d(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.a(100);

        // Every crop overwrites this same fixed file, which the bitmap methods later read for the
        // album request code.
        Uri target = Uri.fromFile(new File(CROP_OUTPUT_PATH));

        // The crop is forced to a square, and the output is at most 300×300 pixels.
        UCrop uCrop = UCrop.of(source, target)
                .withAspectRatio(1.0F, 1.0F) // 自定义比例
                .withMaxResultSize(300, 300) // 最大像素尺寸
                .withOptions(options);// 配置

        // The fragment overload routes the crop result to the fragment's onActivityResult.
        if (fragment != null) {
            uCrop.start(activity, fragment);
        } else {
            uCrop.start(activity);
        }
    }

    private void launchIntent(Intent intent, int requestCode) {
        if (fragment == null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 对点击进行监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_person_camera:// 照相
                    // When storage is unavailable, the method returns before the dismiss below, so
                    // the menu stays open with the toast.
                    if (!ensureStorageAvailable()) {
                        return;
                    }
                    // If the camera is not yet usable, permission is requested and the camera
                    // opens later from onRequestPermissionsResult. The menu is dismissed in both
                    // branches.
                    if (NetworkMonitor.canUseCamera(activity)) {
                        openCamera();
                    } else {// 获取权限
                        if (fragment != null) {
                            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                        }
                    }

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.rl_pserson_album:// 相册

                    if (!ensureStorageAvailable()) {
                        return;
                    }

                    // Only the path string is set here and no file is created. A later non-album
                    // request code would read this path.
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + createImageFileName();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");

                    // The gallery is launched only when DeviceInfo2.canHandleIntent returns true.
                    // Otherwise a toast is shown.
                    if (DeviceInfo2.canHandleIntent(intent, activity)) {
                        launchIntent(intent, REQUEST_CODE_ALBUM);
                    } else {
                        UiUtil.showToast(activity, R.string.operation_failed);
                    }

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                // Unlike the other dismiss paths, cancel also drops popupWindow, so the next
                // showPopup rebuilds the whole menu.
                case R.id.bt_person_cancle:// 取消
                    if (popupWindow == null)
                        return;
                    popupWindow.dismiss();
                    popupWindow = null; // 释放资源
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    private void uploadAvatar(String path, WeakResponseHandler callback) {
        // Neither exception propagates. A missing file shows a toast, and a JSON error is only
        // printed.
        try {
            UserDao.uploadAvatar(AppState.userId, path, activity, callback);
        } catch (FileNotFoundException e) {
            UiUtil.showToast(activity, "未发现头像文件");
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成文件名
     *
     * @return
     */
    private String createImageFileName() {
        // The timestamp has one-second resolution, so two names made within the same second are
        // identical.
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());// 格式化
        String filename = timeStampFormat.format(today);

        return filename + ".jpg";
    }

    /**
     * 将本地图片进行压缩
     *
     * @param path
     * @param requestCode 请求代码
     * @return
     */
    public Bitmap getCompressedBitmap(String path, int requestCode, WeakResponseHandler callback) {
        // An empty path falls back to the file chosen by request code. The image is decoded scaled
        // to a 300×300 bound and uploaded only when the network is up and decoding succeeded.
        // Otherwise the method returns null, and shows a no-network notice when offline.
        if (TextUtils.isEmpty(path)) {
            if (requestCode == REQUEST_CODE_ALBUM) {
                path = CROP_OUTPUT_PATH;
            } else {
                path = imagePath;
            }
        }

        Bitmap bitmap = BitmapUtil.getScaledBitmap(path, 300, 300);
        if (NetUtil.checkNet(activity)) {
            if (bitmap != null) {
                uploadAvatar(path, callback);
                return bitmap;
            }
        } else {
            UiUtil.showNoNetwork(activity);
        }
        return null;
    }

    /**
     * 取到本地图片对象
     *
     * @param requestCode
     */
    public Bitmap getLocalBitmap(int requestCode, WeakResponseHandler callback) {
        // Same flow as getCompressedBitmap but with the full-size decode. BitmapFactory.decodeFile
        // returns null for a missing or undecodable file, which leads to a null return and no
        // upload.
        String path = null;
        if (requestCode == REQUEST_CODE_ALBUM) {
            path = CROP_OUTPUT_PATH;
        } else {
            path = imagePath;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (NetUtil.checkNet(activity)) {
            if (bitmap != null) {
                uploadAvatar(path, callback);
                return bitmap;
            }
        } else {
            UiUtil.showNoNetwork(activity);
        }
        return null;
    }

    /**
     * Returns whether storage is usable. On success it also creates the image cache directory if
     * it is missing; on failure it shows a toast.
     */
    private boolean ensureStorageAvailable() {
        boolean ok = ImageCache.isStorageAvailable();

        if (ok) {
            File imageCacheDir = new File(ApiConstants.IMAGE_CACHE_DIR_PATH);
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs();
            }
        } else {
            UiUtil.showToast(activity, "手机存储不可用");
        }

        return ok;
    }

    /**
     * 加载头像
     *
     * @param view
     * @param url
     */
    public static void displayAvatar(ImageView view, String url) {
        // An empty file name shows the default drawable cropped to a circle. A cached file loads
        // through ImageCache. Anything else is fetched by ImageLoader with the tea drawable as
        // placeholder.
        String fileName = UserDao.getFileName(url);

        if (TextUtils.isEmpty(fileName)) {

            Bitmap source = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.nologin_person_bg);
            // 可以为null.
            if (source != null) {
                source = CircleImageUtil.toCircle(source);
                view.setImageBitmap(source);
            }
        } else {
            if (ImageCache.isCached(fileName)) {
                ImageCache.loadImage(fileName, view);
            } else {
                DisplayImageOptions options = buildAvatarOptions(R.drawable.tea);
                ImageLoader.getInstance().displayImage(url, view, options);
            }
        }
    }

    /**
     * 头像options
     *
     * @param defaultImgId
     * @return
     */
    public static DisplayImageOptions buildAvatarOptions(int defaultImgId) {
        // One drawable serves as the loading, empty-URI and failure image. Results are cached in
        // memory and on disk and drawn with a 200-pixel corner radius.
        return new DisplayImageOptions.Builder()
                .showStubImage(defaultImgId)
                .showImageForEmptyUri(defaultImgId)
                .showImageOnFail(defaultImgId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
    }

    /**
     * 删除文件
     */
    public void deleteTempFiles() {
        // 删除文件
        if (!TextUtils.isEmpty(imagePath)) {
            // Both the camera or album path and the crop output are deleted if they exist,
            // whichever flow produced them.
            File temp = new File(imagePath);
            if (temp.exists()) {
                temp.delete();
            }
        }

        if (!TextUtils.isEmpty(CROP_OUTPUT_PATH)) {
            File temp = new File(CROP_OUTPUT_PATH);
            if (temp.exists()) {
                temp.delete();
            }
        }

    }
}
