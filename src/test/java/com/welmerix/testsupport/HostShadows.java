package com.welmerix.testsupport;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Robolectric host fixes (see shared/BUILD-NOTES.md): framework drawables named by class load
 * inside the sandbox, TabActivity's intent tabs run through the real LocalActivityManager, and
 * a camera intent's file:// output goes through a media scanner that keeps the file as the target.
 */
public class HostShadows {
    @Implements(DrawableInflater.class)
    public static class DrawableInflaterShadow {
        /**
         * Loads the class through the class loader that loaded DrawableInflater and calls its
         * no-argument constructor; a name that is not a Drawable subclass fails in asSubclass with
         * ClassCastException.
         */
        @Implementation
        protected Drawable inflateFromClass(String className) throws Exception {
            return DrawableInflater.class.getClassLoader().loadClass(className)
                    .asSubclass(Drawable.class).getDeclaredConstructor().newInstance();
        }
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends org.robolectric.shadows.ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends org.robolectric.shadows.ShadowActivity {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SandboxAuthorityShadow {
        /**
         * Answers false whatever context and intent it is given.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(MediaStore.class)
    public static class MediaScannerShadow {
        /**
         * Returns the scanned file's own Uri, so whatever is written to that Uri goes into the
         * file itself.
         */
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }
}
