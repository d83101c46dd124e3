package hzy.app.networklibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtilJava {

    /**
     * True when an app on the device answers Alipay's scheme, that is, the Alipay app is installed.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
