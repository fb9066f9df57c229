/*
 * Helpers for the resource update. unZip unpacks a zip stream under a root folder and reports
 * progress through a Handler. The other helpers clear old resources, mark a failed unpack, and
 * open gzip streams. Progress counts compressed bytes taken from the source through a wrapping
 * stream, compared with the size the caller passes.
 */
package com.tencent.tmgp.burstyx.zero.update;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressHelper
{
    /**
     * Unpacks the asset pack under rootDir; each `what` message carries the status text with the
     * percent of size read so far.
     */
    public static void unZip(String rootDir, Handler handler, int what, InputStream zip, long size)
        throws IOException
    {
        // A one-element array, so the anonymous stream can add to a count that the unpack loop
        // reads.
        final long[] read = new long[1];
        ZipInputStream zipInput = new ZipInputStream(new FilterInputStream(zip)
        {
            public int read(byte[] b, int off, int len)
                throws IOException
            {
                // Counts bytes taken from the source, zip headers included; the -1 at end of
                // stream adds nothing.
                int n = super.read(b, off, len);
                read[0] += Math.max(n, 0);
                return n;
            }
        });
        // Canonical root with a trailing separator, so a sibling such as /a/res2 does not pass as
        // inside /a/res.
        String root = new File(rootDir).getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zipInput.getNextEntry()) != null)
        {
            File file = new File(rootDir, entry.getName());
            // Entries whose path resolves outside the root, such as "../x", are skipped.
            if (!file.getCanonicalPath().startsWith(root))
            {
                continue;
            }
            if (entry.isDirectory())
            {
                file.mkdirs();
                continue;
            }
            // Parent folders are made here because a file entry can come before its folder entry,
            // or without one.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            int length;
            while ((length = zipInput.read(buffer)) > 0)
            {
                out.write(buffer, 0, length);
            }
            out.close();
            // Example: 3 MB read of a 12 MB size gives 25. min caps the value at 100 when more is
            // read than size, and a size of 0 or less reports 100.
            sendPercent(handler, what, size > 0 ? (int)Math.min(100, read[0] * 100 / size) : 100);
        }
        zipInput.close();
        // A final 100 is sent even when the zip holds no entries.
        sendPercent(handler, what, 100);
    }
    
    private static void sendPercent(Handler handler, int what, int percent)
    {
        handler.sendMessage(handler.obtainMessage(what, "解压资源: " + percent + "%"));
    }
    
    /**
     * Deletes the version file, so the next start unpacks again, and sends `what`.
     */
    public static void unZipError(Handler handler, String resDir, String versionFile, int what)
    {
        // The two parts are joined with no separator, so resDir has to end with one.
        new File(resDir + versionFile).delete();
        handler.sendEmptyMessage(what);
    }
    
    /**
     * Clears the old files under resDir before a newer bundled pack is unpacked.
     */
    public static void newAssets(String resDir)
    {
        File[] files = new File(resDir).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                delete(file);
            }
        }
    }
    
    private static void delete(File file)
    {
        if (file.isDirectory())
        {
            // A folder is emptied through newAssets before it is deleted, since File.delete fails
            // on a folder that still has content; resDir itself is kept.
            newAssets(file.getPath());
        }
        file.delete();
    }
    
    public static InputStream unGzipFile(InputStream input)
        throws IOException
    {
        return new GZIPInputStream(input);
    }
}
