package com.dalritix.app.utils.insurance;

/**
 * Supplies a wheel with its item strings by index, the item count and the longest item length.
 */
public interface WheelAdapter {
	/**
	 * the number of items in the list
	 * @return the number of items
	 */
    public int getItemsCount();
	/** 
	 * the list element
	 * @param index the item index
	 * @return the element represented by string
	 */
    public String getItem(int index);
	/**
	 * the maximum length of the item
	 * @return the maximum length
	 */
    public int getMaximumLength();	
}
