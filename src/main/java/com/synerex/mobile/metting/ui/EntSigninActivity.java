/*
 * Registers a company for the meeting passed in the launching intent: it collects the form fields,
 * requires a logo image, uploads that image, and then submits the form. findView shows the
 * meeting's details and wires the submit button, which validates the fields in a fixed order.
 * DoAddPhone and onActivityResult pick a gallery image or camera shot into imageupload and preview
 * it. Submitting starts UploadUserImgPost, whose background step sets fileId and, on success,
 * calls getDatas; getDatas posts the form with that fileId on a worker thread and passes the
 * parsed reply to handler_load on the main thread.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.constant.IHandlerParams;
import com.synerex.mobile.metting.entity.ImageEntity;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.FileUtils;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.zxing.view.ListPopupView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import java.net.ProxySelector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业报名
 */
public class EntSigninActivity extends WrapActivity {
    /**
     * Meeting read from the "mb" intent extra; its id is sent as confrenceId, and the submit
     * handler calls mb.getId() without a null check once validation passes.
     */
    private Meetingbean mb;
    private TextView title;
    private TextView activity_title_tv;

    private TextView signin_address_tv;
    private TextView signin_time_tv;

    private EditText index_reg_phone_et;
    private EditText ent_email_et;
    private EditText ent_fax_et;
    private EditText index_reg_name_et;
    private EditText ent_address_et;
    private EditText ent_productdesc_et;
    private EditText index_people_et;
    private EditText index_indudtry_et;


    private TextView signin_upload;
    private ImageView signin_iv;
    private LinearLayout signin_go_ll;

    /**
     * Server id of the uploaded logo, written on the upload task's worker thread and read by
     * getDatas as cfileId; it stays null until an upload reports success.
     */
    private String fileId;


    /**
     * onActivityResult switches on the literals 1 and 2, which match these two request codes.
     */
    private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍摄
    private final static int PHOTO_REQUEST_GALLERY = 2; // 相册
    private static final String DIR = "emetting/images/";

    /**
     * Target file for the full-size camera capture, built under FileUtils.sdpath plus DIR and
     * handed to the camera as EXTRA_OUTPUT.
     */
    private Uri cropUri = null;
    /**
     * Logo chosen for upload; null until a gallery pick or camera shot succeeds, and each new pick
     * replaces it, so only the latest choice is uploaded.
     */
    ImageEntity imageupload;

    InputMethodManager imm;
    int progress = 0;


    /**
     * Created by a field initializer on the UI thread, so the no-argument Handler binds to the
     * main looper and toasts and finish() run there. what 1 means the request threw; what 2
     * carries the reply JSON.
     */
    private Handler handler_load = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            final JSONObject result = (JSONObject) msg.obj;

