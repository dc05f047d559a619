/*
 * Extracts a zip archive into a single target file under a target directory. The constructor
 * stores the archive path, the directory and the file name and creates the directory at once;
 * unzip then streams the archive's file entries into location + archivo, and delete removes that
 * same file. Paths are joined by plain string concatenation, so location needs its trailing
 * separator.
 */
package utilidades;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Descomprimir {
    public static final String LOG_TAG = Descomprimir.class.getSimpleName();
    private String _zipFile;
    private String _location;
    private String _archivo;

    public Descomprimir(String zipFile, String location, String archivo) {
        _zipFile = zipFile;
        _location = location;
        _archivo = archivo;
        // An empty name makes this create location itself before any unzip, so the output file's
        // parent directory exists.
        _dirChecker("");
    }

    /**
     * Removes the extracted file; the boolean that File.delete returns on failure is ignored.
     */
    public void delete(){
        File actual = new File(_location + _archivo);
        actual.delete();
    }

    /**
     * Returns true only when the whole archive was read without an exception; any exception is
     * logged and leaves the result false.
     */
    public boolean unzip() {
        final int BUFFER = 2048;
        boolean listo = false;
        try  {
            FileInputStream fin = new FileInputStream(_zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                Log.d(LOG_TAG, "Unzipping " + ze.getName());

                if(ze.isDirectory()) {
                    // Directory entries become directories under location, created together with
                    // any missing parents.
                    _dirChecker(ze.getName());
                } else {
                    // Every file entry is written to the same target file
                    FileOutputStream fout = new FileOutputStream(_location + _archivo);
                    // Copies 2048 bytes at a time, and read returns -1 at the end of the current
                    // entry; since each file entry reopens the target in overwrite mode, only the
                    // last file entry's bytes remain.
                    byte data[] = new byte[BUFFER];
                    int count;
                    while ((count = zin.read(data,0, BUFFER)) != -1) {
                        fout.write(data, 0, count);
                    }
                    zin.closeEntry();
                    fout.close();
                }
            }
            listo = true;
            zin.close();
            Log.d(LOG_TAG, "BD descomprimida");
        }  catch(Exception e) {
            Log.e(LOG_TAG, e.toString());
        }
        return listo;
    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);
        if(!f.isDirectory())
            f.mkdirs();
    }
}
