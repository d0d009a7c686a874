// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare).
// This is a stand-in written for this project, not the vendor's library.
// show() hands the title, text and link to Android's own share chooser: an ACTION_SEND
// text/plain intent (EXTRA_SUBJECT = title, EXTRA_TEXT = text + " " + url) wrapped in
// Intent.createChooser, so a run can read what would be shared from the started intent.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    public OnekeyShare() {
    }

    /** There is no SSO authorisation in this stand-in; nothing to disable. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The plain-text share carries no image; the URL is not used. */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The link shared is the one given to setUrl; this one is not used. */
    public void setTitleUrl(String titleUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
