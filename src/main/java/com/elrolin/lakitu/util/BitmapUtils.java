package com.elrolin.lakitu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * BitmapUtils
 * <p/>
 * Bitmap helpers
 */
public class BitmapUtils {

    /**
     * Returns a blurred copy of the bitmap; the radius is clamped to the 1 to 25 pixels that the
     * blur script accepts.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation in = Allocation.createFromBitmap(rs, output);
        Allocation out = Allocation.createTyped(rs, in.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(Math.max(1, Math.min(25, radius)));
        blur.setInput(in);
        blur.forEach(out);
        out.copyTo(output);
        rs.destroy();
        return output;
    }
}
