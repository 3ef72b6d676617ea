/*
 * Bundles small UI and data helpers. An instance loads two typefaces from assets once and applies
 * them to TextViews. Static methods convert bitmaps to and from Base64 PNG text and report whether
 * an active network is connected. bitMapToString and stringToBitMap are inverses, so a bitmap
 * stored as a string can be decoded back.
 */
package hide.whatsappstatus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

public class Utils {

    Context context;
    Typeface regularTypeface;
    Typeface boldTypeface;

    public Utils(Context context) {
        this.context = context;
        // Loading both fonts here lets setFontRegular and setFontBold reuse them instead of
        // reading assets on each call.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "RL.ttf");
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "RB.ttf");
    }

    public static Bitmap stringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            // Null comes back both when decoding throws, such as on malformed Base64, and when the
            // bytes are not a decodable image, since decodeByteArray returns null then.
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            Timber.e(e.getMessage());
            return null;
        }
    }

    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public void setFontRegular(TextView tv) {
        tv.setTypeface(regularTypeface);
    }

    public void setFontBold(TextView tv) {
        tv.setTypeface(boldTypeface);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all; isConnected also rules out a network
        // that is still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
