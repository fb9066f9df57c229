/*
 * Reads and writes the update's small text files. One kind is a version file holding a single
 * integer. The other is a list of name,md5 lines, which an instance collects into its map.
 */
package com.tencent.tmgp.burstyx.zero.update;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件清单 ("name,md5" lines) and the version files (one number).
 */
public class FileInfo
{
    /**
     * Name to md5; a name listed twice keeps its last md5.
     */
    private Map<String, String> data = new HashMap<String, String>();
    
    /**
     * The number the file holds, 0 when it is missing or holds none.
     */
    public static int getFileVersion(String path)
    {
        try
        {
            // A missing file makes the FileInputStream constructor throw, which gives 0.
            return getFileVersion(new FileInputStream(path));
        }
        catch (IOException e)
        {
            return 0;
        }
    }
    
    public static int getFileVersion(InputStream input)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            try
            {
                // Only the first line counts. An empty file makes readLine return null, and that
                // exception falls to the catch, giving 0, as does text such as "v2".
                return Integer.parseInt(reader.readLine().trim());
            }
            finally
            {
                reader.close();
            }
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    
    public static void writeFileVersion(String path, int version)
        throws IOException
    {
        // Overwrites the file with the bare number and no newline, the form getFileVersion reads
        // back.
        FileWriter writer = new FileWriter(path);
        try
        {
            writer.write(String.valueOf(version));
        }
        finally
        {
            writer.close();
        }
    }
    
    public void readFile(BufferedReader input)
        throws IOException
    {
        String line;
        while ((line = input.readLine()) != null)
        {
            // Splits at the last comma, so a name may hold commas: "a,b.png,ff00" gives the name
            // "a,b.png". Lines with no comma, or with one only at the start, are skipped.
            int comma = line.lastIndexOf(',');
            if (comma > 0)
            {
                data.put(line.substring(0, comma), line.substring(comma + 1).trim());
            }
        }
        // Closes the reader the caller passed in.
        input.close();
    }
    
    public Map<String, String> getData()
    {
        return data;
    }
}
