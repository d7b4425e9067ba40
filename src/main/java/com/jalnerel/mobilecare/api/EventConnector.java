/*
 * Keeps one long-lived TCP connection to the event server and turns single-character pushes into
 * actions. start or reStart tear down any old socket and threads, then a ConnectionTask connects
 * with growing delays, announces the connection with SendEventRequest and starts a heartbeat
 * sender and a reader. When either worker fails it calls reStart, which closes everything and
 * reconnects, until stop sets mStopped. The socket and the task fields are shared between these
 * threads, and closesocket guards them with syncObj.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.statusbar.EventDebugNotification;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventConnector {
	/**
	 * Static, so one lock serves every instance; it keeps closesocket from interleaving with a
	 * ConnectionTask publishing a freshly connected socket.
	 */
	private static final Object syncObj = new Object();
	private Socket socket = null;
	private EventClientSendTask sendTask = null;
	private EventClientRecvTask recvTask = null;
	private ConnectionTask connectionThread = null;
	/**
	 * Set by stop and cleared only by start; reStart checks it so a worker failing after stop
	 * cannot bring the connection back.
	 */
	private AtomicBoolean mStopped=new AtomicBoolean(false);
	private EventDebugNotification mEventDebugNotification=new EventDebugNotification();
	/**
	 * stop, start, reStart and send all lock the connector, so a worker that calls reStart after
	 * its link dies waits until stop finishes and then sees mStopped.
	 */
	protected synchronized void stop() {
		closesocket();
		mStopped.set(true);
		mEventDebugNotification.eventClose();
		Logger.e("socket stop--------------");
	}

	protected synchronized void reStart() {
		if(!mStopped.get()){
			Logger.d("socket restart connection--------------");
			closesocket();
			connectionThread=new ConnectionTask();
			connectionThread.start();
		}
	}

	/**
	 * Unlike reStart, this runs even after stop and clears mStopped, so it is the way a stopped
	 * connector is revived.
	 */
	protected synchronized void start() {
		Logger.d("socket start connection--------------");
		closesocket();
		mStopped.set(false);
		connectionThread=new ConnectionTask();
		connectionThread.start();
	}

	/**
	 * Each worker is stopped by flag plus interrupt, but closing the socket is what frees a reader
	 * stuck in a blocking read, since interrupt alone does not end a socket read; each step
	 * swallows its own exception so the later steps still run.
	 */
	private void closesocket() {
		synchronized (syncObj) {
			if(connectionThread != null){
				connectionThread.stopSelf();
				connectionThread = null;
			}
			if(sendTask != null){
				sendTask.stopSelf();
				sendTask = null;
			}

			if(recvTask!= null){
				recvTask.stopSelf();
				recvTask = null;
			}

			if(socket != null){
				try {
					socket.shutdownInput();
				} catch (Exception e) {}

				try {
					socket.shutdownOutput();
				} catch (Exception e) {}

				try {
					socket.close();
				} catch (Exception e) {

				}
				socket = null;
			}
		}
	}

	/**
	 * Returns false both when no socket is connected and when encoding or writing throws; the
	 * heartbeat treats false as a dead link.
	 */
	public synchronized boolean send(final String content) {
		boolean sent = false;
		try {
			byte[] buffer = null;
			buffer = content.getBytes("UTF-8");
			if(socket != null && socket.isConnected()) {
				OutputStream out = socket.getOutputStream();
				out.write(buffer);
				out.flush();

				sent = true;
			}
		} catch (Exception e) {
			Logger.e("event send failed:" + e.getMessage());
			e.printStackTrace();
		}
		return sent;
	}

	class ConnectionTask extends Thread {
		private int reconnectCount = 0;
		/**
		 * Delays in seconds, indexed by the attempt count and clamped at the last entry: attempts
		 * wait 0, 5, 10, 20 and 60 seconds, then 60 for every later try.
		 */
		private int reconnectWaitTime[] = { 0, 5, 10, 20, 60 };
		private boolean isStop = false;

		public void stopSelf(){
			isStop = true;
			// The interrupt cuts short a backoff sleep; the InterruptedException lands in the
			// catch below and the loop then sees isStop.
			this.interrupt();
		}

		public void run() {
			reconnectCount = 0;
			while (!isStop) {
				try {
					Logger.d("socket connection count:" + reconnectCount);
					if (reconnectCount >= reconnectWaitTime.length) {
						reconnectCount = reconnectWaitTime.length - 1;
					}
					this.sleep(reconnectWaitTime[reconnectCount] * 1000);
					if(isStop)
						break;
					
					reconnectCount++;
					Socket s = new Socket(UrlConfig.getEventServerUrl(), UrlConfig.getEventServerPort());
					// If stopSelf ran while the constructor was connecting, the new socket is
					// closed here rather than being published after closesocket has already
					// cleared the field.
					synchronized (syncObj) {
						if (isStop) {
							s.close();
							break;
						}
						socket = s;
					}

					socket.setSoTimeout(0);
					socket.setTcpNoDelay(true);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if ((socket != null) && socket.isConnected()) {
					reconnectCount = 0;
					break;
				}
			}

			if(isStop) {
				// A null connectionThread means closesocket ran with no newer task installed, so
				// any socket this task published is released; a non-null one belongs to a newer
				// task from start or reStart and is left alone.
				synchronized (EventConnector.this) {
					if (connectionThread == null)
						closesocket();
				}
			}
			else if ((socket != null) && socket.isConnected()) {
				SendEventRequest request=new SendEventRequest(ApplicationUtil.getAppContext());
				request.perform();
				Logger.e("socket connect success");
				mEventDebugNotification.eventConnection();
				createEventClientTask();
			}
		}
	}

	private void createEventClientTask() {
		sendTask = new EventClientSendTask(this);
		sendTask.start();

		recvTask = new EventClientRecvTask(this);
		recvTask.start();
	}

	class EventClientSendTask extends Thread {
		/**
		 * 200000 ms, so a one-space heartbeat goes out about every 200 seconds.
		 */
		private final int sendHeartBeatTime = 200000;
		private boolean isStop = false;

		private EventConnector mEventConnector;
		public EventClientSendTask(EventConnector connector) {
			this.mEventConnector =connector;
		}

		public void stopSelf(){
			isStop = true;
			this.interrupt();
		}

		public void run() {
			sendHeartBeat();
		}

		private void sendHeartBeat() {
			while (!isStop) {
				try {
					sleep(sendHeartBeatTime);
				} catch (InterruptedException e) {
					Logger.d(" EventClientSendTask is interrupt :" + this);
				}
				if(isStop)
					break;
				
				Logger.d(" EventClientSendTask sendHeartBeat");
				// A failed write hands recovery to reStart and ends this thread, because
				// closesocket replaces both workers.
				if(!mEventConnector.send(" ")){
					mEventConnector.reStart();
					break;
				}
				mEventDebugNotification.updateEvent("send event:");
			}
		}
	}

	class EventClientRecvTask extends Thread {
		private boolean isStop = false;
		
		private EventConnector mEventConnector;
		public EventClientRecvTask(EventConnector connector) {
			this.mEventConnector =connector;
		}
		
		public void run() {
			recvEventData();
		}

		public void stopSelf(){
			isStop = true;
			this.interrupt();
		}
		
		private void recvEventData() {
			InputStream in = null;
			try {
				in = mEventConnector.socket.getInputStream();
			} catch (Exception e) {
				Logger.e("socket.getInputStream", "" + e.getMessage());
				e.printStackTrace();
			}

			if (null != in) {
				int len;
				byte[] buf = new byte[64];
				String cmd;
				while (!isStop) {
					try {
						// With SO_TIMEOUT 0, read blocks until data arrives, the stream ends or
						// the socket is closed.
						len = in.read(buf, 0, buf.length);
						if(-1 == len){
							break;
						}
						if(0 == len){
							continue;
						}
						cmd = new String(buf, 0, len);
						parse(cmd);
					} catch (IOException e) {
						Logger.e("in.read", "" + e.getMessage());
						break;
					}
				}
			}
			
			// End of stream or a read error leads to a reconnect, but only when stopSelf did not
			// end the loop.
			if(!isStop){
				mEventConnector.reStart();
			}
		}

		/**
		 * Each character is its own command, so it does not matter where the stream splits between
		 * reads: 'n' runs a BaseEventRecv query, 'e' signs out and drops the rest of the chunk,
		 * anything else is ignored. For "nne" this runs two queries, then one sign-out.
		 */
		private void parse(String cmd) {
			Logger.d("event cmd:" + cmd);
			mEventDebugNotification.updateEvent("receiver event:"+cmd);
			for (char c : cmd.toCharArray()) {
				if (c == 'n') {
					new BaseEventRecv().query();
				} else if (c == 'e') {
					new AccountManagerConfig().signOut();
					break;
				}
			}
		}
	}
}