            switch (msg.what) {
                case 1:
                    try {
                        // Message 1 is sent with sendEmptyMessage, so obj is null and the error
                        // code falls back to an empty string.
                        String errorCode = result != null ? result.getString("result") : "";
                        Toast.makeText(cta, "申请失败,ErrorCode:" + errorCode, 1500).show();

                    } catch (JSONException e) {
                    }
                    break;
                case 2:
                    try {
                        // checkStatus "1" returns RESULT_OK to the caller and closes the screen;
                        // otherwise status "0" means under review, "2" means already approved, and
                        // any other value is a generic failure. A missing key throws
                        // JSONException, which is only printed, so no toast appears.
                        if (result.getString("checkStatus").equals("1")) {
                            Toast.makeText(cta, "申请提交成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            if (result.getString("status").equals("0")) {
                                Toast.makeText(cta, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                            } else if (result.getString("status").equals("2")) {
                                Toast.makeText(cta, "审核已通过，无需重复提交", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(cta, "申请失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_signin);
        // The extra may be absent; findView checks mb for null before reading the meeting's
        // details.
        mb = (Meetingbean) getIntent().getSerializableExtra("mb");
        findView();


    }

    private void findView() {
        activity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
        signin_address_tv = (TextView) findViewById(R.id.signin_address_tv);
        signin_time_tv = (TextView) findViewById(R.id.signin_time_tv);
        if (mb != null) {
            if (!TextUtils.isEmpty(mb.getTitle())) {
                activity_title_tv.setText(mb.getTitle());
            }
            // The time range is shown only when a start exists; for example, start "9:00" with end
            // "17:00" shows "9:00~17:00", and a missing end shows just "9:00".
            if (!TextUtils.isEmpty(mb.getStartTime())) {
                if (!TextUtils.isEmpty(mb.getEndTime())) {
                    signin_time_tv.setText(mb.getStartTime() + "~" + mb.getEndTime());
                } else {
                    signin_time_tv.setText(mb.getStartTime());
                }
            }
            if (!TextUtils.isEmpty(mb.getAddress())) {
                signin_address_tv.setText(mb.getAddress());
            }
        }

        index_reg_phone_et = (EditText) findViewById(R.id.index_reg_phone_et);
        ent_email_et = (EditText) findViewById(R.id.ent_email_et);
        ent_fax_et = (EditText) findViewById(R.id.ent_fax_et);
        index_reg_name_et = (EditText) findViewById(R.id.index_reg_name_et);
        ent_address_et = (EditText) findViewById(R.id.ent_address_et);
        ent_productdesc_et = (EditText) findViewById(R.id.ent_productdesc_et);
        index_people_et = (EditText) findViewById(R.id.index_people_et);
        index_indudtry_et = (EditText) findViewById(R.id.index_indudtry_et);


        signin_upload = (TextView) findViewById(R.id.signin_upload);
        signin_iv = (ImageView) findViewById(R.id.signin_iv);
        signin_go_ll = (LinearLayout) findViewById(R.id.signin_go_ll);
        // The upload label opens the popup that chooses between gallery and camera.
        signin_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoAddPhone(v);
            }
        });
        signin_go_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyCode();

                // Checks run in order and stop at the first failure: company, contact name,
                // mobile, email, then address. An invalid phone or email is cleared, while fax,
                // industry and product description are optional.
                if (TextUtils.isEmpty(index_reg_name_et.getText().toString())) {
                    Toast.makeText(EntSigninActivity.this, "请输入公司", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(index_people_et.getText().toString())) {
                    Toast.makeText(EntSigninActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
                } else if (!Util.isMobileNO(index_reg_phone_et.getText().toString())) {
                    Toast.makeText(EntSigninActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    index_reg_phone_et.setText("");
                } else if (!Util.isEmail(ent_email_et.getText().toString())) {
                    Toast.makeText(EntSigninActivity.this, "请输入邮箱地址", Toast.LENGTH_LONG).show();
                    ent_email_et.setText("");
                } else if (TextUtils.isEmpty(ent_address_et.getText().toString())) {
                    Toast.makeText(EntSigninActivity.this, "请输入公司地址", Toast.LENGTH_LONG).show();
                } else {
                    // fileId is only obtained by this upload, so the logo must be chosen first
                    if (!TextUtils.isEmpty(mb.getId()) && imageupload != null) {
                        new UploadUserImgPost(imageupload).execute();
                    } else if (imageupload == null) {
                        Toast.makeText(EntSigninActivity.this, "请上传企业logo", Toast.LENGTH_LONG).show();
                    }
                }

            }

        });
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // Both title areas are cleared before the back button is added, so it is the only control
        // in the top bar.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        title = (TextView) findViewById(R.id.title_maintitle);
        title.setText("报名参加");
        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyCode();
                finish();
            }
        });
    }
    /**
     * 隐藏键盘
     */
    public void hideInputKeyCode(){
        // The keyboard is hidden only when a view has focus, since the window token is taken from
        // that view.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public Button addLeftButton() {
        Button loginBtn = new Button(this);
        setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
        // Only the left padding is converted from dp; the other three values are raw pixels.
        leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
        leftTitle.addView(loginBtn);
        loginBtn.setGravity(Gravity.LEFT);
        return loginBtn;
    }

