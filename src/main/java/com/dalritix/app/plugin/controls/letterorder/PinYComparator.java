package com.dalritix.app.plugin.controls.letterorder;

import com.dalritix.app.entry.CityInfos;

import java.util.Comparator;

/**
 * Orders cities by cityUpper, with "@" sorted before everything and "#" after everything.
 */
public class PinYComparator implements Comparator<CityInfos.CityInfo> {

	public int compare(CityInfos.CityInfo o1, CityInfos.CityInfo o2) {
		// Equal entries compare as 0; otherwise any pair where o1 is "@" or o2 is "#" returns -1
		// before the other checks.
		if (o1.cityUpper.equals(o2.cityUpper)) {
			return 0;
		} else if (o1.cityUpper.equals("@")|| o2.cityUpper.equals("#")) {
			return -1;
		} else if (o1.cityUpper.equals("#")|| o2.cityUpper.equals("@")) {
			return 1;
		} else {
			// Plain string order, so "A" comes before "B" and lowercase letters sort after all
			// uppercase ones.
			return o1.cityUpper.compareTo(o2.cityUpper);
		}
	}

}
