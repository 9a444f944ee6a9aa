/*
 * Builds the Typeface for printed text from font files in the app assets, using one set of files
 * when codePageIndex is 1 and another set otherwise. The normal asset face is loaded first. It is
 * returned whenever the requested type is out of range or a later load throws. Types listed in
 * travel are rejected up front, and a rejected request tries the NORMAL entry instead.
 */
package com.jalmetro.AP80.printerlibrary.format;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Typeface configuration
 **/
public class FormatTypefaceHelper {
    private static final String TAG = "FormatTypefaceHelper";

    /**
     * Ordinary font typeface
     **/
    public final static int NORMAL = 0;

    /**
     * Font typeface: thickening
     **/
    public final static int BOLD = 1;

    /**
     * Font typeface: common Serif (serif)
     **/
    public final static int SERIF = 2;


    /**
     * Asset names used when codePageIndex is 1. All three styles share one file, and bold and
     * serif get their styles from Typeface.create.
     */
    private static final String TYPEFACE_SUDO_NORMAL = "WW_clacon.ttf";
    private static final String TYPEFACE_SUDO_BOLD = "WW_clacon.ttf";
    private static final String TYPEFACE_SUDO_SERIF = "WW_clacon.ttf";

    /**
     * Asset names for every other code page. One file also serves all three styles.
     */
    private static final String TYPEFACE_DEFAULT_NORMAL = "Sunmi_GH.ttf";
    private static final String TYPEFACE_DEFAULT_BOLD = "Sunmi_GH.ttf";
    private static final String TYPEFACE_DEFAULT_SERIF = "Sunmi_GH.ttf";

    public static Typeface getTypeface(Context context, int typefaceType, int codePageIndex) {
        //set typeface type
        String TYPEFACE_NORMAL = codePageIndex == 1 ? TYPEFACE_SUDO_NORMAL : TYPEFACE_DEFAULT_NORMAL;
        String TYPEFACE_BOLD = codePageIndex == 1 ? TYPEFACE_SUDO_BOLD : TYPEFACE_DEFAULT_BOLD;
        String TYPEFACE_SERIF = codePageIndex == 1 ? TYPEFACE_SUDO_SERIF : TYPEFACE_DEFAULT_SERIF;

        // This is the fallback result, and it is loaded outside any try, so an exception from this
        // load is not caught in this method.
        Typeface face = Typeface.createFromAsset(context.getAssets(), TYPEFACE_NORMAL);

        // These are the types to reject. Only -1 is listed, so a request for -1 takes the else
        // branch below.
        int travel[] = {-1};

        // The bounds come from the first and last entries, so this array must stay in ascending
        // order, giving 0 and 2 here.
        int nAllowedFontTypefaceType[] = {NORMAL, BOLD, SERIF};

        String TYPEFACE_TYPE_CONFIG[] = {"NORMAL", "BOLD", "SERIF"};

        boolean isAllowed = true;
        int MinTypefaceType = -1;
        int MaxTypefaceType = -1;

        if (travel.length > 0) {

            for (int i = 0; i < travel.length; i++) {

                if (typefaceType == travel[i]) {
                    isAllowed = false;
                    break;
                }
            }
        }
        MinTypefaceType = nAllowedFontTypefaceType[0];
        MaxTypefaceType = nAllowedFontTypefaceType[nAllowedFontTypefaceType.length - 1];

        if (isAllowed) {
            // This check keeps the index into TYPEFACE_TYPE_CONFIG valid. For example,
            // typefaceType 5 skips loading and returns the fallback face.
            if (typefaceType <= MaxTypefaceType && typefaceType >= MinTypefaceType) {
                try {
                    String filePath = TYPEFACE_TYPE_CONFIG[typefaceType];
                    if (typefaceType == NORMAL) {
                        face = Typeface.createFromAsset(context.getAssets(), TYPEFACE_NORMAL);
                    } else if (typefaceType == BOLD) {
                        Typeface assetFace = Typeface.createFromAsset(context.getAssets(), TYPEFACE_BOLD);
                        face = Typeface.create(assetFace, Typeface.BOLD);
                    } else if (typefaceType == SERIF) {
                        Typeface assetFace = Typeface.createFromAsset(context.getAssets(), TYPEFACE_SERIF);
                        // Typeface.SERIF.ITALIC reads the static style constant ITALIC through an
                        // instance, so the result is the asset face in italic style.
                        face = Typeface.create(assetFace, Typeface.SERIF.ITALIC);
                    } else {
                        face = Typeface.createFromAsset(context.getAssets(), filePath);
                    }

                } catch (Exception e) {
                    // Failures are only logged, and face keeps the fallback from the first load.
                    Log.i(TAG, "getTypeface e=" + e);
                }
            }
        } else {
            try {

                // bFind stays true unless NORMAL itself is in the reject list, so with travel {-1}
                // it stays true.
                boolean bFind = true;
                if (travel.length > 0) {

                    for (int i = 0; i < travel.length; i++) {

                        if (travel[i] == NORMAL) {
                            bFind = false;
                            break;
                        }
                    }
                }

                // NORMAL is used only if 0 lies within the bounds and is not rejected. With bounds
                // 0 to 2 and travel {-1}, control reaches the else branch.
                if (MaxTypefaceType < NORMAL || MinTypefaceType > NORMAL || !bFind) {
                } else {
                    // This loads the asset named by the config string, not the TYPEFACE_NORMAL
                    // file. Any exception is swallowed and face keeps its first value.
                    String filePath = TYPEFACE_TYPE_CONFIG[NORMAL];
                    face = Typeface.createFromAsset(context.getAssets(), filePath);
                }
            } catch (Exception e) {
            }

        }
        return face;
    }
}
