package br.com.talrezo.sunmi.files.implementation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Binary file access in the app's private files directory and in assets. Methods return byte
 * counts or negative error codes instead of throwing.
 */
@SuppressLint("DefaultLocale")
public class Files {

    private static String TAG = "Files";
    private Context mContexto;

    public Files(Context mContexto) {
        this.mContexto = mContexto;
    }

    private void fechaArquivo(Closeable cl) throws IOException {
        cl.close();
    }

    private File obtemStreamArquivo(String strFile) {
        return mContexto.getFileStreamPath(strFile);
    }

    /**
     * Mode "r" throws FileNotFoundException for a missing file; "rw" creates it.
     */
    private RandomAccessFile openFile(String strFile, String mode, long pos) throws IOException {
        File fArq = obtemStreamArquivo(strFile);

        RandomAccessFile raf = new RandomAccessFile(fArq, mode);
        raf.seek(pos);

        return raf;
    }

    // Deleta Arquivo
    public int fileDel(String attch_file) {
        try {
            // Returns 0 whenever deleteFile does not throw, including when no file was removed.
            mContexto.deleteFile(attch_file);
        } catch (Exception e) {
            return -212;
        }
        return 0;
    }

    public long fileSize(String name) {
        try {
            File arquivo = obtemStreamArquivo(name);
            if (arquivo == null) {
                return 0;
            }
            // A missing file has length 0, so -212 comes only from a thrown error.
            return arquivo.getAbsoluteFile().length();
        } catch (Throwable e) {
        }

        return -212;
    }

/*
file_name - Nome do arquivo.
offset - offset inicial de leitura (deve ser maior ou igual a 0).
len - comprimento em bytes dos dados a serem lidos.
read_buffer - ponteiro para o buffer a ser preenchido com os dados.
Retorno
O número de bytes lidos, se a operação for bem-sucedida (podendo ser diferente de do tamanho do buffer informado, caso a quantidade de bytes lidos do arquivo seja menor).
Códigos de erro possíveis:
-8 — Offset inválido;
-205 — Erro ao ler o arquivo;
-212 — Arquivo não encontrado ou offset além do fim do arquivo.             */

    public int fileReadEx(String file_name, long offset, int len,
                          byte[] read_buffer) {
        RandomAccessFile raf;
        if (offset < 0) {
            return -8;
        }
        // A size of 0 covers both a missing and an empty file.
        if (fileSize(file_name) <= 0 || offset >= fileSize(file_name))
            return -212;
        try {
            raf = openFile(file_name, "r", offset);
            try {
                // May return fewer than len bytes when the file ends first. For example, a 10-byte
                // file read at offset 8 with len 5 gives 2.
                return raf.read(read_buffer, 0, len);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -205;
        }

    }

/*
file_name - Nome do arquivo.
offset - offset inicial de escrita (deve ser maior ou igual a 0).
len - comprimento em bytes dos dados a serem escritos.
write_buffer - ponteiro para o buffer contendo os dados a serem escritos.
Retorno
0, se a operação for bem-sucedida.
Códigos de erro possíveis:
-8 — Offset inválido;
-205 — Erro ao escrever o arquivo.
             */

    public int fileWriteEx(String file_name, long offset, int len,
                           byte[] write_buffer) {
        RandomAccessFile raf;
        if (offset < 0) {
            return -8;
        }
        try {
            // Writing past the end extends the file. A 10-byte file written at offset 20 with len
            // 5 becomes 25 bytes.
            raf = openFile(file_name, "rw", offset);
            try {
                raf.write(write_buffer, 0, len);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -205;
        }

        return 0;
    }

    public int fileSizeFromAssets(String filename) {
        try {

            InputStream inputStream = mContexto.getAssets().open(filename);
            try {
                // available() is taken as the asset's total size.
                return inputStream.available();
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "Error on fileSizeFromAssets", e);
        }
        return -212;
    }

    // Copia o arquivo dos assets para o diretório de cache do aplicativo, caso ainda não exista lá
    private File copyFilefromAssetsToInternalStorage(String filename) {
        File dest = null;

        // Only the last path segment is kept, e.g. "emv/tab.bin" becomes "tab.bin", so same-named
        // assets in different folders share one cache file.
        String newFileName = filename.substring(filename.lastIndexOf('/') + 1);
        File cFile = mContexto.getCacheDir();
        dest = new File(cFile, newFileName);
        // An existing cached copy is reused as is, without comparing it with the asset.
        if (dest.exists() && !dest.isDirectory()) {
            Log.d(TAG, "File Exists -> " + newFileName);
        } else {
            Log.d(TAG, "Copy File to Cache-> " + newFileName);
            try (InputStream is = mContexto.getAssets().open(filename);
                 OutputStream os = new FileOutputStream(dest)) {
                // The whole asset is copied in one read sized by available().
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                os.write(buffer);

            } catch (IOException e) {
                Log.d(TAG, "Error on file copy -> " + e.getMessage());
                return null;
            }
        }
        return dest;
    }


    public int fileReadFromAssets(String file_name, long offset, int len,
                                  byte[] read_buffer) {

        RandomAccessFile raf;
        File arquivoLerBytes = null;

        try {
            arquivoLerBytes = copyFilefromAssetsToInternalStorage(file_name);
            if (arquivoLerBytes == null) {
                return -212;
            }
            raf = new RandomAccessFile(arquivoLerBytes, "r");
            try {
                // Offset is not checked here. A negative one throws and gives -205, and one at or
                // past the end makes read return -1.
                raf.seek(offset);
                int liSize = raf.read(read_buffer, 0, len);

                return liSize;
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -205;
        }

    }

}
