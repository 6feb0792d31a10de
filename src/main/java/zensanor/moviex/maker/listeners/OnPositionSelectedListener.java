package zensanor.moviex.maker.listeners;

public interface OnPositionSelectedListener {
    /**
     * Receives the index of the chosen item.
     */
    void onPositionSelected(int i);
}
