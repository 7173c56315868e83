/*
 * Public-field holder: an initially empty UUID list, a name string, and two ints starting at zero.
 */
package com.selbelia.armlet.pages.newpage.view2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ParsedAd {
	public List<UUID> uuids;
	public String localName;
	public int flags = 0;
	public int manufacturer = 0;

	public ParsedAd() {
		uuids = new ArrayList<UUID>();
	}

}