    public void getDatas() {
        // Without a connection the form is not sent and no message is shown, even though the logo
        // upload has already succeeded.
        if (!new PhoneState(this).isConnectedToInternet()) {
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Uses the telephony device id as the device token, falling back to a random
                    // GUID when it is null or blank.
                    TelephonyManager tm = (TelephonyManager) EntSigninActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    if (deviceId == null || deviceId.trim().equals("")) {
                        deviceId = RandomGUID.GUID();
                    }
                    // service_Type and service_Method select the remote operation and deviceType
                    // is fixed at "4"; the field values are read from the EditTexts on this worker
                    // thread.
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("service_Type", "confrenceService");
                    paramJson.put("service_Method", "joinConfrenceForshow");
                    paramJson.put("deviceToken", deviceId);
                    paramJson.put("deviceType", "4");
                    paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
                    paramJson.put("confrenceId", mb.getId());
                    paramJson.put("name", index_people_et.getText().toString());
                    paramJson.put("companyName", index_reg_name_et.getText().toString());
                    paramJson.put("mobilephone", index_reg_phone_et.getText().toString());
                    paramJson.put("email", ent_email_et.getText().toString());
                    paramJson.put("fax", ent_fax_et.getText().toString());
                    paramJson.put("address", ent_address_et.getText().toString());
                    paramJson.put("indusetryDesc", index_indudtry_et.getText().toString());
                    paramJson.put("productDesc", ent_productdesc_et.getText().toString());
                    paramJson.put("cfileId", fileId);
                    // Any failure here, such as a network error or a reply that is not JSON, falls
                    // to the catch block and becomes message 1.
                    JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
                    // obtainMessage(2, jo) moves the parsed reply to the main thread, where
                    // handler_load may finish the activity.
                    handler_load.sendMessage(handler_load.obtainMessage(2, jo));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler_load.sendEmptyMessage(1);
                }

            }
        }).start();


    }

    private void DoAddPhone(View view) {
        // Popup positions map to sources: 0 opens the gallery picker and 1 starts the camera.
        ListPopupView listpop = new ListPopupView(this);
        listpop.addItem("浏览相册");
        listpop.addItem("手机拍照");
        listpop.setItemOnClickListener(new ListPopupView.OnItemOnClickListener() {

            @Override
            public void onItemClick(String item, int position) {
                switch (position) {
                    case 0:
                        Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
                        break;
                    case 1:
                        cropFromCamera();
                        break;

                    default:
                        break;
                }
            }
        });
        listpop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void cropFromCamera() {
        // File names have one-second resolution, so two captures within the same second get the
        // same name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String cropFileName = "image_crop_" + timeStamp + ".jpg";
        cropUri = Uri.fromFile(new File(FileUtils.sdpath + DIR, cropFileName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);

        try {
            // 缩略图通过 onActivityResult() 的 data 返回
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, leaving any earlier imageupload and preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Resets the shared upload counter in Util to zero before the new image is
                    // stored.
                    Util.docuploadFileCount = 0;
                    //获取图片
                    Bundle extras = data.getExtras();
                    // The bitmap taken from the result's "data" extra, not the EXTRA_OUTPUT file,
                    // is what gets written and uploaded.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    FileOutputStream fileOutputStream = null;
                    File file = null;
                    try {
                        String timeStamp1 = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        String fileName = "image_msg_" + timeStamp1 + ".jpg";
                        File productFile = new File(IHandlerParams.PHOTO_PATH);
                        if (!productFile.exists()) {
                            productFile.mkdirs();
                        }
                        file = new File(productFile, fileName);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        // The bitmap is written as a quality-100 JPEG to IHandlerParams.PHOTO_PATH
                        // under a timestamped name, with the directory and file created first if
                        // missing.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        // After writing, the full bitmap is swapped for a 160x160 copy used as the
                        // preview; if scaling returns the same instance, nothing is recycled.
                        Bitmap newBitmap = Bitmap.createScaledBitmap(
                                bitmap, 160, 160, true);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (bitmap != newBitmap) {
                                bitmap.recycle();
                                bitmap = newBitmap;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The written file becomes the logo sent by the next upload.
                    imageupload = new ImageEntity();
                    imageupload.setImageFile(file);
                    signin_iv.setImageBitmap(bitmap);
                    break;
                case 2:
                    File fileimg;
                    getContentResolver();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Uri uri = data.getData();
                    // Resolves the content Uri to a file path through the MediaStore DATA column;
                    // loadInBackground runs synchronously here on the calling thread.
                    CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                    Cursor cursor = loader.loadInBackground();
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String imgpath = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA));
                        // Only a non-empty path replaces imageupload and the preview.
                        if (imgpath != null && imgpath.length() > 0) {
                            fileimg = new File(imgpath);
                            imageupload = new ImageEntity();
                            imageupload.setImageFile(fileimg);
                            signin_iv.setImageURI(Uri.fromFile(fileimg));
                        }
                    }
                    break;
            }
        }


    }

    // 上传图片
    private class UploadUserImgPost extends AsyncTask<Void, Integer, String> {
        /**
         * Logo whose file is sent as the "file" multipart part and whose length scales the
         * progress figures.
         */
        private ImageEntity image;
        private WaitDialog waitDlg;

        /**
         * Each submit creates a new task, so onPreExecute always builds a fresh wait dialog, and a
         * task's outcome decides whether the form is sent.
         */
        public UploadUserImgPost(ImageEntity image) {
            this.image = image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (waitDlg == null) {
                waitDlg = new WaitDialog(EntSigninActivity.this);
                waitDlg.setStyle(1);
            }
            waitDlg.setText("正在上传头像");
            waitDlg.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params) {
            // Result codes: null if an exception occurred, "0" on success with fileId set, and "1"
            // when the server refused or the HTTP status was not 200.
            String resultStatus = null;
            String uploadUrl = "http://203.0.113.47:8082/rest/upload/fileupload.html";
            DefaultHttpClient httpclient = new DefaultHttpClient();
            httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));// 遵循JVM代理设置
            httpclient.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            HttpPost httpPost = new HttpPost(uploadUrl);
            try {
                MyMultipartEntity mpEntity = new MyMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
                mpEntity.setProgressListener(new MyMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Percentage of the file sent; for example, 51200 bytes of a 102400-byte
                        // file gives 50. Multipart headers count toward num, so the figure can
                        // exceed 100 near the end.
                        int i = (int) (100L * num / image.getImageFile().length());
                        publishProgress(i, (int) num);
                    }
                });// 自定义的MultipartEntity
                mpEntity.addPart("file", new FileBody(image.getImageFile()));
                httpPost.setEntity(mpEntity);
                HttpResponse response = httpclient.execute(httpPost);
                String result = EntityUtils.toString(response.getEntity());
                JSONObject resultJson = new JSONObject(result);
                // "result" is read before the status code is checked, so a non-JSON body or a
                // missing key ends in the catch block and returns null.
                String status = resultJson.getString("result");
                if (response.getStatusLine().getStatusCode() == 200) {// 200表示成功
                    if (status.equals("0")) {
                        // fileId is written here on the worker thread; AsyncTask runs
                        // onPostExecute afterwards on the main thread, so getDatas sees the value.
                        fileId = resultJson.getString("cfileId");
                        resultStatus = "0";
                    } else
                        resultStatus = "1";
                } else {
                    resultStatus = "1";
                }
            } catch (Exception e) {
                System.out.println(e);

            }
            return resultStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // Every branch closes the dialog, but only "0" continues to getDatas; null and "1"
            // show the same failure toast.
            if (result == null) {
                if (waitDlg.isShowing()) {
                    waitDlg.close();
                }
                Toast.makeText(EntSigninActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
            } else if ("0".equals(result)) {
                if (waitDlg.isShowing()) {
                    waitDlg.close();
                }
                Toast.makeText(EntSigninActivity.this, "附件上传成功", Toast.LENGTH_SHORT).show();
                getDatas();
            } else {
                if (waitDlg.isShowing()) {
                    waitDlg.close();
                }
                Toast.makeText(EntSigninActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
