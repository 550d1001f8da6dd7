/*
 * Finds a device IPv4 address by walking every network interface and each of its addresses,
 * looking for an interface whose display name starts with wlan.
 */
package br.com.go.gold.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class BuscaIP {

	/**
	* Captura o endereço IP.
	*
	* @return o IP do dispositivo.
	*/
	public static String getIPAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					// Returns the first non-loopback IPv4 address on such an interface; if none
					// exists or anything throws, the method returns null.
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = false;	
						try {
							// If the Apache class cannot be loaded, isIPv4 stays false and the
							// address is skipped.
							Class.forName("org.apache.http.conn.util.InetAddressUtils");
							isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						} catch (ClassNotFoundException ex) {}
						if (isIPv4)
							if(intf.getDisplayName().startsWith("wlan")) {
								return sAddr;
				             }
						}
					}
				}
			} catch (Exception ex) { }
			return null;
	   }

 }
