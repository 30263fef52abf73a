/*
 * Lets the user take a photo, pick one from the gallery, or reopen an earlier one, then shows it
 * under a draggable PM2.5 watermark and returns the result to the caller. onCreate reads the
 * operation type. Camera and gallery modes start another activity, and its result arrives in
 * onActivityResult. That method decodes a downsampled bitmap, and a SafeAsyncTask rotates or
 * resizes it, saves it to a file and shows it. Adjust mode restores the state from a PhotoObject
 * and loads its file directly. The marker ratios, the chosen marker id and whether a marker is
 * shown live in fields that the drag layout, the popup grid and the add and clear buttons update.
 * back packs these fields into a PhotoObject under INTENT_DATA and finishes with a result code.
 */
package com.valnofen.AigoPm25Map.activity.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.WaterMarker;
import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.valnofen.AigoPm25Map.util.UiConstant;
import com.valnofen.AigoPm25Map.util.UiUtil;
import com.valnofen.AigoPm25Map.view.CustomWaterMarkerDragLayout;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AdjustImageActivity extends Activity {
    //请求启动摄像机的请求码
    public static final int REQUEST_CODE_CAMERA = 0;
    //请求从相册中获取图片的请求码
    public static final int REQUEST_CODE_IMAGE = 1;
    //自定义请求码
    public static final int requestCode = 1;
    // 操作类型，主要是为了区分拍照、从相册中获取 还是 点某个已有的图标进行调整，
    // 因为每种操作，返回结果的处理方式不同
    public static final String INTENT_TYPE = "INTENT_TYPE";
    // 空气质量数值
    public static final String INTENT_PM25 = "INTENT_PM25";

    /**
     * Index of the photo in the caller's list; it is read with a default of -1 and copied
     * unchanged into the returned PhotoObject.
     */
    public static final String INTENT_POSITION = "INTENT_POSITION";
    // 点击已有的图片进行调整时，传递图片信息
    public static final String INTENT_DATA = "INTENT_DATA";



    /**
     * 未使用水印图标时的 ID
     */
    public static final String WATER_MARKER_ID_UN_USE = "-1";

    /**
     * Preference key that records that the first-marker tip has been shown, so
     * showFirstAddMarkerTip shows it at most once.
     */
    public static final String TIP_FIRST_ADD_WATER_MARKER = "TIP_FIRST_ADD_WATER_MARKER";
    // 请启动照相机 TAG
    public static final String TYPE_CAMERA = "TYPE_CAMERA";
    // 从相册选择图片 TAG
    public static final String TYPE_IMAGE = "TYPE_IMAGE";
    // 点击已有图片 进行调整 TAG
    public static final String TYPE_ADJUST = "TYPE_ADJUST";

    // 结果代码：点“确定”按钮，进行图片调整
    public static final int ADJUST_RESULT_OK = 0;
    // 结果代码：点 “删除”按钮
    public static final int ADJUST_RESULT_DELETE = 1;
    // 结果代码：调整已有图片后点“确定”，覆盖原有的图片
    public static final int ADJUST_RESULT_UPDATE = 2;
    // 结果代码：取消调整，直接返回
    public static final int ADJUST_RESULT_CANCEL = 4;

    /**
     * Boolean extra that selects the outdoor or indoor icon and label on the marker; it defaults
     * to indoor when absent.
     */
    public static final String ISSWITCHBUTTON = "ISSWITCHBUTTON";

    /**
     * Shows the photo and is the base view handed to the drag layout in setUp.
     */
    private ImageView mImageView;
    //缓存在本地的水印图标
    private List<WaterMarker> mWaterMarkers;
    private TextView mTvPm25;

    /**
     * The value is -1 when the extra is missing; a value of zero or less hides the drag layout in
     * onCreate.
     */
    private int mPm25;

    // 是否为室外测试
    private boolean mIsSwitchButton;
    // 点击水印图标  选择菜单
    private PopupWindow mPopupWindow;

    //拍到的图片
    private File mTakePhotoFile;
    // 操作类型，取值见上面
    private String mType;
    /**
     * Caller-supplied index, kept only so that back can return it.
     */
    private int mPosition;
    /**
     * Holds the incoming object in adjust mode and is null otherwise; back always replaces it with
     * a fresh object.
     */
    private PhotoObject mPhotoObject;
    // 标记是否有水印
    private boolean mWithWidget = true;
    /**
     * Hosts the draggable marker and reports its position as ratios of the image through
     * onWaterMarkerScroll.
     */
    private CustomWaterMarkerDragLayout customWaterMarkerDragLayout;
    /**
     * Marker container; its visibility is always the opposite of mMarkerAdd's, and the add and
     * clear buttons swap the two.
     */
    private View mMarker;
    private View mMarkerAdd;
    // 添加水印之后的清除按钮
    private Button mMarkerClear;

    // 可拖动的水印视图
    private View mMarkerParent;

    /**
     * Pixel size of the final saved bitmap after rotation or resizing, or the stored size in
     * adjust mode; back returns both values.
     */
    private int mImgWidth;
    private int mImgHeight;

    // 水印位置比例，相对于图片本身而言，不是屏幕而言
    private float mRateX = 0.5f;
    private float mRateY = 0.5f;

    /**
     * Server id of the chosen marker icon; it stays at this initial value for a new photo until
     * the user picks from the popup, and back sends it only while mWithWidget is true.
     */
    private String mWaterMarkerId = "3" ;

    /**
     * Sets up the views, applies the intent extras, starts the camera or gallery or restores an
     * earlier photo, and then wires up the marker controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_image);
        mImageView = (ImageView) findViewById(R.id.imageView);
        mTvPm25 = (TextView) findViewById(R.id.textView_pm25);
        mMarkerParent = findViewById(R.id.imageViewAddMarker);
        ImageView ivTestPlace = (ImageView) mMarkerParent.findViewById(R.id.imageView_testPlace);
        TextView tvTestPlace = (TextView) mMarkerParent.findViewById(R.id.textView_testPlace);
        mMarker = findViewById(R.id.rl_4_marker);
        mMarkerAdd = findViewById(R.id.rl_4_add_marker);
        mMarkerClear = (Button) findViewById(R.id.bt_4_clear);
        customWaterMarkerDragLayout = (CustomWaterMarkerDragLayout) findViewById(R.id.drag_layout);

        Intent intent = getIntent();
        // 操作类型，主要是为了区分拍照、从相册中获取 还是 点某个已有的图标进行调整
        // 因为每种操作，返回结果的处理方式不同
        mType = intent.getStringExtra(INTENT_TYPE);
        mPosition = intent.getIntExtra(INTENT_POSITION, -1);
        mPm25 = intent.getIntExtra(INTENT_PM25, -1);

        mIsSwitchButton = intent.getBooleanExtra(ISSWITCHBUTTON,false);

        // The flag only changes the marker's icon and label; it is not sent back in the result.
        if (mIsSwitchButton) {
            ivTestPlace.setImageResource(R.drawable.drw_4_outdoor);
            tvTestPlace.setText("室外测试");
        } else {
            ivTestPlace.setImageResource(R.drawable.drw_4_indoor);
            tvTestPlace.setText("室内测试");
        }
        // Camera mode creates the photo directory if needed and passes a timestamped file as
        // EXTRA_OUTPUT, so the camera writes the full-size image there. The request code lets
        // onActivityResult decode that file.
        if (mType.equals(TYPE_CAMERA)) {
            if (!UiConstant.PHOTO_DIR.exists()) {
                UiConstant.PHOTO_DIR.mkdirs();
            }
            mTakePhotoFile = new File(UiConstant.PHOTO_DIR.getPath(), getPhotoFileName());
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定存储路径，这样就可以保存原图了
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePhotoFile));
            startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        } else if (mType.equals(TYPE_IMAGE)) {
            // Gallery mode leaves mTakePhotoFile null; the chosen image comes back as a content
            // Uri in the result intent.
            Intent intentImage = new Intent(Intent.ACTION_PICK, null);
            intentImage.setType("image/*");
            startActivityForResult(intentImage, REQUEST_CODE_IMAGE);
        } else if (mType.equals(TYPE_ADJUST)) {
            // Adjust mode restores the file, the marker ratios, the image size and the marker id
            // saved by an earlier back call, and decodes the file without sampling.
            mPhotoObject = (PhotoObject) intent.getSerializableExtra(INTENT_DATA);

            mTakePhotoFile = new File(mPhotoObject.getFilePath());

            mRateX = mPhotoObject.getRateX();
            mRateY = mPhotoObject.getRateY();
            mImgWidth = mPhotoObject.getWidth();
            mImgHeight = mPhotoObject.getHeight();

            Bitmap bitmap = BitmapFactory.decodeFile(mTakePhotoFile.getPath());

            mImageView.setImageBitmap(bitmap);

            mWaterMarkerId = mPhotoObject.getMarkerId();
        }

        // A PM2.5 value of zero or less, including the -1 used when the extra is missing, removes
        // the whole drag layout, so no marker can be shown or moved.
        if (mPm25 <= 0) {

            customWaterMarkerDragLayout.setVisibility(View.GONE);

        }
        // Re-enables the marker; the previously chosen id and ratios are kept.
        mMarkerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWithWidget = true;
                mMarker.setVisibility(View.VISIBLE);
                mMarkerAdd.setVisibility(View.GONE);
            }
        });

        // Hides the marker; back then returns a null marker id, and a later adjust session reads
        // that as no marker.
        mMarkerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWithWidget = false;
                mMarker.setVisibility(View.GONE);
                mMarkerAdd.setVisibility(View.VISIBLE);
            }
        });

        mTvPm25.setText("PM2.5:" + mPm25);

        // Local list of marker icons; its first entry supplies the default icon for new photos, so
        // it must not be empty here.
        mWaterMarkers = MapModule.getInstance().getWaterMarkersFromLocal();

        // There are three cases. A new photo shows the first local icon. An adjusted photo that
        // has an id shows the marker, plus the matching icon unless the id is -1. An adjusted
        // photo with a null id starts with the marker hidden.
        if (mPhotoObject == null) {
            mWithWidget = true;
            ImageLoader.getInstance()
                    .displayImage(
                            mWaterMarkers.get(0).getUrl(),
                            (ImageView) findViewById(R.id.iv_publish_icon));

        }else if(mWaterMarkerId!=null){
            mWithWidget = true;
            mMarker.setVisibility(View.VISIBLE);
            mMarkerAdd.setVisibility(View.GONE);
            // id = -1, 代表 未添加 过水印图标
            if(!mWaterMarkerId.equals(WATER_MARKER_ID_UN_USE)){
                // Looks for the icon whose server id matches the stored one. If none matches, the
                // icon view keeps its layout default and the id stays as stored.
                for (WaterMarker waterMarker : mWaterMarkers) {
                    if (waterMarker.getServerId().equals(mPhotoObject.getMarkerId())) {
                        mWaterMarkerId = waterMarker.getServerId();
                        ImageLoader.getInstance()
                                .displayImage(
                                        waterMarker.getUrl(),
                                        (ImageView) findViewById(R.id.iv_publish_icon));
                        break;
                    }
                }
            }else{
                findViewById(R.id.iv_publish_icon).setVisibility(View.GONE);
            }
        }else{
            mWithWidget = false;
            mMarker.setVisibility(View.GONE);
            mMarkerAdd.setVisibility(View.VISIBLE);
        }

        // Passes the restored ratios, or the default centre of 0.5 and 0.5, to the drag layout.
        customWaterMarkerDragLayout.setRate(mRateX, mRateY);

        // A click opens a new marker popup only when none is showing. Dragging stores the new
        // ratios, which back returns.
        customWaterMarkerDragLayout.setUp(mImageView, mMarkerParent, new CustomWaterMarkerDragLayout.OnDragClickListener() {
            @Override
            public void onWaterMarkerClick(View view) {
                if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                    mPopupWindow = getPopupWindow();
                    mPopupWindow.showAsDropDown(mMarkerParent);
                }
            }

            @Override
            public void onWaterMarkerScroll(float rateX, float rateY) {
                mRateX = rateX;
                mRateY = rateY;
            }
        });
    }

    /**
     * Umeng page timing: this end call pairs with the page-start call in onResume under the same
     * page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("调整图片");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("调整图片");
        MobclickAgent.onResume(this);

    }

    /**
     * Builds a fixed 650 by 300 pixel popup with a grid of marker icons. A new adapter is made on
     * each call, so the leading "no icon" entry appears exactly once.
     */
    private PopupWindow getPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_marker_list, null);// 设置弹框的布局
        PopupWindow popupWindow = new PopupWindow(contentView, 650, 300);// 宽高
        GridView
                gridView = (GridView)contentView.findViewById(R.id.gv_4_publish_marker_list);
        WaterMarkersAdapter waterMarkerAdapter = new WaterMarkersAdapter();
        waterMarkerAdapter.setData(mWaterMarkers);
        gridView.setAdapter(waterMarkerAdapter);

        // 设置背景才能响应外部区域点击事件
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //允许外部区域点击
        popupWindow.setOutsideTouchable(true);
        //获取到焦点
        popupWindow.setFocusable(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mPopupWindow refers to this popup, because onWaterMarkerClick assigns the return
                // value before showing it.
                mPopupWindow.dismiss();
                WaterMarker waterMarker = (WaterMarker) parent.getItemAtPosition(position);
                // Picking the leading -1 entry keeps the marker text but hides its icon; any other
                // entry shows that icon's URL.
                mWaterMarkerId = waterMarker.getServerId();
                // id = -1, 代表 未添加 过水印图标
                if (!waterMarker.getServerId().equals(WATER_MARKER_ID_UN_USE)) {
                    findViewById(R.id.iv_publish_icon).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance()
                            .displayImage(
                                    waterMarker.getUrl(),
                                    (ImageView) findViewById(R.id.iv_publish_icon));
                }else {
                    findViewById(R.id.iv_publish_icon).setVisibility(View.GONE);
                }
            }
        });
        return popupWindow;
    }

    /**
     * Returns true without inflating any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the EXIF orientation tag and falls back to ORIENTATION_NORMAL when the tag is absent.
     * An unreadable file throws IOException, which fails the save task.
     */
    private int resolveBitmapOrientation(final File bitmapFile)
            throws IOException {
        final ExifInterface exif = new ExifInterface(
                bitmapFile.getAbsolutePath());
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Only the 90, 180 and 270 degree tags cause a rotation; every other value, including the
     * mirrored ones, returns the same bitmap. For example, a 400 by 300 bitmap tagged ROTATE_90
     * becomes a new filtered 300 by 400 bitmap.
     */
    private Bitmap applyOrientation(Bitmap bitmap, int orientation) {
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                return bitmap;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final Matrix mtx = new Matrix();
        mtx.postRotate(rotate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        return bitmap;
    }

    /**
     * Returns 1 when the source already fits. Otherwise it keeps doubling while half the source,
     * divided by the factor, still exceeds the target in both dimensions. For a 4000 by 3000
     * source and a 400 by 300 target, the halves are 2000 and 1500, and the factor goes 1, 2, 4,
     * 8; it stops because 2000/8 = 250 is not above 400. The decode is then 500 by 375, which is
     * no smaller than the target.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 源图片宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 取最大的2的幂作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (heightRatio / inSampleSize > reqHeight
                    && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Two passes over the file: the first reads only the bounds, and the second decodes with the
     * computed factor. The target height follows the source's aspect ratio; for example, a 4000 by
     * 3000 image with reqWidth 400 gives a ratio of 0.75 and a target height of 300.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file,
                                                     int reqWidth) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // 调用上面定义的方法计算inSampleSize值
        float rate = ((float) options.outHeight / options.outWidth);

        final int reqHeight = (int) (reqWidth * rate);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Same two-pass decode for a stream. The buffered wrapper is marked with an unlimited read
     * limit, so it can replay everything the bounds pass consumed.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream fis,
                                                       int reqWidth) {
        final Rect outPadding = new Rect(0, 0, 0, 0);
        final InputStream in = new BufferedInputStream(fis);
        in.mark(Integer.MAX_VALUE);
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, outPadding, options);
        // 调用上面定义的方法计算inSampleSize值
        float rate = ((float) options.outHeight / options.outWidth);

        final int reqHeight = (int) (reqWidth * rate);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        // The stream was already read once by the bounds pass, so it is reset to the mark before
        // this second decode.
        try {
            in.reset();
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeStream(in, outPadding, options);
    }

    /**
     * Handles the camera or gallery result. It decodes a reduced bitmap, then a task orients or
     * resizes it, saves it to mTakePhotoFile and shows it. Any non-OK result finishes the activity
     * with RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bmp = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // 从照相机中获取图片，按400的宽度采样解析
                    bmp = decodeSampledBitmapFromFile(mTakePhotoFile, 400);
                    break;
                case REQUEST_CODE_IMAGE:
                    // 从相册中获取图片，采用较低的分辨率解析
                    Uri uri = data.getData();
                    ContentResolver cr = getContentResolver();
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // A fixed 1/4 scale per side; for example, a 4000 by 3000 image decodes at
                        // 1000 by 750. If the Uri cannot be opened, the exception is only logged
                        // and bmp stays null.
                        options.inSampleSize = 4;
                        bmp = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
                                options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // The anonymous task captures this copy; bmp itself is assigned more than once, so
            // Java would not let the task capture it.
            final Bitmap finalBmp = bmp;
            // A failed decode finishes without calling setResult, so the caller gets the
            // activity's default RESULT_CANCELED and no data.
            if (finalBmp == null) {
                Toast.makeText(this, "添加图片失败", Toast.LENGTH_SHORT)
                        .show();
                finish();
            } else {
                // The dialog ignores back presses, but its negative button cancels the whole
                // activity with RESULT_CANCELED.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在裁剪图片，请稍候");
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_CANCELED, null);
                        finish();
                    }
                });
                progressDialog.show();

                // call rotates or resizes the bitmap, records its size and saves it. onSuccess
                // loads the saved file into the ImageView, and onFinally always dismisses the
                // progress dialog.
                SafeAsyncTask<File> saveBitmapTask = new SafeAsyncTask<File>() {
                    @Override
                    public File call() throws Exception {
                        Bitmap bitmap = finalBmp;
                        // The EXIF tag is read from the camera's own file before saveBitmap writes
                        // the rotated result, because the orientation must come from the original
                        // capture.
                        if (requestCode == REQUEST_CODE_CAMERA && mTakePhotoFile != null && mTakePhotoFile.exists()) {
                            // 照相机中获取的图片，图片方向可能发生偏移，需要调整图片角度
                            int degrees = resolveBitmapOrientation(mTakePhotoFile);
                            bitmap = applyOrientation(bitmap, degrees);
                        } else if (requestCode == REQUEST_CODE_IMAGE) {
                            // 从相册中获取的图片进行缩放
                            bitmap = UiUtil.reSizeBitmap(bitmap, 400);
                        }
                        mImgWidth = bitmap.getWidth();
                        mImgHeight = bitmap.getHeight();
                        // Gallery images have no file yet, so they get a new generated name;
                        // camera images reuse the name of the captured file.
                        if (mTakePhotoFile == null) {
                            mTakePhotoFile = UiUtil.saveBitmap(bitmap, UiUtil.getPhotoFileName());
                        } else {
                            mTakePhotoFile = UiUtil.saveBitmap(bitmap, mTakePhotoFile.getName());
                        }
                        return mTakePhotoFile;
                    }

                    @Override
                    protected void onSuccess(File file) throws Exception {
                        mImageView.setImageBitmap(BitmapFactory.decodeFile(mTakePhotoFile.getPath()));
                        Ln.d("onActivityResult,onSuccess:" + file.getPath());
                    }

                    @Override
                    protected void onFinally() throws RuntimeException {
                        progressDialog.dismiss();
                    }
                };
                saveBitmapTask.execute();

                // The first-use tip is scheduled 500 ms after the task starts, whether or not the
                // save has finished.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFirstAddMarkerTip();
                    }
                }, 500);
            }
        } else {
            Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT)
                    .show();
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * Adjust mode replies with UPDATE so the caller replaces the existing photo; the other modes
     * reply with OK.
     */
    public void onConfirmClick(View view) {
        if (mType.equals(TYPE_ADJUST)) {
            back(ADJUST_RESULT_UPDATE);
        } else {
            back(ADJUST_RESULT_OK);
        }
    }

    //删除图片，非调整模式下为取消
    public void onClearClick(View view) {
        // Both branches still return the full current state through back; only the result code
        // differs.
        if (AdjustImageActivity.TYPE_ADJUST.equals(mType)) {
            back(AdjustImageActivity.ADJUST_RESULT_DELETE);
        } else {
            back(AdjustImageActivity.ADJUST_RESULT_CANCEL);
        }
    }

    /**
     * Shows a one-time hint below the marker. The preference flag is written before the popup is
     * shown, so it is set even if the popup is dismissed at once. The check accepts a PM2.5 value
     * of zero.
     */
    private void showFirstAddMarkerTip() {
        if (mPm25 >= 0 && !SPreferences.getBoolean(this, TIP_FIRST_ADD_WATER_MARKER, false)) {
            SPreferences.putBoolean(this, TIP_FIRST_ADD_WATER_MARKER, true);
            View contentView = getLayoutInflater().inflate(R.layout.popupwindo_adjust_tip, null);// 设置弹框的布局
            final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 宽高

            // 设置背景才能响应外部区域点击事件
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            //允许外部区域点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(mMarkerParent);
            Ln.d("show unbind text");
            // Any touch on the tip dismisses it; returning false leaves the event unconsumed.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // back already calls finish, so the caller receives CANCEL together with the current
        // PhotoObject.
        back(ADJUST_RESULT_CANCEL);
        finish();
    }


    // 使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName() {
        // The pattern yields IMG_ followed by the date and time, with a .png suffix added.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".png";
    }

    /**
     * Expects mTakePhotoFile to be set. In camera and adjust modes onCreate sets it; in gallery
     * mode only the save task does.
     */
    public void back(int resultCode) {
        mPhotoObject = new PhotoObject();
        mPhotoObject.setFilePath(mTakePhotoFile.getPath());
        mPhotoObject.setRateX(mRateX);
        mPhotoObject.setRateY(mRateY);
        mPhotoObject.setWidth(mImgWidth);
        mPhotoObject.setHeight(mImgHeight);
        mPhotoObject.setPosition(mPosition);
        // A null marker id is what onCreate's last branch reads as "marker hidden" when the photo
        // is adjusted again.
        if (mWithWidget) {
            mPhotoObject.setMarkerId(mWaterMarkerId);
        } else {
            mPhotoObject.setMarkerId(null);
        }
        Ln.d("serverId:"+mWaterMarkerId);
        Intent data = new Intent();
        data.putExtra(INTENT_DATA, mPhotoObject);
        setResult(resultCode, data);
        finish();
    }

    /**
     * Backs the popup grid. setData puts a "no icon" entry, with server id -1 and a null URL, in
     * front of the local markers. It appends on each call, so it is used once per new adapter.
     */
    private class WaterMarkersAdapter extends BaseAdapter {
        private List<WaterMarker> mList = new ArrayList<>();

        public WaterMarkersAdapter() {
        }

        public void setData(List<WaterMarker> waterMarkers) {
            WaterMarker markerEmpty = new WaterMarker();
            markerEmpty.setId(-1);
            markerEmpty.setServerId(WATER_MARKER_ID_UN_USE);
            markerEmpty.setUrl(null);
            mList.add(markerEmpty);
            mList.addAll(waterMarkers);
        }


        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();

        }

        @Override
        public WaterMarker getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when one is available; an entry with a null URL shows the
            // empty-marker drawable instead of loading an image.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_water_marker_gridview_icon, null);
            }
            ImageView waterMarkerImg = (ImageView) convertView.findViewById(R.id.waterMarker);
            WaterMarker waterMarker = getItem(position);

            if (waterMarker.getUrl() == null) {
                waterMarkerImg.setImageResource(R.drawable.water_marker_empty);
            } else {
                ImageLoader.getInstance()
                        .displayImage(
                                waterMarker.getUrl(), waterMarkerImg);
            }

            return convertView;
        }
    }
}
