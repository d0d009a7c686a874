/*
 * Robolectric test of the password-confirm screen, started directly for one mobile number. An
 * empty password is refused with a toast. A matching pair for that number is refused by the
 * server, after which the screen closes without starting another.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.content.Intent;
import android.widget.TextView;

import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegistSurePwdActivityTest extends AppTest {

    @Test
    public void emptyPasswordOrUnknownMobileChangesNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistSurePwdActivity.class)
                .putExtra("phonenum", "13811112222");
        RegistSurePwdActivity activity = Robolectric.buildActivity(RegistSurePwdActivity.class, intent).setup().get();
        click(activity, R.id.btn_commit);
        waitForToast("请输入密码");
        ((TextView) activity.findViewById(R.id.edt_firstinput)).setText("654321");
        ((TextView) activity.findViewById(R.id.edt_secondinput)).setText("654321");
        click(activity, R.id.btn_commit);
        // The server refuses the change; the screen shows this toast and closes.
        waitForToast("密码修改失败。");
        waitUntil(activity::isFinishing);
        // On failure the screen opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
