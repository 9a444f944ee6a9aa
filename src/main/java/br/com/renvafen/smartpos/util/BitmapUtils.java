package br.com.renvafen.smartpos.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.renvafen.smartpos.util.bitmap.BitmapSlice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe utilitária utilizada para gerar os bitmaps no tamanho suportado pela máquina.
 *
 * @see Bitmap
 */
public class BitmapUtils {

    /**
     * O tamanho (altura) do bloco de pixels de cada slice.
     */
    private static final int BITMAP_BLOCK_SIZE = 256;

    /**
     * Incremento aplicado à altura do bloco a cada novo slice.
     */
    private static final int BITMAP_SLICE_INCREASE_SIZE = 0;


    /**
     * Converte o bitmap para um array de bytes.
     *
     * @param source bitmap a ser convertido
     * @return array de bytes
     */
    public static byte[] convertByteArray(Bitmap source) {
        // Returns null instead of throwing when encoding fails; the failure is only logged. This
        // overload always produces a PNG.
        byte[] bytes = null;
        try {
            bytes = convertByteArray(source, true);
        } catch (IOException e) {
            Log.e("BitmapUtils", e.getMessage(), e);
        }
        return bytes;
    }

    /**
     * Converte o bitmap para um array de bytes.
     *
     * @param source bitmap a ser convertido
     * @param format tipo de formato a ser convertido
     * @param quality qualidade
     * @return array de bytes
     * @throws IOException caso ocorra alguma falha interna do sistema
     */
    public static byte[] convertByteArray(Bitmap source, Bitmap.CompressFormat format, int quality)
            throws IOException {

        // PNG is lossless, so Android ignores quality for it; for lossy formats it runs from 0 to
        // 100. Closing a ByteArrayOutputStream has no effect, so the collected bytes stay
        // readable.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        source.compress(format, quality, bStream);
        byte[] bytes = bStream.toByteArray();
        bStream.close();
        return bytes;
    }

    /**
     * Convert o bitmap para um array de bytes.
     *
     * @param source bitmap a ser convertido
     * @param compressed compressed
     * @return array de bytes
     * @throws IOException caso ocorra alguma falha interna do sistema
     */
    public static byte[] convertByteArray(Bitmap source, boolean compressed) throws IOException {
        if (compressed) {
            return convertByteArray(source, Bitmap.CompressFormat.PNG, 100);
        } else {
            // Raw pixels only, rowBytes times height, with no width, height or config header.
            // decode() cannot read this form back; only the compressed form round-trips through
            // it.
            ByteBuffer b = ByteBuffer.allocate(source.getRowBytes() * source.getHeight());
            source.copyPixelsToBuffer(b);
            return b.array();
        }
    }

    /**
     * Decodifica o array de bytes para retornar a instância do Bitmap utilizado na configuração da imagem.
     *
     * @param bitmapByteArray array de bytes da imagem
     * @return instância do bitmap
     */
    public static Bitmap decode(byte[] bitmapByteArray) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bitmapByteArray);
        // BitmapFactory returns null when the bytes are not a recognised image format.
        return BitmapFactory.decodeStream(bais);
    }

    /**
     * Gera os slices dos bitmaps
     *
     * @param originalBitmap bitmap a ser quebrado em slices
     * @return lista com todos os slices de bitmap
     * @throws Exception caso o bitmap seja null
     */
    public static List<byte[]> generateSlices(final Bitmap originalBitmap) throws Exception {

        if (originalBitmap == null) {
            throw new Exception("The printing bitmap is null");
        }

        List<byte[]> platformPrintingBitmap = new ArrayList<>();

        // Slices must be cut before the source is recycled, because createBitmap reads its pixels.
        List<BitmapSlice> bitmapSlices = splitBitmap(originalBitmap, BITMAP_BLOCK_SIZE, BITMAP_SLICE_INCREASE_SIZE);
        // Recicla a imagem original, visto que nao sera mais necessaria, para liberar memoria do heap.
        // Quando o slice unico e o proprio bitmap original, ele sera reciclado em generateSlice.
        if (bitmapSlices.isEmpty() || bitmapSlices.get(0).getBitmap() != originalBitmap) {
            recycleBitmap(originalBitmap);
        }
        for (BitmapSlice slice : bitmapSlices) {
            platformPrintingBitmap.add(generateSlice(slice));
        }

        return platformPrintingBitmap;
    }

    /**
     * Gera a slice do bitmap
     *
     * @param bitmapSlice slice do bitmap original
     * @return array de bytes do slice gerado
     */
    private static byte[] generateSlice(BitmapSlice bitmapSlice) {
        // Get the buffered image
        Bitmap bufferedImage = bitmapSlice.getBitmap();
        // Get the image width and height
        int imageWidth = bufferedImage.getWidth();
        int imageHeight = bufferedImage.getHeight();
        // Create a suitable array to hold the pixels
        int[] pixels = new int[imageWidth * imageHeight];
        // Copy the pixels into the array
        bufferedImage.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        // Each slice goes out as lossless PNG. The slice's bitmap is recycled right after, so the
        // BitmapSlice must not be drawn again.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bufferedImage.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] newByte = bStream.toByteArray();

        recycleBitmap(bufferedImage);
        return newByte;
    }

    /**
     * Cuts the image into full-width strips from top to bottom, numbered from 1. With height 600
     * and slice height 256 the strips are 256, 256 and 88 rows. A zero-height bitmap yields an
     * empty list.
     */
    private static List<BitmapSlice> splitBitmap(Bitmap originalBitmap, int sliceHeight, int slideHeightIncreaseSize) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        List<BitmapSlice> slices = new ArrayList<>();
        int bitmapsCounter = 1;
        int y = 0;
        while (y < originalHeight) {
            // Trims the last strip to the rows left, since createBitmap rejects a region past the
            // bottom edge.
            if (y + sliceHeight >= originalHeight) { // Pare na última imagem.
                sliceHeight = originalHeight - y;
            }
            Bitmap decodedBitmap = Bitmap.createBitmap(originalBitmap, 0, y, originalWidth, sliceHeight);
            slices.add(new BitmapSlice(bitmapsCounter, decodedBitmap));
            y += sliceHeight;
            // With an increase of 0, every strip but the last keeps the same height.
            sliceHeight += slideHeightIncreaseSize;
            bitmapsCounter++;
        }
        return slices;
    }

    /**
     * Null or already recycled bitmaps are skipped, so recycling twice does nothing.
     */
    private static void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
