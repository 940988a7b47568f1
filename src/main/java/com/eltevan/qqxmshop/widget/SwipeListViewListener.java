package com.eltevan.qqxmshop.widget;

public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onListChanged();

	void onMove(int position, float x);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onFirstListItem();

	void onLastListItem();

	/**
	 * Called when the user clicks on a visible row
	 * 
	 * @param position
	 * 			RowId of clicked row
	 */
	void onClickFrontView(int position);

	/**
	 * Called when the user clicks on the dismiss view
	 * 
	 * @param position
	 * 			RowId of clicked row
	 */
	void onClickBackView(int position);

	/**
	 * Called when dismiss animation is completed.
	 * 
	 * @param reverseSortedPositions
	 * 			all dismissed positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when the choice state of an item changes
	 * 
	 * @param position
	 * 				Position selected
	 * @param selected
	 * 				false if the element has been deselected, otherwise true
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Start choice mode
	 */
	void onChoiceStarted();

	/**
	 * End choice mode
	 */
	void onChoiceEnded();

	/**
	 * Called to change the swipe mode
	 *
	 * @param swipeMode
	 * 				current swipe mode
	 * @return swipe mode to use
	 */
	int onChangeSwipeMode(int swipeMode);

}
