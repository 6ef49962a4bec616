/*
 * Answers questions about the device's network from one shared receiver instance. getNetworkType
 * asks NetworkTypeResolver for the connection kind and turns it into a short label, getIp walks
 * the network interfaces for an IPv4 address, and the other getters return stored strings.
 * unregister detaches the receiver from a given context.
 */
package com.nd.log.logreport.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.log.logreport.collect.NetworkTypeResolver;
import com.nd.log.logreport.model.NetworkType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetMonitor extends BroadcastReceiver {

	private static NetMonitor instance;
	private boolean isRegistered;

	private NetMonitor(){

		isRegistered = false;
		
	}

	public static NetMonitor getInstance(){
		if(instance == null)
		{
			instance = new NetMonitor();
		}
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
		}

	}

	public void unregister(Context context) {
		isRegistered = false;

		try {
			
			// Android throws when this receiver is not registered with the context, so catching
			// here lets unregister be called more than once.
			context.unregisterReceiver(this);

			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getNetworkType(Context context)
	{
		
		// Starts at "none", which is what every resolved type other than TypeMobile and TypeWifi
		// returns.
		String networkType = "none";
		
		NetworkType iNetworkType = NetworkTypeResolver.resolveNetworkType(context);
		
		if(iNetworkType == NetworkType.TypeMobile)
		{
			networkType = "mobile";
		}
		else if(iNetworkType == NetworkType.TypeWifi)
		{
			networkType = "wifi";
		}
		
		return networkType;
	}
	
	public String getNetworkName(Context context) {
		return networkName;
	}

	public String getDns() {
		return dns;
	}

	/**
	 * The first non-loopback IPv4 address of the device, or null when there is none.
	 */
	public String getIp() {
		try {
			// Interfaces and addresses are visited in the order the platform lists them, so the
			// first match wins and IPv6 addresses are passed over; any exception gives null.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public String getSimOperator() {
		return simOperator;
	}
	
	private String subscriberId;
	
	private String simOperator;
	
	private String networkName;

	private String dns;
}
