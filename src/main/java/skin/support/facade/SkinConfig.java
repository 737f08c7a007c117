/*
 * Holds the skins directory name and reads the app's version name, returning an empty string if
 * the package lookup throws.
 */
package skin.support.facade;

import android.content.Context;

public class SkinConfig {
    public static final String skinDirName = "skins";

    public static String getVersionName(Context ctx){
        String ssVer="";
        try{
            ssVer=ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        }catch (Exception e){}

        return ssVer;
    }
}
