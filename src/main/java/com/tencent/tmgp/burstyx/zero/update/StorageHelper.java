/*
 * Lists storage volumes by scanning the mount table line by line. It keeps mount points under
 * /storage or /mnt. A read failure ends the scan and returns what was collected so far.
 */
package com.tencent.tmgp.burstyx.zero.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storage volumes, as /proc/mounts lists them.
 */
public class StorageHelper
{
    public static class StorageVolume
    {
        public File file;
        
        /**
         * The volume's file system type, "UNKNOWN" where it can't be told.
         */
        public String fileSystem;
        
        StorageVolume(File file, String fileSystem)
        {
            this.file = file;
            this.fileSystem = fileSystem;
        }
        
        @Override
        public String toString()
        {
            return file + " (" + fileSystem + ")";
        }
    }
    
    /**
     * @param writableOnly keep only the volumes whose folder can be written
     */
    public static List<StorageVolume> getStorages(boolean writableOnly)
    {
        List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Fields are device, mount point, type and options: "/dev/fuse /storage/emulated
                // fuse rw" gives the folder /storage/emulated with type "fuse".
                String[] fields = line.split("\\s+");
                // A plain prefix test, so /mnt itself passes, as does any path that merely starts
                // with /storage.
                if (fields.length < 2 || !(fields[1].startsWith("/storage") || fields[1].startsWith("/mnt")))
                {
                    continue;
                }
                File file = new File(fields[1]);
                // With writableOnly false, every matching mount is kept. With it true, canWrite
                // checks this process's access to the folder.
                if (!writableOnly || file.canWrite())
                {
                    volumes.add(new StorageVolume(file, fields.length > 2 ? fields[2] : "UNKNOWN"));
                }
            }
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return volumes;
    }
}
