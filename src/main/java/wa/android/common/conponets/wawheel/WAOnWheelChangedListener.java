package wa.android.common.conponets.wawheel;

/**
 * Hears a WAWheelView's current item change.
 */
public interface WAOnWheelChangedListener {

	/**
	 * Called after the current item changed.
	 *
	 * @param wheel    the wheel whose item changed
	 * @param oldValue the previous item index
	 * @param newValue the new item index
	 */
	void onChanged(WAWheelView wheel, int oldValue, int newValue);
}
