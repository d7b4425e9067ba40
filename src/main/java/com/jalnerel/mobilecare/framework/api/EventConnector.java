/*
 * Keeps a TCP connection open to the event server named by ApiServerConfig. start() drops any old
 * connection and launches a ConnectionTask, which retries with growing waits. On success it sends
 * a SendEventRequest and starts two workers: one writes a heartbeat every 200 seconds, and one
 * reads single-character commands. When either worker fails it calls reStart, which is ignored
 * once stop() has set mAtomicBoolean. closesocket stops all three threads and tears down the
 * socket while holding syncObj.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.debug.EventDebugNotification;
import com.jalnerel.mobilecare.framework.config.ApiServerConfig;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventConnector {
    /**
     * Guards the hand-off of socket and thread references between closesocket and the connection
     * thread.
     */
    private static final Object syncObj = new Object();
    Socket socket = null;
    private EventClientSendTask sendTask = null;
    private EventClientRecvTask recvTask = null;
    private ConnectionTask connectionThread = null;
    /**
     * True means stopped: stop() sets it, start() clears it, and reStart checks it so that workers
     * do not reconnect after an explicit stop.
     */
    private AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);
    EventDebugNotification mEventDebugNotification = new EventDebugNotification();

    protected synchronized void stop() {
        closesocket();
        // A worker that calls reStart while closesocket is running waits on the same monitor,
        // because stop and reStart both synchronize on this. It then sees the flag set and
        // returns.
        mAtomicBoolean.set(true);
        mEventDebugNotification.close();
        DebugLog.e("socket stop--------------");
    }

    /**
     * start to reconnect if socket is disconnected
     */
    protected synchronized void reStart() {
        if (mAtomicBoolean.get())
            return;

        DebugLog.d("socket restart connection--------------");
        closesocket();
        connectionThread = new ConnectionTask();
        connectionThread.start();
    }

    protected synchronized void start() {
        DebugLog.e("socket start connection--------------");
        closesocket();
        mAtomicBoolean.set(false);
        connectionThread = new ConnectionTask();
        connectionThread.start();
    }

    /**
     * Also called from the connection thread while it holds syncObj, which works because Java
     * monitors are re-entrant. Threads are stopped before the socket is shut down so that the
     * receive worker's stopSelf sets isStop first. Its read then returns -1 after shutdownInput,
     * and it exits without calling reStart. Each socket step swallows its exception so that the
     * later steps still run.
     */
    final void closesocket() {
        synchronized (syncObj) {
            if (connectionThread != null) {
                connectionThread.stopSelf();
                connectionThread = null;
            }

            if (sendTask != null) {
                sendTask.stopSelf();
                sendTask = null;
            }

            if (recvTask != null) {
                recvTask.stopSelf();
                recvTask = null;
            }

            if (socket != null) {
                try {
                    socket.shutdownInput();
                } catch (Exception e) {
                }
                try {
                    socket.shutdownOutput();
                } catch (Exception e) {
                }
                try {
                    socket.close();
                } catch (Exception e) {
                }
                socket = null;
            }

        }
    }

    /**
     * The string is encoded as UTF-8 and written in one go. The method returns true only when a
     * socket exists, reports connected and the write and flush do not throw.
     */
    public synchronized boolean send(String data) {
        boolean ret = false;
        try {
            byte[] msgs = data.getBytes("UTF-8");
            if (socket != null && socket.isConnected()) {

                OutputStream os = socket.getOutputStream();
                os.write(msgs);
                os.flush();
                ret = true;
            }
        } catch (Exception e) {
            DebugLog.e("event send failed:" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Both workers are given this connector and read its socket field directly.
     */
    final void createEventClientTask() {
        sendTask = new EventClientSendTask(this);
        sendTask.start();
        recvTask = new EventClientRecvTask(this);
        recvTask.start();
    }


    class ConnectionTask extends Thread {
        private int reconnectCount = 0;
        /**
         * Seconds to wait before each attempt: 0 for the first, then 5, 10 and 20. Because the
         * index is clamped at 365 to 4, the fifth attempt and every one after it wait 60.
         */
        private int[] reconnectWaitTime = new int[]{0, 5, 10, 20, 60};
        private boolean isStop = false;

        ConnectionTask(){
        }

        public void stopSelf() {
            isStop = true;
            // The interrupt wakes the backoff sleep. The catch below swallows it, and the loop
            // condition then sees isStop.
            this.interrupt();
        }

        public void run() {
            reconnectCount = 0;
            while (!isStop) {
                try {
                    DebugLog.d("socket connection count:" + reconnectCount);
                    if (reconnectCount >= reconnectWaitTime.length) {
                        reconnectCount = reconnectWaitTime.length-1;
                    }
                    // sleep
                    sleep(reconnectWaitTime[reconnectCount] * 1000);
                    if (isStop) {
                        break;
                    }

                    reconnectCount++;
                    // The Socket constructor blocks while connecting and an interrupt does not
                    // cancel it, so isStop is checked again afterwards.
                    Socket s = new Socket(ApiServerConfig.getEventServerUrl(),
                            ApiServerConfig.getEventServerPort());
                    // Checking and assigning under syncObj means a concurrent closesocket either
                    // finds this socket and closes it, or has already set isStop, and then this
                    // thread closes it itself.
                    synchronized (syncObj) {
                        if (isStop) {
                            s.close();
                            break;
                        }
                        socket = s;
                    }
                    // A timeout of 0 makes reads block indefinitely, so the receive worker wakes
                    // only on data, end of stream or an error.
                    socket.setSoTimeout(0);
                    socket.setTcpNoDelay(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // socket is still null here if the attempt threw before assignment, because start
                // or reStart cleared it, so the loop retries.
                if (socket != null && socket.isConnected()) {
                    reconnectCount = 0;
                    break;
                }
            }

            // A stopped thread has already closed any socket it opened; it leaves a newer
            // connection alone.
            if (isStop) {
                synchronized (syncObj) {
                    if (connectionThread == this) {
                        closesocket();
                    }
                }
            } else {
                // The SendEventRequest runs on this thread before the workers start.
                if (socket != null && socket.isConnected()) {
                    // 获取事件服务器连接后，立即发送一条事件到事件服务器
                    SendEventRequest eventRequest = new SendEventRequest(AppContext.getContext());
                    eventRequest.perform();
                    DebugLog.e("socket connect success");
                    mEventDebugNotification.onConnected();
                    createEventClientTask();
                }
            }
        }
    }

    class EventClientSendTask extends Thread {
        private EventConnector mEventConnector;
        /**
         * 200 * 1000 ms is 200 seconds between heartbeats.
         */
        private final int sendHeartBeatTime = 200 * 1000;
        private boolean isStop = false;

        public EventClientSendTask(EventConnector sender) {
            mEventConnector = sender;
        }

        public void stopSelf() {
            isStop = true;
            this.interrupt();
        }

        public void run() {
            sendHeartBeat();
        }

        private void sendHeartBeat() {
            while (!isStop) {
                try {
                    // Interrupts come only from stopSelf, which sets isStop first, so the check
                    // below ends the loop.
                    sleep(sendHeartBeatTime);   // 休眠200S发送事件唤醒
                } catch (InterruptedException e) {
                    DebugLog.d(" EventClientSendTask is interrupt :" + this);
                }

                if (isStop) {
                    break;
                }

                // send data
                DebugLog.d(" EventClientSendTask sendHeartBeat");
                // The heartbeat is a single space. A failed write triggers a full reconnect and
                // ends this worker; reStart's closesocket also stops this thread.
                if (!mEventConnector.send(" ")) {
                    mEventConnector.reStart();
                    break;
                }
                mEventDebugNotification.log("send event:" );

            }

        }
    }

    class EventClientRecvTask extends Thread {
        private EventConnector mEventConnector;
        private boolean isStop = false;

        public EventClientRecvTask(EventConnector recver) {
            mEventConnector = recver;
        }

        public void run() {
            recvEventData();
        }

        public void stopSelf() {
            isStop = true;
            this.interrupt();
        }


        private void recvEventData() {

            // The socket field is read without a lock. If it is already null, the exception is
            // caught, in stays null, and the worker goes straight to the reStart check.
            InputStream in = null;
            try {
                in = mEventConnector.socket.getInputStream();
            } catch (Exception e) {
                DebugLog.e("socket.getInputStream", e.getMessage() + "");
                e.printStackTrace();
            }

            if (in != null) {
                // Reads up to 64 bytes at a time. Commands are single characters, so how the bytes
                // are split across reads does not matter.
                byte[] headBuf = new byte[64];
                while (!isStop) {
                    int length = -1;
                    try {
                        length = in.read(headBuf, 0, headBuf.length);
                        // -1 means end of stream, either because the server closed the connection
                        // or because closesocket shut down input.
                        if (-1 == length) {
                            break;
                        } else if (length == 0) {
                            continue;
                        }
                        parse(new String(headBuf, 0, length));

                    } catch (IOException e) {
                        DebugLog.e("in.read", e.getMessage() + "");
                        break;
                    }

                }
            }

            // A reconnect happens only when the loop ended by end of stream or a read error, not
            // by stopSelf.
            if (!isStop) {
                mEventConnector.reStart();
            }
        }

        // process the response data
        private void parse(String data) {

            DebugLog.d("event cmd:" + data);
            mEventDebugNotification.log("receiver event:" + data);

            // Each character is handled on its own. For example, "nn" runs two queries, "ne" runs
            // one query and then logs out, and any other character is ignored.
            for (int i = 0; i < data.length(); i++) {
                char c = data.charAt(i);
                // #1 new event cmd
                if (c == 'n') {
                    BaseEventRecv eventRequest = new BaseEventRecv();
                    // query the new events
                    eventRequest.query();
                }

                // #2 kick cmd, you need to logout
                else if (c == 'e') {
                    DebugLog.e("kick");

                    AccountManager.getInstance().logout();
                    // Characters after a kick in the same read are not processed.
                    break;
                }
            }
        }
    }

}
