/*
 * Lets the signed-in user edit company name, address and phone, pick a new head image, and then
 * post the full user record to the update URL. onCreate takes the current values from the
 * launching Intent and the account fields from MyApplication. Tapping the image opens ActionSheet,
 * whose choice starts either a camera capture or a gallery crop, both writing to one fixed file.
 * After a result, loadlocalimg previews that file and uploads it on a worker thread, storing the
 * returned path in backheadimg. The store button runs Upadtauser on another thread, which sends
 * backheadimg, or the original headimg if no upload has finished.
 */
package com.welmerix.secondpageactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gc.materialdesign.views.ButtonRectangle;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.myui.ActionSheet;
import com.welmerix.until.ActionAheetinteface;
import com.welmerix.until.BitmapCache;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.GetSDcard;
import com.welmerix.until.ImgUntil;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.until.VolleyLoadImg;
import com.welmerix.yhdz.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the ActionSheet callback, so whenClick receives the
 * sheet's codes.
 */
public class ChangeUserMsgActivity extends Activity implements View.OnClickListener, ActionAheetinteface.OnActionSheetSelected {

    private EditText edt_company;
    private EditText edt_address;
    private EditText edt_phone;
    private MyApplication getinstence;
    private  RequestQueue mQueue;
    private  ImageLoader imageLoader;
    private String headimg;
    private String telephone;
    private String address;
    private String companyname;
    private ButtonRectangle btn_store;
    private String userid;
    private String updateurl;
    private String username;
    private String rellyname;
    private String password;
    private String companyid;
    private String storerolename;
    private ImageView img_userimg;
    /**
     * Written by the upload thread and read by the save thread, hence volatile. It stays null
     * until an upload yields a path.
     */
    private volatile String backheadimg;
    private String sdcardpath= GetSDcard.getSDPath();
    private String mypicpth=sdcardpath+"/yihaodianzhang.jpg";
    /**
     * Request codes are 1001 for the gallery crop, 1002 for the camera capture and 1003 for the
     * crop of the captured photo.
     */
    private static final int SELECT_PIC=1001;
    private static final int TAKE_PIC=1002;
    /**
     * The camera, the gallery crop and the system crop all write to this one file. loadlocalimg
     * reads it back through imageUri but uploads it by mypicpth, so both must name the same file.
     */
    private Uri  imageUri = Uri.fromFile(new File(mypicpth));

