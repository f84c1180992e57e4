/*
 * Lets an activity or fragment take a camera photo or pick one from the gallery, then turns the
 * result into a size-reduced JPEG file and bitmap. A doTakePhoto or doChoosePhoto overload sets
 * FILENAME and the optional preview view, deletes the old file and starts the picker. The host
 * then passes its activity result to the callback from setCallback. That callback samples,
 * compresses, optionally stamps text, writes the file and returns its path, File and Bitmap.
 * External storage paths are used when media is mounted, and the app's /data/data folder
 * otherwise. Static helpers round, scale and watermark bitmaps.
 */
package com.zalvania.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvania.seventyoreighty.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 类描述：拍照上传
 */
public class ChoosePhoto {

    /**
     * When set, launches go through the fragment so the result arrives in its onActivityResult,
     * and getResult re-reads the activity from it.
     */
    Fragment fragment;
    Activity activity;
    private final String SDCARDROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator;
    private String FOLDER_BASE;
    private String FOLDER_SDCARD_IMAGE = "headImage" + File.separator;
    private String FILENAME;
    private ImageView imageView = null;
    /**
     * Request code for the camera launch; the host must pass it back unchanged so getResult takes
     * the camera branch.
     */
    public static final int PHOTOHRAPH = 1001;
    /**
     * Request code for the gallery pick; getResult reads the picked content URI from the returned
     * intent.
     */
    public static final int PHOTOZOOM = 1002;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Source image of the current result: a file URI for the camera, or the intent's content URI
     * for the gallery; null means no image.
     */
    private Uri imguri = null;
    private String filename = "";
    /**
     * Built up in the constructors by appending the package folder, giving /data/data/<package>/
     * as the fallback when external media is not mounted.
     */
    private String systemDataPath = File.separator + "data" + File.separator
            + "data" + File.separator;// + app包名
    private String uploadImgPath = "";
    String APP_PACKAGE;
    /**
     * Set by doTakePhoto or doChoosePhoto to the external target file; getResult checks it when
     * the camera returns an intent without a URI.
     */
    File picture;
    /**
     * Text marker; when non-empty, getResult stamps the app name, this marker and the current
     * millis onto the image.
     */
    String mFlag = null;

    /**
     * The host calls this from onActivityResult with the raw arguments; a null return means no
     * usable image, and a map means the file was written.
     */
    public interface ResultCallback {
        HashMap<String, Object> getResult(int requestCode, int resultCode,
                                          Intent data);
    }

