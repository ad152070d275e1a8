/*
 * Serializable snapshot of one cell taken from a CellInfo: signal strength in dBm, radio type and
 * network identifiers. The constructor picks a reader by runtime subclass, and each reader fills
 * every field from that technology's identity and signal-strength objects.
 */
package de.solvaren.common.models.events;

import android.annotation.TargetApi;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import java.io.Serializable;

@TargetApi(18)
public class CellTower implements Serializable {
	private static final long serialVersionUID = 845304279832020885L;
	private int signalStrength;
	private String radioType;
	private long cellId;
	/**
	 * Holds the primary scrambling code for GSM and WCDMA, but the physical cell id for LTE.
	 */
	private int psc;
	private int locationAreaCode;
	private int mobileCountryCode;
	private int mobileNetworkCode;

	/**
	 * Only GSM, LTE and WCDMA are read; any other CellInfo subtype, or null, leaves the numbers at
	 * 0 and radioType null.
	 */
	public CellTower(CellInfo cellInfo) {
		if ((cellInfo instanceof CellInfoGsm)) {
			readGsm((CellInfoGsm) cellInfo);
		} else if ((cellInfo instanceof CellInfoLte)) {
			readLte((CellInfoLte) cellInfo);
		} else if ((cellInfo instanceof CellInfoWcdma)) {
			readWcdma((CellInfoWcdma) cellInfo);
		}
	}

	private void readGsm(CellInfoGsm cellInfo) {
		CellIdentityGsm identity = cellInfo.getCellIdentity();

		this.signalStrength = cellInfo.getCellSignalStrength().getDbm();
		this.radioType = "gsm";
		this.cellId = identity.getCid();
		this.psc = identity.getPsc();
		this.locationAreaCode = identity.getLac();
		this.mobileCountryCode = identity.getMcc();
		this.mobileNetworkCode = identity.getMnc();
	}

	/**
	 * LTE has no PSC or LAC, so the physical cell id goes into psc and the tracking area code into
	 * locationAreaCode; their meaning therefore depends on radioType.
	 */
	private void readLte(CellInfoLte cellInfo) {
		CellIdentityLte identity = cellInfo.getCellIdentity();

		this.signalStrength = cellInfo.getCellSignalStrength().getDbm();
		this.radioType = "lte";
		this.cellId = identity.getCi();
		this.psc = identity.getPci();
		this.locationAreaCode = identity.getTac();
		this.mobileCountryCode = identity.getMcc();
		this.mobileNetworkCode = identity.getMnc();
	}

	/**
	 * Matches readGsm field for field, differing only in the radioType string.
	 */
	private void readWcdma(CellInfoWcdma cellInfo) {
		CellIdentityWcdma identity = cellInfo.getCellIdentity();
		this.signalStrength = cellInfo.getCellSignalStrength().getDbm();
		this.radioType = "wcdma";
		this.cellId = identity.getCid();
		this.psc = identity.getPsc();
		this.locationAreaCode = identity.getLac();
		this.mobileCountryCode = identity.getMcc();
		this.mobileNetworkCode = identity.getMnc();
	}

	public long getCellId() {
		return this.cellId;
	}

	public int getLocationAreaCode() {
		return this.locationAreaCode;
	}

	public int getMobileCountryCode() {
		return this.mobileCountryCode;
	}

	public int getMobileNetworkCode() {
		return this.mobileNetworkCode;
	}

	public int getPsc() {
		return this.psc;
	}

	public String getRadioType() {
		return this.radioType;
	}

	public int getSignalStrength() {
		return this.signalStrength;
	}
}
