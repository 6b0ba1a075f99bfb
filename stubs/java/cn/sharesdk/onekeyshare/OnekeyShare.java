// Stand-in for ShareSDK's OnekeyShare (sharing service, not rebuilt): show() opens the system share chooser (ACTION_SEND) with the title, text and url.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    /**
     * Empty here, whereas OnekeyShare uses it to turn off client SSO authorization.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Not carried by the system share sheet. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Not carried by the system share sheet (text/plain). */
    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Not carried by the system share sheet. */
    public void setComment(String comment) {
    }

    /** Not carried by the system share sheet. */
    public void setSite(String site) {
    }

    /** Not carried by the system share sheet. */
    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The url travels only inside the shared text, appended on its own line unless the text
        // already contains it: text "hi" with url "u" gives "hi\nu".
        send.putExtra(Intent.EXTRA_TEXT, text.contains(url) ? text : text + "\n" + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
