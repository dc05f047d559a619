/*
 * Writes a zip archive named zipName plus ".zip" that holds one entry named filePath. The entry's
 * bytes are the fixed text "file content"; the file at filePath is never opened or read. If the
 * output file can't be opened, only a log line is written and no archive is created.
 */
package utilidades;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    public void compress(String zipName, String filePath) {
        FileOutputStream fos = null;
        try {
            // The ".zip" suffix is always appended, so passing "backup.zip" gives
            // "backup.zip.zip".
            fos = new FileOutputStream(zipName + ".zip");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(fos != null){
            ZipOutputStream zos = new ZipOutputStream(fos);
            // 1. ZipEntry(filePath)往压缩文件zipOutputStream中添加ZipEntry并传入文件名filePath
            // 2. write()中写入压缩文件的内容 不知道file的内容的时候先写入一个特殊字符串模拟文件内容
            // 3. closeEntry()关闭条目并继续压缩zipEntry
            try {
                ZipEntry zipEntry = new ZipEntry(filePath);
                zos.putNextEntry(zipEntry);
                zos.write("file content".getBytes());
                zos.closeEntry();
            } catch (Exception e) {
                // errors while writing the entry are ignored; the stream is still closed below
            } finally {
                try {
                    // Closing the ZipOutputStream finishes the archive and closes fos with it;
                    // this step runs even after a write error.
                    zos.close ();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i(LOG_TAG, "FOS is null");
        }
    }
}
