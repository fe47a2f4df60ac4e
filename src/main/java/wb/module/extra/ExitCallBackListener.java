/*
 * Declares a two-outcome callback, exit or cancel, neither taking arguments.
 */
package wb.module.extra;

public interface ExitCallBackListener {

	void exit();

	void cancel();
}
