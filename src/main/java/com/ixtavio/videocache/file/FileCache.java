/*
 * Caches one URL's bytes in a file. While incomplete, data is appended to a sibling file with the
 * .download suffix, opened read-write. complete() closes it, renames it to the final name, reopens
 * it read-only and lets DiskUsage trim the directory. A final file that exists at construction is
 * opened read-only, and the cache counts as complete. Every public method is synchronized on the
 * instance, so reads, appends and the rename never interleave.
 */
package com.ixtavio.videocache.file;

import com.ixtavio.videocache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// 一个url的文件缓存：读到的数据先存在旁边的临时文件，完整后改名为最终文件
public final class FileCache {

    static final String TEMP_SUFFIX = ".download";

    private final File completeFile;
    private final DiskUsage diskUsage;
    private File file;
    private RandomAccessFile data;

    public FileCache(File file, DiskUsage diskUsage) throws ProxyCacheException {
        this.completeFile = file;
        this.diskUsage = diskUsage;
        boolean completed = file.exists();
        // An existing final file means a finished download; otherwise the temp name is used, e.g.
        // abc becomes abc.download.
        this.file = completed ? file : new File(file.getParentFile(), file.getName() + TEMP_SUFFIX);
        try {
            file.getParentFile().mkdirs();
            // The result of mkdirs is not checked; a missing directory shows up as this open
            // failing.
            this.data = new RandomAccessFile(this.file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + this.file, e);
        }
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized boolean isCompleted() {
        return file.equals(completeFile);
    }

    public synchronized long available() throws ProxyCacheException {
        try {
            return data.length();
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading length of " + file, e);
        }
    }

    // offset处还没有数据时返回-1
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            // An offset at or past the stored length gives -1 instead of waiting; e.g. with 100
            // bytes stored, offset 100 returns -1.
            if (offset >= data.length()) {
                return -1;
            }
            data.seek(offset);
            // May return fewer than length bytes, so callers loop on the count.
            return data.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + file, e);
        }
    }

    public synchronized void append(byte[] bytes, int length) throws ProxyCacheException {
        try {
            // Writes always go at the end, so callers must append bytes in stream order.
            data.seek(data.length());
            data.write(bytes, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error writing " + file, e);
        }
    }

    public synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        try {
            data.close();
            if (!file.renameTo(completeFile)) {
                throw new IOException("Can't rename " + file + " to " + completeFile);
            }
            file = completeFile;
            // Reopened read-only, so a later append throws and is wrapped in ProxyCacheException.
            data = new RandomAccessFile(file, "r");
        } catch (IOException e) {
            throw new ProxyCacheException("Error completing " + file, e);
        }
        // Runs only after a successful rename; DiskUsage skips this file itself, so the new file
        // survives the trim.
        diskUsage.touch(file);
    }

    public synchronized void close() {
        try {
            data.close();
        } catch (IOException ignored) {
            // 关闭失败无需处理
        }
    }
}