    /**
     * Builds a new callback on each call, but it reads and updates this instance's fields, so it
     * must belong to the same object that started the picker.
     */
    public ResultCallback setCallback() {
        ResultCallback resultCallback = new ResultCallback() {

            @Override
            public HashMap<String, Object> getResult(int requestCode,
                                                     int resultCode, Intent data) {
                HashMap<String, Object> fileInfo = new HashMap<String, Object>();
                if (requestCode == PHOTOHRAPH) {
                    // The media state is checked again here, and the camera output is looked for
                    // in whichever folder matches the state now.
                    if (isSDCardAvailable()) {
                        if (data != null) {
                            // A camera that wrote the output file may still hand back an
                            // intent without a URI.
                            if (data.getData() == null && !picture.exists()) {
                                Toast.makeText(activity, "您没有拍照图片", Toast.LENGTH_SHORT).show();
                                return null;
                            } else {
                                Log.e("data", data.getData() + "");
                            }
                        }
                        // Same external path the camera was told to write to; its existence is
                        // what proves a photo was taken.
                        File picture = new File(SDCARDROOT + FOLDER_BASE
                                + FOLDER_SDCARD_IMAGE + FILENAME);
                        if (picture.exists()) {
                            imguri = Uri.fromFile(picture);
                            filename = FILENAME;
                        } else {
                            imguri = null;
                            Toast.makeText(activity, "您没有选择拍照图片", Toast.LENGTH_SHORT).show();
                            return null;
                        }

                    } else {
                        // Internal fallback matching the EXTRA_OUTPUT path given to the camera
                        // when no media was mounted.
                        File picture1 = new File(systemDataPath + FILENAME);
                        if (picture1.exists()) {
                            imguri = Uri.fromFile(picture1);
                            filename = FILENAME;
                        } else {
                            imguri = null;
                            Toast.makeText(activity, "您没有选择拍照图片", Toast.LENGTH_SHORT).show();
                            return null;
                        }
                    }

                }

                if (requestCode == PHOTOZOOM) {
                    if(data==null){
                        Toast.makeText(activity, "您没有选择相册图片", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    imguri = data.getData();
                    // Last path segment of the URI; for example .../media/123 gives "123", which
                    // holds no "jpeg" and so is replaced by FILENAME.
                    filename = imguri.getPath().substring(
                            imguri.getPath().lastIndexOf("/") + 1);
                    String lowfilename = filename.toLowerCase(Locale.US);
                    Log.i("imguri", imguri.toString());
                    if (!lowfilename.contains(".jpeg")
                            && !lowfilename.contains("jpeg")) {
                        filename = FILENAME;
                    }
                }

                if (imguri == null) {
                    Toast.makeText(activity, "您没有选择图片", Toast.LENGTH_SHORT).show();
                    fileInfo = null;
                    return fileInfo;
                } else {
                    try {
                        if (fragment != null) {
                            // getActivity returns the activity the fragment is attached to now,
                            // which may differ from the one captured in the constructor.
                            activity = fragment.getActivity();
                        }
                        ContentResolver cr = activity.getContentResolver();
                        byte[] mContent = readStream(cr
                                .openInputStream(Uri.parse(imguri.toString())));
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // First pass decodes only the dimensions into opts.outWidth, so no pixel
                        // memory is allocated before the sample size is chosen.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(mContent, 0,
                                mContent.length, opts);
                        // 压缩图片
                        opts.inJustDecodeBounds = false;
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        // Targets about 320 px of width. For example, a width of 640 gives 2.0 and
                        // a sample size of 2; 400 gives 1.25, which is under 1.4, so the factor is
                        // 1; 480 gives 1.5 and truncates to 1.
                        float degree = (float) opts.outWidth / 320;
                        if (degree < 1.4) {
                            degree = 1;
                        }
                        opts.inSampleSize = (int) degree;
                        Bitmap photoViewBitmap = BitmapFactory.decodeByteArray(
                                mContent, 0, mContent.length, opts);

                        // Replaces the decoded bitmap with one re-decoded from JPEG bytes of about
                        // 100 KB or less, so JPEG artifacts carry into the saved file and the
                        // preview.
                        photoViewBitmap = compressImage(photoViewBitmap);

                        // Stamping happens after compression, so the text is drawn at full
                        // sharpness on the already reduced image.
                        if (mFlag != null && !mFlag.equals("")) {
                            photoViewBitmap = drawTextToBitmap(activity,
                                    photoViewBitmap, activity.getString(R.string.app_name) + mFlag + System.currentTimeMillis());
                        }

                        File file = null;

                        // Output always goes to FILENAME in the folder picked by the media state,
                        // so each new result overwrites the previous one with the same name.
                        if (!isSDCardAvailable()) {

                            uploadImgPath = systemDataPath + FILENAME;
                            file = new File(uploadImgPath);
                            file.createNewFile();
                            BufferedOutputStream bos = new BufferedOutputStream(
                                    new FileOutputStream(file));
                            photoViewBitmap.compress(
                                    Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                        } else {
                            uploadImgPath = SDCARDROOT + FOLDER_BASE
                                    + FOLDER_SDCARD_IMAGE + FILENAME;
                            file = new File(uploadImgPath);
                            file.createNewFile();
                            BufferedOutputStream bos = new BufferedOutputStream(
                                    new FileOutputStream(file));
                            photoViewBitmap.compress(
                                    Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();

                        }

                        if (photoViewBitmap != null) {
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageBitmap(photoViewBitmap);
                                // Cleared after one use so that a later pick made without a view
                                // does not update this one.
                                imageView = null;
                            } else {
                                Log.e("----", "空空");
                            }
                            // Keys the caller reads: "filePath" as a String, "file" as a File and
                            // "bitmap" as the final Bitmap.
                            fileInfo.put("filePath", uploadImgPath);
                            fileInfo.put("file", file);
                            fileInfo.put("bitmap", photoViewBitmap);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in reading, decoding or writing, including a stream that
                        // cannot be opened, makes the whole result null.
                        fileInfo = null;
                    }
                }
                return fileInfo;
            }
        };
        return resultCallback;
    }

    /**
     * 构造函数
     *
     * @param activity   activity
     * @param FOLDER     存储路径 例AA
     * @param imageView  预览图片的View
     */
    public ChoosePhoto(Activity activity, String FOLDER, ImageView imageView) {
        this.activity = activity;
        // The folder name is taken relative to the external storage root; for "AA", images go to
        // <root>/AA/headImage/.
        FOLDER_BASE = FOLDER + File.separator;
        // Default name used until a doTakePhoto or doChoosePhoto overload with a name replaces it.
        FILENAME = "tmp.jpeg";
        this.imageView = null;
        this.imageView = imageView;
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info != null) {
            APP_PACKAGE = info.packageName + File.separator;
        } else {
            APP_PACKAGE = "MyApp" + File.separator;
            Toast.makeText(activity,
                    "未获取到应用包名,将图片存到默认的文件夹/data/data/MyApp/image中", Toast.LENGTH_SHORT).show();
        }
        // With the package name found, for example, this becomes /data/data/<package>/; otherwise
        // it becomes /data/data/MyApp/.
        systemDataPath = systemDataPath + APP_PACKAGE;
        // The external folder must exist before the camera is asked to write into it.
        CreatFile();
    }

    /**
     * 选择图片
     *
     * @param activity
     * @param FOLDER   存储路径 例AA
     * @param flag     绘制到图片上的文字标记，为空则不绘制
     */
    public ChoosePhoto(Activity activity, String FOLDER, String flag) {
        this.activity = activity;
        FOLDER_BASE = FOLDER + File.separator;
        FILENAME = "tmp.jpeg";
        imageView = null;
        // A null or empty flag turns off text stamping in getResult.
        mFlag = flag;
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info != null) {
            APP_PACKAGE = info.packageName + File.separator;
        } else {
            APP_PACKAGE = "MyApp" + File.separator;
            Toast.makeText(activity,
                    "未获取到应用包名,将图片存到默认的文件夹/data/data/MyApp/image中", Toast.LENGTH_SHORT).show();
        }
        systemDataPath = systemDataPath + APP_PACKAGE;
        CreatFile();
    }

    /**
     * 构造函数
     *
     * @param fragment
     * @param FOLDER   存储路径 例AA
     */
    public ChoosePhoto(Fragment fragment, String FOLDER) {
        this.fragment = fragment;
        // The fragment must already be attached here, since its activity is used at once for the
        // package lookup and toasts.
        activity = fragment.getActivity();
        FOLDER_BASE = FOLDER + File.separator;
        FILENAME = "tmp.jpeg";
        imageView = null;
        PackageInfo info = null;
        try {
            info = fragment.getActivity().getPackageManager()
                    .getPackageInfo(fragment.getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info != null) {
            APP_PACKAGE = info.packageName + File.separator;
        } else {
            APP_PACKAGE = "MyApp" + File.separator;
            Toast.makeText(activity,
                    "未获取到应用包名,将图片存到默认的文件夹/data/data/MyApp/image中", Toast.LENGTH_SHORT).show();
        }
        systemDataPath = systemDataPath + APP_PACKAGE;
        CreatFile();
    }

    /**
     * 删除访问的该图片
     *
     * @param file
     */
    public void DeleteFile(File file) {
        if (file != null)
            file.delete();
    }

    public void ClearImage(ArrayList<File> imgList) {
        // Deletes each listed file in order; every entry must be non-null, and a missing file is
        // skipped silently by File.delete.
        for (int i = 0; i < imgList.size(); i++) {
            imgList.get(i).delete();
        }
    }

    /**
     * 拍照功能
     *
     * @param PhotoName 图片名称
     * @param imageView 预览图片的View
     */
    public void doTakePhoto(String PhotoName, ImageView imageView) {
        this.imageView = null;
        // The caller's name gets ".jpeg" appended, so "head" becomes head.jpeg in both the camera
        // target and the saved output.
        FILENAME = PhotoName + ".jpeg";
        this.imageView = imageView;
        doTakePhoto();

    }

    /**
     * 拍照功能
     *
     * @param PhotoName 图片名称
     */
    public void doTakePhoto(String PhotoName) {
        imageView = null;
        FILENAME = PhotoName + ".jpeg";
        doTakePhoto();

    }

    /**
     * 拍照
     */
    public void doTakePhoto() {
        // Removes any earlier file so that its presence after the camera returns proves a new
        // photo; the external path is deleted even when the internal folder will be used.
        picture = new File(SDCARDROOT + FOLDER_BASE + FOLDER_SDCARD_IMAGE
                + FILENAME);
        if (picture != null) {
            picture.delete();
        }
        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        // The camera writes straight to this file URI, which is why getResult looks for the file
        // rather than for data in the intent.
        if (isSDCardAvailable()) {
            getImageByCamera.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(SDCARDROOT + FOLDER_BASE
                            + FOLDER_SDCARD_IMAGE, FILENAME)));

        } else {
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(systemDataPath, FILENAME)));
        }
        // Fragment takes priority so the result reaches the fragment; with neither set, nothing is
        // launched.
        if (fragment != null) {
            fragment.startActivityForResult(getImageByCamera, PHOTOHRAPH);
        } else if (activity != null) {
            activity.startActivityForResult(getImageByCamera, PHOTOHRAPH);
        }

    }

    /**
     * 打开相册图片
     *
     * @param PhotoName 图片名称
     * @param imageView 预览图片的ImageView
     */
    public void doChoosePhoto(String PhotoName, ImageView imageView) {
        this.imageView = null;
        FILENAME = PhotoName + ".jpeg";
        this.imageView = imageView;
        doChoosePhoto();
    }

    /**
     * 打开相册图片
     *
     * @param PhotoName 图片名称
     */
    public void doChoosePhoto(String PhotoName) {
        imageView = null;
        FILENAME = PhotoName + ".jpeg";
        doChoosePhoto();
    }

    /**
     * 打开相册图片
     */
    public void doChoosePhoto() {
        picture = new File(SDCARDROOT + FOLDER_BASE + FOLDER_SDCARD_IMAGE
                + FILENAME);
        if (picture != null) {
            picture.delete();
        }
        // Picks from external media images; the chosen content URI comes back in the result
        // intent's data.
        Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
        getImageByalbum.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        if (fragment != null) {
            fragment.startActivityForResult(getImageByalbum, PHOTOZOOM);
        } else if (activity != null) {
            activity.startActivityForResult(getImageByalbum, PHOTOZOOM);

        }

    }

    /**
     * @param bitmap
     * @return 压缩图片，压缩图片到100k以下
     */
    public Bitmap compressImage(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality steps are 100, then 81, 71, 61 and so on down to 1, at most ten encodes; the
        // loop stops once the integer KB count is 100 or less, so up to 103423 bytes passes.
        int options = 81;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int length = baos.toByteArray().length;
        while (options > 0 && length / 1024 > 100) {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            length = baos.toByteArray().length;
            options -= 10;
        }
        // The bytes from the last encode are decoded back into a new Bitmap; only its pixels carry
        // over, and getResult encodes again when writing the file.
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap2;
    }

    /**
     * 判断该应用下是否有SD卡
     *
     * @return
     */
    public boolean isSDCardAvailable() {
        // True only for the MEDIA_MOUNTED state; read-only or missing media counts as unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public byte[] readStream(InputStream inStream) throws Exception {
        // Copies the whole stream into memory in 1 KB chunks, then closes both streams; the full
        // image bytes are needed for the two decode passes.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    private void CreatFile() {
        // Only the external folder is created here; the internal /data/data path is used as it
        // stands.
        File destDir = new File(SDCARDROOT + FOLDER_BASE
                + FOLDER_SDCARD_IMAGE);
        if (!destDir.exists()) {
            try {
                destDir.mkdirs();
            } catch (Exception e) {

            }

        }
    }

    public Bitmap postRotateBitmap(String picUri, Bitmap photoViewBitmap) {
        // picUri must be a filesystem path that ExifInterface can open; a content URI string
        // yields no EXIF and no rotation.
        int degree = getExifOrientation(picUri);
        Log.i("picUri", "路径为->" + picUri + "旋转的角度->" + degree);
        if (degree != 0) {
            // 旋转图片 动作
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // 创建新的图片
            photoViewBitmap = Bitmap.createBitmap(photoViewBitmap, 0, 0,
                    photoViewBitmap.getWidth(), photoViewBitmap.getHeight(),
                    matrix, true);
        }

        return photoViewBitmap;

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; a missing tag, a read error or a
     * mirrored or normal orientation all give 0.
     */
    private int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Log.e("test", "cannot read exif", ex);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            // Only the three pure rotations are handled; flip values fall through and leave the
            // degree at 0.
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

            }
        }

        return degree;
    }

    /**
     * 把图片变成圆角
     *
     * @param bitmap
     * @return 需要改变的图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // ARGB_8888 gives the output an alpha channel, so the cut-off corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // 防止锯齿
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // 绘制圆角矩形作为遮罩
        canvas.drawRoundRect(rectF, 30.0f, 30.0f, paint);
        // 设置两张图片相交时的模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, source pixels are kept only where the grey rounded rectangle was drawn, so
        // the image takes the mask's 30 px corner radius.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * 对图片进行缩放处理 宽高依次缩放，
     *
     * @param src        原始图片源
     * @param wishWidth  缩放宽
     * @param wishHeight 缩放高
     * @return 返回缩放处理后的图片源
     */
    public static Bitmap scaleWithWH(Bitmap src, double wishWidth,
                                     double wishHeight) {
        // A zero target size or a null source returns the source as it is, with no copy made.
        if (wishWidth == 0 || wishHeight == 0 || src == null) {
            return src;
        }
        // 记录src的宽高
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个matrix 容器
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = (float) (wishWidth / width);
        // Width and height scale on their own, so the aspect ratio may change; for example,
        // 200x100 scaled to 100x100 gives sx 0.5 and sy 1.0.
        float sy = (float) (wishHeight / height);

        // 开始缩放
        matrix.postScale(sx, sy);
        // 创建缩放后的图片

        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);

    }

    public Bitmap drawTextToBitmap(Context gContext,
                                   Bitmap bitmap, String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap.Config bitmapConfig =
                bitmap.getConfig();
// set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
// resource bitmaps are imutable,
// so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        // Drawing needs a mutable bitmap, which the copy above provides in the same config, or
        // ARGB_8888 when the source has none.
        Canvas canvas = new Canvas(bitmap);
// new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
// text color
        paint.setColor(Color.RED);
// text size in pixels
        paint.setTextSize((int) (18 * scale));
        // Text size is 18 density-independent pixels converted with the screen density; for
        // example, a density of 2.0 gives 36 px.
        paint.setDither(true);
        paint.setFilterBitmap(true);

// draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // Centres the text horizontally with its baseline 20 px above the middle; for example,
        // width 320 and text 200 px wide give x = 60, and height 480 gives y = 220.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight()) / 2 - 20;

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }

    /***
     * 给图片添加水印
     *
     * @param src   图片本身
     * @param water 水印
     */
    public static Bitmap watermarkBitmap(Bitmap src, Bitmap water, String title) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        Paint paint = new Paint();
        // The watermark is drawn at alpha 50 out of 255, leaving it mostly transparent over the
        // source.
        if (water != null) {
            int ww = water.getWidth();
            int wh = water.getHeight();
            paint.setAlpha(50);
            // For a 300x200 source and a 50x20 mark, the mark's top left is at (255, 185).
            cv.drawBitmap(water, w - ww + 5, h - wh + 5, paint);// 在src的右下角画入水印
        }

        if (title != null) {

            Typeface font = Typeface.create("宋体", Typeface.BOLD);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.RED);
            textPaint.setTypeface(font);
            textPaint.setTextSize(22);


            // StaticLayout wraps the title to the image width and draws it from the top-left
            // corner in 22 px bold red text.
            StaticLayout layout = new StaticLayout(title, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            layout.draw(cv);


        }
        // The save is undone at once by the restore, so the canvas state ends as it was before
        // these two calls.
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 存储
        return newb;
    }

}
