/*
 * Runs a single long-lived background loop that drains a ring buffer of parameters. Each parameter
 * goes through processItem off the UI thread, and its result is delivered to onResult through
 * publishProgress. enqueue adds a parameter, releases a semaphore permit to wake the loop, and
 * starts the task on its first call. clearQueue empties the buffer, clears the running flag and
 * releases a permit so a waiting worker can leave the loop.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.concurrent.Semaphore;

public abstract class QueuedTask<Params, Result> extends BackgroundTask<Void, QueueItem, Void> {

    private RingBuffer<Params> queue;
    private Semaphore semaphore;//信号量，控制线程的位置
    private boolean running;//继续标记

    public QueuedTask(int capacity) {
        this.running = false;
        this.semaphore = new Semaphore(1);
        this.queue = new RingBuffer<Params>(capacity);
    }

    /**
     * synchronized so that two callers cannot both see running as false and call execute twice.
     */
    public synchronized void enqueue(Params params) {
        queue.add(params);
        semaphore.release();//释放信号量
        if (!running) {
            running = true;
            execute();
        }
    }

    public void clearQueue() {
        queue.clear();
        running = false;
        semaphore.release();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        QueueItem item = null;
        while (running) {
            // An exception from processItem is printed and that item is skipped. Its parameter was
            // already removed, so the loop moves on to the next one.
            while (queue.size() > 0) {
                try {
                    item = new QueueItem();
                    item.params = queue.removeAt(0);
                    item.result = processItem((Params) item.params);
                    publishProgress(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //无数据可供取出，当前线程进入等待状态
            try {
                // Blocks until enqueue or clearQueue releases a permit. Permits released while the
                // loop was busy make this acquire return at once, and the loop checks the queue
                // again.
                semaphore.acquire();//请求信号
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate(QueueItem... item) {
        // The result is delivered on the thread that runs onProgressUpdate.
        if (item[0] != null) {
            onResult((Params) item[0].params, (Result) item[0].result);
        }
    }

    public abstract void onResult(Params params, Result result);

    public abstract Result processItem(Params params);
}
