/*
 * Edits an order note of text and pictures. It keeps two working lists, gallery items and camera
 * file paths, plus untouched copies of what it was opened with. Both working lists feed showlist,
 * which the grid adapter reads, so every change to them must be followed by refreshpicture.
 * Confirming writes the working lists into Bimp with RESULT_OK; back writes the copies with
 * RESULT_CANCELED, so Bimp is filled either way. The camera target path is kept in the saved
 * instance state so it survives recreation.
 */
package com.welmerix.yhdz.photo.activit;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerix.adapter.ImageAdapter;
import com.welmerix.myui.ActionSheet;
import com.welmerix.photo.until.Bimp;
import com.welmerix.photo.until.ImageItem;
import com.welmerix.until.ActionAheetinteface;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.yhdz.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 订单备注：一段文字和几张图片。PayOrderActivity 以请求码 1000 打开，带上次的 usersaid 和 listpath。
 * 拍照的路径放进 Bimp.takepic，相册选的图片作为 ImageItem 放进 Bimp.tempSelectBitmap，
 * 文字放进 Bimp.said，然后关闭。PayOrderActivity.onActivityResult 从 Bimp 取回这些内容。
 */
public class PhotoMainActivity extends AppCompatActivity implements View.OnClickListener,
        ActionAheetinteface.OnActionSheetSelected {
    /**
     * Request codes for the camera and the gallery; onActivityResult uses them to tell the two
     * results apart.
     */
    private static final int TAKE_PIC = 1001;
    private static final int SELECT_PIC = 1002;

    private EditText edt_said;
    private GridView gridView_photo;
    /**
     * 相册选的图片
     */
    private ArrayList<ImageItem> gallerylist = new ArrayList<ImageItem>();
    /**
     * 拍照得到的图片路径
     */
    private ArrayList<String> takelist = new ArrayList<String>();
    /**
     * 网格里显示的全部路径（相册在前，拍照在后）
     */
    private ArrayList<String> showlist = new ArrayList<String>();
    private ImageAdapter imageAdapter;
    /**
     * 打开时的备注，返回键不保存时原样交回
     */
    private String oldsaid = "";
    /**
     * Incoming pictures, split the same way as gallerylist and takelist; they are never edited, so
     * cancel can hand back exactly what came in.
     */
    private ArrayList<ImageItem> oldgallery = new ArrayList<ImageItem>();
    private ArrayList<String> oldtake = new ArrayList<String>();
    /**
     * 正在拍的照片文件
     */
    private String takepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_main);
        // takepath is restored because the activity may be recreated while the camera app is in
        // front; without it the returned photo could not be found.
        if (savedInstanceState != null) {
            takepath = savedInstanceState.getString("takepath");
        }
        Intent intent = getIntent();
        oldsaid = IsEmpty.isempty(intent.getStringExtra("usersaid"));
        ArrayList<String> listpath = intent.getStringArrayListExtra("listpath");
        if (listpath != null) {
            for (String path : listpath) {
                if (IsEmpty.iseEpty(path)) {
                    continue;
                }
                // PayOrderActivity 只保留路径含 "/storage/" 的相册图片，其余都按拍照的图片交回
                if (path.contains("/storage/")) {
                    oldgallery.add(newitem(path));
                } else {
                    oldtake.add(path);
                }
            }
        }
        // The working lists start as copies of the incoming ones, so edits never reach oldgallery
        // or oldtake.
        gallerylist.addAll(oldgallery);
        takelist.addAll(oldtake);
        Initview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takepath", takepath);
    }

    private void Initview() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        edt_said = (EditText) findViewById(R.id.edt_said);
        gridView_photo = (GridView) findViewById(R.id.gridView_photo);
        TextView txt_addphoto = (TextView) findViewById(R.id.txt_addphoto);
        Button btn_sure = (Button) findViewById(R.id.btn_sure);
        title_name.setText("订单备注");
        edt_said.setText(oldsaid);
        edt_said.setSelection(oldsaid.length());
        // The adapter holds showlist itself, which is why refreshpicture refills that same list in
        // place instead of replacing it.
        imageAdapter = new ImageAdapter(this, showlist);
        gridView_photo.setAdapter(imageAdapter);
        refreshpicture();
        img_back.setOnClickListener(this);
        txt_addphoto.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                cancel();
                break;
            case R.id.txt_addphoto:
                ActionSheet.showSheet(this, this);
                break;
            case R.id.btn_sure:
                // The note is trimmed before it is saved, so a note of only spaces comes back as
                // an empty string.
                putback(edt_said.getText().toString().trim(), gallerylist, takelist);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * 不保存：把打开时的备注原样交回，PayOrderActivity 看到的还是原来的内容。
     */
    private void cancel() {
        // Bimp is written on cancel as well as on confirm, so the caller finds the original note
        // whatever result code it gets.
        putback(oldsaid, oldgallery, oldtake);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Replaces Bimp's note and both picture lists wholesale; each list is cleared before the new
     * items are added, so nothing from an earlier visit remains.
     */
    private void putback(String said, ArrayList<ImageItem> gallery, ArrayList<String> take) {
        Bimp.said = said;
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectBitmap.addAll(gallery);
        Bimp.takepic.clear();
        Bimp.takepic.addAll(take);
    }

    @Override
    public void whenClick(int whichButton) {
        switch (whichButton) {
            case 1:
                takephoto();
                break;
            case 2:
                selectphoto();
                break;
        }
    }

    /**
     * 相机把照片写进自己建的文件，返回后这个路径进 takepic。
     */
    private void takephoto() {
        // Uses the app-specific pictures directory, and falls back to internal files when
        // getExternalFilesDir returns null because external storage is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A timestamp in the name gives each shot its own file, such as remark_1462068000000.jpg.
        // takepath records the path because the camera result does not carry it.
        File file = new File(dir, "remark_" + System.currentTimeMillis() + ".jpg");
        takepath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Starting the camera can throw, for example when no app handles the capture intent; a
        // toast reports this instead of a crash.
        try {
            startActivityForResult(intent, TAKE_PIC);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void selectphoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, SELECT_PIC);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery returns here and leaves both lists as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PIC:
                // The photo counts only if its file has a non-zero length; File.length returns 0
                // for a missing file, so both cases show the failure toast.
                if (takepath != null && new File(takepath).length() > 0) {
                    takelist.add(takepath);
                    refreshpicture();
                } else {
                    Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
                }
                // Cleared after either outcome, so a later result cannot add a stale path.
                takepath = null;
                break;
            case SELECT_PIC:
                // A null result Intent is treated like an unreadable path.
                String path = data == null ? null : getpath(data.getData());
                LogUntil.e("selectpath", path + "");
                if (IsEmpty.iseEpty(path)) {
                    Toast.makeText(this, "无法读取这张图片", Toast.LENGTH_SHORT).show();
                } else {
                    gallerylist.add(newitem(path));
                    refreshpicture();
                }
                break;
        }
    }

    /**
     * 相册返回的 uri 换成文件路径：file:// 直接取，content:// 查 MediaStore 的 DATA 列。
     */
    private String getpath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // For MediaStore images the DATA column holds the file path. No row, or a query that
            // throws, leaves path null, and the caller then shows a toast.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private ImageItem newitem(String path) {
        ImageItem item = new ImageItem();
        item.setImagePath(path);
        return item;
    }

    /**
     * Rebuilds showlist in place, gallery paths first and then camera paths, and notifies the
     * adapter; two gallery items and one photo give [g1, g2, p1].
     */
    private void refreshpicture() {
        showlist.clear();
        for (ImageItem item : gallerylist) {
            showlist.add(item.getImagePath());
        }
        showlist.addAll(takelist);
        imageAdapter.notifyDataSetChanged();
    }
}
