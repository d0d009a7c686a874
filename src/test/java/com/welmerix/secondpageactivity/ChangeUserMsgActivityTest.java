/*
 * Covers editing the user's profile, reached by tapping the head image on MineActivity. Tests
 * choose a new head image from the gallery or the camera, and the camera photo goes through a crop
 * step. They write a small JPEG where the app asked, hand back the results, then save. The saved
 * user is read back from the server through the login API. open() keeps the MineActivity and its
 * intent so a test can hand a result back to it afterwards.
 */
package com.welmerix.secondpageactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.MineActivity;
import com.welmerix.yhdz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangeUserMsgActivityTest extends AppTest {
    /**
     * Kept with edit so a test can return a result to this MineActivity for the intent it started.
     */
    private MineActivity mine;
    private Intent edit;

    private ChangeUserMsgActivity open() {
        login("admin", "123456");
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, R.id.img_userimg);
        edit = shadowOf(mine).getNextStartedActivity();
        return Robolectric.buildActivity(ChangeUserMsgActivity.class, edit).setup().get();
    }

    /** Picks 拍照 (fromtake) or 相册 (fromgallery) on the head image's sheet; returns the intent it starts. */
    private static Intent choose(ChangeUserMsgActivity change, int row) {
        click(change, R.id.img_userimg);
        // The chooser is the most recent dialog, and the row id picks camera or gallery.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return shadowOf(change).getNextStartedActivity();
    }

    /** What the camera, gallery or crop writes to the file the app named. */
    private static void writeImage(Uri uri) throws Exception {
        // Writes a 4 by 4 RGB JPEG at the Uri's path. This only works for a Uri with a file path
        // whose directory already exists.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(uri.getPath()));
    }

    /** Saves once the upload is back (the screen shows no sign of it); returns the user on the server. */
    private JSONObject save(ChangeUserMsgActivity change) throws Exception {
        // Upload completion is read from the private backheadimg field by reflection. The store
        // button is clicked only once that field is non-null.
        Field uploaded = ChangeUserMsgActivity.class.getDeclaredField("backheadimg");
        uploaded.setAccessible(true);
        waitUntil(() -> {
            try {
                return uploaded.get(change) != null;
            } catch (IllegalAccessException e) {
                // The waitUntil lambda cannot throw checked exceptions, so a reflection failure is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        click(change, R.id.btn_store);
        waitForToast("修改成功");
        assertTrue(change.isFinishing());
        // The stored user is fetched fresh by logging in again and reading Data.userinfo.
        JSONObject user = ask("/api/master/userlogin", "username", "admin", "password", "123456")
                .getJSONObject("Data").getJSONObject("userinfo");
        assertTrue(user.getString("HeadImage"), user.getString("HeadImage").matches("http://127\\.0\\.0\\.1:\\d+/upload/img\\d+\\.jpg"));
        return user;
    }

    @Test
    public void newNameAndGalleryImageAreSaved() throws Exception {
        ChangeUserMsgActivity change = open();
        TextView name = (TextView) change.findViewById(R.id.edt_companyname);
        // The starting name comes from the server's admin user.
        assertEquals("张店长", name.getText().toString());
        name.setText("张老板");
        ((TextView) change.findViewById(R.id.edt_phone)).setText("13911112222");
        Intent gallery = choose(change, R.id.fromgallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery intent also names an EXTRA_OUTPUT Uri, and the chosen image is written
        // there.
        writeImage(gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result carries no data intent, so the activity has to use the file it named.
        shadowOf(change).receiveResult(gallery, Activity.RESULT_OK, null);
        assertEquals("张老板", save(change).getString("Name"));
        // the edited phone is the user's now: a password can be set for it
        assertEquals("1", ask("/api/master/ChangePassword", "Mobile", "13911112222", "PassWord", "123456").getString("Code"));
        // The result handed back is CANCELED, yet MineActivity still shows the new name.
        shadowOf(mine).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals("张老板", text(mine, R.id.txt_companyname));
    }

    @Test
    public void cameraPhotoIsCroppedBeforeItIsUploaded() throws Exception {
        ChangeUserMsgActivity change = open();
        Intent camera = choose(change, R.id.fromtake);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(photo);
        shadowOf(change).receiveResult(camera, Activity.RESULT_OK, null);
        // Once the camera result is back, the activity starts a crop of that same photo Uri.
        Intent crop = shadowOf(change).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop result also carries no data. Its arrival is what leads to the upload that
        // save() waits for.
        shadowOf(change).receiveResult(crop, Activity.RESULT_OK, null);
        // Only the image changed, so the name stays the server's original.
        assertEquals("张店长", save(change).getString("Name"));
    }
}
