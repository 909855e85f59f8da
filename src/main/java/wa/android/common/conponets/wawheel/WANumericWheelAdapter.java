package wa.android.common.conponets.wawheel;

/**
 * Wheel items for the whole numbers min..max, each shown with an optional format such as
 * "%02d".
 */
public class WANumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public WANumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public WANumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** Text of the item at index, or null outside the range. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

}
