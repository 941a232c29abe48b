/*
 * Bridges a Cocos2d-x game to Android photo capture, gallery picking, URL opening, version lookup
 * and market updates through static methods that share one stored Activity. camera and gallery
 * record target names in static fields, then check or request permissions and launch an activity.
 * Results come back through onActivityResult and onRequestPermissionsResult. Those copy the taken
 * or picked image into an app-private file, shrunk by scal when it is large, and report it to
 * native code on the GL thread. init must run before any method that uses the Activity.
 */
package org.cocos2dx.sdk_utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.cpp.BluetoothUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Iqitool {


    /**
     * Set by init and used by most methods here to start activities, check permissions, open files
     * and show toasts; it stays null until init runs.
     */
    private static Activity mContext;

    private static Iqitool instance;

    /**
     * Path of the image being handled: the camera output file set by openCamera, or the gallery
     * file path resolved in onActivityResult.
     */
    private static String imageUrl;
    /**
     * Holds the output directory rather than the photo; mTempFileUri holds the photo's file URI
     * and, once set, stays set for later results.
     */
    private static File mTempFile;
    private static Uri mTempFileUri;

    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    /**
     * Codes 1 and 2 serve both as activity request codes and as permission request codes; each
     * handler's switch tells them apart only by which callback receives them.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 4;// 定位权限(安卓6.0以上使用)
    public static final int REQUEST_CODE_GPS = 5;

    /**
     * Path of the last recompressed copy written by scal; it is left unchanged when scal returns
     * the original file.
     */
    public static String scalpath = "";

    /**
     * Set by camera or gallery and read later in the result handlers; the camera callback reports
     * cocurl+cocimage, the gallery callback only cocimage.
     */
    public static String cocurl = "";
    public static String cocimage = "";


    /**
     * Default base directory; camera overwrites it with the external storage root plus /data/data/
     * before opening the camera.
     */
    public static String pathurl = "/storage/emulated/0/";
    /**
     * Must be called with the hosting Activity before any call that uses mContext; a later call
     * replaces the stored one.
     */
    public static void init(Activity context){
        mContext=context;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; it is needed
     * only for the two non-static result handlers.
     */
    public static Iqitool getInstance() {
        if (instance==null){
            instance = new Iqitool();
        }
        return instance;
    }

    /**
     * The start is posted to the UI thread; ACTION_VIEW lets the system choose an app for the URI,
     * and ActivityNotFoundException is thrown inside the posted task if none can handle it.
     */
    public static void openUrl(final String url) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    public static void camera(String urlAndImage){
        // urlAndImage must hold at least one comma: "dir/,a.png" gives cocurl "dir/" and cocimage
        // "a.png". Without a comma, parts[1] throws.
        String[] parts = urlAndImage.split(",");
        cocurl = parts[0];
        cocimage = parts[1];
        pathurl = Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/data/";
        // 如果在6.0以上,则需动态申请权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CAMERA);
            int hasWriteSDPermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED &&
                    hasWriteSDPermission == PackageManager.PERMISSION_GRANTED) {
                openCamera(pathurl);
            }else{
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.
                        WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_CAREMA);
            }
        } else {
            openCamera(pathurl);
        }
    }


    //选择图片
    public static void gallery(String imageName){
        // Only the file name is stored; cocurl keeps whatever an earlier camera call set.
        cocimage = imageName;
        // The same permission pair as in camera is checked before the picker opens; the reply
        // arrives under PHOTO_REQUEST_GALLERY.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CAMERA);
            int hasWriteSDPermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED &&
                    hasWriteSDPermission == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }else{
                ActivityCompat.requestPermissions(mContext,  new String[]{Manifest.permission.CAMERA,Manifest.permission.
                        WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_GALLERY);
            }
        } else {
            openGallery();
        }
    }




    /**
     * 打开相机，建立临时文件保存拍的照片
     *
     * @param dirPath
     */
    public static void openCamera(String dirPath) {

        File img = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory is created with all parents if missing; the photo file itself is written
        // by the camera app.
        mTempFile = new File(dirPath);
        if (!mTempFile.exists()) {
            mTempFile.mkdirs();
        }
        // dirPath must end with a separator because the file name is appended directly.
        imageUrl = dirPath + getPhotoFileName();
        img = new File(imageUrl);
        mTempFileUri = Uri.fromFile(img);
        // From API 24 on, a file URI handed to another app throws, so the file is shared through
        // FileProvider, whose authority string has to match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.aiqi.miminirobot.fileprovider", img));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
        }
        // With EXTRA_OUTPUT set, the image goes to that file rather than into the result intent,
        // so the result handler reads imageUrl.
        mContext.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * 打开系统图库，显示所有照片
     */
    public static void openGallery() {
        // ACTION_PICK on the external images collection returns a content URI in the result data,
        // which getRealFilePath turns into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mContext.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Not static, so results reach it only through an instance such as the one getInstance
     * returns; codes other than those handled below are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent picdata) {

        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // resultCode is not checked here and a null intent skips the branch. If
                // getRealFilePath gives null, readStream throws and the catch below prints it, so
                // no callback runs.
                if (picdata != null) {

                    Uri uri = picdata.getData();
                    imageUrl = getRealFilePath(mContext, uri);
                    Log.d("imageUrl = ", String.valueOf(imageUrl));
                    try {
                        byte[] imagebytes = readStream(imageUrl);
                        Log.d("cocimage = ", cocimage);
                        // MODE_PRIVATE replaces any existing file of that name in the app's files
                        // directory; sync forces the bytes to disk before native code is told to
                        // read it.
                        FileOutputStream outS = mContext.openFileOutput(cocimage, Context.MODE_PRIVATE);
                        outS.write(imagebytes);
                        outS.getFD().sync();
                        outS.close();

                        // Only the scaled copy is removed; the picked gallery original stays where
                        // it is.
                        deleteLocalImage(scalpath);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                cameraCallback(cocimage);
                            }
                        });
                    }catch (IOException e) {
                       e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            //拍照
            case PHOTO_REQUEST_CAREMA:
                if (hasSdcard()) {
                    // mTempFileUri is set only by openCamera, so a null value means no capture was
                    // started. A cancelled or failed capture returns a code other than RESULT_OK.
                    if (resultCode == Activity.RESULT_OK && mTempFileUri != null) {
                        saveto(imageUrl);
                    }

                }
                break;
            case REQUEST_CODE_GPS:
                if (BluetoothUtils.getInstance().GPSisOPen()) {
                    //android 6.0后已经GPS设备权限后，还需要类似的蓝牙，定位权限。
                    if (!BluetoothUtils.getInstance().checkLocationPermission()) {
                        BluetoothUtils.getInstance().requestLocationPermission();
                    }
                }

                break;

            default:
                break;
        }
    }


    /**
     * 判断是否有SD卡
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取SD卡上的image目录
     */
    public static File getSDPath() {
        File sdDir = new File(Environment.getExternalStorageDirectory(), "image");
        if (!sdDir.exists()) {
            sdDir.mkdir();
        }

        return sdDir;
    }

    /**
     * 用当前时间给取得的图片命名
     */
    public static String getPhotoFileName() {
        // The name is the current epoch milliseconds plus .png, so two calls within one
        // millisecond produce the same name.
        Date date = new Date(System.currentTimeMillis());
        return date.getTime() + ".png";
    }



    /**
     * Implemented in native code; the callers here invoke it on the GL thread through
     * Cocos2dxHelper.runOnGLThread.
     */
    public static native void cameraCallback(String str);



    /**
     * The granted branches are empty, so a grant opens nothing here; only camera and location
     * denials show a toast.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        switch (requestCode) {
            //相机 + 读写权限
            case PHOTO_REQUEST_CAREMA:
                // Indexes 0 and 1 follow the order CAMERA, WRITE_EXTERNAL_STORAGE used in the
                // request. An interrupted request answers with empty arrays, which counts as denied.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(mContext, "您没有授权相机或读写权限，请在设置中打开授权", Toast.LENGTH_LONG).show();

                }
                break;
            //读写权限
            case PHOTO_REQUEST_GALLERY:

                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                }

                break;

            case REQUEST_CODE_ACCESS_COARSE_LOCATION:
                // Location asks for a single permission, so only index 0 is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(mContext, "您没有授权定位权限，关闭此权限可能无法连接设备," +
                            "请打开此权限", Toast.LENGTH_LONG).show();

                }

                break;
            default:
                break;
        }
    }


    /**
     * Reads the file that scal returns in 1024-byte chunks: the original when it is under 512,000
     * bytes, otherwise a recompressed JPEG copy.
     */
    public static byte[] readStream(String  imagepath) throws Exception {

        File scalfile = scal(imagepath);

        FileInputStream is = new FileInputStream(scalfile);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte []buff = new byte[1024];

        int len = -1;
        while (-1 != (len = is.read(buff))) {
            baos.write(buff, 0, len);
        }

        baos.close();
        is.close();

        byte [] data = baos.toByteArray();
        return data;
    }





    /**
     * Copies the possibly shrunk photo into the app-private file named cocimage, deletes the
     * camera output and the scaled copy, then reports cocurl+cocimage, so dir/ and a.png give
     * dir/a.png; on any exception the trace is printed and no callback runs.
     */
    public static void saveto(String imagepath){

        try {
            byte[] imagebytes = readStream(imagepath);

            FileOutputStream outS = mContext.openFileOutput(cocimage, Context.MODE_PRIVATE);
            outS.write(imagebytes);
            outS.getFD().sync();
            outS.close();

            deleteLocalImage(imagepath);
            deleteLocalImage(scalpath);

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    cameraCallback(cocurl+cocimage);
                }
            });

        }catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Exceptions are swallowed, and File.delete removes a directory only when it is empty.
     */
    public static void deleteLocalImage(String picpath) {
        try {// 先将本地文件删除
            File f = new File(picpath);
            if (f.exists() || f.isDirectory()) {
                f.delete();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Files under MAX_SIZE are returned untouched. Larger ones are decoded at reduced size and
     * written as a quality-50 JPEG to a new file from createImageFile, whose path is stored in
     * scalpath.
     */
    public static File scal(String fileName) {

        File file = new File(fileName);
        long filesize = file.length();
        long MAX_SIZE = 512 * 1000;//图片最大500KB
        if (filesize < MAX_SIZE) {
            return file;
        } else {


        BitmapFactory.Options op = new BitmapFactory.Options();// 创建一个新的对象
        op.inJustDecodeBounds = true;// 不会真正加载图片，而是得到图片的宽高信息。
        BitmapFactory.decodeFile(fileName, op);
        // 计算图片缩放比例
        int bitmapOutHeight = op.outHeight;//得到图片的高,BitmapFactory.Options的outWidth 和 outHeight属性会在不分配内存的
        int bitmapOutWidth = op.outWidth;//情况下获取到图片的尺寸，这样可以方便调整分辨率，节约内存，获取图片所占的内存大小
        // The square root of the size ratio is taken because pixel count grows with the square of
        // each side: 2,048,000 bytes gives ratio 4, scale 2.0 and inSampleSize (int)2.5 = 2,
        // halving each side.
        final double scale = Math.sqrt((float) filesize / MAX_SIZE);

        op.outHeight = (int) (bitmapOutHeight / scale);
        op.outWidth = (int) (bitmapOutWidth / scale);
        // The decoder uses inSampleSize as a power of two and rounds other values down, so scale
        // 3.0 gives (int)3.5 = 3, decoded as 2.
        op.inSampleSize = (int) (scale + 0.5);


        // Bounds-only mode is switched off so that the second decode returns pixels.
        op.inJustDecodeBounds = false;
        Bitmap newbmp = BitmapFactory.decodeFile(fileName, op);


        int quality = 50;//压缩质量
        Uri uri = createImageFile();
        scalpath = uri.getPath();
        file = new File(scalpath);

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                newbmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.getFD().sync();//强制同步到磁盘
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        Log.d("","sss ok "+file.length());
        // Frees the bitmap's pixel memory once the compressed copy is written.
        if (!newbmp.isRecycled()) {
            newbmp.recycle();
        }
        }
        return file;
    }


    public  static Uri createImageFile(){
        // createTempFile inserts generated characters between the prefix and .jpg, so two calls in
        // the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();

        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If createTempFile failed, image is null and Uri.fromFile throws NullPointerException.
        return  Uri.fromFile(image);
    }

    /**
     * Copies all of source into dest starting at position 0, replacing dest's contents; IO errors
     * are printed, not rethrown.
     */
    public static void copyFileUsingFileChannels(File source, File dest){
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the manifest versionName, or an empty string if the package lookup fails.
     */
    public static String getAppVersion(){
        String version = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static native void updateToast( );
    public static void checkUpdate(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK's own dialog is turned off and checks run only on Wi-Fi, so the listener
                // below decides what the user sees.
                XiaomiUpdateAgent.setUpdateAutoPopup(false);
                XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);

                XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

                        Log.d("code = = ","ceode + "+updateStatus);
                        // Only status 0 is acted on: the native updateToast is queued on the GL
                        // surface view's thread.
                        switch (updateStatus) {

                            case 0:
                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("ceshi runOnUI","runUi");
                                        updateToast();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
                //主动调用SDK的更新接口
                XiaomiUpdateAgent.update(mContext);
            }
        });

    }


    /**
     * Maps a URI to a file path. No scheme or the file scheme gives the path part, and the content
     * scheme reads the media DATA column of the first row. Any other scheme, a null URI, a null
     * cursor or an empty result gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    public static void gotoAppStore() {
        XiaomiUpdateAgent.arrange();
    }

}
