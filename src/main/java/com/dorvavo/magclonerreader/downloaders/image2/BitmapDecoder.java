/*
 * Turns image files and byte arrays into Bitmaps, or reads only an image's dimensions. Before any
 * decode, the first two bytes are overwritten with the start of a PNG or JPEG signature. The
 * choice comes from bytes 2 and 3, or, in decodeOptions, from trying JPEG first and then PNG. JPEG
 * data decodes with the RGB_565 options and PNG data with ARGB_8888 options, so transparency
 * survives. Both options objects are per-instance state reused by every call, which is why
 * decodeBytes resets flags that decodeOptions leaves set.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvavo.magclonerreader.issues.DebugLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapDecoder {
    /**
     * RGB_565 uses two bytes per pixel against four for ARGB_8888 and has no alpha, which suits
     * JPEG data; its inSampleSize and inJustDecodeBounds are rewritten by each call.
     */
    private BitmapFactory.Options rgb565Options = new BitmapFactory.Options();
    private BitmapFactory.Options argbOptions;

    public BitmapDecoder() {
        rgb565Options.inPreferredConfig = Bitmap.Config.RGB_565;
        rgb565Options.inPurgeable = true;
        rgb565Options.inInputShareable = true;

        argbOptions = new BitmapFactory.Options();
        argbOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Fast file decode
     */
    public Bitmap decodeFile(File file, int resampleScale) {
        Bitmap b = null;

        DebugLog.verbose("DecodeBitmap", "Decoding file " + file.getAbsoluteFile());

        // An absent or empty file returns null. readFileBytes has already patched the header and
        // decodeBytes patches it again, which changes nothing because only bytes 0 and 1 are
        // written while the check reads bytes 2 and 3.
        if (file.exists() && file.length() != 0) {
            try {
                // Decode the bytes, autodetecting the actual file type
                b = decodeBytes(resampleScale, readFileBytes(file));

            } catch (OutOfMemoryError ex) {
                // No need to inform as a null means that nothing was
                // loaded
            } catch (NullPointerException ex) {
                // Nothing was read from the file
            } catch (Exception ex) {
                // Badly formed image data leaves the result null
            }
        }

        return b;
    }

    /**
     * Reads the whole file into memory in 4 KB chunks and patches bytes 0 and 1 in place. Returns
     * null if opening or reading fails. If the patch itself throws, for example on a file shorter
     * than four bytes, the exception is caught and the complete but unpatched array is returned.
     */
    public byte[] readFileBytes(File file) {
        FileInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        byte[] data = null;

        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            outputStream = new BufferedOutputStream(byteArrayOutputStream);
            byte[] buffer = new byte[4 * 1024];
            int bytesRead = 0;
            while (-1 != (bytesRead = inputStream.read(buffer))) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            outputStream.close();
            data = byteArrayOutputStream.toByteArray();
            // Restore the header: PNG when bytes 2-3 read "NG", otherwise JPEG
            if (data[2] == (byte) 0x4E && data[3] == (byte) 0x47) {
                data[0] = (byte) 0x89;
                data[1] = 0x50;
            } else {
                data[0] = (byte) 0xFF;
                data[1] = (byte) 0xD8;
            }

        } catch (IOException e) {
            DebugLog.warn("Decode Failed", "Could not load Bitmap from: " + file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            // A failed read leaves the result as it is
        } catch (NullPointerException ex) {
        } catch (Exception ex) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (OutOfMemoryError ex) {
                // No need to inform as a null means that nothing was
                // loaded
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (OutOfMemoryError ex) {
                // No need to inform as a null means that nothing was
                // loaded
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Callers must pass at least four bytes: an empty array returns null, while a null or
     * one-to-three-byte array throws, which decodeFile catches. The caller's array is modified in
     * place.
     */
    public Bitmap decodeBytes(int resampleScale, byte[] data) {
        Bitmap b = null;
        if(data.length < 1)
            return null;
        // inSampleSize divides each dimension, so a scale of 2 turns a 1600x1200 JPEG into 800x600
        // with a quarter of the pixels; GalleryImageLoadTask and GalleryImageUtils pass 1 for full
        // size.
        rgb565Options.inSampleSize = resampleScale;
        // Required because decodeOptions leaves this same object with inJustDecodeBounds true,
        // which would make the JPEG decode below return no bitmap.
        rgb565Options.inJustDecodeBounds = false;
        if (data[2] == (byte) 0x4E && data[3] == (byte) 0x47) {
            // PNG File
            data[0] = (byte) 0x89;
            data[1] = 0x50;
            // argbOptions never receives resampleScale, so PNGs always decode at full size with
            // alpha kept.
            b = BitmapFactory.decodeByteArray(data, 0, data.length, argbOptions);
        } else {
            // Assume it is a JPEG
            data[0] = (byte) 0xFF;
            data[1] = (byte) 0xD8;
            b = BitmapFactory.decodeByteArray(data, 0, data.length, rgb565Options);
        }
        return b;
    }

    /**
     * Returns null for an absent or empty file. Otherwise it returns the decoder's own
     * rgb565Options, so a later call on this decoder changes the outWidth and outHeight the caller
     * holds.
     */
    public BitmapFactory.Options decodeOptions(File file, int resampleScale) {
        BitmapFactory.Options options = null;
        if (file.exists() && file.length() != 0) {
            FileInputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            try {

                try {
                    inputStream = new FileInputStream(file);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    outputStream = new BufferedOutputStream(byteArrayOutputStream);
                    byte[] buffer = new byte[4 * 1024];
                    int bytesRead = 0;
                    while (-1 != (bytesRead = inputStream.read(buffer))) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                    outputStream.close();
                    byte[] data = byteArrayOutputStream.toByteArray();

                    if(data.length < 1) {
                        return null;
                    }

                    // Try the JPEG header first
                    options = rgb565Options;
                    data[0] = (byte) 0xFF;
                    data[1] = (byte) 0xD8;

                    options.inSampleSize = resampleScale;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);

                    // Not a JPEG, retry with the PNG header
                    if (options.outHeight == -1) {
                        data[0] = (byte) 0x89;
                        data[1] = 0x50;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    }

                } catch (IOException e) {
                    DebugLog.warn("Download Failed", "Could not load Bitmap from: " + file.getAbsolutePath());
                }

            } catch (OutOfMemoryError ex) {
                // No need to inform, the options are returned as they are
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Also reached after the IOException and OutOfMemoryError paths, which therefore still
            // return the options object rather than null.
            options = rgb565Options;
        }
        return options;
    }
}
