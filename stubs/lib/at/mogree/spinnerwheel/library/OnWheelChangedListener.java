package at.mogree.spinnerwheel.library;

/**
 * Stand-in for the spinner wheel library (see AbstractWheel): told each time a wheel's current item
 * changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
