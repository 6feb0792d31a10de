package zensanor.moviex.maker.listeners;

public interface OnPositionSelectedListener {
    /**
     * Receives the chosen item's value (FrameAdapter passes a drawable resource id).
     */
    void onPositionSelected(int resId);
}
