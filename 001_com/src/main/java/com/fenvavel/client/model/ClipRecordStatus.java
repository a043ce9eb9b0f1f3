/*
 * Tracks one clip-export task for a device: a Status value, an array of file segments and a
 * task-level progress. Callers create it with build, append segments with addFileSegment in index
 * order, then report each segment's total and downloaded length and mark it complete or failed by
 * index. getProgress blends the task-level percentage with the byte ratio over all segments.
 */
package com.fenvavel.client.model;

/**
 * 
 * 剪辑导出状态模型
 * 
 */
public class ClipRecordStatus {


    /**
     * 剪辑导出状态
     */
    public enum Status {
        //剪辑成功
        CLIPSUCCESS,
        //剪辑文件已存在
        CLIPCOMPLETION,
        //剪辑导出中
        CLIPPING,

        FAILED,

        //剪辑文件保存时文件名已存在
        FAILED_SAMENAME,
        //当前有任务正在剪辑导出中
        FAILED_CLIPINPROGRESS,
        //指定时间段的分段文件错误
        FAILED_FILESEGMENT,

        //剪辑被中断
        FAILED_INTERRUPT


    }

    /**
     * An inner class rather than a static one, so each segment belongs to an enclosing
     * ClipRecordStatus; the outer methods read and write its fields directly.
     */
    public class FileSegment {

        //起始时间戳
        private long st;
        //结束时间戳
        private long et;
        //状态：0，正在下载；1，等待合并；2，合并成功；-1，合并失败
        private int status;

        //分段文件本地文件路径
        private String filePath;

        //当前下载长度
        private long length;
        //总长度
        private long total;

        /**
         * A new segment starts with status 0 and with zero length and total.
         */
        FileSegment(long _st, long _et, String _filePath) {
            st = _st;
            et = _et;
            filePath = _filePath;
            status = 0;
        }
    }


    private String deviceId;


    // 状态
    private Status status;

    // 剪辑分段
    private FileSegment[] segments;

    //剪辑进度 - 分段文件的总进度
    private int sprogress;


    /**
     * Private, so every instance comes from build, which always sets a non-null segment array.
     */
    private ClipRecordStatus() {
    }

    /**
     * 创建剪辑状态对象
     *
     * @param deviceId
     * @param status
     * @return
     */
    public static ClipRecordStatus build(String deviceId, Status status) {
        ClipRecordStatus clipRecordStatus = new ClipRecordStatus();
        clipRecordStatus.deviceId = deviceId;
        clipRecordStatus.status = status;
        // An empty array rather than null lets the loops and sums run before any segment is added.
        clipRecordStatus.segments = new FileSegment[0];
        return clipRecordStatus;
    }

    /**
     * 获取cid(获取对应的任务对象)
     *
     * @return
     */
    public String getDeviceId() {
        return deviceId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    /**
     * 获取进度
     * @return
     */
    public int getProgress() {
        // The downloaded share fills the percentage left over after sprogress, in float
        // arithmetic: with sprogress 20, lengths summing to 50 and totals summing to 100, the
        // result is 20 + (int)(0.5 * 80) = 60.
        return sprogress + (int)(sumOfLength(segments, segments.length) * 1.0f / sumOfTotal(segments, segments.length) * (100 - sprogress));
    }


    /**
     * 设置失败
     * @param segmentIndex
     */
    public void setFileFailure(int segmentIndex) {
        // Sets the segment's status to -1; like the other index setters, an index outside the
        // array throws ArrayIndexOutOfBoundsException.
        segments[segmentIndex].status = -1;
    }

    /**
     * 设置下载成功
     * @param segmentIndex
     */
    public void setFileCompletion(int segmentIndex) {
        // 已完成
        segments[segmentIndex].status = segments[segmentIndex].length >= segments[segmentIndex].total ? 2 : 1;
    }

    /**
     * 设置当前文件总长度
     * @param segmentIndex
     * @param total
     */
    public void setFileTotal(int segmentIndex,long total) {
        segments[segmentIndex].total = total;
    }

    /**
     * 设置当前下载长度
     * @param segmentIndex
     * @param length
     */
    public void setFileLength(int segmentIndex,long length) {
        segments[segmentIndex].length = length;
    }

    /**
     * 是否全部下载成功
     * @return
     */
    public boolean allInCompletion() {
        boolean isCompletion= false;
        for (FileSegment fileSegment :segments) {
            // A segment counts as done only when its length is at least its total and its status
            // is 1 or 2; an empty segment array gives true.
            if(fileSegment.length < fileSegment.total || fileSegment.status <= 0) {
                return isCompletion;
            }
        }
        isCompletion = true;
        return isCompletion;
    }

    /**
     * 是否包含下载失败的文件
     * @return
     */
    public boolean allInHaveFailure() {
        boolean isHaveFailure = false;
        for (FileSegment fileSegment : segments) {
            // Returns false at the first segment whose status is not negative, so the result is
            // true only when every segment is marked -1; an empty array gives false.
            if(fileSegment.status < 0) {
                isHaveFailure = true;
            }
            else if(fileSegment.status >= 0) {
                return  false;
            }
        }
        return isHaveFailure;
    }

    /**
     * 设置整个任务的进度
     */
    public void setSProgress(int sprogress) {
        this.sprogress = sprogress;
    }

    /**
     * 添加分段文件
     * @param index
     * @param _st
     * @param _et
     * @param filePath
     */
    public void addFileSegment(int index, long _st, long _et, String filePath) {
        // Grows the array by exactly one slot when index equals the current length and copies the
        // whole array on each append. A smaller index replaces an existing segment, and a larger
        // one throws ArrayIndexOutOfBoundsException.
        if (index == segments.length) {
            FileSegment[] newSegments = new FileSegment[segments.length + 1];
            System.arraycopy(segments, 0, newSegments, 0, segments.length);
            segments = newSegments;
        }

        segments[index] = new FileSegment(_st, _et, filePath);
    }

    /**
     * 总下载长度
     * @param segments
     * @param end
     * @return
     */
    private long sumOfLength(FileSegment[] segments, int end) {
        // Recursive sum over the first end segments, one call per segment: lengths 10, 20 and 30
        // with end 3 give 30 + 20 + 10 = 60.
        if (end == 0)
            return 0;
        else if (end == 1)
            return segments[0].length;
        else
            return  segments[end - 1].length +  sumOfLength(segments, end - 1);
    }

    /**
     *  总长度
     * @param segments
     * @param end
     * @return
     */
    private long sumOfTotal(FileSegment[] segments, int end) {
        // The same recursion over totals; getProgress divides by this result.
        if (end == 0)
            return 0;
        else if (end == 1)
            return segments[0].total;
        else
            return  segments[end - 1].total +  sumOfTotal(segments, end - 1);
    }

}
