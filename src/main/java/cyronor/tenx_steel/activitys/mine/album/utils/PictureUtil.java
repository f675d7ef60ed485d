/*
 * Encodes a Bitmap as JPEG bytes in memory; write() then stores them as a new file under external
 * storage TenxSteel/feedback. It returns that file, or null if writing fails.
 */
package cyronor.tenx_steel.activitys.mine.album.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片存文件：反馈上传前压缩图片，保存拍照得到的图片
 */
public class PictureUtil {

    /**
     * 压缩后的图片不超过 100KB（质量降到 10 为止）
     */
    private static final int MAX_KB = 100;

    /**
     * 文件名中的序号
     */
    private static final AtomicInteger count = new AtomicInteger();

    /**
     * 按 JPEG 质量逐步压缩，写入新文件
     */
    public static File compressBmpToFile(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 80 and drops by 10 while the result is over MAX_KB and quality is
        // above 10. That is at most eight encodings, and the quality-10 result is kept even if
        // still too large.
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division means only 101 whole KB or more counts as too large, so 103,000 bytes
        // (100 KB after division) already passes.
        while (baos.size() / 1024 > MAX_KB && options > 10) {
            // Reset so each attempt replaces the previous bytes instead of appending to them.
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return write(baos);
    }

    /**
     * 原样保存为 JPEG 文件
     */
    public static File saveBitmap(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 with no size limit, so the file can be large.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return write(baos);
    }

    /**
     * 写到 SD 卡 TenxSteel/feedback/ 下的新文件（同一毫秒内连续保存也不会重名）
     */
    private static File write(ByteArrayOutputStream baos) {
        File dir = new File(Environment.getExternalStorageDirectory(), "TenxSteel/feedback");
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the folder is still missing, FileOutputStream
            // throws and the catch returns null.
            dir.mkdirs();
        }
        // The name is millis, an underscore, then a process-wide counter starting at 1, such as
        // <millis>_3.jpg.
        File file = new File(dir, System.currentTimeMillis() + "_" + count.incrementAndGet() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            baos.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file; callers must handle the null return.
            file.delete();
            return null;
        }
        return file;
    }
}
