/*
 * Handles images for upload and display: reducing JPEG quality, saving the avatar as PNG to the
 * cache path, Base64-encoding a file and downloading a bitmap. The file and network helpers log
 * failures and return false, "" or null instead of throwing.
 */
package com.yc.iparky.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class ImageUtil {

    /** 质量压缩到 100KB 以内 */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Lowers quality by 10 from 100 while the output, counted in whole KB, is over 100 (that
        // is, at least 103424 bytes), stopping at 10. That allows at most nine retries, and a
        // large image can still end above the limit.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Returns a re-decoded bitmap that carries the JPEG artifacts; its pixel dimensions, and
        // so its memory use, are unchanged.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /** 保存到 Constants.HEAD_PORTRAIT_PATH */
    public static boolean saveFormatBitmap(Bitmap bitmap) {
        try {
            File file = new File(Constants.HEAD_PORTRAIT_PATH);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            boolean isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return isSave;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String encodeBase64File(File file) {
        try {
            // Passing false turns off line chunking, so the result is one line with no breaks.
            return new String(Base64.encodeBase64(Files.readAllBytes(file.toPath()), false));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 子线程中调用 */
    public static Bitmap loadImageFromNetwork(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
