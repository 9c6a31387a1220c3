/*
 * Bridges a Unity game to Android services: Unity calls the public methods of this activity by
 * name, and results go back as UnitySendMessage calls, mostly to the "Main Camera" object and, for
 * picked images, to "UIMainHall". onCreate must run first, because it fills the static context and
 * clipboard that many helpers read. Picking an image is a chain: OpenCamera or OpenPhoto starts an
 * activity, onActivityResult passes the image to startPhotoZoom, and the crop result returns under
 * PHOTORESOULT. SaveBitmap then writes a circular PNG and reports its name. The returnCode field
 * remembers which picker to reopen after a cancel, and permissions, isForbid and isCheck carry
 * Unity's permission request into checkPermission.
 */
package com.norrira.okey101yalla;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.tortelix.chatinterface.Music.MusicUtils;
import com.norrira.okey101yalla.Util.AdvertisingIdClient;
import com.tortelix.chatinterface.Util.Common;
import com.norrira.okey101yalla.Util.JsonHelper;
import com.tortelix.chatinterface.Util.NotchUtil;
import com.norrira.okey101yalla.Util.ScreenShotListenManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts Unity; besides the lifecycle overrides it holds the camera, gallery, crop,
 * share, permission, captcha, review and device-info entry points that Unity invokes.
 */
public class MainActivity extends UnityPlayerActivity
{

    /**
     * Replaced on every GetGTCaptcha4Init call, so only the most recently built captcha client is
     * kept and verified.
     */
    private GTCaptcha4Client gtCaptcha4Client;

    /**
     * Static handle to the running activity, set in onCreate; the notification, captcha,
     * install-check, navigation-bar and language helpers read it, so they depend on onCreate
     * having run.
     */
    public static Activity context ;
    Context mContext = null;

    /**
     * Filled in onCreate and shared by CopyTextToClipboard and GetTextFromClipboard; before that
     * the read path returns null.
     */
    public static ClipboardManager clipboard = null;
    /**
     * Last title and content passed to StartCheckerService, kept here as well as handed on.
     */
    public static String ServiceTitle = "";
    public static String ServiceContent = "";
    private static String Tag = "GetDeviceID";
    ScreenShotListenManager screenShotListenManager;
    /**
     * Path of the most recent screenshot reported by the listener.
     */
    String pathshotScreen;

    /**
     * Lets start and stop pair up, so the listener is registered at most once and unregistered
     * only when registered.
     */
    boolean isHasScreenShotListener = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This policy only logs disk reads, disk writes and network use on the main thread, so
        // blocking calls such as getIPAddress made on that thread still run.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

        // Must come before any helper or Unity call that reads context or clipboard.
        MainActivity.context = this;
        clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

        String str = JsonHelper.JsonDemo_GetString();
        Log.d(Common.UNITY_TAG, "gjson gjson="+str);
        mContext = this;

        //Handle possible launsh intent
        handleIntent();

