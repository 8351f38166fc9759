/*
 * Touching a file stamps it with the current time, then deletes the other complete files in its
 * directory, oldest first, until the complete files total no more than maxBytes.
 */
package com.ixtavio.videocache.file;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

// 文件缓存完成后，按修改时间从旧到新删文件，直到目录不超过上限（未完成的和刚完成的不删）
public class DiskUsage {

    public final long maxBytes;

    public DiskUsage(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
        // listFiles gives null when the directory cannot be listed, and then nothing is trimmed.
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            if (isComplete(f)) {
                total += f.length();
            }
        }
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            long length = f.length();
            // The length is read before deleting, since a deleted file reports 0. The touched file
            // is kept even if it alone exceeds the limit, so the loop can end above maxBytes.
            if (isComplete(f) && !f.equals(file) && f.delete()) {
                total -= length;
            }
        }
    }

    private static boolean isComplete(File f) {
        return f.isFile() && !f.getName().endsWith(FileCache.TEMP_SUFFIX);
    }
}
