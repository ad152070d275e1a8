/*
 * Serializable record of one WLAN scan result: identifiers, frequency, signal level, optional
 * venue and operator names, and whether its SSID equals the currently connected one.
 */
package de.solvaren.common.models.events;

import android.net.wifi.ScanResult;
import android.os.Build;

import java.io.Serializable;

public class Wlan implements Serializable {
	private static final long serialVersionUID = 4535280713966730198L;
	private String bssid;
	private String ssid;
	private boolean isConnected;
	private int frequency;
	private int level;
	private String venueName;
	private String operatorFriendlyName;

	public Wlan(ScanResult scanResult, String currentSsid) {
		this.bssid = scanResult.BSSID;
		this.ssid = scanResult.SSID;
		this.frequency = scanResult.frequency;
		this.level = scanResult.level;

		// These ScanResult fields need API 23; on older devices both names stay null, and null
		// CharSequences also stay null.
		if (Build.VERSION.SDK_INT >= 23) {
			this.venueName = scanResult.venueName != null ? scanResult.venueName.toString() : null;
			this.operatorFriendlyName = scanResult.operatorFriendlyName != null ? scanResult.operatorFriendlyName.toString() : null;
		}
		// A null scan SSID throws NullPointerException; a null currentSsid simply gives false.
		this.isConnected = this.ssid.equals(currentSsid);
	}

	public String getBssid() {
		return this.bssid;
	}

	public int getFrequency() {
		return this.frequency;
	}

	public int getLevel() {
		return this.level;
	}

	public String getOperatorFriendlyName() {
		return this.operatorFriendlyName;
	}

	public String getSssid() {
		return this.ssid;
	}

	public String getVenueName() {
		return this.venueName;
	}

	public boolean isConnected() {
		return this.isConnected;
	}

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
