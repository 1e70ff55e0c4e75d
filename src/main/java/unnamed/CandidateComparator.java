/*
 * Orders basket items by id, and falls back to position only when two ids compare equal.
 */
package unnamed;

import java.util.Comparator;

class CandidateComparator implements Comparator<BasketItem> {
	@Override
	public int compare(BasketItem v1, BasketItem v2) {
		return compareCandidates(v1, v2);
	}

	public int compareCandidates(BasketItem v1, BasketItem v2) {
		int result = v1.id.compareTo(v2.id);
		if (result == 0) {
			result = v1.position.compareTo(v2.position);
		}

		return result;
	}
}
