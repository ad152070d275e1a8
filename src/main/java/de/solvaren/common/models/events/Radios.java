/*
 * Journey event bundling the cell towers and WLAN networks seen at one time, typed Radio.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseJourneyEvent;

import java.util.ArrayList;

public class Radios extends BaseJourneyEvent {
	private static final long serialVersionUID = -6748299587954500536L;
	private ArrayList<CellTower> cells;
	private ArrayList<Wlan> wlans;

	public Radios(ArrayList<CellTower> cells, ArrayList<Wlan> wlans, long time,
	              String journeyId) {
		super("Radio", time, journeyId);
		// Stores the given lists by reference, so later changes to them show through the getters.
		this.cells = cells;
		this.wlans = wlans;
	}

	public ArrayList<CellTower> getCells() {
		return this.cells;
	}

	public ArrayList<Wlan> getWlans() {
		return this.wlans;
	}
}
