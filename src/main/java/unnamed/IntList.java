/*
 * An ArrayList of Integer ids that prints itself as a comma-separated list and appends ids parsed
 * from one.
 */
package unnamed;

import java.util.ArrayList;

public class IntList extends ArrayList {

	public IntList() {
		super();
	}

	public String toString() {
		int[] temp = new int[size()];
		for (int i = 0; i < temp.length; i++)
			temp[i] = ((Integer) get(i)).intValue();
		return StringUtils.join(",", temp);
	}

	public void parseIds(String s) {
		String[] ids = StringUtils.split(s, ",");
		// Tokens that are not integers are skipped.
		for (int i = 0; i < ids.length; i++)
			try {
				add(Integer.valueOf(Integer.parseInt(ids[i])));
			} catch (NumberFormatException nfe) {
			}
	}

}
