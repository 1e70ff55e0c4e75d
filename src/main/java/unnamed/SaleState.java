/*
 * Four sale states, numbered in their name prefixes from initialized to cancelled.
 */
package unnamed;

public enum SaleState {
    ss_1Initialized, ss_2Active, ss_3Accepted, ss_4Cancelled
}
