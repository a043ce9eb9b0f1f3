/*
 * Lets a download report, by segment index, its failure, total size, bytes read so far and
 * completion.
 */
package com.fenvavel.client.business.impl.runnable;

interface FileSizeCallback {

    void callFailure(int index);

    void callFileTotal(int index, long countSize);

    void callFileLength(int index, long readSize);

    void callCompletion(int index);
}