    private static final int RESUT_CODE=1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_change_user_msg);
        Intent intent=getIntent();
        headimg=intent.getStringExtra("headimg");
        telephone=intent.getStringExtra("telephone");
        address=intent.getStringExtra("address");
        companyname=intent.getStringExtra("companyname");

        // The queue and loader must exist before Initview, which hands them to VolleyLoadImg for
        // the current head image.
        mQueue= Volley.newRequestQueue(ChangeUserMsgActivity.this);
        imageLoader  = new ImageLoader(mQueue, new BitmapCache());
        Initview();
        updateurl= ConnectURL.UPADATEUSER;
        getinstence=MyApplication.getinstence();
        // Account fields are copied once here, and Upadtauser resends these copies unchanged
        // alongside the edited values.
        userid=getinstence.USERID;
        username=getinstence.LOGONAME;
        rellyname=getinstence.RELLYNAME;
        password=getinstence.PASSWORD;
        companyid=getinstence.COMPANYID;
        storerolename=getinstence.STOREROLENAME;

    }

    private void Initview() {
        TextView title_name= (TextView) findViewById(R.id.title_name);
        ImageView img_back= (ImageView) findViewById(R.id.img_back);
        img_userimg= (ImageView)findViewById(R.id.img_userimg);
        img_userimg.setOnClickListener(this);
        edt_company= (EditText) findViewById(R.id.edt_companyname);
        edt_address= (EditText) findViewById(R.id.edt_address);
        edt_phone= (EditText) findViewById(R.id.edt_phone);
        btn_store= (ButtonRectangle) findViewById(R.id.btn_store);

        // With no headimg the bundled default image is shown; otherwise it is fetched over the
        // network.
        if (IsEmpty.iseEpty(headimg)){
            img_userimg.setImageResource(R.mipmap.myheadimg);
        }else
            VolleyLoadImg.setimage(img_userimg,headimg,mQueue,imageLoader);
        // Fields are prefilled only for non-empty extras, so empty extras leave the layout's
        // content in place.
        if (!IsEmpty.iseEpty(telephone))edt_phone.setText(telephone);
        if (!IsEmpty.iseEpty(address))edt_address.setText(address);
        if (!IsEmpty.iseEpty(companyname))edt_company.setText(companyname);
        btn_store.setOnClickListener(this);
        img_back.setOnClickListener(this);
        title_name.setText("修改资料");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_userimg:
                // The sheet calls back into whenClick, and the returned dialog is not kept.
                ActionSheet.showSheet(ChangeUserMsgActivity.this,this);
                break;
            case R.id.btn_store:
                // Each tap starts a new thread, so repeated taps start saves that run in parallel.
                // Replies reach the UI only through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Upadtauser();
                    }
                }).start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels Volley requests tagged with this activity, then stops the queue's threads.
        mQueue.cancelAll(ChangeUserMsgActivity.this);
        mQueue.stop();
    }

    /**
     * Name, Mobile and Address come from their fields.
     * HeadImage is the uploaded path if an upload has finished, otherwise the original headimg.
     */
    private void Upadtauser() {
        // EditText text is read on this worker thread. Name is taken from the company field.
        // RELLYNAME in MyApplication is set before the server answers, so it changes even if the
        // save fails.
        rellyname=edt_company.getText().toString();
        telephone=edt_phone.getText().toString();
        address=edt_address.getText().toString();
        getinstence.RELLYNAME=rellyname;
        // The fallback writes headimg into backheadimg itself, so HEAIMAGE is updated only when an
        // uploaded path exists.
        if (backheadimg==null||backheadimg.equals("")){
            backheadimg=headimg;
        }
        else {
            getinstence.HEAIMAGE=backheadimg;
        }
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ID",userid));
        params.add(new BasicNameValuePair("Name",rellyname));
        params.add(new BasicNameValuePair("UserName",username));
        params.add(new BasicNameValuePair("StoreID",companyid));
        params.add(new BasicNameValuePair("Mobile",telephone));
        params.add(new BasicNameValuePair("Password",password));
        params.add(new BasicNameValuePair("Address",address));
        params.add(new BasicNameValuePair("StoreRoleName",storerolename));
        params.add(new BasicNameValuePair("HeadImage",backheadimg));
        PostMethod untils=new PostMethod();
        untils.postmethos(params, updateurl, new Myinterface() {
            @Override
            public void getresult(String backresult) {
                try {
                    // Data holds a JSON string that is parsed again. Success requires its userinfo
                    // to equal "true". Both success and failure close the screen; a reply that is
                    // not this JSON toasts the failure and keeps the screen.
                    String msgresult=new JSONObject(backresult).getString("Data");
                    String isorno= null;
                    isorno = new JSONObject(msgresult).getString("userinfo");
                    LogUntil.e("userinfo",isorno);
                    if (isorno.equals("true")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChangeUserMsgActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                    else  runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangeUserMsgActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangeUserMsgActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Asks the picker for a square 600 by 600 JPEG crop written to imageUri rather than returned
     * in the result Intent. The result arrives under SELECT_PIC.
     */
    private void cropFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);


        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent,SELECT_PIC);


    }

    /**
     * The camera writes the full photo to imageUri. onActivityResult then sends it to cropImageUri
     * under RESUT_CODE.
     */
    private void cropFromTake() {
        Intent intent=new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PIC);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only TAKE_PIC is singled out. SELECT_PIC, RESUT_CODE and any other request code fall to
        // default, so a new request code needs its own case or it will load the image. Results
        // other than RESULT_OK do nothing.
        switch (requestCode) {
            // gallery pick and crop results both end up in imageUri
            default:
                      if (resultCode==RESULT_OK){
                          loadlocalimg();
                      }
                return;
            case TAKE_PIC:
                if (resultCode==RESULT_OK){
                    // Crops the captured file in place to 600 by 600, reading from and writing to
                    // the same imageUri.
                    cropImageUri(imageUri, 600, 600, RESUT_CODE);
                }
                return;
        }}

    private void cropImageUri(Uri imageUri, int ouputX, int outputY, int requestCode){
        // Sends the file at imageUri to the camera crop action with a 1:1 aspect. The output size
        // comes from the parameters and the result comes back under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ouputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    public void loadlocalimg() {
        try {
            // Decodes the whole file at full size on the UI thread for the preview. A missing file
            // throws IOException, caught below, so neither the preview nor the upload happens. An
            // undecodable file gives a null bitmap, which clears the preview, yet the upload still
            // runs.
            InputStream in = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            img_userimg.setImageBitmap(bitmap);
            LogUntil.e("mypicpth",mypicpth);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uploads by path, the same file the preview was read from.
                    String uploadresult= ImgUntil.uploadFile(new File(mypicpth));
                    try {
                        // Drops the first and last character. For example, a 10-character body
                        // becomes characters 1 to 8. A body shorter than 2 characters (the upload's
                        // failure "0") throws and is caught below.
                        uploadresult=uploadresult.substring(1,uploadresult.length()-1);
                        LogUntil.e("uploadresult",uploadresult);
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(uploadresult);
                        // Code is only logged; success depends on reaching and parsing Data.path.
                        String code=jsonObject.getString("Code");
                        // Info must be present. Without it getString throws, backheadimg stays
                        // unchanged and the failure is toasted.
                        jsonObject.getString("Info");
                        String data=jsonObject.getString("Data");
                        LogUntil.e("code",code);
                        // Data is itself a JSON string, parsed again for path.
                        JSONObject jsondata=new JSONObject(data);
                        LogUntil.e("data",data);
                        String path=jsondata.getString("path");
                        LogUntil.e("path",path);
                        // Upload success shows nothing; the new path waits in backheadimg until
                        // the next save sends it as HeadImage.
                        backheadimg=path;
                    } catch (JSONException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChangeUserMsgActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void whenClick(int whichButton) {
        switch (whichButton){

            case 1:
                cropFromTake();
                break;
            case 2:
                cropFromGallery();
                break;
        }
    }

}