        //初始化截屏监听
        screenShotListenManager = ScreenShotListenManager.newInstance(mContext);
        // Listening starts once per activity instance and is stopped again in onDestroy.
        startScreenShotListen();
    }

    /**
     * 启动截屏监听
     */
    private void startScreenShotListen() {
        Log.d("截图测试", "开始" + (screenShotListenManager == null));
        // A second call finds the flag set and returns without adding another listener.
        if (!isHasScreenShotListener && screenShotListenManager != null) {
            Log.d("截图测试", "设置监听");
            screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                public void onShot(String path) {
                    //截图保存的路径
                    pathshotScreen = path;
                    Log.d("截图测试", "获得截图路径：" + path);
                    // Each screenshot path goes to the ScreenshotsListener method on the Unity
                    // "Main Camera" object.
                    UnityPlayer.UnitySendMessage("Main Camera", "ScreenshotsListener", path);

                }
            });

            screenShotListenManager.startListen();
            // Set only after startListen, so stopScreenShotListen knows there is something to
            // stop.
            isHasScreenShotListener = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 禁用截屏监听
        stopScreenShotListen();
    }

    /**
     * 停止截屏监听
     */
    private void stopScreenShotListen() {
        // Resetting the flag lets startScreenShotListen register again if it is called later.
        if (isHasScreenShotListener && screenShotListenManager != null) {
            screenShotListenManager.stopListen();
            isHasScreenShotListener = false;
        }
    }

    /**
     * On API 33 and up, asks for POST_NOTIFICATIONS through the system dialog when it is not yet
     * granted; below API 33 it does nothing. The request uses code 100, which
     * onRequestPermissionsResult passes only to super.
     */
    public void RequestNotificationPermission()
    {
        Log.d(Common.UNITY_TAG, "RequestNotificationPermission=============" );

        Activity mCtx = MainActivity.context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            Log.d(Common.UNITY_TAG, "enableNotification=============111" );
            if (ContextCompat.checkSelfPermission(mCtx, permission) != PackageManager.PERMISSION_GRANTED)
            {
                Log.d(Common.UNITY_TAG, "enableNotification=============22222" );
                ActivityCompat.requestPermissions(mCtx, new String[] { permission }, 100);
                Log.d(Common.UNITY_TAG, "enableNotification=============33333" );
            }



        }
    }


    /**
     * Instance field initialised before any method body runs, so both request methods can read it
     * even though it is declared between them.
     */
    private String permission = Manifest.permission.POST_NOTIFICATIONS;

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial, so in either case this opens the notification settings, while a plain
     * earlier denial shows the system dialog again. Below API 33 it opens settings only when the
     * app's notifications are switched off.
     */
    public void RequestNotificationPermission_1()
    {
        Log.d(Common.UNITY_TAG, "RequestNotificationPermission=============" );


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            Log.d(Common.UNITY_TAG, "enableNotification=============111" );
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED)
            {
                Log.d(Common.UNITY_TAG, "enableNotification=============1111" );
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                {
                    enableNotification(this);
                }
                else
                {
                    Log.d(Common.UNITY_TAG, "enableNotification=============11111" );
                    ActivityCompat.requestPermissions(this, new String[] { permission }, 100);
                }
            }
        }
        else
        {
            Log.d(Common.UNITY_TAG, "enableNotification=============222" );
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled())
            {
                enableNotification(this);
            }

        }
    }


    /**
     * Opens the app's notification settings screen, passing the package and uid both under the
     * Settings extras and under the plain "app_package" and "app_uid" keys. If starting that
     * screen throws, the catch opens the general app details screen instead.
     */
    public static void enableNotification(Context context)
    {
        try
        {
            Log.d(Common.UNITY_TAG, "enableNotification=============" );
            Intent intent = new Intent();
            //直接跳转到应用通知设置的代码：
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme URI names this app, so the details screen shows this app's own
            // entry.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));

            context.startActivity(intent);
        }

    }

    public static int GetAndroidVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Builds the captcha config with a transparent background parameter, binds a client to the
     * static context and registers both listeners; the caller must still call verifyWithCaptcha to
     * show it.
     */
    private void GetGTCaptcha4Init(String ID, String Language, Boolean Debug, int Outtime, Boolean ClickOutsideCanceled , GTCaptcha4Client.OnSuccessListener onSuccessListener , GTCaptcha4Client.OnFailureListener onFailureListener)
    {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("bgColor", "#00000000");

        GTCaptcha4Config configuration = new GTCaptcha4Config.Builder().setDebug(Debug).setLanguage(Language).setTimeOut(Outtime).setCanceledOnTouchOutside(ClickOutsideCanceled).setParams(parameters).build();
        gtCaptcha4Client = GTCaptcha4Client.getClient(MainActivity.context).init(ID ,configuration).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    /**
     * Reads the keys Id, Lan, Debug, Timeout and ClickOutClose from Unity's JSON; the opt getters
     * give "" for a missing string, false for a missing boolean and 0 for a missing timeout.
     */
    public void ShowGTCatcha4(String json)
    {
        try
        {
            JSONObject myJsonObject = new JSONObject(json);
            String id = myJsonObject.optString("Id");
            String  Language= myJsonObject.optString("Lan");
            Boolean Debug= myJsonObject.optBoolean("Debug");
            int Outtime= myJsonObject.optInt("Timeout");
            Boolean ClickOutsideClose= myJsonObject.optBoolean("ClickOutClose");

            // The JSON is parsed on the caller's thread, while the captcha is built and shown on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    GetGTCaptcha4Init(id, Language, Debug, Outtime, ClickOutsideClose, new GTCaptcha4Client.OnSuccessListener() {
                        @Override
                        public void onSuccess(boolean result, String msg) {
                            Log.d("Unity", "onSuccess: b=" + result + ("s=" + msg));
                            // The message string goes unchanged to OnGeetestSuccess; the boolean
                            // result is only logged.
                            UnityPlayer.UnitySendMessage("Main Camera", "OnGeetestSuccess", msg);
                        }
                    }, new GTCaptcha4Client.OnFailureListener() {
                        @Override
                        public void onFailure(String s) {
                            Log.d("Unity", "onFailure: s=" + s);

                            // The failure text goes unchanged to OnGeetestFail on the same object.
                            UnityPlayer.UnitySendMessage("Main Camera", "OnGeetestFail", s);
                        }
                    });

                    if (gtCaptcha4Client != null)
                    {
                        gtCaptcha4Client.verifyWithCaptcha();

                    }
                }
            });


        }
        catch (Exception e)
        {
            // Malformed JSON ends here, and nothing is sent to Unity.
            Log.e("Unity", e.getMessage());
        }

    }

    /**
     * Same setup as ShowGTCatcha4, but it runs on the caller's thread, and outcomes are only
     * logged and never sent to Unity.
     */
    public void ShowGTCatcha4Test(String ID, String Language, Boolean Debug, int Outtime, Boolean ClickOutsideCanceled)
    {
        GetGTCaptcha4Init(ID, Language, Debug, Outtime, ClickOutsideCanceled, new GTCaptcha4Client.OnSuccessListener() {
            @Override
            public void onSuccess(boolean result, String msg) {
                Log.d("Unity" , "onSuccess: b="+ result +("s="+msg));
            }
        }, new GTCaptcha4Client.OnFailureListener() {
            @Override
            public void onFailure(String s) {
                Log.d("Unity" , "onFailure: s="+ s);
            }
        });

        if (gtCaptcha4Client != null)
        {
        gtCaptcha4Client.verifyWithCaptcha();
        }
    }

    // Deep Linking start 深度链接
    private void handleIntent()
    {
        // Reads the intent that launched the activity; the link's scheme, host, path and action
        // are only logged and never forwarded.
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        if(appLinkData != null)
        {
            Log.d("获取跳转ur===", appLinkData.toString());
            Log.d("获取跳转ur,getScheme===", appLinkData.getScheme());
            Log.d("获取跳转ur,getHost===", appLinkData.getHost());
            Log.d("获取跳转ur,getPath===", appLinkData.getPath());
            Log.d("获取跳转ur,appLinkAction===", appLinkAction);

        }
    }
    // Deep Linking end


    public static void UnityDebug(String string)
    {
        // Goes through the reflective callUnity, whose false result on failure is ignored here.
        callUnity("Main Camera", "UnityDebug", string);
    }

    public static boolean isAndroidQ()
    {
        // True on API 29 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The text is set from a new thread with its own Looper, which quits once the text is set.
     */
    public static void CopyTextToClipboard( final String str)
    {
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                // Looper.prepare must come before this Handler is made, since the no-argument
                // Handler binds to the current thread's Looper. The message is queued before loop
                // starts, so the first message handled sets the clip, and quit then lets loop
                // return and the thread end.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ClipData clip = ClipData.newPlainText("data", str);
                        clipboard.setPrimaryClip(clip);
                        Looper.myLooper().quit();
                    }
                };
                handler.sendMessage(new Message());
                Looper.loop();
            }
        }).start();
    }

    public static String GetTextFromClipboard()
    {

        // Returns the first item's text only when a clip exists and is described as plain text;
        // otherwise the result is null.
        if (clipboard != null && clipboard.hasPrimaryClip())
        {
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
            {
                return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            }
        }

        return null;
    }
    public String DemoTest()
    {
        Log.d(Common.UNITY_TAG, "WXLoginString" );
        return "str====901001==com.norrira.okey101yalla";
    }

    /////////////////////////
    public static int GetJsonInt()
    {
        Log.d(Common.UNITY_TAG, "GetJsonInt"  );
        return JsonHelper.JsonDemo_GetIntger();
    }

    public static String GetJsonString()
    {
        Log.d(Common.UNITY_TAG, "GetJsonString" );
        return JsonHelper.JsonDemo_GetString();
    }

    ////////////////////////////////////////////////////////////
    public String getSystemDevice()
    {
        // Device model string; onActivityResult also matches it to pick a cancel path.
        return Build.MODEL;
    }
    //101yalla 初始化参数
    private Uri contentUri;
    /**
     * Fixed app folder with a trailing slash; OpenCamera puts temp.png in it, and SaveBitmap
     * appends "image.png" straight onto it, which depends on that slash.
     */
    String path = "/mnt/sdcard/Android/data/com.norrira.okey101yalla/files/";


    /**
     * Starts the camera so it writes the photo to temp.png under path. On API 24 and up the file
     * is exposed through FileProvider with authority "com.norrira.okey101yalla", which must match
     * the app's declared provider. The URI is kept in contentUri because onActivityResult crops
     * from that field, not from the result intent.
     */
    public void OpenCamera()
    {
        // Recorded so that a later cancel reopens the camera through ReturnPrevMenu.
        returnCode = PHOTOHRAPH;
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //临时保存的拍照图片

        File mFile = new File(path,"temp.png");
        // 7.0及以上通过FileProvider提供Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(this, "com.norrira.okey101yalla",mFile);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            Log.e("Unity", contentUri.toString());
        }
        else
        {
            // 指定照片保存路径（SD卡）
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        }
        startActivityForResult(intent, PHOTOHRAPH);
    }

    //101yalla 1 从相册中得到图片
    public void OpenPhoto()
    {
        // Recorded so that a later cancel reopens the gallery.
        returnCode = PHOTOZOOM;
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,null);

        Log.i("MainActivity", "image-media-uri--"+MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);// 设置文件类型
        // The picked image's URI comes back as the result intent's data and is cropped under
        // PHOTOZOOM.
        startActivityForResult(intentFromGallery, PHOTOZOOM);
    }

    //REQUEST CODE
    public final static int NONE                = 0;
    /**
     * Request codes for startActivityForResult; PHOTOHRAPH and PHOTOZOOM also serve as returnCode
     * values naming the picker to reopen.
     */
    public final static int PHOTOHRAPH = 1;// 拍照
    public final static int PHOTOZOOM = 2; // 缩放
    public final static int PHOTORESOULT = 3;// 结果
    public final static int SYSTEMSHARE = 4;// 结果
    public final static int GOOGLELOGIN = 5;// 结果

    public final static String FILE_NAME = "image.png";
    public final static String IMAGE_UNSPECIFIED = "image/*";
    private String WHATSAPP = "com.whatsapp";
    private String FACEBOOK = "com.facebook.katana";
    private String FACEBOOKLITE = "com.facebook.lite";

    /**
     * Reopens the picker that returnCode names; NONE and any other value do nothing. Because
     * onActivityResult calls this on a cancel, cancelling the crop screen after a camera shot
     * returns the user to the camera.
     */
    void ReturnPrevMenu()
    {
        switch(returnCode)
        {
            case NONE:
                Log.d("MainActivity", "不做处理");
                break;
            case PHOTOHRAPH:
                OpenCamera();
                break;
            case PHOTOZOOM:
                OpenPhoto();
                break;
            default:
                break;
        }
    }
    //REQUEST 完成：
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The order matters: a share result is reported first, then cancels are filtered, then the
        // camera, gallery and crop branches run. A cancel on API 30 and up returns at once, a
        // cancel on the one listed model resets returnCode and returns, and any other cancel
        // reopens the previous picker. super is reached only when no early return fires.
        Log.i("MainActivity:", "requestCode:"+requestCode+"---resultCode:"+resultCode+"--devices--"+getSystemDevice());
        if (requestCode == SYSTEMSHARE)
        {
            Log.d(Common.UNITY_TAG, "sysShareResult-----------resultCode:"+resultCode);
            // The raw resultCode goes to OnNativeShareAndroid as text, for example "-1" for
            // RESULT_OK. Handling then continues, so a cancelled share also passes through the
            // cancel checks below.
            UnityPlayer.UnitySendMessage("Main Camera", "OnNativeShareAndroid", resultCode+"" );
        }


        //高版本
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            if(resultCode == Activity.RESULT_CANCELED) {
                Log.i("MainActivity:", "--->high version todo resolver");
                return;
            }

        // This model match only skips the reopen-on-cancel behaviour; other results from that
        // device are handled normally.
        if(getSystemDevice().contains("STK-L22") && resultCode == Activity.RESULT_CANCELED)
        {
            Log.i("MainActivity:", "--->STK-L22-->skip");
            returnCode = NONE;
            return;
        }

        // returnCode is read before it is reset to NONE, so the reopen sees the picker that was in
        // use.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            ReturnPrevMenu();
            returnCode = NONE;
            return;
        }

        // The camera branch crops from contentUri set by OpenCamera and runs before the null-data
        // check, since it does not use the result intent.
        if (requestCode == PHOTOHRAPH)
        {
            Log.i("MainActivity:", "uri:"+contentUri);
            returnCode = PHOTOHRAPH;
            startPhotoZoom(contentUri);
        }

        // The gallery and crop branches both read data, so a null intent ends handling here
        // without calling super.
        if (data == null)
        {
            return;
        }
            // 读取相册缩放图片
        if (requestCode == PHOTOZOOM)
        {
            Log.i("MainActivity", data.getData().getPath());

            // Setting returnCode here makes a cancelled crop reopen the gallery.
            returnCode = PHOTOZOOM;
            startPhotoZoom(data.getData());
        }
            // 处理结果
        if (requestCode == PHOTORESOULT)
        {
            // The crop wrote its output to cropImageUri, which startPhotoZoom chose. That file is
            // decoded and passed to SaveBitmap, and try-with-resources closes the stream even if
            // saving throws.
            try (InputStream in = getContentResolver().openInputStream(cropImageUri))
            {
                Log.i("MainActivity", "缩放图片完毕，准备保存Bitmap---cropImageUri"+ cropImageUri);

                Bitmap bitmap =   BitmapFactory.decodeStream(in);
                SaveBitmap(bitmap);
            }
            catch (IOException e)
            {
                Log.i("MainActivity", e.getMessage());
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API 22 and up the drawable is drawn at its intrinsic size into a new ARGB_8888 bitmap,
     * which covers vector drawables; older versions decode the resource directly.
     */
    private static Bitmap getBitmap(Context context, int vectorDrawableId) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }
        return bitmap;
    }

    //缩放图片入口
    private Uri tempUri = null;
    private Uri cropImageUri;
    /**
     * On a new thread, recreates an empty crop_image.png in the external cache and stores its file
     * URI in cropImageUri. It then launches the crop action on tempUri with a 1:1 aspect and 400
     * by 400 output under PHOTORESOULT. A null uri is only logged and still passed on. If the crop
     * cannot be started, UIMainHall receives "Fail" through GetImagePath.
     */
    public void startPhotoZoom(Uri uri)
    {
        if (uri == null)
        {
            Log.i("MainActivity", "读取相册缩放图片 ==>> uri为Null");
        }
        // Kept in a field because the thread below reads it when it builds the crop intent.
        tempUri = uri;

        new Thread(){
            @Override
            public void run() {
                super.run();
                File file = new File(getExternalCacheDir(), "crop_image.png");
                try {
                    if (file.exists()) {
                        // Deleting and recreating leaves an empty file, so no earlier crop remains
                        // in it.
                        file.delete();
                    }
                    file.createNewFile();
                    // Set before the launch so that onActivityResult's PHOTORESOULT branch can
                    // find the output.
                    cropImageUri = Uri.fromFile(file);
                    Log.i("MainActivity", "after crop--"+cropImageUri.getPath());


                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(tempUri, IMAGE_UNSPECIFIED);
                    // On API 24 and up, the read and write grant flags give the crop activity
                    // access to tempUri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 7.0+ 给予URI临时读写权限
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Log.i("MainActivity", "set permission");
                    }
                    intent.putExtra("circleCrop", "true");
                    //aspectX aspectY 是宽高的比例
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    //outputX outputY 是裁剪图片宽高
                    intent.putExtra("outputX", 400);
                    intent.putExtra("outputY", 400);
                    //制取到的图片指定路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);

                    try {
                        startActivityForResult(intent, PHOTORESOULT);
                    } catch (Exception e) {
                        Log.i("MainActivity", "startPhotoZoom--" + e.getMessage());
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("UIMainHall", "GetImagePath", "Fail");
                    }
                } catch (IOException e) {
                    // If the file cannot be created, the crop is skipped entirely and nothing is
                    // sent to Unity.
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Decodes the image behind a URI through a read-only file descriptor that is closed after
     * decoding; any failure, including a URI that cannot be opened, returns null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri)
    {

        try {

            // 读取uri所在的图片

            ParcelFileDescriptor parcelFileDescriptor =

                    context.getContentResolver().openFileDescriptor(uri, "r");

            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());

            parcelFileDescriptor.close();

            return bitmap;

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    //Bitmap压缩
    public void qualityCompress(Bitmap.CompressFormat format, int quality)
    {
        // Recompresses crop_image.png in the external cache in place. It is decoded, compressed in
        // memory with the given format and a 0 to 100 quality, and the bytes overwrite the same
        // file. A missing or undecodable file leaves everything unchanged.
        File path = getExternalCacheDir();
        File file = new File(path, "crop_image.png");
        //创建一个bitmap
        Bitmap originBitmap =BitmapFactory.decodeFile( file.getAbsolutePath());
        //baos流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(originBitmap == null) {
            Log.i("MainActivity", "originBitmap-> is null");
            return;
        }
        //压缩format：JPG,PNG。等 quality：0-100
        originBitmap.compress(format, quality, baos);
        // The logged size is the decoded bitmap's in-memory size from getBitmapSize.
        Log.i("MainActivity", "质量压缩后图片所占内存大小->" + getBitmapSize(originBitmap));

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * bitmap所占用的内存
     *
     * @param bitmap 需要计算的bitmap
     * @return 所占用的内存
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Uses the most exact measure the API level offers; a freshly decoded 400 by 400 ARGB_8888
        // bitmap gives 400 * 400 * 4 = 640000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    //圆角图
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap)
    {
        if(bitmap == null) return null;

        // The output keeps the source's full width and height; only a square of side len is
        // painted, and the rest stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        //圆角图片
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int in_w,in_h;
        int len;
        int x,y;
        // The square takes the shorter side and sits at the bottom of tall images or the right of
        // wide ones. Example: 100 by 150 gives len 100, x 0 and y 50, so src is (0,50)-(100,150).
        if(w <= h)
        {
            len = w;
            x = 0;
            y = (h - w);
            in_w = w;
            in_h = w;
        }
        else
        {
            len = h;
            x = (w - h);
            y = 0;
            in_w = h;
            in_h = h;
        }
        Rect src =  new Rect(x,y,x+in_w,y+in_h);
        Rect dst = new Rect(x,y,x+in_w,y+in_h);
        RectF rectf = new RectF(src);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0,0,0);

        //全圆
        int roundPX = (int) (  Math.sqrt(len*len*2.0)/2.0  );
        // The radius is half the square's diagonal, len * sqrt(2) / 2, about 70 for len 100, which
        // is above len / 2, so the rounded rectangle comes out as a circle. That circle is drawn
        // first as a mask. With SRC_IN set next, the bitmap is kept only where the circle has
        // alpha, and because src equals dst the image lands exactly on it.
        canvas.drawRoundRect(rectf,roundPX,roundPX,paint);

        //透明部分写入
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //把原来bitmap画到现在的bitmap！！！注意这里src和dst
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }


    //保存选中的图片
    public void SaveBitmap(Bitmap bitmap) throws IOException
    {
        // A null bitmap is only logged, and nothing is saved.
        if(bitmap == null)
        {
            Log.i("MainActivity", "SaveBitmap=>bitmap为Null");
            return;
        }
        Bitmap roundedBitmap = getRoundedCornerBitmap(bitmap);
        FileOutputStream fos = null;
        try
        {
            // The circular version is what gets written, to path + "image.png", and the folder is
            // created when it is missing.
            if (!(new File(path)).exists()) {
                (new File(path)).mkdirs();
            }
            // If the file cannot be opened, the method ends before anything is sent to Unity.
            fos = new FileOutputStream(path + "image.png");
        }
        catch (FileNotFoundException e) {
            Log.i("MainActivity", e.getMessage());
            e.printStackTrace();
            return;
        }

            // PNG at quality 100 into fos. Flush and close are tried separately, so a flush error
            // does not skip the close.
            roundedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // 把数据写入文件
        try
        {
            fos.flush();
        }
        catch (IOException e)
        {
            Log.i("MainActivity", e.getMessage());
            e.printStackTrace();
        }
        try
        {
            fos.close();
        } catch (IOException e)
        {
            Log.i("MainActivity", e.getMessage());
            e.printStackTrace();
        }
        Log.i("MainActivity", "FriendContent.path:" + path);
        // Unity gets only the file name, not the folder, and it is sent even if flush or close
        // failed.
        UnityPlayer.UnitySendMessage("UIMainHall", "GetImagePath", "image.png");
    }

    //处理back 按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press of a hold is logged; every key, back included, still goes to
        // super, so default back handling is unchanged.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            Log.i("MainActivity", "KEYCODE_BACK");
        }
        return super.onKeyDown(keyCode, event);
    }

    //convert path to uri
    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    //GPS 位置
    public void GetLocation()
    {
        // The toast appears when either permission is missing, but only fine location is then
        // requested.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
           || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // BOTH ACCESS_WIFI_STATE & ACCESS_FINE_LOCATION permissions are required
            Toast.makeText(this, "Both ACCESS_WIFI_STATE & ACCESS_FINE_LOCATION permissions are required", Toast.LENGTH_SHORT).show();
        }

        // checkPermission requests a missing permission with code 0 and returns false, so the
        // lookup runs only when the permission was already granted. The answer arrives later in
        // onRequestPermissionsResult, whose code 0 branch reports a denial to Unity's
        // MicrophoneChange.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            findCurrentPlaceWithPermissions();
        }
    }
    private void findCurrentPlaceWithPermissions()
    {
    }

    /**
     * Returns true when the permission is already granted; otherwise it starts a request with code
     * 0 and returns false without waiting.
     */
    private boolean checkPermission(String permission)
    {
        boolean isFlag=false;//没有权限
        if (ContextCompat.checkSelfPermission(this,permission)==PackageManager.PERMISSION_GRANTED)
        {
            isFlag=true;
        }
        if(!isFlag)
        {//没有就请求
            ActivityCompat.requestPermissions(this,new String[]{permission},0);
        }
        return isFlag;
    }

    //Check Voice Permission
    //先判断有没有权限 ，没有就在请求权限
    public void requestExternalStorage()
    {

        // Requests RECORD_AUDIO with code 100 when it is not granted; onRequestPermissionsResult
        // passes code 100 only to super.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this
                    ,new String[] {Manifest.permission.RECORD_AUDIO}, 100);
        }
    }


    ////////////////////////////////////////////
    public Bitmap ByteArray2Bitmap(byte[] data, int w, int h)
    {
        // Every pixel is set to 0xff << 24, opaque black in ARGB, indexed row by row as i * w + j;
        // with w 3, row 1 and column 2 is index 5.
        int[] colors = new int[w * h];
        for (int i = 0; i < h; ++i)
        {
            for (int j = 0; j < w; ++j)
            {

                //alpha <<24
                colors[i * w + j] = 0xff << 24;
            }

        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, w, 0, 0, w, h);
        return bitmap;
    }

    //Native Share
    public Bitmap base64ToBitmap(String base64Data)
    {
        // Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns
        // null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * shareType 0 shares text only, and any other value shares the image file at imgPath.
     * shareAppType -1 uses the system chooser, 0 WhatsApp, 1 Facebook. If the target is not
     * installed, no package is set. The outcome arrives in onActivityResult under SYSTEMSHARE.
     */
    public String ShareImgText(int shareType, String txt, String imgPath, int shareAppType)
    {
        Log.d(Common.UNITY_TAG, "shareType-----------shareType:"+shareType);
        Log.d(Common.UNITY_TAG, "ShareImgText-----------txt:"+txt);
        Log.d(Common.UNITY_TAG, "ShareImgText-----------ShareImgText:"+imgPath);
        Log.d(Common.UNITY_TAG, "shareAppType-----------shareAppType:"+shareAppType);

        try
        {
            //shareType =0 只有文字
            if (shareType == 0)
            {

                Intent sysShare = new Intent(Intent.ACTION_SEND);
                sysShare.setType("text/plain");

                sysShare.putExtra(Intent.EXTRA_TEXT, txt);

                // A package is set only when that app is installed; with no package, the platform
                // decides which app handles ACTION_SEND.
                if (shareAppType !=  -1)
                {
                    if (shareAppType == 0)
                    {
                        if (isAppInstalled(MainActivity.context,WHATSAPP))
                        {
                            sysShare.setPackage(WHATSAPP);
                        }
                    }
                    else if (shareAppType == 1)
                    {
                        if (isAppInstalled(MainActivity.context,FACEBOOK))
                        {
                            sysShare.setPackage(FACEBOOK);
                        }
                    }
                }

                startActivityForResult(sysShare, SYSTEMSHARE);

            }
            else
            {

                Log.d(Common.UNITY_TAG, "startshare-----------imgPath:"+imgPath);
                // On API 24 and up this gives a FileProvider content URI; a file outside the
                // provider's configured paths makes it throw, and the catch turns that into a null
                // return.
                Uri uri = getUriForFile(this, new File(imgPath));


                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                if(uri != null)
                {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    // With an image, the text is sent both as the sms_body extra and as EXTRA_TEXT
                    // below.
                    shareIntent.putExtra("sms_body", txt);
                }
                else
                {
                    shareIntent.setType("text/plain");
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT, txt);

                if (shareAppType !=  -1)
                {
                    if (shareAppType == 0)
                    {
                        if (isAppInstalled(MainActivity.context,WHATSAPP))
                        {
                            shareIntent.setPackage(WHATSAPP);
                        }
                    }
                    else if (shareAppType == 1)
                    {
                        if (isAppInstalled(MainActivity.context,FACEBOOK))
                        {
                            shareIntent.setPackage(FACEBOOK);
                        }
                    }
                }



                startActivityForResult(shareIntent, SYSTEMSHARE);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null; // should be an failed.
        }
        // Any non-null return only means the intent was started; the share outcome arrives later
        // in onActivityResult.
        return "11";
    }

    /**
     * 0: WhatsApp, 1: Facebook
     * @param shareType
     * @return "1" is installed, "0" otherwise
     */
    public String AppIsInstalled(int shareType)
    {
        if(shareType ==0)
        {
            if (isAppInstalled(MainActivity.context, WHATSAPP))
            {
                return "1";
            }
            else
            {
                return "0";
            }
        }
        else if (shareType == 1)
        {
            if (isAppInstalled(MainActivity.context, FACEBOOK))
            {
                return "1";
            }
            else
            {
                return "0";
            }
        }
        // Any other shareType reports "0".
        return "0";
    }


    /**
     * 判断应用是否安装
     * @param context
     * @param packageName
     * @return
     */
    private boolean isAppInstalled(Context context, String packageName)
    {
        // Lists every installed package and checks for an exact name match; a null list counts as
        // not installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pInfo != null)
        {
            for (int i = 0; i < pInfo.size(); i++)
            {
                String pn = pInfo.get(i).packageName;
                pName.add(pn);
            }
        }
        boolean installed =  pName.contains(packageName);
        if (installed)
        {
            Log.d(Common.UNITY_TAG, "isAppInstalled-----------isInstalled:true");
        }
        else
        {
            Log.d(Common.UNITY_TAG, "isAppInstalled-----------shareType:false");
        }

        return installed;
    }

    private static Uri getUriForFile(Context context, File file)
    {
        // Null arguments fail at once with NullPointerException instead of reaching FileProvider.
        if (context == null || file == null)
        {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // Same authority string as OpenCamera, so both rely on the same provider declaration.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.norrira.okey101yalla", file);// 通过FileProvider创建一个content类型的Uri
            // 参数二:共享的标识
        }
        else
        {
            uri = Uri.fromFile(file);
        }
        return uri;
    }




    /**
     * 保存bitmap到本地
     * @param mBitmap
     * @return
     */
    private static Uri saveBitmap(Bitmap mBitmap,String bitName  )
    {
        // Writes to shareImg/<bitName>.png under external storage, creating parent folders when
        // needed, and returns a file URI; an I/O failure returns null.
        Uri originUri = null;
        FileOutputStream fos = null;
        try
        {
            final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shareImg/"+bitName + ".png";
            Log.i("MainActivity", "dir-----------"+dir );
            File destDir = new File(dir);
            if(!destDir.exists()){
                destDir.getParentFile().mkdirs();
                destDir.createNewFile();
                Log.i("MainActivity", "dir-----------"+" no");
            }
            else
            {
                Log.i("MainActivity", "dir-----------"+" yes");
            }
            fos = new FileOutputStream(dir);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            originUri = Uri.fromFile(new File(dir));

            if(originUri == null)
            {
                Log.i("MainActivity", "uri-----------"+" is null " );
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return originUri;
    }

    //Scan File
    public void scanFile(String filePath)
    {
        Log.i("Unity", "------------filePathSSS :"+filePath);
        // Asks the media scanner to index this file so that gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri data = Uri.fromFile(new File(filePath));
        intent.setData(data);
        this.sendBroadcast(intent);
    }

    public void skipApplicationSetting()
    {
        // Opens the settings list of all applications, not this app's own page.
        startActivity(new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
    }

    ///////////////////////BOTTOM BAR HEIGHT
    public boolean checkHasNavigationBar(Activity activity)
    {
        // Compares the real display size with the size apps may use; any gap in width or height
        // counts as a bar. Example: a real height of 2400 and a usable height of 2280 gives true.
        // Below API 17 getRealMetrics is skipped and outMetrics stays zero, so both differences
        // are negative and the result is false.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            display.getRealMetrics(outMetrics );
        int hasNavigationBarHeight = outMetrics.heightPixels;
        int hasNavigationBarWidth = outMetrics.widthPixels;
        DisplayMetrics noNavigationBarDm = new DisplayMetrics();
        display.getMetrics(noNavigationBarDm);
        int noNavigationBarHeight = noNavigationBarDm.heightPixels;
        int noNavigationBarWidth = noNavigationBarDm.widthPixels;
        return (hasNavigationBarWidth - noNavigationBarWidth) > 0 || (hasNavigationBarHeight - noNavigationBarHeight) > 0;
    }

    public int getNavigationBarHeight()
    {
        // Reads the platform dimension navigation_bar_height through the static context; a
        // resource id of 0 or no detected bar gives 0.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && checkHasNavigationBar(context))
        {
            return resources.getDimensionPixelSize(resourceId);
        }
        else
        {
            return 0;
        }
    }
    public boolean isNavigationBarShow()
    {
        // On API 17 and up, any difference between real and usable height means a bar is shown.
        // Older devices count as having an on-screen bar only when they report neither a permanent
        // menu key nor a back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        }
        else
        {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }
    /**
     * Returns 0 when isNavigationBarShow is false; otherwise the platform navigation_bar_height in
     * pixels.
     */
    public int getNavigationBarHeight(Activity activity) {
        if (!isNavigationBarShow()) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    public int  getSceenHeight(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Usable display height plus bar height, for example 2280 + 120 = 2400 when a 120-pixel
        // bar is shown.
        return display.getHeight() + getNavigationBarHeight(activity);
    }

    //判断设备语言
    public String GeyLanguage()
    {
        // Language code of the static context's locale, for example "en".
        String language = context.getResources().getConfiguration().locale.getLanguage();
        Log.i("GeyLanguage", "lan is :"+language);
        return language;
    }


    /**
     * Cache for getActivity, filled by reflection on the first successful lookup.
     */
    private static Activity _unityActivity = null;
    static Activity getActivity()
    {
        // A failed lookup leaves the cache null, so the next call tries again; until then callers
        // such as checkPermission receive null.
        if (_unityActivity == null)
        {
            try
            {
                final Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity)cls.getDeclaredField("currentActivity").get(cls);
            }
            catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ex)
            {
            }
        }
        return _unityActivity;
    }
    /**
     * Invokes the static UnitySendMessage through reflection, so the receiver argument is ignored;
     * it returns false if the class or method is missing or the call throws.
     */
    static boolean callUnity(String obj, String func, String param)
    {
        try
        {
            Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
            cls.getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(cls, obj, func, param);
        }
        catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex)
        {
            return false;
        }
        return true;
    }



    /**
     * Stores the list and both flags in fields, overwriting earlier values, then returns
     * checkPermission's code. That code is 1 when everything is granted or the API is below 23, 5
     * when something is missing and isForbid is set, and 0 when something is missing and either
     * isCheck is set or a request was started.
     */
    public int unityRequestPermission(String[] permission, boolean isForbid, boolean isCheck) {

        Log.i("MainActivity", "GetUnity Request Permission: isFrobiden?" + isForbid + " isCheck?:" +isCheck);
        this.permissions = permission;
        this.isForbid = isForbid;
        this.isCheck = isCheck;
        return checkPermission();

    }

    public String GoToShop(String shopName)
    {
        Log.i("MainActivity", "----------------------------------------shareAppType:"+shopName);
        try {
            // The market details URI names this app's own package; setPackage limits handling to
            // the store app named by shopName, and NEW_TASK starts it in its own task. "" is
            // returned whether or not it started.
            final Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage(shopName);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);

        } catch (Exception e) {
            e.printStackTrace();
            return ""; // should be an failed.

        }
        return "";
    }

    public String Quit(String str)
    {
        Log.i("MainActivity", "----------------------------------------str:"+str);
        try {

            // Unity is sent AndroidSysQuit, and then System.exit(0) ends the process.
            UnityPlayer.UnitySendMessage("Main Camera", "AndroidSysQuit", "");
            System.exit(0);


        } catch (Exception e) {
            e.printStackTrace();


        }
        return "";
    }


    //声明权限部分
    private int returnCode = NONE;
    /**
     * Set by unityRequestPermission, and also set true by onRequestPermissionsResult when a denial
     * comes without a rationale.
     */
    private boolean isForbid =false;
    private boolean isCheck = false;
    /**
     * With an empty list, checkPermission finds nothing denied and returns 1.
     */
    private String[] permissions = {};




    private int checkPermission() {
        Log.i("MainActivity", "Build.VERSION.SDK_INT"+ Build.VERSION.SDK_INT + " Build.VERSION_CODES.M:" + Build.VERSION_CODES.M );

        // Runtime permissions exist only from API 23; below that everything counts as granted and
        // 1 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            int firstDenied = -1;
            for (int i = 0; i < permissions.length; i++)
            {
                Log.i("MainActivity", permissions[0]);

                // Checks through the Unity activity from getActivity and stops at the first
                // missing permission.
                if(getActivity().checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    firstDenied = i;
                    break;
                }
            }
            // firstDenied holds the first permission not yet granted, or stays -1 when all are
            // granted. Example: {RECORD_AUDIO, CAMERA} with only CAMERA missing gives firstDenied 1,
            // so the request path runs.
            if(firstDenied < 0 || firstDenied >= permissions.length)
            {
                return 1;
            }
            else
            {

                // isForbid takes precedence over isCheck: a missing permission gives 5 when
                // forbidden and 0 when only checking, and neither case starts a request.
                if(isForbid || isCheck)
                {
                    int status;
                    if (isForbid)
                    {
                        status =  5;
                        Log.i("MainActivity", "Forbid");
                    }
                    else
                    {
                        status = 0;
                    }
                    return status ;
                }
                else
                {
                    Log.i("MainActivity", "开始调用请求权限");
                    // Request code 0 routes the answer to the code 0 branch of
                    // onRequestPermissionsResult, which reports microphone state to Unity.
                    startRequestPermission(permissions);
                }
                return 0;
            }


        }
        else
        {
            return 1;
        }
    }

    /**
     * Only replaces the stored list; nothing is checked until unityRequestPermission runs, and
     * that call stores its own list first.
     */
    public void CheckAudioPermission(String[] permission) {
        this.permissions = permission;
    }


    /**
     * Forwards "true", "false" or "forbid" to MicrophoneChange on the Unity "Main Camera" object.
     */
    private void openUnityMicrophone(String type)
    {
        callUnity("Main Camera", "MicrophoneChange", type);
    }

    /**
     * 开始提交请求权限 检查权限
     */
    private void startRequestPermission(String[] permissions) {
        // Below API 23 nothing is requested, matching the checkPermission branch that returns 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                getActivity().requestPermissions(permissions, 0);

        }
    }

    //GOOGLE AD ID
    void GetAdveritisingId()
    {

        // Looks up the advertising id on a new thread and passes it to onAdvertisingRes; on an
        // exception the trace is only printed and Unity gets no reply.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try
                {
                    String id = AdvertisingIdClient.getGoogleAdId(getApplicationContext());

                    callUnity("Main Camera", "onAdvertisingRes", id);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

    }



    /**
     * 提交权限请求返回结果
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限组
     * @param grantResults 请求的结果组 PERMISSION_GRANTED赋予了权限，PERMISSION_DENIED权限被禁止
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0, used by both checkPermission methods, is handled; code 100 requests
        // stop at super.
        if (requestCode == 0) {
            for (int x = 0; x < grantResults.length; x++) {
                // Any denied permission, not only the microphone, sends "false". If the system
                // would no longer show a rationale, it also sends SaveFrobid "true" and "forbid"
                // and sets isForbid.
                if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
                    openUnityMicrophone("false");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[x])) {
                        callUnity("Main Camera", "SaveFrobid", "true");
                        openUnityMicrophone("forbid");
                        isForbid = true;
                    } else {
                        if(permissions[x].equals(Manifest.permission.RECORD_AUDIO)){


                        }

                    }
                }
                else if (grantResults[x] == PackageManager.PERMISSION_GRANTED)
                {
                    // A grant is reported only for RECORD_AUDIO.
                    if (permissions[x].equals(Manifest.permission.RECORD_AUDIO)) {
                        openUnityMicrophone("true");
                    }
                }
            }
        }
    }

    /////////////////////////////////////////////
    public static String getIPAddress(boolean useIPv4) {
        // Fetches the public IP with blocking HTTP calls on the caller's thread. The first
        // endpoint returns JSON whose origin field is checked; if that gives no valid IPv4
        // address, the second endpoint's plain-text body is tried. "" is returned when both fail.
        String ip = "";
        String response = sendGet("https://httpbin.org/ip");
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ipAddr = jsonObject.getString("origin");

            // An origin value that is not a single dotted quad fails the check and leaves ip
            // empty, so the fallback runs.
            if (isIPAddressByRegex(ipAddr)) {
                // 获取到公网IP地址
                ip = ipAddr;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //备用接口一：
        if (TextUtils.isEmpty(ip)) {
            String ipAddr = sendGet("https://ifconfig.me/ip");
            if (isIPAddressByRegex(ipAddr)) {
                // 获取到公网IP地址
                ip = ipAddr;
            }
        }

        return ip;
    }
    public static boolean isIPAddressByRegex(String str) {
        // 判断IP格式和范围
        String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        if (str.matches(regex)) {
            String[] ips = str.split("\\.");
            for (int i = 0; i < 4; i++) {
                int ip = Integer.parseInt(ips[i]);
                if (ip < 0 || ip > 255) {
                    return false;
                }
            }
        }else {
            return false;
        }
        return true;
    }
    /**
     * Joins response lines without separators, so a body of "{" and "}" on two lines becomes "{}".
     * Any failure returns what was read so far, usually "", and the finally block closes the
     * reader.
     */
    public static String sendGet(String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }


    public int GetNotchHeight()
    {
        // Both notch helpers measure through the Unity activity from getActivity, not through this
        // instance.
        return NotchUtil.getBarHeight(getActivity());
    }

    /**
     * 判断是否有刘海
     *
     */
    public boolean hasNotchScreen() {
        return NotchUtil.hasNotchScreen(getActivity());
    }

    public String GetMusicList()
    {
        return  MusicUtils.getMusicList(this);
    }



    /**
     * Keeps the title and content in the static fields, then delegates to the MainActivity of the
     * chatinterface package, a different class with the same simple name.
     */
    public static void StartCheckerService(String title, String content)
    {
       ServiceContent = content;
       ServiceTitle = title;
       com.tortelix.chatinterface.MainActivity.StartCheckerService(title, content);
    }
    public static void StopCheckerService()
    {
        com.tortelix.chatinterface.MainActivity.StopCheckerService();
    }

    public void DoReViewStore()
    {
        try
        {
            // When a manager and a ReviewInfo are both cached, they are reused and no new request
            // is made.
            if (mgr != null && reviewInfo != null)
            {
                DoReViewStore2(mgr, reviewInfo);
                return;
            }


            // Otherwise a new manager requests review info asynchronously; on success the info is
            // cached and the flow is launched from the listener, while a failed request does
            // nothing.
            mgr = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = mgr.requestReviewFlow();
            request.addOnCompleteListener(requestTask ->
            {
                if (requestTask.isSuccessful())
                {
                    // We can get the ReviewInfo object
                    reviewInfo = requestTask.getResult();
                    DoReViewStore2(mgr, reviewInfo);
                }

            });



        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Cached across DoReViewStore calls; both must be set for the shortcut path.
     */
    ReviewManager mgr = null;
    ReviewInfo reviewInfo = null;

    public void DoReViewStore2(ReviewManager manager, ReviewInfo reviewInfo)
    {
        try
        {
            // Launches the in-app review flow; its outcome is not reported to Unity, and any
            // exception is swallowed.
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            if (flow.isSuccessful())
            {
                flow.addOnSuccessListener(unused ->
                {
                });
            }

        }
        catch (Exception ex)
        {

        }
    }
}
