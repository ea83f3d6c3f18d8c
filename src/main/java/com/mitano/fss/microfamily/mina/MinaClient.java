/*
 * Owns one server connection for the app: it keeps the current MinaClientThread, the IoSession
 * that thread opens, and the landing message bytes. excuteLand and excuteSendData either start a
 * new thread or act on the running one, depending on its state. The thread calls back into
 * setSession, getLandMessage, setLandMessage and realseNetwork, so these fields are shared between
 * the caller's thread and the connection thread. Results go to the network service as Intents with
 * the same action, each carrying a NetworkServiceRequestData under "request_data".
 */
package com.mitano.fss.microfamily.mina;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetwotkContents;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;

public class MinaClient {
	private static final String TAG = MinaClient.class.getSimpleName();
	
	private Context mContext = null; 
	private IoSession mSession = null; 
	private MinaClientThread mClientThread = null;

	/**
	 * Landing message bytes. excuteLand stores a copy here, and the connection thread reads it and
	 * fills it in when it is null or empty.
	 */
	private byte [] mLandMessageBuffer = null;
	
	/**
	 * When true, the first thread started by excuteLand connects to the dynamic IP and port first;
	 * the restart in excuteLand's default branch and excuteSendData ignore it.
	 */
	private boolean flag = false;


	public MinaClient(Context context) {
		mContext = context;
		mClientThread = null;
		mSession = null;
	}
	
	public byte[] getLandMessage() {
		return mLandMessageBuffer;
	}
	
	public byte[] setLandMessage(final byte[] buffer) {
		mLandMessageBuffer = buffer;
		return buffer;
	}
	
	public void setSession(IoSession session) {
		mSession = session;
	}
	
	/**
	 * Reports only whether a session reference is held, not whether that session is still open.
	 */
	public boolean getSession() {
		boolean mcoon=true;	
		if(mSession==null)
		{
			mcoon=false;
		}
		return mcoon;
	}
	
	/**
	 * Returns 0 when there is no session, 2 when the remote host address equals the fixed address
	 * below, and 1 otherwise; e.g. a session to any other address gives 1.
	 */
	public int getSessionNetwork() {
		int retVal = 0;

		if(mSession == null) {
			retVal = 0;
		} else {
			String currentIp = ((InetSocketAddress) mSession.getRemoteAddress()).getAddress().getHostAddress();
			if (currentIp.equalsIgnoreCase("203.0.113.10")) {
				retVal = 2;
			} else {
				retVal = 1;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Called by the connection thread after a failed connect or once its session has closed, so
	 * the next excuteLand or excuteSendData starts a fresh thread.
	 */
	public void realseNetwork() {
		mSession = null;
		mClientThread=null;
	}
	
	public void excuteLand(final byte[] buffer)
	{
		if (buffer != null) {
			// Copies the caller's array so later changes to it do not alter the stored landing
			// message.
			mLandMessageBuffer = new byte[buffer.length];
			System.arraycopy(buffer, 0, mLandMessageBuffer, 0, buffer.length);
			
			if (mClientThread == null) {
				if(flag==true){
					mClientThread = new MinaClientThread(MinaClient.this, mContext, true);
					mClientThread.start();
				}else{
					mClientThread = new MinaClientThread(MinaClient.this, mContext);
					mClientThread.start();
				}
			} else {
				// Thread states: 0 created, 1 connecting, 2 connected, 3 landing sent, 4 closed.
				int state = mClientThread.getNetworkState();
				ExternalFileLog.getInstance().printfLog(TAG,"excuteLand state: " + state);
			
				switch(state) {
					case 1: /* NETWORK_CONNECT_BEGIN */
						notifyServiceResult(42, "ok");
						break;
					case 2: /* NETWORK_CONNECT_SUCCESS */
					case 3: /* NERWORK_LANDED*/
						// Already connected, so the landing message is sent again over the
						// existing session with tag -81, the same tag the thread uses for its
						// first landing message.
						excuteSendData((byte) -81, mLandMessageBuffer);
						break;
					// States 0 and 4 (and any other value) drop the old thread and start a new one
					// with the inner-address constructor.
					default:
						mClientThread = null;
						mClientThread = new MinaClientThread(MinaClient.this, mContext);
						mClientThread.start();
						break;
				}
			}
		}
	}
	
	/**
	 * Closing the session wakes the thread blocked on the close future, which then disposes the
	 * connector and calls realseNetwork; MinaHandler.sessionClosed also reports 103.
	 */
	public void excuteExitLand()
	{
		if (mSession != null) {
			mSession.close(true);
			if(NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT) {
				notifyServiceResult(136, "interrupt");
			}
		} else {
			// Without a session, the interrupt is reported only when the shared connection state
			// is 0.
			if(NetwotkContents.NetworkState.NETWORK_STATE_NOW == 0) {
				if(NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT) {
					notifyServiceResult(136, "interrupt");
				}
			}
		}
	}
	
	public void excuteDisableLand()
	{
		if (mSession != null) {
			mSession.close(true);
			if(NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT) {
				notifyServiceResult(136, "interrupt");
			}
		}
	}

	public void setFlag(boolean flag){
		this.flag=flag;
	}
	
	public void excuteSendData(final byte type, final byte[] buffer)
	{
		MinaRequestMessage message = new MinaRequestMessage();
		message.setTag(type);
		message.setDataBuffer(buffer);
		// No thread yet: the new thread connects, sends the landing message, and then sends this
		// message.
		if(mClientThread == null){
			mClientThread = new MinaClientThread(MinaClient.this, mContext, message);
			mClientThread.start();
		} else {
			if (mSession != null) {
				mSession.write(message);
			} else {
				// A thread exists but no session is set yet. The 41-typed object only turns the
				// landing bytes into a string, which is sent with request type 1; nothing is sent
				// when no landing message is stored.
				NetworkServiceRequestData data = new NetworkServiceRequestData();
				data.setRequestType(41);
				if (getLandMessage() != null) {
					data.setDataBuffer(getLandMessage());
					notifyServiceConnect(1, data.getDataStringBuffer());
				}
			}
		}
	}
	
	/**
	 * Gives false for a null context or when there is no active network; otherwise it gives the
	 * availability of the active network.
	 */
	public boolean isNetworkConnected(Context context) {
	    if (context != null) {
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	        if (mNetworkInfo != null) {
	            return mNetworkInfo.isAvailable();
	        }
	    }
	    return false;
	}
		
	/**
	 * Wraps the type and string in a NetworkServiceRequestData and starts the network service with
	 * it; notifyServiceConnect below builds the same Intent.
	 */
	private void notifyServiceResult(int result, String responseData) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(result);
		data.setDataBuffer(responseData);

		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);

		mContext.startService(intent);
	}

	private void notifyServiceConnect(int result, String responseData) {
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(result);
		data.setDataBuffer(responseData);

		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);

		mContext.startService(intent);
	}

}
