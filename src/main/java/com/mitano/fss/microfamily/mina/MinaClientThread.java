/*
 * Runs one connection attempt and the whole life of its session on a separate thread. It builds an
 * NIO connector with the codec filter and MinaHandler, then tries a first address from
 * preferences: dynamic or inner, chosen by flag. If that fails it tries the outer address. On
 * success it hands the session to MinaClient, sends the landing message (or a prepared message
 * when sionflag is set), and blocks until the session closes. mNetworkState is volatile and read
 * by MinaClient.excuteLand, while NETWORK_STATE_NOW and NETWORK_STATE_INTERRUPT are shared through
 * NetwotkContents.
 */
package com.mitano.fss.microfamily.mina;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mitano.fss.microfamily.common.MD5Util;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetwotkContents;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClientThread extends Thread {

	private static final String TAG = MinaClientThread.class.getSimpleName();

	/**
	 * Held weakly, so this thread does not keep the client alive; each callback goes through
	 * get().
	 */
	private WeakReference<MinaClient> mMinaClient = null;
	private Context mContext = null;
	private SettingPreference mSettingPreference = null;
	/**
	 * Optional message written right after the landing message, set only by the three-argument
	 * message constructor.
	 */
	private MinaRequestMessage mMinaRequestMessage = null;

	/**
	 * 0 created, 1 connecting, 2 connected, 3 landing sent, 4 closed; volatile because MinaClient
	 * reads it from another thread.
	 */
	private volatile int mNetworkState = 0;

	/**
	 * When true, the first attempt uses the dynamic IP and port instead of the inner ones.
	 */
	private boolean flag = false;  
	
	private IoConnector connector;

	private MinaRequestMessage mMessage = null; 
	/**
	 * When true, run skips the landing message and writes only mMessage.
	 */
	private boolean sionflag = false;
	
	public MinaClientThread(MinaClient client, final Context context, final MinaRequestMessage message) {
		mMinaClient = new WeakReference<MinaClient>(client);
		mContext = context;
		mSettingPreference = SettingPreference.getInstance(mContext);
		mNetworkState = 0;
		mMinaRequestMessage = message;
	}	
	
	public MinaClientThread(MinaClient client, final Context context) {
		mMinaClient = new WeakReference<MinaClient>(client);
		mContext = context;
		mSettingPreference = SettingPreference.getInstance(mContext);
		mNetworkState = 0;
		mMinaRequestMessage = null;
	}	
	
	
	public MinaClientThread(MinaClient client, final Context context ,boolean flag) {
		mMinaClient = new WeakReference<MinaClient>(client);
		mContext = context;
		mSettingPreference = SettingPreference.getInstance(mContext);
		mNetworkState = 0;
		mMinaRequestMessage = null;
		this.flag=flag;
	}
	
	/**
	 * Used to send a single prepared message without landing; mMinaRequestMessage stays null, so
	 * only mMessage is written.
	 */
	public MinaClientThread(MinaClient client, final Context context ,boolean flag,boolean sionflag,MinaRequestMessage message) {
		mMinaClient = new WeakReference<MinaClient>(client);
		mContext = context;
		mSettingPreference = SettingPreference.getInstance(mContext);
		mNetworkState = 0;
		mMinaRequestMessage = null;
		this.flag=flag;
		this.sionflag=sionflag;
		this.mMessage=message;
	}
	
	public int getNetworkState() {
		return mNetworkState;
	}

	@Override
	public void run() {
		mNetworkState = 1;
		// Publishes the connecting state to the shared copy that MinaClient.excuteExitLand checks.
		NetwotkContents.NetworkState.NETWORK_STATE_NOW = mNetworkState;
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(5000);//连接超时5s
		MinaCodecFactory mcf = new MinaCodecFactory(new MinaDecoder(Charset.forName("utf-8")),
				new MinaEncoder(Charset.forName("utf-8")));
		ProtocolCodecFilter f = new ProtocolCodecFilter(mcf);
		connector.getFilterChain().addLast("codec", f);
		MinaHandler handler=new MinaHandler(mContext);
		connector.setHandler(handler);
		
		// After 10 seconds with neither reads nor writes, MINA calls MinaHandler.sessionIdle,
		// which drives the heartbeat.
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
//		IdleStatus 代表一个值如下:
//		1. READER_IDLE 读操作超时 
//		2. WRITER_IDLE 写操作超时 
//		3.BOTH_IDLE 读写操作超时或时间
		
		//先用动态IP或内网IP连接，连接不上用外网连接
		String ip_str = null;
		int port_in = 0;
		if (flag) {
			ip_str = mSettingPreference.getPreferenceDynamicIP();
			port_in = mSettingPreference.getPreferenceDynamicPort();
		} else {
			ip_str = mSettingPreference.getPreferenceInIP();
			port_in = mSettingPreference.getPreferenceInPort();
		}
		SocketAddress soketAddress = null;
		ConnectFuture future = null;
		System.out.println("等待1=");
		soketAddress = new InetSocketAddress(ip_str, port_in);
		future = connector.connect(soketAddress);//开始连接,异步
		System.out.println("等待2="+future.isConnected());
		// Returns once the connection succeeds or fails, including the 5000 ms timeout set above.
		future.awaitUninterruptibly();//一直等到连接结果或者超时，如果connect已经先收到连接结果了那么就立刻返回
		System.out.println("等待3="+NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT);
		// The interrupt flag is checked only after the first attempt; it reports 136, closes any
		// session just opened, and releases the client.
		if(NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT) {
			notifyServiceResult(136, "interrupt");
			if (future.isConnected()) {
				future.getSession().close(true);
			}
			connector.dispose();
			mMinaClient.get().realseNetwork();
		} else {
			if (!future.isConnected()) {
				//连接不上，连接外网
				
				System.out.println("等待4="+NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT);
				ExternalFileLog.getInstance().printfLog(TAG,"ClientThread connect in fail");
				// Fallback to the outer IP and port; if this also fails, it reports 42 "error",
				// and run ends without reaching the close wait.
				soketAddress = new InetSocketAddress(mSettingPreference.getPreferenceOutIP(), mSettingPreference.getPreferenceOutPort());
				future = connector.connect(soketAddress);
				future.awaitUninterruptibly();
				if (!future.isConnected()) {
					ExternalFileLog.getInstance().printfLog(TAG,"ClientThread connect out fail");
					System.out.println("----连接登陆失败--MESSAGE_RESULT_ERROR");
					notifyServiceResult(42, "error");
					connector.dispose();
					mMinaClient.get().realseNetwork();
					return ;
				}
			}
			System.out.println("等待5="+future.isConnected());
			ExternalFileLog.getInstance().printfLog(TAG,"ClientThread connect success");
			IoSession session = future.getSession();
			// From here MinaClient.excuteSendData writes straight to this session.
			mMinaClient.get().setSession(session);
			System.out.println("等待6="+session);
			
			/* 连接OK */
			mNetworkState = 2;
			if (!sionflag) {
				byte[] buffer = mMinaClient.get().getLandMessage();
				// When no landing message is stored, one is built from the saved user name and the
				// MD5 of the saved password, then cached in the client for reconnects.
				if (buffer == null || buffer.length == 0) {
					String md5Password = MD5Util.getMD5String(mSettingPreference
							.getPreferenceUserPassword());
					buffer = SwitchProtocolEncode.encodeLanding(mSettingPreference,
							mSettingPreference.getPreferenceUserName(), md5Password);
					mMinaClient.get().setLandMessage(buffer);
				}

				MinaRequestMessage message = new MinaRequestMessage();
				message.setTag((byte) -81);
				message.setDataBuffer(buffer);
				// The landing message is written before the optional queued request, so the
				// request is sent after landing.
				session.write(message);
				if (mMinaRequestMessage != null) {
					session.write(mMinaRequestMessage);
				}
				
				// Reports 132 once the writes are queued, without waiting for any reply.
				notifyServiceResult(132, "");
			} else {
				
				session.write(mMessage);
			}
			
			/* now landging. */
			mNetworkState = 3;
			NetwotkContents.NetworkState.NETWORK_STATE_NOW = mNetworkState;
			// Blocks until the session closes, whether the server ends it or excuteExitLand or
			// excuteDisableLand closes it.
			session.getCloseFuture().awaitUninterruptibly();//阻塞到连接断开
			//断开后，关闭连接回收相关资源
			connector.dispose();
			mMinaClient.get().realseNetwork();
			/* now landged. */
			mNetworkState = 4;
			ExternalFileLog.getInstance().printfLog(TAG,"ClientThread connect close");
		}
	}
	
	public IoConnector getConnector() {
		return connector;
	}

	public void setConnector(IoConnector connector) {
		this.connector = connector;
	}

	/**
	 * Same Intent pattern as in MinaClient: the type and text go into a NetworkServiceRequestData
	 * under "request_data".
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
}
