/*
 * Receives the decoded MinaRespondMessage objects and forwards each one to the network service. A
 * fixed table maps each tag to a service request type, and the payload travels in a
 * NetworkServiceRequestData. It also runs the heartbeat: sessionIdle and the tag-0 reply share the
 * static counter CommonDefined.Heart.beat. Session closes are reported as 103.
 */
package com.mitano.fss.microfamily.mina;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mitano.fss.microfamily.common.CommonDefined;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MinaHandler extends IoHandlerAdapter {

	private static final String TAG = MinaHandler.class.getSimpleName();

	private Context mContext = null;

	public MinaHandler(final Context context) {
		mContext = context;
	}

	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast relies on MinaDecoder being the only source of messages, and it writes only
		// MinaRespondMessage objects.
		MinaRespondMessage respondMessage = (MinaRespondMessage) message;

		ExternalFileLog.getInstance().printfLog(TAG,"received tag: " + respondMessage.getTag());
		ExternalFileLog.getInstance().printfLog(TAG,"received data: " + respondMessage.getDataBuffer());

		// Tags are signed bytes, so a wire byte of 0xB2 (178) arrives as 178 - 256 = -78 and
		// matches the first case.
		switch (respondMessage.getTag()) {
		case -78:
			notifyServiceResult(65, respondMessage.getDataBuffer());
			break;
		case -77:
			notifyServiceResult(64, respondMessage.getDataBuffer());
			break;
		case -76:
			notifyServiceResult(66, respondMessage.getDataBuffer());
			break;
		case -75:
			notifyServiceResult(63, respondMessage.getDataBuffer());
			break;
		case -74:
			notifyServiceResult(62, respondMessage.getDataBuffer());
			break;
		case -67:
			notifyServiceResult(102, respondMessage.getDataBuffer());
			break;
		// -1 is the tag MinaDecoder gives frames with an unknown tag.
		case -1:
			notifyServiceResult(67, respondMessage.getDataBuffer());
			break;
		// A heartbeat reply increments the shared counter; sessionIdle sends the next heartbeat
		// only when the counter equals 1.
		case 0:
			System.out.println("-----"+CommonDefined.Heart.beat);
			CommonDefined.Heart.beat++; //收到心跳回应
			break;
		case 1:
			notifyServiceResult(43, respondMessage.getDataBuffer());
			break;
		case 7:
			notifyServiceResult(45, respondMessage.getDataBuffer());
			break;
		case 8:
			notifyServiceResult(47, respondMessage.getDataBuffer());
			break;
		case 9:
			notifyServiceResult(49, respondMessage.getDataBuffer());
			break;
		case 10:
			notifyServiceResult(50, respondMessage.getDataBuffer());
			break;
		case 13:
			notifyServiceResult(124, respondMessage.getDataBuffer());
			break;
		case 14:
			notifyServiceResult(57, respondMessage.getDataBuffer());
			break;
		case 17:
			notifyServiceResult(53, respondMessage.getDataBuffer());
			break;
		case 18:
			notifyServiceResult(55, respondMessage.getDataBuffer());
			break;
		case 19:
			notifyServiceResult(54, respondMessage.getDataBuffer());
			break;
		case 20:
			notifyServiceResult(56, respondMessage.getDataBuffer());
			break;
		case 21:
			notifyServiceResult(126, respondMessage.getDataBuffer());
			break;
		case 24:
			notifyServiceResult(100, respondMessage.getDataBuffer());
			break;
		case 25:
			notifyServiceResult(101, respondMessage.getDataBuffer());
			break;
		case 31:
			notifyServiceResult(70, respondMessage.getDataBuffer());
			break;
		case 32:
			notifyServiceResult(119, respondMessage.getDataBuffer());
			break;
		case 33:
			notifyServiceResult(123, respondMessage.getDataBuffer());
			break;
		case 34:
			notifyServiceResult(104, respondMessage.getDataBuffer());
			break;
		case 35:
			notifyServiceResult(118, respondMessage.getDataBuffer());
			break;
		case 36:
			notifyServiceResult(120, respondMessage.getDataBuffer());
			break;
		case 37:
			notifyServiceResult(122, respondMessage.getDataBuffer());
			break;
		case 38:
			notifyServiceResult(105, respondMessage.getDataBuffer());
			break;
		case 39:
			notifyServiceResult(77, respondMessage.getDataBuffer());
			break;
		case 40:
			notifyServiceResult(76, respondMessage.getDataBuffer());
			break;
		case 41:
			notifyServiceResult(75, respondMessage.getDataBuffer());
			break;
		case 43:
			notifyServiceResult(127, respondMessage.getDataBuffer());
			break;
		case 44:
			notifyServiceResult(128, respondMessage.getDataBuffer());
			break;
		case 48:
			notifyServiceResult(110, respondMessage.getDataBuffer());
			break;
		case 49:
			notifyServiceResult(130, respondMessage.getDataBuffer());
			break;
		case 64:
			notifyServiceResult(41, respondMessage.getDataBuffer());
			break;
		// 65 is the tag MinaDecoder gives 70-byte activation frames.
		case 65: // 激活消息，不处理
			break;
		case 112:
			notifyServiceResult(61, respondMessage.getDataBuffer());
			break;
		case 113:
			notifyServiceResult(72, respondMessage.getDataBuffer());
			break;
		case 114:
			notifyServiceResult(135, respondMessage.getDataBuffer());
			break;
		case 115:
			notifyServiceResult(73, respondMessage.getDataBuffer());
			break;
		case 116:
			notifyServiceResult(74, respondMessage.getDataBuffer());
			break;
		case 117:
			notifyServiceResult(108, respondMessage.getDataBuffer());
			break;
		case 118:
			notifyServiceResult(109, respondMessage.getDataBuffer());
			break;
		case 119:
			notifyServiceResult(107, respondMessage.getDataBuffer());
			break;
		case 120:
			notifyServiceResult(78, respondMessage.getDataBuffer());
			break;
		case 121:
			notifyServiceResult(79, respondMessage.getDataBuffer());
			break;
		// Tags not in the table are only logged, and no service request is made.
		default:
			ExternalFileLog.getInstance().printfLog(TAG,"Return code is invalid！");
			break;
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) {
		ExternalFileLog.getInstance().printfLog(TAG,"messageSent ok");
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
	    ExternalFileLog.getInstance().printfLog(TAG, "sessionClosed ok"); 
		notifyServiceResult(103, new byte[0]);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		ExternalFileLog.getInstance().printfLog(TAG,"sessionIdle");
		if (CommonDefined.Heart.isSuccLoginBeat && ((InetSocketAddress) session.getRemoteAddress()).getAddress()
				.getHostAddress().equalsIgnoreCase("203.0.113.10")) {
			System.out.println("beat--"+CommonDefined.Heart.beat);
			if (CommonDefined.Heart.beat == 1) { // 心跳控制
				CommonDefined.Heart.beat = 0;	
				byte[] buffer = SwitchProtocolEncode.encodeHeartBeat();
				notifyServiceResult(26, buffer);
				} else { // 没有收到心跳回应，怀疑断开
				CommonDefined.Heart.beat = 1;
				notifyServiceResult(83, new byte[0]);
			}
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)	throws Exception {
		ExternalFileLog.getInstance().printfLog(TAG,"exceptionCaught cause: " + cause.getMessage());
	}

	/**
	 * Same Intent pattern as the other classes, but with a byte payload.
	 */
	private void notifyServiceResult(int result, byte[] responseData) {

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
