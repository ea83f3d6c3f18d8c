/*
 * Groups the network layer's shared constants in three nested holders: connection state numbers,
 * service action and key strings with result words, and login result byte codes. None of the
 * holders can be instantiated. NetworkState also holds two mutable static fields, so any code in
 * the process that reads or writes them shares a single current state and interrupt flag.
 */
package com.mitano.fss.microfamily.network;

public class NetwotkContents
{
	private NetwotkContents() {};
	
	public static final class NetworkState
	{
		/**
		 * The states run from 0 to 5 in the declared order: none, connect, land, work, quit, use.
		 */
		public static final int NETWORK_STATE_NONE = 0;
		
		public static final int NETWORK_STATE_CONNECT = 1;
		
		public static final int NETWORK_STATE_LAND = 2;
		
		public static final int NETWORK_STATE_WORK = 3;
		
		public static final int NETWORK_STATE_QUIT = 4;

		public static final int NETWORK_STATE_USE = 5;		//使用登录

		/**
		 * Unlike the constants around it, this field is a plain mutable static shared across the
		 * process. It starts false.
		 */
		public static boolean NETWORK_STATE_INTERRUPT = false;

		/**
		 * Mutable, starts at NONE, and is expected to hold one of the NETWORK_STATE values above.
		 */
		public static int NETWORK_STATE_NOW = NETWORK_STATE_NONE;
		
		private NetworkState() {}
	}
	
	public static final class NetworkService
	{
		public static final String NETWORK_SERVICE_CLOSE_DATA = "close_servicer";
		
		public static final String NETWORK_SERVICE_REQUEST_DATA = "request_data";
		
		public static final String NETWORK_SERVICE_BROADCAST_DATA = "broadcast_data";
		
		/**
		 * These two values are action name strings, while the three fields above are shorter key
		 * strings.
		 */
		public static final String NETWORK_SERVICE_ACTION = "com.mitano.fss.microfamily.network.networkservice.start";
		
		public static final String NETWORK_SERVICE_BROADCAST_ACTION = "android.intent.action.network_service_response";
		
		/**
		 * Plain result words: ok, error, repeat, close and interrupt. Callers compare against
		 * these constants rather than literal strings.
		 */
		public static final String MESSAGE_RESULT_SUCCESS = "ok";
		
		public static final String MESSAGE_RESULT_ERROR = "error";
		
		public static final String MESSAGE_RESULT_LAND_REPEAT = "repeat";

		public static final String MESSAGE_RESULT_LAND_CLOSE = "close";

		public static final String MESSAGE_RESULT_INTERRUPT = "interrupt";
		
		private NetworkService() {}
	}
	
	public static final class LandingResult
	{
		/**
		 * The login results run 0x00 to 0x06, then jump to 0x0f for the not-logged-in case. 0x07
		 * to 0x0e are not declared.
		 */
		public static final byte RESULT_SUCCESS = 0x00;
		
		public static final byte RESULT_ERROR_REFRESH = 0x01;

		public static final byte RESULT_ERROR_NAME = 0x02;
		
		public static final byte RESULT_AGAIN_LOGIN = 0x03;

		public static final byte RESULT_ERROR_UNLINE = 0x04;
		
		public static final byte RESULT_ERROR_UPLOAD = 0x05;
		
		public static final byte RESULT_ERROR_SN_ERROR = 0x06;

		public static final byte RESULT_ERROR_NOLOGIN = 0x0f;	//未登录
		
		private LandingResult() {}
	}
}
