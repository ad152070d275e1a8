/*
 * Journey event typed WLAN holding a list of Wlan entries from one time, stored by reference.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseJourneyEvent;

import java.util.ArrayList;

public class Wlans extends BaseJourneyEvent {
	private static final long serialVersionUID = -3911457081207719603L;
	private ArrayList<Wlan> wlans;

	public Wlans(ArrayList<Wlan> wlans, long time, String journeyId) {
		super("WLAN", time, journeyId);
		this.wlans = wlans;
	}

	public ArrayList<Wlan> getWlans() {
		return this.wlans;
	}
}
