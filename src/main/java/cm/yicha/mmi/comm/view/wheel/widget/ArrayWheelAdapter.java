/*
 * Adapts an array to WheelAdapter, rendering each element through toString.
 */
package cm.yicha.mmi.comm.view.wheel.widget;

/**
 * Wheel adapter over an array: item i is items[i] as text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		// An index outside the array gives null instead of throwing.
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Longest toString length over all items, or 0 for an empty array.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
