/*
 * Chooses whether a dependency sort throws on elements it cannot place or appends them unsorted at
 * the end.
 */
package app.utils;

enum CycleStrategy {
	THROW,
	APPEND_REST
}
