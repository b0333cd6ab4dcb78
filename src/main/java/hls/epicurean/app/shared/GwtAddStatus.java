/*
 * Two-valued outcome, success or failure, of an add operation.
 */
package hls.epicurean.app.shared;

public enum GwtAddStatus {
	SUCCESS,FAIL;
}
