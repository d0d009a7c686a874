package com.welmerix.yhdz;

import android.content.Intent;

import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineActivityTest extends AppTest {

    @Test
    public void shareCarriesTheStoreNameAndAShopLinkThatLogsTheUserIn() throws Exception {
        login("admin", "123456");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, R.id.sharetoother);
        Intent chooser = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一号店长旗舰店", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("http://"));
        assertTrue(link, link.startsWith("http://127.0.0.1:" + server.port() + "/apphome/index?appuserinfo="));
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("张店长，欢迎光临一号店长旗舰店"));
        }
    }
}
